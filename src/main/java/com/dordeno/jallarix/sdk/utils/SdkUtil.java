/*
 * Size, path and storyboard helpers for the editing engine. They round sizes to multiples and
 * scale a stream size to cover or fit a display. They also derive directory paths from a hashed
 * URL and set a crop rectangle on a storyboard's data clip. The stream-size tables read the global
 * width and height in SdkPaths. alignSizeTo16 changes the size it is given rather than returning a
 * new one.
 */
package com.dordeno.jallarix.sdk.utils;

import android.graphics.Rect;
import android.text.TextUtils;

import java.io.File;

import com.dordeno.jallarix.sdk.SdkPaths;
import jallarix.engine.base.QUtils;
import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QRect;

public class SdkUtil {

    private static final VeMSize DEFAULT_SIZE = new VeMSize(640, 480);

    public static VeMSize alignSizeTo16(VeMSize size) {
        if (size != null) {
            size.width = alignToMultiple(size.width, 16);
            size.height = alignToMultiple(size.height, 16);
        }
        return size;
    }

    /**
     * Rounds to the nearest multiple, with halves going up. Example: 30 with align 16 gives
     * (30+8)/16*16 = 32, and 23 gives 31/16*16 = 16. An align of zero or less returns num
     * unchanged.
     */
    public static int alignToMultiple(int num, int align) {
        int alignedNum = num;
        if (align > 0) {
            alignedNum = (num + align / 2) / align * align;
        }
        return alignedNum;
    }

    public static int getAudioFrameSize() {
        return 512;
    }

    public static int getAudioBufferSize() {
        return 1024;
    }

    public static VeMSize getFittedSize(VeMSize streamSize, VeMSize fixSize) {
        // When the cover size can't be computed, fixSize itself is returned, not a copy.
        VeMSize fittedSize = SdkUtil.getCoverSize(streamSize, fixSize);
        if (fittedSize == null) {
            fittedSize = fixSize;
        }
        return fittedSize;
    }

    /**
     * Scales the stream uniformly until it covers the whole display, then rounds each side to a
     * multiple of 4. Any null or nonpositive side returns null.
     */
    public static VeMSize getCoverSize(VeMSize streamSize, VeMSize displaySize) {
        if (streamSize == null || displaySize == null || streamSize.width <= 0 || streamSize.height <= 0 ||
                displaySize.width <= 0 || displaySize.height <= 0) {
            return null;
        }
        int w, h;
        int align = 4;
        float rX = (float) streamSize.width / (float) displaySize.width;
        float rY = (float) streamSize.height / (float) displaySize.height;
        // The axis with the smaller stream-to-display ratio is matched exactly. Example: stream
        // 1920x1080 on display 720x720 gives rX 2.667 and rY 1.5, so h = 720 and w = 1920/1.5 =
        // 1280.
        if (rX > rY) {
            h = displaySize.height;
            w = (int) (streamSize.width / rY);
        } else {
            w = displaySize.width;
            h = (int) (streamSize.height / rX);
        }
        w = alignToMultiple(w, align);
        h = alignToMultiple(h, align);

        return new VeMSize(w, h);
    }

    /**
     *
     * @param streamSize          input size
     * @param maxDisplaySize     not exceed maxsize
     */
    public static VeMSize getOrientedFitSize(VeMSize streamSize, VeMSize maxDisplaySize) {
        if (streamSize == null) {
            return null;
        }
        // The size is turned landscape (long edge first), fitted, aligned to 16, then swapped back
        // if the stream was not wider than tall. Example: 1080x1920 with max 1280x720 becomes
        // 1920x1080, fits to 1280x720, and returns 720x1280. A square stream counts as not wide.
        boolean bWideScreen = streamSize.width > streamSize.height;
        int maxDisplayLongEdge = bWideScreen ? streamSize.width : streamSize.height;
        int maxDisplayShortEdge = bWideScreen ? streamSize.height : streamSize.width;
        VeMSize orientedCoverMaxSize = new VeMSize(maxDisplayLongEdge, maxDisplayShortEdge);
        VeMSize fittingRect = SizeFitUtil.fitSizeWithin(orientedCoverMaxSize, maxDisplaySize);
        alignSizeTo16(fittingRect);

        VeMSize size = SdkUtil.alignSizeTo16(fittingRect);

        VeMSize orientedSize = null;
        if (!bWideScreen && size != null) {
            int orientedWidth = size.height;
            int orientedHeight = size.width;
            orientedSize = new VeMSize(orientedWidth, orientedHeight);
        } else {
            orientedSize = size;
        }

        return orientedSize;
    }

    /**
     * Builds a directory path from the media path and the hash of the given URL.
     * @param strURL    Resource file URL address
     */
    public static String getCacheDirPath(String strURL) {
        String strResultPath = "";
        // An empty or null URL gives an empty path rather than a bare media directory.
        if (!TextUtils.isEmpty(strURL)) {
            strResultPath = SdkPaths.getMediaPath() + PathHashUtil.getHash(strURL) + File.separator;
        }
        return strResultPath;
    }

    public static String getTempDirPath(String strURL) {
        String strResultPath = "";
        if (!TextUtils.isEmpty(strURL)) {
            strResultPath = SdkPaths.getSoundPath() + PathHashUtil.getHash(strURL) + File.separator;
        }
        return strResultPath;
    }

    public static int getStoryboardFps(QStoryboard storyboard) {
        return QUtils.calStoryboardFps(storyboard, 60);
    }

    /**
     * storyboardClipRect must be non-null, because it is read without a check. The method returns
     * true only when the data clip exists and setProperty returns 0.
     */
    public static boolean setStoryboardClipRect(QStoryboard storyboard, Rect storyboardClipRect) {
        if (storyboard == null) {
            return false;
        }
        QClip dataClip = storyboard.getDataClip();
        if (dataClip == null) {
            return false;
        }
        QRect clipRect = new QRect();
        clipRect.left = storyboardClipRect.left;
        clipRect.right = storyboardClipRect.right;
        clipRect.top = storyboardClipRect.top;
        clipRect.bottom = storyboardClipRect.bottom;

        int nRet = dataClip.setProperty(12314, clipRect);
        if (nRet != 0) {
            return false;
        }
        return true;
    }

    /**
     * The comparison is strict, so a difference exactly equal to f3 counts as not equal.
     */
    public static boolean isApproximatelyEqual(float f1, float f2, float f3) {
        return Math.abs(f1 - f2) < f3;
    }

    public static final VeMSize QVGA_SIZE = new VeMSize(320, 240);
    public static final VeMSize VGA_SIZE = new VeMSize(640, 480);

    public static int getAudioChannelCount() {
        return 4;
    }

    /**
     * The global QVGA or VGA size maps to a wider 428x240 or 854x480 unless bForce169 is true,
     * which keeps 320x240 or 640x480. Every other global size gives 1280x720.
     */
    public static VeMSize getMvStreamSize(boolean bForce169) {
        VeMSize mvSize = new VeMSize();

        int width = SdkPaths.width;
        int height = SdkPaths.height;

        if (width == QVGA_SIZE.width && height == QVGA_SIZE.height) {
            if (false == bForce169) {
                mvSize.width = 428;
                mvSize.height = 240;
            } else {
                mvSize.width = 320;
                mvSize.height = 240;
            }

        } else if (width == VGA_SIZE.width && height == VGA_SIZE.height) {
            if (false == bForce169) {
                mvSize.width = 854;
                mvSize.height = 480;
            } else {
                mvSize.width = 640;
                mvSize.height = 480;
            }

        } else if (width == 1280 && height == 720) {
            if (false == bForce169) {
                mvSize.width = 1280;
                mvSize.height = 720;
            } else {
                mvSize.width = 1280;
                mvSize.height = 720;
            }
        } else {
            if (false == bForce169) {
                mvSize.width = 1280;
                mvSize.height = 720;
            } else {
                mvSize.width = 1280;
                mvSize.height = 720;
            }
        }
        LogUtil.debug("XYSDKUtil", "calcMVStreamSize =" + mvSize);
        return mvSize;
    }

    /**
     * The same table without the wider option: QVGA gives 320x240, VGA gives 640x480, and anything
     * else gives 1280x720.
     */
    public static VeMSize getDefaultMvStreamSize() {
        VeMSize mvSize = new VeMSize();

        int width = SdkPaths.width;
        int height = SdkPaths.height;

        if (width == QVGA_SIZE.width && height == QVGA_SIZE.height) {
            mvSize.width = 320;
            mvSize.height = 240;
        } else if (width == VGA_SIZE.width && height == VGA_SIZE.height) {
            mvSize.width = 640;
            mvSize.height = 480;
        } else if (width == 1280 && height == 720) {
            mvSize.width = 1280;
            mvSize.height = 720;
        } else {
            mvSize.width = 1280;
            mvSize.height = 720;
        }
        LogUtil.debug("XYSDKUtil", "calcMVStreamSize =" + mvSize);
        return mvSize;
    }

    /**
     * Never returns; it always throws. The message says project-specific text is no longer stored
     * in the SDK's preferences and callers must save it themselves. key is unused.
     */
    public static String throwUnsupportedSave(String key) throws Exception {
        throw new Exception("这个地方的文字和工程相关，不再保存在vesdk的sp里面，避免越来越多，请拉出去自行保存");
    }
}
