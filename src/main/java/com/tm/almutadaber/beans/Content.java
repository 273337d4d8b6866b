/*
 * Gson-mapped record for one news or video item; the annotations bind upper-case JSON keys, and
 * every field, the date included, stays a String.
 */
package com.tm.almutadaber.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Content implements Serializable {

    @SerializedName("TITLE")
    public String TITLE;
    @SerializedName("IMAGE")
    public String IMAGE;
    @SerializedName("ID")
    public String ID;
    @SerializedName("URL")
    public String URL;
    @SerializedName("DATE")
    public String DATE;
    @SerializedName("BODY")
    public String BODY;

}
