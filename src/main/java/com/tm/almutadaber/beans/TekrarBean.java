/*
 * Gson-mapped record tying a sura and ayah to its text and a result_type String; the fixed
 * serialVersionUID keeps serialized instances readable after compatible edits to the class.
 */
package com.tm.almutadaber.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TekrarBean implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("sura_id")
    public String sura_id;
    @SerializedName("sura_name")
    public String sura_name;
    @SerializedName("ayah_id")
    public String ayah_id;
    @SerializedName("ayah_text")
    public String ayah_text;
    @SerializedName("result_type")
    public String result_type;

}
