/*
 * Drives a camera through the Camera2 API for the HD engine, bridging its asynchronous callbacks
 * into blocking calls. onConnect starts a work thread with a looper and opens the device, with
 * callbacks on that looper. It then blocks on mConnectSem until a device callback releases it.
 * onStartPreview sets the native frame size and has the work thread activate the render engine,
 * which yields a SurfaceTexture. A repeating preview request is then started on that texture, and
 * the call blocks on mPreviewSem. The order is connect, start preview, stop preview, then
 * disconnect; both semaphores start empty, so each acquire pairs with exactly one callback
 * release.
 */
package com.pririvex.engine;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.util.Collections;
import java.util.concurrent.Semaphore;

import jallarix.utils.LogUtils;
import jallarix.utils.WorkThread;
import jallarix.utils.WorkThreadTaskItem;

class QCamEngineHD_Camera2 extends QCamEngineHD {
	private static final String TAG = "QVCE_JAVA_HD_CAMERA2";


	protected CameraDevice mCamera2 = null;
	protected CameraCaptureSession mSession = null;
	protected CaptureRequest mRequest = null;

	/**
	 * Both semaphores are created with zero permits, so every acquire blocks until a camera or
	 * session callback running on the work looper releases one.
	 */
	protected Semaphore mConnectSem = null;
	protected Semaphore mPreviewSem = null;

	protected boolean mIsConnecting = false;

	/**
	 * Bound to the camera work thread's looper; device callbacks, session callbacks and the
	 * repeating request are all delivered here.
	 */
	private Handler mWorkHandler = null;

	private CaptureRequest.Builder mPreviewBuilder = null;

	boolean mOpened = false;



	/**
	 * Sets native type 2 before InitBasics receives it, and creates the two semaphores that
	 * connect, preview and teardown wait on.
	 */
	QCamEngineHD_Camera2(boolean bUsingSWEncoder, String linkable_engine_name) {
		mNativeType = 2;
		mUsingSWEnc = bUsingSWEncoder;
		InitBasics(mNativeType, bUsingSWEncoder, linkable_engine_name);

		mConnectSem = new Semaphore(0);
		mPreviewSem = new Semaphore(0);
	}

	@Override
	protected int onConnect(QCameraConnectParam ccp) {
		int ncret;

		/* Connect camera in work thread */
		mCameraWorkThread = new WorkThread(mCameraWorkCB, "CameraThread");
		mCameraWorkThread.setOSThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
		mCameraWorkThread.start();

		// The handler must exist before connectCameraInWorkThread, since openCamera registers its
		// callbacks on it.
		mWorkHandler = new Handler(mCameraWorkThread.getLooper());

		/* open the camera device and wait until the open operation is done */
		ncret = connectCameraInWorkThread(ccp);
		if (ncret != 0) {
			Log.d(TAG, "connectCameraInWorkThread() res=0x" + Integer.toHexString(ncret));
			return ncret;
		}

		ncret = setBasicConfigOnConnect(ccp);
		if (ncret != 0) {
			Log.d(TAG, "setBasicConfigOnConnect() res=0x" + Integer.toHexString(ncret));
			return ncret;
		}

		return ncret;
	}

	private int connectCameraInWorkThread(QCameraConnectParam ccp) {
		int ncret = 0;

		// A missing param or camera manager is rejected with 16385 before any camera call, so no
		// permit is ever awaited.
		if (null == ccp || null == ccp.cm) {
			ncret = 16385;
			LogUtils.e(TAG, "internal_onConnect error: invalid param!");
			return ncret;
		}

		try {
			// onOpened stores the device and releases the permit. onError and onDisconnected only
			// close the device, so their release comes later from onClosed and mCamera2 keeps its
			// prior value.
			ccp.cm.openCamera(ccp.strCameraID, new CameraDevice.StateCallback() {
				@Override
				public void onOpened(CameraDevice camera) {
					mCamera2 = camera;
					/* connect operation done, release control semaphore */
					mConnectSem.release();

					Log.d(TAG, "DeviceStateCB: onOpened()");
				}

				@Override
				public void onClosed(CameraDevice camera) {
					super.onClosed(camera);

					/* connect operation done, release control semaphore */
					mConnectSem.release();

					Log.d(TAG, "DeviceStateCB: onClosed()");
				}

				@Override
				public void onError(CameraDevice camera, int error) {
					Log.e(TAG, "CameraDevice.StateCallback onErr="+error);

					/* close the device; onClosed releases the control semaphore */
					camera.close();

					Log.d(TAG, "DeviceStateCB: onError()");
				}

				@Override
				public void onDisconnected(CameraDevice camera) {
					LogUtils.i(TAG, "CameraDevice.StateCallback onDisconnected");

					/* close the device; onClosed releases the control semaphore */
					camera.close();

					Log.d(TAG, "DeviceStateCB: onDisconnected()");
				}
			}, mWorkHandler);

		} catch (CameraAccessException e) {
			e.printStackTrace();
			// openCamera threw, so no callback will release a permit; the method returns without
			// waiting.
			return -1;
		}

		try {
			// Blocks until one of the four device callbacks releases a permit. They run on the
			// work thread's looper, so this must not be called on that thread. Only a non-null
			// mCamera2 shows that the open succeeded.
			mConnectSem.acquire();
		} catch (InterruptedException e) {
			Log.e(TAG, "in onConnect() mConnectSem.acquire() exception");
			e.printStackTrace();
		}

		// An interrupted acquire also falls through to this check.
		if (null == mCamera2) {
			return -1;
		}

		return ncret;
	}

	@Override
	protected int onStartPreview( QCameraDisplayParam cdp) {

	    // Requires a successful onConnect; without an open device it returns 16385.
	    if (mCamera2==null){
			LogUtils.e(TAG, "onStartPreview Error: no enough param for startPreview");
			return 16385;
		}

	    // A zero width or height makes the product zero, so for example 1280 by 0 is rejected with
	    // code 2.
	    if (null == cdp
			    || null == cdp.sh_only_for_preview
			    || null == cdp.viewPort
			    || (0 == (cdp.iDeviceVFrameW * cdp.iDeviceVFrameH))) {
			LogUtils.e(TAG, "onStartPreview Error: input display param invalid");
			return 2;
		}

		// A second call while preview is running returns 0 and leaves the existing session
		// untouched.
		if (mIsPreviewOn){
			return 0;
		}

		// onDisconnect takes the same lock, so the device cannot be closed between render engine
		// activation and session creation.
		synchronized(mEngineSyncObj){
			// set the video frame size
			int ncret = nativeCEBase_SetDeviceVideoFrameSize(mAMDV,cdp.iDeviceVFrameW,cdp.iDeviceVFrameH);
			if (ncret != 0){
				LogUtils.e(TAG, "onStartPreview nativeCE_SetDeviceVideoFrameSize err!");
				return ncret;
			}

			nativeCEBase_SetConfig(mAMDV,QCameraComdef.CE_CONFIG_ANTI_SURFACE_TEXTURE_AUTO_ROTATION,new Boolean(true));

			// active render engine
			QBaseCamEngine.DisplayUpdateItem dui = new QBaseCamEngine.DisplayUpdateItem();
			dui.cdp = cdp;
			dui.protectREOperation = false;

			// The task is posted to the camera work thread and waited on. Its result must be the
			// SurfaceTexture the render engine created, or preview fails with -1.
			WorkThreadTaskItem wttIAR = new WorkThreadTaskItem(true);
			wttIAR.nTaskType = 9;
			wttIAR.taskParamObj = dui;
			mCameraWorkThread.addTask("activeRenderEngine", wttIAR);
			wttIAR.waitDone();

			if (wttIAR.taskResultObj == null) {
				LogUtils.e(TAG, "In onStartPreview() active RE error! no surface texture created!");
				return -1;
			}

			/* start the camera preview on the surface texture created by the render engine */
			ncret = startPreviewInWorkThread((SurfaceTexture)wttIAR.taskResultObj);
			if (ncret != 0) {
				return ncret;
			}
		}

		Log.d(TAG, "Execute Camera.startPreview in thread(" + Thread.currentThread().getId() + "id)");

		// Set only after the session started, so any earlier failure leaves preview off and a
		// later call retries the whole setup.
		mIsPreviewOn = true;

		// Queues the "processData" task only once preview is marked on, and waits for it before
		// returning.
		WorkThreadTaskItem dpst = new WorkThreadTaskItem(false);
		dpst.nTaskType = 13;
		mCameraWorkThread.addTask("processData", dpst);
		dpst.waitDone();

		return 0;
	}

	/**
	 * Runs on the caller's thread and blocks on mPreviewSem while the session callbacks run on the
	 * work handler. It must therefore not be called from the work thread.
	 */
	private int startPreviewInWorkThread(SurfaceTexture st) {

		if (null == mCamera2) {
			Log.e(TAG, "In startPreviewInWorkThread null == mCamera2");
			return -1;
		}

		if (null == st) {
			Log.e(TAG, "In startPreviewInWorkThread null == st");
			return -1;
		}

		// One Surface over the texture serves as both the request target and the session's only
		// output, as Camera2 requires the target to be among the session outputs.
		Surface surface = new Surface(st);

		try {
			mPreviewBuilder = mCamera2.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
		} catch (CameraAccessException e) {
			e.printStackTrace();
			return -1;
		}

		mPreviewBuilder.addTarget(surface);

		try {
			mCamera2.createCaptureSession(Collections.singletonList(surface),
					new CameraCaptureSession.StateCallback() {
						@Override
						public void onReady(CameraCaptureSession session) {
							super.onReady(session);
						}

						@Override
						public void onActive(CameraCaptureSession session) {
							super.onActive(session);
						}

						@Override
						public void onClosed(CameraCaptureSession session) {
							Log.d(TAG, "CaptureSession.StateCallback OnClose()");
							super.onClosed(session);
							// Paired with the acquire that follows a session close.
							mPreviewSem.release();
						}

						@Override
						public void onConfigured(CameraCaptureSession session) {
							mSession = session;
							// Let the camera device run its automatic 3A routines during preview.
							mPreviewBuilder.set(CaptureRequest.CONTROL_MODE,
									CameraMetadata.CONTROL_MODE_AUTO);

							try {
								// No capture callback is given, so per-frame results are not
								// observed.
								mSession.setRepeatingRequest(mPreviewBuilder.build(), null, mWorkHandler);
							} catch (CameraAccessException e) {
								e.printStackTrace();
								// onClosed releases the permit; a null mSession reports the failure.
								mSession = null;
								session.close();
								return;
							}
							mPreviewSem.release();
						}

						@Override
						public void onConfigureFailed(CameraCaptureSession session) {
							Log.d(TAG, "onConfigureFailed");
							mPreviewSem.release();
						}
					}, mWorkHandler
			);

		} catch (CameraAccessException e) {
			e.printStackTrace();
			return -1;
		}

		try {
			// Released once, by onConfigured, onConfigureFailed, or onClosed after a failed
			// repeating request. Only a non-null mSession shows that the preview started.
			mPreviewSem.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Both onConfigureFailed and a failed repeating request leave mSession null.
		if (null == mSession) {
			return -1;
		}

		return (0);
	}


	@Override
	protected int onDisconnect() {

		synchronized (mEngineSyncObj) {
			if (null != mCamera2) {
				// Closing triggers onClosed, which releases the permit awaited next; mCamera2 is
				// cleared only after the device has reported closed.
				mCamera2.close();
				try {
					mConnectSem.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				mCamera2 = null;
			}
		}
		return 0;
	}

	@Override
	protected int onStopPreview() {

		if (null == mCameraWorkThread) {
			return 0;
		}

		// Cleared first, so a later onStartPreview starts fresh even if teardown below is
		// interrupted.
		mIsPreviewOn = false;

		// dectivate render engine
		WorkThreadTaskItem wttIAR = new WorkThreadTaskItem(true);
		wttIAR.nTaskType = 10;
		mCameraWorkThread.addTask("deactive render engine", wttIAR);
		wttIAR.waitDone();

		/* close the capture session and wait until it is closed */
		if (null != mSession) {

			mSession.close();
			try {
				// Paired with the release in the session's onClosed callback.
				mPreviewSem.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			mSession = null;
		}

		// preview stopped event notification
		if (mEventHandler != null) {
			Message m = mEventHandler.obtainMessage(QCameraComdef.EVENT_PREVIEW_FRAME_STOPPED, 0, 0);
			mEventHandler.sendMessage(m);
		}

		LogUtils.d(TAG, "exit onStopPreview()");

		return 0;
	}

	@Override
	public Object getCamera() {
		// Returns the open CameraDevice, or null before connect and after disconnect.
		return mCamera2;
	}

	/**
	 * Logs every output size the camera supports for a SurfaceTexture, using the characteristics
	 * of the camera ID in mCCP. It returns early if the camera manager is missing or the
	 * characteristics cannot be read.
	 */
	protected void dbgPrintCameraParameter() {
		if (null == mCCP || null == mCCP.cm){
			Log.e(TAG, "dbgPrintCameraParameter() error:mCCP=null or mCCP.cm=null");
			return;
		}

		CameraCharacteristics cs = null;
		try {
			cs = mCCP.cm.getCameraCharacteristics(mCCP.strCameraID);
		} catch (CameraAccessException e) {
			e.printStackTrace();
			return;
		}

		StreamConfigurationMap map = cs.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

		int sdkVersion = Build.VERSION.SDK_INT;

		Size[] sizes = map.getOutputSizes(SurfaceTexture.class);

		Log.d(TAG, "---------------------------------------Camera2 OutputSize for SurfaceTexture---------------------------------------");
		for (int i=0; i<sizes.length; i++){
			Log.d(TAG, "#" + i +": w="+sizes[i].getWidth()+" h="+sizes[i].getHeight());
		}
		Log.d(TAG, "------------------------------------------------------------------End------------------------------------------------------------------");
		Log.d(TAG, " ");
	}
}
