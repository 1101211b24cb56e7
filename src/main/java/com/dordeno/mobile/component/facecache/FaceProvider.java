/*
 * Callback for the face cache that tells whether a path holds a face and returns its key-point
 * data; the media type defaults to IMAGE.
 */
package com.dordeno.mobile.component.facecache;

/**
 * Title: FaceProvider
 */
public interface FaceProvider {

    /**
     * 是否是包含人脸的图片
     */
    boolean isFacePicture(String path);

    /**
     * 获取包含人脸的图片缓存信息，即人脸关键点数据信息
     */
    String getFaceData(String path);

    default MediaType getDefaultType(){
        return MediaType.IMAGE;
    }
}
