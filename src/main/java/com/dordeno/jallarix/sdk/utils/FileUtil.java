package com.dordeno.jallarix.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the editor.
 */
public class FileUtil {

    /**
     * Writes the picture at src as a JPEG at dst, halving its size until it decodes, and returns
     * dst. isPng keeps it as a PNG instead. Throws when src cannot be read or dst written.
     */
    public static String compressFile(String src, String dst, boolean isPng) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Pictures larger than 4096 px on a side are read at a power-of-two fraction of their size.
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 4096) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            throw new IOException("cannot read " + src);
        }
        File out = new File(dst);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, stream)) {
                throw new IOException("cannot write " + dst);
            }
        } finally {
            bitmap.recycle();
        }
        return dst;
    }

    /** Copies src to dst; returns dst, or null when it could not be copied. */
    public static String copyFile(String src, String dst) {
        File out = new File(dst);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try {
            java.nio.file.Files.copy(new File(src).toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return dst;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
