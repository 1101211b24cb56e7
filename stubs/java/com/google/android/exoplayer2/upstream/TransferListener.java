/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the listener type a data source factory may be given (the callers pass none).
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
