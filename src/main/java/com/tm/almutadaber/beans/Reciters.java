/*
 * Gson-mapped reciter entry; its keys match those inside AppConst.RECITERS, where
 * reciter_folder_name holds codes such as the default "P03".
 */
package com.tm.almutadaber.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Reciters implements Serializable {

    @SerializedName("reciter_id")
    public String reciter_id;
    @SerializedName("reciter_full_name")
    public String reciter_full_name;
    @SerializedName("reciter_folder_name")
    public String reciter_folder_name;
}
