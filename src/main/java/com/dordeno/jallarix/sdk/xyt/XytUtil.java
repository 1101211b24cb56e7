package com.dordeno.jallarix.sdk.xyt;

import java.io.File;
import java.util.Locale;

import jallarix.engine.base.QStyle;
import jallarix.utils.QSize;

/**
 * Reads what the editor keeps of a template (.xyt) file. A template is named after its id, e.g.
 * 0x4B00000000000008.xyt; the engine gives its export size.
 */
public class XytUtil {

    /** What a template file tells about itself. */
    public static class EngineStyleInfo {
        public String extraInfo;
        public int templateType;
        public long ttidLong;
        public String title;
        public int catagoryID;
        public int version;
        public int layoutFlag;
        public int streamWidth;
        public int streamHeight;
        public boolean needDownload;
        public int configureCount;
    }

    /** Null when the file's name is no template id or the engine cannot open it. */
    public static EngineStyleInfo getXytExtInfo(String filePath) {
        if (filePath == null) {
            return null;
        }
        String name = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
        int dot = name.toLowerCase(Locale.US).lastIndexOf(".xyt");
        if (dot <= 2 || !name.toLowerCase(Locale.US).startsWith("0x")) {
            return null;
        }
        long ttid;
        try {
            ttid = Long.parseUnsignedLong(name.substring(2, dot), 16);
        } catch (NumberFormatException e) {
            return null;
        }
        QStyle style = new QStyle();
        try {
            if (style.create(filePath, null, 1) != 0) {
                return null;
            }
            QSize size = new QSize();
            EngineStyleInfo info = new EngineStyleInfo();
            info.ttidLong = ttid;
            info.title = name.substring(0, dot);
            if (style.getThemeExportSize(size) == 0) {
                info.streamWidth = size.mWidth;
                info.streamHeight = size.mHeight;
            }
            QStyle.QSlideShowSceCfgInfo scenes = style.getSlideShowSceCfgInfo();
            info.configureCount = scenes == null ? 0 : scenes.sceneCount;
            return info;
        } finally {
            style.destroy();
        }
    }
}
