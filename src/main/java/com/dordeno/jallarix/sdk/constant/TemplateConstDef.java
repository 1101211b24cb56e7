/*
 * Gathers the constants used to describe templates: integer codes for info kind, preview type, use
 * state and view style, string keys listed beside the code groups they name, bit masks, folder and
 * category names, and category ids held as decimal strings. The class has only static final fields
 * and no methods, so callers read these values and compare their own data against them.
 */
package com.dordeno.jallarix.sdk.constant;

public class TemplateConstDef {

    // template info type . 0:template download info ; 1:ve package info
    public static final int TEMPLATE_INFO_FLAG_NORMAL = 0;
    /**
     * The two info kinds are the values 0 and 1, so a flag holding any other number matches
     * neither constant.
     */
    public static final int TEMPLATE_INFO_FLAG_VE = 1;

    // template preview type
    public static final String TEMPLATE_INFO_DDOWNLOAD_PREVIEW_URL       =   "preview_url";      //=> preview_url
    /**
     * Preview types are numbered from 1 to 6, so 0 matches no preview type.
     */
    public static final int TEMPLATE_INFO_PREVIEWTYPE_TEXT               =   1;
    public static final int TEMPLATE_INFO_PREVIEWTYPE_IMG                =   2;
    public static final int TEMPLATE_INFO_PREVIEWTYPE_VIDEO              =   3;
    public static final int TEMPLATE_INFO_PREVIEWTYPE_AUDIO              =   4;
    public static final int TEMPLATE_INFO_PREVIEWTYPE_WEB                =   5;
    public static final int TEMPLATE_INFO_PREVIEWTYPE_FLASH              =   6;

    // template use state
    public static final String TEMPLATE_INFO_STATE                     	= 	"state";            //=> state
    /**
     * These are plain sequential codes, not bits, so they cannot be combined: 1 | 2 gives 3, which
     * equals TEMPLATE_INFO_STATE_APPLY and not both states.
     */
    public static final int TEMPLATE_INFO_STATE_DOWNLOAD               	= 	1;                  // - 可下载
    public static final int TEMPLATE_INFO_STATE_DELETE                 	= 	2;                  // - 可删除
    public static final int TEMPLATE_INFO_STATE_APPLY                  	= 	3;                  // - 可应用
    public static final int TEMPLATE_INFO_STATE_UPDATE                 	= 	4;                  // - 可更新
    public static final int TEMPLATE_INFO_STATE_DISABLE                	= 	5;                  // - 禁用
    public static final int TEMPLATE_INFO_STATE_DOWNLOADED             	= 	6;                  // - 已下载
    public static final int TEMPLATE_INFO_STATE_INVISIBLE 				= 	7;
    public static final int TEMPLATE_INFO_STATE_DOWNLOADING 			= 	8;                  // - 下载中

    /**
     * View type values start at 0 for list and 1 for grid.
     */
    public static final String TEMPLATE_INFO_VIEW_TYPE = "view_type";//样式
    public static final int TEMPLATE_INFO_VIEW_TYPE_LIST = 0;
    public static final int TEMPLATE_INFO_VIEW_TYPE_GRID = 1;


    // 集合标志
    public static final int TEMPLATE_MASK_FLAG_NEW = 0x00000001;

    // 已废弃属性
    @Deprecated
    public static final int TEMPLATE_MASK_FLAG_RECOMMEND = 0x00000002;

    /**
     * The masks are powers of two, so they can be combined and tested bit by bit: NEW | HOT is
     * 0x5, and (mask & HOT) != 0 detects HOT. Bit 0x2 belongs to the deprecated recommend flag.
     */
    public static final int TEMPLATE_MASK_FLAG_HOT = 0x00000004;

    public static final String TEMPLATE_PATH	  		= 		"template_path"; //=> template path

    // 预览模板返回的顶部按钮点击
    public static final int TEMPLATE_PREVIEW_RET_BUTTON = 1;

    // 模版分类
    public static final String TEMPLATE_PACKAGE_MODEL_FUNNY = "viva_template_funny";

    //封面编辑
    public static final String TEMPLATE_PACKAGE_MODEL_EDIT_SUBTITLE = "cover_text";
    public static final String TEMPLATE_PACKAGE_MODEL_EDIT_STICKER = "cover_sticker";

    public static final String TEMPLATE_PACKAGE_MODEL_CAMERA_FACEDETECTSTICKER = "camera_facedetectsticker";

    /**
     * The category ids are strings built with String.valueOf, so they are compared with equals.
     * For example, THEME is "1" and FONTS is "101". They are declared out of numeric order.
     */
    public static final String TEMPLATE_INFO_TCID_THEME   = String.valueOf(1);
    public static final String TEMPLATE_INFO_TCID_FILTER = String.valueOf(4);
    public static final String TEMPLATE_INFO_TCID_TRANSITION = String.valueOf(3);
    public static final String TEMPLATE_INFO_TCID_POSTER = String.valueOf(8);
    public static final String TEMPLATE_INFO_TCID_CAPTION = String.valueOf(9);
    public static final String TEMPLATE_INFO_TCID_MUSIC = String.valueOf(7);
    public static final String TEMPLATE_INFO_TCID_ANIMATED_FRAME = String.valueOf(6);
    public static final String TEMPLATE_INFO_TCID_PASTER_FRAME = String.valueOf(5);
    public static final String TEMPLATE_INFO_TCID_FONTS = String.valueOf(101);

    /**
     * This holds the string "17", which matches no other id in this group.
     */
    public static final String TEMPLATE_INFO_TCID_COMB_PASTER = String.valueOf(17);

}
