/*
 * Plays a local recorded video file through the shared media SDK and feeds its decoded YUV frames
 * to one or more GLFisheyeView renderers, with audio playback, talk-back, snapshot, local
 * recording and device commands alongside. bindCid leads to openLiveVideo and then openLiveStream,
 * which opens the file stream and retries through mHandlerGL if that fails. When the stream
 * reports CREATED, a worker thread polls for its description and posts it to mDisplayHandler. That
 * handler sizes the views, allocates the y/u/v planes, sets prepareYUV, starts audio and reports
 * link success. Views then pull frames through getYuv420, which uses either the hardware decoder
 * or SDK software decoding. liveStreamId, the planes and prepareYUV are shared between the handler
 * thread and the render callers.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GLFisheyeManagerEx implements MediaStreamStateCallback,
		CommandCallback, CustomDataRecvCallback,
		GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {
	private static final String TAG = "GLFisheyeManagerEx";
	
	
	public static final int DEFAULT_VIDEO_WIDTH = 640;
	public static final int DEFAULT_VIDEO_HEIGHT = 480;
	/** 保存每一次获得的视频帧原始数据 */
	private byte[] mFrameData;	
	/** 存放解码后得到的yuv数据*/
	private byte[] mYUVBuffer;
	/** HardwareDecoder是自己定义的一个硬解码工具类 */
	private HardwareDecoder mHardwareDecoder;
	/** 是否使用硬解码 */
	private boolean mEnableHardwareDecoder;

	/** viewer的streamerInfoMgr */
	protected StreamerInfoMgr streamerInfoMgr;
	/** viewer的media */
	protected Media media;
	/** viewer的command */
	protected Command command;
	/** cid */
	protected long cid;
	/** cid处理后的log显示 */
	private String mCidLogStr;
	/** 视频码流数量 */
	private int mStreamCount;
	/** 高清码流ID */
	private int mHightStreamId;
	/** 标清码流ID */
	private int mLowStreamId;
	/** 流ID */
	protected int streamId;
	/** Camera ID */
	protected int cameraIndex;
	/** 是否为高清分辨率*/
	private boolean mIsHighQuality;
	/** 设备的类型 */
	protected int streamerType;
	/** liveStreamId */
	protected long liveStreamId;
	/** Audio(接收设备端的音频数据)播放 */
	private boolean mSoundOut;
	/** 是否在录制视频 */
	private boolean mIsRecordingVideo;
	/** 是否在录制音频 */
	private boolean mIsRecordAudio;
	/** 视频录制时本地保存的路径 */
	private String mRecordVideoPath = "";

	
	
	/** viewer SDK的返回值---->SUCCESS 0 */
	public static final int SUCCESS = 0;
	/** viewer SDK的返回值---->FAILED 30001 */
	public static final int FAILED = 30001;
	/** viewer SDK的返回值---->WRONG_PARAMETER 30002 */
	public static final int WRONG_PARAMETER = 30002;
	/** viewer SDK的返回值---->UNKNOWN_ERROR 30003 */
	public static final int UNKNOWN_ERROR = 30003;
	/** viewer SDK的返回值---->NOT_SUPPORT 30004 (设备不支持)*/
	public static final int NOT_SUPPORT = 30004;
	/** viewer SDK的返回值---->NO_FILES 30005 (没有找到对应的录像文件)*/
	public static final int NO_FILES = 30005;
	
	

	/** 存放每一帧视频宽高。[0]为视频宽  [1]为视频高 */
	int[] getWH = new int[2];
	/**
	 * Plane buffers allocated by mDisplayHandler at width*height for Y and a quarter of that for
	 * each chroma plane; for 640x480 that is 307200 and 76800 bytes. Decoders fill them and
	 * takeCapture reads them.
	 */
	byte[] y;
	byte[] u;
	byte[] v;
	/**
	 * False until mDisplayHandler has allocated planes for the current stream, and cleared on
	 * every openLiveStream attempt; getYuv420 and takeCapture return early while it is false.
	 */
	private boolean prepareYUV = false;
	private int mTimestamp = 0;// 时间戳
	
	/**
	 * Non-zero only while a talk-back audio stream is open; each stop path zeroes it so the stream
	 * is not stopped twice.
	 */
	private long revStreamId;
	
	/**
	 * These three audio settings are passed to setRevAudioStreamProperty, and the sample rate also
	 * to resampleAudio, once the stream description arrives.
	 */
	protected int channelConfig = 1;//声道设置(采用单声道)
	protected int bitsPerSample = 16;//位数设置
    public int audioSampleRateInHz = 8000;//采样频率
	
	/**
	 * Views resized when the video size is known; addFisheyeView appends and clearFisheyeView
	 * empties it.
	 */
	private List<GLFisheyeView> mFisheyeViewList = new ArrayList<GLFisheyeView>();
	
	/** 读写锁 */
	private ReadWriteLock rwLock = new ReentrantReadWriteLock();
	private CustomCommandResultCallback mCustomCommandResultCallback;
	
	
	private FlipCammeraResultCallback mFlipCammeraResultCallback;
	/** 翻转镜头的命令local ID */
	private long mFlipCameraCommand = 0;	
	
	private ChangeQulityResultCallback mChangeQulityResultCallback;
	/**改变视频分辨率的命令local ID */
	private long mChangeQulityCommand = 0;	
	
	private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
	/**切换前后镜头的本地命令ID */
	private long mSwitchFontRearCameraCommand;	
	
	private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;
	/**切换闪光灯的本地命令ID */
	private long mToggleCameraFlashCommand;	
	
	private Context mContext;
	/**视频宽*/
	protected int videoWidth = DEFAULT_VIDEO_WIDTH;
	 /**视频高*/
	protected int videoHeight = DEFAULT_VIDEO_HEIGHT;	
	private String path;
	
	/**
	 * Copied from the most recently added view; 180 makes frames padded to videoRepairHeight.
	 */
	private int fisheyeMode = 360;
	/**
	 * Angle in degrees used by getRadius to derive the padded height in 180 mode.
	 */
	private float fisheyeDegree = 0f;
	/**视频高补值*/
	protected int videoRepairHeight = DEFAULT_VIDEO_HEIGHT;	
	
	private static final int GET_MEDIA_DATA = 8003;	
	/**
	 * Counts retries of openLiveStream; reset after the final success or failure and by
	 * closeLiveVideo.
	 */
	private int mLinkCount = 0;
	
	/**
	 * Buffer sizes passed to the audio handler together with this class as its PCM callback.
	 */
	private static final int PCM_INPUT_SIZE = 2048;
	private static final int PCM_OUTPUT_SIZE = 320;
	
	private AudioIOHandler audioHanlder;
	
	public GLFisheyeManagerEx(Context context){
		init(context);
	}
	
	/**
	 * Runs on the main looper; message 0 is a delayed retry that bumps mLinkCount before opening
	 * again.
	 */
	private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			// 记录打开视频流的重试次数
			if (msg.what == 0) {
				mLinkCount++;
				openLiveStream();
			}
		};
	};
	
	/**
	 * Created without a looper argument, so it is bound to the looper of the thread that builds
	 * this manager.
	 */
	private Handler mDisplayHandler = new Handler() {
		public void handleMessage(final Message msg) {
			if (GET_MEDIA_DATA == msg.what) {
				MediaDataDesc desc = (MediaDataDesc) msg.obj;
				videoWidth = desc.getVideoWidth();
				videoHeight = desc.getVideoHeight();
				RvsLog.i(GLFisheyeManagerEx.class, "mDisplayHandler-->handleMessage()", "video size = (" + videoWidth + ", " + videoHeight + ")");
				// Views are resized only when the reported size differs from the 640x480 default
				// they start with.
				if (videoWidth != DEFAULT_VIDEO_WIDTH
						|| videoHeight != DEFAULT_VIDEO_HEIGHT) {
					for (GLFisheyeView view : mFisheyeViewList) {
						if (fisheyeMode == 180) {
							// Example: height 480 at degree 0 gives radius 240 and height 480; at
							// degree 30, 240/cos 30 is about 277.1, rounded up to 280, so height
							// 560.
							videoRepairHeight = getRadius(videoHeight) * 2;
						} else {
							videoRepairHeight = videoHeight;
						}
						
						view.setRect(videoWidth, videoRepairHeight);
						view.requestLayout();
					}
				}
				
				// Planes are sized from the real frame size here, before prepareYUV lets any
				// reader use them.
				int size = videoWidth * videoHeight;
				y = new byte[size];
				u = new byte[size / 4];
				v = new byte[size / 4];
				prepareYUV = true;

				// Compressed-frame buffer and decoder output buffer for the hardware path; the
				// output holds a full 4:2:0 frame of width*height*3/2 bytes.
				mFrameData = new byte[videoWidth * videoHeight];
				mYUVBuffer = new byte[videoWidth * videoHeight * 3 / 2];
				
	            media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz,
	                    channelConfig, bitsPerSample));
	            media.resampleAudio(liveStreamId, audioSampleRateInHz);
	            
	            try {
					// Starts audio with the current play and talk-back flags; an exception reports
					// AUDIO_INIT_ERROR instead of success.
					audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
					linkSucces();
				} catch (Exception e) {
					linkFailed(AbstractMediaView.LinkCameraError.AUDIO_INIT_ERROR);
				}
			}
		}
	};
	
	/**
	 * Sets and returns the hardware-decoding flag from the platform API level, true from 16
	 * upward.
	 */
	private boolean enableHardwareDecoder() {
		if(Build.VERSION.SDK_INT < 16){
			mEnableHardwareDecoder = false;
		}else{
			mEnableHardwareDecoder = true;
		}
		return mEnableHardwareDecoder;
	}

	/*
	 * 初始化
	 */
	private void init(Context context){
		this.mContext = context;
		mFisheyeViewList.clear();
		media = Viewer.getViewer().getMedia();
		command = Viewer.getViewer().getCommand();
		// This object receives command status and custom data replies for every request it sends.
		command.setCmdCallback(this);
		command.setCustomDataRecvCallback(this);
		streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
		mHardwareDecoder = new HardwareDecoder();
		// Registered once here; closeLiveVideo unregisters and openLiveVideo registers again.
		media.addMediaStreamStateCallback(this);
		audioHanlder = AudioIOHandler.getInstance(context);
        audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
	}

	/**
	 * 绑定CID
	 * @param cid	目标设备CID
	 * @param cameraIndex	目标设备摄像头index
	 * @param streamId	目标设备视频流ID
	 */
	public void bindCid(long cid, int cameraIndex, int streamId) {
		// Stores the target and opens the stream; streamId is kept for forceIFrame, while the
		// opened stream itself comes from the path set by setVideoPath.
		this.cid = cid;
		mCidLogStr = "[CID:" + cid + "]";
		this.cameraIndex = cameraIndex;
		this.streamId = streamId;
		openLiveVideo();
	}
	
	/**
	 * 绑定CID
	 * @param cid	目标设备的CID
	 * @param cameraIndex 目标设备摄像头index
	 * @param streamerInfo 目标设备的信息
	 */
	public void bindCid(long cid,int cameraIndex,StreamerInfo streamerInfo) {
		// Throws for a non-positive cid or negative index before streamerInfo is touched.
		checkCid(cid, cameraIndex);
		RvsCameraInfo[] cameraInfoArray = streamerInfo.getCameraInfo();
		
		if(null == cameraInfoArray){
			//没有摄像头信息
			linkFailed(AbstractMediaView.LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLFisheyeManagerEx.class, "bindCid()", "null == cameraInfo");
			return;
		}
		
		// The index must address an entry of the camera array; each failure reports NO_CAMERA_INFO
		// and stops.
		if(cameraIndex >= cameraInfoArray.length){
			//摄像头ID错误
			linkFailed(AbstractMediaView.LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLFisheyeManagerEx.class, "bindCid()", "cameraIndex >= cameraInfo.length");
			return;
		}
		
		mStreamCount = cameraInfoArray[cameraIndex].getStreamCount();
		if(mStreamCount <= 0 ){
			//没有流信息
			linkFailed(AbstractMediaView.LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLFisheyeManagerEx.class, "bindCid()", "mStreamCount <= 0");
			return;
		}
		
		//设备信息
		this.streamerType = streamerInfo.getStreamerType();
		
		//默认高清
		mIsHighQuality = true;
		
		//计算流ID.
		int id = 0;
		// With two or more streams, stream 1 is high and 0 low; since quality was just set high,
		// id becomes 1. With one stream id stays 0.
		if(mStreamCount > 1){
			mLowStreamId = 0;
			mHightStreamId = 1;
			id = mIsHighQuality ? mHightStreamId : mLowStreamId;
		}
		
		//初始化解码器
		if (mEnableHardwareDecoder) {
			// Started at the current videoWidth and videoHeight, which are 640x480 until a stream
			// description arrives; it may switch hardware decoding off.
			startHardwareDecoder();
		}
		
		//log
		RvsLog.i(GLFisheyeManagerEx.class, "bindCid()", mCidLogStr + "mStreamerType = " + StreamerType.convertStreamerTypeToString(streamerType));
		
		//开启码流
		bindCid(cid, cameraIndex, id);
	}
	
	/**
	 * 绑定CID
	 * @param cid	目标设备的CID
	 * @param cameraIndex 目标设备的摄像头index
	 */
	public void bindCid(long cid,int cameraIndex) {
		checkCid(cid, cameraIndex);
		// Looks up the device info kept by the SDK and delegates to the overload that validates
		// it.
		StreamerInfo streamerInfo = streamerInfoMgr.getStreamerInfo(cid);
		RvsLog.i(GLFisheyeManagerEx.class, "bindCid()", "get StreamerInfo");
		bindCid(cid,cameraIndex,streamerInfo);
	}

	/**
	 * 检查CID
	 * @param cid
	 * @throws IllegalCidException
	 */
	private void checkCid(long cid,int cameraIndex) throws IllegalCidException,IllegalCameraIndexException{
		if(cid <= 0){
			throw new IllegalCidException("please check your cid, it must be numbers and > 0!");
		}
		
		if(cameraIndex < 0){
			throw new IllegalCameraIndexException("cameraIndex must >= 0");
		}
	}
	
	/*
	 * 打开本地录像文件的视频流
	 */
	private void openLiveStream() {
		// A positive liveStreamId means a stream is already open, so repeated calls do not open a
		// second one.
		if (0 < liveStreamId) {
			return;
		}
		// Cleared so frames are not read into planes sized for an earlier stream until the new
		// description arrives.
		prepareYUV = false;
		//打开本地视频
		liveStreamId = media.openLocalRecordFileStream(path);
		
		RvsLog.i(GLFisheyeManagerEx.class, "openLiveStream()", mCidLogStr + "get liveStreamId = " + liveStreamId);
		
		//重试
		if(0 == liveStreamId && mLinkCount < 10){
			// Retries after 5 seconds. The first call runs with count 0, and retries run with
			// counts 1 to 10. If the attempt at count 10 fails, the failure is reported, so there
			// are 11 attempts in all.
			mHandlerGL.sendEmptyMessageDelayed(0, 5000);
			return ;
		}
		
		//失败
		if(0 == liveStreamId){
			linkFailed(AbstractMediaView.LinkCameraError.OPEN_LIVE_STREAM_FAIL);
		}
		
		// Reached on success and on final failure, so a later open starts counting from zero.
		mLinkCount = 0;
	}
	
	/**
	 * 获得YUV数据
	 * @param fisheyeView
	 * @return
	 */
	private MDYuv420Frame getYuv420(GLFisheyeView fisheyeView){
		// Returns null while no stream is open, before planes are ready, or before any frame size
		// is known.
		if (liveStreamId <= 0) {
			return null;
		}
		if (mEnableHardwareDecoder) {
			// Pulls the next compressed frame for the stream into mFrameData.
			ReadVideoInfo rvi = media.getVideoData(liveStreamId, mFrameData);
			if (rvi.getDataLength() > 0) {
				if(!prepareYUV){
					return null;
				}
				int ret = mHardwareDecoder.decodeH264Frame(mFrameData,
						(int) rvi.getDataLength(), rvi.getTimestamp(),
						mYUVBuffer);
				if (0 < ret) {
					// ret is the byte count of a 4:2:0 frame: luma takes two thirds and each
					// chroma plane one sixth. 460800 bytes gives 307200 and 76800.
					int lenY = 2*ret/3;
					int lenUV = ret/6; 
					System.arraycopy(mYUVBuffer, 0, y, 0, lenY);
					// In color format 21, chroma bytes alternate, so they are split into u and v
					// one pair at a time; otherwise the decoder output is copied as two
					// consecutive planes.
					if(mHardwareDecoder.getCurrentColorFormat() == 21){
						for(int i = 0;i<lenUV;i++){
							u[i] = mYUVBuffer[lenY+2*i];
							v[i] = mYUVBuffer[lenY+2*i+1];
						}
					}else{
						System.arraycopy(mYUVBuffer, lenY, u, 0, lenUV);
						System.arraycopy(mYUVBuffer, lenY+lenUV, v, 0, lenUV);
					}
					getWH[0] = videoWidth;
					getWH[1] = videoHeight;
				}
			}
			// If no new frame was decoded, the last planes and size are returned again.
			if (0 < getWH[0] && 0 < getWH[1]) {
				mYuv420Frame.setWidth(getWH[0]);
				mYuv420Frame.setHeight(getWH[1]);
				mYuv420Frame.setY(y);
				mYuv420Frame.setU(u);
				mYuv420Frame.setV(v);
				mTimestamp = (int) rvi.getTimestamp();
				mYuv420Frame.setTimestamp(mTimestamp);
				return mYuv420Frame;
			} else {
				return null;
			}
		} else {
			if(!prepareYUV){
				return null;
			}
			// The SDK decodes straight into the plane arrays and writes the frame size into getWH.
			mTimestamp = media.getVideoDecodedData(liveStreamId, y, u,
					v, getWH);
			// The SDK result 999 is handled as trial expiry, reported as TRIAL_TIME_OUT, and no
			// frame is returned.
			if (999 == mTimestamp) { // 试用体验时间到
				linkFailed(AbstractMediaView.LinkCameraError.TRIAL_TIME_OUT);
				return null;
			}
			if (0 < getWH[0] && 0 < getWH[1]) {
				mYuv420Frame.setWidth(getWH[0]);
				mYuv420Frame.setHeight(getWH[1]);
				// In 180 mode the frame height becomes the padded height, so the image sits inside
				// a taller frame.
				if(fisheyeMode == 180){
					mYuv420Frame.setHeight(videoRepairHeight);
				}else{
					mYuv420Frame.setHeight(getWH[1]);
				}
				
				
				// New padded planes are allocated on every call at width times videoRepairHeight.
				int size = videoWidth*videoRepairHeight;
				byte[] newPlaneY = new byte[size];
				byte[] newPlaneU = new byte[size/4];
				byte[] newPlaneV = new byte[size/4];
				
				/* 填充底色 */
				Arrays.fill(newPlaneY, 0, size, (byte)0);
				// Chroma is filled with byte 0x80, the neutral value, and luma with 0, so the
				// padding shows black.
				Arrays.fill(newPlaneU, 0, size/4, (byte)-128);
				Arrays.fill(newPlaneV, 0, size/4, (byte)-128);
				
				/* 计算要sdk获取的数据在整个裸数据块的起始位置 */
				int deltaY = (newPlaneY.length - y.length)/2;
				// Offsets center the source in the padded planes. For 640x480 padded to 560, the Y
				// offset is 25600, which is 40 rows, and the chroma offset is 6400, which is 20
				// half-width rows.
				int deltaU = (newPlaneU.length - u.length)/2;
				
				/* 拷贝数据 */
				System.arraycopy(y, 0, newPlaneY, deltaY, y.length);
				System.arraycopy(u, 0, newPlaneU, deltaU, u.length);
				System.arraycopy(v, 0, newPlaneV, deltaU, v.length);
				
				// The shared frame gets the padded planes; y, u and v keep their frame-sized
				// contents.
				mYuv420Frame.setY(newPlaneY);
				mYuv420Frame.setU(newPlaneU);
				mYuv420Frame.setV(newPlaneV);
				mYuv420Frame.setTimestamp(mTimestamp);
				return mYuv420Frame;
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Falls back to software decoding when start throws IOException or the decoder reports color
	 * format -1.
	 */
	private void startHardwareDecoder(){
		try {
			mHardwareDecoder.start(videoWidth,videoHeight);
			if (mHardwareDecoder.getCurrentColorFormat() == -1) {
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
	 * 添加渲染对象
	 * @param fisheyeView
	 */
	public void addFisheyeView(GLFisheyeView fisheyeView){
		// Mode and degree are overwritten by each added view, so the last view added sets them for
		// all views.
		this.fisheyeMode = fisheyeView.getFisheyeMode();
		this.fisheyeDegree = fisheyeView.getFisheyeDegree();
		// Each view pulls frames through this listener; every call fills and returns the single
		// shared mYuv420Frame.
		fisheyeView.setLoadYuv420Listener(new GLFisheyeManager.LoadYuv420Listener() {
			
			@Override
			public MDYuv420Frame loadYuv420(GLFisheyeView fisheyeView) {
				return getYuv420(fisheyeView);
			}
		});
		mFisheyeViewList.add(fisheyeView);
	}
	
	/**
	 * 清空渲染对象
	 */
	public void clearFisheyeView(){
		mFisheyeViewList.clear();
	}
	
	/**
	 * 关闭视频
	 */
	public void closeLiveVideo() {
		// Teardown stops talk-back, releases audio, closes the stream, stops the decoder, cancels
		// pending retries and then unregisters from stream state.
		if(0 != revStreamId){
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		
		audioHanlder.releaseAudio();
		
		if (0 < liveStreamId) {
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}
		if(mEnableHardwareDecoder){
			mHardwareDecoder.stop();
		}
		mLinkCount = 0;
		// Drops any queued retry so it cannot reopen the stream after close.
		mHandlerGL.removeMessages(0);
		media.removeMediaStreamStateCallback(this);
	}

	/**
	 * 翻转镜头
	 * @param callback 回调事件
	 */
	public void flipCamera(FlipCammeraResultCallback callback) {
		// The callback is stored before the request so the returned local ID can be matched in
		// onCmdRequestStatus.
		mFlipCammeraResultCallback = callback;
		mFlipCameraCommand = command.cameraRotate(cid, cameraIndex, CameraRotateType.BOTH);
	}

	/**
	 * 当前视频码流是否为高清
	 * @return
	 */
	public boolean isHighQuality() {
		return mIsHighQuality;
	}
	
	/**
	 * 是否在录制视频
	 * @return
	 */
	public boolean isRecordingVideo() {
		return mIsRecordingVideo;
	}
	
	public boolean isSendRevAudio(){
		return mIsRecordAudio;
	}

	/**
	 * 当前视频是否开启音频播放
	 * @return
	 */
	public boolean isSoundOn() {
		return mIsPlayAudio;
	}

	/**
	 * Reports at most one failure per link attempt; startLink clears the flag. Nothing is reported
	 * while no listener is set.
	 */
	void linkFailed(AbstractMediaView.LinkCameraError e) {
		if (null != mLinkCameraStatusListener && !haveCallLinkFailed) {
			mLinkCameraStatusListener.linkFailed(e);
			haveCallLinkFailed = true;
		}
	}

	/**
	 * Like linkFailed, success is reported once per attempt and only to a set listener.
	 */
	void linkSucces() {
		if (null != mLinkCameraStatusListener && !haveCallLinkSucces) {
			mLinkCameraStatusListener.linkSucces();
			haveCallLinkSucces = true;
		}
	}

	@Override
	public void onCmdRequestStatus(long localId, int status) {
		// Each command kind is matched by its last local ID. A match returns only if its callback
		// is set; otherwise the later checks still run.
		if (localId == mFlipCameraCommand) {
			if (null != mFlipCammeraResultCallback) {
				mFlipCammeraResultCallback.onResult(status);
				return;
			}
		}

		if (localId == mChangeQulityCommand) {
			if (null != mChangeQulityResultCallback) {
				mChangeQulityResultCallback.onResult(status);
				return;
			}
		}

		if (localId == mSwitchFontRearCameraCommand) {
			if (null != mSwitchFrontRearCameraResultCallback) {
				mSwitchFrontRearCameraResultCallback.onResult(status);
				return;
			}
		}
		
		if(localId == mToggleCameraFlashCommand){
			if(null != mToggleCameraFlashResultCallback){
				mToggleCameraFlashResultCallback.onResult(status);
			}
		}
	}

	@Override
	public void onMediaStreamState(long streamHandle,
			MediaStreamState mediaState, RvsError rvsE) {
		// Events for other stream handles are ignored.
		if (streamHandle == liveStreamId
				&& mediaState == MediaStreamState.CREATED) {
			// This polls every 10 ms on a new thread until the SDK returns a description. It
			// stops when the stream is closed or the thread is interrupted. The result is posted to
			// mDisplayHandler, so plane allocation and audio start run on that handler's thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					RvsLog.i(GLFisheyeManagerEx.class, "onMediaStreamState()", mCidLogStr + "start to get media data desc...");
					MediaDataDesc desc = null;
					// Polling stops once a description is found or liveStreamId is no longer
					// positive, which happens after closeLiveVideo.
					while (null == desc && 0 < liveStreamId) {
						if (null != media) {
							desc = media.getStreamDesc(liveStreamId);
						}
						if (null != desc) {
							RvsLog.i(GLFisheyeManagerEx.class, "onMediaStreamState()", mCidLogStr + "get media data desc.");
							final Message msg = Message.obtain();
							msg.obj = desc;
							msg.what = GET_MEDIA_DATA;
							mDisplayHandler.sendMessage(msg);
							return;
						}
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							RvsLog.e(GLFisheyeManagerEx.class, "onMediaStreamState()", mCidLogStr + e.toString());
							return;
						}
					}
				}
			}).start();
		} else if (streamHandle == liveStreamId
				&& mediaState == MediaStreamState.CLOSED) {
			// A close of the current stream is reported as a link failure, subject to the
			// once-per-attempt rule.
			linkFailed(AbstractMediaView.LinkCameraError.LIVE_STREAM_CLOSED);
		}
	}

	@Override
	public void onReceiveCustomData(long requestId, byte[] data) {
		if(null != mCustomCommandResultCallback){
			// Bytes are decoded with the platform default charset, matching how sendUserCommand
			// encodes them.
			String msg = new String(data);
			mCustomCommandResultCallback.onResult(msg);
		}
	}

	@Override
	public int onRenderData(byte[] y, byte[] u, byte[] v, int[] wXh) {
		// Returns -999 while no stream is open. Unlike getYuv420, this path writes into the
		// caller's arrays without checking prepareYUV.
		if (liveStreamId <= 0) {
			return -999;
		}
		if (mEnableHardwareDecoder) {
			ReadVideoInfo rvi = media.getVideoData(liveStreamId, mFrameData);
			if (rvi.getDataLength() > 0) {
				int ret = mHardwareDecoder.decodeH264Frame(mFrameData,
						(int) rvi.getDataLength(), rvi.getTimestamp(),
						mYUVBuffer);
				if (0 < ret) {
					int lenY = 2*ret/3;
					int lenUV = ret/6; 
					System.arraycopy(mYUVBuffer, 0, y, 0, lenY);
					if(mHardwareDecoder.getCurrentColorFormat() == 21){
						for(int i = 0;i<lenUV;i++){
							u[i] = mYUVBuffer[lenY+2*i];
							v[i] = mYUVBuffer[lenY+2*i+1];
						}
					}else{
						System.arraycopy(mYUVBuffer, lenY, u, 0, lenUV);
						System.arraycopy(mYUVBuffer, lenY+lenUV, v, 0, lenUV);
					}
					wXh[0] = videoWidth;
					wXh[1] = videoHeight;
				}
			}
			// Returns the compressed frame's timestamp even when decoding produced no output.
			return (int) rvi.getTimestamp();
		} else {
			// The SDK result is passed back as is; 999 also reports TRIAL_TIME_OUT.
			int ret = media.getVideoDecodedData(liveStreamId, y, u, v, wXh);
			if (999 == ret) { // 试用体验时间到
				linkFailed(AbstractMediaView.LinkCameraError.TRIAL_TIME_OUT);
			}
			return ret;
		}
	}
	
	/**
	 * One frame object is reused for every view and call, so its planes are replaced each time a
	 * frame is loaded.
	 */
	MDYuv420Frame mYuv420Frame = new MDYuv420Frame();

	
	/**
	 * 连接相机
	 */
	public void openLiveVideo() {
		// closeLiveVideo unregisters from the shared Media, so each open registers again, once.
		media.removeMediaStreamStateCallback(this);
		// startLink runs before the open so that the once-only success and failure flags are reset
		// first.
		media.addMediaStreamStateCallback(this);
		startLink();
		openLiveStream();
	}

	/**
	 * 发送自定义数据
	 * @param channelDescription
	 * @param callback
	 * @return
	 */
	public boolean sendUserCommand(String channelDescription,CustomCommandResultCallback callback) {
		// Null and empty commands both throw NullPointerException.
		if (null == channelDescription) {
			throw new NullPointerException("command can not be null!");
		}
		
		if("".equals(channelDescription)){
			throw new NullPointerException("command can not be \"\"!");
		}
		
		mCustomCommandResultCallback = callback;
		// Sent as default-charset bytes; any reply arrives through onReceiveCustomData and the
		// callback stored above.
		return command.sendCustomData(cid, channelDescription.getBytes());
	}

	private LinkCameraStatusListener mLinkCameraStatusListener;
	public void setOnLinkCameraStatusListener(LinkCameraStatusListener listener) {
		this.mLinkCameraStatusListener = listener;
	}

	/**
	 * 设置高画质
	 * @param isHighQuality true 为高清  false为标清（默认为高清）
	 */
	public void setQualityHigh(boolean isHighQuality) {
		// Only stores the flag read by isHighQuality; it does not reopen or change the current
		// stream.
		this.mIsHighQuality = isHighQuality;
	}

	/**
	 * 设置需要播放的本地录像路径
	 * @param path	需要播放的CID的本地录像路径
	 */
	public void setVideoPath(String path) {
		// Read by openLiveStream on the next open; changing it does not affect a stream that is
		// already open.
		this.path = path;
	}

	/**
	 * 关闭音频
	 */
	public void soundOff() {
		// Pauses playback in the audio handler; onPcmInput keeps reading decoded audio from the
		// stream.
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
	 * The once-only flags are reset only when a listener is set.
	 */
	void startLink() {
		if (null != mLinkCameraStatusListener) {
			mLinkCameraStatusListener.startToLink();
			haveCallLinkSucces = false;
			haveCallLinkFailed = false;
		}
	}

	/**
	 * 开始录制视频
	 * @param path 需要录制的视频全路径
	 * @return true 为开始录制成功  false为开始录制失败
	 */
	public boolean startRecordVideo(String path) {
		if (null == path) {
			throw new NullPointerException("path should not be null!");
		}
		
		if("".equals(path)){
			throw new NullPointerException("invalid path!");
		}
		
		// An existing file at the path is deleted before recording starts.
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
		
		mIsRecordingVideo = true;
		boolean isSuccess = false;
		//保存
		mRecordVideoPath = path;
		//开始录制
		try {
			// Any exception leaves isSuccess false, and the recording flag ends up false too.
			isSuccess = media.startLocalRecord(liveStreamId, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mIsRecordingVideo = isSuccess;
		// Requests a key frame from the device for the bound camera and stream, whether or not
		// recording started.
		command.forceIFrame(cid, cameraIndex, streamId);
		return isSuccess;
	}
	
	public void startSendRevAudio(){
		// Resumes microphone capture and opens a talk-back stream to the device; captured PCM
		// reaches it through onPcmOutput.
		audioHanlder.resumeAudioRecord();
		revStreamId = media.startRevAudioStream(cid);
		mIsRecordAudio = true;
	}

	/**
	 * 停止录制视频
	 * @return true为停止录制成功  false为停止录制失败
	 */
	public boolean stopRecordVideo() {
		// On success the recorded file is passed to the media scanner; the recording flag is
		// cleared either way.
		boolean isSuccess = media.stopLocalRecord(liveStreamId);
		if (isSuccess) {
			refreshContent(mRecordVideoPath);
		}
		mIsRecordingVideo = false;
		return isSuccess;
	}
	
	public void stopSendRevAudio(){
		audioHanlder.pauseAudioRecord();
		if(0 != revStreamId){
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		mIsRecordAudio = false;
	}

	/**
	 * 切换前后镜头
	 * @param callback 回调事件
	 */
	public void switchFrontRearCamera(
			SwitchFrontRearCameraResultCallback callback) {
		mSwitchFrontRearCameraResultCallback = callback;
		// The reply is routed through onCmdRequestStatus by this local ID.
		mSwitchFontRearCameraCommand = command
				.switchFrontRearCamemar(cid);
	}

	/**
	 * 拍照
	 * @param path 需要保存的图片路径（需要以.jpg结尾）
	 */
	public boolean takeCapture(String path) {
		// Null, empty and non-.jpg paths all throw NullPointerException.
		if(null == path){
			throw new NullPointerException("picturePath should not be null!");
		}

		if("".equals(path)){
			throw new NullPointerException("invalid picturePath!");
		}
		
		if(!path.toLowerCase().endsWith(".jpg")){
			throw new NullPointerException("picturePath should end with .jpg !");
		}
		
		// Returns false until planes exist for the current stream.
		if(!prepareYUV){
			return false;
		}
		boolean isSuccess = false;
		File file = new File(path);
		FileOutputStream out = null; 
		try { 
			out = new FileOutputStream(file);
            // Writes a JPEG of the current planes and then asks the media scanner to index it.
            rawByteArray2RGBABitmap2(out);
            refreshContent(path);
            isSuccess = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally{
			try {
				if(null != out){
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
		return isSuccess;
	}


	public void toggleCameraFlash(ToggleCameraFlashResultCallback callback) {
		mToggleCameraFlashResultCallback = callback;
		// The reply is routed through onCmdRequestStatus by this local ID.
		mToggleCameraFlashCommand = command.switchTorch(cid, cameraIndex);
	}

	/**
	 * 根据h算出r，并向上取整到4的倍数
	 * @param h
	 * @return
	 */
	private int getRadius(int h) {
		// Divides half the height, using integer division, by the cosine of fisheyeDegree, so
		// h=481 also gives 240 at degree 0.
		double r =(h/2) / Math.cos(Math.toRadians(fisheyeDegree));
		int mr = (int)(r);
		// Rounds up to a multiple of 4; 277 becomes 280 and 240 stays 240.
		int aj = mr%4;
		if(0 != aj){
			mr +=4-aj;
		}
		
		return mr;
	}
	
	private void rawByteArray2RGBABitmap2(FileOutputStream out) { 
		// This builds an NV21 buffer, which is luma followed by interleaved V,U pairs, from the
		// planar y/u/v arrays. For 640x480 it is 460800 bytes. It reads y, u and v at the frame
		// size, which is how they are allocated.
		byte[] data = new byte[videoWidth * videoHeight * 3 / 2];
		System.arraycopy(y, 0, data, 0, videoWidth * videoHeight);
		// Row i and column j address one chroma sample; V is written first, then U. For width 640,
		// i=1 and j=0 is sample 320 at byte 307200+640.
		for(int i = 0;i < videoHeight/2;i++){
			for(int j = 0;j<videoWidth/2;j++){
				data[videoWidth*videoHeight + 2*(i*(videoWidth/2)+j)] = v[j+i*(videoWidth/2)];
				data[videoWidth*videoHeight + 2*(i*(videoWidth/2)+j)+1] = u[j+i*(videoWidth/2)];
			}
		}
		// The image is compressed only for a positive size; the copy above runs before this check.
		if(videoWidth > 0 && videoHeight > 0){
			YuvImage img = new YuvImage(data, ImageFormat.NV21, videoWidth, videoHeight, null);
			// Compressed at JPEG quality 100 over the full frame.
			img.compressToJpeg(new Rect(0, 0, videoWidth, videoHeight), 100, out);
		}
		
	}
	
	/**
	 * 刷新相册
	 * @param path
	 */
	private void refreshContent(String path) {
		// Broadcasts a scan request for the file URI so the gallery indexes the new file.
		Uri imgUri = Uri.parse("file://" + path);
		mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri));
	}
	
	//is playing audio from rvs
    private boolean mIsPlayAudio = true;

	/**supply decoded audio for playback*/
	@Override
	public int onPcmInput(short[] data, int size) {
		// Fills data with decoded audio from the current stream; the SDK return value is passed
		// back as the sample count.
		return media.getAudioDecodedData(liveStreamId, data);
	}

	@Override
	public void onPcmOutput(short[] data, int size) {
		// Forwards captured microphone PCM to the talk-back stream.
		media.writeRevAudioStreamData(data, size);
	}
	
	/**
	 * Once-only guards for linkSucces and linkFailed, cleared by startLink.
	 */
	private boolean haveCallLinkSucces = false;
	private boolean haveCallLinkFailed = false;

	@Override
	public void onCustomCommandListener(long commandId, int statusCode,
			String statusDescription) {
	}
	
	
	
	public interface ToggleCameraFlashResultCallback {
		/**
		 * 切换闪光灯的回调。
		 * 
		 * @param result
		 */
		public void onResult(int result);
	}
	
	public interface SwitchFrontRearCameraResultCallback {
		/**
		 * 切换镜头回调
		 * 
		 * @param result
		 */
		public void onResult(int result);
	}
	
	public interface FlipCammeraResultCallback {
		/**
		 * 翻转镜头回调
		 * 
		 * @param result
		 */
		public void onResult(int result);
	}
	
	/**
	 * Each open calls startToLink, followed by at most one linkSucces and at most one linkFailed.
	 */
	public interface LinkCameraStatusListener {
		/**
		 * 开始进行连接
		 */
		public void startToLink();

		/**
		 * 连接成功
		 */
		public void linkSucces();

		/**
		 * 连接失败
		 */
		public void linkFailed(AbstractMediaView.LinkCameraError e);
	}

	public interface ChangeQulityResultCallback {
		/**
		 * 切换视频分辨率的回调。
		 * 
		 * @param result
		 */
		public void onResult(int result);
	}
	
	public interface CustomCommandResultCallback{
		/**
		 * 结果
		 * @param message
		 */
		public void onResult(String message);
	}
	
	
}
