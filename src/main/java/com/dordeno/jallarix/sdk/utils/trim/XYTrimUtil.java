package com.dordeno.jallarix.sdk.utils.trim;

import android.text.TextUtils;

import com.dordeno.jallarix.a.a_2;
import com.dordeno.jallarix.sdk.constant.XYSdkConstants;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.XYSDKUtil;
import com.dordeno.jallarix.sdk.utils.editor.ClipCacheUtils;
import com.dordeno.jallarix.sdk.utils.editor.XYClipUtil;

import jallarix.engine.QEngine;
import jallarix.engine.base.QUtils;
import jallarix.engine.base.QVideoInfo;

/**
 * Trim Util to prepare the Info for trim
 */
public class XYTrimUtil {
    /**
     * To prepare the MediaTrimInfo to use for trim
     *
     * @param qEngine Engine
     * @param mStgFile File path
     * @param bImageFile File type
     * @param isCacheIFrameInfo Flag to cache the iframe info
     * @return MediaTrimInfo Trim info for current media file(clip)
     */
    public static MediaTrimInfo prepareVideoMediaTrimInfo(QEngine qEngine,
                                                   String mStgFile, boolean bImageFile, boolean isCacheIFrameInfo) {

        // Never returns null. Each early return leaves the fields not yet filled at their
        // defaults.
        MediaTrimInfo trimInfo = new MediaTrimInfo();
        if (TextUtils.isEmpty(mStgFile) || qEngine == null) {
            return trimInfo;
        }

        // A non-zero result means the file cannot be edited, so no clip is created.
        if (XYSDKUtil.checkFileEditAble(mStgFile, qEngine) != 0) {
            return trimInfo;
        }

        trimInfo.mClip = XYClipUtil.createClip(mStgFile, qEngine);
        if (trimInfo.mClip == null) {
            return trimInfo;
        }
        trimInfo.mClipModel = ClipCacheUtils.createClipModel(trimInfo.mClip, 0);

        // get real duration
        trimInfo.mClipSourceDuration = trimInfo.mClip.getRealVideoDuration();

        // 12291: clip video info property; 3 / 4: width / height
        QVideoInfo videoInfo = (QVideoInfo) trimInfo.mClip.getProperty(12291);
        if (videoInfo != null) {
            int width = videoInfo.get(3);
            int height = videoInfo.get(4);
            trimInfo.mResolution = new VeMSize(width, height);
        }
        // Single-element out-parameter that IsNeedTranscode fills, then converted into mHDParam.
        int nNeedUpdateCode[] = new int[1];
        trimInfo.bNeedTranscode = QUtils
                .IsNeedTranscode(qEngine, XYSDKUtil.prepareQVideoImportParam(mStgFile, bImageFile, false, isCacheIFrameInfo),
                        nNeedUpdateCode);

        trimInfo.mHDParam = QUtils.TransformVImportFormat(nNeedUpdateCode[0]);

        // When the switcher is off, waterMarkInfo stays null.
        if (XYSdkConstants.SWITCHER_DIGIT_WATER_MARK_ENABLE) {
            trimInfo.waterMarkInfo = a_2.a(mStgFile);
        }

        return trimInfo;
    }

    public static VeMSize calcStreamSize4ImportVideo(QUtils.QVideoImportFormat hdParam,
                                                     VeMSize veMSize_original) {

        VeMSize mRationalStreamSizeForImporting = XYSDKUtil
                .getRationalOutputVideoSizeLimitaion(false);

        // Without hdParam, the rational import size limit is used as the target size.
        VeMSize tmpSize = XYSDKUtil.calcStreamSize4ImportVideo(
                (null != hdParam)
                        ? new VeMSize(hdParam.mWidth, hdParam.mHeight)
                        : mRationalStreamSizeForImporting, veMSize_original, false);

        // Copied into a new instance, so the caller does not share tmpSize.
        VeMSize mStreamSize_beforeImporting = new VeMSize(tmpSize.width, tmpSize.height);

        return mStreamSize_beforeImporting;
    }

    /**
     * Example: non-HD 640 x 360 gives 230400, which equals the threshold, so the result is false.
     * Non-HD 641 x 360 gives 230760, so the result is true.
     */
    public static boolean isTrimViewUseKeyFrameSeek(int width, int height, boolean isHD) {
        // judge whether to use key frame only seek:
        // only when the area exceeds the SD (230400) or HD (921600) threshold
        return !((!isHD) && (width * height <= 230400))
                && !(isHD && (width * height <= 921600));
    }
}
