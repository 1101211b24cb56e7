/*
 * Request body for creating a composite task, filled through setters and serialized by Gson under
 * the SerializedName keys. There are no getters, so the values are read back only through
 * serialization. The template is chosen by code, rule and URL and localized by country and lang.
 * dataList carries the input content. fileType and forceMake are primitives, so a request that
 * never sets them still holds 0 and false.
 */
package com.dordeno.mobile.platform.cloudcomposite.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class CloudCompositeMakeRequest {
    @SerializedName("fileType")
    private long fileType;
    @SerializedName("forceMake")
    private boolean forceMake;
    @SerializedName("country")
    private String country;
    @SerializedName("lang")
    private String lang;
    @SerializedName("templateRule")
    private String templateRule;
    @SerializedName("templateCode")
    private String templateCode;
    @SerializedName("templateUrl")
    private String templateUrl;
    @SerializedName("dataList")
    private List<CloudCompositeMakeRequest.DataList> dataList;

    public void setForceMake(boolean forceMake) {
        this.forceMake = forceMake;
    }

    public void setFileType(long fileType) {
        this.fileType = fileType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setTemplateRule(String templateRule) {
        this.templateRule = templateRule;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public void setDataList(List<CloudCompositeMakeRequest.DataList> dataList) {
        this.dataList = dataList;
    }

    /**
     * This is a non-static inner class, so an entry is built from an existing request, as in
     * request.new DataList(url, texts). Each entry pairs one URL with a list of text strings.
     */
    @Keep
    public class DataList {
        @SerializedName("url")
        private String url;
        @SerializedName("fileText")
        private List<String> fileText;

        public DataList(String url, List<String> fileText) {
            this.url = url;
            this.fileText = fileText;
        }
    }
}
