/*
 * Shows one camera's live video in an OpenGL view and handles its two-way audio, touch gestures
 * and device commands. bindCid checks the device id and camera index and picks a stream index. The
 * stream is opened once the surface exists. If opening fails, it is retried later on the main
 * looper. When the stream reports CREATED, a worker thread polls for its description and hands it
 * to mDisplayHandler, which sizes the frame buffers and starts audio. After that the renderer
 * pulls each frame through onRenderData. Command results come back through onCmdRequestStatus and
 * are matched to the stored command handles. Link status is sent to the listener once per link
 * attempt.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.bean.RvsCameraInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.StreamerType;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Serves as the callback target for stream state, gestures, command results, custom data, renderer
 * frame pulls and PCM audio I/O. All of these are routed into the Media and Command objects taken
 * from the Viewer singleton in init.
 */
@SuppressWarnings("deprecation")
public class GLMediaView extends AbstractMediaView implements MediaStreamStateCallback,
		GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, CommandCallback,
		CustomDataRecvCallback, GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {
	/**
	 * Message code used only when the polling thread in onMediaStreamState posts a stream
	 * description to mDisplayHandler.
	 */
	private static final int GET_MEDIA_DATA = 8003;
	@SuppressWarnings("unused")
	private static final String TAG = GLMediaView.class.getSimpleName();
	/**
	 * 代表成功
	 */
	public static final int SUCCESS = 0;
	/**
	 * 代表失败
	 */
	public static final int FAILED = SUCCESS + 30_000 + 1;
	/**
	 * 代表参数错误
	 */
	public static final int WRONG_PARAMETER = FAILED + 1;
	/**
	 * 代表未知错误
	 */
	public static final int UNKNOWN_ERROR = WRONG_PARAMETER + 1;
	/**
	 * 代表不支持该功能
	 */
	public static final int NOT_SUPPORT = UNKNOWN_ERROR + 1;
	/**
	 * 代表没有要取得的录像文件
	 */
	public static final int NO_FILES = NOT_SUPPORT + 1;
	/**
	 * Buffer sizes handed to AudioIOHandler in init. What they count is defined by that handler;
	 * onPcmInput and onPcmOutput exchange the buffers.
	 */
	private static final int PCM_INPUT_SIZE = 2048;
	private static final int PCM_OUTPUT_SIZE = 320;
	/**
	 * This field, bitsPerSample and audioSampleRateInHz go into the reverse-audio MediaDataDesc
	 * and the resample request when a stream description arrives. Changing them affects only later
	 * descriptions.
	 */
	protected int channelConfig = 1;// 单声道
	protected int bitsPerSample = 16;// 每个样本16位
	public int audioSampleRateInHz = 8000;
	/**
	 * Stays true only while the result of startLocalRecord said recording began; it is cleared by
	 * stopRecordVideo.
	 */
	private boolean mIsRecordingVideo;
	private boolean mIsRecordAudio;
	private boolean mSoundOut;
	private boolean mSurfaceCreated;
	private AudioIOHandler audioHanlder;
	/**
	 * Handle of the reverse-audio stream, where 0 means none is open. Each stop path checks it
	 * before stopping and then resets it to 0.
	 */
	private long revStreamId;
	/**
	 * Remembered so that stopRecordVideo can ask the media scanner to index the finished file.
	 */
	private String mRecordVideoPath = "";
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private boolean mEnableGestureMoveIPCamera = false;
	/**
	 * Each result callback is paired with the handle returned by its most recent command.
	 * onCmdRequestStatus matches only that latest handle, so a newer request of the same kind
	 * takes over from the older one.
	 */
	private FlipCammeraResultCallback mFlipCammeraResultCallback;
	private long mFlipCameraCommand = 0;
	protected ChangeQulityResultCallback mChangeQulityResultCallback;
	protected long mChangeQulityCommand = 0;
	private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
	private long mSwitchFontRearCameraCommand = 0;
	private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;
	private long mToggleCameraFlashCommand = 0;
	protected Media media;
	/**
	 * Read by the polling thread and by the GL render thread through onRenderData, hence volatile.
	 * 0 means no stream; a positive value is the open stream.
	 */
	protected volatile long liveStreamId;
	/**
	 * Starts at 640x480 until a stream description replaces it. onMeasure uses it for the aspect
	 * ratio and mDisplayHandler uses it to size the buffers.
	 */
	protected int videoWidth = DEFAULT_VIDEO_WIDTH;
	protected int videoHeight = DEFAULT_VIDEO_HEIGHT;
	/**
	 * mLowStreamId and mHightStreamId are assigned only when the camera reports more than one
	 * stream. Otherwise they keep their default of 0.
	 */
	protected int mStreamCount;
	protected int mLowStreamId;
	protected int mHightStreamId;
	public static final int DEFAULT_VIDEO_WIDTH = 640;
	public static final int DEFAULT_VIDEO_HEIGHT = 480;
	/**
	 * YUV display
	 */
	protected GLMediaViewRender glMediaViewRender;
	/**
	 * Counts the delayed retries of openLiveStream. It is reset when a stream opens, when retries
	 * are given up, and on close or stop.
	 */
	protected int mLinkCount = 0;
	/**
	 * Bound to the main looper. Message 0 is a delayed retry of openLiveStream that first bumps
	 * mLinkCount. closeLiveVideo and stopLiveVideo remove pending retries.
	 */
	protected Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mLinkCount = mLinkCount + 1;
				openLiveStream();
			}
		}
	};
	private boolean autoOpenLiveVideo = true;
	/**
	 * 取得流描述后，按视频大小准备解码缓冲并启动音频
	 */
	private Handler mDisplayHandler = new Handler() {
		// Built with the no-argument Handler, so it runs on the looper of the thread that
		// constructs the view.
		public void handleMessage(Message msg) {
			if (GET_MEDIA_DATA == msg.what) {
				MediaDataDesc mediaDataDesc = (MediaDataDesc) msg.obj;
				videoWidth = mediaDataDesc.getVideoWidth();
				videoHeight = mediaDataDesc.getVideoHeight();
				RvsLog.i(GLMediaView.class, "mDisplayHandler-->handleMessage()",
						"video size = (" + videoWidth + ", " + videoHeight + ")");
				// A non-positive size, or a YUV420 frame of w*h*3/2 bytes that does not fit in an
				// int, falls back to 640x480. The product is taken as long so the check itself
				// cannot overflow; for example 1920x1080 gives 3,110,400 and passes.
				if (videoWidth <= 0 || videoHeight <= 0
						|| (long) videoWidth * videoHeight * 3 / 2 > Integer.MAX_VALUE) {
					videoWidth = DEFAULT_VIDEO_WIDTH;
					videoHeight = DEFAULT_VIDEO_HEIGHT;
				}
				glMediaViewRender.setStreamDecoder(videoWidth, videoHeight);
				// onMeasure derives the aspect ratio from videoWidth and videoHeight, so a size
				// other than the default asks for a new layout pass.
				if (videoWidth != DEFAULT_VIDEO_WIDTH || videoHeight != DEFAULT_VIDEO_HEIGHT) {
					requestLayout();
				}
				// For 640x480 this gives 307,200 bytes for one encoded frame in the hardware path
				// and 460,800 bytes for one YUV420 output frame.
				mFrameData = new byte[videoWidth * videoHeight];
				mYUVBuffer = new byte[videoWidth * videoHeight * 3 / 2];
				// Reverse audio is declared as PCM16 with the rate, channel and bit settings
				// above, and live audio is resampled to the same rate. The defaults are 8000 Hz,
				// mono, 16-bit.
				media.setRevAudioStreamProperty(
						new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz, channelConfig, bitsPerSample));
				media.resampleAudio(liveStreamId, audioSampleRateInHz);
				// Audio starts with the current play and record flags, so a soundOff issued
				// earlier keeps the new stream muted. Any exception is reported as
				// AUDIO_INIT_ERROR.
				try {
					audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
				} catch (Exception e) {
					linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
				}
			}
		}
	};
	private Context mContext;
	/**
	 * Touch-down point used by onTouchEvent. Drags are measured from here, not from the previous
	 * move event.
	 */
	private float y;
	private float x;
	/**
	 * True between onScaleBegin and onScaleEnd. While it is set, single-finger drags are ignored.
	 */
	private boolean isScaling = false;
	/**
	 * for stream controller
	 */
	private boolean mIsPlayAudio = true;
	protected boolean mIsHighQuality;
	/**
	 * Both buffers stay null until mDisplayHandler has a stream description.
	 */
	private byte[] mFrameData;
	private byte[] mYUVBuffer;
	private HardwareDecoder mHardwareDecoder;
	/**
	 * Chooses the frame path in onRenderData. startHardwareDecoder clears it when no codec colour
	 * format is found or starting fails, which falls back to decoding by Media.
	 */
	protected boolean mEnableHardwareDecoder;
	/**
	 * 用来做延时，用于视频平滑
	 */
	private long smooth_mode_delayed_ms = 0;
	/**
	 * Log prefix set by bindCid. Until then String.valueOf turns it into "null".
	 */
	protected String mCidLogStr;
	protected int streamerType;
	protected StreamerInfoMgr streamerInfoMgr;
	protected int cameraIndex;
	protected long cid;
	protected int streamId;
	protected Command command;
	private CustomCommandResultCallback mCustomCommandResultCallback;
	private LinkCameraStatusListener mLinkCameraStatusListener;
	private RenderPostionCallBack mRenderPostionCallBack;

	/**
	 * Both constructors run the same init.
	 */
	public GLMediaView(Context context) {
		super(context);
		init(context);
	}

	public GLMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Hardware decoding is enabled on API level 16 and above, the level where the platform
	 * MediaCodec API is available.
	 */
	private boolean enableHardwareDecoder() {
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			mEnableHardwareDecoder = true;
		} else {
			mEnableHardwareDecoder = false;
		}
		return mEnableHardwareDecoder;
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mContext = context;
		// The GL ES 2 context version has to be set before setRenderer, as GLSurfaceView requires.
		setEGLContextClientVersion(2);
		media = Viewer.getViewer().getMedia();
		command = Viewer.getViewer().getCommand();
		// This view registers itself for command results and custom data on the shared Command
		// object.
		command.setCmdCallback(this);
		command.setCustomDataRecvCallback(this);
		streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
		mHardwareDecoder = new HardwareDecoder();
		// The renderer gets mDisplayHandler and calls back into onRenderData through
		// setYuvDataRender.
		glMediaViewRender = new GLMediaViewRender(context, 0, media, mDisplayHandler);
		glMediaViewRender.setYuvDataRender(this);
		setRenderer(glMediaViewRender);
		mGestureDetector = new GestureDetector(context, this);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		audioHanlder = AudioIOHandler.getInstance(context);
		// The shared audio handler calls onPcmInput and onPcmOutput with buffers of the sizes
		// above.
		audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
	}

	/**
	 * 测量视图大小
	 *
	 * @param def
	 *            默认长宽
	 * @param spec
	 *            长宽规格
	 * @return 像素值
	 */
	private int measureMaxDimension(int def, int spec) {
		// EXACTLY and AT_MOST both return the spec size, and UNSPECIFIED keeps def. For example,
		// AT_MOST 1080 gives 1080 whatever def is.
		int mode = MeasureSpec.getMode(spec);
		int size = MeasureSpec.getSize(spec);
		int result = def;
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		} else if (mode == MeasureSpec.AT_MOST) { // 最小值的模式
			result = size;
		}
		return result;
	}

	private void refreshContent(String path) {
		// Broadcasts a media-scanner request for the file URI so the saved recording or picture
		// gets indexed.
		Uri uri = Uri.parse("file://" + path);
		getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
	}

	/**
	 * 自动打开实时视频默认是true, 如果需要关闭的话，需要在{@link #bindCid(long, int)}
	 * 调用之前调用这个函数，并且传入false
	 *
	 * @param isAutoOpen
	 *            是否自动开启视频
	 */
	public void autoOpenLiveVideo(boolean isAutoOpen) {
		autoOpenLiveVideo = isAutoOpen;
	}

	/**
	 * 选择cid播放Live视频，默认是自动打开，如果autoOpenLiveVideo(false)，
	 * 就需要手动调用openLiveVideo()
	 * 
	 * @param cid
	 *            the device's cid
	 * @param cameraIndex
	 *            camera index, If it's a single camera device, it will be 0;
	 *            if it has more than one camera, this index can be got by
	 *            StreamerInfo
	 */
	public void bindCid(long cid, int cameraIndex) {
		// checkCid throws on a bad id or index before the streamer info is looked up.
		checkCid(cid, cameraIndex);
		StreamerInfo streamerInfo = streamerInfoMgr.getStreamerInfo(cid);
		RvsLog.i(GLMediaView.class, "bindCid()", "get StreamerInfo");
		bindCid(cid, cameraIndex, streamerInfo);
	}

	/**
	 * 选择cid播放Live视频，默认是自动打开，如果autoOpenLiveVideo(false)，
	 * 就需要手动调用openLiveVideo()
	 * 
	 * @param cid
	 *            the device's cid
	 * @param cameraIndex
	 *            camera index, If it's a single camera device, it will be 0;
	 *            if it has more than one camera, this index can be got by
	 *            StreamerInfo
	 * @param streamerInfo
	 *            The streamerInfor of the device. Get this by call
	 *            StreamerInfoMgr's getStreamerInfo(cid).
	 */
	public void bindCid(long cid, int cameraIndex, StreamerInfo streamerInfo) {
		checkCid(cid, cameraIndex);
		// Each of the three failures below reports NO_CAMERA_INFO and returns before anything is
		// stored, so this.cid keeps its previous value.
		RvsCameraInfo[] cameraInfos = streamerInfo.getCameraInfo();
		if (cameraInfos == null) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLMediaView.class, "bindCid()", "null == cameraInfo");
			return;
		}
		if (cameraIndex >= cameraInfos.length) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLMediaView.class, "bindCid()", "cameraIndex >= cameraInfo.length");
			return;
		}
		mStreamCount = cameraInfos[cameraIndex].getStreamCount();
		if (mStreamCount <= 0) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLMediaView.class, "bindCid()", "mStreamCount <= 0");
			return;
		}
		streamerType = streamerInfo.getStreamerType();
		// A single-stream camera always uses index 0. With more streams, index 1 is used for high
		// quality and 0 for low, so setQualityHigh has to be called before this point.
		int streamIndex = 0;
		if (mStreamCount > 1) {
			mLowStreamId = 0;
			mHightStreamId = 1;
			streamIndex = mIsHighQuality ? mHightStreamId : mLowStreamId;
		}
		
		// The decoder starts at the current videoWidth and videoHeight, which are 640x480 before
		// any description arrives.
		if (mEnableHardwareDecoder) {
			startHardwareDecoder();
		}
		StringBuilder sb = new StringBuilder(String.valueOf(mCidLogStr));
		sb.append("mStreamerType = ").append(StreamerType.convertStreamerTypeToString(streamerType));
		RvsLog.i(GLMediaView.class, "bindCid()", sb.toString());
		bindCid(cid, cameraIndex, streamIndex);
	}

	/**
	 * Only stores the selection. The stream opens here only if the surface already exists and
	 * auto-open is on; otherwise surfaceCreated opens it later.
	 */
	protected void bindCid(long cid, int cameraIndex, int streamId) {
		this.cid = cid;
		mCidLogStr = "[CID:" + cid + "]";
		this.cameraIndex = cameraIndex;
		this.streamId = streamId;
		if (mSurfaceCreated && autoOpenLiveVideo) {
			openLiveVideo();
		}
	}

	// 关于streamerType的判断，跟换分辨率的。
	public void changeQulity(boolean isHD, ChangeQulityResultCallback callback) {
		// This sets the requested quality. For streamer type 5, the stream is reopened on the other
		// stream id, and the decoder is reset so the next frames re-initialise it. Success is
		// reported at once. For other types, an encoder quality command is sent with the high or
		// low preset, and its result arrives in onCmdRequestStatus.
		mIsHighQuality = isHD;
		mChangeQulityResultCallback = callback;
		if (streamerType == 5) {
			if (liveStreamId > 0) {
				media.closeStream(liveStreamId);
				liveStreamId = 0;
			}
			glMediaViewRender.setStreamDecoder(-1, -1);
			glMediaViewRender.isFirst = true;
			// The protected overload skips checkCid and reopens only when the surface exists and
			// auto-open is on.
			bindCid(cid, cameraIndex, mIsHighQuality ? mHightStreamId : mLowStreamId);
			if (callback != null) {
				callback.onResult(0);
			}
		} else {
			if (mIsHighQuality) {
				// The arguments after streamId are fixed presets for high and low quality. The
				// returned handle is what onCmdRequestStatus matches.
				mChangeQulityCommand = command.changeStreamerEncoderQulity(cid, cameraIndex, streamId, 768, 25, 30, 50);
			} else {
				mChangeQulityCommand = command.changeStreamerEncoderQulity(cid, cameraIndex, streamId, 128, 15, 20, 25);
			}
		}
	}

	/**
	 * check whether cid and cameraIndex is valid
	 * 
	 * @param cid
	 * @param cameraIndex
	 */
	protected void checkCid(long cid, int cameraIndex) throws IllegalCidException, IllegalCameraIndexException {
		// Only checks ranges: cid must be positive and cameraIndex non-negative. The upper bound
		// of the index is checked against the camera info in bindCid.
		if (cid <= 0) {
			throw new IllegalCidException("please check your cid, it must be numbers and > 0!");
		}

		if (cameraIndex < 0) {
			throw new IllegalCameraIndexException("cameraIndex must >= 0");
		}
	}

	/**
	 * 手动关闭视屏
	 */
	public void closeLiveVideo() {
		// The teardown order is reverse audio, then the audio handler, then the live stream, then
		// the hardware decoder, then any pending retry. It differs from stopLiveVideo only in
		// calling releaseAudio.
		if (revStreamId != 0) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		audioHanlder.releaseAudio();
		if (liveStreamId > 0) {
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}
		if (mEnableHardwareDecoder) {
			mHardwareDecoder.stop();
		}
		mLinkCount = 0;
		// Removing the queued retry stops a closed view from reopening the stream later.
		mHandlerGL.removeMessages(0);
	}

	/**
	 * 是否开启手势操作，默认是false
	 *
	 * @param isOpen
	 */
	public void enableGestureMoveIPCamera(boolean isOpen) {
		mEnableGestureMoveIPCamera = isOpen;
	}

	/**
	 * 反转摄像头
	 */
	public void flipCamera(FlipCammeraResultCallback callback) {
		mFlipCammeraResultCallback = callback;
		// Sends a rotate with CameraRotateType.BOTH; the result arrives through
		// onCmdRequestStatus.
		mFlipCameraCommand = command.cameraRotate(cid, cameraIndex, CameraRotateType.BOTH);
	}

	/**
	 * 取得平滑模式延时数
	 */
	public long getSmoothMode() {
		return smooth_mode_delayed_ms;
	}

	/**
	 * 是否是高画质模式
	 * 
	 * @return
	 */
	public boolean isHighQuality() {
		return mIsHighQuality;
	}
	
	public boolean isRecordingVideo() {
		return mIsRecordingVideo;
	}
	
	public boolean isSendRevAudio() {
		return mIsRecordAudio;
	}

	/**
	 * 是否播放音频, 可以通过{@link #soundOn()},{@link #soundOff() }设置
	 *
	 * @return
	 */
	public boolean isSoundOn() {
		return mIsPlayAudio;
	}

	/**
	 * Lets linkSucces reach the listener at most once per attempt; startLink clears it.
	 */
	private boolean haveCallLinkSucces = false;

	@Override
	void linkSucces() {
		if (mLinkCameraStatusListener != null && !haveCallLinkSucces) {
			mLinkCameraStatusListener.linkSucces();
			haveCallLinkSucces = true;
		}
	}

	private boolean haveCallLinkFailed = false;

	@Override
	void linkFailed(LinkCameraError error) {
		if (mLinkCameraStatusListener != null && !haveCallLinkFailed) {
			mLinkCameraStatusListener.linkFailed(error);
			haveCallLinkFailed = true;
		}
	}

	@Override
	public void onCmdRequestStatus(long cmdHandle, int state) {
		if (cmdHandle == mFlipCameraCommand && mFlipCammeraResultCallback != null) {
			mFlipCammeraResultCallback.onResult(state);
			return;
		}
		if (cmdHandle == mChangeQulityCommand && mChangeQulityResultCallback != null) {
			mChangeQulityResultCallback.onResult(state);
			return;
		}
		if (cmdHandle == mSwitchFontRearCameraCommand && mSwitchFrontRearCameraResultCallback != null) {
			mSwitchFrontRearCameraResultCallback.onResult(state);
			return;
		}
		if (cmdHandle == mToggleCameraFlashCommand && mToggleCameraFlashResultCallback != null) {
			mToggleCameraFlashResultCallback.onResult(state);
			return;
		}
	}

	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mRenderPostionCallBack != null) {
			mRenderPostionCallBack.onTapup();
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float dintanceX = e2.getX() - e1.getX();
		float dintanceY = e2.getY() - e1.getY();
		RvsLog.i(GLMediaView.class, "onFling()", "dintanceX = " + dintanceX + ", dintanceY = " + dintanceY);
		if (!mEnableGestureMoveIPCamera) {
			return true;
		}
		if (Math.abs(dintanceX) > Math.abs(dintanceY)) {
			command.ctrlPTZorMove(cid, cameraIndex, 0, (int) dintanceX, 0, 0);
		} else {
			command.ctrlPTZorMove(cid, cameraIndex, 0, 0, (int) dintanceY, 0);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		super.onMeasure(wMeasureSpec, hMeasureSpec);
		int wSize = videoWidth;
		int hSize = videoHeight;
		wSize = measureMaxDimension(wSize, wMeasureSpec);
		hSize = measureMaxDimension(hSize, hMeasureSpec);

		boolean wExtract = MeasureSpec.getMode(wMeasureSpec) == MeasureSpec.EXACTLY ? true : false;
		boolean hExtract = MeasureSpec.getMode(hMeasureSpec) == MeasureSpec.EXACTLY ? true : false;

		float wRadio = (float) videoWidth / videoHeight;
		float vRadio = (float) wSize / hSize;

		if (wRadio > vRadio) { // 宽度大高度小
			if (!hExtract) {
				hSize = (int) (wSize / wRadio);
			}
		} else if (wRadio < vRadio) {
			if (!wExtract) {
				wSize = (int) (wRadio * hSize);
			}
		}
		setMeasuredDimension(wSize, hSize);
		RvsLog.e(GLMediaView.class, "onMeasure()view size = (" + wSize + ", " + hSize + ")");
	}

	@Override
	public void onMediaStreamState(long handle, MediaStreamState state, RvsError error) {
		if (handle == liveStreamId && state == MediaStreamState.CREATED) {
			// The stream description may not be ready yet, so a worker thread polls it every 10
			// ms. It then hands the description to mDisplayHandler, which sizes the buffers and
			// starts audio on that handler's thread. Polling ends when the stream is closed or
			// replaced, or on an interrupt, which is logged.
			final long streamHandle = handle;
			new Thread(new Runnable() {
				public void run() {
					StringBuilder sb = new StringBuilder(String.valueOf(mCidLogStr));
					sb.append("start to get media data desc...");
					RvsLog.i(GLMediaView.class, "onMediaStreamState()", sb.toString());
					MediaDataDesc mediaDataDesc = null;
					while (mediaDataDesc == null && streamHandle == liveStreamId) {
						if (media != null) {
							mediaDataDesc = media.getStreamDesc(streamHandle);
						}
						if (mediaDataDesc != null) {
							sb = new StringBuilder(String.valueOf(mCidLogStr));
							sb.append("get media data desc.");
							RvsLog.i(GLMediaView.class, "onMediaStreamState()", sb.toString());
							Message obtain = Message.obtain();
							obtain.obj = mediaDataDesc;
							obtain.what = GET_MEDIA_DATA;
							mDisplayHandler.sendMessage(obtain);
							break;
						}
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							sb = new StringBuilder(String.valueOf(mCidLogStr));
							sb.append(e.toString());
							RvsLog.e(GLMediaView.class, "onMediaStreamState()", sb.toString());
							return;
						}
					}
				}
			}).start();
		} else if (handle == liveStreamId && state == MediaStreamState.CLOSED) {
			linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
		}
	}

	@Override
	public int onPcmInput(short[] audioDecodedData, int size) {
		return media.getAudioDecodedData(liveStreamId, audioDecodedData);
	}

	@Override
	public void onPcmOutput(short[] audioDecodedData, int size) {
		media.writeRevAudioStreamData(audioDecodedData, size);
	}

	@Override
	public void onReceiveCustomData(long cid, byte[] data) {
		if (mCustomCommandResultCallback != null) {
			String strData = new String(data);
			mCustomCommandResultCallback.onResult(strData);
		}
	}

	/**
	 * 获取解码后的YUV数据，这里的数据是参照glMediaViewRender的yuv数据拿出，返回时间戳
	 * 
	 * @param y
	 *            数据Y缓冲
	 * @param u
	 *            数据U缓冲
	 * @param v
	 *            数据V缓冲
	 * @param frameDesc
	 *            帧描述信息，0：宽度，1：高度 frameDesc[0] video width; frameDesc[1] video
	 *            height;
	 * 
	 * @return 时间戳，没有直播流时为-999
	 */
	@Override
	public int onRenderData(byte[] y, byte[] u, byte[] v, int[] frameDesc) {
		// The renderer gets -999 while no stream is open.
		if (liveStreamId <= 0) {
			return -999;
		}
		if (mEnableHardwareDecoder) {
			// get encoded data from buffer queue
			ReadVideoInfo readVideoInfo = media.getVideoData(liveStreamId, mFrameData);

			if (readVideoInfo.getDataLength() > 0) {
				int imageLength = mHardwareDecoder.decodeH264Frame(mFrameData, (int) readVideoInfo.getDataLength(),
						readVideoInfo.getTimestamp(), mYUVBuffer);
				if (imageLength > 0) {
					// A YUV420 image splits into 2/3 luma and 1/6 per chroma plane. For 460,800
					// bytes that is 307,200 Y bytes and 76,800 each of U and V.
					int ylen = imageLength * 2 / 3;
					int uvLen = imageLength / 6;

					System.arraycopy(mYUVBuffer, 0, y, 0, ylen);
					int index = ylen;
					// Semi-planar output interleaves U and V after Y, so they are split by
					// alternate bytes. Any other format is copied as two consecutive planes.
					if (mHardwareDecoder.getCurrentColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {

						for (int i = 0; i < uvLen; i++) {
							u[i] = mYUVBuffer[index + i * 2];
							v[i] = mYUVBuffer[index + i * 2 + 1];
						}
					} else {
						System.arraycopy(mYUVBuffer, index, u, 0, uvLen);
						index += uvLen;
						System.arraycopy(mYUVBuffer, index, v, 0, uvLen);
					}

					// The frame size is only written when a frame was decoded; otherwise frameDesc
					// keeps what the caller passed.
					frameDesc[0] = videoWidth;
					frameDesc[1] = videoHeight;
				}
			}

			// The read timestamp is returned, truncated to int, even when no frame was decoded.
			return (int) readVideoInfo.getTimestamp();
		} else {
			// The software path lets Media decode into the planes directly. Both 999 and -999 are
			// reported as TRIAL_TIME_OUT and still passed on to the renderer.
			int ret = media.getVideoDecodedData(liveStreamId, y, u, v, frameDesc);
			if (999 == ret) {
				linkFailed(LinkCameraError.TRIAL_TIME_OUT);
			}
			if (-999 == ret) {
				linkFailed(LinkCameraError.TRIAL_TIME_OUT);
			}
			return ret;
		}

	}

	/**
	 * 上一次放大的两点的距离
	 */
	private float oldSpan = 1f;

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float currentSpan = detector.getCurrentSpan();
		float scale = currentSpan / oldSpan;
		glMediaViewRender.upDateVertices(scale);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		RvsLog.i(GLMediaView.class, "onScaleBegin()");
		isScaling = true;
		oldSpan = detector.getCurrentSpan();
		glMediaViewRender.setGLHeight(getWidth(), getHeight());
		glMediaViewRender.upDateVertices();
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		RvsLog.i(GLMediaView.class, "onScaleEnd()");
		glMediaViewRender.upDateVertices();
		isScaling = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			glMediaViewRender.upDateVertices();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isScaling) {// 当前正在放大,拖拽无效，直接返回
				break;
			}
			int nPointerCount = event.getPointerCount();
			if (nPointerCount == 1) {
				glMediaViewRender.setGLHeight(getWidth(), getHeight());
				float currentX = event.getX();
				float currentY = event.getY();
				float dx = currentX - x;
				float dy = currentY - y;
				if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
					glMediaViewRender.moveVertices(dx, dy);
				}

			}
			break;
		}
		mScaleGestureDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 创建流媒体连接
	 */
	protected void openLiveStream() {
		if (liveStreamId > 0) {
			return;
		}
		liveStreamId = media.openLiveStream(cid, cameraIndex, streamId, 0);
		StringBuilder sb = new StringBuilder(String.valueOf(mCidLogStr));
		sb.append("get liveStreamId = ").append(liveStreamId);
		RvsLog.i(GLMediaView.class, "openLiveStream()", sb.toString());
		// A failed open is retried every 5 s through mHandlerGL. Counting the first call, that
		// makes 11 attempts before OPEN_LIVE_STREAM_FAIL is reported at a count of 10.
		if (0 == liveStreamId && mLinkCount < 10) {
			mHandlerGL.sendEmptyMessageDelayed(0, 5000);
			return;
		}
		if (0 == liveStreamId) {
			linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
		}
		// After success or final failure the counter resets, and the renderer receives the id,
		// which is 0 on failure.
		mLinkCount = 0;
		glMediaViewRender.setLiveStreamId(liveStreamId);
	}

	/**
	 * 手动打开视频
	 */
	public void openLiveVideo() {
		// Resets the one-shot link notifications before opening; resumeLiveVideo does the same.
		startLink();
		openLiveStream();
	}

	public void resumeLiveVideo() {
		startLink();
		openLiveStream();
	}

	/**
	 * from custom command callback,use this function to send some user's
	 * command.
	 */
	public boolean sendUserCommand(String command, CustomCommandResultCallback callback) {
		if (command == null) {
			throw new NullPointerException("command can not be null!");
		}
		if ("".equals(command)) {
			throw new NullPointerException("command can not be \"\"!");
		}
		mCustomCommandResultCallback = callback;
		return this.command.sendCustomData(cid, command.getBytes());
	}

	/**
	 * 设置GLSurfaceView背景色
	 */
	public void setBackgroundColor(int red, int green, int blue, int alpha) {
		// Channels given as 0 to 255 are scaled to 0 to 1 for GL; for example 128 becomes about
		// 0.502.
		glMediaViewRender.setBackgroundColor(red / 255f, green / 255f, blue / 255f, alpha / 255f);
	}

	/**
	 * 设置流播放的状态监听
	 */
	public void setOnLinkCameraStatusListener(LinkCameraStatusListener listener) {
		mLinkCameraStatusListener = listener;
		// The renderer receives a reference to this view only when a listener is set.
		if (glMediaViewRender != null) {
			glMediaViewRender.setGLMediaView(GLMediaView.this);
		}

	}

	/**
	 * 设置为高画质，在bindCid(long, int)之前调用
	 *
	 * @param isHighQuality
	 */
	public void setQualityHigh(boolean isHighQuality) {
		this.mIsHighQuality = isHighQuality;
	}

	@Override
	void setRenderPostion(int x, int y, int width, int height) {
		if (mRenderPostionCallBack != null) {
			mRenderPostionCallBack.setRenderPos(x, y, width, height);
		}

	}

	public void setRenderPostionCallBack(RenderPostionCallBack callback) {
		mRenderPostionCallBack = callback;
	}

	/**
	 * 设置平滑模式
	 *
	 * @param ms
	 *            平滑模式，延时多少毫秒
	 */
	public void setSmoothMode(long ms) {
		smooth_mode_delayed_ms = ms;
	}

	/**
	 * 用来设置视频的显示大小
	 *
	 * @param width
	 *            视频显示的宽度，单位是像素
	 * @param height
	 *            视频显示的高度，单位是像素
	 */
	public void setSufaceViewSize(int width, int height) {
		// Needs the view to already have layout params, as it does once placed in a layout.
		android.view.ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	/**
	 * 设置视频格式
	 *
	 * @param type
	 *            {@link VideoRenderType}
	 */
	public void setVideoRenderType(VideoRenderType type) {
		glMediaViewRender.setVideoRenderType(type);
	}

	/**
	 * 关闭音频
	 */
	public void soundOff() {
		// Only pauses playback. The flag also makes the next mDisplayHandler start audio with
		// playback off.
		audioHanlder.pauseAudioPlay();
		mIsPlayAudio = false;
	}

	/**
	 * 打开音频
	 */
	public void soundOn() {
		audioHanlder.resumeAudioPlay();
		mIsPlayAudio = true;
	}

	/**
	 * A colour format of -1 means no usable decoder output, and an IOException has the same
	 * effect. Either one switches onRenderData to decoding by Media.
	 */
	protected void startHardwareDecoder() {
		try {
			mHardwareDecoder.start(videoWidth, videoHeight);
			if (-1 == mHardwareDecoder.getCurrentColorFormat()) {
				mEnableHardwareDecoder = false;
			} else {
				mEnableHardwareDecoder = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			mEnableHardwareDecoder = false;
		}
	}

	@Override
	void startLink() {
		if (mLinkCameraStatusListener != null) {
			mLinkCameraStatusListener.startToLink();
			haveCallLinkSucces = false;
			haveCallLinkFailed = false;
		}
	}

	/**
	 * 开启录像
	 *
	 * @param path
	 *            录像保存的地址
	 * @return true开启录像成功，false开启录像失败
	 */
	public boolean startRecordVideo(String path) {
		if (path == null) {
			throw new NullPointerException("path should not be null!");
		}
		if ("".equals(path)) {
			throw new NullPointerException("invalid path!");
		}
		// Any existing file is replaced. The recording flag is set before starting and then
		// follows the result of starting.
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		mIsRecordingVideo = true;
		mRecordVideoPath = path;
		boolean result = false;
		try {
			result = media.startLocalRecord(liveStreamId, path);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		mIsRecordingVideo = result;
		// An I-frame is requested after the start attempt whatever its result; a recording can
		// only begin decoding from a keyframe.
		command.forceIFrame(cid, cameraIndex, streamId);
		return result;
	}

	/**
	 * start to send rev audio to iPCam
	 */
	public void startSendRevAudio() {
		// Resumes microphone capture before opening the reverse stream. The handle is kept for
		// stopSendRevAudio; the Ex variant passes an explicit sample rate.
		audioHanlder.resumeAudioRecord();
		revStreamId = media.startRevAudioStream(cid);
		mIsRecordAudio = true;
	}

	/**
	 * start to send rev audio to iPCam
	 */
	public void startSendRevAudioEx(int sampleRate) {
		audioHanlder.resumeAudioRecord();
		revStreamId = media.startRevAudioStreamEx(cid, sampleRate);
		mIsRecordAudio = true;
	}

	/**
	 * 停止实时视频和反向音频
	 */
	public void stopLiveVideo() {
		// Same teardown as closeLiveVideo except that the audio handler is released with
		// releaseAudioZHC.
		if (revStreamId != 0) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		audioHanlder.releaseAudioZHC();
		if (liveStreamId > 0) {
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}
		if (mEnableHardwareDecoder) {
			mHardwareDecoder.stop();
		}
		mLinkCount = 0;
		mHandlerGL.removeMessages(0);
	}

	/**
	 * 停止录像
	 *
	 * @return true停止录像成功，false停止录像失败
	 */
	public boolean stopRecordVideo() {
		// The file is sent to the media scanner only on success, while the flag is cleared either
		// way.
		boolean result = media.stopLocalRecord(liveStreamId);
		if (result) {
			refreshContent(mRecordVideoPath);
		}
		mIsRecordingVideo = false;
		return result;
	}

	/**
	 * stop to send rev audio to iPCam
	 */
	public void stopSendRevAudio() {
		// Pauses capture first so no more samples are written, then closes the reverse stream if
		// one is open.
		audioHanlder.pauseAudioRecord();
		if (revStreamId != 0) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		mIsRecordAudio = false;
	}

	/**
	 * 如果设置为自动打开视频，就不用调用这个函数了
	 *
	 * @see #stopLiveVideo()
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		// Registers for stream state before opening, so the CREATED event of the new stream
		// reaches onMediaStreamState. It opens only once a cid has been bound.
		media.addMediaStreamStateCallback(this);
		if (autoOpenLiveVideo && 0 != cid) {
			openLiveVideo();
		}
		// Set after the open attempt; from here on, a later bindCid opens the stream itself.
		mSurfaceCreated = true;
	}

	/**
	 * surface销毁时调用，如果设置了自动打开，会关闭实时视频
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		// Unregisters state callbacks. Only auto-open mode closes the stream; in manual mode that
		// is left to the caller.
		media.removeMediaStreamStateCallback(this);
		if (autoOpenLiveVideo) {
			closeLiveVideo();
		}
		mSurfaceCreated = false;
	}

	/**
	 * 前后摄像头切换
	 */
	public void switchFrontRearCamera(SwitchFrontRearCameraResultCallback callback) {
		mSwitchFrontRearCameraResultCallback = callback;
		// The result arrives through onCmdRequestStatus under the stored handle.
		mSwitchFontRearCameraCommand = command.switchFrontRearCamemar(cid);
	}

	/**
	 * 截屏
	 *
	 * @param picturePath
	 *            图片的保存路径
	 *
	 * @return false失败，true成功
	 */
	public boolean takeCapture(String picturePath) {
		if (picturePath == null) {
			throw new NullPointerException("picturePath should not be null!");
		}
		if ("".equals(picturePath)) {
			throw new NullPointerException("invalid picturePath!");
		}
		// The extension check ignores case, so ".JPG" is accepted.
		if (!picturePath.toLowerCase().endsWith(".jpg")) {
			throw new NullPointerException("picturePath should end with .jpg !");
		}
		boolean result = false;
		File file = new File(picturePath);
		FileOutputStream fos = null;
		try {
			// The renderer writes the current frame into the stream. Only FileNotFoundException is
			// caught, and the stream is flushed and closed in finally.
			fos = new FileOutputStream(file);
			glMediaViewRender.rawByteArray2RGBABitmap2(fos);
			refreshContent(picturePath);
			result = true;
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			result = false;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 开关摄像头闪光灯
	 */
	public void toggleCameraFlash(ToggleCameraFlashResultCallback callback) {
		mToggleCameraFlashResultCallback = callback;
		// Toggles the torch of the bound camera; the result arrives through onCmdRequestStatus.
		mToggleCameraFlashCommand = command.switchTorch(cid, cameraIndex);
	}

	/**
	 * setRenderPos is fed from setRenderPostion, and onTapup from onSingleTapUp.
	 */
	public interface RenderPostionCallBack {
		void setRenderPos(int left, int top, int right, int bottom);

		void onTapup();
	}

	/**
	 * startToLink fires on each startLink. After it, at most one linkSucces and one linkFailed
	 * arrive per attempt.
	 */
	public interface LinkCameraStatusListener {
		void linkSucces();

		void linkFailed(LinkCameraError error);

		void startToLink();
	}

	public interface CustomCommandResultCallback {
		void onResult(String value);
	}

	// 自定义命令回调函数
	@Override
	public void onCustomCommandListener(long cid, int cameraIndex, String data) {

	}

	/**
	 * Called from onCmdRequestStatus with the state of the matching command.
	 */
	public interface FlipCammeraResultCallback {
		void onResult(int state);
	}

	/**
	 * For streamer type 5, changeQulity reports 0 directly; other types get the command's state.
	 */
	public interface ChangeQulityResultCallback {
		void onResult(int state);
	}

	public interface SwitchFrontRearCameraResultCallback {
		void onResult(int state);
	}

	public interface ToggleCameraFlashResultCallback {
		void onResult(int state);
	}
}
