package com.dordeno.mobile.component.utils;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dordeno.jallarix.common.LogUtilsV2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Caches assets into files, skipping the write when the cached file already looks identical.
 */
public class AssetFileUtils {
    /**
     * Treats the asset and the cached file as equal when their lengths match and their first 128
     * bytes match; later bytes are not compared. The reads advance the asset stream, so the caller
     * must rewind it before copying.
     */
    private static boolean isSameContent(InputStream assetInputStream, File cacheFile) {
        long assetLegth;
        long dataLenth;
        try {
            assetLegth = assetInputStream.available();
            dataLenth = cacheFile.length();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtilsV2.e(">>>>>>>>>>>>>>>> " + e.getMessage());
            return false;
        }
        // The asset's available() is taken as its full length, so a length mismatch settles the
        // answer without reading any bytes.
        if (assetLegth != dataLenth) {
            return false;
        }
        byte[] a0 = new byte[128];
        byte[] b0 = new byte[128];
        FileInputStream b = null;
        try {
            FileInputStream temp = new FileInputStream(cacheFile);
            b = temp;
            long rb = temp.read(b0);
            long assetData = assetInputStream.read(a0);
            // Both single reads must return the same count before any bytes are compared, e.g. 128
            // and 128.
            if (assetData == rb) {
                for (int i = 0; i < assetData; i++) {
                    if (b0[i] != a0[i]) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (b != null) {
                try {
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * True only if the asset can be opened; any exception, including a missing asset, yields
     * false.
     */
    public static boolean assetExists(AssetManager assets, String strFile) {
        boolean bExists = false;
        if (assets == null || TextUtils.isEmpty(strFile)) {
            return false;
        }
        InputStream is = null;
        try {
            is = assets.open(strFile);
            if (is != null) {
                bExists = true;
            }
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bExists;
    }

    /**
     * Returns true only when bytes were written. False covers bad arguments, a cached file that
     * already matches, and any open or write failure, so callers cannot tell "up to date" from
     * "failed".
     */
    public static boolean copyAsset(String strAssetFilePath,
                                    String strDestFilePath, AssetManager assetManager) {
        // filter null and empty
        if (assetManager == null || TextUtils.isEmpty(strAssetFilePath) || TextUtils.isEmpty(strDestFilePath)) {
            return false;
        }
        String strDestFolder = FileUtils.getParentDirectory(strDestFilePath);
        File folder = new File(strDestFolder);
        // Also covers a plain file sitting where the parent folder should be.
        if (!folder.exists() || !folder.isDirectory()) {
            FileUtils.createDirectory(strDestFolder);
        }

        InputStream inputAsset = null;
        InputStream bufferInputStream = null;
        try {
            inputAsset = assetManager.open(strAssetFilePath);
            if (inputAsset.markSupported()) {
                bufferInputStream = inputAsset;
            } else {
                bufferInputStream = new BufferedInputStream(inputAsset, 16 * 1024);
                // for comparing
                bufferInputStream.mark(1024);
            }
            boolean bNeedCopy = true;
            File cacheFile = new File(strDestFilePath);
            if (cacheFile.exists() &&
                    isSameContent(bufferInputStream, cacheFile)) {
                bNeedCopy = false;
            }
            if (!bNeedCopy) {
                return false;
            }
            OutputStream outputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            // Rewinds past the comparison read so the copy begins at the asset's first byte.
            bufferInputStream.reset();
            try {
                outputStream = new FileOutputStream(strDestFilePath);
                final byte[] buffer = new byte[2048];
                bufferedOutputStream = new BufferedOutputStream(outputStream, buffer.length);
                int count = 0;
                while ((count = bufferInputStream.read(buffer)) != -1) {
                    bufferedOutputStream.write(buffer, 0, count);
                }
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    } catch (Throwable e) {
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (Throwable e) {
                    }
                }
            }
        } catch (Exception e) {
            // Android will throw java.io.IOException if the file doesn't exist in asset resources
        } finally {
            // The wrapper is closed only when one was created; when the asset stream supports
            // mark, both names refer to the same object.
            if (bufferInputStream != null && bufferInputStream != inputAsset) {
                try {
                    bufferInputStream.close();
                } catch (Throwable e) {
                }
            }
            if (inputAsset != null) {
                try {
                    inputAsset.close();
                } catch (Throwable e) {
                }
            }
        }
        return false;
    }
}
