/*
 * Mutable holder for one word with its word count, letter count and letter value, all set through
 * plain setters that make no checks. The int fields default to zero, so a value that was never set
 * reads the same as a real zero.
 */
package com.tm.almutadaber.beans;

public class TahleelAdadiBean {

    private String ayahWord;
    private int wordCount;
    private int letterCount;
    private int letterValue;

    public int getLetterValue() {
        return letterValue;
    }

    public void setLetterValue(int letterValue) {
        this.letterValue = letterValue;
    }

    public int getLetterCount() {
        return letterCount;
    }

    public void setLetterCount(int letterCount) {
        this.letterCount = letterCount;
    }

    public String getAyahWord() {
        return ayahWord;
    }

    public void setAyahWord(String ayahWord) {
        this.ayahWord = ayahWord;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
