/*
 * Static file helpers: cutting a string before its last separator, deleting a regular file, and
 * extracting a zip archive into a folder while returning the list of files written.
 */
package com.dordeno.mobile.component.template.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Returns the text before the last separator, or an empty string when str is empty or lacks
     * it: "/a/b/c.xyt" with "/" gives "/a/b", and "c.xyt" gives "".
     */
    public static String substringBeforeLast(String str, String separator) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int pos = str.lastIndexOf(separator);
        if (pos == -1) {
            return "";
        }
        return str.substring(0, pos);
    }

    /**
     * Returns false for an empty path, a directory or a missing file; for a regular file it
     * returns true once delete has been called.
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.isFile()) {
            try {
                file.delete();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns null when the archive cannot be opened; other I/O errors propagate to the caller.
     */
    public static ArrayList<String> unzip(String zipPath, String destFolder) throws Exception {
        FileInputStream fis;
        try {
            fis = new FileInputStream(zipPath);
        } catch (Exception e) {
            return null;
        }
        ZipInputStream zipinputstream = new ZipInputStream(fis);
        ArrayList<String> fileList = new ArrayList<>();
        // The canonical destination ends with a separator, so the prefix test below rejects a
        // sibling such as /out2 when extracting to /out.
        String canonicalDest = new File(destFolder).getCanonicalPath();
        if (!canonicalDest.endsWith(File.separator)) {
            canonicalDest += File.separator;
        }
        ZipEntry zipEntry;
        try {
            while ((zipEntry = zipinputstream.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // Directory entry names end with '/', which is cut off before the folder is
                    // created.
                    String folder = fileName.substring(0, fileName.length() - 1);
                    new File(destFolder + File.separator + folder).mkdirs();
                } else {
                    String filePath = destFolder.endsWith(File.separator) ? destFolder + fileName : (destFolder + File.separator + fileName);
                    File file = new File(filePath);
                    // Skip entries whose name would place them outside the destination folder.
                    if (!file.getCanonicalPath().startsWith(canonicalDest)) {
                        continue;
                    }
                    // Parent folders are created here because an entry's directories may have no
                    // entries of their own in the archive.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[1024 * 8];
                        int length;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        while ((length = zipinputstream.read(buf)) != -1) {
                            fos.write(buf, 0, length);
                            fos.flush();
                        }
                    } finally {
                        fos.close();
                    }
                    fileList.add(filePath);
                }
            }
        } finally {
            zipinputstream.close();
        }
        try {
            fis.close();
        } catch (Exception e) {
        }
        return fileList;
    }
}
