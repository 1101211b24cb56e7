/*
 * Runnable that walks a directory tree for .xyt files that TemplateApi does not already have info
 * for. It collects their absolute paths, then passes the whole list to TemplateApi.installBatch
 * with the caller's callback. The install request is made once, after the full scan.
 */
package com.dordeno.mobile.component.template.scan;

import com.dordeno.mobile.component.template.InstallCallback;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.XytManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileScanner implements Runnable {

    private List<String> xytPaths = new ArrayList<>();
    private String rootDir;
    private InstallCallback callback;

    public FileScanner(String rootDir, InstallCallback callback) {
        this.rootDir = rootDir;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!rootDir.endsWith(File.separator)) {
            rootDir += File.separator;
        }
        XytManager.log("Scan Root=" + rootDir);
        scanDir(rootDir);
        XytManager.log("Scan Root=" + rootDir + ",size=" + xytPaths.size());
        // install xyt.
        TemplateApi.installBatch(xytPaths, callback);
    }

    private void scanDir(String dirPath) {
        XytManager.log("Scan dirPath=" + dirPath);
        File dirFile = new File(dirPath);
        if (dirFile.exists() && dirFile.isDirectory()) {
            //目录中的子目录/文件
            File[] files = dirFile.listFiles();
            // listFiles returns null on an I/O error or when access is denied, and that directory
            // is then skipped.
            if (files == null) {
                return;
            }
            for (File file : files) {
                // A .xyt file that TemplateApi already knows falls through to the directory check
                // and, not being a directory, is skipped. Other subdirectories are scanned
                // recursively, depth-first.
                if (isXytFile(file) && !isCached(file.getAbsolutePath())) {
                    // Check if .xyt is cached.
                    xytPaths.add(file.getAbsolutePath());
                } else if (file.isDirectory()) {
                    scanDir(file.getAbsolutePath());
                }
            }
        }
    }

    private boolean isCached(String xytFilePath) {
        return TemplateApi.getInfoByPath(xytFilePath) != null;
    }

    private boolean isXytFile(File file) {
        return file.exists() && file.getName().endsWith(".xyt");
    }
}
