package com.elnerex.mobile.component.sharedpref;

public interface SizeListener {
    /**
     * 获取文件大小回调接口
     *
     * @param fileName 文件名
     * @param size     KB单位
     */
    void onFileSize(String fileName, long size);
}
