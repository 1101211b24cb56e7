/*
 * Carries a download's progress (bytes downloaded, total bytes, finished flag) and moves it
 * between Android components as a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.dordeno.jallarix.plugin.downloader.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadStatus implements Parcelable {
    //已下载字节
    private long downloadedBytes;
    //总大小
    private long totalBytes;
    //下载完成标志
    public boolean finished = false;


    /**
     * Reads in the order writeToParcel writes: the finished byte, then the downloaded count, then
     * the total. Reordering only one side shifts every value.
     */
    protected DownloadStatus(Parcel in) {
        finished = in.readByte() != 0;
        downloadedBytes = in.readLong();
        totalBytes = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the boolean as a byte, 1 or 0. On reading, any nonzero byte counts as true.
        dest.writeByte(finished ? (byte) 1 : (byte) 0);
        dest.writeLong(downloadedBytes);
        dest.writeLong(totalBytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadStatus> CREATOR = new Creator<DownloadStatus>() {
        @Override
        public DownloadStatus createFromParcel(Parcel in) {
            return new DownloadStatus(in);
        }

        @Override
        public DownloadStatus[] newArray(int size) {
            return new DownloadStatus[size];
        }
    };

    /**
     * Leaves both byte counts at 0 and finished false.
     */
    public DownloadStatus() {
    }

}
