/*
 * Turns a width and height into an aspect ratio snapped to common presets, and picks output sizes
 * for a ratio. Larger dimensions are used when ResolutionSupport reports HD support.
 */
package com.dordeno.jallarix.sdk.utils;

public class AspectRatioUtil {

    public static float snapAspectRatio(VeMSize archor) {
        if (archor == null) {
            return -1;
        }
        // The checks run in order and the first match wins, so a ratio near two presets gets the
        // earlier one: 0.775 is within 0.04 of both 0.75 and 0.8, and becomes 0.75. Example:
        // 1000x1330 gives 0.7519, which snaps to 0.75. A ratio outside every window is returned
        // unsnapped.
        float ratio = archor.width * 1.0f / archor.height;
        if (SdkUtil.isApproximatelyEqual(ratio, 1, 0.04f)) {
            ratio = 1;
        } else if (SdkUtil.isApproximatelyEqual(ratio, 3 / 4f, 0.04f)) {
            // 3:4
            ratio = 0.75f;
        } else if (SdkUtil.isApproximatelyEqual(ratio, 4 / 3f, 0.04f)) {
            // 4:3
            ratio = 1.3333334f;
        } else if (SdkUtil.isApproximatelyEqual(ratio, 4 / 5f, 0.04f)) {
            // 4:5
            ratio = 0.8f;
        } else if (SdkUtil.isApproximatelyEqual(ratio, 16 / 9f, 0.04f)) {
            // 16:9
            ratio = 1.7777778f;
        } else if (SdkUtil.isApproximatelyEqual(ratio, 9 / 16f, 0.04f)) {
            // 9:16
            ratio = 0.5625f;
        } else if (SdkUtil.isApproximatelyEqual(ratio, 2f, 0.04f)) {
            // 2:1
            ratio = 2f;
        } else if (SdkUtil.isApproximatelyEqual(ratio, 2.35f, 0.04f)) {
            // 2.35:1
            ratio = 2.35f;
        }
        return ratio;
    }

    public static VeMSize getSizeForRatio(float ratio) {
        float absRatio = Math.abs(ratio);
        VeMSize size = null;
        // A ratio of at most 1 fixes the width and derives the height. Example: 0.5625 with HD
        // gives 720 x 1280. A negative ratio is treated by its absolute value.
        if (absRatio <= 1) {
            //portrait
            int w, h;
            if (ResolutionSupport.isHdSupported()) {
                w = 720;
            } else {
                w = 480;
            }
            h = (int) (w / absRatio);
            size = new VeMSize(w, h);
        } else {
            //landscape
            int w, h;
            if (ResolutionSupport.isHdSupported()) {
                h = 720;
            } else {
                h = 480;
            }
            w = (int) (absRatio * h);
            size = new VeMSize(w, h);
        }

        return size;
    }

    /**
     * The default is a square, 1920 per side with HD and 1080 without, independent of any ratio.
     */
    public static VeMSize getDefaultSize() {
        //1:1
        VeMSize size = null;
        int w;
        int h;
        if (ResolutionSupport.isHdSupported()) {
            w = 1920;
            h = 1920;
        } else {
            w = 1080;
            h = 1080;
        }
        size = new VeMSize(w, h);
        return size;
    }
}
