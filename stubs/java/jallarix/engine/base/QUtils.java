/*
 * Stand-in for the native video engine's Java API (jallarix.engine.base.QUtils): static helpers on
 * media files and storyboards. File values come from MediaFileProbe.
 */
package jallarix.engine.base;

import jallarix.engine.QEngine;
import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

public final class QUtils {

    /** The size and encoder a file is brought to on import. */
    public static class QVideoImportFormat {
        public int mVideoFormat;
        public int mWidth;
        public int mHeight;
    }

    /** Video format id of H.264, the only encoder this stand-in names. */
    public static final int VIDEO_FORMAT_H264 = 2;
    /** Import format codes filled in by IsNeedTranscode. */
    public static final int IMPORT_FORMAT_AS_IS = 0;
    public static final int IMPORT_FORMAT_720P = 1;
    public static final int IMPORT_FORMAT_1080P = 2;
    /** Frame rate assumed for a clip whose file does not tell it. */
    public static final int DEFAULT_FPS = 30;

    private QUtils() {
    }

    /** Null when the file cannot be read. */
    public static QVideoInfo getVideoInfo(QEngine engine, String filePath) {
        return MediaFileProbe.probe(filePath);
    }

    /**
     * The highest frame rate among the storyboard's clips (DEFAULT_FPS for a clip that does not
     * tell), capped at maxFps when maxFps is positive.
     */
    public static int calStoryboardFps(QStoryboard storyboard, int maxFps) {
        int fps = 0;
        if (storyboard != null) {
            for (int i = 0; i < storyboard.getClipCount(); i++) {
                QClip clip = storyboard.getClip(i);
                QVideoInfo info = (QVideoInfo) clip.getProperty(QClip.PROP_VIDEO_INFO);
                int clipFps = info != null ? info.get(QVideoInfo.FRAME_RATE) : 0;
                fps = Math.max(fps, clipFps > 0 ? clipFps : DEFAULT_FPS);
            }
        }
        if (fps == 0) {
            fps = DEFAULT_FPS;
        }
        return maxFps > 0 ? Math.min(fps, maxFps) : fps;
    }

    /**
     * A video larger than 1080p needs transcoding down to 1080p; everything else is imported as
     * is. outFormat[0] receives the IMPORT_FORMAT_* code.
     */
    public static boolean IsNeedTranscode(QEngine engine, QVideoImportParam param, int[] outFormat) {
        int code = IMPORT_FORMAT_AS_IS;
        if (param != null && !param.isImageFile) {
            QVideoInfo info = MediaFileProbe.probe(param.filePath);
            if (info != null) {
                int longEdge = Math.max(info.get(QVideoInfo.WIDTH), info.get(QVideoInfo.HEIGHT));
                int shortEdge = Math.min(info.get(QVideoInfo.WIDTH), info.get(QVideoInfo.HEIGHT));
                if (longEdge > 1920 || shortEdge > 1080) {
                    code = IMPORT_FORMAT_1080P;
                }
            }
        }
        if (outFormat != null && outFormat.length > 0) {
            outFormat[0] = code;
        }
        return code != IMPORT_FORMAT_AS_IS;
    }

    /** Null for IMPORT_FORMAT_AS_IS or an unknown code. */
    public static QVideoImportFormat TransformVImportFormat(int importFormat) {
        QVideoImportFormat format = new QVideoImportFormat();
        format.mVideoFormat = VIDEO_FORMAT_H264;
        if (importFormat == IMPORT_FORMAT_720P) {
            format.mWidth = 1280;
            format.mHeight = 720;
        } else if (importFormat == IMPORT_FORMAT_1080P) {
            format.mWidth = 1920;
            format.mHeight = 1080;
        } else {
            return null;
        }
        return format;
    }
}
