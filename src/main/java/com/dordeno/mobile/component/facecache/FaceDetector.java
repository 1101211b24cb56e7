package com.dordeno.mobile.component.facecache;

import android.content.Context;

import com.dordeno.mobile.component.facecache.impl.FaceScanner;

import java.util.List;

/**
 * Title: FaceDetector
 * <p>
 * Description:人脸检测器
 */
public interface FaceDetector {

    /**
     * 初始化检测器
     */
    void init(Context context, FaceProvider faceProvider);

    /**
     * 检查图片是否包含人脸
     *
     * @param force 强制刷新
     */
    boolean checkPictures(List<String> list, boolean force, FaceScanner.ScanListener listener);

    /**
     * 检查图片是否包含人脸
     *
     * @param force 强制刷新
     */
    boolean checkPictureArray(String[] arr, boolean force, FaceScanner.ScanListener listener);

    /**
     * 从图片列表中筛选含有人脸的图片
     *
     * @param faces 原始图片
     * @return 含有人脸的图片列表
     */
    FaceList detectFaces(String[] faces);

    /**
     * 获取人脸关键点数据
     */
    String getFaceData(String path);

    /**
     * 当前不再使用，释放资源
     */
    void clear();
}
