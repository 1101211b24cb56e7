package com.dordeno.jallarix.sdk.model;

/**
 * A time range in milliseconds: a start position and a length. A length of -1 means "to the end".
 */
public class VeRange {
    private int mPosition;
    private int mTimeLength;

    public VeRange() {
    }

    public VeRange(int position, int timeLength) {
        mPosition = position;
        mTimeLength = timeLength;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int position) {
        mPosition = position;
    }

    public int getmTimeLength() {
        return mTimeLength;
    }

    public void setmTimeLength(int timeLength) {
        mTimeLength = timeLength;
    }

    @Override
    public String toString() {
        return "VeRange{mPosition=" + mPosition + ", mTimeLength=" + mTimeLength + "}";
    }
}
