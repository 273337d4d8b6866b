/*
 * Gson-mapped result for one sura, carrying its id, name and place with count fields for ayat,
 * occurrences, words and letters. Every count is a String, and data nests AyahDetails records that
 * Gson builds element by element.
 */
package com.tm.almutadaber.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchResults implements Serializable {

    @SerializedName("ayah_count")
    public String ayah_count;
    @SerializedName("ayah_count_occ")
    public String ayah_count_occ;
    @SerializedName("all_ayah_count")
    public String all_ayah_count;
    @SerializedName("all_ayah_count_occ")
    public String all_ayah_count_occ;
    @SerializedName("word_count")
    public String word_count;
    @SerializedName("all_words_count")
    public String all_words_count;
    @SerializedName("sura_place")
    public String sura_place;
    @SerializedName("all_letters_count")
    public String all_letters_count;
    @SerializedName("sura_id")
    public String sura_id;
    @SerializedName("sura_name")
    public String sura_name;
    @SerializedName("sura_id_download")
    public String sura_id_download;
    /**
     * Stays null when the JSON has no data key.
     */
    @SerializedName("data")
    public List<AyahDetails> data;

}
