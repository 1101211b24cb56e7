/*
 * Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android), which is not
 * served: a content item a link points at; only its parcel form is used here
 * (UniversalObjectCreator).
 */
package com.microquation.linkedme.android.indexing;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class LMUniversalObject implements Parcelable {
    private final Bundle values;

    LMUniversalObject(Parcel source) {
        values = source.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }
}
