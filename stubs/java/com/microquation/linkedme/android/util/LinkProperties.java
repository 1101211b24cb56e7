/*
 * Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android), which is not
 * served: the properties of an opened deep link: its channel, the link itself, whether this is a
 * new install and the link's control parameters.
 */
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LinkProperties implements Parcelable {
    public static final Parcelable.Creator<LinkProperties> CREATOR = new Parcelable.Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel source) {
            String channel = source.readString();
            String link = source.readString();
            boolean newUser = source.readInt() != 0;
            int count = source.readInt();
            HashMap<String, String> params = new HashMap<>();
            for (int i = 0; i < count; i++) {
                params.put(source.readString(), source.readString());
            }
            return new LinkProperties(channel, link, newUser, params);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };

    private final String channel;
    private final String lmLink;
    private final boolean lmNewUser;
    private final HashMap<String, String> controlParams;

    public LinkProperties(String channel, String lmLink, boolean lmNewUser, HashMap<String, String> controlParams) {
        this.channel = channel;
        this.lmLink = lmLink;
        this.lmNewUser = lmNewUser;
        this.controlParams = controlParams;
    }

    public String getChannel() {
        return channel;
    }

    public String getLMLink() {
        return lmLink;
    }

    public boolean isLMNewUser() {
        return lmNewUser;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(lmLink);
        dest.writeInt(lmNewUser ? 1 : 0);
        dest.writeInt(controlParams.size());
        for (Map.Entry<String, String> entry : controlParams.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public String toString() {
        return "LinkProperties{channel=" + channel + ", link=" + lmLink + ", newUser=" + lmNewUser
                + ", params=" + controlParams + "}";
    }
}
