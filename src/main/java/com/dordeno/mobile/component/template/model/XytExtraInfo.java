/*
 * Gson-mapped holder for a file ID, file name and sub-template ID, plus a filePath field that
 * carries no serialized name.
 */
package com.dordeno.mobile.component.template.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class XytExtraInfo {

    public String filePath;

    @SerializedName("fileID")
    public int fileID;

    @SerializedName("fileName")
    public String fileName;

    @SerializedName("subTemplateID")
    public int subTemplateID;
}
