/*
 * Mutable holder for one ayah's sura id, ayah id, word count and text, set through setters that
 * make no checks. Unlike the Gson beans, its ids and counts are ints: unset ones read as zero, and
 * unset text reads as null.
 */
package com.tm.almutadaber.beans;

public class RasemBean {
    private int suraID;
    private int ayahID;
    private int wordCount;
    private String ayahText;

    public int getSuraID() {
        return suraID;
    }

    public void setSuraID(int suraID) {
        this.suraID = suraID;
    }

    public int getAyahID() {
        return ayahID;
    }

    public void setAyahID(int ayahID) {
        this.ayahID = ayahID;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public String getAyahText() {
        return ayahText;
    }

    public void setAyahText(String ayahText) {
        this.ayahText = ayahText;
    }

}
