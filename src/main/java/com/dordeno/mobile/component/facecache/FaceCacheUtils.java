/*
 * Static facade that forwards each call to the FaceScanner singleton, so callers never hold a
 * scanner themselves. init hands over the context and the FaceProvider. The check methods scan
 * lists or arrays of paths and report through a ScanListener, detectFaces returns the face images
 * found, and clear releases the scanner.
 */
package com.dordeno.mobile.component.facecache;

import android.content.Context;

import com.dordeno.mobile.component.facecache.impl.FaceScanner;

import java.util.List;

/**
 * Title: FaceCacheUtils
 */
public class FaceCacheUtils {

    public static void init(Context context, FaceProvider faceProvider) {
        FaceScanner.getInstance().init(context, faceProvider);
    }

    public static boolean checkPictureArray(String[] arr, boolean force, FaceScanner.ScanListener listener) {
        return FaceScanner.getInstance().checkPictureArray(arr, force, listener);
    }

    public static boolean checkPictures(List<String> list, boolean force, FaceScanner.ScanListener listener) {
        return FaceScanner.getInstance().checkPictures(list, force, listener);
    }

    public static FaceList detectFaces(String[] faces) {
        return FaceScanner.getInstance().detectFaces(faces);
    }

    public static String getFaceData(String key) {
        return FaceScanner.getInstance().getFaceData(key);
    }

    public static void clear() {
        FaceScanner.getInstance().clear();
    }

}
