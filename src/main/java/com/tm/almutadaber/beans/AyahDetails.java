/*
 * Gson-mapped record for one ayah; every value, counts and ids included, is a String, so callers
 * must parse numbers themselves.
 */
package com.tm.almutadaber.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AyahDetails implements Serializable {

    @SerializedName("ayah_words_count")
    public String ayah_words_count;
    @SerializedName("ayah_value")
    public String ayah_value;
    @SerializedName("ayah_text")
    public String ayah_text;
    @SerializedName("ayah_id")
    public String ayah_id;
    @SerializedName("sura_id")
    public String sura_id;
}
