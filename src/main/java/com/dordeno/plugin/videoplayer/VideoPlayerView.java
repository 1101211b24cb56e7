/*
 * A PlayerView that, once added as an observer of a Lifecycle, stops playback on pause, restarts
 * it on resume and releases its player on destroy.
 */
package com.dordeno.plugin.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.exoplayer2.ui.PlayerView;

public class VideoPlayerView extends PlayerView implements LifecycleObserver {


    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs a player set on the view before the pause event arrives, since getPlayer() is used
     * directly.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void pause() {
        getPlayer().setPlayWhenReady(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void release() {
        if (getPlayer() != null) {
            getPlayer().release();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resume() {
        // Playback starts again only after the player has buffered enough to be ready.
        getPlayer().setPlayWhenReady(true);
    }


}
