package com.dordeno.jallarix.sdk.model.editor;

/**
 * A media file's frame size in pixels and duration in milliseconds; all 0 when unknown.
 */
public class VideoInfo {
    public int frameWidth;
    public int frameHeight;
    public int duration;

    public VideoInfo() {
    }

    public VideoInfo(int frameWidth, int frameHeight, int duration) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "VideoInfo{frameWidth=" + frameWidth + ", frameHeight=" + frameHeight
                + ", duration=" + duration + "}";
    }
}
