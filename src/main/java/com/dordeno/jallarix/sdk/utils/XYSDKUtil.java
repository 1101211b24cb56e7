package com.dordeno.jallarix.sdk.utils;

import android.text.TextUtils;

import java.io.File;

import jallarix.engine.QEngine;
import jallarix.engine.base.QUtils;
import jallarix.engine.base.QVideoImportParam;
import jallarix.engine.base.QVideoInfo;

/**
 * Editor SDK helpers around importing media into the engine.
 */
public class XYSDKUtil {

    /** checkFileEditAble results. */
    public static final int FILE_EDITABLE = 0;
    public static final int ERR_FILE_NOT_EXIST = 1;
    public static final int ERR_FILE_UNREADABLE = 2;
    public static final int ERR_NO_ENGINE = 3;

    /** Import size limits: HD when the device encodes HD, else VGA. */
    public static final VeMSize HD_IMPORT_SIZE = new VeMSize(1280, 720);
    public static final VeMSize SD_IMPORT_SIZE = new VeMSize(640, 480);

    /**
     * FILE_EDITABLE when the engine can read the file's frame size; otherwise why not.
     */
    public static int checkFileEditAble(String filePath, QEngine engine) {
        if (engine == null) {
            return ERR_NO_ENGINE;
        }
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return ERR_FILE_NOT_EXIST;
        }
        QVideoInfo info = QUtils.getVideoInfo(engine, filePath);
        if (info == null || info.get(QVideoInfo.WIDTH) <= 0 || info.get(QVideoInfo.HEIGHT) <= 0) {
            return ERR_FILE_UNREADABLE;
        }
        return FILE_EDITABLE;
    }

    /**
     * The engine's description of a file about to be imported.
     *
     * @param bReserved not used by this engine's import description
     */
    public static QVideoImportParam prepareQVideoImportParam(String filePath, boolean bImageFile,
                                                             boolean bReserved, boolean isCacheIFrameInfo) {
        QVideoImportParam param = new QVideoImportParam(filePath, bImageFile);
        param.cacheIFrameInfo = isCacheIFrameInfo;
        return param;
    }

    /**
     * The largest stream size an imported video is given: HD when forced or when the device
     * encodes HD, else VGA. Landscape; callers orient it.
     */
    public static VeMSize getRationalOutputVideoSizeLimitaion(boolean bForceHD) {
        VeMSize limit = (bForceHD || ResolutionSupport.isHdSupported()) ? HD_IMPORT_SIZE : SD_IMPORT_SIZE;
        return new VeMSize(limit.width, limit.height);
    }

    /**
     * The stream size of an imported video: the original size fitted within the limit in the
     * original's orientation and aligned to 16. A video already inside the limit keeps its size
     * unless bScaleUp is set. Without an original size the limit is used.
     */
    public static VeMSize calcStreamSize4ImportVideo(VeMSize limitSize, VeMSize originalSize, boolean bScaleUp) {
        if (originalSize == null || originalSize.width <= 0 || originalSize.height <= 0) {
            return new VeMSize(limitSize.width, limitSize.height);
        }
        int limitLong = Math.max(limitSize.width, limitSize.height);
        int limitShort = Math.min(limitSize.width, limitSize.height);
        int originalLong = Math.max(originalSize.width, originalSize.height);
        int originalShort = Math.min(originalSize.width, originalSize.height);
        if (!bScaleUp && originalLong <= limitLong && originalShort <= limitShort) {
            return new VeMSize(originalSize.width, originalSize.height);
        }
        return SdkUtil.getOrientedFitSize(originalSize, new VeMSize(limitLong, limitShort));
    }
}
