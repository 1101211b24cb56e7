/*
 * The first call to isHdSupported scans the regular codecs for an H.264 encoder that accepts 1280
 * x 720, and the answer is cached for the life of the process. The method is synchronized, so
 * concurrent first calls scan only once.
 */
package com.dordeno.jallarix.sdk.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * Whether the device can encode HD (1280 x 720) H.264 video, asked once of the platform's codec
 * list.
 */
public class ResolutionSupport {

    /**
     * null means the codecs have not been asked yet; once set, the value is never cleared.
     */
    private static Boolean hdSupported;

    public static synchronized boolean isHdSupported() {
        if (hdSupported == null) {
            hdSupported = hasEncoderFor(1280, 720);
        }
        return hdSupported;
    }

    private static boolean hasEncoderFor(int width, int height) {
        try {
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            for (MediaCodecInfo info : infos) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (!MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                        continue;
                    }
                    MediaCodecInfo.VideoCapabilities caps =
                            info.getCapabilitiesForType(type).getVideoCapabilities();
                    // The swapped size is tried as well, so an encoder that only takes 720 x 1280
                    // still counts.
                    if (caps != null && (caps.isSizeSupported(width, height)
                            || caps.isSizeSupported(height, width))) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            // no codec list: HD is not assumed
        }
        return false;
    }
}
