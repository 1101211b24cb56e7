/*
 * Supplies a fixed table of placement ids for the XYPAN network: load fills the values map
 * inherited from ExtraInfoBase with one string per position key.
 */
package com.dordeno.jallarix.module.ad.placement;

/**
 * The built-in placement ids of the XYPAN ad network, one per app position key.
 */
class DefaultExtraInfo extends ExtraInfoBase {

    @Override
    protected void load() {
        // Keys begin with XYPAN_ and name an app position; the value beside each key is the
        // placement id string stored for it.
        values.put("XYPAN_REWARD_VIDEO", "vivamini_reward_video");
        values.put("XYPAN_EXIT_DIALOG", "vivamini_exit_dialog");
        values.put("XYPAN_HOME_EXIT_INSERSTIITIAL", "vivamini_home_exit_interstitial");
        values.put("XYPAN_SAVE_DRAFT_INTERSTITIAL", "vivamini_save_draft_interstitial");
        values.put("XYPAN_SAVE_DRAFT_DIALOG", "vivamini_save_draft_dialog");
        values.put("XYPAN_RESULT_PAGE", "vivamini_result_page");
        values.put("XYPAN_HOME_RECOMMEND", "vivamini_home_recommend");
        values.put("XYPAN_GALLERY_BANNER", "vivamini_gallery_banner");
        values.put("XYPAN_BACK_HOME", "vivamini_back_home");
        values.put("XYPAN_HOME_STUDIO", "vivamini_home_studio");
        values.put("XYPAN_CHINA_OPEN_SPLASH", "vivamini_china_open_splash");
    }
}
