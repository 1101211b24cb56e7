/*
 * Runs an Android Camera1 device for the engine: it sets the preview size, the preview format, the
 * fps and a JPEG picture size, gets a SurfaceTexture from the native render engine on the camera
 * work thread, and starts the preview. While mIsPreviewOn is true, a chain of type-13 work tasks
 * calls native frame processing over and over. Still capture blocks on a semaphore until the
 * camera callback has passed the picture bytes to native code. Camera calls, the preview flag
 * checks and the processing round each run under mEngineSyncObj.
 */
package com.pririvex.engine;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Message;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Semaphore;

import jallarix.utils.LogUtils;
import jallarix.utils.WorkThreadTaskItem;

class QCamEngineHD extends QBaseCamEngine{
	private static final String TAG="QVCE_JAVA_HD";
	
	/**
	 * Bridges the asynchronous Camera.PictureCallback back to the thread that asked for the
	 * picture; each capture uses one new instance.
	 */
	private class MyCameraCaptureCB implements Camera.PictureCallback{		
		private Semaphore semOne;
		private long handle;
		private boolean front;
		private String path;
		private int width ;
		private int height;
		/**
		 * Written on the callback thread and read after waitComplete; the semaphore
		 * release/acquire pair makes the write visible to the reader.
		 */
		public int result;

		/**
		 * The semaphore starts with zero permits, so this blocks until onPictureTaken calls
		 * release.
		 */
		public void waitComplete(){
			try{
				semOne.acquire();
			}
			catch(Exception e){
			}
		}

		MyCameraCaptureCB(long handle, String path, int width, int height, boolean front){
			this.handle = handle;
			this.path = path;
			this.width = width;
			this.height = height;
			this.front = front;
			semOne = new Semaphore(0);
		}

		/**
		 * Hands the bytes, the target path and the capture size to native code, stores its status,
		 * then wakes the waiter.
		 */
		@Override
		public void onPictureTaken(byte[] data, Camera camera){
			result = nativeCEHD_TakePicture(handle, path, data, width, height, front);
			semOne.release();
		}
	};

	/**
	 * Returns false and changes nothing if the device has no JPEG picture format; otherwise it
	 * sets JPEG and a picture size, and records that size in mCaptureWidth and mCaptureHeight.
	 */
	private boolean setupForCapture(Camera.Parameters cp,float preview_ratio) {
		List<Camera.Size> list_sz;
		boolean support_jpeg_picformat = false;
		
		list_sz = cp.getSupportedPictureSizes();

		for (Integer l: cp.getSupportedPictureFormats()) {
			if (l == ImageFormat.JPEG) {
				support_jpeg_picformat = true;
				break;
			}
		}
		
		if (!support_jpeg_picformat)
			return false;
		
		cp.setPictureFormat(ImageFormat.JPEG);

		// stays 0 x 0 when no picture size matches the preview ratio
		int best_width = 0;
		int best_height = 0;
		// Holds the longest edge of the best size found so far.
		int shortedge_limit = 0;
		LogUtils.e(TAG, "preview ratio : " + preview_ratio);
		for (Camera.Size sz : list_sz) {
			float ratio = (float) sz.width / sz.height;
			// Keeps sizes within 0.01 of the preview ratio; for 1280x720 (1.778), 1920x1080 and
			// 3840x2160 pass but 1600x1200 (1.333) does not.
			if (Math.abs(ratio - preview_ratio) > 0.01)
				continue;

			int max_size = sz.width > sz.height ?sz.width:sz.height;

			if (max_size >= 4000)// skip super large picture
				continue;
			// Keeps the size with the largest longest edge, so 3840x2160 wins over 1920x1080,
			// while 4160x2340 was already skipped by the limit above.
			if (shortedge_limit == 0 || max_size > shortedge_limit) {
				best_width = sz.width;
				best_height = sz.height;
				shortedge_limit = max_size;
				LogUtils.e(TAG, "update size .." + sz.width + " : " + sz.height);
			}
		}
		// Falls back to the size the camera currently has set.
		if (best_width == 0 || best_height == 0) {
			Camera.Size cur = cp.getPictureSize();
			best_width = cur.width;
			best_height = cur.height;
		}
		LogUtils.e(TAG, "set size => " + best_width + " : " + best_height + " .. " + (float)best_width/best_height);
		cp.setPictureSize(best_width,best_height);
		mCaptureWidth = best_width;
		mCaptureHeight = best_height;
		return true;
	}

	/**
	 * Returns 16385 when the camera or its connect parameters are missing, 2 for an unusable
	 * display parameter, -1 when parameters or the render engine fail, the native code on a
	 * frame-size error, and 0 otherwise.
	 */
	@Override
	protected int onStartPreview(QCameraDisplayParam cdp) {
		if (mCCP == null || mCCP.sh_only_for_connect == null || mCameraDevice == null) {
			LogUtils.e(TAG, "onStartPreview Error: no enough param for startPreview");
			return 16385;
		}
		if (cdp == null || 
			cdp.sh_only_for_preview == null ||
			cdp.viewPort == null ||
			cdp.iDeviceVFrameW * cdp.iDeviceVFrameH == 0) {
			LogUtils.e(TAG, "onStartPreview Error: input display param invalid");
			return 2;
		}

		// A second start while the preview runs does nothing and reports success.
		if (mIsPreviewOn)
			return 0;

		synchronized (mEngineSyncObj) {
			int nret = 0;
			Camera.Parameters cp = mCameraDevice.getParameters();
			cp.setPreviewSize(cdp.iDeviceVFrameW, cdp.iDeviceVFrameH);

			// prefer NV21, then YV12, then RGB_565
			int desired_pfmt = 0;
			List<Integer> pfmts = cp.getSupportedPreviewFormats();
			for(Integer pfmt : pfmts) {
				if (pfmt == ImageFormat.NV21) {
					desired_pfmt = ImageFormat.NV21;
					break;
				}
			}
			// Without NV21, YV12 wins over RGB_565 whatever their list order, because RGB_565 is
			// only taken while YV12 is not chosen and a later YV12 overwrites it; e.g. {RGB_565,
			// YV12} yields YV12.
			if (desired_pfmt == 0) {
				for(Integer pfmt : pfmts) {
					if (pfmt == ImageFormat.YV12) {
						desired_pfmt = ImageFormat.YV12;
						continue;
					}
					if (pfmt == ImageFormat.NV21) {
						desired_pfmt = ImageFormat.NV21;
						break;
					}
					if (pfmt == ImageFormat.RGB_565 && desired_pfmt != ImageFormat.YV12)
						desired_pfmt = ImageFormat.RGB_565;
				}
			}
			// If none of the three formats is listed, NV21 is still requested.
			cp.setPreviewFormat(desired_pfmt == 0 ? ImageFormat.NV21 : desired_pfmt);

			setCameraFPS(cp);

			// Picture size must match the preview aspect ratio, so it is derived from the same
			// frame width and height.
			setupForCapture(cp, (float)cdp.iDeviceVFrameW/cdp.iDeviceVFrameH);
			
			// A rejected parameter set is logged and ends preview startup with -1.
			try {
				mCameraDevice.setParameters(cp);
			} catch (Exception e) {
				LogUtils.e(TAG, "call CameraDevice.setParameters() failed:"+e.getMessage());
				return -1;
			}

			nret = nativeCEBase_SetDeviceVideoFrameSize(mAMDV, cdp.iDeviceVFrameW, cdp.iDeviceVFrameH);
			if (nret != 0) {
				LogUtils.e(TAG, "onStartPreview nativeCE_SetDeviceVideoFrameSize err!");
				return nret;
			}

			DisplayUpdateItem item = new DisplayUpdateItem();
			item.cdp = cdp;
			// protectREOperation is false because this thread already holds mEngineSyncObj while
			// it waits on waitDone, so internal_onActiveRE must not try to take that lock.
			item.protectREOperation = false;
			WorkThreadTaskItem aItem = new WorkThreadTaskItem(true);
			aItem.nTaskType = 9;
			aItem.taskParamObj = item;
			mCameraWorkThread.addTask("activeRenderEngine", aItem);
			aItem.waitDone();

			// internal_onActiveRE leaves taskResultObj null when the native call gives no texture
			// or the display parameter cannot be copied.
			if (aItem.taskResultObj == null) {
				LogUtils.e(TAG, "In onStartPreview() active RE error! no surface texture created!");
				return -1;
			}

			// A failure to attach the texture is only printed; the preview is still started.
			try {
				mCameraDevice.setPreviewTexture((SurfaceTexture) aItem.taskResultObj);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCameraDevice.startPreview();

			PerfBenchmark.release("PREVIEW_CB");
		}

        // Set only after the camera is running, so internal_onProcessData does nothing before this
        // point.
        mIsPreviewOn = true;

		// Starts the self-queuing processing chain in internal_onProcessData.
		WorkThreadTaskItem aItem = new WorkThreadTaskItem(false);
		aItem.nTaskType = 13;
		mCameraWorkThread.addTask("processData", aItem);
		aItem.waitDone();
		
		return 0;
	}

	/**
	 * Restarts the preview after a camera switch with the SurfaceTexture kept from the last
	 * render-engine activation, instead of activating the render engine again.
	 */
	@Override
	protected int internal_onStartPreviewForSwitchCam(QCameraDisplayParam cdp) {
		if (mCCP == null || mCCP.sh_only_for_connect == null || mCameraDevice == null) {
			LogUtils.e(TAG, "internal_onStartPreviewForSwitchCam Error: no enough param for startPreview, mCCP " + mCCP
					+ "mCameraDevice " + mCameraDevice);
			return 16385;
		}
		if (cdp == null || 
			cdp.sh_only_for_preview == null ||
			cdp.viewPort == null ||
			cdp.iDeviceVFrameW * cdp.iDeviceVFrameH == 0) {
			LogUtils.e(TAG, "internal_onStartPreviewForSwitchCam Error: input display param invalid");
			return 2;
		}

		// Runs before the preview-on check, so a render engine in background state 2 is resumed
		// even when the preview is already on.
		if (mBackGroundStatus == 2) {
			nativeCEBase_RenderResume(mAMDV, cdp.sh_only_for_preview);
			mBackGroundStatus = 0;
		}

		if (mIsPreviewOn)
			return 0;

		synchronized (mEngineSyncObj) {
			Camera.Parameters cp = mCameraDevice.getParameters();
			cp.setPreviewSize(cdp.iDeviceVFrameW, cdp.iDeviceVFrameH);

			// prefer NV21, then YV12, then RGB_565
			int desired_pfmt = 0;
			List<Integer> pfmts = cp.getSupportedPreviewFormats();
			for(Integer pfmt : pfmts) {
				if (pfmt == ImageFormat.NV21) {
					desired_pfmt = ImageFormat.NV21;
					break;
				}
			}
			if (desired_pfmt == 0) {
				for(Integer pfmt : pfmts) {
					if (pfmt == ImageFormat.YV12) {
						desired_pfmt = ImageFormat.YV12;
						continue;
					}
					if (pfmt == ImageFormat.NV21) {
						desired_pfmt = ImageFormat.NV21;
						break;
					}
					if (pfmt == ImageFormat.RGB_565 && desired_pfmt != ImageFormat.YV12)
						desired_pfmt = ImageFormat.RGB_565;
				}
			}
			cp.setPreviewFormat(desired_pfmt == 0 ? ImageFormat.NV21 : desired_pfmt);

			setCameraFPS(cp);

			setupForCapture(cp, (float)cdp.iDeviceVFrameW/cdp.iDeviceVFrameH);

			// Unlike onStartPreview, a rejected parameter set is logged and the preview still
			// starts.
			try {
				mCameraDevice.setParameters(cp);
			} catch (Exception e) {
				LogUtils.e(TAG, "call CameraDevice.setParameters() failed:"+e.getMessage());
			}

			try {
				mCameraDevice.setPreviewTexture((SurfaceTexture) mSurfaceTexture);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCameraDevice.startPreview();

			nativeCEBase_SetConfig(mAMDV, 12293, cdp.iDVFRotationToView);
			nativeCEBase_SetConfig(mAMDV, 12294, 0);

			PerfBenchmark.release("PREVIEW_CB");
		}

        mIsPreviewOn = true;

		WorkThreadTaskItem aItem = new WorkThreadTaskItem(false);
		aItem.nTaskType = 13;
		mCameraWorkThread.addTask("processData", aItem);
		aItem.waitDone();
		return 0;
	}

	@Override
	protected int onStopPreview() {
		if (mCameraDevice == null || mCameraWorkThread == null)
			return 0;
		// Cleared before the lock is taken, so the next processing round sees false and stops
		// queuing itself.
		mIsPreviewOn = false;

        synchronized(mEngineSyncObj) {
        	mCameraDevice.stopPreview();
        	LogUtils.d(TAG, "after call CameraDevice.stopPreview()");
        	LogUtils.d(TAG, "before call CameraDevice.stopPreview()");
        }

        // deactivate the render engine
		WorkThreadTaskItem aItem = new WorkThreadTaskItem(true);
		// Task type 10 is handed to the work thread after the camera has stopped feeding frames.
		aItem.nTaskType = 10;
		mCameraWorkThread.addTask("deactive render engine", aItem);
		aItem.waitDone();

		// Posts message 536883202 once the render engine task has been waited on.
		if (mEventHandler != null) {
			Message m = mEventHandler.obtainMessage(536883202, 0, 0);
			mEventHandler.sendMessage(m);
		}

		LogUtils.d(TAG, "exit onStopPreview()");
		return 0;
	}

	/**
	 * Only stops the camera; the render engine and mSurfaceTexture stay in place for
	 * internal_onStartPreviewForSwitchCam.
	 */
	@Override
	protected int onStopPreviewForSwitchCam() {
		if (mCameraDevice == null || mCameraWorkThread == null)
			return 0;
			
		synchronized(mEngineSyncObj) {
			mCameraDevice.stopPreview();
			mIsPreviewOn = false;
		}
		return 0;
	}

	@Override
	protected int onTakePicture(TakPicItem item) {
		LogUtils.d(TAG, "enter onTakePicture() : " + Thread.currentThread().getName());

    	// Returns -1 without capturing when the preview is off.
    	if (!mIsPreviewOn)
    		return -1;

        // onTakePicture waits, outside the lock, until onPictureTaken has stored cb.result, then
        // restarts the preview that takePicture stopped.
        MyCameraCaptureCB cb =  new MyCameraCaptureCB(mAMDV, item.path, mCaptureWidth, mCaptureHeight, item.front);

        synchronized(mEngineSyncObj) {
			LogUtils.d(TAG, "enter onTakePicture()... " + mCaptureWidth + " x " + mCaptureHeight + " path: " + item.path);
            mCameraDevice.takePicture(null, null, cb);
        }
        // Waiting outside mEngineSyncObj lets the processing loop and the stop methods use the
        // lock during the capture.
        cb.waitComplete();
        synchronized(mEngineSyncObj) {
            // If a stop ran during the capture, the preview is not restarted.
            if (mIsPreviewOn)
                mCameraDevice.startPreview();
            LogUtils.d(TAG, "after mCameraDevice.takePicture() : " + cb.result);
        }
        return cb.result;
	}

	/**
	 * Runs on the camera work thread; it copies the display parameter into mCDP, asks native code
	 * for a SurfaceTexture and reports 0 only when one comes back, else -1.
	 */
	@Override
	protected void internal_onActiveRE(WorkThreadTaskItem aItem) {
		if (aItem == null)
			return;

		if (aItem.taskParamObj instanceof DisplayUpdateItem) {
			DisplayUpdateItem mDUI = (DisplayUpdateItem) aItem.taskParamObj;
			if (mDUI.cdp == null) {
				aItem.nTaskResultCode = -1;
				return;
			}

			// mCDP is created on first use and then overwritten by each copy.
			if (mCDP == null)
				mCDP = new QCameraDisplayParam();	
			if (QCameraUtils.CopyCameraDisplayParam(mCDP, mDUI.cdp) != 0) {
				aItem.nTaskResultCode = -1;
				return;
			}

			SurfaceTexture texObj;
			// Only callers that do not already hold mEngineSyncObj set protectREOperation,
			// otherwise the nested wait would block forever.
			if (mDUI.protectREOperation) {
				// make the operation thread safe.
				synchronized (mEngineSyncObj) {
					texObj = nativeCEHD_ActiveRE(mAMDV, mDUI.cdp, mDUI.fp);
				}
			} else {
				texObj = nativeCEHD_ActiveRE(mAMDV, mDUI.cdp, mDUI.fp);
			}
			
			if (texObj == null) {
				LogUtils.e(TAG, "internal_onActiveRE return null SurfaceTexture");
			}
			mSurfaceTexture = texObj;
			aItem.taskResultObj = texObj;
			if (aItem.taskResultObj == null)
				aItem.nTaskResultCode = -1;
			else
				aItem.nTaskResultCode = 0;
			return;
		}

		LogUtils.e(TAG, "mCameraWorkThread ACTIVE_RENDER_ENGINE err!! param is not QCameraDisplayParam");
		aItem.nTaskResultCode = -1;
	}

	/**
	 * Each round runs one native processing pass under the lock and queues the next round, so the
	 * chain ends once a stop clears mIsPreviewOn.
	 */
	@Override
	protected void internal_onProcessData(WorkThreadTaskItem aItem) {
		synchronized (mEngineSyncObj) {
			if (mIsPreviewOn) {
				aItem.nTaskResultCode = nativeCEHD_ProcessData(mAMDV);

				// queue the next processing round while the preview is on
				WorkThreadTaskItem tItem = new WorkThreadTaskItem(false);
				tItem.nTaskType = 13;
				mCameraWorkThread.addTask("processData", tItem);
				tItem.waitDone();
			}
		}
	}

	// native APIs.
	private native SurfaceTexture nativeCEHD_ActiveRE(long hc,QCameraDisplayParam cdp, QPIPFrameParam pip_fp);

	private native int nativeCEHD_ProcessData(long hc);

	/**
	 * Receives the raw bytes from the picture callback; the format is JPEG only when
	 * setupForCapture found it supported.
	 */
	private native int nativeCEHD_TakePicture(long hc,String path,byte[] data,int w,int h,boolean front);


	/**
	 * Leaves mNativeType and the native side untouched because InitBasics is not called here.
	 */
	QCamEngineHD() {
	}

	/**
	 * Selects native type 2 and passes it, the software-encoder flag and the device name to
	 * InitBasics.
	 */
	QCamEngineHD(boolean isUsingSWEnc, String device_name) {
		mNativeType = 2;
		mUsingSWEnc = isUsingSWEnc;
		InitBasics(mNativeType, mUsingSWEnc, device_name);
	}
}
