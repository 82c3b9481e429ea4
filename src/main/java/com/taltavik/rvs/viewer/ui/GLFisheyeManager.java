/*
 * Drives one fisheye camera stream for a list of GLFisheyeView instances. bindCid validates the
 * device and camera, picks a stream index and calls openLiveStream, which opens a live,
 * remote-record or cloud-record stream through the shared Media object and retries on the main
 * looper when that returns 0. When Media reports CREATED for the current handle, a worker thread
 * polls for the stream description and passes it to mDisplayHandler, which sizes the views,
 * allocates plane buffers, starts audio and launches the render thread. The render thread refills
 * mYuv420Frame, and views pull it through their LoadYuv420Listener. Command results, custom data
 * and link status go back to callers through callback interfaces, with command results matched by
 * handle.
 */
package com.taltavik.rvs.viewer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.asha.vrlib.MDYuv420Frame;
import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.RvsCameraInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.codec.PicType;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.constant.StreamerType;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;
import com.taltavik.rvs.viewer.exception.IllegalParamException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 
 * @Description GLFisheyePlayer管理器，负责各种活动的管理
 */
public class GLFisheyeManager
		implements
			com.taltavik.rvs.viewer.callback.MediaStreamStateCallback,
			com.taltavik.rvs.viewer.callback.CommandCallback,
			com.taltavik.rvs.viewer.callback.CustomDataRecvCallback,
			GLMediaViewRender.RenderYUVFrame,
			AudioIOHandler.AuidoCallback {
	private static final String TAG = "GLFisheyeManager";
    /**
     * Passed with bitsPerSample and audioSampleRateInHz to setRevAudioStreamProperty once the
     * stream description arrives.
     */
    protected int channelConfig = 1; 
    // 量化精度，比特深度 
    protected int bitsPerSample = 16;   
    /**
     * Used both for the reverse audio stream property and as the target rate handed to
     * resampleAudio for the live stream.
     */
    public int audioSampleRateInHz = 8000;

    public final static int SUCCESS = 0;
    /** 失败 */
    public final static int FAILED = 30001;
    /** 参数错误 */
    public final static int WRONG_PARAMETER = 30002;
    /** 未知错误 */
    public final static int UNKNOWN_ERROR = 30003;
    /** SD卡录像时不支持云台旋转、镜头翻转操作 */
    public final static int NOT_SUPPORT = 30004;
    /** 本地没有本地（在SD卡上的）的录像/照片 */
    public final static int NO_FILES = 30005;

    /**
     * Message code the description-polling thread sends to mDisplayHandler; the handler ignores
     * every other what value.
     */
    private final static int GET_MEDIA_DATA = 8003;

	public static final int DEFAULT_VIDEO_WIDTH = 640;
	public static final int DEFAULT_VIDEO_HEIGHT = 480;

	protected Media media;

	protected long cid;
	protected int cameraIndex;
	protected int streamId;
	/**
	 * Handle of the open stream, 0 when none; read by the polling thread, the render thread and
	 * the audio callbacks, so it is volatile for cross-thread visibility. openLiveStream does
	 * nothing while it is above 0, so closeLiveVideo must run before another stream can open.
	 */
	protected volatile long liveStreamId;
	/**
	 * Set when Media reports CLOSED for the current handle; the polling loop in onMediaStreamState
	 * stops once its handle matches this.
	 */
	private volatile long mClosedStreamId;
	protected StreamerInfoMgr streamerInfoMgr;
	/**
	 * With more than one stream, index 0 is used as low and 1 as high quality; with a single
	 * stream the chosen streamId is 0.
	 */
	private int mStreamCount;
	private int mLowStreamId;
	private int mHightStreamId;
	/**
	 * Only read inside bindCid, so a change through setQualityHigh takes effect on the next bind.
	 */
	private boolean mIsHighQuality;
	protected int streamerType;
	protected Command command;

	private String mRecordVideoPath = "";
	private boolean mIsRecordingVideo;
	/**
	 * Width and height out-array filled by getVideoDecodedData or by the hardware path; both must
	 * be above 0 before a frame is published.
	 */
	int[] getWH = new int[2];
	/**
	 * Allocated in mDisplayHandler at videoWidth * videoHeight, with a quarter of that for each
	 * chroma plane; null until the first description arrives.
	 */
	byte[] yPlane;
	byte[] uPlane;
	byte[] vPlane;

	/**
	 * False from openLiveStream until mDisplayHandler has allocated buffers for the new stream;
	 * while false, getYuv420 returns null so stale buffers are not used.
	 */
	private boolean prepareYUV = false;
	private int mTimestamp = 0;

	/** 采集参数 */
	private static final int PCM_INPUT_SIZE = 2048;
	/** 解码参数 */
	private static final int PCM_OUTPUT_SIZE = 320;

	/**
	 * Views that receive the fisheye angle and padded size when the description arrives; they must
	 * be added before that point to be sized.
	 */
	private List<GLFisheyeView> mFisheyeViewList = new ArrayList<GLFisheyeView>();

	private Context mContext;
	private boolean mIsRecordAudio;
	/**
	 * Handle of the reverse audio stream, 0 when none is running.
	 */
	private long revStreamId;
	protected Point center;
	protected int radius;

	/**
	 * Each command handle is kept with its callback so onCmdRequestStatus can route a result by
	 * matching the handle; a new request overwrites both, so only the latest request of each kind
	 * gets its result.
	 */
	private long mFlipCameraCommand = 0;
	private FlipCammeraResultCallback mFlipCammeraResultCallback;

	private long mChangeQulityCommand = 0;
	private ChangeQulityResultCallback mChangeQulityResultCallback;

	private long mSwitchFontRearCameraCommand = 0;
	private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
	private long mToggleCameraFlashCommand = 0;
	private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;
	private CustomCommandResultCallback mCustomCommandResultCallback;

	private HardwareDecoder mHardwareDecoder;
	/**
	 * When true, frames are read compressed via getVideoData and decoded by mHardwareDecoder;
	 * startHardwareDecoder clears it if the decoder reports color format -1 or throws.
	 */
	private boolean mEnableHardwareDecoder;

	/**
	 * Compressed frame buffer sized videoWidth * videoHeight; mYUVBuffer holds one decoded YUV420
	 * frame at 3/2 of that.
	 */
	private byte[] mFrameData;
	private byte[] mYUVBuffer;
	private boolean mSoundOut;
	private AudioIOHandler audioHanlder;
	protected int videoWidth = 640;
	protected int videoHeight = 480;
	/**
	 * Size of the padded frame handed to the views, recomputed from the fisheye center and angle
	 * in mDisplayHandler.
	 */
	protected int videoRepairWidth = 640;
	protected int videoRepairHeight = 480;
	protected int landDis = 0;// 左/右边的黑边长度
	protected boolean isRepairLeft = true;// 是地左边补还是右边补

	protected PicType picType = PicType.FISHEYE360;
	private ReadWriteLock rwLock = new ReentrantReadWriteLock();

	/**
	 * Set when new buffers are allocated; the first software-decoded frame after that reports
	 * linkSucces instead of a position update.
	 */
	private boolean isFirst = false;
	private int fisheyeMode = 360;
	private float fisheyeDegree = 0;
	/**
	 * Selects which open call openLiveStream makes; each public bindCid overload sets it before
	 * binding.
	 */
	private FileType mFileType = FileType.LIVE;
	private enum FileType {
		LIVE, RECORD, CLOUD
	}
	private String fileName;
	private String eid;
	private String day;
	private RvsRecordType mRvsRecordType;
	private int fileVersion;
	/**
	 * Upper bound accepted by seek; stays 0 until setVideoDuration is called, so seek then accepts
	 * only 0.
	 */
	private int videoDuration = 0;
	/** 打开视频流失败后重试的次数 */
	private int mLinkCount = 0;
	/**
	 * Runs on the main looper; message 0 is a delayed retry of openLiveStream that first counts
	 * the attempt, and the handler also posts position updates.
	 */
	private Handler mHandlerGL = new Handler(Looper.getMainLooper()){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				mLinkCount++;
				openLiveStream();
			}
		};
	};
	/**
	 * Log prefix set in the private bindCid; before that String.valueOf turns it into "null".
	 */
	private String mCidLogStr;
	/**
	 * The render thread calls setAsSmoothMode once while this is true and then clears it; nothing
	 * in this class sets it back.
	 */
	public boolean mIsFirst = true;
	public boolean mIsInLoadYUV = true;

	public GLFisheyeManager(Context context) {
		init(context);
	}

	/**
	 * Takes Media, Command and StreamerInfoMgr from the Viewer singleton, registers this object
	 * for command, custom-data and stream-state callbacks, and sets up audio with the 2048 and 320
	 * sample buffer sizes.
	 */
	private void init(Context context) {
		mContext = context;
		mFisheyeViewList.clear();
		media = com.taltavik.rvs.viewer.Viewer.getViewer().getMedia();
		command = com.taltavik.rvs.viewer.Viewer.getViewer().getCommand();
		command.setCmdCallback(this);
		command.setCustomDataRecvCallback(this);
		streamerInfoMgr = com.taltavik.rvs.viewer.Viewer.getViewer().getStreamerInfoMgr();
		// 硬件解码器
		mHardwareDecoder = new HardwareDecoder();
		media.addMediaStreamStateCallback(this);

		audioHanlder = AudioIOHandler.getInstance(context);
		audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
	}

	/**
	 * 绑定设备
	 * 
	 * @param cid
	 *            CID
	 * @param cameraIndex
	 *            镜头号
	 */
	public void bindCid(long cid, int cameraIndex) {
		// Live mode; checkCid throws for cid <= 0 or a negative cameraIndex before any lookup is
		// done.
		mFileType = FileType.LIVE;
		checkCid(cid, cameraIndex);

		StreamerInfo mStreamerInfo = streamerInfoMgr.getStreamerInfo(cid);
		RvsLog.i(GLFisheyeManager.class, "bindCid()", "get StreamerInfo");

		bindCid(cid, cameraIndex, mStreamerInfo);
	}

	/**
	 * Remote record playback always binds camera index 0.
	 */
	public void bindCid(long cid, String fileName) {
		mFileType = FileType.RECORD;
		this.fileName = fileName;
		int cameraIndex = 0;
		checkCid(cid, cameraIndex);

		StreamerInfo mStreamerInfo = streamerInfoMgr.getStreamerInfo(cid);
		RvsLog.i(GLFisheyeManager.class, "bindCid()", "get StreamerInfo");

		bindCid(cid, cameraIndex, mStreamerInfo);
	}

	/**
	 * Cloud record playback also binds camera index 0 and stores the record identifiers read later
	 * by openLiveStream.
	 */
	public void bindCid(long cid, String eid, String day,
			RvsRecordType rvsRecordType, int fileVersion) {
		mFileType = FileType.CLOUD;
		this.eid = eid;
		this.day = day;
		this.mRvsRecordType = rvsRecordType;
		this.fileVersion = fileVersion;
		int cameraIndex = 0;
		checkCid(cid, cameraIndex);

		StreamerInfo mStreamerInfo = streamerInfoMgr.getStreamerInfo(cid);
		RvsLog.i(GLFisheyeManager.class, "bindCid()", "get StreamerInfo");

		bindCid(cid, cameraIndex, mStreamerInfo);
	}

	/**
	 * 绑定设备
	 * 
	 * @param cid
	 *            CID
	 * @param cameraIndex
	 *            镜头号
	 */
	public void bindCid(long cid, int cameraIndex, StreamerInfo mStreamerInfo) {
		// Each failed check reports NO_CAMERA_INFO through linkFailed and returns without opening
		// a stream; linkFailed stays silent if a failure was already reported since the last
		// startLink.
		checkCid(cid, cameraIndex);

		final RvsCameraInfo[] cameraInfos = mStreamerInfo.getCameraInfo();
		if (null == cameraInfos) {
			linkFailed(AbstractMediaView.LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLFisheyeManager.class, "bindCid()",
					"null == cameraInfo");
			return;
		}

		if (cameraIndex >= cameraInfos.length) {
			linkFailed(AbstractMediaView.LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLFisheyeManager.class, "bindCid()",
					"cameraIndex >= cameraInfo.length");
			return;
		}
		mStreamCount = cameraInfos[cameraIndex].getStreamCount();
		if (mStreamCount <= 0) {
			linkFailed(AbstractMediaView.LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLFisheyeManager.class, "bindCid()",
					"mStreamCount <= 0");
			return;
		}
		streamerType = mStreamerInfo.getStreamerType();

		// Example: two streams with high quality set gives streamId 1, without it 0; a single
		// stream gives 0.
		int streamId = 0;
		if (mStreamCount > 1) {
			mLowStreamId = 0;
			mHightStreamId = 1;
			if (mIsHighQuality) {
				streamId = mHightStreamId;
			} else {
				streamId = mLowStreamId;
			}
		}
		// Runs only if hardware decoding is already on; it starts with the current videoWidth and
		// videoHeight, which before any description are the 640 by 480 defaults.
		if (mEnableHardwareDecoder) {
			startHardwareDecoder();
		}
		StringBuilder log = new StringBuilder(String.valueOf(mCidLogStr))
				.append("mStreamerType = ")
				.append(StreamerType
						.convertStreamerTypeToString(streamerType))
				.append("streamId:").append(streamId);
		RvsLog.i(GLFisheyeManager.class, "bindCid()",
				log.toString());
		this.bindCid(cid, cameraIndex, streamId);
	}

	/**
	 * 启动硬件解码器
	 */
	private void startHardwareDecoder() {
		// A color format of -1 or an IOException from start leaves hardware decoding off, so
		// frames fall back to getVideoDecodedData.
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

	/**
	 * The ids are stored before opening because openLiveStream reads cid, cameraIndex and streamId
	 * from the fields.
	 */
	private void bindCid(long cid, int cameraIndex, int streamId) {
		this.cid = cid;
		this.cameraIndex = cameraIndex;
		this.streamId = streamId;
		mCidLogStr = "[CID:" + this.cid + "]";
		openLiveVideo();
	}

	/**
	 * 打开视频流
	 */
	public void openLiveVideo() {
		// closeLiveVideo unregisters from the shared Media, so each open registers again, once.
		media.removeMediaStreamStateCallback(this);
		media.addMediaStreamStateCallback(this);
		// startLink notifies the listener and re-arms the once-only success and failure reports
		// before the open attempt.
		startLink();
		openLiveStream();
	}

	/**
	 * An open that returns 0 is retried every 5 seconds through mHandlerGL, which increments
	 * mLinkCount first; with counts 0 through 9 a retry is scheduled, so after the first try and
	 * ten retries (count 10) OPEN_LIVE_STREAM_FAIL is reported.
	 */
	private void openLiveStream() {
		if (liveStreamId > 0) {
			return;
		}
		// Blocks frame reads until mDisplayHandler allocates buffers for this stream.
		prepareYUV = false;
		if (mFileType == FileType.LIVE) {
			liveStreamId = media.openLiveStream(cid, cameraIndex, streamId, 0);
		} else if (mFileType == FileType.RECORD) {
			liveStreamId = media.openRemoteRecordFileStream(cid, fileName);
		} else if (mFileType == FileType.CLOUD){
			liveStreamId = media.openCloudRecordFileStream(cid, eid,
					day, mRvsRecordType, fileVersion);
		}
		StringBuilder log = new StringBuilder(String.valueOf(mCidLogStr))
				.append("get liveStreamId = ").append(liveStreamId);
		RvsLog.i(GLFisheyeManager.class, "openLiveStream()",
				log.toString());
		if (0 == liveStreamId && mLinkCount < 10) {
			mHandlerGL.sendEmptyMessageDelayed(0, 5000);
			return;
		} else if (0 == liveStreamId) {
			linkFailed(AbstractMediaView.LinkCameraError.OPEN_LIVE_STREAM_FAIL);
		}
		// Reset on success and after the final failure, so the next open gets a fresh retry
		// budget.
		mLinkCount = 0;
	}

	/**
	 * 关闭当前视频流和音频
	 */
	public void closeLiveVideo() {
		// Stops reverse audio and playback before closing the stream, so the audio callbacks stop
		// pulling data; resetting liveStreamId to 0 makes the frame readers return early and lets
		// openLiveStream open again.
		if (0 != revStreamId) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		audioHanlder.releaseAudio();
		if (liveStreamId > 0L) {
			media.closeStream(liveStreamId);
			liveStreamId = 0L;
		}
		// 释放硬件解码器
		if (mEnableHardwareDecoder) {
			mHardwareDecoder.stop();
		}
		mLinkCount = 0;
		// Drops a pending retry so a delayed message cannot reopen the stream after close.
		mHandlerGL.removeMessages(0);
		stopRequestRenderThread();
		media.removeMediaStreamStateCallback(this);
	}

	/**
	 * 设置高品质显示
	 * 
	 * @param isHighQuality
	 *            是否高品质
	 */
	public void setQualityHigh(boolean isHighQuality) {
		mIsHighQuality = isHighQuality;
	}

	public boolean isHighQuality() {
		return mIsHighQuality;
	}

	/**
	 * 开始录制本地录像
	 * 
	 * @param path
	 *            录像路径
	 * @return true代表已经开始录像 false代表没有开始
	 * @throws NullPointerException
	 */
	public boolean startRecordVideo(String path) {
		// An empty path also throws NullPointerException, and an existing file at the path is
		// deleted before recording starts.
		if (null == path) {
			throw new NullPointerException("path should not be null!");
		} else if ("".equals(path)) {
			throw new NullPointerException("invalid path!");
		}
		File recordFile = new File(path);
		if (recordFile.exists()) {
			recordFile.delete();
		}
		// The flag is set before the call and then replaced by its result, so a thrown exception
		// leaves it false.
		mIsRecordingVideo = true;
		mRecordVideoPath = path;
		boolean flag = false;
		try {
			flag = media.startLocalRecord(liveStreamId, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mIsRecordingVideo = flag;
		// Requested whether or not recording started.
		command.forceIFrame(cid, cameraIndex, streamId);
		return flag;
	}

	/**
	 * 停止录制本地录像
	 * 
	 * @return true代表已经停止录像 false代表没有停止
	 */
	public boolean stopRecordVideo() {
		// The media scan broadcast is sent only when stopping succeeded; the recording flag is
		// cleared either way.
		boolean flag = media.stopLocalRecord(liveStreamId);
		if (flag) {
			refreshContent(mRecordVideoPath);
		}
		mIsRecordingVideo = false;
		return flag;
	}

	/**
	 * 当前是否录制中
	 * 
	 * @return true 表示正在录制中
	 */
	public boolean isRecordingVideo() {
		return mIsRecordingVideo;
	}

	/**
	 * 判断是否正在播放声音
	 * @return true 正在播放
	 */
	public boolean isSoundOn() {
		return mIsPlayAudio;
	}

	/**
	 * 判断当前是否正在发送反向音频
	 * @return true 正在发送
	 */
	public boolean isSendRevAudio() {
		return mIsRecordAudio;
	}

	/**
	 * 开启反向音频
	 */
	public void startSendRevAudio() {
		// 启动反向音频
		audioHanlder.resumeAudioRecord();
		// The handle is kept so stopSendRevAudio and closeLiveVideo can end the reverse stream.
		revStreamId = media.startRevAudioStream(cid);
		mIsRecordAudio = true;
	}

	/**
	 * 关闭反向音频
	 */
	public void stopSendRevAudio() {
		// 停止反向音频
		audioHanlder.pauseAudioRecord();
		// Pauses capture first, then closes the reverse stream only if one is open.
		if (0 != revStreamId) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		mIsRecordAudio = false;
	}

	/**
	 * 拍照，播放视图截屏并保存到指定路径
	 * 
	 * @param picturePath
	 *            照片保存路径
	 * @return true 表示成功
	 */
	public boolean takeCapture(String picturePath) {
		// The path must end in .jpg in any case; the JPEG is built from the last unpadded planes,
		// and the result is true only when the output file could be opened.
		if (null == picturePath) {
			throw new NullPointerException("picturePath should not be null!");
		} else if ("".equals(picturePath)) {
			throw new NullPointerException("invalid picturePath!");
		} else if (!picturePath.toLowerCase().endsWith(".jpg")) {
			throw new NullPointerException("picturePath should end with .jpg !");
		}
		File file = new File(picturePath);
		FileOutputStream fos = null;
		boolean b = false;
		try {
			fos = new FileOutputStream(file);
			rawByteArray2RGBABitmap2(fos);
			refreshContent(picturePath);
			b = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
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
		return b;
	}

	/**
	 * 镜头翻转
	 * 
	 * @param callback
	 *            操作结果回调
	 */
	public void flipCamera(FlipCammeraResultCallback callback) {
		// The result arrives later in onCmdRequestStatus, matched by the returned handle.
		mFlipCammeraResultCallback = callback;
		mFlipCameraCommand = command.cameraRotate(cid, cameraIndex,
				CameraRotateType.BOTH);
	}

	/**
	 * 切换前后摄像头（如果该cid对应设备没有前后摄像头选项则切换无效）
	 */
	public void switchFrontRearCamera(
			SwitchFrontRearCameraResultCallback callback) {
		// As with flipCamera, the returned handle links the later status to this callback.
		mSwitchFrontRearCameraResultCallback = callback;
		mSwitchFontRearCameraCommand = command
				.switchFrontRearCamemar(this.cid);
	}

	/**
	 * 切换摄像头闪光灯
	 */
	public void toggleCameraFlash(ToggleCameraFlashResultCallback callback) {
		mToggleCameraFlashResultCallback = callback;
		mToggleCameraFlashCommand = command.switchTorch(this.cid,
				this.cameraIndex);
	}

	/**
	 * 跳播
	 * 
	 * @param progress
	 */
	public void seek(int progress) {
		// Example: with videoDuration 120, seek(121) throws; with no open stream the request is
		// only logged.
		if (progress < 0 || progress > videoDuration) {
			throw new IllegalParamException("progress is " + progress + ", "
					+ "not in [0, videoDuration]");
		}
		if (liveStreamId > 0) {
			media.seekStream(liveStreamId, progress);
		} else {
			StringBuilder log = new StringBuilder(String.valueOf(mCidLogStr))
					.append("no valid liveStreamId");
			RvsLog.i(BaseGLVideoView.class, "seek()",
					log.toString());
		}
	}

	public void pauseStream() {
		media.pauseStream(liveStreamId);
	}

	public void resumeStream() {
		media.resumeStream(liveStreamId);
	}

	//发送透传信道消息
	public boolean sendUserCommand(String command,
			CustomCommandResultCallback callback) {
		// The parameter shadows the field, so this.command refers to the Command object; the reply
		// arrives in onReceiveCustomData, and the bytes come from the platform default charset.
		if (null == command) {
			throw new NullPointerException("command can not be null!");
		} else if ("".equals(command)) {
			throw new NullPointerException("command can not be \"\"!");
		}

		mCustomCommandResultCallback = callback;
		return this.command.sendCustomData(this.cid,
				command.getBytes());
	}

	/**
	 * 添加全景视图对象，在openLiveVideo()之前添加
	 * 
	 * @param fisheyeView
	 *            全景视图对象
	 */
	public void addFisheyeView(GLFisheyeView fisheyeView) {
		// The listener returns the shared mYuv420Frame, which the render thread refills each
		// cycle, so views read the latest frame and not a copy.
		fisheyeView.setLoadYuv420Listener(new LoadYuv420Listener() {
			public MDYuv420Frame loadYuv420(GLFisheyeView view) {
				StringBuilder log = new StringBuilder();
				log.append(mYuv420Frame).append("--")
				.append(mYuv420Frame.getWidth()).append("---")
				.append(mYuv420Frame.getHeight());
				return mYuv420Frame;
			}
		});
		mFisheyeViewList.add(fisheyeView);
	}

	/**
	 * 清空所有的全景视图对象
	 */
	public void clearFisheyeView() {
		mFisheyeViewList.clear();
	}

	/**
	 * Reported at most once between startLink calls, and only when a listener is set.
	 */
	void linkSucces() {
		if (mLinkCameraStatusListener != null && !haveCallLinkSucces) {
			mLinkCameraStatusListener.linkSucces();
			haveCallLinkSucces = true;
		}
	}

	/**
	 * onCmdRequestStatus()方法中camera_rote的回调
	 */
	public interface FlipCammeraResultCallback {

		/**
		 * 操作结果回调
		 * 
		 * @param status
		 *            本次操作返回的状态
		 */
		void onResult(int status);
	}

	/**
	 * onCmdRequestStatus()方法中change_quality的回调
	 */
	public interface ChangeQulityResultCallback {

		/**
		 * 操作结果回调
		 * 
		 * @param status
		 *            本次操作返回的状态
		 */
		void onResult(int status);
	}

	/**
	 * onCmdRequestStatus()方法中switch_camera的回调
	 */
	public interface SwitchFrontRearCameraResultCallback {

		/**
		 * 操作结果回调
		 * 
		 * @param status
		 *            本次操作返回的状态
		 */
		void onResult(int status);
	}

	/**
	 * onCmdRequestStatus()方法中camera_flash_switch的回调
	 */
	public interface ToggleCameraFlashResultCallback {

		/**
		 * 操作结果回调
		 * 
		 * @param status
		 *            本次操作返回的状态
		 */
		void onResult(int status);
	}

	public interface LoadYuv420Listener {
		MDYuv420Frame loadYuv420(GLFisheyeView view);
	}

	/**
	 * Single frame object shared by all views and refilled by getYuv420 on the render thread.
	 */
	MDYuv420Frame mYuv420Frame = new MDYuv420Frame();

	/* -------------------------------处理桥索来的数据------------------------------ */

	@Override
	public void onReceiveCustomData(long mCid, byte[] userData) {
		// The device id is ignored; the bytes are decoded with the platform default charset and
		// passed to the callback of the latest sendUserCommand.
		if (mCustomCommandResultCallback != null) {
			String result = new String(userData);
			mCustomCommandResultCallback.onResult(result);
		}
	}

	public interface CustomCommandResultCallback {
		/**
		 * 操作结果回调
		 * 
		 * @param result
		 *            设备返回的自定义数据
		 */
		void onResult(String result);
	}

	/**
	 * Only events for the current liveStreamId are handled; CREATED starts description polling,
	 * and CLOSED records the handle so polling stops, then reports LIVE_STREAM_CLOSED.
	 */
	@Override
	public void onMediaStreamState(final long streamHandle,
			MediaStreamState streamState, RvsError error) {
		if (streamHandle == liveStreamId
				&& streamState == MediaStreamState.CREATED) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					com.taltavik.rvs.viewer.bean.MediaDataDesc desc = null;
					StringBuilder log = new StringBuilder(String.valueOf(mCidLogStr))
							.append("start to get media data desc...");
					RvsLog.i(GLFisheyeManager.class, "onMediaStreamState()",
							log.toString());
					// Polls every 10 ms until the SDK returns a description, or until this stream
					// is closed or replaced. The result is handed
					// to mDisplayHandler, so size and buffer setup run on that handler's looper
					// rather than this thread.
					while (desc == null && streamHandle == liveStreamId
							&& streamHandle != mClosedStreamId) {
						if (media != null) {
							desc = media.getStreamDesc(liveStreamId);
						}
						if (desc != null) {
							log = new StringBuilder(String.valueOf(mCidLogStr)).append("get media data desc.");
							RvsLog.i(GLFisheyeManager.class,
									"onMediaStreamState()", log.toString());
							Message message = Message.obtain();
							message.obj = desc;
							message.what = GET_MEDIA_DATA;
							mDisplayHandler.sendMessage(message);
							return;
						} else {
							try {
								// An interrupt is logged and the loop goes on, since only the
								// handle checks end it.
								Thread.sleep(10);
							} catch (InterruptedException e) {
								log = new StringBuilder(String.valueOf(mCidLogStr)).append(e
										.toString());
								RvsLog.e(GLFisheyeManager.class, "onMediaStreamState()",
										log.toString());
							}
						}
					}
				}

			}).start();
		} else if (streamHandle == liveStreamId
				&& streamState == MediaStreamState.CLOSED) {
			mClosedStreamId = streamHandle;
			linkFailed(AbstractMediaView.LinkCameraError.LIVE_STREAM_CLOSED);
		}
	}

	/**
	 * The first matching handle wins; statuses for unknown handles are dropped.
	 */
	public void onCmdRequestStatus(long cmdHandle, int status) {
		if (cmdHandle == mFlipCameraCommand
				&& mFlipCammeraResultCallback != null) {
			mFlipCammeraResultCallback.onResult(status);
		} else if (cmdHandle == mChangeQulityCommand
				&& mChangeQulityResultCallback != null) {
			mChangeQulityResultCallback.onResult(status);
		} else if (cmdHandle == mSwitchFontRearCameraCommand
				&& mSwitchFrontRearCameraResultCallback != null) {
			mSwitchFrontRearCameraResultCallback.onResult(status);
		} else if (cmdHandle == mToggleCameraFlashCommand
				&& mToggleCameraFlashResultCallback != null) {
			mToggleCameraFlashResultCallback.onResult(status);
		}
	}

	public void onCustomCommandListener(long cmdId, int status, String userCmd) {
	}

	/**
	 * 检查cid与cameraIndex的有效性
	 */
	private void checkCid(long cid, int cameraIndex) {
		// Only checks ranges: cid must be above 0 and cameraIndex at least 0.
		if (cid <= 0) {
			throw new IllegalCidException(
					"please check your cid, it must be numbers and > 0!");
		}
		if (cameraIndex < 0) {
			throw new IllegalCameraIndexException(
					"cameraIndex must >= 0");
		}
	}

	/* -------------------------------播放主线程相关的--------------------------------- */
	@SuppressLint("HandlerLeak")
	private Handler mDisplayHandler = new Handler() {
		// The no-argument Handler constructor binds it to the looper of the thread that built this
		// manager, so all sizing and buffer setup runs there.
		public void handleMessage(android.os.Message msg) {
			if (GET_MEDIA_DATA == msg.what) {
				com.taltavik.rvs.viewer.bean.MediaDataDesc desc = (com.taltavik.rvs.viewer.bean.MediaDataDesc) msg.obj;
				videoWidth = desc.getVideoWidth();
				videoHeight = desc.getVideoHeight();
				// A reported width of 1600 is used as 1584 for every size computed below.
				if (videoWidth == 1600) {
					videoWidth = 1584;
				}

				StringBuilder log = new StringBuilder("##############desc.getCenter() =  ")
				.append(desc.getCenter());
				RvsLog.i(GLFisheyeManager.class, log.toString());
				log = new StringBuilder("##############desc.getRadius() =  ")
						.append(desc.getRadius());
				RvsLog.i(GLFisheyeManager.class, log.toString());
				log = new StringBuilder("##############desc.getPicType() =  ")
						.append(desc.getPicType());
				RvsLog.i(GLFisheyeManager.class, log.toString());
				picType = desc.getPicType();
				radius = desc.getRadius();
				center = desc.getCenter();
				log = new StringBuilder("video size = (").append(videoWidth).append(", ")
						.append(videoHeight).append(")");
				RvsLog.i(GLFisheyeManager.class, "mDisplayHandler-->handleMessage()", log.toString());
				// Example: with no usable radius and width 1920, the stream is treated as 180
				// degrees with radius 960.
				if (radius <= 0) {
					picType = PicType.FISHEYE180;
					radius = videoWidth / 2;
				}
				// A missing center falls back to the frame middle, such as (960, 540) for 1920 by
				// 1080.
				if (center.x <= 0 || center.y <= 0) {
					center.x = videoWidth / 2;
					center.y = videoHeight / 2;
				}
				if (picType == PicType.FISHEYE180) {
					fisheyeMode = 180;
				} else if (picType == PicType.FISHEYE360) {
					fisheyeMode = 360;
				} else {
					fisheyeMode = 360;
				}

				// 弧度转角度
				fisheyeDegree = (float) (Math.acos(Math.min(1.0, videoHeight / 2.0d
						/ (double) radius)))
						* 57.29578f;
				// Padding by twice the center offset recenters the circle; for width 1920 and
				// center.x 900 the offset is 60, the padded width 2040, padding goes left, and the
				// circle center moves to 1020, the new middle.
				videoRepairWidth = videoWidth
						+ (Math.abs(videoWidth / 2 - center.x) * 2);
				landDis = Math.abs(videoWidth / 2 - center.x) * 2;
				if (videoWidth / 2 - center.x > 0) {
					// 左边补
					isRepairLeft = true;
				} else {
					// 右边补
					isRepairLeft = false;
				}
				float value = fisheyeDegree;
				RvsLog.d(GLFisheyeManager.class, "fisheyeDegree: " + value);
				// videoRepairHeight is only recomputed inside this loop, so at least one view must
				// be added for it to follow the new stream.
				for (GLFisheyeView init : mFisheyeViewList) {
					// 设置角度
					init.setFisheyeDegreeDistance(fisheyeMode, fisheyeDegree);
					if (fisheyeMode == 180) {
						// 重新计算补后的视频高度
						videoRepairHeight = getRadius(videoHeight) * 2;
					} else {
						videoRepairHeight = videoHeight;
					}

					init.setRect(videoRepairWidth, videoRepairHeight);
					init.requestLayout();
				}

				// Unpadded planes that decoders write into; getYuv420 copies them into padded
				// buffers each frame.
				yPlane = new byte[videoWidth * videoHeight];
				uPlane = new byte[videoWidth * videoHeight / 4];
				vPlane = new byte[videoWidth * videoHeight / 4];
				prepareYUV = true;
				isFirst = true;

				mFrameData = new byte[videoWidth * videoHeight];
				mYUVBuffer = new byte[videoWidth * videoHeight * 3 / 2];
				        // 设置音频输出格式.PCM16位单声道.
				media.setRevAudioStreamProperty(new MediaDataDesc(
				        AudioType.PCM16,  
				        audioSampleRateInHz,
				        channelConfig,  
				        bitsPerSample));
				// 重采样音频,到8000指定的音频长度
				 media.resampleAudio(liveStreamId, audioSampleRateInHz);
				// An audio start failure is reported as AUDIO_INIT_ERROR, but the render thread
				// still starts.
				try {
					audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
				} catch (Exception e) {
					linkFailed(AbstractMediaView.LinkCameraError.AUDIO_INIT_ERROR);
				}
				// Any earlier render thread is stopped first, so only one thread pulls frames.
				stopRequestRenderThread();
				mRequestRenderDataThread = new RequestRenderDateThread();
				mRequestRenderDataThread.start();
			}
		};
	};

	private RequestRenderDateThread mRequestRenderDataThread = null;

	/**
	 * Setting the flag and interrupting cuts a pending sleep short, and the loop checks the flag
	 * after each step.
	 */
	private void stopRequestRenderThread() {
		if (null != mRequestRenderDataThread) {
			mRequestRenderDataThread.setStop(true);
			mRequestRenderDataThread.interrupt();
			mRequestRenderDataThread = null;
		}
	}

	/**
	 * Paces frame pulls by the number of cached frames reported by Media and refills mYuv420Frame;
	 * the return value of getYuv420 is not used here.
	 */
	private class RequestRenderDateThread extends Thread {

		private boolean mStop = false;

		@Override
		public void run() {
			super.run();
			while (!mStop) {
				long preTime = System.currentTimeMillis();
				if (mIsFirst) {
					media.setAsSmoothMode(liveStreamId);
					mIsFirst = false;
				}
				int cacheCount = 0;
				// Cache count is only queried once buffers exist; otherwise it stays 0.
				if (yPlane != null && media != null) {
					cacheCount = media.getVideoStreamCnt(liveStreamId);
				}
				if (mStop) {
					break;
				}
				long time = 0;
				getYuv420(null);
				if (mStop) {
					break;
				}
				if (cacheCount > 0) {
					// Example: 5 cached frames and 10 ms of work give 650 / 5 - 2 - 10 = 118 ms of
					// sleep; the sleep is capped at 200 ms, and with an empty cache the loop runs
					// again without sleeping.
					time = 650 / cacheCount
							- 2
							- (System.currentTimeMillis() - preTime);
				} else {
					time = 200;
				}

				if (time > 200) {
					time = 200;
				}
				if (time > 0 && cacheCount > 0) {
					try {
						Thread.sleep(time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (mStop) {
					break;
				}
			}
		}

		public boolean isStop() {
			return mStop;
		}

		public void setStop(boolean stop) {
			this.mStop = stop;
		}
	}

	/**
	 * The hardware path decodes into the unpadded planes; the software path reads decoded planes
	 * and copies them into freshly allocated padded buffers. A null return means no stream, no
	 * buffers, a trial timeout, or no frame yet.
	 */
	private MDYuv420Frame getYuv420(GLFisheyeView fisheyeView) {
		if (liveStreamId <= 0) {
			return null;
		}

		if (mEnableHardwareDecoder) {

			com.taltavik.rvs.viewer.bean.ReadVideoInfo readVideoInfo = media
					.getVideoData(this.liveStreamId, mFrameData);
			if (readVideoInfo.getDataLength() > 0) {

				if (!prepareYUV) {
					return null;
				}
				int size = mHardwareDecoder.decodeH264Frame(mFrameData,
						(int) readVideoInfo.getDataLength(),
						readVideoInfo.getTimestamp(), mYUVBuffer);
				if (size > 0) {
					// A YUV420 frame of size bytes is 2/3 luma and 1/6 per chroma plane; for 640
					// by 480, size 460800 gives 307200 and 76800.
					int ySize = size * 2 / 3;
					int uSize = size / 6;
					System.arraycopy(mYUVBuffer, 0, yPlane, 0, ySize);
					// 21: YUV420 semi-planar, U/V interleaved
					if (21 == mHardwareDecoder.getCurrentColorFormat()) {
						for (int i = 0; i < uSize; i++) {
							uPlane[i] = mYUVBuffer[ySize + i * 2];
							vPlane[i] = mYUVBuffer[ySize + 1 + i * 2];
						}
					} else {
						System.arraycopy(mYUVBuffer, ySize, uPlane, 0, uSize);
						System.arraycopy(mYUVBuffer, ySize + uSize, vPlane, 0,
								uSize);
					}
					getWH[0] = videoWidth;
					getWH[1] = videoHeight;
				}
			}
			// When no new frame was decoded, the previous planes are returned again as long as a
			// size was recorded earlier.
			if (getWH[0] > 0 && getWH[1] > 0 && yPlane != null
					&& yPlane.length > 0) {
				mYuv420Frame.setWidth(getWH[0]);
				mYuv420Frame.setHeight(getWH[1]);
				mYuv420Frame.setY(yPlane);
				mYuv420Frame.setU(uPlane);
				mYuv420Frame.setV(vPlane);
				mTimestamp = (int) readVideoInfo.getTimestamp();
				mYuv420Frame.setTimestamp(mTimestamp);
				return mYuv420Frame;
			}
		} else {
			if (!prepareYUV) {
				return null;
			}
			mTimestamp = media.getVideoDecodedData(liveStreamId, yPlane, uPlane,
					vPlane, getWH);
			// A return value of 999 means the trial period ended, reported as TRIAL_TIME_OUT.
			if (999 == mTimestamp) {
				linkFailed(AbstractMediaView.LinkCameraError.TRIAL_TIME_OUT);
				return null;
			}

			if (getWH[0] > 0 && getWH[1] > 0) {

				// callLinkSuccess
				if (isFirst) {
					linkSucces();
					isFirst = false;
				} else {
					setVideoPosition(mTimestamp);
				}

				mYuv420Frame.setWidth(videoRepairWidth);
				mYuv420Frame.setHeight(videoRepairHeight);
				// Padded buffers start as Y 0 and U and V 128, which is black, so the added
				// borders show black.
				byte[] temp = new byte[videoRepairWidth
						* videoRepairHeight];
				byte[] tempu = new byte[videoRepairWidth
						* videoRepairHeight / 4];
				byte[] tempv = new byte[videoRepairWidth
						* videoRepairHeight / 4];
				Arrays.fill(temp, 0, temp.length, (byte) (0));
				Arrays.fill(tempu, 0, tempu.length, (byte) (128));
				Arrays.fill(tempv, 0, tempv.length, (byte) (128));
				int startIndx = 0;
				int startIndxUV = 0;
				if (isRepairLeft) {
					// The frame starts (padded height minus height) / 2 rows down, and landDis
					// columns in when padding left; with width 2040, no extra height and landDis
					// 120, luma starts at column 120 and chroma at 60.
					startIndx = (((videoRepairHeight - videoHeight) / 2) * videoRepairWidth)
							+ landDis;
					startIndxUV = ((videoRepairHeight - videoHeight) / 2)
							* videoRepairWidth / 4 + (landDis / 2);
				} else {
					startIndx = (((videoRepairHeight - videoHeight) / 2) * videoRepairWidth);
					startIndxUV = ((videoRepairHeight - videoHeight) / 2)
							* videoRepairWidth / 4;
				}
				// Rows are copied at the source stride videoWidth into the destination stride
				// videoRepairWidth; chroma uses half of each.
				for (int i = 0; i < videoHeight; i++) {
					System.arraycopy(yPlane, 0 + i * videoWidth, temp, + startIndx
							+ i * videoRepairWidth, videoWidth);
				}
				for (int i = 0; i < videoHeight / 2; i++) {
					System.arraycopy(uPlane, 0 + i * (videoWidth / 2), tempu,
							+ startIndxUV + i * (videoRepairWidth / 2), videoWidth / 2);
					System.arraycopy(vPlane, 0 + i * (videoWidth / 2), tempv,
							+ startIndxUV + i * (videoRepairWidth / 2), videoWidth / 2);
				}
				mYuv420Frame.setY(temp);
				mYuv420Frame.setU(tempu);
				mYuv420Frame.setV(tempv);
				mYuv420Frame.setTimestamp(mTimestamp);
				return mYuv420Frame;
			}
		}
		return null;
	}

	/**
	 * Negative positions are skipped, and the callback is posted to the main looper.
	 */
	private void setVideoPosition(final int position) {
		if (position >= 0 && videoPositionListener != null) {
			mHandlerGL.post(new Runnable() {
				
				@Override
				public void run() {
					videoPositionListener.onVideoPositionChange(position);
				}
			});
		}
	}

	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}

	/**
	 * startToLink fires on each openLiveVideo when a listener is set; linkFailed and linkSucces
	 * each fire at most once until the next startToLink.
	 */
	public interface LinkCameraStatusListener {
		void startToLink();

		void linkFailed(AbstractMediaView.LinkCameraError error);

		void linkSucces();
	}

	private LinkCameraStatusListener mLinkCameraStatusListener;
	/**
	 * Reports only the first failure after startLink; later errors are dropped.
	 */
	void linkFailed(AbstractMediaView.LinkCameraError error) {
		if (mLinkCameraStatusListener != null && !haveCallLinkFailed) {
			mLinkCameraStatusListener.linkFailed(error);
			haveCallLinkFailed = true;
		}
	}

	/**
	 * Flags are reset only when a listener is set.
	 */
	void startLink() {
		if (mLinkCameraStatusListener != null) {
			mLinkCameraStatusListener.startToLink();
			haveCallLinkSucces = false;
			haveCallLinkFailed = false;
		}
	}

	public void setOnLinkCameraStatusListener(
			LinkCameraStatusListener linkcameraorn) {
		mLinkCameraStatusListener = linkcameraorn;
	}

	private BaseGLVideoView.VideoPositionListener videoPositionListener;

	public void setVideoPositionListener(
			BaseGLVideoView.VideoPositionListener videoPositionListener) {
		this.videoPositionListener = videoPositionListener;
	}

	/**
	 * 输出到视频全景屏幕
	 */
	@Override
	public int onRenderData(byte[] y, byte[] u, byte[] v, int[] lenth) {

		// Fills the caller's arrays directly without padding; returns -999 with no stream,
		// otherwise the timestamp, and a 999 timestamp is still returned after reporting
		// TRIAL_TIME_OUT.
		if (liveStreamId <= 0) {
			return -999;
		}
		if (mEnableHardwareDecoder) {
			com.taltavik.rvs.viewer.bean.ReadVideoInfo readVideoInfo = media.getVideoData(
					liveStreamId, mFrameData);
			if (readVideoInfo.getDataLength() > 0) {

				int size = mHardwareDecoder.decodeH264Frame(mFrameData,
						(int) readVideoInfo.getDataLength(),
						readVideoInfo.getTimestamp(), mYUVBuffer);
				if (size > 0) {
					int ySize = size * 2 / 3;
					int uSize = size / 6;
					System.arraycopy(mYUVBuffer, 0, y, 0, ySize);
					// 21: YUV420 semi-planar, U/V interleaved
					if (21 == mHardwareDecoder.getCurrentColorFormat()) {
						for (int i = 0; i < uSize; i++) {
							u[i] = mYUVBuffer[ySize + i * 2];
							v[i] = mYUVBuffer[ySize + 1 + i * 2];
						}
					} else {
						System.arraycopy(mYUVBuffer, ySize, u, 0, uSize);
						System.arraycopy(mYUVBuffer, ySize + uSize, v, 0, uSize);
					}
					lenth[0] = videoWidth;
					lenth[1] = videoHeight;
				}
			}
			return (int)readVideoInfo.getTimestamp();
		} else {
			int timestamp = media.getVideoDecodedData(liveStreamId, y, u, v, lenth);

			if (999 == timestamp) {
				linkFailed(AbstractMediaView.LinkCameraError.TRIAL_TIME_OUT);
			}

			return timestamp;
		}
	}

	/**
	 * Sends a media scanner broadcast with a file URI so the saved file shows up in media
	 * listings.
	 */
	private void refreshContent(String picPath) {
		Uri uri = Uri.parse("file://" + picPath);
		mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				uri));
	}

	/**
	 * 将yuv数据压缩成JPEG图片，然后写到指定的fos
	 */
	private void rawByteArray2RGBABitmap2(FileOutputStream fos) {
		// 将分离的U、V平面交错成NV21格式
		int width = videoWidth;
		// Builds NV21 from the unpadded planes by writing luma and then V,U pairs; for 640 by 480
		// that is 307200 luma bytes followed by 76800 pairs, compressed at quality 100.
		int height = videoHeight;
		int startIndex = width * height;
		byte[] data = new byte[width * height * 3 / 2];
		System.arraycopy(yPlane, 0, data, 0, startIndex);

		int uvIndex = 0;
		for (int i = 0; i < height / 2; i += 1) {
			for (int j = 0; j < width / 2; j += 1) {
				data[startIndex++] = vPlane[uvIndex];
				data[startIndex++] = uPlane[uvIndex];
				uvIndex++;
			}
		}

		if (width > 0 && videoRepairHeight > 0) {
			YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height,
					null);
			yuv.compressToJpeg(new Rect(0, 0, width, height), 100, fos);
		}

	}

	private boolean haveCallLinkSucces = false;
	private boolean haveCallLinkFailed = false;
	/**
	 * 输入的pcm数据
	 */
	@Override
	public int onPcmInput(short[] audioData, int length) {
		// Called by AudioIOHandler for playback and filled with decoded audio from the current
		// stream; the returned count comes straight from Media.
		int re = 0;
		re = media.getAudioDecodedData(liveStreamId, audioData);
		return re;
	}

	/**
	 * Passed to startAudio, so sound plays when a stream starts unless soundOff was called.
	 */
	private boolean mIsPlayAudio = true;

	/**
	 * 打开播放录音
	 */
	public void soundOn() {
		// Resumes playback and updates the flag read by isSoundOn and by the next startAudio.
		audioHanlder.resumeAudioPlay();
		mIsPlayAudio = true;
	}

	/**
	 * 关闭播放录音
	 */
	public void soundOff() {
		audioHanlder.pauseAudioPlay();
		mIsPlayAudio = false;
	}

	/**
	 * Captured samples go to the reverse audio stream.
	 */
	@Override
	public void onPcmOutput(short[] audioData, int length) {
		media.writeRevAudioStreamData(audioData, length);
	}

	/**
	 * Turns hardware decoding on for Jelly Bean and later, and off on older versions.
	 */
	private boolean enableHardwareDecoder() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mEnableHardwareDecoder = true;
		} else {
			mEnableHardwareDecoder = false;
		}
		return mEnableHardwareDecoder;
	}

	/**
	 * 根据鱼眼的视频返回截成正方形的宽度
	 * 
	 * @param videoHeight
	 *            视频的高度
	 * @return 返回的正方形的宽度
	 */
	private int getRadius(int videoHeight) {

		// Half the height over the cosine of fisheyeDegree, rounded up to a multiple of 4; at 0
		// degrees a height of 720 gives 360, and a result of 541 would become 544.
		int ret = (int) (videoHeight / 2 / Math.cos(Math
				.toRadians(fisheyeDegree)));
		if (ret % 4 != 0) {
			ret += 4 - ret % 4;
		}
		return ret;
	}

}
