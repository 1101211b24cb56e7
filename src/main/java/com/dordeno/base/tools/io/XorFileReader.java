/*
 * Does the same bounded read as the plain text reader, but XORs every chunk byte by byte with 9
 * before keeping it. XORing twice with the same value gives back the original byte, so this
 * reverses a file that was written with that XOR. Any failure yields null: a missing file, a bad
 * charset name, an error from the XOR step, or output over 2 MiB. Both streams are closed in the
 * finally block.
 */
package com.dordeno.base.tools.io;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class XorFileReader {

    /**
     * 获取里面的文本（逐字节异或还原）
     */
    static String readText(File file, String encoding) {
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
                // xorBytes changes the whole 4 KiB buffer in place, not only the first len bytes.
                // Only the first len bytes are copied out, and the next read overwrites them, so
                // stale bytes past len never reach the output.
                byteArrayOutputStream.write(xorBytes(buffer, (byte) 9), 0, len);
                //最大2M，超过配置，肯定是大文件，不是字符串
                if (byteArrayOutputStream.size() > 2 * 1024 * 1024) {
                    Log.e("IoUtils", "File too large, maybe not a string. " + file.getAbsolutePath());
                    return null;
                }
            }
            txt = byteArrayOutputStream.toString(encoding);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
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

    /**
     * 对数组原地逐字节异或
     */
    private static byte[] xorBytes(byte[] src, byte digit) throws Exception {
        // No copy is made, so the caller's array is changed and then returned. Example: 0x41 ^
        // 0x09 = 0x48, and 0x48 ^ 0x09 = 0x41 again.
        byte[] bytes = src;
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ digit);
        }
        return bytes;
    }
}
