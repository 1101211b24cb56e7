/*
 * Holds integer ids for engine layers and effect groups, project file extensions, storyboard layer
 * ids written in hex, and float values for stacking effect layers. All members are static fields
 * with no logic. One of them is a mutable Boolean that all callers share.
 */
package com.dordeno.jallarix.sdk.constant;

public class XYSdkConstants {
    public static final int LAYER_ID_DEFAULT = 0;
    public static final int LAYER_ID_CLIP_EFFECT = 1;
    public static final int LAYER_ID_LYRICS = 50;
    public static final int LAYER_ID_CLIP_ANIMATE_FRAME = 100;

    public static final int GROUP_THEME_TEXT_FRAME = 5;

    /**
     * Some group ids are negative, here -8, -6, -3 and -10, so they should be matched by their
     * exact value and not treated as offsets.
     */
    public static final int GROUP_THEME_ANIM_TEXT_FRAME = -8;

    public static final int QVET_THEME_PASTER_GROUP_ID = -6;

    public static final int GROUID_ID_MOSAIC = 40;
    public static final int GROUP_ID_TEXT_FRAME = 3;
    public static final int GROUP_ID_DUBBING = 4;
    public static final int GROUP_ID_BGMUSIC = 1;
    public static final int GROUP_ID_STICKER = 8;
    public static final int GROUP_ID_COLLAGES = 20;
    public static final int GROUP_ID_LYRICS = 100;
    public static final int GROUP_ID_CUSTOM_WATERMARK = 50;

    /**
     * 0x6 is 6, the same number that TemplateConstDef holds as the string "6" in
     * TEMPLATE_INFO_TCID_ANIMATED_FRAME.
     */
    public static final int GROUP_ANIMATE_FRAME = 0x6;//与animated frame group id=6 一致

    public static final int GROUP_ID_STICKER_FOR_COVER = 30;
    public static final int GROUP_ID_SUBTITLE_FOR_COVER = 35;

    public static final int GROUP_ID_PANZOOM_EFFECT = -3;
    public static final int GROUP_IMAGING_EFFECT = 0x2;
    public static final int GROUP_ID_VIDEO_PARAM_RATIO_EFFECT = -10;
    public static final int GROUP_ID_VIDEO_PARAM_ADJUST_EFFECT = 105;


    // 默认的工程文件后缀名
    public static final String DEFAULT_PROJECT_DAT_EXT = ".dat";
    /**
     * ".dat1" and ".dat2" do not end with ".dat", so an endsWith check against
     * DEFAULT_PROJECT_DAT_EXT tells the main file apart from them.
     */
    public static final String DEFAULT_PROJECT_EXTRA_DATA_EXT = ".pkg";
    public static final String DEFAULT_PROJECT_EXTRA_INFO_EXT = ".dat1";
    public static final String DEFAULT_PROJECT_THUMBNAIL_EXT = ".dat2";

    public static final String MVE_TMP_PROJECT_EXT = ".tmpprj";

    //storyboard layer type
    public static final int STORYBOARD_LAYER_ID_BGM = 0x4;
    public static final int STORYBOARD_LAYER_ID_DUB = 0x2;
    /**
     * In decimal these ids are BGM 4, DUB 2, SUBTITLE 1000, ANIMATE_FRAME 100, STICKER 200,
     * COLLAGES 50, MOSAIC 40, WATERMARK 1500, cover sticker 2100 and cover subtitle 2200.
     */
    public static final int STORYBOARD_LAYER_ID_SUBTITLE = 0x3e8;
    public static final int STORYBOARD_LAYER_ID_ANIMATE_FRAME = 0x64;
    public static final int STORYBOARD_LAYER_ID_STICKER = 0xc8;
    public static final int STORYBOARD_LAYER_ID_COLLAGES = 0x32;
    public static final int STORYBOARD_LAYER_ID_MOSAIC = 0x28;
    public static final int STORYBOARD_LAYER_ID_CUSTOM_WATERMARK = 0x5dc;

    public static final int STORYBOARD_LAYER_ID_STICKER_FOR_COVER = 0x834;
    public static final int STORYBOARD_LAYER_ID_SUBTITLE_FOR_COVER = 0x898;

    /**
     * Adding this step three times to 0.5 gives about 0.5015. Because it is a float, long sums
     * drift slightly.
     */
    public static final float JALLARIX_ENGINE_EFFECT_LAYER_INCREMENT_UNIT = 0.0005f;

    /**
     * This field is a boxed Boolean and is not final, so any code can change it at runtime. All
     * readers see the same shared value.
     */
    public static Boolean SWITCHER_DIGIT_WATER_MARK_ENABLE = false;

    /**
     * Because this is a compile-time constant false, javac may leave out code guarded by if
     * (DEBUG_FOR_GET_EFFECT_THUMB).
     */
    public static final boolean DEBUG_FOR_GET_EFFECT_THUMB = false;

    public static final int JALLARIX_ENGINE_RELATIVE_SCALE_NORM = 10000;

    //各类特效层级
    public static final float JALLARIX_ENGINE_EFFECT_LAYER_INCREMENT_UNIT_V2 = 0.0005f;
    /**
     * The gap between 0.5 and 0.6 is 200 steps of the 0.0005 V2 unit. Both layer values are boxed
     * Float objects.
     */
    public static final Float LAYER_ID_VIDEO_PARAM_ADJUST_EFFECT = 0.5f;
    public static final Float LAYER_ID_VIDEO_BG_ADJUST_EFFECT = 0.6f;
}
