/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the container readers for a progressive file. The stand-in player reads MP4-family
 * headers itself, so this carries no state.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
