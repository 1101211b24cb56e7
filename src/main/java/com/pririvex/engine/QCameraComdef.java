package com.pririvex.engine;

/**
 * Integer constants shared by the camera engines. Config keys and events travel as plain ints, and
 * CE_CONFIG_ANTI_SURFACE_TEXTURE_AUTO_ROTATION, for one, is passed to nativeCEBase_SetConfig, so
 * changing a value changes what every receiver reads.
 */
public class QCameraComdef {


	/** 
         * Orientation values
         */
	public static final int ORIENTATION_NONE = 0;
	/**
	 * Orientation codes run 0 to 4, with 0 meaning none.
	 */
	public static final int ORIENTATION_PORTRAIT = 1;
	
	public static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;
	
	public static final int ORIENTATION_LANDSCAPE_LEFT = 3;
	
	public static final int ORIENTATION_LANDSCAPE_RIGHT = 4;
	
	
	

	
	/**
	 * Consecutive ids 0 to 13 name the configurable items.
	 */
	public static final int CONFIG_BRIGHTNESS = 0;
	public static final int CONFIG_CONTRAST = 1;
	public static final int CONFIG_EXPOSURE = 2;
	public static final int CONFIG_WHITEBALANCE = 3;
	public static final int CONFIG_ZOOM = 4;
	public static final int CONFIG_ROTATE = 5;
	public static final int CONFIG_CAMERA_PARAM = 6;
	public static final int CONFIG_VIDEO_STABILIZE = 7;
	public static final int CONFIG_VIDEO_DENOISE = 8;
	public static final int CONFIG_AUDIO_EQ_ENABLE = 9;
	public static final int CONFIG_AUDIO_EQSPECTRUM = 10;
    public static final int CONFIG_BEST_COLORSPACE = 11;
    public static final int CONFIG_VIDEO_PROC_FLAG = 12;
    public static final int CONFIG_SECTION_FIRST_FRAME_TIMESTAMP = 13;
	/**
	 * 0x7FFFFFFF is Integer.MAX_VALUE, so the OEM range covers every positive int from 0x10000000
	 * up. Ids 14 through 0x0FFFFFFF are unassigned.
	 */
	public static final int CONFIG_OEM_PARAM = 0x10000000;
	public static final int CONFIG_OEM_PARAM_END = 0x7FFFFFFF;
	/**
	 *for recording operation status.
	 */
	public static final int SESSION_STATUS_NONE = 0;
	/**
	 * These run 0 to 3 in the same order as EVENT_RECORDER_NONE to PAUSED, whose low byte equals
	 * the status, e.g. 0x21000002 and RUNNING = 2.
	 */
	public static final int SESSION_STATUS_READY = 1;
	public static final int SESSION_STATUS_RUNNING = 2;
	public static final int SESSION_STATUS_PAUSED = 3;
	
	
	/**
	 *audio format
	 */
	public static final int AUDIOFORMAT_NONE = 0;
	public static final int AUDIOFORMAT_UNKNOWN = 1;
	public static final int AUDIOFORMAT_AMRNB = 2;
	public static final int AUDIOFORMAT_QCELP = 3;
	public static final int AUDIOFORMAT_AACLC = 4;
	public static final int AUDIOFORMAT_IMAADPCM = 5;
	public static final int AUDIOFORMAT_PCM = 6;
	
	/**
	 *file format
	 */
	public static final int FILEFORMAT_UNKNOW = 0;
	public static final int FILEFORMAT_MP4 = 1;
	public static final int FILEFORMAT_3GP = 2;
	public static final int FILEFORMAT_3G2 = 3;
	public static final int FILEFORMAT_AMR = 4;
	public static final int FILEFORMAT_AAC = 5;
	public static final int FILEFORMAT_M4A = 6;
	public static final int FILEFORMAT_QCP = 7;
	public static final int FILEFORMAT_WAVE = 8;
	public static final int FILEFORMAT_RAW = 9;
	
	/**
	 *video format
	 */
	public static final int VIDEOFORMAT_NONE = 0;
	public static final int VIDEOFORMAT_UNKNOWN = 1;
	public static final int VIDEOFORMAT_MPEG4 = 2;
	public static final int VIDEOFORMAT_H263 = 3;
	public static final int VIDEOFORMAT_H264 = 4;
	public static final int VIDEOFORMAT_RGB24 = 5;
	public static final int VIDEOFORMAT_I420 = 6;
	
	/**
         * Flip mask
         */
	public static final int NO_FLIP_MASK = 0;
	/**
	 * These are bit masks, so both flips together are HOR_FLIP_MASK | VER_FLIP_MASK = 3.
	 */
	public static final int HOR_FLIP_MASK = 1;
	public static final int VER_FLIP_MASK = 2;
	
	
	public final static int EVENT_RECORDER_NONE = 0x21000000;
	public final static int EVENT_RECORDER_READY = 0x21000001;
	public final static int EVENT_RECORDER_RUNNING = 0x21000002;
	public final static int EVENT_RECORDER_PAUSED = 0x21000003;
	/**
	 * Values 0x21001xxx are limit and RTMP network events and 0x21002000 is a general error, while
	 * the 0x210000xx values mirror the session states.
	 */
	public final static int EVENT_RECORDER_SIZE_EXCEEDED = 0x21001000;
	public final static int EVENT_RECORDER_DURATION_EXCEEDED = 0x21001001;
	public final static int EVENT_RECORDER_RTMP_CONNECT_FAIL =  0x21001002;
	public final static int EVENT_RECORDER_RTMP_SEND_FAIL = 0x21001003;
	public final static int EVENT_RECORDER_RTMP_NET_WORSE_START = 0x21001004;
	public final static int EVENT_RECORDER_RTMP_NET_WORSE_END = 0x21001005;
	public final static int EVENT_RECORDER_ERROR = 0x21002000;


	/**
	 *for face detection
	 */
	public static final int FD_MODE_ASYNC = 0;
	public static final int FD_MODE_SYNC = 1;
	
	/**
	 *lyrics mode
	 */
	public static final int LYRICS_FRAME_MODE_NONE = 0;
	public static final int LYRICS_FRAME_MODE_MV = 1;
	public static final int LYRICS_FRAME_MODE_KTV = 2;
	
	/**
	 *resample mode
	 */
	public static final int RESAMPLE_MODE_NONE = 0;
	public static final int RESAMPLE_MODE_FITIN = 0x00000001;
	public static final int RESAMPLE_MODE_FITOUT = 0x00000002;
	public static final int RESAMPLE_MODE_FILL = 0x00000003;
	/**
	 * The 0x00010000 bit adds upscaling to a base mode held in the low 16 bits, e.g. 0x00010002 is
	 * upscale plus FITOUT (2).
	 */
	public static final int RESAMPLE_MODE_UPSCALE_FITIN = 0x00010001;
	public static final int RESAMPLE_MODE_UPSCALE_FITOUT = 0x00010002;
	
	/** EVENT_CAPTURE_DONE
	 * sample rawimage data
	 *
	 * 1. notify by popping the event_id msg to UI thread */
	public static final int EVENT_CAPTURE_DONE = 0x20000001;

	/** EVENT_OPERATION_DONE
	 * 1. notify by popping the event_id msg to UI thread */
	public static final int EVENT_OPERATION_DONE = 0x20000002;

	public static final int EVENT_DIVA_PARSING_RESULT = 0x20000003;


	/* PREVIEW STATE EVENT
	 * Preview State Change event bundle
	 * 1. no event param
	 * 2. immediate operation. */
	public static final int EVENT_PREVIEW_BASE = 0x20003000;
	public static final int EVENT_PREVIEW_FRAME_STARTED = 0x20003001;
	public static final int EVENT_PREVIEW_FRAME_STOPPED = 0x20003002;

	/* USER DEFINED SPECIFIC EFFECT RELATED EVENT
	 * User Defined Specific Effect Related event bundle */
	public static final int EVENT_PASTER_STOPPED = 0x20003006;
	public static final int EVENT_DIVA_STOPPED = 0x20003007;
	public static final int EVENT_FILTER_STOPPED = 0x20003008;

	/**
	 * Event values are not declared in numeric order. The 0x20003xxx block uses 0x20003000 through
	 * 0x2000300C with 0x20003004 unused, so check the whole list before adding an event.
	 */
	public static final int EVENT_ANIMATED_FRAME_STOPPED = 0x20003003;
	
	/**
	 * FOR face detection event
	 */
	public static final int EVENT_FACE_DETECED = 0x2000300A;
	public static final int EVENT_NO_FACE_DETECTED = 0x20003009;

	
	/**
	 * -1 is the sentinel for an unset face or camera id.
	 */
	public static final int INVALID_FACE_ID=-1;
	public static final int INVALID_CAMERA_ID = -1;

	/**
	 *RECROD CALLBACK EVENTS:
	 */
	public static final int EVENT_PIP_SRCOBJ_END = 0x20003005;
	
	
	/**
	 * TAKE CALLBACK EVENT:
	 */
	public static final int EVENT_TAKE_PICTURE_COMPLETE = 0x2000300C;


    /**
     * Expression
     */
    public static final int EVENT_EXPRESSION_PASTER_DISPLAY_STATUS_CHANGE = 0x2000300B;
    /**
     * Effect types run 0 to 7, with 0 meaning none.
     */
    public static final int EFFECT_TYPE_NONE = 0;
    public static final int EFFECT_TYPE_FILTER = 1;
    public static final int EFFECT_TYPE_FX = 2;
    public static final int EFFECT_TYPE_PIP = 3;
    public static final int EFFECT_TYPE_PASTER = 4;
    public static final int EFFECT_TYPE_DIVA = 5;
    public static final int EFFECT_TYPE_LYRIC = 6;
    public static final int EFFECT_TYPE_COMBO_FILTER = 7;
    public static final int EFFECT_UPDATE_TYPE_NONE = 0;
    public static final int EFFECT_UPDATE_TYPE_FILTER_PARAM = 1;//Set Filter Info
    public static final int EFFECT_UPDATE_TYPE_PIP_SRC = 2;//set pip display source binder
    public static final int EFFECT_UPDATE_TYPE_PIP_SRC_MODE = 3;//set pip source display mode
    public static final int EFFECT_UPDATE_TYPE_TIMESTAMP = 4;//set effect timestamp
    public static final int EFFECT_UPDATE_TYPE_FOCUS_PASTER = 5;//set effect focus stat (need set current effect id)
    public static final int EFFECT_UPDATE_TYPE_UNFOCUS_PASTER = 6;//set all effect unfocus
    public static final int EFFECT_UPDATE_TYPE_PASTER_INFO = 7;//set current effect info

    /**
     * Inquiry types have their own numbering, so an inquiry value and an update value can be equal
     * without meaning the same thing.
     */
    public static final int EFFECT_INQUIRY_TYPE_NONE = 0;
    public static final int EFFECT_INQUIRY_TYPE_IS_IN_PASTER_REGION = 1;
    public static final int EFFECT_INQUIRY_TYPE_PASTER_INFO = 2;

    /**
     * The update numbering resumes here after the inquiry block, so 8 and 9 follow 7 above.
     */
    public static final int EFFECT_UPDATE_TYPE_BLEND_ALPHA      = 8;//set effect blend alpha for displaying
    public static final int EFFECT_UPDATE_TYPE_VIEW_ANGLES      = 9;//set view position

    /**
     *engine type
     */
    public static final int ENGINE_VERSION_NONE = 0;
    /**
     * Engine versions run 0 to 5, with 0 meaning none.
     */
    public static final int ENGINE_VERSION_V1 = 1;
    public static final int ENGINE_VERSION_VGA = 2;
    public static final int ENGINE_VERSION_HD = 3;
    public static final int ENGINE_VERSION_HD_EXT = 4;
    public static final int ENGINE_VERSION_HD_CAMERA2 = 5;


    /**
     * Back ground modes (camera)
     */
    public static final int CE_BACKGROUND_NULL          = 0;
    public static final int CE_BACKGROUND               = 1;
    public static final int CE_FOREGROUND               = 2;

    /**
     * camera engine config keys
     */
    public static final int CE_CONFIG_BASE                              = 12288;
    public static final int CE_CONFIG_CAMERA_SRC_FACE_SOFTEN_VALUE      = 12289; // face soften value (0~10)
    public static final int CE_CONFIG_CAMERA_SRC_FACE_BRIGHTEN_VALUE    = 12290; // face brighten value (0~10)
    public static final int CE_CONFIG_CAMERA_SRC_FACE_DT_ORIENTION      = 12291; // detect face oriention: CE_DT_ORIENTION_0, CE_DT_ORIENTION_90 .... CE_DT_ORIENTION_ANY
    /**
     * The values are CE_FORWARD_MIRRORED, CE_FORWARD_NOT_MIRRORED and CE_BACKWARD_NOT_MIRRORED
     * below.
     */
    public static final int CE_CONFIG_CAMERA_SRC_FLIP_MODE              = 12292; // 0~2, 0: forward mirer, 1: forward not mirer, 2: backward not mirer
    public static final int CE_CONFIG_CAMERA_SRC_DISPLAY_ROTATION       = 12293; // rotation angle = 0, 90, 180, 270
    public static final int CE_CONFIG_CAMERA_SRC_UPDATE_ST              = 12294; // for update surfaceTexture
    public static final int CE_CONFIG_CAMERA_SRC_ENCODE_ROTATION        = 12295; // set the video encode rotate angle = 0,90,180, 270
    /**
     * Takes the values declared under background modes: 0 null, 1 background, 2 foreground.
     */
    public static final int CE_CONFIG_CAMERA_SRC_BACKGROUND_MODE        = 12296; // set the ce source background mode, CE_BACKGROUND, CE_FOREGROUND or CE_NULL
    public static final int CE_CONFIG_CAMERA_OT_RECT                    = 12297; // set the object tracking rect(for one target)
    public static final int CE_CONFIG_CAMERA_UNINIT_OT_HANDLE           = 12298; // no parameter, uninit ot handle
    public static final int CE_CONFIG_CAMERA_SRC_MIRROR_FLAG            = 12299; // set the CE source image mirror flag

    /**
     * The size is in bytes.
     */
    public static final int CE_CONFIG_CAMERA_MAX_AUDIO_SEND_CACHE       = 12300; // Input param for set, represents max audio sending cached size (bytes)
    public static final int CE_CONFIG_CAMERA_ENABLE_RTMP_BITRATE_ADAPTION = 12301; // Enable rtmp send bitrate adaption

    public static final int CE_CONFIG_CAMERA_CAPTURE_PARAMETERS         = 12302; // Pass diva capture parameters for capture, QCEBaseDivaCaptureParam *pParam = (QCEBaseDivaCaptureParam*)(iParam1); int nCapture = int(iParam2);
    
    
    public static final int CE_CONFIG_CAMERA_3D_TRANSLATE               = 12305; //translate param for 3d diva.
    public static final int CE_CONFIG_CAMERA_3D_ROTATE                  = 12306; //rotate param for 3d diva.
    public static final int CE_CONFIG_CAMERA_3D_SCALE                   = 12307; //scale param for 3d diva.
    public static final int CE_CONFIG_CAMERA_3D_TRANSLATE_CUR           = 12308; //cur translate param for 3d diva.
    public static final int CE_CONFIG_CAMERA_3D_ROTATE_CUR              = 12309; //cur rotate param for 3d diva.
    public static final int CE_CONFIG_CAMERA_3D_SCALE_CUR               = 12310; //cur scale param for 3d diva.
    public static final int CE_CONFIG_CAMERA_3D_BOUNDBOX                = 12311; //boundbox range for 3d diva.

    public static final int CE_CONFIG_CAMERA_SRC_FLIP_STATE             = 12312; // Image flip mask
    public static final int CE_CONFIG_CAMERA_WM_HIDER_DATA              = 12313; // Wall Mask data hider for Product combine.
    public static final int CE_CONFIG_CAMERA_FD_ENABLE                  = 12314;

    public static final int CE_CONFIG_CAMERA_RENDER_API                 = 12315;
    public static final int CE_CONFIG_CAMERA_BACKGROUND_COLOR           = 12316; //color for setbackgroundColor.

    public static final int CE_CONFIG_CAMERA_3D_FACE_DATA               = 12317;


    // extra information config area, key values from 16384
    static final int CE_CONFIG_INTERNAL_BASE             = 16384;

    static final int CE_CONFIG_APP_CONTEXT               = 16385; // carries android application context
    static final int CE_CONFIG_FD_INTERVAL               = 16386; // only for CE call inner
    static final int CE_CONFIG_FD_DATA_FILE              = 16387; // only for CE call inner
    static final int CE_CONFIG_FD_MODE                   = 16388; // only for CE call inner, ON，OFF
    /**
     * The Camera2 engine sets this to Boolean true each time preview starts.
     */
    static final int CE_CONFIG_ANTI_SURFACE_TEXTURE_AUTO_ROTATION                   = 16389; // only for CE call inner, ON，OFF

    /**
     *CE_CONFIG_CAMERA_SRC_FLIP_MODE value for mirror
     */
    public static final int CE_FORWARD_MIRRORED = 0;
    public static final int CE_FORWARD_NOT_MIRRORED = 1;
    public static final int CE_BACKWARD_NOT_MIRRORED = 2;

    /**
     * This is not the ORIENTATION_* scale. Here 0 means any orientation and 1 to 4 mean 0, 90, 180
     * and 270 degrees, whereas ORIENTATION_NONE is 0 and 1 is portrait.
     */
    public static final int CE_DT_ORIENTION_ANY = 0;
    public static final int CE_DT_ORIENTION_0 = 1;
    public static final int CE_DT_ORIENTION_90 = 2;
    public static final int CE_DT_ORIENTION_180 = 3;
    public static final int CE_DT_ORIENTION_270 = 4;


}
