/*
 * Plain holder for one memo row: the memo's id, the sura and ayah it belongs to, its title, body
 * and date, plus a sura name to show beside it. All fields are set and read through the getters
 * and setters, with no checks of their own.
 */
package com.tm.almutadaber.beans;

/**
 * A memo written on one ayah, as stored in the memo table.
 */
public class Memo {
    /**
     * Row id; Util.makeWordSpan2 finds the memo to show by comparing against it.
     */
    private int id;
    private int suraID;
    /**
     * Ayah number within the sura given by suraID.
     */
    private int ayahID;
    private String memoTitle;
    private String memoBody;
    /**
     * Kept as text; its format is whatever the writer stored.
     */
    private String memDate;
    /**
     * A display value beside suraID, set by whoever loads the memo.
     */
    private String suraName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getMemoTitle() {
        return memoTitle;
    }

    public void setMemoTitle(String memoTitle) {
        this.memoTitle = memoTitle;
    }

    public String getMemoBody() {
        return memoBody;
    }

    public void setMemoBody(String memoBody) {
        this.memoBody = memoBody;
    }

    public String getMemDate() {
        return memDate;
    }

    public void setMemDate(String memDate) {
        this.memDate = memDate;
    }

    public String getSuraName() {
        return suraName;
    }

    public void setSuraName(String suraName) {
        this.suraName = suraName;
    }
}
