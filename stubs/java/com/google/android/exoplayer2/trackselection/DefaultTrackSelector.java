/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the track selector a player is made with. The stand-in player has one video track to
 * follow, so this carries no state.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
