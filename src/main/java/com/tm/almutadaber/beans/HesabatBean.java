/*
 * Pairs a hesab_letter with its int value; it has no serialization annotations.
 */
package com.tm.almutadaber.beans;

public class HesabatBean {

    public String hesab_letter;
    public int hesab_letter_value;
}
