/*
 * Lets a component report whether it consumed a back press itself.
 */
package com.tm.almutadaber.util;

public interface OnBackPressed {
    boolean onBackPressed();
}
