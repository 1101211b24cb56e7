/*
 * Parcelable creator that rebuilds an LMUniversalObject from a Parcel through its Parcel
 * constructor and allocates typed arrays of them.
 */
package com.microquation.linkedme.android.indexing;

import android.os.Parcel;
import android.os.Parcelable;

final class UniversalObjectCreator implements Parcelable.Creator {
    @Override
    public LMUniversalObject createFromParcel(Parcel source) {
        return new LMUniversalObject(source);
    }

    @Override
    public LMUniversalObject[] newArray(int size) {
        return new LMUniversalObject[size];
    }
}
