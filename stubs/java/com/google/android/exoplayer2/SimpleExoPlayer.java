/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a player that follows a real media
 * file without decoding it. prepare() reads the file's length and picture size (with
 * MediaMetadataRetriever, else from the file's MP4 header read through the source's data source;
 * network files on a background thread), then the player goes BUFFERING -> READY. While READY
 * with playWhenReady set, the position advances with the clock; at the end it loops (repeat
 * modes) or goes ENDED. seekTo, stop and release act on that clock. State changes and errors
 * reach the listeners on the thread the player was made on. No pictures or sound are produced.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    private final Context context;
    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            onReachedEnd();
        }
    };

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private long durationMs = C.TIME_UNSET;
    /** Position at anchorRealtime. */
    private long positionMs;
    private long anchorRealtime;
    private Format videoFormat;
    private float volume = 1f;
    private TextureView videoTextureView;
    private AudioAttributes audioAttributes;
    private int audioStreamType;
    private int prepareGeneration;
    private boolean released;

    /**
     * The track selector is ignored here, while the real player uses it to choose which tracks its
     * renderers decode.
     */
    protected SimpleExoPlayer(Context context, DefaultTrackSelector trackSelector) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.handler = new Handler(looper);
    }

    // ---- listeners ----

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    private void notifyStateChanged() {
        final boolean ready = playWhenReady;
        final int state = playbackState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(ready, state);
                }
            }
        });
    }

    private void notifyError(final ExoPlaybackException error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
    }

    // ---- preparation ----

    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        final int generation = ++prepareGeneration;
        durationMs = C.TIME_UNSET;
        videoFormat = null;
        positionMs = 0;
        anchorRealtime = SystemClock.elapsedRealtime();
        setState(STATE_BUFFERING);
        final Uri uri = mediaSource.getUri();
        // ExoPlayer plays DASH, HLS and SmoothStreaming sources, but this stub fails any
        // non-extractor source with a source error.
        if (!(mediaSource instanceof ExtractorMediaSource)) {
            failPreparation(generation, new IOException(
                    "adaptive streams (DASH, HLS, SmoothStreaming) are not read by this player: " + uri));
            return;
        }
        final MediaSource source = mediaSource;
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deliverPreparation(generation, source);
                }
            }, "ExoPlayer:Loader").start();
        } else {
            deliverPreparation(generation, source);
        }
    }

    private void deliverPreparation(final int generation, MediaSource source) {
        try {
            final long[] info = readMediaInfo(source);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPrepared(generation, info);
                }
            });
        } catch (IOException e) {
            failPreparation(generation, e);
        }
    }

    private void failPreparation(final int generation, final IOException cause) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != prepareGeneration || released) {
                    return;
                }
                setState(STATE_IDLE);
                notifyError(ExoPlaybackException.createForSource(cause));
            }
        });
    }

    private void onPrepared(int generation, long[] info) {
        if (generation != prepareGeneration || released) {
            return;
        }
        durationMs = info[0] >= 0 ? info[0] : C.TIME_UNSET;
        videoFormat = info[1] > 0 && info[2] > 0 ? new Format((int) info[1], (int) info[2], (int) info[3]) : null;
        if (durationMs != C.TIME_UNSET && positionMs > durationMs) {
            positionMs = durationMs;
        }
        setState(STATE_READY);
    }

    /**
     * {duration ms or -1, width, height, rotation} of the source's media. Throws when its bytes
     * cannot be opened.
     */
    private long[] readMediaInfo(MediaSource source) throws IOException {
        Uri uri = source.getUri();
        long[] info = {-1, 0, 0, 0};
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            setRetrieverSource(retriever, uri);
            info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), -1);
            info[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            info[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
            info[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
        } catch (Exception | LinkageError ignored) {
            // the retriever cannot read it here; the bytes are read below
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Only MP4-family headers are parsed here, while ExoPlayer's default extractors also read
        // Matroska, MP3 and other containers, whose length and size stay unknown in this stub.
        if (info[0] < 0 || info[1] == 0) {
            InputStream in = source.getDataSourceFactory().createDataSource().open(uri);
            try {
                Mp4Header header = Mp4Header.read(in);
                if (info[0] < 0) {
                    info[0] = header.durationMs;
                }
                if (info[1] == 0) {
                    info[1] = header.width;
                    info[2] = header.height;
                    info[3] = header.rotation;
                }
            } catch (IOException notMp4) {
                // readable but not an MP4-family file: length and size stay unknown
            } finally {
                in.close();
            }
        }
        return info;
    }

    private void setRetrieverSource(MediaMetadataRetriever retriever, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if (scheme == null || "file".equals(scheme)) {
            if (path != null && path.startsWith("/android_asset/")) {
                setAsset(retriever, path.substring("/android_asset/".length()));
            } else {
                retriever.setDataSource(path);
            }
        } else if ("asset".equals(scheme)) {
            setAsset(retriever, path.startsWith("/") ? path.substring(1) : path);
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            retriever.setDataSource(uri.toString(), new HashMap<String, String>());
        } else {
            retriever.setDataSource(context, uri);
        }
    }

    private void setAsset(MediaMetadataRetriever retriever, String assetPath) throws IOException {
        try (AssetFileDescriptor fd = context.getAssets().openFd(assetPath)) {
            retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        }
    }

    private static long parse(String value, long fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- playback clock ----

    private boolean isAdvancing() {
        return playbackState == STATE_READY && playWhenReady;
    }

    /** Re-anchors the clock at the current position; call before changing what drives it. */
    private void settlePosition() {
        positionMs = getCurrentPosition();
        anchorRealtime = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        settlePosition();
        playbackState = state;
        scheduleEnd();
        notifyStateChanged();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endOfMedia);
        // With an unknown length this stub never reaches ENDED, whereas the real player ends when
        // the media runs out.
        if (isAdvancing() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endOfMedia, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void onReachedEnd() {
        if (!isAdvancing()) {
            return;
        }
        if (repeatMode != REPEAT_MODE_OFF) {
            positionMs = 0;
            anchorRealtime = SystemClock.elapsedRealtime();
            scheduleEnd();
        } else {
            positionMs = durationMs;
            anchorRealtime = SystemClock.elapsedRealtime();
            setState(STATE_ENDED);
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        settlePosition();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        notifyStateChanged();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        long target = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            target = Math.min(target, durationMs);
        }
        this.positionMs = target;
        anchorRealtime = SystemClock.elapsedRealtime();
        if (playbackState == STATE_ENDED) {
            // The real player passes through BUFFERING after such a seek, but this stub goes
            // straight to READY.
            setState(STATE_READY);
        }
        scheduleEnd();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (!isAdvancing()) {
            return positionMs;
        }
        long position = positionMs + (SystemClock.elapsedRealtime() - anchorRealtime);
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    /** A local or cached file is all there once READY. */
    @Override
    public long getBufferedPosition() {
        // The real player reports how far it has loaded, but this stub reports the whole length
        // once READY, even for network media.
        if ((playbackState == STATE_READY || playbackState == STATE_ENDED) && durationMs != C.TIME_UNSET) {
            return durationMs;
        }
        return getCurrentPosition();
    }

    @Override
    public boolean isPlayingAd() {
        // The real player returns true while an inserted ad plays, but this stub plays no ads.
        return false;
    }

    @Override
    public void stop() {
        if (released) {
            return;
        }
        prepareGeneration++;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        settlePosition();
        released = true;
        prepareGeneration++;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        playbackState = STATE_IDLE;
        videoTextureView = null;
    }

    // ---- output settings ----

    public Format getVideoFormat() {
        return videoFormat;
    }

    public void setVideoTextureView(TextureView textureView) {
        // The view is only stored, and no frames are drawn into it as the real player would.
        this.videoTextureView = textureView;
    }

    /**
     * No sound is produced, so volume, audio attributes and stream type are only stored.
     */
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public float getVolume() {
        return volume;
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    public void setAudioStreamType(int streamType) {
        this.audioStreamType = streamType;
    }
}
