/*
 * A FrameLayout that plays one media URL through an ExoPlayer drawing onto a TextureView, with a
 * play/pause button, a percent seek bar, time labels and a fullscreen toggle. setUrl picks a media
 * source by the URL's inferred content type and prepares the player. The player's state listener
 * then drives the UI: the first ready state after each setUrl sets the aspect ratio and duration
 * label, and a runnable reposting itself every 100 ms keeps the seek bar and current-time label in
 * step. Controls auto-hide while playing unless the seek bar's tag marks a drag in progress.
 * Fullscreen moves this view into a black frame on the activity content view and later back into
 * the parent captured after inflation.
 */
package com.dordeno.plugin.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class VideoPlayer extends FrameLayout implements LifecycleObserver {
    /**
     * Created in the constructor and released in release(); every other method assumes it is still
     * usable.
     */
    private SimpleExoPlayer player;
    private View playButton;

    /**
     * True between enterFullScreen and exitFullScreen; the hide runnable reads it to hide the
     * system bars again.
     */
    private boolean fullScreen;
    /**
     * Captured one post after inflation; setFullScreen(false) re-adds this view here, so it must
     * be set before leaving fullscreen.
     */
    private ViewGroup parentContainer;
    /**
     * Started by updateProgress and cancelled in onPlaybackStopped; while it runs it refreshes
     * progress about every 100 ms.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress(null);
        }
    };

    /**
     * Set on the first ready state after setUrl and cleared by setUrl; it gates progress updates,
     * seeking, resume and the stop call on release.
     */
    private boolean prepared;
    private String url;
    /**
     * True after the ended state; resume then reloads the URL instead of just setting
     * play-when-ready.
     */
    private boolean ended;
    private SeekBar seekBar;

    /**
     * -1 means the duration has not been read since the last setUrl, so getDuring asks the player
     * instead.
     */
    private long duration = -1;
    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Times shown are durations, so format them without a local offset
        shortTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        longTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Attached to this view, so the layout's ids are found through this view's own
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_video_player, this, true);
        playButton = findViewById(R.id.iv_control);

        // 1. Create a default TrackSelector
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        // 2. Create the player
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        player.setVideoTextureView((TextureView) findViewById(R.id.texture_view));
        setAudioAttributes(player);
        initSeekBar();
        player.addListener(new Player.EventListener() {


            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // These are the ExoPlayer state values 2 buffering, 3 ready and 4 ended.
                if (playbackState == 2) {
                    logBufferingUpdate();
                    showControls();
                } else if (playbackState == 3) {
                    ended = false;
                    // Only the first ready state per source runs onInitialized; later ready
                    // states, such as after a seek, just resume progress and schedule the hide.
                    if (!prepared) {
                        prepared = true;
                        onInitialized();
                    }
                    markPlaying();
                    scheduleHideControls(null);

                    duration = player.getDuration();
                } else if (playbackState == 4) {
                    // Set before onPlaybackStopped so that call pins the seek bar to 100.
                    ended = true;
                    showControls();
                    onPlaybackStopped();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Shows a short toast and stops the progress loop; prepared and ended are left as
                // they were.
                Toast.makeText(context, "加载出错", Toast.LENGTH_SHORT).show();
                onPlaybackStopped();
            }

        });
        // Set before any source exists, so playback starts as soon as the first prepared source is
        // ready.
        player.setPlayWhenReady(true);
        findViewById(R.id.iv_scale).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's selected state is the requested fullscreen state, flipped before
                // being applied.
                v.setSelected(!v.isSelected());
                setFullScreen(v.isSelected());
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                // Selected means play; while an ad is playing the tap pauses instead.
                if (v.isSelected() && !player.isPlayingAd()) {
                    resume();
                } else {
                    pause();
                }
            }
        });
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Deferred with post so the parent is read after the view has been added to it, not during
        // inflation.
        post(new Runnable() {
            @Override
            public void run() {
                parentContainer = (ViewGroup) getParent();
            }
        });
    }

    public void setFullScreen(boolean fullScreen) {
        ViewGroup contentView = getRootView().findViewById(Window.ID_ANDROID_CONTENT);
        ViewGroup fullFrame = contentView.findViewById(R.id.id_full_container);

        if (fullScreen) {
            // Reuses a frame already added under the full-container id instead of stacking another
            // one.
            if (fullFrame == null) {
                fullFrame = new FrameLayout(getContext());
                contentView.addView(fullFrame);
            }
            // A non-empty frame means the player is already in it, so a repeated request changes
            // nothing.
            if (fullFrame.getChildCount() == 0) {
                View view = detachSelf();
                fullFrame.setId(R.id.id_full_container);
                fullFrame.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                fullFrame.setBackgroundColor(Color.BLACK);
                enterFullScreen();
            }
        } else {
            // Goes back into the saved parent with match-parent size, whatever layout params it
            // had before.
            parentContainer.addView(detachSelf(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (fullFrame != null) {
                contentView.removeView(fullFrame);
            }
            exitFullScreen();
        }
    }

    private void enterFullScreen() {
        findViewById(R.id.iv_scale).setSelected(true);
        fullScreen = true;
        Activity activity = (Activity) getContext();
        // The window flag hides the status bar; immersive mode also hides the navigation bar.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        enterImmersiveMode();
    }

    private void enterImmersiveMode() {
        Activity activity = (Activity) getContext();
        // On API 23 and above this gives FULLSCREEN, HIDE_NAVIGATION and LIGHT_STATUS_BAR; below
        // API 16 only HIDE_NAVIGATION.
        int newUiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions |= Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
        View decorView = activity.getWindow().getDecorView();
        // Writes the flags only when they differ from what the decor view already has.
        if (decorView.getSystemUiVisibility() != newUiOptions) {
            decorView.setSystemUiVisibility(newUiOptions);
        }
    }

    private void exitFullScreen() {
        findViewById(R.id.iv_scale).setSelected(false);
        fullScreen = false;
        Activity activity = (Activity) getContext();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        restoreSystemUi();
    }

    private void restoreSystemUi() {
        View decorView = ((Activity) getContext()).getWindow().getDecorView();
        // Leaves only the light status bar flag, or none, which clears the hide flags set on
        // entry.
        int newUiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;

        if (decorView.getSystemUiVisibility() != newUiOptions) {
            decorView.setSystemUiVisibility(newUiOptions);
        }
    }

    /**
     * A view can have only one parent, so it is removed before a caller adds it elsewhere; it
     * returns this view for that call.
     */
    private View detachSelf() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(VideoPlayer.this);
        }
        return VideoPlayer.this;
    }

    /**
     * Calling updateProgress here restarts the 100 ms loop.
     */
    private void markPlaying() {
        playButton.setSelected(true);
        updateProgress(null);
    }

    private void onPlaybackStopped() {
        playButton.setSelected(false);
        // An ended stream shows exactly 100 instead of a computed, truncated percent.
        if (ended) {
            updateProgress(100);
        }
        // Runs after updateProgress, which reposts the runnable, so this removal is what stops the
        // loop.
        removeCallbacks(progressUpdater);
    }

    private boolean isSeekBarTracking() {
        // Only a Boolean true tag counts as a drag; a missing or other tag means not tracking.
        return seekBar.getTag() instanceof Boolean && (Boolean) seekBar.getTag();
    }

    /**
     * A null progress is derived from position: 30000 ms of 120000 ms gives 0.25 × 100 = 25.
     * Before preparation it only reposts itself, so the loop idles until a source is ready.
     */
    private void updateProgress(Integer progress) {
        removeCallbacks(progressUpdater);
        if (prepared) {
            long duration = player.getDuration();
            if (progress == null) {
                progress = (int) (1f * player.getCurrentPosition() / duration * 100);
            }
            if (!isSeekBarTracking()) {
                // The two-argument setProgress with animation exists only from API 24.
                if (Build.VERSION.SDK_INT >= 24) {
                    seekBar.setProgress(progress, true);
                } else {
                    seekBar.setProgress(progress);
                }
            }
            // Index 0 refreshes the current-time label.
            updateTimeText(0);
        }
        postDelayed(progressUpdater, 100);
    }


    /**
     * Used for durations; the constructor sets both to UTC so no zone offset shifts the hours.
     */
    private SimpleDateFormat shortTimeFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
    private SimpleDateFormat longTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    private void initSeekBar() {
        seekBar = findViewById(R.id.sb_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showControls();
                // While this tag is true, updateProgress leaves the bar alone and the hide
                // runnable does nothing.
                seekBar.setTag(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (prepared) {
                    // With a zero duration the seek is skipped and the drag just ends.
                    if (player.getDuration() == 0) {
                        seekBar.setTag(false);
                        showControls();
                        return;
                    }
                    int progress = seekBar.getProgress();
                    long duration = player.getDuration();
                    // Percent back to milliseconds: progress 40 of 90000 ms gives 36000 ms, then
                    // clamped to the range 0 to duration.
                    long newPosition = (long) (progress / 100.0F * duration);
                    newPosition = Math.max(Math.min(newPosition, duration), 0);
                    player.seekTo(newPosition);
                    // A seek also resumes playback, even if the player was paused before the drag.
                    resume();
                }
                seekBar.setTag(false);
                showControls();
            }
        });
    }

    public void setUrl(String url) {
        // A null URL is ignored and the current source keeps playing.
        if (url == null) return;
        this.url = url;
        // Cleared so the next ready state runs onInitialized again and the duration is read anew.
        prepared = false;
        duration = -1;
        // Produces DataSource instances through which media data is loaded.
        // This is the MediaSource representing the media to be played.

        Uri uri = Uri.parse(url);
        // File and asset URIs use DefaultDataSourceFactory; all others use the HTTP factory with
        // default timeouts and cross-protocol redirects allowed.
        MediaSource videoSource = buildMediaSource(
                uri, isLocalUri(uri) ? new DefaultDataSourceFactory(getContext(), "ExoPlayer") :
                        new DefaultHttpDataSourceFactory("ExoPlayer", null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true), getContext());
        // Prepare the player with the source.
        player.prepare(videoSource);
    }

    private static boolean isLocalUri(Uri uri) {
        // A URI without a scheme, such as a bare path, takes the HTTP route.
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return (scheme.equals("file") || scheme.equals("asset"));
    }

    private MediaSource buildMediaSource(Uri uri, DataSource.Factory mediaDataSourceFactory, Context context) {
        // ExoPlayer infers the type from the last segment's extension: .mpd is DASH, .m3u8 HLS,
        // .ism Smooth Streaming, anything else OTHER.
        int type = Util.inferContentType(uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_DASH:
                // DASH and Smooth Streaming load the manifest through a DefaultDataSourceFactory
                // that wraps the media data source factory.
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        new DefaultDataSourceFactory(context, null, mediaDataSourceFactory))
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        new DefaultDataSourceFactory(context, null, mediaDataSourceFactory))
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                        .setExtractorsFactory(new DefaultExtractorsFactory())
                        .createMediaSource(uri);
            default: {
                // Any type value other than the four handled ones throws.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private void logBufferingUpdate() {
        List<Number> event = Arrays.asList(0, player.getBufferedPosition());

        Log.e("sendBufferingUpdate", "sendBufferingUpdate: " + event.get(0).toString());
    }


    private static void setAudioAttributes(SimpleExoPlayer player) {
        // AudioAttributes are used from API 21; older devices get the music stream type.
        if (Build.VERSION.SDK_INT >= 21) {
            player.setAudioAttributes(new AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_MOVIE).build());
        } else {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void pause() {
        // Stops playback and the progress loop but leaves the controls as they are.
        player.setPlayWhenReady(false);
        onPlaybackStopped();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void release() {
        // Stops only a prepared player but always releases it; the player cannot be used
        // afterwards.
        if (prepared) {
            player.stop();
        }
        if (player != null) {
            player.release();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resume() {
        if (prepared) {
            // After the end, replaying re-prepares the same URL; before the first ready state,
            // resume does nothing.
            if (ended && url != null) {
                setUrl(url);
            } else {
                player.setPlayWhenReady(true);
            }
            // Restarts the progress loop; after a reload it idles until prepared is set again.
            markPlaying();
        }
    }

    public void setLooping(boolean looping) {
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
    }

    void setVolume(double value) {
        // Clamped into 0 to 1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        float bracketedValue = (float) Math.max(0.0, Math.min(1.0, value));
        player.setVolume(bracketedValue);
    }

    long getPosition() {
        return player.getCurrentPosition();
    }

    private void onInitialized() {
        Log.e("onInitialized", "onInitialized: ");
        if (prepared) {
            // The video format is null for audio-only media, and then the ratio is left unchanged.
            if (player.getVideoFormat() != null) {
                int width = player.getVideoFormat().width;
                int height = player.getVideoFormat().height;
                int rotationDegrees = player.getVideoFormat().rotationDegrees;
                // Switch the width/height if video was taken in portrait mode
                if (rotationDegrees == 90 || rotationDegrees == 270) {
                    width = player.getVideoFormat().height;
                    height = player.getVideoFormat().width;
                }
                // Receives the display size: a 1920 by 1080 stream rotated 90 degrees becomes 1080
                // by 1920.
                updateRatio(width, height);
            }
            markPlaying();
            // Index 1 fills the duration label once per prepared source.
            updateTimeText(1);
        }
    }

    /**
     * index  0表示当前播放时间  1 表示时长
     *
     * @param index
     */
    private void updateTimeText(int index) {
        long time;
        // Any index other than 1 shows the content position, which leaves out ad time.
        if (index == 1) {
            time = player.getDuration();
        } else {
            time = player.getContentPosition();
        }
        // With the UTC formatters, 65000 ms prints 01:05, and from 3600000 ms the long form is
        // used, e.g. 3725000 ms prints 01:02:05.
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        Date date = instance.getTime();
        String t;
        if (time < 3600000) {
            t = shortTimeFormat.format(date);
        } else {
            t = longTimeFormat.format(date);
        }
        if (index == 0) {
            ((TextView) findViewById(R.id.tv_current_time)).setText(t);
        } else {
            ((TextView) findViewById(R.id.tv_during)).setText(t);
        }
    }


    private void updateRatio(int width, int height) {
        RatioFrameLayout ratioFrameLayout = findViewById(R.id.fl_ratio);
        // Height over width: 1920 by 1080 gives 0.5625.
        float ratio = height * 1.0f / width;
        Log.e("ratioReset", "ratioReset: " + ratio);
        ratioFrameLayout.setRatio(ratio);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming the down event makes the later up or cancel come here; the down itself is
        // never passed to super.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        handleTouch(ev);
        return super.onTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev) {
        View control = findViewById(R.id.fl_control);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A tap hides visible controls at once (if play-when-ready is set) and shows
                // hidden ones.
                if (control.getVisibility() == View.VISIBLE) {
                    scheduleHideControls(0L);
                } else {
                    showControls();
                }
                break;
            }
        }
    }

    public long getDuring(){
        // Until the first ready state after setUrl, this asks the player directly.
        if (duration == -1) {
            return player.getDuration();
        }else{
            return duration;
        }
    }

    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // During a drag the controls stay and the hide is not rescheduled; releasing the drag
            // calls showControls, which schedules it again.
            if (isSeekBarTracking()) {
                return;
            }
            View control = findViewById(R.id.fl_control);
            control.setVisibility(View.GONE);
            // A touch can bring back the system bars in fullscreen, so hiding the controls hides
            // them again.
            if (fullScreen) {
                enterImmersiveMode();
            }
        }
    };

    private void scheduleHideControls(Long delay) {
        removeCallbacks(hideControlsRunnable);
        // Only scheduled while play-when-ready is set, so paused controls stay visible; the
        // default delay is 2000 ms.
        if (player.getPlayWhenReady()) {
            postDelayed(hideControlsRunnable, delay == null ? 2000 : delay);
        }
    }

    private void showControls() {
        removeCallbacks(hideControlsRunnable);
        View control = findViewById(R.id.fl_control);
        control.setVisibility(VISIBLE);
        // The hide is scheduled only while playing, not ended and prepared.
        if (player.getPlayWhenReady() && !ended && prepared) {
            scheduleHideControls(null);
        }
    }
}
