/*
 * Stand-in for the native video engine's Java API (jallarix.engine.base): describes a file about to
 * be imported, for QUtils.IsNeedTranscode.
 */
package jallarix.engine.base;

public class QVideoImportParam {
    public String filePath;
    public boolean isImageFile;
    public boolean cacheIFrameInfo;

    public QVideoImportParam() {
    }

    public QVideoImportParam(String filePath, boolean isImageFile) {
        this.filePath = filePath;
        this.isImageFile = isImageFile;
    }
}
