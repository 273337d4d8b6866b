/*
 * Gson-mapped record for one Irab entry, tied to its ayah and sura by String ids; the fixed
 * serialVersionUID keeps serialized instances readable after compatible edits to the class.
 */
package com.tm.almutadaber.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DetailsBeanVo implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("Irab_ID")
    public String Irab_ID;
    @SerializedName("Irab_Text")
    public String Irab_Text;
    @SerializedName("Irab_Name")
    public String Irab_Name;
    @SerializedName("Ayah_ID")
    public String Ayah_ID;
    @SerializedName("Sura_ID")
    public String Sura_ID;
}
