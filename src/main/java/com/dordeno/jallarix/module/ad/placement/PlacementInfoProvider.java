/*
 * Maps a numeric placement id, plus a count argument for ids 16 and 17, to an AdPlacementInfo. The
 * info holds the real placement string from ExtraInfoLookup and, in some cases, a Bundle of pixel
 * sizes. Sized cases scale a reference image to 90% of the screen width while keeping its aspect
 * ratio, using ScreenUtil's metrics. Ids with no case yield info with a null placement string and
 * no bundle.
 */
package com.dordeno.jallarix.module.ad.placement;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.dordeno.jallarix.ads.PlacementIdProvider;
import com.dordeno.jallarix.ads.entity.AdPlacementInfo;
import com.dordeno.jallarix.module.ad.adsupport.ScreenUtil;

/**
 * 管理广告位信息、广告大小等配置
 */

public class PlacementInfoProvider implements PlacementIdProvider {
    @Override
    public AdPlacementInfo getPlacementInfo(int adPlacementId, int printShowScreenCount) {
        String adPlacementIdReal = null;
        Bundle bundle = null;

        switch (adPlacementId) {
            case 19:
                adPlacementIdReal = ExtraInfoLookup.lookup("XYPAN_REWARD_VIDEO");
                break;
            case 16:
                // Id 16 uses the dialog key only when the count is 0. Any other count, including a
                // negative one, picks the interstitial key with a 600x900 reference size.
                if (printShowScreenCount == 0) {
                    adPlacementIdReal = ExtraInfoLookup.lookup("XYPAN_EXIT_DIALOG");
                } else {
                    adPlacementIdReal = ExtraInfoLookup.lookup("XYPAN_HOME_EXIT_INSERSTIITIAL");
                    bundle = buildSizeBundle(600, 900);
                }
                break;
            case 17:
                // Id 17 reverses this: only a count of exactly 2 picks the sized interstitial key,
                // with a 900x900 reference.
                if (printShowScreenCount == 2) {
                    adPlacementIdReal = ExtraInfoLookup.lookup("XYPAN_SAVE_DRAFT_INTERSTITIAL");
                    bundle = buildSizeBundle(900, 900);
                } else {
                    adPlacementIdReal = ExtraInfoLookup.lookup("XYPAN_SAVE_DRAFT_DIALOG");
                }
                break;
            case 12:
                adPlacementIdReal = ExtraInfoLookup.lookup("XYPAN_RESULT_PAGE");
                break;
            case 13:
                adPlacementIdReal = ExtraInfoLookup.lookup("XYPAN_HOME_RECOMMEND");
                break;
            case 21:
                adPlacementIdReal = ExtraInfoLookup.lookup("XYPAN_GALLERY_BANNER");
                break;
            case 30: {
                adPlacementIdReal = ExtraInfoLookup.lookup("XYPAN_BACK_HOME");
                bundle = buildSizeBundle(600, 900);
                break;
            }
            case 32:
                adPlacementIdReal = ExtraInfoLookup.lookup("XYPAN_HOME_STUDIO");
                break;
            case 44:
                adPlacementIdReal = ExtraInfoLookup.lookup("XYPAN_CHINA_OPEN_SPLASH");
                // Only a fixed height of 1600 is set here, with no width and no screen scaling.
                bundle = new Bundle();
                bundle.putInt("XYPAN_height", 1600);
                break;
        }

        // A null bundle selects the one-argument constructor.
        if (bundle != null) {
            return new AdPlacementInfo(adPlacementIdReal, bundle);
        }
        return new AdPlacementInfo(adPlacementIdReal);
    }

    private Bundle buildSizeBundle(int imageWidth, int imageHeight) {
        PlacementSize placementSize = computeScaledSize(imageWidth, imageHeight);
        Bundle bundle = new Bundle();
        bundle.putInt("XYPAN_width", placementSize.width);
        bundle.putInt("XYPAN_height", placementSize.height);
        return bundle;
    }

    private PlacementSize computeScaledSize(int imageWidth, int imageHeight) {
        DisplayMetrics displayMetrics = ScreenUtil.getDisplayMetrics2();
        int width = imageWidth;
        int height = imageHeight;
        // Reference sizes of zero or less skip scaling and come back unchanged, which also keeps
        // the division below from dividing by zero. For example, widthPixels 1080 with a 600x900
        // reference gives width 972 and height 900*972/600 = 1458.
        if (displayMetrics != null && imageWidth > 0 && imageHeight > 0) {
            // Multiplying before dividing keeps integer precision; each division truncates.
            width = displayMetrics.widthPixels * 9 / 10;
            height = imageHeight * width / imageWidth;
        }
        return new PlacementSize(width, height);
    }


    class PlacementSize {
        int height;
        int width;

        PlacementSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
