/*
 * Wraps one android.hardware.Camera behind a process-wide instance whose camera calls are queued
 * as messages to a CameraHandler running on its own HandlerThread. Each public method posts a
 * message code with its argument. The blocking ones (open, release, getParameters, stopPreview)
 * then call waitDone, which posts a marker runnable behind that message and waits until it runs or
 * the timeout passes. mCamera, mParamsToSet, mParameters and mParametersIsDirty are shared between
 * caller threads and the handler thread. open must run first, since most handler cases skip their
 * work while mCamera is null.
 */
package com.selvavan.global.face;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Collection;

/*
 * 相机操作放到单独的 HandlerThread 中执行
 * */
@SuppressLint("NewApi")
public class AppCamera {
	private static final String TAG = "[AppCamera]";
	private Handler uiHandler;
	private Camera mCamera = null;
	/**
	 * Cached copy returned by getParameters; refreshed on the handler thread only while
	 * mParametersIsDirty is set.
	 */
	private Camera.Parameters mParameters;
	/**
	 * Fetched from the first successfully opened camera and reused for every SET_PARAMETERS
	 * message, which loads the caller's flattened string into it before applying it.
	 */
	private Camera.Parameters mParamsToSet;
	/**
	 * Set on each open and each parameter change so the next GET_PARAMETERS reads the camera
	 * again; cleared after that read.
	 */
	private boolean mParametersIsDirty;
	private CameraHandler mCameraHandler;

	private static AppCamera instance;

	/**
	 * Message codes dispatched in CameraHandler.handleMessage; a code with no case there throws,
	 * and that exception is caught and logged.
	 */
	private static final int OPEN_CAMERA = 1;
	private static final int RELEASE = 2;
	@SuppressWarnings("unused")
	private static final int SET_PREVIEW_TEXTURE_ASYNC = 101;
	@SuppressWarnings("unused")
	private static final int START_PREVIEW_ASYNC = 102;
	@SuppressWarnings("unused")
	private static final int STOP_PREVIEW = 103;
	@SuppressWarnings("unused")
	private static final int SET_PREVIEW_CALLBACK_WITH_BUFFER = 104;
	private static final int ADD_CALLBACK_BUFFER = 105;
	@SuppressWarnings("unused")
	private static final int SET_PREVIEW_DISPLAY_ASYNC = 106;
	private static final int SET_PREVIEW_CALLBACK = 107;
	private static final int SET_PARAMETERS = 201;
	private static final int GET_PARAMETERS = 202;
	@SuppressWarnings("unused")
	private static final int REFRESH_PARAMETERS = 203;
	private static final int SET_FACE_DETECTION_LISTENER = 461;
	private static final int START_FACE_DETECTION = 462;
	private static final int STOP_FACE_DETECTION = 463;
	private static final int SET_ERROR_CALLBACK = 464;
	private static final int AUTO_FOCUS = 301;
	private static final int CANCEL_AUTO_FOCUS = 302;
	private static final int SET_AUTO_FOCUS_MOVE_CALLBACK = 303;
	private static final int SET_ZOOM_CHANGE_LISTENER = 304;
	private static final int ENABLE_SHUTTER_SOUND = 501;
	private static final int SET_DISPLAY_ORIENTATION = 502;

	/**
	 * The looper thread is started here, once per instance, and nothing in this class stops it.
	 */
	private AppCamera(Handler uiHandler) {
		this.uiHandler = uiHandler;
		HandlerThread handlerThread = new HandlerThread("CameraHandlerThread");
		handlerThread.start();
		mCameraHandler = new CameraHandler(handlerThread.getLooper());
	}

	/**
	 * Returns the index of the first camera reporting CAMERA_FACING_BACK, or -1 when there is none
	 * or reading camera info throws; for example, cameras ordered [front, back] give 1.
	 */
	public static int findBackCamera() {
		int cameraId = -1;
		try {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int numberOfCameras = Camera.getNumberOfCameras();
			for (int i = 0; i < numberOfCameras; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraId = i;
					break;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "get cam info fail:" + e.getMessage());
		}
		return cameraId;
	}

	/**
	 * Same scan for CAMERA_FACING_FRONT; any exception also yields -1.
	 */
	public static int findFrontCamera() {
		try {
			int cameraId = -1;
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int numberOfCameras = Camera.getNumberOfCameras();
			for (int i = 0; i < numberOfCameras; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
					break;
				}
			}
			return cameraId;
		} catch (Exception e) {
			Log.e(TAG, "get cam info fail:" + e.getMessage());
		}
		return -1;
	}

	/**
	 * Returns the first desired value, in argument order, that the supported list contains; null
	 * when the list is null or contains none of them.
	 */
	private String findSettableValue(Collection<String> supportedValues,
			String... desiredValues) {
		if (supportedValues != null) {
			for (String desiredValue : desiredValues) {
				if (supportedValues.contains(desiredValue)) {
					return desiredValue;
				}
			}
		}
		return null;
	}

	/**
	 * Creates the singleton under the class lock; only the first call's uiHandler is kept.
	 */
	public synchronized static AppCamera getInstance(Handler uiHandler) {
		if (instance == null) {
			instance = new AppCamera(uiHandler);
		}
		return instance;
	}

	/**
	 * non-block
	 */
	public void addCallbackBuffer(byte[] callbackBuffer) {
		// Queued behind pending messages, so the buffer reaches the camera only after earlier
		// calls such as open have been handled.
		mCameraHandler.obtainMessage(ADD_CALLBACK_BUFFER, callbackBuffer)
				.sendToTarget();
	}

	/**
	 * 直接在调用线程执行，每次处理图像帧都要进行的操作
	 */
	public void addCallbackBufferSync(byte[] callbackBuffer) {
		// Runs on the caller thread without queueing and reads mCamera directly; does nothing
		// while no camera is open.
		if (null != mCamera) {
			mCamera.addCallbackBuffer(callbackBuffer);
		}
	}

	/**
	 * non-block
	 */
	public void autoFocus(Camera.AutoFocusCallback callback) {
		mCameraHandler.obtainMessage(AUTO_FOCUS, callback).sendToTarget();
	}

	/**
	 * When enabling, picks torch, or on if torch is unsupported; when disabling, picks off. If no
	 * candidate is supported, the flash mode is left unchanged. The parameters are applied on the
	 * calling thread, and mCamera is used without a null check, so a camera must already be open.
	 */
	public void doSetTorch(Camera.Parameters parameters, boolean newSetting) {
		String flashMode;
		if (newSetting) {
			flashMode = findSettableValue(parameters.getSupportedFlashModes(),
					Camera.Parameters.FLASH_MODE_TORCH,
					Camera.Parameters.FLASH_MODE_ON);
		} else {
			flashMode = findSettableValue(parameters.getSupportedFlashModes(),
					Camera.Parameters.FLASH_MODE_OFF);
		}
		if (null != flashMode) {
			parameters.setFlashMode(flashMode);
		}
		mCamera.setParameters(parameters);
	}

	/**
	 * block
	 */
	public Camera.Parameters getParameters() {
		mCameraHandler.sendEmptyMessage(GET_PARAMETERS);
		// Returns whatever was last cached after the handler reads it or 2 s pass; this is null
		// before any successful read.
		mCameraHandler.waitDone(2000);
		return mParameters;
	}

	/**
	 * block 打开成功返回true
	 */

	public boolean open(int camId) {
		// The camera id travels in arg1. Success is judged only by mCamera being non-null after at
		// most 5 s, so a fallback open of the other camera also counts as true.
		mCameraHandler.obtainMessage(OPEN_CAMERA, camId, 0).sendToTarget();
		mCameraHandler.waitDone(5000);
		return mCamera != null;
	}

	/**
	 * block
	 */
	public void release() {
		// Waits at most 300 ms for the handler to release the camera.
		mCameraHandler.sendEmptyMessage(RELEASE);
		mCameraHandler.waitDone(300);
	}

	/**
	 * 同步释放
	 */
	public void releaseSyn() {
		// Releases on the calling thread; the handler also calls it during the open retry to clear
		// a failed camera.
		if (null != mCamera) {
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * non-block
	 */
	public void setDisplayOrientation(int degrees) {
		mCameraHandler.obtainMessage(SET_DISPLAY_ORIENTATION, degrees, 0)
				.sendToTarget();
	}

	/**
	 * non-block
	 */
	public void setErrorCallback(Camera.ErrorCallback callback) {
		mCameraHandler.obtainMessage(SET_ERROR_CALLBACK, callback)
				.sendToTarget();
	}

	/**
	 * non-block 尽量避免频繁设置
	 * 
	 * @param params
	 */
	public void setParameters(Camera.Parameters params) {
		if (null == params) {
			return;
		}
		// Flattened to a string so the handler applies a snapshot taken now, unaffected by later
		// edits to params.
		mCameraHandler.obtainMessage(SET_PARAMETERS, params.flatten())
				.sendToTarget();
	}

	/**
	 * non-block
	 */
	public void setPreviewCallback(Camera.PreviewCallback callback) {
		mCameraHandler.obtainMessage(SET_PREVIEW_CALLBACK, callback)
				.sendToTarget();
	}

	/**
	 * non-block
	 */
	public void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
		mCameraHandler.obtainMessage(SET_PREVIEW_CALLBACK_WITH_BUFFER, callback)
				.sendToTarget();
	}

	/**
	 * non-block
	 */
	public void setPreviewDisplay(SurfaceHolder pv_holder) {
		mCameraHandler.obtainMessage(SET_PREVIEW_DISPLAY_ASYNC, pv_holder)
				.sendToTarget();
	}

	public void setPreviewTexture(SurfaceTexture texture) {
		mCameraHandler.obtainMessage(SET_PREVIEW_TEXTURE_ASYNC, texture)
				.sendToTarget();
	}

	/**
	 * non-block
	 */
	public void startPreview() {
		mCameraHandler.sendEmptyMessage(START_PREVIEW_ASYNC);
	}

	/**
	 * block
	 */
	public void stopPreview() {
		mCameraHandler.sendEmptyMessage(STOP_PREVIEW);
		// Waits up to 300 ms so the preview is normally stopped before the caller continues.
		mCameraHandler.waitDone(300);
	}

	/**
	 * Runs each queued camera call on the camera thread, in the order it was posted.
	 */
	private class CameraHandler extends Handler {

		CameraHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case OPEN_CAMERA:
					// A camera left open by an earlier call is released before a new one is
					// opened.
					if (null != mCamera) {
						Log.e(TAG, "last camera not closed");
						mCamera.release();
						mCamera = null;
					}
					int camid = msg.arg1;
					try {
						// API level 8 has only the no-argument Camera.open, so camid is ignored
						// there.
						if (Build.VERSION.SDK_INT == 8) {
							mCamera = Camera.open();
						} else {
							mCamera = Camera.open(camid);
						}
						mParametersIsDirty = true;
						// Only the first successful open fills mParamsToSet; later opens keep it,
						// even for a different camera.
						if (null == mParamsToSet) {
							mParamsToSet = mCamera.getParameters();
						}
					} catch (Exception e) {
						Log.e(TAG, "open cam error once:" + e);
						try {
							releaseSyn();
							// 打开失败时改用另一个摄像头重试
							if (Build.VERSION.SDK_INT == 8) {
								mCamera = Camera.open();
							} else {
								// Retries with the other id: 0 becomes 1, and any other id, such
								// as 1 or 2, becomes 0.
								camid = (camid == 0) ? 1 : 0;
								mCamera = Camera.open(camid);
							}
							mParametersIsDirty = true;
							if (null == mParamsToSet) {
								mParamsToSet = mCamera.getParameters();
							}
						} catch (Exception e1) {
							Log.e(TAG, "open cam error twice:" + e1);
						}
					}
					break;
				case RELEASE:
					if (null != mCamera) {
						mCamera.release();
						mCamera = null;
					}
					break;
				case SET_PREVIEW_TEXTURE_ASYNC:
					if (null != mCamera) {
						mCamera.setPreviewTexture((SurfaceTexture) msg.obj);
					}
					break;
				case START_PREVIEW_ASYNC:
					if (null != mCamera) {
						mCamera.startPreview();
					}
					break;
				case STOP_PREVIEW:
					if (null != mCamera) {
						mCamera.stopPreview();
					}
					break;
				case SET_PREVIEW_CALLBACK_WITH_BUFFER:
					if (null != mCamera) {
						mCamera.setPreviewCallbackWithBuffer((Camera.PreviewCallback) msg.obj);
					}
					break;
				case ADD_CALLBACK_BUFFER:
					if (null != mCamera) {
						mCamera.addCallbackBuffer((byte[]) msg.obj);
					}
					break;
				case SET_PREVIEW_DISPLAY_ASYNC:
					if (null != mCamera) {
						mCamera.setPreviewDisplay((SurfaceHolder) msg.obj);
					}
					break;
				case SET_PREVIEW_CALLBACK:
					if (null != mCamera) {
						mCamera.setPreviewCallback((Camera.PreviewCallback) msg.obj);
					}
					break;
				case SET_PARAMETERS:
					mParametersIsDirty = true;
					// Loads the caller's values into mParamsToSet and applies it; the dirty flag
					// makes the next getParameters read back what the camera kept.
					mParamsToSet.unflatten((String) msg.obj);
					mCamera.setParameters(mParamsToSet);
					break;
				case GET_PARAMETERS:
					// Reads from the camera only when something changed since the last read;
					// otherwise the cached object stays as it is.
					if (mParametersIsDirty) {
						mParameters = mCamera.getParameters();
						mParametersIsDirty = false;
					}
					break;
				case SET_ERROR_CALLBACK:
					mCamera.setErrorCallback((Camera.ErrorCallback) msg.obj);
					break;
				case AUTO_FOCUS:
					if (null != mCamera) {
						mCamera.autoFocus((Camera.AutoFocusCallback) msg.obj);
					}
					break;
				case CANCEL_AUTO_FOCUS:
					if (null != mCamera) {
						mCamera.cancelAutoFocus();
					}
					break;
				case SET_DISPLAY_ORIENTATION:
					if (null != mCamera) {
						mCamera.setDisplayOrientation(msg.arg1);
					}
					break;
				default:
					throw new RuntimeException("Invalid message=" + msg.what);
				}
			} catch (Exception e) {
				// Any exception from a case is logged and swallowed, so the handler thread keeps
				// processing messages. A failed release still drops the reference, so later calls
				// see no camera.
				Log.e(TAG, "msg.what=" + msg.what + e);
				if (msg.what == RELEASE) {
					mCamera = null;
				}
			}
		}

		/**
		 * Posts a runnable behind every queued message and waits for its notify, which comes once
		 * those messages have been handled. The lock is held while posting, so the notify cannot
		 * fire before wait starts. Returns true after a notify or after timeoutMs, and false only
		 * when interrupted.
		 */
		public boolean waitDone(int timeoutMs) {
			final Object waitDoneLock = new Object();
			final Runnable unlockRunnable = new Runnable() {
				@Override
				public void run() {
					synchronized (waitDoneLock) {
						waitDoneLock.notifyAll();
					}
				}
			};

			synchronized (waitDoneLock) {
				mCameraHandler.post(unlockRunnable);
				try {
					waitDoneLock.wait(timeoutMs);
					return true;
				} catch (InterruptedException ex) {
					Log.e(TAG, "waitDone interrupted");
					return false;
				}
			}
		}
	}
}
