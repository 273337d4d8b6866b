/*
 * Plain holder for one entry of a similar-verse list. The same class serves both row kinds, so one
 * list can keep headers and ayah rows together in display order, with header telling which fields
 * matter. No field is checked or derived.
 */
package com.tm.almutadaber.beans;

/**
 * A similar-verse entry: either a group header with its title or an ayah row.
 */
public class TekrarWaTashabohBean {
    /**
     * True for a group header row, false for an ayah row.
     */
    private boolean header;
    private String headerTitle;
    /**
     * suraID and ayahID locate the ayah; ayahText and suraName are the values to display.
     */
    private int suraID;
    private int ayahID;
    private String ayahText;
    private String suraName;

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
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

    public String getAyahText() {
        return ayahText;
    }

    public void setAyahText(String ayahText) {
        this.ayahText = ayahText;
    }

    public String getSuraName() {
        return suraName;
    }

    public void setSuraName(String suraName) {
        this.suraName = suraName;
    }
}
