/*
 * Drives an Android camera and a native capture engine through two worker threads. Public calls
 * check and copy their arguments, wrap them in a WorkThreadTaskItem and queue it on the control
 * thread. mControlThreadCB runs each task there, usually by queuing a second task on the camera
 * thread and waiting for it; mCameraWorkCB then calls the native engine, mostly under
 * mEngineSyncObj. The camera thread is created by onConnect, so tasks that reach it need a connect
 * first, and release tears down recording, preview, camera, threads and finally the native handle.
 * After every control task the outcome is posted to mEventHandler, which is how callers of
 * non-waiting methods learn results.
 */
package com.pririvex.engine;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import jallarix.engine.audioprovider.AudioSourceObserver;
import jallarix.engine.base.IQFontFinder;
import jallarix.engine.base.IQTemplateAdapter;
import jallarix.engine.base.QTemplateData;
import jallarix.utils.LogUtils;
import jallarix.utils.QCaptureParameters;
import jallarix.utils.QPoint;
import jallarix.utils.QRect;
import jallarix.utils.WorkThread;
import jallarix.utils.WorkThreadTaskItem;

/**
 * A concrete subclass supplies the abstract preview, picture, data-processing and render-engine
 * hooks. InitBasics must succeed before any native call, because every instance native method
 * takes the handle it stores in mAMDV.
 */
public abstract class QBaseCamEngine {
    public static final String VIRTUAL_CAPTURE_PREX = "XY_Virtual_Capture://";

    static private final String TAG = "QVCE_JAVA_Base";

    /**
     * Keys handed to PerfBenchmark. In this class only CAM_DISCONNECT is timed, around camera
     * release, and PREVIEW_CB is released on connect and on record start; the other keys are not
     * used here.
     */
    public static final String BENCHMARK_CAM_CONNECT = "CAM_CONNECT";
    public static final String BENCHMARK_CAM_DATA_PROCESS = "CAM_DATA_PROCESS";
    public static final String BENCHMARK_CAM_DISCONNECT = "CAM_DISCONNECT";
    public static final String BENCHMARK_CAM_PIC_CAPTURE = "CAM_PIC_CAPTURE";
    public static final String BENCHMARK_CAM_REC_START = "CAM_REC_START";
    public static final String BENCHMARK_CAM_REC_STOP = "CAM_REC_STOP";
    public static final String BENCHMARK_PREVIEW_CB = "PREVIEW_CB";
    public static final String BENCHMARK_PREVIEW_START = "PREVIEW_START";
    public static final String BENCHMARK_PREVIEW_STOP = "PREVIEW_STOP";

    /**
     * Task-type codes stored in WorkThreadTaskItem.nTaskType, switched on by both thread callbacks
     * and posted as arg1 of every control-task message. 1 to 8 are chained, 9 to 12 are fixed, and
     * the chain resumes from RE_ACTIVE_RENDER_ENGINE, so PROCESS_DATA is 13 and
     * SET_BACKGROUND_COLOR is 37. Inserting a constant into a chain renumbers everything after it,
     * and two equal values would make duplicate case labels that do not compile.
     */
    static public final class OPERATION_TASK_TYPE {
        public static final int CONNECT = 1;
        public static final int DISCONNECT = CONNECT + 1;
        public static final int STARTPREVIEW = DISCONNECT + 1;
        public static final int STOPPREVIEW = STARTPREVIEW + 1;
        public static final int STARTRECORD = STOPPREVIEW + 1;
        public static final int STOPRECORD = STARTRECORD + 1;
        public static final int PAUSERECORD = STOPRECORD + 1;
        public static final int RESUMERECORD = PAUSERECORD + 1;
        /**
         * Set explicitly rather than chained; 9 to 12 fill the gap between RESUMERECORD (8) and
         * PROCESS_DATA (13) with no overlap.
         */
        public static final int UPDATE_DISPLAY_WITHOUT_SH = 11;
        public static final int ACTIVE_RENDER_ENGINE = 9;
        public static final int DEACTIVE_RENDER_ENGINE = 10;
        public static final int RE_ACTIVE_RENDER_ENGINE = 12;

        public static final int PROCESS_DATA = RE_ACTIVE_RENDER_ENGINE + 1;
        public static final int CANCEL_RECORD = PROCESS_DATA + 1;
        public static final int SET_EFFECT = CANCEL_RECORD + 1;
        public static final int UPDATE_EFFECT = SET_EFFECT + 1;
        public static final int INQUIRE_EFFECT = UPDATE_EFFECT + 1;
        public static final int SET_FD_PARAM = INQUIRE_EFFECT + 1;
        public static final int SET_FLIP_MODE = SET_FD_PARAM + 1;
        public static final int DISCONNECT_FOR_SWITCH = SET_FLIP_MODE + 1;
        public static final int CONNECT_FOR_SWITCH = DISCONNECT_FOR_SWITCH + 1;
        public static final int STARTPREVIEW_FOR_SWITCH = CONNECT_FOR_SWITCH + 1;
        public static final int SET_BACKGROUND_MODE = STARTPREVIEW_FOR_SWITCH + 1;
        public static final int SET_OT_RECT = SET_BACKGROUND_MODE + 1;
        public static final int UNINIT_OT_HANDLE = SET_OT_RECT + 1;
        public static final int SET_CAPTURE_PARAMETERS = UNINIT_OT_HANDLE + 1;
        public static final int SET_3D_TRANSLATE = SET_CAPTURE_PARAMETERS + 1;
        public static final int SET_3D_ROTATE = SET_3D_TRANSLATE + 1;
        public static final int SET_3D_SCALE = SET_3D_ROTATE + 1;
        public static final int SET_3D_TRANSLATE_CUR = SET_3D_SCALE + 1;
        public static final int SET_3D_ROTATE_CUR = SET_3D_TRANSLATE_CUR + 1;
        public static final int SET_3D_SCALE_CUR = SET_3D_ROTATE_CUR + 1;
        public static final int SET_3D_BOUNDBOX = SET_3D_SCALE_CUR + 1;
        public static final int SET_FLIP_STATE = SET_3D_BOUNDBOX + 1;
        public static final int SET_FD_ENABLE = SET_FLIP_STATE + 1;
        public static final int TAKE_PICTURE = SET_FD_ENABLE + 1;
        public static final int SET_BACKGROUND_COLOR = TAKE_PICTURE + 1;
    }

    public static final int VIEW_PORT_PICK_RECT = 2;
    public static final int DEVICE_VIDEO_FRAME_PICK_RECT = 1;
    public static final long RECORDER_MODE_ENABLE_AMPLITUDE = (1L << 0);


    // Indices into each int[] of Camera.Parameters.getSupportedPreviewFpsRange()
    protected static final int MIN_FPS_IDX = 0;
    protected static final int MAX_FPS_IDX = 1;

    /**
     * Compared with mCCP.iCameraID in setCameraFPS; any id other than 1, not only 0, takes the
     * back-camera branch.
     */
    protected static final int FRONT_CAMERA = 1;
    protected static final int BACK_CAMERA = 0;

    /**
     * Engine-owned copies of the connect, display and export parameters. mCCP is filled on connect
     * and mCEP on record start, and mCDP is the target of display updates, so updateDisplayParam
     * refuses to run while it is null.
     */
    protected QCameraConnectParam mCCP = null;
    protected QCameraDisplayParam mCDP = null;
    protected QCameraExportParam mCEP = null;

    protected final String CONTROL_T_NAME = "ControlThread";
    protected final String CAMERA_T_NAME = "CameraThread";
    /**
     * The camera thread is built in onConnect and interrupted by onDisconnect or stopCameraThread.
     * The control thread is created lazily by autoStartControlThread. release sets both to null.
     */
    protected WorkThread mCameraWorkThread = null;
    protected WorkThread mControlThread = null;

    protected int mCaptureWidth = 0;
    protected int mCaptureHeight = 0;
    /**
     * Gets one message per finished control task; while null, the results of non-waiting
     * operations are not reported anywhere.
     */
    protected Handler mEventHandler = null;
    /**
     * Cleared by stopPreview before it queues the stop task. release and onDisconnect read it to
     * decide whether onStopPreview is needed. It is not set to true in this class.
     */
    protected boolean mIsPreviewOn = false;
    protected Camera mCameraDevice = null;
    /**
     * Held around native engine calls and around camera open and release, so the control and
     * camera threads do not use the engine at the same moment. release sets it to null, after
     * which any synchronized block on it throws.
     */
    protected Object mEngineSyncObj = new Object();
    protected int mNativeType = 0;

    protected static final int CE_TYPE_NONE = 0;
    protected static final int CE_TYPE_VGA = CE_TYPE_NONE + 1;
    protected static final int CE_TYPE_HD = CE_TYPE_VGA + 1;
    protected static final int CE_TYPE_HD_EXT = CE_TYPE_HD + 1;

    /**
     * Native engine handle from nativeCEBase_Create, with 0 meaning none. getConfig, setConfig and
     * getRecordDuration return early on 0, and release destroys the engine and resets the handle
     * to 0.
     */
    protected long mAMDV = 0;

    protected boolean mUsingSWEnc = false;
    protected Object mSurfaceTexture = null;

    protected AudioSourceObserver mAudioSourceObserver = null;
    protected QCamBgMusicInfoObserver mCamBgMusicInfoObserver = null;
    /**
     * Written only on the camera thread by a SET_BACKGROUND_MODE task; a DISCONNECT_FOR_SWITCH
     * task suspends rendering only when it equals 1.
     */
    protected int mBackGroundStatus = 0;

    QBaseCamEngine() {
    }

    /**
     * Creates the native engine and starts the control thread.
     */
    boolean InitBasics(int engType, boolean usingSWEnc, String threadPrefix) {
        // A zero handle means creation failed. The control thread is started only on success, so a
        // failed engine leaves no thread running.
        mAMDV = nativeCEBase_Create(engType, usingSWEnc, threadPrefix);

        if (0 == mAMDV) {
            LogUtils.e(TAG, "QCamEngine() nativeCE Create failes");
            return false;
        }

        autoStartControlThread();

        return true;
    }

    public Object getCamera() {
        return mCameraDevice;
    }

    public void setEventHandler(Handler handler) {
        mEventHandler = handler;
    }

    public int getConfig(int cfgID) {
        if (0 == mAMDV)
            return -1;

        return nativeCEBase_GetConfig(mAMDV, cfgID);
    }

    protected native int nativeCEBase_GetConfig(long amdvObj, int cfgID);

    /**
     * Synchronous native call on the caller's thread, made without the engine lock and without
     * checking for a zero handle; rst is passed as the output holder.
     */
    public int CE3DHitTest(QPoint winPt, QCam3DHitTestRes rst) {

        return nativeCEBase_3DHitTest(mAMDV, winPt, rst);
    }

    protected native int nativeCEBase_3DHitTest(long amdvObj, QPoint winPt, QCam3DHitTestRes rst);

    /**
     * Set a configuration of the engine. Some configurations are dispatched to the
     * control thread, the others go straight to the native engine.
     */
    public int setConfig(int cfgID, Object cfgValue) {
        // Without an engine nothing is queued and -1 is returned.
        if (0 == mAMDV)
            return -1;

        int ret = 0;

        // The IDs listed here are not applied on the caller's thread. Each becomes a non-waiting
        // control-thread task of the type named in its case, so 0 is returned before the value is
        // applied, and any error reaches only mEventHandler. Every other ID goes straight to the
        // native engine, and that result is returned.
        switch (cfgID) {
            case 12289:
            case 12290:
            case 12291: {
                // Three IDs share one task type, so the ID travels with the value in FDParamItem;
                // the camera thread later hands both to nativeCEBase_SetConfig unchanged.
                FDParamItem item = new FDParamItem();
                item.cfgID = cfgID;
                item.cfgValue = cfgValue;

                autoStartControlThread();

                WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
                taskItem.nTaskType = OPERATION_TASK_TYPE.SET_FD_PARAM;
                taskItem.taskParamObj = item;

                mControlThread.addTask("setFDParam", taskItem);
            }
            break;
            case 12292: {
                autoStartControlThread();

                WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
                taskItem.nTaskType = OPERATION_TASK_TYPE.SET_FLIP_MODE;
                taskItem.taskParamObj = cfgValue;

                mControlThread.addTask("setFlipFlag", taskItem);
            }
            break;

            // The 3D, flip-state, FD-enable and background-color cases do not call
            // autoStartControlThread, so they depend on a control thread that already exists.
            case 12305: {
                WorkThreadTaskItem titem = new WorkThreadTaskItem(false);
                titem.nTaskType = OPERATION_TASK_TYPE.SET_3D_TRANSLATE;
                titem.taskParamObj = cfgValue;

                mControlThread.addTask("set3DTranslate", titem);
            }
            break;

            case 12306: {
                WorkThreadTaskItem titem = new WorkThreadTaskItem(false);
                titem.nTaskType = OPERATION_TASK_TYPE.SET_3D_ROTATE;
                titem.taskParamObj = cfgValue;

                mControlThread.addTask("set3DRotate", titem);
            }
            break;

            case 12307: {
                WorkThreadTaskItem titem = new WorkThreadTaskItem(false);
                titem.nTaskType = OPERATION_TASK_TYPE.SET_3D_SCALE;
                titem.taskParamObj = cfgValue;

                mControlThread.addTask("set3DScale", titem);
            }
            break;

            case 12308: {
                WorkThreadTaskItem titem = new WorkThreadTaskItem(false);
                titem.nTaskType = OPERATION_TASK_TYPE.SET_3D_TRANSLATE_CUR;
                titem.taskParamObj = cfgValue;

                mControlThread.addTask("set3DTranslateCur", titem);
            }
            break;
            case 12309: {
                WorkThreadTaskItem titem = new WorkThreadTaskItem(false);
                titem.nTaskType = OPERATION_TASK_TYPE.SET_3D_ROTATE_CUR;
                titem.taskParamObj = cfgValue;

                mControlThread.addTask("set3DRotateCur", titem);
            }
            break;
            case 12310: {
                WorkThreadTaskItem titem = new WorkThreadTaskItem(false);
                titem.nTaskType = OPERATION_TASK_TYPE.SET_3D_SCALE_CUR;
                titem.taskParamObj = cfgValue;

                mControlThread.addTask("set3DScaleCur", titem);
            }
            break;
            case 12311: {
                WorkThreadTaskItem titem = new WorkThreadTaskItem(false);
                titem.nTaskType = OPERATION_TASK_TYPE.SET_3D_BOUNDBOX;
                titem.taskParamObj = cfgValue;

                mControlThread.addTask("set3DBoundBox", titem);
            }
            break;
            case 12296: {
                autoStartControlThread();

                WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
                taskItem.nTaskType = OPERATION_TASK_TYPE.SET_BACKGROUND_MODE;
                taskItem.taskParamObj = cfgValue;

                mControlThread.addTask("setBackGroundStatus", taskItem);
            }
            break;
            case 12297: {
                autoStartControlThread();

                WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
                taskItem.nTaskType = OPERATION_TASK_TYPE.SET_OT_RECT;
                taskItem.taskParamObj = cfgValue;

                mControlThread.addTask("setOTRect", taskItem);
            }
            break;
            case 12298: {

                autoStartControlThread();

                WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
                // No value is queued; on the camera thread the task item itself is passed as the
                // config value.
                taskItem.nTaskType = OPERATION_TASK_TYPE.UNINIT_OT_HANDLE;

                mControlThread.addTask("uninitOTHandle", taskItem);
            }
            break;
            case 12302: {

                autoStartControlThread();

                WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
                taskItem.nTaskType = OPERATION_TASK_TYPE.SET_CAPTURE_PARAMETERS;
                taskItem.taskParamObj = cfgValue;

                mControlThread.addTask("setCaptureParameters", taskItem);
            }
            break;
            case 12312: {
                WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
                taskItem.nTaskType = OPERATION_TASK_TYPE.SET_FLIP_STATE;
                taskItem.taskParamObj = cfgValue;

                mControlThread.addTask("setFlipState", taskItem);
            }
            break;
            case 12314: {
                WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
                taskItem.nTaskType = OPERATION_TASK_TYPE.SET_FD_ENABLE;
                taskItem.taskParamObj = cfgValue;

                mControlThread.addTask("setFDEnable", taskItem);
            }
            break;
            case 12316: {
                LogUtils.d(TAG, "OPERATION_TASK_TYPE.SET_BACKGROUND_COLOR -- ");

                WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
                taskItem.nTaskType = OPERATION_TASK_TYPE.SET_BACKGROUND_COLOR;
                taskItem.taskParamObj = cfgValue;

                mControlThread.addTask("setBackGroundColor", taskItem);
            }
            break;
            default:
                // Direct path: runs on the caller's thread without taking mEngineSyncObj.
                ret = nativeCEBase_SetConfig(mAMDV, cfgID, cfgValue);
                break;
        }

        return ret;
    }

    protected native int nativeCEBase_SetConfig(long amdvObj, int cfgID, Object cfgValue);


    /**
     * Connect to the camera asynchronously on the control thread.
     */
    public int connect(QCameraConnectParam taskParamObj) {
        // Returns 16385 when the parameter or its surface holder is missing, the same code
        // internal_onConnect uses for bad input.
        if ((null == taskParamObj) || (null == taskParamObj.sh_only_for_connect)) {
            LogUtils.e(TAG, "connect error: invalid param!");
            return 16385;
        }

        // The copy keeps later changes to the caller's object from reaching the queued connect; a
        // nonzero copy result is returned before anything is queued.
        QCameraConnectParam cep_require_disconnect = new QCameraConnectParam();
        int err = QCameraUtils.CopyCameraConnectParam(cep_require_disconnect, taskParamObj);

        if (0 != err) {
            return err;
        }

        LogUtils.d(TAG, "before call connect()");

        autoStartControlThread();

        // Non-waiting task, so 0 only means queued. On the control thread onConnect builds a fresh
        // camera thread, waits there for internal_onConnect, and the open result arrives in the
        // event message.
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
        taskItem.nTaskType = OPERATION_TASK_TYPE.CONNECT;
        taskItem.taskParamObj = cep_require_disconnect;

        mControlThread.addTask("connect", taskItem);

        LogUtils.d(TAG, "end call connect()");

        return 0;
    }

    public int connectForSwitchCam(QCameraConnectParam taskParamObj) {
        // Also rejects camera id -1. The task ends in onConnectForSwitchCam, which reuses the
        // existing camera thread instead of creating one. disconnect drops that thread, so only
        // disconnectForSwitchCam can come before this call.
        if ((null == taskParamObj) || (null == taskParamObj.sh_only_for_connect) || (-1 == taskParamObj.iCameraID)) {
            LogUtils.e(TAG, "connect error: invalid param!");
            return 16385;
        }

        QCameraConnectParam cep_require_disconnect = new QCameraConnectParam();
        int err = QCameraUtils.CopyCameraConnectParam(cep_require_disconnect, taskParamObj);

        if (0 != err) {
            return err;
        }

        autoStartControlThread();

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
        taskItem.nTaskType = OPERATION_TASK_TYPE.CONNECT_FOR_SWITCH;
        taskItem.taskParamObj = cep_require_disconnect;

        mControlThread.addTask("connect", taskItem);

        return 0;
    }

    /**
     * Runs on the control thread. It hands the display parameters to the camera thread, whose
     * callback calls internal_onStartPreviewForSwitchCam, and blocks until that result is stored
     * in the item.
     */
    protected int onStartPreviewForSwitchCam(QCameraDisplayParam taskParamObj) {
        int result = 0;

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.STARTPREVIEW_FOR_SWITCH;
        taskItem.taskParamObj = taskParamObj;
        mCameraWorkThread.addTask("InternalConnect", taskItem);
        taskItem.waitDone();
        result = taskItem.nTaskResultCode;

        return result;
    }

    protected abstract int internal_onStartPreviewForSwitchCam(QCameraDisplayParam taskParamObj);

    /**
     * Control-thread relay: the same task type is queued again on the camera thread, which passes
     * the rectangle to nativeCEBase_SetConfig, and the result is read once waitDone returns. The
     * relays that follow for capture parameters, the OT handle, 3D data, flip state, FD enable and
     * background color work the same way.
     */
    protected int onSetOTRect(QRect taskParamObj) {
        int result = 0;

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.SET_OT_RECT;
        taskItem.taskParamObj = taskParamObj;
        mCameraWorkThread.addTask("SetOTRect", taskItem);
        taskItem.waitDone();
        result = taskItem.nTaskResultCode;
        return result;
    }

    protected int onSetCaptureParameters(QCaptureParameters taskParamObj) {
        int result = 0;

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.SET_CAPTURE_PARAMETERS;
        taskItem.taskParamObj = taskParamObj;
        mCameraWorkThread.addTask("SetCaptureParameters", taskItem);
        taskItem.waitDone();
        result = taskItem.nTaskResultCode;
        return result;
    }

    protected int onUnInitOTHandle() {
        int result = 0;

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.UNINIT_OT_HANDLE;
        mCameraWorkThread.addTask("UnInitOTHandle", taskItem);
        taskItem.waitDone();
        result = taskItem.nTaskResultCode;
        return result;
    }

    /**
     * cfg becomes the camera-thread task type, so it must be one of the six SET_3D_* constants.
     * The camera callback maps each one to its own config ID; for example SET_3D_ROTATE (28) goes
     * out as 12306.
     */
    protected int onSet3DTransform(int cfg, QCam3DTransformData trans) {
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = cfg;
        taskItem.taskParamObj = trans;
        mCameraWorkThread.addTask("Set3DTransform", taskItem);
        taskItem.waitDone();

        return taskItem.nTaskResultCode;
    }

    protected int onSet3DBoundBox(QCam3DBoundBoxData box) {
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.SET_3D_BOUNDBOX;
        taskItem.taskParamObj = box;
        mCameraWorkThread.addTask("Set3DBoundBox", taskItem);
        taskItem.waitDone();

        return taskItem.nTaskResultCode;
    }

    protected int onSetFlipState(Object flipStateParam) {
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.SET_FLIP_STATE;
        taskItem.taskParamObj = flipStateParam;
        mCameraWorkThread.addTask("SetFlipState", taskItem);
        taskItem.waitDone();

        return taskItem.nTaskResultCode;
    }

    protected int onSetFDEnable(Object fdEnableParam) {
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.SET_FD_ENABLE;
        taskItem.taskParamObj = fdEnableParam;
        mCameraWorkThread.addTask("SetFDEnable", taskItem);
        taskItem.waitDone();

        return taskItem.nTaskResultCode;
    }

    protected int onSetBackGroundColor(Object setBackGroundColorParam) {
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.SET_BACKGROUND_COLOR;
        taskItem.taskParamObj = setBackGroundColorParam;
        mCameraWorkThread.addTask("SetBackGroundColor", taskItem);
        taskItem.waitDone();

        return taskItem.nTaskResultCode;
    }
    /**
     * Disconnect from the camera.
     */
    public int disconnect() {
        LogUtils.d(TAG, "before call disconnect()");

        autoStartControlThread();

        // Waiting task: the control thread runs onDisconnect, which stops preview, releases the
        // camera and interrupts the camera thread. 0 is returned whatever happened.
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.DISCONNECT;
        mControlThread.addTask("disconnect", taskItem);

        taskItem.waitDone();

        LogUtils.d(TAG, "after call disconnect()");
        return 0;
    }

    public int disconnectForSwitchCam() {

        int result = 0;

        autoStartControlThread();

        // Queued without waiting. onDisconnectForSwitchCam keeps the camera thread alive, so a
        // following connectForSwitchCam can reuse it.
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
        taskItem.nTaskType = OPERATION_TASK_TYPE.DISCONNECT_FOR_SWITCH;
        mControlThread.addTask("switch_cam_disconnect", taskItem);

        return result;
    }

    /**
     * Release the resource of engine.
     */
    public void release() {
        // no matter if recording active, force stop recording
        onStopRecording();

        // release runs on the caller's thread, not through the control thread, while the worker
        // threads may still be busy.
        if (mIsPreviewOn)
            onStopPreview();

        onDisconnect();

        // Threads are stopped only after the steps above, because onStopRecording may queue a
        // waiting task on the camera thread and returns -1 without stopping if that thread is
        // gone.
        stopCameraThread();
        stopControlThread();

        // The native engine is destroyed last. Zeroing mAMDV makes getConfig and setConfig report
        // -1 and getRecordDuration 0 instead of using the old handle.
        if (0 != mAMDV) {
            LogUtils.d(TAG, "before call nativeCE_UnInit()");
            nativeCEBase_Destroy(mAMDV);
            LogUtils.d(TAG, "after call nativeCE_UnInit()");
            mAMDV = 0;
        }

        // With mEngineSyncObj null, any later locked native call throws, so the instance must not
        // be used after release.
        mCCP = null;
        mCDP = null;
        mCEP = null;
        mIsPreviewOn = false;
        mEngineSyncObj = null;
        mCameraWorkThread = null;
        mControlThread = null;
        mControlThreadCB = null;
        mEventHandler = null;
    }


    /**
     * Take a picture with the camera.
     */

    public int takePicture(String path, boolean front) {
        autoStartControlThread();

        TakPicItem param = new TakPicItem();
        param.path = path;
        param.front = front;

        // Waits for onTakePicture on the control thread. quality keeps the TakPicItem default of
        // 90, and 0 is returned whatever the picture result, which arrives only in the event
        // message.
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.TAKE_PICTURE;
        taskItem.taskParamObj = param;
        mControlThread.addTask("takePicture", taskItem);
        taskItem.waitDone();

        LogUtils.d(TAG, "after call takePicture()");

        return 0;
    }

    /**
     * Update display param to the camera.
     *
     * @param dp - capture display parameter. Not null.
     */

    public int updateDisplayParam(QCameraDisplayParam dp, QPIPFrameParam fp) {
        int err = 0;

        // Returns -1 until mCDP exists, because the holder comparison below needs the current
        // surface holder.
        if ((dp == null) || (null == mCDP))
            return -1;

        // The parameters are copied and the frame parameter duplicated because the queued task may
        // run after the caller changes them. The control thread calls uninit on the duplicate once
        // the camera thread has used it.
        DisplayUpdateItem param = new DisplayUpdateItem();
        param.protectREOperation = true;
        param.cdp = new QCameraDisplayParam();
        err = QCameraUtils.CopyCameraDisplayParam(param.cdp, dp);

        if (0 != err)
            return err;

        if (null != fp)
            param.fp = fp.duplicate();

        // a different surface holder needs the render engine re-activated
        if (!dp.sh_only_for_preview.equals(mCDP.sh_only_for_preview)) {
            autoStartControlThread();

            // New holder: the control thread deactivates the render engine on the camera thread,
            // then activates it with the new parameters, and this call waits for both.
            WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);

            taskItem.nTaskType = OPERATION_TASK_TYPE.RE_ACTIVE_RENDER_ENGINE;
            taskItem.taskParamObj = param;
            mControlThread.addTask("ReActive Render Engine", taskItem);
            taskItem.waitDone();
        } else {
            autoStartControlThread();

            // Same holder: only the display values are pushed, without waiting. The camera thread
            // copies them into mCDP and calls nativeCEBase_UpdateREWithoutSH.
            WorkThreadTaskItem taskItem = new WorkThreadTaskItem(false);
            taskItem.nTaskType = OPERATION_TASK_TYPE.UPDATE_DISPLAY_WITHOUT_SH;
            taskItem.taskParamObj = param;
            mControlThread.addTask("Update Display without SH", taskItem);
        }

        return err;
    }

    /**
     * Start the camera previewing.
     *
     * @param taskParamObj - capture display parameter. Not null.
     */
    public int startPreview(boolean sync, QCameraDisplayParam taskParamObj) {
        int err = 0;
        // Returns 2 when the parameter, its viewport or its surface holder is missing.
        if ((taskParamObj == null) || (null == taskParamObj.viewPort) || (null == taskParamObj.sh_only_for_preview)) {
            LogUtils.e(TAG, "startPreivew error: invalid param");
            return 2;
        }

        // The copy is thrown away; it only checks that CopyCameraDisplayParam accepts the
        // parameters. The caller's own object is queued, so it must not change until the task has
        // run.
        err = QCameraUtils.CopyCameraDisplayParam(new QCameraDisplayParam(), taskParamObj);
        if (0 != err) {
            return err;
        }

        LogUtils.d(TAG, "before call startPreview()");

        autoStartControlThread();

        // sync is forwarded to the task item. The onStartPreview result reaches only
        // mEventHandler, and 0 is returned.
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(sync);
        taskItem.nTaskType = OPERATION_TASK_TYPE.STARTPREVIEW;
        taskItem.taskParamObj = taskParamObj;
        mControlThread.addTask("startPreview", taskItem);
        taskItem.waitDone();

        LogUtils.d(TAG, "after call startPreview()");

        return 0;
    }

    public int startPreviewForSwitchCam(boolean sync, QCameraDisplayParam taskParamObj) {
        int err = 0;
        // Same checks as startPreview. The task reaches internal_onStartPreviewForSwitchCam
        // through onStartPreviewForSwitchCam on the control thread.
        if ((taskParamObj == null) || ((null == taskParamObj.viewPort) || (null == taskParamObj.sh_only_for_preview))) {
            LogUtils.e(TAG, "startPreviewForSwitchCam error: invalid param");
            return 2;
        }

        err = QCameraUtils.CopyCameraDisplayParam(new QCameraDisplayParam(), taskParamObj);
        if (0 != err) {
            return err;
        }
        autoStartControlThread();

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(sync);
        taskItem.nTaskType = OPERATION_TASK_TYPE.STARTPREVIEW_FOR_SWITCH;
        taskItem.taskParamObj = taskParamObj;
        mControlThread.addTask("startPreviewForSwitch", taskItem);
        taskItem.waitDone();

        return err;
    }

    /**
     * Stop the camera previewing.
     */
    public int stopPreview(boolean sync) {
        LogUtils.d(TAG, "before call stopPreview()");

        // Nothing is queued unless the flag is set. Clearing it before queuing makes a second
        // stopPreview, made before the task runs, a no-op.
        if (!mIsPreviewOn) {
            return 0;
        }

        mIsPreviewOn = false;

        autoStartControlThread();

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(sync);
        taskItem.nTaskType = OPERATION_TASK_TYPE.STOPPREVIEW;
        mControlThread.addTask("stopPreview", taskItem);
        taskItem.waitDone();

        LogUtils.d(TAG, "after call stopPreview()");

        return 0;
    }

    /**
     * Change from preview status to recording status.
     *
     * @param epCaptureParam - output parameter
     */
    public int startRecording(boolean sync, QCameraExportParam epCaptureParam, QPIPSourceMode smCaptureParam) {
        if (null == epCaptureParam) {
            return 2;
        }

        // The export parameters are copied and the source mode cloned, so the queued task is
        // independent of the caller's objects; a null mode stays null all the way to the native
        // call.
        QCameraExportParam ep = new QCameraExportParam();
        int err = QCameraUtils.CopyCameraExportParam(ep, (epCaptureParam));

        if (0 != err) {
            LogUtils.e(TAG, "startRecoring err: copy cep fails");
            return err;
        }

        QPIPSourceMode sm = null;
        if (null != smCaptureParam) {
            sm = new QPIPSourceMode(smCaptureParam);
        }

        RecordStartItem pui = new RecordStartItem();
        pui.cep = ep;
        pui.sm = sm;

        LogUtils.d(TAG, "before call startRecording()");

        autoStartControlThread();

        // On the control thread onStartRecording creates the output folder and picks the direct or
        // camera-thread path by codec type. 0 here means queued or finished, not success.
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(sync);
        taskItem.nTaskType = OPERATION_TASK_TYPE.STARTRECORD;
        taskItem.taskParamObj = pui;
        mControlThread.addTask("startRecord", taskItem);
        taskItem.waitDone();

        LogUtils.d(TAG, "after call startRecording()");

        return 0;
    }

    /**
     * Change from recording status to pause status.
     */
    public int pauseRecording(boolean sync, QPIPSourceMode smCapturePara) {
        // The mode is cloned for the same reason as in startRecording. Any payload that is not a
        // mode, including null, reaches onPauseRecording as null.
        QPIPSourceMode sm = null;

        if (smCapturePara != null) {
            sm = new QPIPSourceMode(smCapturePara);
        }

        LogUtils.d(TAG, "before call pauseRecording()");

        autoStartControlThread();

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(sync);
        taskItem.nTaskType = OPERATION_TASK_TYPE.PAUSERECORD;
        taskItem.taskParamObj = sm;
        mControlThread.addTask("pauseRecord", taskItem);

        taskItem.waitDone();
        LogUtils.d(TAG, "after call pauseRecording()");

        return 0;
    }

    /**
     * Change from pause status to resume status.
     */
    public int resumeRecording(boolean sync, int uEUC, QPIPSourceMode smCaptureParam) {
        LogUtils.d(TAG, "before call resumeRecording()");

        autoStartControlThread();

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(sync);
        taskItem.nTaskType = OPERATION_TASK_TYPE.RESUMERECORD;

        // uEUC and the cloned mode travel together in RecordResumeItem; onResumeRecording rejects
        // a null item with -1.
        RecordResumeItem item = new RecordResumeItem();
        item.EUC = uEUC;

        if (smCaptureParam != null)
            item.sm = new QPIPSourceMode(smCaptureParam);

        taskItem.taskParamObj = item;
        mControlThread.addTask("resumeRecord", taskItem);

        taskItem.waitDone();
        LogUtils.d(TAG, "after call resumeRecording()");

        return 0;
    }

    /**
     * Stop the recording.
     * The output file is closed and ready for play.
     *
     * @see #startRecording(boolean, QCameraExportParam, QPIPSourceMode)
     */
    public int stopRecording(boolean sync) {
        LogUtils.d(TAG, "before call stopRecording()");

        autoStartControlThread();

        // When sync is false the control thread lowers its own priority to background for this
        // stop and restores it afterwards.
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(sync);
        taskItem.nTaskType = OPERATION_TASK_TYPE.STOPRECORD;
        mControlThread.addTask("stopRecord", taskItem);
        taskItem.waitDone();
        LogUtils.d(TAG, "after call stopRecording()");

        return 0;
    }


    public int cancelRecording(boolean sync) {
        LogUtils.d(TAG, "before call cancelRecording()");

        autoStartControlThread();

        // Reaches internal_onCancelRecord on the camera thread. With no camera thread,
        // onCancelRecord returns -1 without queuing.
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(sync);
        taskItem.nTaskType = OPERATION_TASK_TYPE.CANCEL_RECORD;

        mControlThread.addTask("cancelRecord", taskItem);

        taskItem.waitDone();
        LogUtils.d(TAG, "after call cancelRecording()");

        return 0;
    }

    /**
     * Get duration of recorded video
     */
    public int getRecordDuration() {
        // Returns 0, not an error code, when there is no engine.
        if (0 == mAMDV) {
            return 0;
        }

        return nativeCEBase_GetRecordDuration(mAMDV);
    }

    protected native int nativeCEBase_GetRecordDuration(long amdvObj);

    /**
     * Get status of the recorder
     */
    public int getRecordStatus(QRecorderStatus status) {
        // Synchronous native call on the caller's thread; status is passed as the output holder.
        return nativeCEBase_GetRecordStatus(mAMDV, status);
    }

    protected native int nativeCEBase_GetRecordStatus(long amdvObj, QRecorderStatus status);

    public int setEffect(boolean sync, QCamEffect[] paras) {
        // A null or empty list returns -1 without queuing.
        if (paras == null || paras.length == 0)
            return -1;

        // A duplicate is queued because internal_onSetEffect calls ReleaseEffectList on the array
        // it receives, which leaves the caller's array alone.
        QCamEffect[] paras_bk = QCameraUtils.DuplicateEffectList(paras);

        LogUtils.d(TAG, "before call setEffect()");
        autoStartControlThread();
        // When this task finishes, the control thread posts its usual message and then a second
        // one with template data, if the engine returns any.
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(sync);
        taskItem.nTaskType = OPERATION_TASK_TYPE.SET_EFFECT;
        taskItem.taskParamObj = paras_bk;
        mControlThread.addTask("setEffect", taskItem);

        taskItem.waitDone();

        LogUtils.d(TAG, "after call setEffect()");

        return 0;
    }

    public int updateEffect(boolean sync, QCamEffectUpdateItem[] paras) {
        if (paras == null || paras.length == 0)
            return -1;

        // Duplicated so that the queued task does not share the caller's array.
        QCamEffectUpdateItem[] paras_bk = QCameraUtils.DuplicateEffectUpdateList(paras);

        LogUtils.d(TAG, "before call updateEffect()");
        autoStartControlThread();
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(sync);
        taskItem.nTaskType = OPERATION_TASK_TYPE.UPDATE_EFFECT;
        taskItem.taskParamObj = paras_bk;
        mControlThread.addTask("updateEffect", taskItem);

        taskItem.waitDone();

        LogUtils.d(TAG, "after call updateEffect()");

        return 0;
    }

    public QCamEffectInquiryResult[] inquireEffect(boolean sync, QCamEffectInquiryItem[] paras) {
        if (paras == null || paras.length == 0)
            return null;

        QCamEffectInquiryResult[] result = null;

        QCamEffectInquiryItem[] paras_bk = QCameraUtils.DuplicateEffectInquiryList(paras);

        autoStartControlThread();
        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(sync);
        taskItem.nTaskType = OPERATION_TASK_TYPE.INQUIRE_EFFECT;
        taskItem.taskParamObj = paras_bk;
        mControlThread.addTask("inquireEffect", taskItem);

        taskItem.waitDone();

        // Only a waiting call can read the answer here. taskResultObj is filled on the control
        // thread from the camera thread's nativeCEBase_InquireEffect. With sync false, null is
        // returned and the answer travels in the task item attached to the event message.
        if (sync) {
            result = (QCamEffectInquiryResult[]) taskItem.taskResultObj;
        }

        // the result MUST be used before next inquireEffect is called
        return result;
    }

    /**
     * onStartPreview and onTakePicture are called from the control-thread callback. onStopPreview
     * is also called from onDisconnect and from release on the caller's thread.
     */
    protected abstract int onStartPreview(QCameraDisplayParam taskParamObj);

    protected abstract int onStopPreview();

    protected abstract int onTakePicture(TakPicItem taskParamObj);

    /**
     * These camera-thread hooks get the whole task item. mCameraWorkCB writes no result for
     * PROCESS_DATA or ACTIVE_RENDER_ENGINE, so the hook sets any result itself; the RE_ACTIVE path
     * reads it back after internal_onActiveRE.
     */
    protected abstract void internal_onProcessData(WorkThreadTaskItem taskItem);

    protected abstract void internal_onActiveRE(WorkThreadTaskItem taskItem);

    public int setAudioSourceObserver(AudioSourceObserver observer) {
        mAudioSourceObserver = observer;
        return 0;
    }

    /**
     * Forwards a packet to the observer; packets are dropped while none is set.
     */
    protected void onAudioSourcePacket(byte[] pData) {
        if (null != mAudioSourceObserver) {
            mAudioSourceObserver.onSourcePacket(pData);
        }
    }

    public void setQCamBgMusicInfoObserver(QCamBgMusicInfoObserver obj) {
        mCamBgMusicInfoObserver = obj;
    }

    /**
     * Returns -1 when no observer is registered, otherwise the observer's own code.
     */
    protected int readBgMusicInfo(QCamBgMusicInfo info) {
        if (null != mCamBgMusicInfoObserver) {
            return mCamBgMusicInfoObserver.readCurrentBgMusicInfo(info);
        }
        return -1;
    }

    /**
     * Chooses a preview FPS range and writes it only into the given Parameters object; the device
     * sees it only once the caller applies those parameters. Values follow the Android convention
     * of frames per second times 1000.
     */
    protected void setCameraFPS(Camera.Parameters p_camrea) {
        if (null == p_camrea)
            return;

        // Any exception, including a null mCCP at the front-camera test, is only logged, and the
        // parameters keep whatever was set before it.
        try {
            List<int[]> fps_range_list = p_camrea.getSupportedPreviewFpsRange();

            if (FRONT_CAMERA == mCCP.iCameraID) {
                if (null != fps_range_list) {
                    // find the FPS which max value bigger than other's max value
                    // if min value equal to max value, means it is single point rate
                    // we need other range with super maxvalue and then minvalue
                    int best_idx = -1, plan_b_idx = -1, cur_range_max = 0;

                    // Example with front ranges [15000,15000], [7000,30000], [30000,30000]. The
                    // first sets plan_b to 0. The second raises the max to 30000 and, being a real
                    // range, sets best and plan_b to 1. The third ties the max, so only plan_b
                    // moves to 2. best wins and 7000-30000 is set; the >= test lets later entries
                    // win ties.
                    for (int i = 0; i < fps_range_list.size(); i++) {
                        int[] cur_range_item = fps_range_list.get(i);

                        if (cur_range_item[MAX_FPS_IDX] >= cur_range_max) {
                            cur_range_max = cur_range_item[MAX_FPS_IDX];

                            if (cur_range_item[MAX_FPS_IDX] != cur_range_item[MIN_FPS_IDX]) {
                                best_idx = i;
                                plan_b_idx = best_idx;
                            } else {
                                plan_b_idx = i;
                            }
                        }
                    }

                    // plan_b is used only when every winning candidate was a fixed rate. With an
                    // empty list neither index is set and nothing changes.
                    if (-1 != best_idx) {
                        int[] range_item = fps_range_list.get(best_idx);
                        p_camrea.setPreviewFpsRange(range_item[MIN_FPS_IDX], range_item[MAX_FPS_IDX]);
                    } else if (-1 != plan_b_idx) {
                        int[] range_item = fps_range_list.get(plan_b_idx);
                        p_camrea.setPreviewFpsRange(range_item[MIN_FPS_IDX], range_item[MAX_FPS_IDX]);
                    }
                }
            } else {
                if (null != fps_range_list) {

                    // find the range whose min value is at least 30 fps, falling back to the widest range
                    int minfps_value = 30000;
                    int maxfps_value = 0;
                    long cur_range_area = 0;
                    int max_area_index = -1;
                    int search_index = 0;

                    for (Iterator<int[]> fse_it = fps_range_list.iterator(); fse_it.hasNext(); ) {
                        int[] fps_range = fse_it.next();

                        // Only ranges whose minimum reaches 30000 qualify. The first one fixes the
                        // minimum; later ones with the same minimum can only lower the maximum,
                        // and those with a larger minimum are ignored. Example: [30000,60000] then
                        // [30000,30000] ends at 30000-30000.
                        if (fps_range[MIN_FPS_IDX] >= minfps_value) {
                            if (maxfps_value == 0) {
                                minfps_value = fps_range[MIN_FPS_IDX];
                                maxfps_value = fps_range[MAX_FPS_IDX];
                            } else if (minfps_value == fps_range[MIN_FPS_IDX]) {
                                if (maxfps_value > fps_range[MAX_FPS_IDX])
                                    maxfps_value = fps_range[MAX_FPS_IDX];
                            }
                        }

                        // Tracks the range with the largest min times max product as the fallback.
                        // For [7000,30000] and [15000,24000] the products are 210,000,000 and
                        // 360,000,000, so index 1 wins and 15000-24000 is set.
                        if (cur_range_area < (fps_range[MIN_FPS_IDX] * fps_range[MAX_FPS_IDX])) {
                            cur_range_area = fps_range[MIN_FPS_IDX] * fps_range[MAX_FPS_IDX];
                            max_area_index = search_index;
                        }

                        search_index++;
                    }

                    int fps_range_list_size = fps_range_list.size();

                    // The fallback applies only when no range qualified above; the size check
                    // keeps the index inside the list.
                    if (maxfps_value == 0 && max_area_index != -1 && max_area_index < fps_range_list_size) {
                        int[] fps_range = fps_range_list.get(max_area_index);
                        minfps_value = fps_range[MIN_FPS_IDX];
                        maxfps_value = fps_range[MAX_FPS_IDX];
                    }

                    // maxfps_value is still 0 only when nothing qualified and no product was
                    // positive, as with an empty list; then no range is set.
                    if (maxfps_value != 0) {
                        p_camrea.setPreviewFpsRange(minfps_value, maxfps_value);
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "setCameraFPS negotiate FPS exception");
        }

    }

    /**
     * Drops the event when no handler is set; all four arguments go into the Message unchanged.
     */
    protected void postEventFromNative(int what, int arg1, int arg2, Object data) {
        if (null != mEventHandler) {
            Message m = mEventHandler.obtainMessage(what, arg1, arg2, data);
            mEventHandler.sendMessage(m);
        }
    }

    /**
     * interrupt is the only stop signal given. The reference is dropped at once, so a later
     * connect builds a new thread rather than reusing this one.
     */
    protected void stopCameraThread() {
        if (null != mCameraWorkThread) {
            mCameraWorkThread.interrupt();
            mCameraWorkThread = null;
        }
    }

    protected void stopControlThread() {
        if (null != mControlThread) {
            mControlThread.interrupt();
            mControlThread = null;
        }
    }

    /**
     * Builds a new control thread when there is none or the current one is interrupted. Nearly
     * every public operation calls this before addTask, so they keep working after
     * stopControlThread. Priority and idle mode 1 are set before start.
     */
    protected void autoStartControlThread() {
        if (null == mControlThread || mControlThread.isInterrupted()) {
            mControlThread = new WorkThread(mControlThreadCB, CONTROL_T_NAME);
            mControlThread.setOSThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
            mControlThread.setIdleMode(1);
            mControlThread.start();

            LogUtils.d(TAG, "autoStartControlThread run");
        }
    }

    /**
     * Runs on the control thread. It creates the parent folder of the export path first; a path
     * with no parent makes getParentFile return null, and the catch turns that into -1.
     */
    protected int onStartRecording(RecordStartItem item) {
        if ((null == item) || (null == item.cep))
            return -1;

        try {
            File fp = new File(item.cep.exportFilePath);
            fp = fp.getParentFile();

            if (!fp.exists())
                fp.mkdirs();
        } catch (Exception e) {
            return -1;
        }

        int result = 0;

        // videoCodecType 0 starts the native recorder right here on the control thread, under the
        // engine lock. Any other type is sent to the camera thread, which runs
        // internal_onStartRecord. Either way mCEP ends up holding the parameters that
        // onStopRecording later reads.
        if (0 == item.cep.videoCodecType) {
            if (null == mCEP)
                mCEP = new QCameraExportParam();

            QCameraUtils.CopyCameraExportParam(mCEP, item.cep);

            synchronized (mEngineSyncObj) {
                result = nativeCEBase_StartRecord(mAMDV, mCEP, item.sm);

                if (0 != result) {
                    LogUtils.e(TAG, "onStartRecording native startRecord fails");
                }
            }
        } else {

            WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
            taskItem.nTaskType = OPERATION_TASK_TYPE.STARTRECORD;
            taskItem.taskParamObj = item;

            mCameraWorkThread.addTask("startRecord", taskItem);
            taskItem.waitDone();
            result = taskItem.nTaskResultCode;
        }

        return result;
    }

    /**
     * A null mode calls the native pause without the lock; a non-null mode takes mEngineSyncObj
     * first. onResumeRecording below splits the same way.
     */
    protected int onPauseRecording(QPIPSourceMode sm) {
        int result = 0;

        if (null == sm) {
            result = nativeCEBase_PauseRecord(mAMDV, null);
        } else {
            synchronized (mEngineSyncObj) {
                result = nativeCEBase_PauseRecord(mAMDV, sm);
            }
        }
        return result;
    }

    protected int onResumeRecording(RecordResumeItem item) {
        int result = 0;

        if (item == null) {
            return -1;
        }

        if (null == item.sm) {
            result = nativeCEBase_ResumeRecord(mAMDV, item.EUC, null);
        } else {
            synchronized (mEngineSyncObj) {
                result = nativeCEBase_ResumeRecord(mAMDV, item.EUC, item.sm);
            }
        }
        return result;
    }

    /**
     * mCEP null means no recording was started through this class, and -1 is returned. The codec
     * type saved at start picks the matching path: a direct native stop for 0, otherwise a waiting
     * camera-thread STOPRECORD, which needs the camera thread still alive.
     */
    protected int onStopRecording() {
        int result = 0;

        if (null == mCEP) {
            return -1;
        }

        if (0 == mCEP.videoCodecType) {
            synchronized (mEngineSyncObj) {
                result = nativeCEBase_StopRecord(mAMDV);
            }
        } else {
            if (null == mCameraWorkThread)
                return -1;

            WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
            taskItem.nTaskType = OPERATION_TASK_TYPE.STOPRECORD;
            mCameraWorkThread.addTask("stopRecord", taskItem);
            taskItem.waitDone();
        }

        return result;
    }

    protected native int nativeCEBase_StartRecord(long amdvObj, QCameraExportParam cep, QPIPSourceMode sm);

    protected native int nativeCEBase_PauseRecord(long amdvObj, QPIPSourceMode sm);

    protected native int nativeCEBase_ResumeRecord(long amdvObj, int uEUC, QPIPSourceMode sm);

    protected native int nativeCEBase_StopRecord(long amdvObj);

    protected native int nativeCEBase_CancelRecord(long amdvObj);

    /**
     * destroy a QCamEngine implementation.
     */
    protected native int nativeCEBase_Destroy(long amdvObj);

    /**
     * Returns the handle kept in mAMDV; InitBasics treats 0 as failure.
     */
    protected native long nativeCEBase_Create(int nType, boolean usingSWEnc, String threadPrefix);

    protected native QTemplateData[] nativeCEBase_GetDivaTemplateData(long amdvObj);

    protected native int nativeCEBase_SetEffect(long amdvObj, QCamEffect[] theme);

    protected native int nativeCEBase_UpdateEffect(long amdvObj, QCamEffectUpdateItem[] update);

    protected native QCamEffectInquiryResult[] nativeCEBase_InquireEffect(long amdvObj, QCamEffectInquiryItem[] inquire);

    protected native int nativeCEBase_DeActiveRE(long amdvObj);

    protected native int nativeCEBase_UpdateREWithoutSH(long amdvObj, QCameraDisplayParam dp, QPIPFrameParam fp);

    protected native int nativeCEBase_SetDeviceVideoFrameSize(long amdvObj, int w, int h);

    protected native int nativeCEBase_SetTemplateAdapter(long amdvObj, IQTemplateAdapter theme_adapter);

    protected native int nativeCEBase_SetFontFindingAdapter(long amdvObj, IQFontFinder font_adapter);

    protected native int nativeCEBase_RenderResume(long amdvObj, SurfaceHolder holder);

    protected native int nativeCEBase_RenderSuspend(long amdvObj);

    /**
     * Returns -1 unless a subclass overrides it.
     */
    public int capturePicture(String path, int captureType) {
        return -1;
    }

    //################################### Worker Thread zone
    protected WorkThread.WorkThreadCB mControlThreadCB = new WorkThread.WorkThreadCB() {

        // Runs one queued task on the control thread. Each case either works directly or relays to
        // the camera thread and waits. result feeds the event message even in cases that do not
        // store it in nTaskResultCode, such as the 3D and bound-box cases.
        @Override
        public void onClearTask(WorkThreadTaskItem taskItem) throws Exception {
            LogUtils.d(TAG, "mControlThread CB:before run Task:" + taskItem.strTag);

            // 2 is reported when the task parameter has the wrong type
            int result = 2;

            switch (taskItem.nTaskType) {

                // A wrong payload type leaves result at 2 and does not touch nTaskResultCode.
                case OPERATION_TASK_TYPE.CONNECT:
                    if (taskItem.taskParamObj instanceof QCameraConnectParam) {
                        QCameraConnectParam cep = (QCameraConnectParam) taskItem.taskParamObj;
                        result = onConnect(cep);

                        taskItem.nTaskResultCode = result;
                    } else {
                        result = 2;
                    }

                    break;
                // nTaskResultCode is not written here; disconnect ignores it and returns 0.
                case OPERATION_TASK_TYPE.DISCONNECT:
                    result = onDisconnect();
                    break;
                case OPERATION_TASK_TYPE.STARTPREVIEW: {
                    if (taskItem.taskParamObj instanceof QCameraDisplayParam) {
                        QCameraDisplayParam cdp = (QCameraDisplayParam) taskItem.taskParamObj;
                        result = onStartPreview(cdp);
                        taskItem.nTaskResultCode = result;
                    } else {
                        result = 2;
                    }
                }
                break;
                case OPERATION_TASK_TYPE.STOPPREVIEW: {
                    result = onStopPreview();

                    taskItem.nTaskResultCode = result;
                }
                break;
                case OPERATION_TASK_TYPE.STARTRECORD: {
                    if (taskItem.taskParamObj instanceof RecordStartItem) {
                        RecordStartItem item = (RecordStartItem) taskItem.taskParamObj;
                        result = onStartRecording(item);
                        taskItem.nTaskResultCode = result;
                    } else {
                        result = 2;
                    }
                }
                break;
                case OPERATION_TASK_TYPE.STOPRECORD: {

                    // For a non-waiting stop, the control thread runs at background priority only
                    // for the stop itself and then goes back to its previous priority; failures to
                    // change priority are ignored.
                    int oldthreadPriority = Process.getThreadPriority(Process.myTid());
                    boolean needWait = taskItem.isSyncTask();
                    if (!needWait) {
                        try {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        } catch (Exception e) {

                        }
                    }
                    result = onStopRecording();

                    if (!needWait) {
                        try {
                            Process.setThreadPriority(oldthreadPriority);
                        } catch (Exception e) {

                        }
                    }

                    taskItem.nTaskResultCode = result;

                }
                break;
                // Any payload that is not a QPIPSourceMode, including null, becomes a null mode
                // rather than an error.
                case OPERATION_TASK_TYPE.PAUSERECORD: {
                    QPIPSourceMode sm = null;
                    if (taskItem.taskParamObj instanceof QPIPSourceMode)
                        sm = (QPIPSourceMode) taskItem.taskParamObj;

                    result = onPauseRecording(sm);
                    taskItem.nTaskResultCode = result;
                }
                break;
                case OPERATION_TASK_TYPE.RESUMERECORD: {
                    if (taskItem.taskParamObj instanceof RecordResumeItem) {
                        RecordResumeItem item = (RecordResumeItem) taskItem.taskParamObj;
                        result = onResumeRecording(item);
                        taskItem.nTaskResultCode = result;
                    } else {
                        result = 2;
                    }
                }
                break;
                // The frame parameter duplicated by updateDisplayParam is released with uninit
                // only after the camera thread has finished with it.
                case OPERATION_TASK_TYPE.UPDATE_DISPLAY_WITHOUT_SH: {
                    if (taskItem.taskParamObj instanceof DisplayUpdateItem) {
                        DisplayUpdateItem param = (DisplayUpdateItem) taskItem.taskParamObj;

                        WorkThreadTaskItem uWTI = new WorkThreadTaskItem(true);
                        uWTI.nTaskType = OPERATION_TASK_TYPE.UPDATE_DISPLAY_WITHOUT_SH;
                        uWTI.taskParamObj = param;

                        mCameraWorkThread.addTask("Update Display without SH", uWTI);
                        uWTI.waitDone();

                        result = uWTI.nTaskResultCode;

                        if (null != param.fp) {
                            param.fp.uninit();
                        }

                        taskItem.nTaskResultCode = result;
                    } else {
                        result = 2;
                    }
                }
                break;

                // Deactivation is queued and waited for before the payload type is checked.
                case OPERATION_TASK_TYPE.RE_ACTIVE_RENDER_ENGINE: {

                    WorkThreadTaskItem dToAWTI = new WorkThreadTaskItem(true);
                    dToAWTI.nTaskType = OPERATION_TASK_TYPE.DEACTIVE_RENDER_ENGINE;
                    mCameraWorkThread.addTask("Deactive Render Engine", dToAWTI);
                    dToAWTI.waitDone();

                    if (taskItem.taskParamObj instanceof DisplayUpdateItem) {
                        DisplayUpdateItem param = (DisplayUpdateItem) taskItem.taskParamObj;

                        WorkThreadTaskItem aWTI = new WorkThreadTaskItem(true);
                        aWTI.nTaskType = OPERATION_TASK_TYPE.ACTIVE_RENDER_ENGINE;
                        aWTI.taskParamObj = param;

                        mCameraWorkThread.addTask("Active Render Engine", aWTI);
                        aWTI.waitDone();

                        result = aWTI.nTaskResultCode;

                        if (null != param.fp) {
                            param.fp.uninit();
                        }

                        taskItem.nTaskResultCode = result;
                    } else {
                        result = 2;
                    }
                }
                break;

                case OPERATION_TASK_TYPE.CANCEL_RECORD:
                    result = onCancelRecord();
                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.SET_EFFECT:
                    if (taskItem.taskParamObj instanceof QCamEffect[]) {
                        result = onSetEffect((QCamEffect[]) taskItem.taskParamObj);
                    } else {
                        result = 2;
                    }
                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.UPDATE_EFFECT:
                    if (taskItem.taskParamObj instanceof QCamEffectUpdateItem[]) {
                        result = onUpdateEffect((QCamEffectUpdateItem[]) taskItem.taskParamObj);
                    } else {
                        result = 2;
                    }
                    taskItem.nTaskResultCode = result;
                    break;

                // result becomes 0 as soon as an answer is stored, even a null one; a wrong
                // payload leaves 2.
                case OPERATION_TASK_TYPE.INQUIRE_EFFECT:
                    if (taskItem.taskParamObj instanceof QCamEffectInquiryItem[]) {
                        taskItem.taskResultObj = onInquireEffect((QCamEffectInquiryItem[]) taskItem.taskParamObj);
                        result = 0;
                    }
                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.SET_FD_PARAM:
                    if (taskItem.taskParamObj instanceof FDParamItem) {
                        result = onSetFDParam((FDParamItem) taskItem.taskParamObj);
                    } else {
                        result = 2;
                    }
                    taskItem.nTaskResultCode = result;
                    break;

                // onSetFlipFlag returns -1 for a null value or a missing camera thread.
                case OPERATION_TASK_TYPE.SET_FLIP_MODE:
                    result = onSetFlipFlag(taskItem.taskParamObj);
                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.DISCONNECT_FOR_SWITCH:
                    result = onDisconnectForSwitchCam();
                    taskItem.nTaskResultCode = result;
                    break;

                // A wrong payload leaves nTaskResultCode untouched but still reports 2 in the
                // message.
                case OPERATION_TASK_TYPE.CONNECT_FOR_SWITCH:
                    if (taskItem.taskParamObj instanceof QCameraConnectParam) {
                        result = onConnectForSwitchCam((QCameraConnectParam) taskItem.taskParamObj);
                        taskItem.nTaskResultCode = result;
                    }
                    break;

                case OPERATION_TASK_TYPE.STARTPREVIEW_FOR_SWITCH:
                    if (taskItem.taskParamObj instanceof QCameraDisplayParam) {
                        result = onStartPreviewForSwitchCam((QCameraDisplayParam) taskItem.taskParamObj);
                        taskItem.nTaskResultCode = result;
                    }
                    break;

                case OPERATION_TASK_TYPE.SET_BACKGROUND_MODE:
                    result = onSetBackGroundStatus(taskItem.taskParamObj);
                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.SET_OT_RECT:
                    if (taskItem.taskParamObj instanceof QRect) {
                        result = onSetOTRect((QRect) taskItem.taskParamObj);
                        taskItem.nTaskResultCode = result;
                    }
                    break;

                case OPERATION_TASK_TYPE.UNINIT_OT_HANDLE:
                    result = onUnInitOTHandle();
                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.SET_CAPTURE_PARAMETERS:
                    if (taskItem.taskParamObj instanceof QCaptureParameters) {
                        result = onSetCaptureParameters((QCaptureParameters) taskItem.taskParamObj);
                        taskItem.nTaskResultCode = result;
                    }
                    break;

                // All six 3D types share one relay; the type itself tells the camera thread which
                // config ID to use.
                case OPERATION_TASK_TYPE.SET_3D_TRANSLATE:
                case OPERATION_TASK_TYPE.SET_3D_ROTATE:
                case OPERATION_TASK_TYPE.SET_3D_SCALE:
                case OPERATION_TASK_TYPE.SET_3D_TRANSLATE_CUR:
                case OPERATION_TASK_TYPE.SET_3D_ROTATE_CUR:
                case OPERATION_TASK_TYPE.SET_3D_SCALE_CUR:
                    if (taskItem.taskParamObj instanceof QCam3DTransformData) {
                        result = onSet3DTransform(taskItem.nTaskType, (QCam3DTransformData) taskItem.taskParamObj);
                    }
                    break;

                case OPERATION_TASK_TYPE.SET_3D_BOUNDBOX:
                    if (taskItem.taskParamObj instanceof QCam3DBoundBoxData) {
                        result = onSet3DBoundBox((QCam3DBoundBoxData) taskItem.taskParamObj);
                    }
                    break;

                case OPERATION_TASK_TYPE.SET_FLIP_STATE:
                    result = onSetFlipState(taskItem.taskParamObj);
                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.SET_FD_ENABLE:
                    result = onSetFDEnable(taskItem.taskParamObj);
                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.TAKE_PICTURE:
                    if (taskItem.taskParamObj instanceof TakPicItem) {
                        result = onTakePicture((TakPicItem) taskItem.taskParamObj);
                        taskItem.nTaskResultCode = result;
                    }
                    break;

                case OPERATION_TASK_TYPE.SET_BACKGROUND_COLOR:
                    result = onSetBackGroundColor(taskItem.taskParamObj);
                    taskItem.nTaskResultCode = result;
                    break;

                // Unknown types do nothing and report 0.
                default:
                    result = 0;
                    break;
            }

            // report the finished operation to the UI layer
            if (null != mEventHandler) {
                // arg1 is the task type and arg2 the result. The task item is sent as obj, so a
                // non-waiting caller can read taskResultObj from it.
                Message m = mEventHandler.obtainMessage(0x20000002, taskItem.nTaskType, result, taskItem);
                mEventHandler.sendMessage(m);

                // After SET_EFFECT, template data is read from the native engine on the control
                // thread, without the lock, and posted only when it is not empty.
                if (OPERATION_TASK_TYPE.SET_EFFECT == taskItem.nTaskType) {
                    QTemplateData[] divaTemplateDatas = nativeCEBase_GetDivaTemplateData(mAMDV);

                    if (divaTemplateDatas != null && divaTemplateDatas.length != 0) {
                        m = mEventHandler.obtainMessage(0x20000003, taskItem.nTaskType, 0, divaTemplateDatas);
                        mEventHandler.sendMessage(m);
                    }
                }
            }
        }

        @Override
        public void onEvent(int eventType, int eventParam0, int eventParam1, WorkThreadTaskItem eventDataItem)
                throws Exception {
        }
    };

    /**
     * Callback of the camera thread built in onConnect. Cases either call an internal_on* helper
     * or call nativeCEBase_SetConfig with a fixed ID. There is no default branch, so an unknown
     * type leaves the item's result as it was.
     */
    protected WorkThread.WorkThreadCB mCameraWorkCB = new WorkThread.WorkThreadCB() {

        @Override
        public void onEvent(int eventType, int eventParam0, int eventParam1, WorkThreadTaskItem eventDataItem)
                throws Exception {
            // -5: the task was aborted
            if (-5 == eventType) {
                eventDataItem.nTaskResultCode = -1;
            }
        }

        @Override
        public void onClearTask(WorkThreadTaskItem taskItem) throws Exception {
            // 2 is reported when the task parameter has the wrong type
            int result = 2;

            switch (taskItem.nTaskType) {

                // A wrong payload here writes -1 and returns, unlike the control thread's 2.
                case OPERATION_TASK_TYPE.CONNECT: {

                    if (taskItem.taskParamObj instanceof QCameraConnectParam) {
                        QCameraConnectParam cep = (QCameraConnectParam) taskItem.taskParamObj;
                        result = internal_onConnect(cep);
                        if (0 != result)
                            LogUtils.e(TAG, "internal_onConnect camera failed");

                        taskItem.nTaskResultCode = result;
                    } else {
                        LogUtils.e(TAG, "mCameraWorkThread CONNECT err!! param is not QCameraConnectParam");
                        taskItem.nTaskResultCode = -1;
                        return;
                    }
                }
                break;

                // A wrong payload still calls internal_onStartRecord, with null, which returns -1.
                case OPERATION_TASK_TYPE.STARTRECORD: {

                    RecordStartItem item = null;

                    if (taskItem.taskParamObj instanceof RecordStartItem) {
                        item = (RecordStartItem) taskItem.taskParamObj;
                    } else {
                        LogUtils.e(TAG, "mCameraWorkThread STARTRECORD err!! param is not QCameraExportParam");
                    }
                    taskItem.nTaskResultCode = internal_onStartRecord(item);
                }
                break;

                case OPERATION_TASK_TYPE.STOPRECORD: {
                    result = internal_onStopRecord();
                    if (0 != result) {
                        LogUtils.e(TAG, "onStopRecordInternal failed");
                    }

                    taskItem.nTaskResultCode = result;
                }
                break;

                case OPERATION_TASK_TYPE.CONNECT_FOR_SWITCH: {

                    if (taskItem.taskParamObj instanceof QCameraConnectParam) {
                        QCameraConnectParam cep = (QCameraConnectParam) taskItem.taskParamObj;
                        result = internal_onConnectForSwitchCam(cep);
                        if (0 != result)
                            LogUtils.e(TAG, "internal_onConnectForSwitchCam camera failed");

                        taskItem.nTaskResultCode = result;
                    } else {
                        LogUtils.e(TAG, "mCameraWorkThread CONNECT_FOR_SWITCH err!! param is not QCameraConnectParam");
                        taskItem.nTaskResultCode = -1;
                        return;
                    }
                }
                break;
                // internal_onProcessData sets the item's result itself.
                case OPERATION_TASK_TYPE.PROCESS_DATA: {

                    internal_onProcessData(taskItem);
                }
                break;

                case OPERATION_TASK_TYPE.DEACTIVE_RENDER_ENGINE: {
                    result = internal_onDeActiveRE();
                    if (0 != result) {
                        LogUtils.e(TAG, "internal_onDeActiveRE failed");
                    }

                    taskItem.nTaskResultCode = result;
                }
                break;

                case OPERATION_TASK_TYPE.ACTIVE_RENDER_ENGINE: {

                    internal_onActiveRE(taskItem);
                }
                break;

                case OPERATION_TASK_TYPE.UPDATE_DISPLAY_WITHOUT_SH: {
                    if (taskItem.taskParamObj instanceof DisplayUpdateItem) {
                        DisplayUpdateItem param = (DisplayUpdateItem) taskItem.taskParamObj;

                        result = internal_onUpdataDisplayIgnoreSH(param);

                        taskItem.nTaskResultCode = result;
                    } else {
                        LogUtils
                            .e(TAG, "mCameraWorkThread UPDATE_DISPLAY_WITHOUT_SH err!! param is not QCameraDisplayParam");
                        taskItem.nTaskResultCode = -1;
                        return;
                    }
                }
                break;

                case OPERATION_TASK_TYPE.CANCEL_RECORD: {
                    result = internal_onCancelRecord();
                    taskItem.nTaskResultCode = result;
                }
                break;

                case OPERATION_TASK_TYPE.SET_EFFECT: {
                    if (taskItem.taskParamObj instanceof QCamEffect[]) {
                        QCamEffect[] theme = (QCamEffect[]) taskItem.taskParamObj;
                        result = internal_onSetEffect(theme);
                        taskItem.nTaskResultCode = result;
                    } else {
                        LogUtils.e(TAG, "mCameraWorkThread SET_EFFECT err!!! input is not QCamEffect[]");
                        taskItem.nTaskResultCode = -1;
                        return;
                    }
                }
                break;

                case OPERATION_TASK_TYPE.UPDATE_EFFECT: {
                    if (taskItem.taskParamObj instanceof QCamEffectUpdateItem[]) {
                        QCamEffectUpdateItem[] para = (QCamEffectUpdateItem[]) taskItem.taskParamObj;
                        result = internal_onUpdateEffect(para);
                        taskItem.nTaskResultCode = result;
                    } else {
                        LogUtils.e(TAG, "mCameraWorkThread UPDATE_EFFECT err!!! input is not QCamEffectUpdateItem[]");
                        taskItem.nTaskResultCode = -1;
                        return;
                    }
                }
                break;

                // Only taskResultObj is set here; nTaskResultCode is left as it was.
                case OPERATION_TASK_TYPE.INQUIRE_EFFECT: {
                    if (taskItem.taskParamObj instanceof QCamEffectInquiryItem[]) {
                        QCamEffectInquiryItem[] para = (QCamEffectInquiryItem[]) taskItem.taskParamObj;
                        QCamEffectInquiryResult[] result_para = internal_onInquireEffect(para);

                        taskItem.taskResultObj = result_para;
                    } else {
                        LogUtils.e(TAG, "mCameraWorkThread UPDATE_EFFECT err!!! input is not QCamEffectUpdateItem[]");
                        taskItem.nTaskResultCode = -1;
                        return;
                    }
                }
                break;

                case OPERATION_TASK_TYPE.SET_FD_PARAM: {

                    if (taskItem.taskParamObj instanceof FDParamItem) {
                        FDParamItem param = (FDParamItem) taskItem.taskParamObj;
                        result = internal_onSetFDParam(param);
                        taskItem.nTaskResultCode = result;
                    } else {
                        Log.e(TAG, "mCameraWorkThread SET_FD_PARAM!!! input is not FDParamItem");
                        taskItem.nTaskResultCode = -1;
                        return;
                    }
                }
                break;

                // This case and the later direct nativeCEBase_SetConfig cases call the engine
                // without taking mEngineSyncObj, using the same config ID that setConfig routed
                // here.
                case OPERATION_TASK_TYPE.SET_FLIP_MODE: {

                    Object param = taskItem.taskParamObj;
                    result = nativeCEBase_SetConfig(mAMDV, 12292, param);
                    taskItem.nTaskResultCode = result;
                }
                break;

                // Rendering is suspended only in background status 1; otherwise the switch
                // disconnect reports 0 with no native call.
                case OPERATION_TASK_TYPE.DISCONNECT_FOR_SWITCH: {
                    result = 0;
                    if (1 == mBackGroundStatus) {
                        result = nativeCEBase_RenderSuspend(mAMDV);
                        if (0 != result) {
                            LogUtils.e(TAG, "CQD.connectForSwitchCam.nativeCEBase_RenderSuspend failed");
                        }
                    }
                    taskItem.nTaskResultCode = result;
                }
                break;

                case OPERATION_TASK_TYPE.STARTPREVIEW_FOR_SWITCH: {
                    if (taskItem.taskParamObj instanceof QCameraDisplayParam) {
                        QCameraDisplayParam param = (QCameraDisplayParam) taskItem.taskParamObj;
                        result = internal_onStartPreviewForSwitchCam(param);

                        taskItem.nTaskResultCode = result;
                    }
                }
                break;

                // The value is turned into text and parsed, so Integer 1 or String "1" both give
                // 1; a non-numeric value throws NumberFormatException out of this callback.
                case OPERATION_TASK_TYPE.SET_BACKGROUND_MODE: {
                    Object param = taskItem.taskParamObj;
                    mBackGroundStatus = Integer.parseInt(String.valueOf(param));
                    result = 0;
                    taskItem.nTaskResultCode = result;
                }
                break;

                case OPERATION_TASK_TYPE.SET_OT_RECT: {
                    if (taskItem.taskParamObj instanceof QRect) {
                        QRect param = (QRect) taskItem.taskParamObj;
                        result = nativeCEBase_SetConfig(mAMDV, 12297, param);
                    }
                    taskItem.nTaskResultCode = result;
                }
                break;

                // The task item itself, not a payload, is passed as the config value.
                case OPERATION_TASK_TYPE.UNINIT_OT_HANDLE: {
                    result = nativeCEBase_SetConfig(mAMDV, 12298, taskItem);
                    taskItem.nTaskResultCode = result;
                }
                break;

                case OPERATION_TASK_TYPE.SET_CAPTURE_PARAMETERS: {
                    if (taskItem.taskParamObj instanceof QCaptureParameters) {
                        QCaptureParameters captureParameters = (QCaptureParameters) taskItem.taskParamObj;
                        result = nativeCEBase_SetConfig(mAMDV, 12302, captureParameters);
                    }
                    taskItem.nTaskResultCode = result;
                }
                break;

                case OPERATION_TASK_TYPE.SET_3D_TRANSLATE:
                    if (taskItem.taskParamObj instanceof QCam3DTransformData) {
                        QCam3DTransformData param = (QCam3DTransformData) taskItem.taskParamObj;
                        result = nativeCEBase_SetConfig(mAMDV, 12305, param);
                    }
                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.SET_3D_ROTATE:
                    if (taskItem.taskParamObj instanceof QCam3DTransformData) {
                        QCam3DTransformData param = (QCam3DTransformData) taskItem.taskParamObj;
                        result = nativeCEBase_SetConfig(mAMDV, 12306, param);
                    }

                    taskItem.nTaskResultCode = result;
                    break;
                case OPERATION_TASK_TYPE.SET_3D_SCALE:
                    if (taskItem.taskParamObj instanceof QCam3DTransformData) {
                        QCam3DTransformData param = (QCam3DTransformData) taskItem.taskParamObj;
                        result = nativeCEBase_SetConfig(mAMDV, 12307, param);
                    }

                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.SET_3D_TRANSLATE_CUR:
                    if (taskItem.taskParamObj instanceof QCam3DTransformData) {
                        QCam3DTransformData param = (QCam3DTransformData) taskItem.taskParamObj;
                        result = nativeCEBase_SetConfig(mAMDV, 12308, param);
                    }

                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.SET_3D_ROTATE_CUR:
                    if (taskItem.taskParamObj instanceof QCam3DTransformData) {
                        QCam3DTransformData param = (QCam3DTransformData) taskItem.taskParamObj;
                        result = nativeCEBase_SetConfig(mAMDV, 12309, param);
                    }

                    taskItem.nTaskResultCode = result;
                    break;
                case OPERATION_TASK_TYPE.SET_3D_SCALE_CUR:
                    if (taskItem.taskParamObj instanceof QCam3DTransformData) {
                        QCam3DTransformData param = (QCam3DTransformData) taskItem.taskParamObj;
                        result = nativeCEBase_SetConfig(mAMDV, 12310, param);
                    }

                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.SET_3D_BOUNDBOX:
                    if (taskItem.taskParamObj instanceof QCam3DBoundBoxData) {
                        QCam3DBoundBoxData box = (QCam3DBoundBoxData) taskItem.taskParamObj;
                        result = nativeCEBase_SetConfig(mAMDV, 12311, box);
                    }

                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.SET_FLIP_STATE:
                    result = nativeCEBase_SetConfig(mAMDV, 12312, taskItem.taskParamObj);
                    taskItem.nTaskResultCode = result;
                    break;
                case OPERATION_TASK_TYPE.SET_FD_ENABLE:
                    result = nativeCEBase_SetConfig(mAMDV, 12314, taskItem.taskParamObj);
                    taskItem.nTaskResultCode = result;
                    break;

                case OPERATION_TASK_TYPE.SET_BACKGROUND_COLOR: {
                    LogUtils.d(TAG, "OPERATION_TASK_TYPE.SET_BACKGROUND_COLOR ++ ");
                    Object param = taskItem.taskParamObj;
                    result = nativeCEBase_SetConfig(mAMDV, 12316, param);
                    taskItem.nTaskResultCode = result;
                }
                break;
            }
        }
    };

    /**
     * Runs on the control thread. Any earlier camera thread is interrupted and replaced by a new
     * one at priority 0; the open runs there, and this call blocks for its result.
     */
    protected int onConnect(QCameraConnectParam taskParamObj) {
        stopCameraThread();
        mCameraWorkThread = new WorkThread(mCameraWorkCB, CAMERA_T_NAME);
        mCameraWorkThread.setOSThreadPriority(0);
        mCameraWorkThread.start();

        int result = 0;

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.CONNECT;
        taskItem.taskParamObj = taskParamObj;
        mCameraWorkThread.addTask("InternalConnect", taskItem);
        taskItem.waitDone();
        result = taskItem.nTaskResultCode;

        return result;
    }

    /**
     * Uses the camera thread left running by onDisconnectForSwitchCam and creates none.
     */
    protected int onConnectForSwitchCam(QCameraConnectParam taskParamObj) {
        int result = 0;

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.CONNECT_FOR_SWITCH;
        taskItem.taskParamObj = taskParamObj;
        mCameraWorkThread.addTask("InternalConnect", taskItem);
        taskItem.waitDone();
        result = taskItem.nTaskResultCode;

        return result;
    }

    /**
     * Runs on the control thread for DISCONNECT or on the caller's thread from release. The camera
     * is released under the lock, so a locked camera-thread step cannot be cut off midway. The
     * camera thread is then interrupted, and nothing waits for it to end.
     */
    protected int onDisconnect() {
        LogUtils.d(TAG, "enter onDisconnect()");
        if (mIsPreviewOn)
            onStopPreview();

        PerfBenchmark.startBenchmark(BENCHMARK_CAM_DISCONNECT);

        if (null != mCameraDevice) {
            synchronized (mEngineSyncObj) {
                mCameraDevice.release();
                mCameraDevice = null;
            }
        }

        if (null != mCameraWorkThread) {
            mCameraWorkThread.interrupt();
            mCameraWorkThread = null;
        }

        PerfBenchmark.endBenchmark(BENCHMARK_CAM_DISCONNECT);

        LogUtils.d(TAG, "exit onDisconnect()");

        return 0;
    }

    /**
     * Returns 0 without work when there is no camera or no camera thread. Otherwise the camera
     * thread first gets to suspend rendering, then preview stops through the subclass hook, and
     * then the camera is released under the lock while the camera thread keeps running for
     * connectForSwitchCam.
     */
    protected int onDisconnectForSwitchCam() {

        if ((null == mCameraDevice) || (null == mCameraWorkThread))
            return 0;

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.DISCONNECT_FOR_SWITCH;
        mCameraWorkThread.addTask("InternalDisConnect", taskItem);
        taskItem.waitDone();

        int result = 0;
        onStopPreviewForSwitchCam();

        synchronized (mEngineSyncObj) {
            PerfBenchmark.startBenchmark(BENCHMARK_CAM_DISCONNECT);

            if (null != mCameraDevice) {
                mCameraDevice.release();
                mCameraDevice = null;
            }

            PerfBenchmark.endBenchmark(BENCHMARK_CAM_DISCONNECT);
        }

        return result;
    }

    protected abstract int onStopPreviewForSwitchCam();

    /**
     * Returns -1 when no camera thread exists; otherwise 0 after waiting, whatever
     * internal_onCancelRecord returned.
     */
    protected int onCancelRecord() {
        if (null == mCameraWorkThread)
            return -1;

        int result = 0;

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.CANCEL_RECORD;
        mCameraWorkThread.addTask("onCancelRecord", taskItem);
        taskItem.waitDone();

        return result;
    }

    /**
     * Waits for the camera thread to apply the effects. The 0 returned is what the event message
     * carries for SET_EFFECT; updateEffect and setFDParam below work the same way.
     */
    protected int onSetEffect(QCamEffect[] taskParamObj) {
        int result = 0;

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.SET_EFFECT;
        taskItem.taskParamObj = taskParamObj;
        mCameraWorkThread.addTask("setEffect", taskItem);
        taskItem.waitDone();

        return result;
    }

    /**
     * Runs on the camera thread. The list is released after the native call, which is why
     * setEffect queues a duplicate.
     */
    protected int internal_onSetEffect(QCamEffect[] theme) {
        int result = 0;

        // serialize native engine access between the control and camera threads
        synchronized (mEngineSyncObj) {
            result = nativeCEBase_SetEffect(mAMDV, theme);
        }

        QCameraUtils.ReleaseEffectList(theme);
        return result;
    }

    protected int onUpdateEffect(QCamEffectUpdateItem[] para) {
        int result = 0;

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.UPDATE_EFFECT;
        taskItem.taskParamObj = para;
        mCameraWorkThread.addTask("updateEffect", taskItem);
        taskItem.waitDone();

        return result;
    }

    protected QCamEffectInquiryResult[] onInquireEffect(QCamEffectInquiryItem[] para) {

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.INQUIRE_EFFECT;
        taskItem.taskParamObj = para;
        mCameraWorkThread.addTask("inquireEffect", taskItem);
        taskItem.waitDone();

        return (QCamEffectInquiryResult[]) taskItem.taskResultObj;
    }

    protected int onSetFDParam(FDParamItem para) {
        int result = 0;

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.SET_FD_PARAM;
        taskItem.taskParamObj = para;
        mCameraWorkThread.addTask("setFDParam", taskItem);
        taskItem.waitDone();

        return result;
    }

    /**
     * A null value or a missing camera thread gives -1 before anything is queued;
     * onSetBackGroundStatus below keeps the same rule.
     */
    protected int onSetFlipFlag(Object para) {
        if (null == para)
            return -1;

        if (null == mCameraWorkThread)
            return -1;

        int result = 0;

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.SET_FLIP_MODE;
        taskItem.taskParamObj = para;
        mCameraWorkThread.addTask("SetFlipFlag", taskItem);
        taskItem.waitDone();

        return result;
    }

    protected int onSetBackGroundStatus(Object para) {
        if (null == para)
            return -1;

        if (null == mCameraWorkThread)
            return -1;

        int result = 0;

        WorkThreadTaskItem taskItem = new WorkThreadTaskItem(true);
        taskItem.nTaskType = OPERATION_TASK_TYPE.SET_BACKGROUND_MODE;
        taskItem.taskParamObj = para;
        mCameraWorkThread.addTask("SetBackGroundStatus", taskItem);
        taskItem.waitDone();

        return result;
    }

    protected int internal_onUpdateEffect(QCamEffectUpdateItem[] para) {
        int result = 0;

        synchronized (mEngineSyncObj) {
            result = nativeCEBase_UpdateEffect(mAMDV, para);
        }

        return result;
    }

    /**
     * Passes on whichever of the three shared IDs setConfig received, with its value.
     */
    protected int internal_onSetFDParam(FDParamItem para) {
        int result = 0;

        if (null == para) {
            result = -1;
            return result;
        }

        synchronized (mEngineSyncObj) {
            result = nativeCEBase_SetConfig(mAMDV, para.cfgID, para.cfgValue);
        }

        return result;
    }

    protected QCamEffectInquiryResult[] internal_onInquireEffect(QCamEffectInquiryItem[] para) {
        QCamEffectInquiryResult[] result = null;

        synchronized (mEngineSyncObj) {
            result = nativeCEBase_InquireEffect(mAMDV, para);
        }

        return result;
    }

    protected int internal_onCancelRecord() {
        int result = 0;

        synchronized (mEngineSyncObj) {
            result = nativeCEBase_CancelRecord(mAMDV);
        }

        return result;
    }

    /**
     * Runs on the camera thread. Bad parameters get 16385, and a second open is refused while
     * mCameraDevice is set. The whole open, early returns included, happens inside mEngineSyncObj,
     * so onDisconnect cannot release the device midway.
     */
    protected int internal_onConnect(QCameraConnectParam cep) {
        int result = 0;

        if ((null == cep) || (null == cep.sh_only_for_connect) || (-1 == cep.iCameraID)) {
            LogUtils.e(TAG, "internal_onConnect error: invalid param!");
            return 16385;
        }

        synchronized (mEngineSyncObj) {
            PerfBenchmark.release(BENCHMARK_PREVIEW_CB);

            if (null != mCameraDevice) {
                LogUtils.e(TAG, "internal_onConnect Err: already connect!!");
                return 16385;
            }

            try {
                {

                    LogUtils.d(TAG, "before call Camera.open(), " + cep.iCameraID);
                    if (null == this.mCCP)
                        mCCP = new QCameraConnectParam();

                    result = QCameraUtils.CopyCameraConnectParam(mCCP, cep);
                    if (0 != result) {
                        LogUtils.e(TAG, "internal_onConnect CopyCameraConnectParam err!");
                        return -1;
                    }

                    // mCCP is updated before the open; setCameraFPS reads its camera id.
                    mCameraDevice = Camera.open(mCCP.iCameraID);

                    if (null != mCameraDevice) {
                        Camera.Parameters p = mCameraDevice.getParameters();

                        // MUST protect, Camera might not allow to connect yet!
                        try {
                            if (null == p || TextUtils.isEmpty(p.flatten()))
                                throw new Exception("CameraDevice Parameters is empty");
                        } catch (Exception e) {
                            // The device is released before rethrowing, so the outer catch finds
                            // null and returns -1.
                            mCameraDevice.release();
                            mCameraDevice = null;
                            throw e;
                        }

                        // Configuration errors are logged and become the connect result, but the
                        // camera stays open.
                        result = setBasicConfigOnConnect(cep);

                        if (0 != result) {
                            LogUtils.e(TAG, "setBasicConfigOnConnect() err=0x" + Integer.toHexString(result));
                        }
                    } else
                        result = -1;
                }
            } catch (Exception e) {

                // Any open or parameter failure releases a half-open device. Errors from that
                // release are swallowed, so -1 is still returned.
                try {
                    if (null != mCameraDevice) {
                        mCameraDevice.release();
                        mCameraDevice = null;
                    }

                } catch (Throwable t) {
                }
                e.printStackTrace();
                result = -1;
            }
        }

        return result;
    }

    /**
     * Runs on the camera thread after a successful open. The font finder and app context are sent
     * only when present, and the FD data file only when it is a non-empty string. Only the last
     * call's code is returned, so earlier failures are logged but not reported.
     */
    protected int setBasicConfigOnConnect(QCameraConnectParam cep) {

            int cfg_ret = 0;
            cfg_ret = nativeCEBase_SetTemplateAdapter(mAMDV, cep.templateAdapter);

            if (0 != cfg_ret)
                LogUtils.e(TAG, "nativeCE_SetTemplateAdapter err=" + cfg_ret);

            if (cep.fontFindingAdapter != null) {
                cfg_ret = nativeCEBase_SetFontFindingAdapter(mAMDV, cep.fontFindingAdapter);
                if (0 != cfg_ret)
                    LogUtils.e(TAG, "nativeCEBase_SetFontFindingAdapter err=" + cfg_ret);

            }

            if (null != cep.appCtx) {
                cfg_ret = nativeCEBase_SetConfig(mAMDV, 16385, cep.appCtx);
                if (0 != cfg_ret)
                    LogUtils.e(TAG, "nativeCEBase_SetConfig cfg=16385 err=" + cfg_ret);
            }

            if ((null != cep.FDDataFile) && (0 != cep.FDDataFile.length())) {

                cfg_ret = nativeCEBase_SetConfig(mAMDV, 16387, cep.FDDataFile);
                if (0 != cfg_ret)
                    LogUtils.e(TAG, "nativeCEBase_SetConfig cfg=16387 err=" + cfg_ret);

            }

            cfg_ret = nativeCEBase_SetConfig(mAMDV, 16386, cep.FDInterval);
            if (0 != cfg_ret)
                LogUtils.e(TAG, "nativeCEBase_SetConfig cfg=16386 err=" + cfg_ret);

            cfg_ret = nativeCEBase_SetConfig(mAMDV, 16388, cep.FDMode);
            if (0 != cfg_ret)
                LogUtils.e(TAG, "nativeCEBase_SetConfig cfg=16388 err=" + cfg_ret);

            return cfg_ret;
    }

    /**
     * Same open sequence as internal_onConnect, but setBasicConfigOnConnect is not called, so
     * adapters and FD settings are not sent again on a camera switch.
     */
    protected int internal_onConnectForSwitchCam(QCameraConnectParam cep) {
        int result = 0;

        if ((null == cep) || (null == cep.sh_only_for_connect) || (-1 == cep.iCameraID)) {
            LogUtils.e(TAG, "internal_onConnectForSwitchCam error: invalid param!");
            return 16385;
        }

        synchronized (mEngineSyncObj) {
            PerfBenchmark.release(BENCHMARK_PREVIEW_CB);

            if (null != mCameraDevice) {
                LogUtils.e(TAG, "internal_onConnect Err: already connect!!");
                return 16385;

            }

            try {
                {

                    LogUtils.d(TAG, "before call Camera.open(), " + cep.iCameraID);
                    if (null == this.mCCP)
                        mCCP = new QCameraConnectParam();

                    result = QCameraUtils.CopyCameraConnectParam(mCCP, cep);
                    if (0 != result) {
                        LogUtils.e(TAG, "internal_onConnect CopyCameraConnectParam err!");
                        return -1;
                    }

                    mCameraDevice = Camera.open(mCCP.iCameraID);

                    if (null != mCameraDevice) {
                        Camera.Parameters p = mCameraDevice.getParameters();

                        // MUST protect, Camera might not allow to connect yet!
                        try {
                            if (null == p || TextUtils.isEmpty(p.flatten()))
                                throw new Exception("CameraDevice Parameters is empty");
                        } catch (Exception e) {
                            mCameraDevice.release();
                            mCameraDevice = null;
                            throw e;
                        }

                    } else
                        result = -1;
                }
            } catch (Exception e) {

                try {
                    if (null != mCameraDevice) {
                        mCameraDevice.release();
                        mCameraDevice = null;
                    }

                } catch (Throwable t) {
                }
                e.printStackTrace();
                result = -1;
            }
        }

        return result;
    }

    /**
     * Camera-thread half of onStartRecording for nonzero codec types. It keeps the export
     * parameters in mCEP, starts the native recorder under the lock, and releases the
     * preview-callback benchmark whether or not the start succeeded.
     */
    protected int internal_onStartRecord(RecordStartItem item) {
        if ((null == item) || (null == item.cep))
            return -1;

        if (null == mCEP)
            mCEP = new QCameraExportParam();

        int result = QCameraUtils.CopyCameraExportParam(mCEP, item.cep);

        if (0 != result) {
            LogUtils.e(TAG, "onStartRecording err: copy cep fails");
            return result;
        }

        synchronized (mEngineSyncObj) {
            result = nativeCEBase_StartRecord(mAMDV, mCEP, item.sm);

            if (0 != result) {
                LogUtils.e(TAG, "internal_onStartRecord native startRecord fails");
            }
        }

        // clean the static data
        PerfBenchmark.release(BENCHMARK_PREVIEW_CB);

        return result;
    }

    protected int internal_onStopRecord() {
        int result = 0;

        synchronized (mEngineSyncObj) {
            result = nativeCEBase_StopRecord(mAMDV);
        }

        return result;
    }

    /**
     * Needs mCDP to exist. The new display values are copied into it before the native update, so
     * mCDP holds them even if the native call then fails.
     */
    protected int internal_onUpdataDisplayIgnoreSH(DisplayUpdateItem param) {
        int err = 0;
        if ((null == param) || (null == param.cdp))
            return -1;

        if (null == mCDP)
            return -1;

        err = QCameraUtils.CopyCameraDisplayParam(mCDP, param.cdp);
        if (0 != err)
            return err;

        int result = 0;

        synchronized (mEngineSyncObj) {
            result = nativeCEBase_UpdateREWithoutSH(mAMDV, param.cdp, param.fp);
        }

        return result;
    }

    protected int internal_onDeActiveRE() {
        int result = 0;
        // Must protect this operation for render Engine coming at same time
        synchronized (mEngineSyncObj) {
            result = nativeCEBase_DeActiveRE(mAMDV);
        }

        return result;
    }

    /**
     * Static and not tied to any engine instance: all seven values go to the native side, which
     * returns the rectangle.
     */
    public static QRect calculatePickRect(int pick_x , int pick_y , int src_width , int src_height , int dest_width, int dest_height , int rotation){
        return nativeCEBase_CalculatePickRect(  pick_x ,   pick_y ,   src_width ,   src_height ,   dest_width,   dest_height ,   rotation);
    }

    private native static QRect nativeCEBase_CalculatePickRect(int pick_x , int pick_y , int src_width , int src_height , int dest_width, int dest_height , int rotation);

    //region define zone

    class TemplateParam {
        String file = null;
        int confixIdx = 0;
    }

    class PIPUpdateItem {
        int srcIdx = 0;
        QPIPSource pipSrc = null;
    }

    class DivaItem {
        String filter = null;
        String lyrics = null;
    }

    /**
     * Payload for display updates. fp is a duplicate owned by the task, and the control thread
     * calls uninit on it after use.
     */
    class DisplayUpdateItem {
        QCameraDisplayParam cdp = null;
        QPIPFrameParam fp = null;
        boolean protectREOperation = true;
    }

    /**
     * Payload of STARTRECORD on both threads.
     */
    class RecordStartItem {
        QCameraExportParam cep = null;
        QPIPSourceMode sm = null;
    }

    /**
     * Payload of RESUMERECORD; EUC is passed to the native resume unchanged.
     */
    class RecordResumeItem {
        int EUC = 0;
        QPIPSourceMode sm = null;
    }

    /**
     * Payload of SET_FD_PARAM; it keeps the original config ID because three IDs share the task
     * type.
     */
    class FDParamItem {
        int cfgID = 0;
        Object cfgValue = null;
    }

    /**
     * Payload of TAKE_PICTURE; takePicture never sets quality, so it stays 90.
     */
    class TakPicItem {
        int quality = 90;
        String path = null;
        boolean front = true;
    }

    /**
     * Output holder for CE3DHitTest; the two values travel back to the engine inside the 3D
     * transform and bound-box payloads.
     */
    public static class QCam3DHitTestRes {
        public long mAtom3D = 0;
        public long m3DObj = 0;
    }

    /**
     * Payload for the six SET_3D_* config IDs, pairing a hit-test result with the float values.
     */
    public static class QCam3DTransformData {
        public QCam3DHitTestRes mTestRes = null;
        public float[] mfValue = null;
    }

    /**
     * Payload for the bound-box config ID, pairing a hit-test result with a display flag.
     */
    public static class QCam3DBoundBoxData {
        public QCam3DHitTestRes mTestRes = null;
        public boolean mbDisplay = false;
    }

    //endregion
}
