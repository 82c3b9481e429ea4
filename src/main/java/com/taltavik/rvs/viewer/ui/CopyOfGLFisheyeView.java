/*
 * Shows one camera's live stream in a GL view through MDVRLibrary, and also carries the two-way
 * audio, local recording and camera commands for that camera. A camera is chosen with bindCid. The
 * stream opens when both a camera is bound and the surface exists, retrying through a main-looper
 * handler. When the stream reports CREATED, a worker thread polls for its description and posts it
 * to mDisplayHandler, which sizes the frame buffers and starts audio. After that, the VR library
 * pulls frames through loadYuv420, decoded either by HardwareDecoder from compressed data or
 * already decoded by Media. Command results come back through onCmdRequestStatus and are routed by
 * the command id each request returned.
 */
package com.taltavik.rvs.viewer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.MDYuv420Frame;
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
import java.io.IOException;

/**
 *GL界面
 */
public class CopyOfGLFisheyeView extends AbstractMediaView implements MediaStreamStateCallback,
		CommandCallback, CustomDataRecvCallback, GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {
	private static final String TAG = CopyOfGLFisheyeView.class.getSimpleName();
	/**
	 * Message code that mDisplayHandler acts on; the description-polling thread sends it with the
	 * MediaDataDesc as its obj.
	 */
	private static final int GET_MEDIA_DATA = 8003;
	/**
	 * Retries of openLiveStream made so far. It is reset to 0 when a stream id is obtained, when
	 * retries run out, and in closeLiveVideo.
	 */
	private int mLinkCount = 0;
	/**
	 * Used by onMeasure and startHardwareDecoder until a stream description replaces them in
	 * mDisplayHandler.
	 */
	public static final int DEFAULT_VIDEO_WIDTH = 640;
	public static final int DEFAULT_VIDEO_HEIGHT = 480;

	public static final int SUCCESS = 0;// 成功
	public static final int FAILED = 30001;// 执行命令失败
	public static final int WRONG_PARAMETER = 30002;// 非法参数
	public static final int UNKNOWN_ERROR = 30003;// 未知错误
	public static final int NOT_SUPPORT = 30004;// 不支持
	public static final int NO_FILES = 30005;// 没有更多文件

	private Context mContext;
	private RenderPostionCallBack mRenderPostionCallBack;
	private HardwareDecoder mHardwareDecoder;
	/**
	 * Buffers sized in mDisplayHandler. mFrameData holds one compressed frame, at width*height
	 * bytes. mYUVBuffer receives decoder output, at width*height*3/2, the size of a 4:2:0 frame;
	 * at 640x480 these are 307200 and 460800.
	 */
	private byte[] mFrameData;
	private byte[] mYUVBuffer;
	private LinkCameraStatusListener mLinkCameraStatusListener;
	private CustomCommandResultCallback mCustomCommandResultCallback;
	private FlipCammeraResultCallback mFlipCammeraResultCallback;
	private ChangeQulityResultCallback mChangeQulityResultCallback;
	private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;
	private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
	/**
	 * Path of the last started recording, handed to the media scanner when stopRecordVideo
	 * succeeds.
	 */
	private String mRecordVideoPath = "";
	protected long cid;
	protected int cameraIndex;
	protected Media media;
	protected Command command;
	protected int streamId;
	/**
	 * Id of the outgoing audio stream; 0 means none is open.
	 */
	private long revStreamId;
	/**
	 * Id of the open live stream; 0 means none. Because openLiveStream returns early while it is
	 * positive, only one stream is opened at a time.
	 */
	protected long liveStreamId;
	/**
	 * When true, surfaceCreated opens and surfaceDestroyed closes the stream, and bindCid opens it
	 * at once if the surface already exists.
	 */
	private boolean autoOpenLiveVideo = true;
	/**
	 * Stream indexes set by bindCid only when the camera offers more than one stream: 1 for high
	 * quality and 0 for low.
	 */
	private int mHightStreamId;
	private int mLowStreamId;
	protected int videoWidth = DEFAULT_VIDEO_WIDTH;
	protected int videoHeight = DEFAULT_VIDEO_HEIGHT;

	protected StreamerInfoMgr streamerInfoMgr;
	protected int streamerType;
	private boolean mIsHighQuality;
	private boolean mIsRecordingVideo;
	private boolean mIsRecordAudio;
	/**
	 * Starts true, so audio plays when startAudio runs unless soundOff was called first.
	 */
	private boolean mIsPlayAudio = true;
	private boolean mSoundOut;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; the private bindCid opens the stream
	 * itself only while it is true.
	 */
	private boolean mSurfaceCreated;
	private boolean mEnableHardwareDecoder;
	/**
	 * Guards that let linkSucces and linkFailed each reach the listener at most once between calls
	 * to startLink.
	 */
	private boolean haveCallLinkSucces = false;
	private boolean haveCallLinkFailed = false;
	/**
	 ******************************************************************************************
	 * 音频相关
	 ******************************************************************************************
	 */
	private final static int PCM_INPUT_SIZE = 2048;
	/**
	 * Sizes passed with this view to AudioIOHandler.setAuidoCallback in init.
	 */
	private final static int PCM_OUTPUT_SIZE = 320;
	/**
	 * Audio format given to setRevAudioStreamProperty for the outgoing stream; the rate is also
	 * the one incoming audio is resampled to.
	 */
	protected int channelConfig = 1;
	protected int bitsPerSample = 16;
	public int audioSampleRateInHz = 8000;
	private AudioIOHandler audioHanlder;

	/**
	 * Renders the frames. It is built in init and bound to this view.
	 */
	private MDVRLibrary mVRLibrary;

	public CopyOfGLFisheyeView(Context context)
	{
		super(context);
		init(context);
	}
	
	public CopyOfGLFisheyeView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	/**
	 * Sets the hardware-decoding flag from the platform level: false below Jelly Bean, true
	 * otherwise. It returns the flag.
	 */
	private boolean enableHardwareDecoder() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			mEnableHardwareDecoder = false;
		} else {
			mEnableHardwareDecoder = true;
		}
		return mEnableHardwareDecoder;
	}

	/**
	 * Requests GLES 2 and takes the shared Media, Command and StreamerInfoMgr from the Viewer
	 * singleton. It registers this view for command results and custom data, and registers it with
	 * AudioIOHandler for PCM exchange. It then builds the VR library in normal display with touch
	 * interaction, starting in the same projection that setMode(1) selects.
	 */
	private void init(Context context){
		mContext = context;
		setEGLContextClientVersion(2);

		media = Viewer.getViewer().getMedia();
		command = Viewer.getViewer().getCommand();
		command.setCmdCallback(this);
		command.setCustomDataRecvCallback(this);
		streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
		mHardwareDecoder = new HardwareDecoder();

		audioHanlder = AudioIOHandler.getInstance(context);
		audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);

		// The context is cast to Activity here and in the other VR library calls, so building the
		// view from any other context throws ClassCastException.
		MDVRLibrary.Builder builder = MDVRLibrary.with((Activity) mContext);
		builder.displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL);
		builder.projectionMode(220);
		builder.interactiveMode(MDVRLibrary.INTERACTIVE_MODE_TOUCH);
		// frames are pulled from the live stream on demand
		builder.frameProvider(new MDVRLibrary.IYuv420FrameProvider() {
			@Override
			public MDYuv420Frame getYuv420Frame() {
				return loadYuv420();
			}
		});
		builder.cruise(true);
		mVRLibrary = builder.build(this);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(mVRLibrary != null) {
			// Lets the library adapt its rendering to the new orientation.
			mVRLibrary.onOrientationChanged((Activity) mContext);
		}
	}

	/**
	 * Maps mode 1, 2 and 3 to display and projection pairs, with 1 matching the setup in init. Any
	 * other value, or a null library, leaves the view unchanged.
	 */
	public void setMode(int mode) {
		if(mVRLibrary != null) {
			if(mode == 1) {
				mVRLibrary.switchDisplayMode((Activity) mContext, MDVRLibrary.DISPLAY_MODE_NORMAL);
				mVRLibrary.switchProjectionMode((Activity) mContext, 220);
			} else if(mode == 2) {
				mVRLibrary.switchDisplayMode((Activity) mContext, MDVRLibrary.DISPLAY_MODE_NORMAL);
				mVRLibrary.switchProjectionMode((Activity) mContext, 222);
			} else if(mode == 3) {
				mVRLibrary.switchDisplayMode((Activity) mContext, MDVRLibrary.DISPLAY_MODE_GLASS);
				mVRLibrary.switchProjectionMode((Activity) mContext, 221);
			}
		}
	}

	/**
	 * Rejects a cid of 0 or less and a negative camera index; for example, cid 0 throws
	 * IllegalCidException. The bindCid methods declare no throws clause, so both exceptions are
	 * unchecked and reach the caller directly.
	 */
	private void checkCid(long cid, int cameraIndex)
			throws IllegalCidException, IllegalCameraIndexException {
		if (cid <= 0) {
			throw new IllegalCidException("please check your cid, it must be numbers and > 0!");
		}
		if (cameraIndex < 0) {
			throw new IllegalCameraIndexException("cameraIndex must >= 0");
		}
	}

	/**
	 * Log prefix of the form "[CID:n]", set by the private bindCid.
	 */
	private String mCidLogStr;
	/**
	********************************************************************
	* public methods
	********************************************************************
	*/
	public void setOnLinkCameraStatusListener(LinkCameraStatusListener listener){
		mLinkCameraStatusListener = listener;
	}

	/**
	 * Looks up the streamer info for cid in the shared manager, then delegates; the checks run
	 * again in the overload.
	 */
	public void bindCid(long cid, int cameraIndex) {
		checkCid(cid, cameraIndex);
		StreamerInfo streamerInfo = streamerInfoMgr.getStreamerInfo(cid);
		RvsLog.i(CopyOfGLFisheyeView.class, "bindCid()", "get StreamerInfo");
		bindCid(cid, cameraIndex, streamerInfo);
	}
	
	/**
	 * A null camera array, an out-of-range index or a stream count of 0 or less each reports
	 * NO_CAMERA_INFO and returns before cid is stored. Quality starts high, so with two or more
	 * streams index 1 is used; with a single stream, streamIndex stays 0.
	 */
	public void bindCid(long cid, int cameraIndex, StreamerInfo streamerInfo) {
		checkCid(cid, cameraIndex);
		int streamIndex = 0;
		RvsCameraInfo[] cameraInfo = streamerInfo.getCameraInfo();
		if (cameraInfo == null) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(CopyOfGLFisheyeView.class, "bindCid()", "null == cameraInfo");
			return;
		}
		
		if (cameraIndex >= cameraInfo.length) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(CopyOfGLFisheyeView.class, "bindCid()", "cameraIndex >= cameraInfo.length");
			return;
		}
		mStreamCount = cameraInfo[cameraIndex].getStreamCount();
		if(mStreamCount <= 0){
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(CopyOfGLFisheyeView.class, "bindCid()", "mStreamCount <= 0");
			return;
		}
		
		streamerType = streamerInfo.getStreamerType();
		mIsHighQuality = true;


		if(mStreamCount > 1){
			mLowStreamId = 0;
			mHightStreamId = 1;
			streamIndex = mIsHighQuality ? mHightStreamId : mLowStreamId;
		}

		// Starts the decoder with the current videoWidth and videoHeight, which are still the
		// defaults if no description has arrived yet.
		if(mEnableHardwareDecoder) {
			startHardwareDecoder();
		}


		StringBuilder sb = new StringBuilder(String.valueOf(this.mCidLogStr));
		sb.append("mStreamerType = ").append(StreamerType.convertStreamerTypeToString(streamerType));
		RvsLog.i(CopyOfGLFisheyeView.class, "bindCid()", sb.toString());
		this.bindCid(cid, cameraIndex, streamIndex);
		
	}
	

	private int mStreamCount;
	/**
	 * Stores the binding. If the surface is not ready yet, surfaceCreated opens the stream later
	 * using these fields.
	 */
	private void bindCid(long cid, int cameraIndex, int streamId){
		this.cid = cid;
		this.mCidLogStr = "[CID:" + cid + "]";
		this.cameraIndex = cameraIndex;
		this.streamId = streamId;

		if (mSurfaceCreated && autoOpenLiveVideo) {
			openLiveVideo();
		}
	}

	public interface FlipCammeraResultCallback{
		void onResult(int flipCammeraState);
	}
	
	/**
	 * 反转摄像头
	 */
	private long mFlipCameraCommand = 0;
	/**
	 * Each call replaces the stored callback, so a result is delivered to whichever callback was
	 * set most recently.
	 */
	public void flipCamera(FlipCammeraResultCallback cameraResultCallback){
		mFlipCammeraResultCallback = cameraResultCallback;
		mFlipCameraCommand = command.cameraRotate(cid, cameraIndex, CameraRotateType.BOTH);
	}
	
	public interface ChangeQulityResultCallback{
		void onResult(int state);
	}
	
	/**
	 * Command id compared in onCmdRequestStatus to route a result to mChangeQulityResultCallback.
	 */
	private long mChangeQulityCommand = 0;
	
	public interface RenderPostionCallBack{
		void setRenderPos(int left, int top, int right, int bottom);
		void onTapup();
	}
	
	public void setRenderPostionCallBack(RenderPostionCallBack callBack){
		mRenderPostionCallBack = callBack;
	}

	public boolean isHighQuality(){
		return mIsHighQuality;
	}
	
	public boolean isRecordingVideo(){
		return mIsRecordingVideo;
	}

	/**
	 * 设置RECT位置
	 */
	@Override
	void setRenderPostion(int left, int top, int right, int bottom) {
		// The rectangle is forwarded only when a callback has been set.
		if(mRenderPostionCallBack != null){
			mRenderPostionCallBack.setRenderPos(left,top,right,bottom);
		}
	}

	public boolean isSendRevAudio() {
		return mIsRecordAudio;
	}

	// 开启预览
	public void openLiveVideo() {
		/**
		 * 开启视频
		 */
		startLink();
		// startLink runs first so that the listener hears startToLink and the once-only flags are
		// reset before openLiveStream can report a failure.
		openLiveStream();
	}

	/**
	 * Resumes microphone capture, then opens the outgoing audio stream; its id is kept so
	 * stopSendRevAudio or closeLiveVideo can close it.
	 */
	public void startSendRevAudio() {
		audioHanlder.resumeAudioRecord();
		revStreamId = media.startRevAudioStream(cid);
		mIsRecordAudio = true;
	}

	public void stopSendRevAudio() {
		audioHanlder.pauseAudioRecord();
		// Closes the stream only if one is open, so calling this twice is harmless.
		if (revStreamId != 0) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		mIsRecordAudio = false;
	}
	
	public boolean isSoundOn(){
		return mIsPlayAudio;
	}
	
	/**
	 * Only pauses or resumes playback; the flag also decides whether startAudio plays audio once a
	 * stream description arrives.
	 */
	public void soundOn() {
		audioHanlder.resumeAudioPlay();
		mIsPlayAudio = true;
	}
	
	public void soundOff() {
		audioHanlder.pauseAudioPlay();
		mIsPlayAudio = false;
	}
	
	public interface SwitchFrontRearCameraResultCallback{
		void onResult(int state);
	}
	
	private long mSwitchFontRearCameraCommand = 0;
	/**
	 * The request carries only cid, not the camera index.
	 */
	public void switchFrontRearCamera(SwitchFrontRearCameraResultCallback callback){
		mSwitchFrontRearCameraResultCallback = callback;
		mSwitchFontRearCameraCommand = command.switchFrontRearCamemar(cid);
	}
	
	
	public interface ToggleCameraFlashResultCallback{
		void onResult(int state);
	}
	
	private long mToggleCameraFlashCommand = 0;
	public void toggleCameraFlash(ToggleCameraFlashResultCallback callback){
		mToggleCameraFlashResultCallback = callback;
		// Id returned by switchTorch, matched in onCmdRequestStatus to deliver the result.
		mToggleCameraFlashCommand = command.switchTorch(cid, cameraIndex);
	}

	/**
	 * Null and empty paths both throw NullPointerException. An existing file at the path is
	 * deleted first. The recording flag is set before the start call and cleared only when it
	 * throws; after a normal return it stays set even if result is false.
	 */
	public boolean startRecordVideo(String path){
		if(null == path){
			throw new NullPointerException("path should not be null!");
		}
		if("".equals(path)){
			throw new NullPointerException("invalid path!");
		}
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
		mIsRecordingVideo = true;
		mRecordVideoPath = path;
		boolean result = false;
		try {
			result = media.startLocalRecord(liveStreamId, path);
		} catch (Exception e) {
			e.printStackTrace();
			mIsRecordingVideo = false;
			return false;
		}
		// Asks the camera to force an I-frame on the current stream after recording starts,
		// whatever the result.
		command.forceIFrame(cid, cameraIndex, streamId);
		return result;

	}
	
	public boolean stopRecordVideo(){
		// The media scanner is told about the file only on success, but the recording flag is
		// cleared either way.
		boolean result = media.stopLocalRecord(liveStreamId);
		if(result){
			refreshContent(mRecordVideoPath);
		}
		mIsRecordingVideo = false;
		return result;
	}
	
	private void refreshContent(String path){
		// Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI so that media indexes pick up
		// the new recording.
		Uri data = Uri.parse("file://" + path); 
		getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
	}
	
	public interface CustomCommandResultCallback{
		void onResult(String data);
	}
	
	public  boolean sendUserCommand(String mes, CustomCommandResultCallback callback){
		if(null == mes){
			throw new NullPointerException("command can not be null!");
		}
		if("".equals(mes)){
			throw new NullPointerException("command can not be \"\"!");
		}
		mCustomCommandResultCallback = callback;
		// The text is encoded with the platform default charset.
		return command.sendCustomData(cid, mes.getBytes());
	}
	
	/**
	 * 设置SurfaceView大小
	 */
	public void setSufaceViewSize(int widthSize, int heightSize){
		// Needs existing layout params, so the view must already be in a parent or have params
		// set; otherwise getLayoutParams returns null.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = widthSize;
		layoutParams.height = heightSize;
		setLayoutParams(layoutParams);
	}

	public interface LinkCameraStatusListener {
		void startToLink();
		void linkSucces();
		void linkFailed(LinkCameraError errorNum);
	}

	@Override
	void linkSucces() {
		// Reported once per link attempt, and only while a listener is set.
		if (mLinkCameraStatusListener != null && !haveCallLinkSucces) {
			mLinkCameraStatusListener.linkSucces();
			haveCallLinkSucces = true;
		}
	}

	@Override
	void linkFailed(LinkCameraError errorNum) {
		if (mLinkCameraStatusListener != null && !haveCallLinkFailed) {
			mLinkCameraStatusListener.linkFailed(errorNum);
			haveCallLinkFailed = true;
		}
	}

	@Override
	void startLink() {
		// The once-only flags are reset only when a listener is present.
		if (mLinkCameraStatusListener != null) {
			mLinkCameraStatusListener.startToLink();
			haveCallLinkSucces = false;
			haveCallLinkFailed = false;
		}
	}

	/**
	 * Runs on the main looper. Message 0 is a scheduled retry of openLiveStream and counts one
	 * attempt.
	 */
	private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {

		public void handleMessage(android.os.Message msg) {

			if (msg.what == 0) {
				mLinkCount++;
				openLiveStream();
			}
		};
	};

	/**
	 * Does nothing while a stream is open. prepareYUV is cleared so that software frames are not
	 * handed to the renderer until a new description has sized the planes.
	 */
	private void openLiveStream() {
		if(liveStreamId > 0){
			return;
		}
		prepareYUV = false;
		liveStreamId = media.openLiveStream(cid, cameraIndex, streamId, 0);
		StringBuilder sb = new StringBuilder(String.valueOf(this.mCidLogStr));
		sb.append("get liveStreamId = ").append(liveStreamId);
		RvsLog.i(CopyOfGLFisheyeView.class, "openLiveStream()", sb.toString());
		// retry up to 10 times, 5 seconds apart
		if (0 == liveStreamId && mLinkCount < 10) {
			mHandlerGL.sendEmptyMessageDelayed(0, 5 * 1000);
			return;
		} else if (0 == liveStreamId){
			linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
		}
		// Reached on success or after the final failure, so the next open starts a fresh retry
		// count.
		mLinkCount = 0;
		return;
	}

	public void autoOpenLiveVideo(boolean isAutoOpenLiveVideo) {
		this.autoOpenLiveVideo = isAutoOpenLiveVideo;
	}

	/**
	 * Stops the outgoing audio, releases audio I/O, closes the live stream and stops the decoder.
	 * It then drops any queued retry so a pending message cannot reopen the stream after the
	 * close.
	 */
	public void closeLiveVideo() {
		if (revStreamId != 0) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		audioHanlder.releaseAudio();

		if(liveStreamId > 0){
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}
		if(mEnableHardwareDecoder) {
			mHardwareDecoder.stop();
		}
		mLinkCount = 0;
		mHandlerGL.removeMessages(0);
	}

		@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);

		// Registered before opening so that the CREATED state of the stream opened here can reach
		// onMediaStreamState.
		media.addMediaStreamStateCallback(this);
		if (autoOpenLiveVideo) {
			openLiveVideo();
		}

		mSurfaceCreated = true;
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		// Unregisters first; the stream is closed here only in auto-open mode, otherwise the
		// caller must call closeLiveVideo.
		media.removeMediaStreamStateCallback(this);

		if (autoOpenLiveVideo) {
			closeLiveVideo();
		}

		mSurfaceCreated = false;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = measureMaxDimension(videoWidth, widthMeasureSpec);
		int heightSize = measureMaxDimension(videoHeight, heightMeasureSpec);
		boolean isExactWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		boolean isExactHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
		float ratio = (float) videoWidth / videoHeight;
		float specRatio = (float) widthSize / heightSize;

		// keep the video aspect ratio on the side that is not fixed
		if (ratio > specRatio) {
			if (!isExactHeight) {
				heightSize = (int) (widthSize / ratio);
			}
		} else if (ratio < specRatio) {
			if (!isExactWidth) {
				widthSize = (int) (heightSize * ratio);
			}
		}
		setMeasuredDimension(widthSize, heightSize);
		RvsLog.e(CopyOfGLFisheyeView.class, "onMeasure()" + "view size = (" + widthSize + ", "+ heightSize + ")");
	}
	
	/**
	 * EXACTLY and AT_MOST return the size from the spec; UNSPECIFIED returns the video dimension
	 * passed in.
	 */
	private int measureMaxDimension(int screenDimension, int measureSpec){
		int result = screenDimension;

		int specMode = MeasureSpec.getMode(measureSpec);
		switch (specMode) {
		case MeasureSpec.EXACTLY:
		case MeasureSpec.AT_MOST:
			result = MeasureSpec.getSize(measureSpec);
			break;

		case MeasureSpec.UNSPECIFIED:
		default:
			break;
		}

		return result;
	}

	/**
	 ******************************************************************************************
	 * Call Back method
	 ******************************************************************************************
	 */
	@Override
	public void onCmdRequestStatus(long commandId, int errno) {
		if(commandId == mFlipCameraCommand){
			if(mFlipCammeraResultCallback != null){
				mFlipCammeraResultCallback.onResult(errno);
				return;
			}
		}
		if(commandId == mChangeQulityCommand){
			if (mChangeQulityResultCallback != null) {
				mChangeQulityResultCallback.onResult(errno);
				return;
			}
		}
		if (commandId == mSwitchFontRearCameraCommand) {
			if (mSwitchFrontRearCameraResultCallback != null) {
				mSwitchFrontRearCameraResultCallback.onResult(errno);
				return;
			}
		}
		if (commandId == mToggleCameraFlashCommand) {
			if (mToggleCameraFlashResultCallback != null) {
				mToggleCameraFlashResultCallback.onResult(errno);
				return ;
			}
		}
		
	}

	@Override
	public void onCustomCommandListener(long commandId, int serial, String cmd_xml) {

	}

	@Override
	public void onReceiveCustomData(long cid, byte[] data) {

	}

	@Override
	public void onMediaStreamState(long streamId, MediaStreamState state, RvsError lastErrorCode) {
		if(streamId == liveStreamId && state == MediaStreamState.CREATED){
			// Captures the id so that polling stops once the stream is closed or replaced, since
			// liveStreamId then changes.
			final long openedStreamId = liveStreamId;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					MediaDataDesc desc = null;
					StringBuilder sb = new StringBuilder(String.valueOf(CopyOfGLFisheyeView.this.mCidLogStr));
					sb.append("start to get media data desc...");
					RvsLog.i(CopyOfGLFisheyeView.class, "onMediaStreamState()", sb.toString());
					// poll until the stream description is available
					while (desc == null && openedStreamId == liveStreamId) {
						if (media != null) {
							desc = media.getStreamDesc(liveStreamId);
						}

						if (desc != null) {
							sb = new StringBuilder(String.valueOf(CopyOfGLFisheyeView.this.mCidLogStr));
							sb.append("get media data desc.");
							RvsLog.i(CopyOfGLFisheyeView.class, "onMediaStreamState()", sb.toString());
							android.os.Message m = android.os.Message.obtain();
							m.obj = desc;
							m.what= GET_MEDIA_DATA;
							// Posts to mDisplayHandler so that layout, buffer and audio setup run
							// on the looper of the thread that created the view rather than on
							// this worker.
							mDisplayHandler.sendMessage(m);
							break;
						}
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							sb = new StringBuilder(String.valueOf(CopyOfGLFisheyeView.this.mCidLogStr));
							sb.append(e.toString());
							RvsLog.e(CopyOfGLFisheyeView.class, "onMediaStreamState()", sb.toString());
							return;
						}
					}
				}
			}).start();
		} else if(streamId == liveStreamId && state == MediaStreamState.CLOSED){
			linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
		}
	}

		/**
		 * 显示窗口
		 */
		private Handler mDisplayHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(GET_MEDIA_DATA == msg.what){
					MediaDataDesc mediaDataDesc = (MediaDataDesc)msg.obj;
					int oldWidth = videoWidth;
					int oldHeight = videoHeight;
					videoWidth = mediaDataDesc.getVideoWidth();
					videoHeight = mediaDataDesc.getVideoHeight();
					RvsLog.i(CopyOfGLFisheyeView.class, "mDisplayHandler-->handleMessage()",
							"video size = " + "(" + videoWidth + ", " + videoHeight + ")");
					// onMeasure already used the previous size, so a new layout pass is needed
					// only when the stream size differs.
					if(videoWidth != oldWidth || videoHeight != oldHeight){
						requestLayout();
					}
					if(mVRLibrary != null){
						mVRLibrary.setVideoSize(videoWidth, videoHeight);
					}
					// Planes sized for 4:2:0: at 640x480, Y takes 307200 bytes and U and V take
					// 76800 each. prepareYUV is set only after they exist.
					yPlane = new byte[videoWidth * videoHeight];
					uPlane = new byte[videoWidth * videoHeight / 4];
					vPlane = new byte[videoWidth * videoHeight / 4];
					prepareYUV = true;
					mFrameData = new byte[videoWidth * videoHeight];
					mYUVBuffer = new byte[videoWidth * videoHeight * 3 / 2];

					/**
					 * 打开语音传送口
					 */
				    media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz, 
				    		channelConfig, bitsPerSample));
					// Incoming audio is resampled to audioSampleRateInHz, the rate onPcmInput then
					// reads.
					media.resampleAudio(liveStreamId, audioSampleRateInHz);
					
					/**
					 * 打开语音输出
					 */
					try {
						// Starts playback and capture according to the current flags; any
						// exception is reported as AUDIO_INIT_ERROR.
						audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
					} catch (Exception e) {
						linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
					}
				}
			};
		};

	@Override
	public int onPcmInput(short[] pcm, int size) {
		// Fills pcm with decoded incoming audio and returns the count Media reports.
		return media.getAudioDecodedData(liveStreamId, pcm);
	}

	@Override
	public void onPcmOutput(short[] pcm, int size) {
		// Sends captured microphone samples to the outgoing audio stream.
		media.writeRevAudioStreamData(pcm, size);
	}

	// YUV
	byte[] yPlane, uPlane, vPlane;
	/**
	 * Width and height of the last frame, written by either decode path and read by loadYuv420.
	 */
	int[] getWH = new int[2];
	/**
	 * True only between a description sizing the planes and the next openLiveStream.
	 */
	private boolean prepareYUV = false;
	/**
	 * opengles 绘制yuv换回返回数据
	 *
	 */
	@Override
	public int onRenderData(final byte[] yPlane, final byte[] uPlane,
			final byte[] vPlane, int[] getWH) {
		// Returns -999 when no stream is open. The parameters shadow the fields of the same names,
		// so this fills the caller's arrays.
		if(liveStreamId <= 0){
			return -999;
		}

		if(mEnableHardwareDecoder) {
			ReadVideoInfo readData = media.getVideoData(liveStreamId, mFrameData);
			// The hardware path returns the read timestamp even when nothing was decoded, leaving
			// the caller's planes unchanged.
			int timestamp = (int) readData.getTimestamp();
			if(readData.getDataLength() > 0) {
				int frameLen = mHardwareDecoder.decodeH264Frame(mFrameData, (int)readData.getDataLength(), readData.getTimestamp(), mYUVBuffer);
				if(frameLen > 0){
					// The decoder output is 4:2:0, so Y is two thirds and each chroma plane a
					// sixth; for a 460800-byte frame that is 307200 and 76800.
					int yLen = frameLen * 2 / 3;
					int uvLen = frameLen / 6;
					System.arraycopy(mYUVBuffer, 0, yPlane, 0, yLen);
					// semi-planar output interleaves U and V
					if(mHardwareDecoder.getCurrentColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
						// Semi-planar chroma is stored as U,V pairs after Y, so the byte at
						// yLen+2i is U[i] and the one at yLen+2i+1 is V[i].
						for(int i=0;i<uvLen;i++) {
							uPlane[i] = mYUVBuffer[yLen + i * 2];
							vPlane[i] = mYUVBuffer[yLen + i * 2 + 1];
						}
					} else {
						// Planar output holds the whole U block, then the whole V block.
						System.arraycopy(mYUVBuffer, yLen, uPlane, 0, uvLen);
						System.arraycopy(mYUVBuffer, yLen + uvLen, vPlane, 0, uvLen);
					}
					getWH[0] = videoWidth;
					getWH[1] = videoHeight;
				}
			}
			return timestamp;
		} else {
			int timestamp = media.getVideoDecodedData(liveStreamId, yPlane, uPlane, vPlane, getWH);
			// A timestamp of 999 from the software decoder is reported as TRIAL_TIME_OUT and still
			// returned.
			if (999 == timestamp) {
				linkFailed(LinkCameraError.TRIAL_TIME_OUT);
			}
			return timestamp;
		}
	}

	/**
	 * A color format of -1 or an IOException turns hardware decoding off, so both frame paths fall
	 * back to getVideoDecodedData.
	 */
	private void startHardwareDecoder() {
		try {
			mHardwareDecoder.start(videoWidth, videoHeight);
			if(-1 == mHardwareDecoder.getCurrentColorFormat()) {
				mEnableHardwareDecoder = false;
			} else {
				mEnableHardwareDecoder = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			mEnableHardwareDecoder = false;
		}
	}

	/**
	 * Supplies frames to the VR library; null means no frame. It decodes like onRenderData but
	 * into the field planes.
	 */
	private MDYuv420Frame loadYuv420() {
		if(liveStreamId <= 0){
			return null;
		}

		if(mEnableHardwareDecoder) {
			ReadVideoInfo readData = media.getVideoData(liveStreamId, mFrameData);
			int timestamp = (int) readData.getTimestamp();
			if(readData.getDataLength() > 0) {
				int frameLen = mHardwareDecoder.decodeH264Frame(mFrameData, (int)readData.getDataLength(), readData.getTimestamp(), mYUVBuffer);
				if(frameLen > 0){
					int yLen = frameLen * 2 / 3;
					int uvLen = frameLen / 6;
					System.arraycopy(mYUVBuffer, 0, yPlane, 0, yLen);
					// semi-planar output interleaves U and V
					if(mHardwareDecoder.getCurrentColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
						for(int i=0;i<uvLen;i++) {
							uPlane[i] = mYUVBuffer[yLen + i * 2];
							vPlane[i] = mYUVBuffer[yLen + i * 2 + 1];
						}
					} else {
						System.arraycopy(mYUVBuffer, yLen, uPlane, 0, uvLen);
						System.arraycopy(mYUVBuffer, yLen + uvLen, vPlane, 0, uvLen);
					}
					getWH[0] = videoWidth;
					getWH[1] = videoHeight;
				}
			}
			// The hardware path returns a frame even when nothing new was decoded, carrying the
			// last plane contents and size. The frame wraps the field arrays directly.
			MDYuv420Frame yuv420 = new MDYuv420Frame();
			yuv420.setWidth(getWH[0]);
			yuv420.setHeight(getWH[1]);
			yuv420.setY(yPlane);
			yuv420.setU(uPlane);
			yuv420.setV(vPlane);
			yuv420.setTimestamp(timestamp);
			return yuv420;
		} else {
			int timestamp = media.getVideoDecodedData(liveStreamId, yPlane, uPlane, vPlane, getWH);
			if (999 == timestamp) {
				linkFailed(LinkCameraError.TRIAL_TIME_OUT);
				return null;
			}

			// The software path needs a positive size from the decoder and planes allocated by
			// mDisplayHandler before it returns a frame.
			if (getWH[0] > 0 && getWH[1] > 0 && prepareYUV) {
				MDYuv420Frame yuv420 = new MDYuv420Frame();
				yuv420.setWidth(getWH[0]);
				yuv420.setHeight(getWH[1]);
				yuv420.setY(yPlane);
				yuv420.setU(uPlane);
				yuv420.setV(vPlane);
				yuv420.setTimestamp(timestamp);
				return yuv420;
			} else {
				return null;
			}
		}
	}

}
