/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos, the fork this app uses): the length and
 * picture size of a video file, read with MediaMetadataRetriever, or from the file's MP4 header
 * when the retriever gives nothing.
 */
package com.huantansheng.easyphotos.utils.video;

import android.media.MediaMetadataRetriever;
import android.util.Size;

import com.google.android.exoplayer2.Mp4Header;

import java.io.FileInputStream;

public final class VideoUtils {

    private VideoUtils() {
    }

    /** Length in milliseconds; 0 when it cannot be read. */
    public static long getDuration(String path) {
        long[] info = read(path);
        return Math.max(info[0], 0);
    }

    /** Picture size as shown (width and height swapped for a 90/270 degree rotation). */
    public static Size getSize(String path) {
        long[] info = read(path);
        int width = (int) info[1];
        int height = (int) info[2];
        if (info[3] == 90 || info[3] == 270) {
            return new Size(height, width);
        }
        return new Size(width, height);
    }

    /** {duration ms or -1, width, height, rotation}. */
    private static long[] read(String path) {
        long[] info = {-1, 0, 0, 0};
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), -1);
            info[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            info[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
            info[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
        } catch (RuntimeException ignored) {
            // unreadable for the retriever; the header is tried below
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (info[0] < 0 || info[1] == 0) {
            try {
                Mp4Header header = Mp4Header.read(new FileInputStream(path));
                if (info[0] < 0) {
                    info[0] = header.durationMs;
                }
                if (info[1] == 0) {
                    info[1] = header.width;
                    info[2] = header.height;
                    info[3] = header.rotation;
                }
            } catch (Exception ignored) {
                // not a readable MP4 file
            }
        }
        return info;
    }

    private static long parse(String value, long fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
