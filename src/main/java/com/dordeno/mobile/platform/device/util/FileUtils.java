/*
 * Reads a whole file into a UTF-8 string and writes a string out as UTF-8; the two static methods
 * share no state.
 */
package com.dordeno.mobile.platform.device.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Whole-file text reads and writes (UTF-8).
 */
public class FileUtils {

    public static String readFile(String filePath) throws IOException {
        File file = new File(filePath);
        // The buffer size is fixed from the file length taken before opening.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                // One read may return fewer bytes than asked, so the loop resumes at offset read
                // until full or until -1 signals end.
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Creates the parent folders when needed and replaces any earlier content.
     */
    public static void writeFile(String filePath, String content) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, which replaces earlier content.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
