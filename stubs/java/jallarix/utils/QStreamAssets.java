/*
 * Stand-in for the native video engine's Java API (jallarix.utils.QStreamAssets): lets the engine
 * read "assets_android://..." paths from the app's AssetManager. native_Init is plain Java here.
 */
package jallarix.utils;

import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class QStreamAssets {
    public static AssetManager mAssetManager;
    private static String assetScheme;

    private QStreamAssets() {
    }

    /** Registers the scheme prefix that marks an asset path and the manager that opens it. */
    public static int native_Init(String scheme, AssetManager assetManager) {
        assetScheme = scheme;
        mAssetManager = assetManager;
        return 0;
    }

    /** Opens an asset when the path starts with the registered scheme, else a plain file. */
    public static InputStream open(String path) throws IOException {
        String scheme = assetScheme;
        if (scheme != null && path.startsWith(scheme)) {
            if (mAssetManager == null) {
                throw new IOException("no AssetManager for " + path);
            }
            return mAssetManager.open(path.substring(scheme.length()));
        }
        return new FileInputStream(path);
    }
}
