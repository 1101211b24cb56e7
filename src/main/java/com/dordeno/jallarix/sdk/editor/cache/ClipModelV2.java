/*
 * Plain holder of one clip to insert; ClipUtil.insertClipList reads it to set each clip's source
 * range and, when the trim length is positive, its trim range.
 */
package com.dordeno.jallarix.sdk.editor.cache;

/**
 * One clip to build into a project: its source file, the source span and the trimmed span, in
 * milliseconds.
 */
public class ClipModelV2 {
    private String clipFilePath;
    /**
     * Paired with srcLength as a QRange of position and length; for example 2000 and 5000 give a
     * source span from 2000 to 7000 ms.
     */
    private int srcStart;
    private int srcLength;
    /**
     * A trim length of 0 or less makes insertClipList skip the trim range, leaving the clip
     * untrimmed, and clipTrimStart is then ignored.
     */
    private int clipTrimStart;
    private int clipTrimLength;

    public String getClipFilePath() {
        return clipFilePath;
    }

    public void setClipFilePath(String clipFilePath) {
        this.clipFilePath = clipFilePath;
    }

    public int getSrcStart() {
        return srcStart;
    }

    public void setSrcStart(int srcStart) {
        this.srcStart = srcStart;
    }

    public int getSrcLength() {
        return srcLength;
    }

    public void setSrcLength(int srcLength) {
        this.srcLength = srcLength;
    }

    public int getClipTrimStart() {
        return clipTrimStart;
    }

    public void setClipTrimStart(int clipTrimStart) {
        this.clipTrimStart = clipTrimStart;
    }

    public int getClipTrimLength() {
        return clipTrimLength;
    }

    public void setClipTrimLength(int clipTrimLength) {
        this.clipTrimLength = clipTrimLength;
    }
}
