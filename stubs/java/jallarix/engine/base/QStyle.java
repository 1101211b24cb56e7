/*
 * Stand-in for the native video engine's Java API (jallarix.engine.base.QStyle): opens a template
 * (theme) file and reads its settings. For this stand-in a template file is text of key=value lines
 * (java.util.Properties): "exportWidth" and "exportHeight" give the theme's export size,
 * "sceneCount" the number of slide-show scenes. Paths starting with the asset scheme registered in
 * QStreamAssets are read from the app's assets.
 */
package jallarix.engine.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import jallarix.utils.QSize;
import jallarix.utils.QStreamAssets;

public class QStyle {
    public static final String KEY_EXPORT_WIDTH = "exportWidth";
    public static final String KEY_EXPORT_HEIGHT = "exportHeight";
    public static final String KEY_SCENE_COUNT = "sceneCount";

    /** Error codes of this stand-in. */
    public static final int ERR_OPEN_FAILED = 0x00A00001;
    public static final int ERR_NOT_CREATED = 0x00A00002;
    public static final int ERR_NO_EXPORT_SIZE = 0x00A00003;

    /** The slide-show scene settings of a theme. */
    public static class QSlideShowSceCfgInfo {
        public int sceneCount;
    }

    private Properties settings;

    /** 0 when the file opens and reads; ERR_OPEN_FAILED otherwise. */
    public int create(String templatePath, Locale locale, int flags) {
        settings = null;
        if (templatePath == null) {
            return ERR_OPEN_FAILED;
        }
        try (InputStream in = QStreamAssets.open(templatePath)) {
            Properties read = new Properties();
            read.load(in);
            settings = read;
            return 0;
        } catch (IOException | IllegalArgumentException e) {
            return ERR_OPEN_FAILED;
        }
    }

    /** Fills size and returns 0 when the template names an export size; leaves size as it was otherwise. */
    public int getThemeExportSize(QSize size) {
        if (settings == null) {
            return ERR_NOT_CREATED;
        }
        int width = intSetting(KEY_EXPORT_WIDTH);
        int height = intSetting(KEY_EXPORT_HEIGHT);
        if (width <= 0 || height <= 0) {
            return ERR_NO_EXPORT_SIZE;
        }
        size.mWidth = width;
        size.mHeight = height;
        return 0;
    }

    /** Null before a successful create. */
    public QSlideShowSceCfgInfo getSlideShowSceCfgInfo() {
        if (settings == null) {
            return null;
        }
        QSlideShowSceCfgInfo info = new QSlideShowSceCfgInfo();
        info.sceneCount = Math.max(0, intSetting(KEY_SCENE_COUNT));
        return info;
    }

    public int destroy() {
        settings = null;
        return 0;
    }

    private int intSetting(String key) {
        try {
            return Integer.parseInt(settings.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
