/*
 * Plain holder of one clip's state: a type code, source kind and duration, file paths, counts of
 * attached effects, texts and dubs, rotation, reverse and trim flags, PIP and MV flags, a
 * transition duration and several QRange spans. Each private field has a getter and a setter that
 * read or assign it directly, with no checks and no link between fields, so keeping them
 * consistent falls to the code that fills the model. Until set, numbers read 0, flags false, and
 * paths and ranges null.
 */
package com.dordeno.jallarix.sdk.editor.cache;

import jallarix.engine.base.QRange;

/**
 * What the editor keeps of one storyboard clip, read from the engine clip by
 * ClipModelUtil.feachClipInfoIntoModel. Ranges are in milliseconds.
 */
public class ClipModel {
    /** Clip kinds of mType. */
    public static final int TYPE_VIDEO = 1;
    /**
     * The codes are not consecutive, and setmType stores any int without checking it against them.
     */
    public static final int TYPE_IMAGE = 3;

    /** The engine's key of the clip. */
    public String clipKey;
    /** The whole source range. */
    public QRange mClipSrcRange;

    /**
     * Holds one of the TYPE_ codes when filled as intended; nothing in this class enforces that.
     */
    private int mType;
    private int mSrcType;
    private int mSourceDuration;
    private String mClipFilePath;
    /**
     * Only a stored flag; nothing in this class looks at the file itself.
     */
    private boolean clipSrcFileMissing;
    /**
     * These counts start at 0 and change only through their setters; this class never updates them
     * on its own.
     */
    private int mEffectCount;
    private int mTextCount;
    private int mDubCount;
    private int mRotate;
    /**
     * The reverse path and the three reverse flags are independent fields; setting one leaves the
     * others unchanged.
     */
    private String mClipReverseFilePath;
    private boolean bIsReverseMode;
    private boolean isClipReverse;
    private boolean clipReverseTrimMode;
    private boolean isPIPClip;
    private boolean isMVClip;
    private int mTransDuration;
    /**
     * These ranges stay null until set, so readers must check for null before using position or
     * length.
     */
    private QRange mClipRange;
    private QRange mClipTrimReverseRange;
    private QRange mClipDunbiRange;

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getmSrcType() {
        return mSrcType;
    }

    public void setmSrcType(int mSrcType) {
        this.mSrcType = mSrcType;
    }

    public int getmSourceDuration() {
        return mSourceDuration;
    }

    public void setmSourceDuration(int mSourceDuration) {
        this.mSourceDuration = mSourceDuration;
    }

    public String getmClipFilePath() {
        return mClipFilePath;
    }

    public void setmClipFilePath(String mClipFilePath) {
        this.mClipFilePath = mClipFilePath;
    }

    public boolean isClipSrcFileMissing() {
        return clipSrcFileMissing;
    }

    public void setClipSrcFileMissing(boolean clipSrcFileMissing) {
        this.clipSrcFileMissing = clipSrcFileMissing;
    }

    public int getmEffectCount() {
        return mEffectCount;
    }

    public void setmEffectCount(int mEffectCount) {
        this.mEffectCount = mEffectCount;
    }

    public int getmTextCount() {
        return mTextCount;
    }

    public void setmTextCount(int mTextCount) {
        this.mTextCount = mTextCount;
    }

    public int getmDubCount() {
        return mDubCount;
    }

    public void setmDubCount(int mDubCount) {
        this.mDubCount = mDubCount;
    }

    public int getmRotate() {
        return mRotate;
    }

    public void setmRotate(int mRotate) {
        this.mRotate = mRotate;
    }

    public String getmClipReverseFilePath() {
        return mClipReverseFilePath;
    }

    public void setmClipReverseFilePath(String mClipReverseFilePath) {
        this.mClipReverseFilePath = mClipReverseFilePath;
    }

    public boolean isbIsReverseMode() {
        return bIsReverseMode;
    }

    public void setbIsReverseMode(boolean bIsReverseMode) {
        this.bIsReverseMode = bIsReverseMode;
    }

    public boolean isClipReverse() {
        return isClipReverse;
    }

    public void setIsClipReverse(boolean isClipReverse) {
        this.isClipReverse = isClipReverse;
    }

    public boolean isClipReverseTrimMode() {
        return clipReverseTrimMode;
    }

    public void setClipReverseTrimMode(boolean clipReverseTrimMode) {
        this.clipReverseTrimMode = clipReverseTrimMode;
    }

    public boolean isPIPClip() {
        return isPIPClip;
    }

    public void setPIPClip(boolean PIPClip) {
        isPIPClip = PIPClip;
    }

    public boolean isMVClip() {
        return isMVClip;
    }

    public void setMVClip(boolean MVClip) {
        isMVClip = MVClip;
    }

    public int getmTransDuration() {
        return mTransDuration;
    }

    public void setmTransDuration(int mTransDuration) {
        this.mTransDuration = mTransDuration;
    }

    public QRange getmClipRange() {
        return mClipRange;
    }

    /**
     * Stores the given QRange reference itself, not a copy, so later changes to that object show
     * through the getter.
     */
    public void setmClipRange(QRange mClipRange) {
        this.mClipRange = mClipRange;
    }

    public QRange getmClipTrimReverseRange() {
        return mClipTrimReverseRange;
    }

    public void setmClipTrimReverseRange(QRange mClipTrimReverseRange) {
        this.mClipTrimReverseRange = mClipTrimReverseRange;
    }

    public QRange getmClipDunbiRange() {
        return mClipDunbiRange;
    }

    public void setmClipDunbiRange(QRange mClipDunbiRange) {
        this.mClipDunbiRange = mClipDunbiRange;
    }
}
