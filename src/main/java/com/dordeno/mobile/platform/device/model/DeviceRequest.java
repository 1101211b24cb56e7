/*
 * Device request body for Gson: the @SerializedName keys fix the JSON field names, and @Keep stops
 * shrinkers from renaming or removing the class. Callers fill the four string fields through
 * setters. Platform has no setter, so it stays 1 unless Gson deserialization writes another value.
 * equals and hashCode compare all five fields with null-safe checks, so requests with the same
 * values match as map or set keys.
 */
package com.dordeno.mobile.platform.device.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeviceRequest {
    @SerializedName("platform")
    private int platform = 1;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("idfaId")
    private String idfaId;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("deviceInfo")
    private String deviceInfo;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIdfaId(String idfaId) {
        this.idfaId = idfaId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public int getPlatform() {
        return platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIdfaId() {
        return idfaId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceRequest)) return false;

        DeviceRequest that = (DeviceRequest) o;

        if (platform != that.platform) return false;
        // A null field matches only another null field, so two nulls count as equal.
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null) return false;
        if (idfaId != null ? !idfaId.equals(that.idfaId) : that.idfaId != null) return false;
        if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) return false;
        return deviceInfo != null ? deviceInfo.equals(that.deviceInfo) : that.deviceInfo == null;
    }

    @Override
    public int hashCode() {
        // The 31-multiplier hash covers the same five fields that equals checks, with 0 for null,
        // so equal requests always get equal hashes.
        int result = platform;
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (idfaId != null ? idfaId.hashCode() : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (deviceInfo != null ? deviceInfo.hashCode() : 0);
        return result;
    }
}
