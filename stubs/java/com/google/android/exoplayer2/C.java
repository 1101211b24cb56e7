/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the constants the callers use.
 */
package com.google.android.exoplayer2;

public final class C {

    private C() {
    }

    /** A time or duration that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static final int CONTENT_TYPE_MOVIE = android.media.AudioAttributes.CONTENT_TYPE_MOVIE;
}
