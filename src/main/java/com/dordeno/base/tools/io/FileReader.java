/*
 * Reads a whole file into memory in 4 KiB chunks and decodes it with the given charset name. It
 * returns null instead of throwing when the file is null, cannot be opened or read, cannot be
 * decoded, or grows past 2 MiB, and the finally block closes both streams on every exit, including
 * the early size-limit return.
 */
package com.dordeno.base.tools.io;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class FileReader {
    /**
     * 获取里面的文本
     */
    static String readText(File file, String encoding) {
        // A null file is rejected before any stream is opened, so the finally block has nothing to
        // close.
        if (null == file) {
            return null;
        }
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        int bufferSize = 1024 * 4;
        byte[] buffer = new byte[bufferSize];
        String txt = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream(bufferSize);
            fileInputStream = new FileInputStream(file);
            int len;
            for (; ; ) {
                len = fileInputStream.read(buffer);
                if (len == -1) {
                    break;
                }
                // The limit is checked after each append, so exactly 2,097,152 bytes are still
                // accepted; one byte more returns null, whatever the rest of the file holds.
                byteArrayOutputStream.write(buffer, 0, len);
                //最大2M，超过配置，肯定是大文件，不是字符串
                if (byteArrayOutputStream.size() > 2 * 1024 * 1024) {
                    Log.e("IoUtils", "File too large, maybe not a string. " + file.getAbsolutePath());
                    return null;
                }
            }
            // An unknown charset name raises UnsupportedEncodingException, which is an
            // IOException, so it lands in the catch and null is returned.
            txt = byteArrayOutputStream.toString(encoding);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return txt;
    }

}
