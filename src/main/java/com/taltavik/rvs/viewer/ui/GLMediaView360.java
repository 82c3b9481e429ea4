/*
 * Shows a live camera stream on an OpenGL ES 2.0 surface, treated by default as a 360-degree
 * fisheye picture, and connects it to the viewer's shared media, command and audio services. A
 * caller binds a cid and camera index. The stream then opens once the surface exists and a cid is
 * bound, or when openLiveVideo is called, and a failed open is retried on a timer. When the stream
 * reports CREATED, a worker thread polls for its description and passes it to a display handler,
 * which sizes the buffers, configures the renderer and starts audio. A background thread requests
 * a redraw about every 33 ms, and each draw pulls one frame through onRenderData, decoded either
 * natively or by a hardware decoder whose output is split into Y, U and V planes. Touch gestures
 * are posted to the native 360 engine through the GL handler, and command replies reach
 * per-command callbacks by matching their handles.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeVr360;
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
import com.taltavik.rvs.viewer.codec.PicType;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.StreamerType;
import com.taltavik.rvs.viewer.constant.VRProjectionMode;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;
import com.taltavik.rvs.viewer.util.GLHandler360;
import com.taltavik.rvs.viewer.util.PinchConfig360;
import com.taltavik.rvs.viewer.util.SpeedHelper360;
import com.taltavik.rvs.viewer.util.TouchHelper360;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ui界面，用来显示画面，采用OpenGL显示
 * 
 */
public class GLMediaView360 extends AbstractMediaView
        implements MediaStreamStateCallback, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, CommandCallback,CustomDataRecvCallback,
        GLMediaViewRender360.RenderYUVFrame, AudioIOHandler.AuidoCallback {
    
    /**
     * 发送变更质量命令回执的回调
     */
    public interface ChangeQulityResultCallback {
        /**
         * Gets the reply code from onCmdRequestStatus, or 0 at once when the quality is switched
         * by reopening the stream.
         */
        public void onResult(int result);
    }
    
    /**
     * Gets the reply to sendUserCommand, made in onReceiveCustomData by decoding the received
     * bytes with the platform default charset.
     */
    public interface CustomCommandResultCallback {
        public void onResult(String result);
    }
    
    /**
     * 发送翻转命令时的回执的回调
     */
    public interface FlipCammeraResultCallback {
        public void onResult(int result);
    }

    public interface IGestureListener {
        public void onClick(MotionEvent event);
    }

    /**
     * 连接云视频时的监听
     */
    public interface LinkCameraStatusListener {
        /** 连接失败 */
        public void linkFailed(LinkCameraError error);

        /** 连接成功 */
        public void linkSucces();

        /** 开始连接 */
        public void startToLink();
    }

    /**
     * onTapup is called from onSingleTapUp, and setRenderPos receives the values passed to
     * setRenderPostion.
     */
    public interface RenderPostionCallBack {
        public void onTapup();
        
        public void setRenderPos(int left, int top, int width, int height);
    }

    public interface SwitchFrontRearCameraResultCallback {
        public void onResult(int result);
    }
    
    /**
     * Implemented in init, where each callback posts its work to mGLHandler, so the native engine
     * is driven from that handler's thread and not from the touch thread.
     */
    public interface IAdvanceGestureListener{
        public void onDoubleClick();
        public void onDrag(float dx, float dy, SpeedHelper360 speedHelper, int state);
        public void onPinch(float scaleFactor);
    }

    /**
     * 发送闪光灯命令回执的回调
     */
    public interface ToggleCameraFlashResultCallback {
        public void onResult(int result);
    }

    /**
     * Frame size used until a stream description arrives; onMeasure takes its aspect ratio from
     * it, and the display handler calls requestLayout only when the real size differs from it.
     */
    public static final int DEFAULT_VIDEO_HEIGHT = 480;
    public static final int DEFAULT_VIDEO_WIDTH = 640;
    /**发送软件命令失败*/
    public static final int FAILED = 30001;

    /**
     * Message code the description-polling thread sends to mDisplayHandler.
     */
    private static final int GET_MEDIA_DATA = 8003;
    /**错误的参数值*/
    public static final int WRONG_PARAMETER = 30002;
    /**未知错误*/
    public static final int UNKNOWN_ERROR = 30003;

    /**发送软件命令的不支持*/
    public static final int NOT_SUPPORT = 30004;
    /**没有相关文件*/
    public static final int NO_FILES = 30005;

    /**
     * Passed with PCM_OUTPUT_SIZE to AudioIOHandler.setAuidoCallback in init as the PCM input and
     * output block sizes.
     */
    private static final int PCM_INPUT_SIZE = 2048;

    private static final int PCM_OUTPUT_SIZE = 320;
    /**发送软件命令成功*/
    public static final int SUCCESS = 0;
    /**
     * Drag coordinates are divided by this before they reach the native engine; at 1.0 they pass
     * unchanged.
     */
    private static final float sDensity = 1.0F;
    private static final String TAG = GLMediaView360.class.getSimpleName();
    
    /**
     * Assigned in init after the touch listener is built, so every gesture callback checks it for
     * null before posting; the renderer gets the same instance.
     */
    private GLHandler360 mGLHandler;

    /**
     * Kept so onAttachedToWindow can start a new render thread with the same loop after the old
     * one was interrupted.
     */
    private Runnable mRenderLoop;
    private Thread mRenderThread;

    /** 声音相关 */
    private AudioIOHandler audioHanlder;

    /** 摄像头索引值 */
    protected int cameraIndex;
    protected Point center;
    /** cid值 */
    protected long cid;

    /** 动作mCommand */
    protected Command command;

    /** OpenGL的渲染器 */
    protected GLMediaViewRender360 glMediaViewRender;

    /** 视频流的Id值 */
    protected long liveStreamId;

    private ChangeQulityResultCallback mChangeQulityResultCallback;

    private String mCidLogStr;

    private Context mContext;
    private CustomCommandResultCallback mCustomCommandResultCallback;
    private boolean mEnableHardwareDecoder;
    private FlipCammeraResultCallback mFlipCammeraResultCallback;
    
    /**
     * Holds one encoded frame read for the hardware decoder; the display handler allocates it at
     * width*height bytes once the stream size is known, and it is null before then.
     */
    private byte[] mFrameData;
    
    /** 手势相关 */
    private GestureDetector mGestureDetector;
    private Handler mHandler;
    
    /** 硬解码器 */
    private HardwareDecoder mHardwareDecoder;
    /** 高码流id值 */
    private int mHightStreamId;
    private boolean mIsHighQuality;

    /** 是否录制音频 */
    private boolean mIsRecordAudio;
    
    /** 是否录像中 */
    private boolean mIsRecordingVideo;
    
    /** 连接监听 */
    private LinkCameraStatusListener mLinkCameraStatusListener;
    

    /** 低码流id值 */
    private int mLowStreamId;
    private RenderPostionCallBack mRenderPostionCallBack;

    /** 缩放手势处理 */
    private ScaleGestureDetector mScaleGestureDetector;
    
    private boolean mSoundOut;
    
    /** 码流数量 */
    private int mStreamCount;

    /** Surface是否已经建立 */
    private boolean mSurfaceCreated;

    /** 切换前后摄像头控制命令回执 */
    private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
    

    private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;
    private TouchHelper360 mTouchHelper;
    /** 预设YUV buffer */
    private byte[] mYUVBuffer;

    private float x;

    private float y;

    protected Media media;
    /** 主要用于平滑显示的延时时间 */
    private long smooth_mode_delayed_ms = 0;
    protected int channelConfig = 1;

    /** 录像保存路径 */
    private String mRecordVideoPath = "";

    /** 是否允许手势移动摄像头 */
    private boolean mEnableGestureMoveIPCamera = false;
    /** 翻转摄像头命令句柄 */
    private long mFlipCameraCommand = 0;
    /**
     * Together with the other command fields, holds the handle returned by the command service,
     * which onCmdRequestStatus compares with each incoming reply.
     */
    private long mChangeQulityCommand = 0;
    /** 前后摄像头切换控制命令句柄 */
    private long mSwitchFontRearCameraCommand = 0;
    private long mToggleCameraFlashCommand = 0;
    /** 视频的宽 */
    protected int videoWidth = DEFAULT_VIDEO_WIDTH;
    /** 视频的高 */
    protected int videoHeight = DEFAULT_VIDEO_HEIGHT;
    /**
     * Number of delayed open retries so far; reset after a success, after the final failure, and
     * in closeLiveVideo.
     */
    private int mLinkCount = 0;
    /**
     * Runs on the main looper; message 0 is the delayed retry scheduled by openLiveStream, which
     * is counted and then attempted.
     */
    private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                mLinkCount++;
                openLiveStream();
            }
        }
    };
    /**
     * When true, the stream opens as soon as the surface exists and a cid is bound, and it is
     * closed again when the surface is destroyed.
     */
    private boolean autoOpenLiveVideo = true;

    /**
     * Handle of the outgoing audio stream to the camera; 0 means none is open.
     */
    private long revStreamId;
    protected int streamerType;

    protected StreamerInfoMgr streamerInfoMgr;

    protected PicType picType = PicType.FISHEYE360;
    /**
     * Fisheye circle radius from the stream description; a value of 0 or less is replaced by half
     * the video width.
     */
    protected int radius = 0;

    public GLMediaView360(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both exceptions escape from public bindCid, which declares no throws, so they are unchecked.
     * They are raised before any field changes.
     */
    private void checkCid(long cid, int cameraIndex) throws IllegalCidException, IllegalCameraIndexException {
        if (cid <= 0) {
            throw new IllegalCidException("please check your cid, it must be numbers and > 0!");
        }
        if (cameraIndex < 0) {
            throw new IllegalCameraIndexException("cameraIndex must >= 0");
        }
    }

    /**
     * Turns hardware decoding on for API level 16 and above and stores the choice in
     * mEnableHardwareDecoder.
     */
    private boolean enableHardwareDecoder() {
        if (Build.VERSION.SDK_INT >= 16) {
            mEnableHardwareDecoder = true;
        } else {
            mEnableHardwareDecoder = false;
        }
        return mEnableHardwareDecoder;
    }

    /**
     * Gets the shared media, command and stream-info objects and registers this view for command
     * replies and custom data. It then wires the touch helper, GL handler and renderer, starts the
     * redraw thread, and hooks audio callbacks. setEGLContextClientVersion must run before
     * setRenderer.
     */
    private void init(Context context) {
        mContext = context;
        setEGLContextClientVersion(2);

        /** 获取mCommand和发送数据的回调 */
        media = Viewer.getViewer().getMedia();
        command = Viewer.getViewer().getCommand();
        command.setCmdCallback(this);
        command.setCustomDataRecvCallback(this);
        streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
        
        /** 手势处理 */
        mHardwareDecoder = new HardwareDecoder();
        mTouchHelper = new TouchHelper360(mContext);
        mTouchHelper.setPinchEnabled(true);
        mTouchHelper.setPinchConfig(new PinchConfig360());
        mTouchHelper.setAdvanceGestureListener(new IAdvanceGestureListener() {
            // Previous pinch scale; shared by successive pinch events and changed only inside the
            // runnables posted to the GL handler.
            float newScale = 1.0f,oldScale =1.0f;
            
            @Override
            public void onPinch(final float scale) {
                if(mGLHandler != null){
                    Runnable pinchEvent = new Runnable() {
                        @Override
                        public void run() {
                            newScale = scale;
                            // A scale not above the previous one counts as zooming out; for
                            // example, 1.2 after 1.5 gives zoomOut true.
                            boolean zoomOut = newScale > oldScale ? false : true;
                            oldScale = newScale;
                            NativeVr360.getInstance().handlePinScale(scale, zoomOut, 0);
                        }
                    };
                   mGLHandler.post(pinchEvent);
                }
            }
            
            @Override
            public void onDrag(final float x, final float y, final SpeedHelper360 speedHelper, final int state) {
                if(mGLHandler != null){
                   Runnable touchEvent = new Runnable() {
                        @Override
                        public void run() {
                            // Sends the drag position, the current speed from the helper, and the
                            // gesture state.
                            NativeVr360.getInstance().handleTouch(x / sDensity, y / sDensity,
                                    speedHelper.getSpeedX(), speedHelper.getSpeedY(), state);
                        }
                    };
                    mGLHandler.post(touchEvent);
                }
            }
            
            @Override
            public void onDoubleClick() {
                if(mGLHandler != null){
                    Runnable cameraReset = new Runnable() {
                        @Override
                        public void run() {
                            // The double tap reaches the native engine with all-zero arguments.
                            NativeVr360.getInstance().handleDoubleClick(0,0,0);
                        }
                    };
                    mGLHandler.post(cameraReset);
                }
            }
        });
        
        mGLHandler = new GLHandler360();
        /** 设置OpenGL相关参数 */
        glMediaViewRender = new GLMediaViewRender360();
        glMediaViewRender.setGLHandler(mGLHandler);
        glMediaViewRender.setYuvDataRender(this);
        glMediaViewRender.setGLMediaView(this);
        setRenderer(glMediaViewRender);
        // Frames are drawn only when requestRender is called, which the render thread below does
        // on a timer.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        
        mRenderLoop = new Runnable() {
            
            @Override
            public void run() {
                // Runs until interrupted; the 33 ms sleep gives roughly 30 redraw requests a
                // second.
                while (!Thread.currentThread().isInterrupted()) {
                    requestRender();
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Thread.sleep clears the interrupt flag when it throws, so the flag is
                        // set again here; otherwise the while check would never see it and the
                        // loop would not end.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        // Started right in the constructor; onDetachedFromWindow interrupts it, and
        // onAttachedToWindow replaces it if it has stopped.
        mRenderThread = new Thread(mRenderLoop);
        mRenderThread.start();

        mGestureDetector = new GestureDetector(mContext, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);

        /** 音频相关 */
        audioHanlder = AudioIOHandler.getInstance(context);
        // Registers this view for PCM callbacks: onPcmInput supplies playback audio and
        // onPcmOutput receives microphone audio.
        audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
    }

    /**
     * EXACTLY and AT_MOST give the spec size as the limit; UNSPECIFIED falls back to the suggested
     * video dimension.
     */
    private int measureMaxDimension(int suggestSize, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            return specSize;
        } else {
            return suggestSize;
        }
    }

    /**
     * Opens the stream for the cid, index and streamId stored by bindCid. Retry trace: a failed
     * first attempt schedules message 0 after 5 s, and each retry adds one to mLinkCount. When the
     * attempt made at count 10 also fails, OPEN_LIVE_STREAM_FAIL is reported: 11 attempts in about
     * 50 s.
     */
    private void openLiveStream() {
        /**
         * 打开视频流<br>
         * 如果之前已经打开了视频流则直接返回<br>
         */
        if (liveStreamId > 0)
            return;
        // A result of 0 means the open failed.
        liveStreamId = media.openLiveStream(cid, cameraIndex, streamId, 0);
        StringBuilder sb = new StringBuilder(String.valueOf(mCidLogStr));
        sb.append("get liveStreamId = ").append(liveStreamId);
        RvsLog.i(GLMediaView360.class, "openLiveStream()", sb.toString());
        // 未打开成功时每5秒重试一次，最多重试10次后返回失败
        if ((0 == liveStreamId) && (mLinkCount < 10)) {
            mHandlerGL.sendEmptyMessageDelayed(0, 5 * 1000);
            return;
        } else if (0 == liveStreamId) {
            linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
        }
        // Reached on success or after the failure report, so the next open counts from zero.
        mLinkCount = 0;
    }


    /**
     * Broadcasts a media scan for the file so the system media store picks it up.
     */
    private void refreshContent(String path) {
        Uri uri = Uri.parse("file://" + path);
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * If the decoder reports color format -1 after start, or start throws IOException, decoding
     * falls back to native decoding in onRenderData.
     */
    private void startHardwareDecoder() {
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
     * 是否自动在surfaceCreated()时自动打开视频(默认为true) 若为false，则需自行调用openLiveVideo()打开视频
     * 
     * @param autoOpenLiveVideo
     */
    public void autoOpenLiveVideo(boolean autoOpenLiveVideo) {
        this.autoOpenLiveVideo = autoOpenLiveVideo;
    }

    /**
     * 绑定cid值，如果{@link #autoOpenLiveVideo(boolean) autoOpenLiveVideo(boolean b)}中设置b值，则会自动打开视频<br>
     * 
     * @param cid 摄像头cid<br>
     * @param cameraIndex 摄像头索引值，一般来说为 0 ~ cameraCount - 1<br>
     * @param info 摄像头信息 Related class:{@link StreamerInfo}
     * @throws IllegalCidException<br>
     *             cid值为负数等异常情况<br>
     * @throws IllegalCameraIndexException<br>
     *             索引值为负等非法值
     */
    public void bindCid(long cid, int cameraIndex, StreamerInfo info) {
        // Validates the cid and index first; the remaining checks report NO_CAMERA_INFO through
        // linkFailed and return without binding.
        checkCid(cid, cameraIndex);
        RvsCameraInfo[] cameraInfos = info.getCameraInfo();
        if (null == cameraInfos) {
            linkFailed(LinkCameraError.NO_CAMERA_INFO);
            RvsLog.e(GLMediaView360.class, "bindCid()","null == cameraInfo");
            return;
        }
        if (cameraIndex >= cameraInfos.length) {
            linkFailed(LinkCameraError.NO_CAMERA_INFO);
            RvsLog.e(GLMediaView360.class, "bindCid()","cameraIndex >= cameraInfo.length");
            return;
        }
        // Stream count of the chosen camera; with 0 or less there is nothing to open.
        mStreamCount = cameraInfos[cameraIndex].getStreamCount();
        if (mStreamCount <= 0) {
            linkFailed(LinkCameraError.NO_CAMERA_INFO);
            RvsLog.e(GLMediaView360.class, "bindCid()","mStreamCount <= 0");
            return;
        }

        /** 更新视频相关的参数 */
        streamerType = info.getStreamerType();

        /** 绑定通道 默认为0，为低分辨率 */
        int streamId = 0;
        // With several streams, index 0 is low quality and 1 is high. With one stream, stream 0 is
        // used whatever mIsHighQuality says, and mLowStreamId and mHightStreamId keep their
        // previous values.
        if (mStreamCount > 1) {
            mLowStreamId = 0;
            mHightStreamId = 1;
            streamId = mIsHighQuality ? mHightStreamId : mLowStreamId;
        }

        /** 打开硬解码器 */
        if (mEnableHardwareDecoder) {
            // Runs only when hardware decoding is already on; it starts with the current
            // videoWidth and videoHeight, which are the defaults until a description arrives.
            startHardwareDecoder();
        }
        StringBuilder sb = new StringBuilder(String.valueOf(mCidLogStr));
        sb.append("mStreamerType = ").append(StreamerType.convertStreamerTypeToString(streamerType));
        RvsLog.i(GLMediaView360.class, "bindCid()", sb.toString());
        // The private overload stores cid, index and stream, and opens the stream if the surface
        // is ready and auto-open is on.
        bindCid(cid, cameraIndex, streamId);
    }

    /**
     * 改变视频的质量 True为高质量的云视频.得到结果的回调函数:{@link ChangeQulityResultCallback}
     */
    public void changeQulity(boolean isHightQulity, ChangeQulityResultCallback callback) {
        // The quality flag is set from the isHightQulity argument.
        mIsHighQuality = isHightQulity;
        // A stored callback replaces the previous one, and later command replies are routed to it.
        mChangeQulityResultCallback = callback;
        // For streamer type 5, quality is switched by closing the live stream and rebinding to the
        // other stream id, with 0 reported at once. Other types send a re-encode command, and its
        // reply arrives through onCmdRequestStatus.
        if (streamerType == 5) {
            if (liveStreamId > 0) {
                media.closeStream(liveStreamId);
                liveStreamId = 0;
            }
            // Rebinding reopens the stream only if the surface exists and auto-open is on;
            // otherwise liveStreamId stays 0 until openLiveVideo.
            bindCid(cid, cameraIndex, mIsHighQuality ? mHightStreamId : mLowStreamId);
            if (callback != null) {
                callback.onResult(0);
            }
        } else {
            if (mIsHighQuality) {
                mChangeQulityCommand = command.changeStreamerEncoderQulity(cid, cameraIndex, streamId, 768, 25, 30, 50);
            } else {
                mChangeQulityCommand = command.changeStreamerEncoderQulity(cid, cameraIndex, streamId, 128, 15, 20, 25);
            }
        }
    }

    /**
     * 关闭视频和音频，释放相关资源
     */
    public void closeLiveVideo() {
        // 先停发音频
        if (revStreamId != 0) {
            media.stopRevAudioStream(revStreamId);
            revStreamId = 0;
        }
        // Local audio I/O is released before the live stream it reads from is closed.
        audioHanlder.releaseAudio();
        // 释放播放
        if (liveStreamId > 0) {
            media.closeStream(liveStreamId);
            liveStreamId = 0;
        }
        if (mEnableHardwareDecoder) {
            mHardwareDecoder.stop();
        }
        // Resets the retry count and removes any pending message 0, so a scheduled retry cannot
        // reopen the stream after it is closed.
        mLinkCount = 0;
        mHandlerGL.removeMessages(0);
    }

    /**
     * 双击操作
     */
    public void doubleClick() {
        // Delegates to the renderer; gestures from the touch helper instead go straight to the
        // native engine.
        glMediaViewRender.doubleClick();
    }

    public void enableAutoCruise(boolean enable) {
        NativeVr360.getInstance().enableAutoCruise(enable);
    }

    public void enableGestureMoveIPCamera(boolean enable) {
        mEnableGestureMoveIPCamera = enable;
    }

    /**
     * 翻转摄像头<br>
     * @param callback 回调函数:{@link FlipCammeraResultCallback}
     */
    public void flipCamera(FlipCammeraResultCallback callback) {
        mFlipCammeraResultCallback = callback;
        // Stores the returned handle so the reply can be matched; a new call replaces the earlier
        // callback and handle.
        mFlipCameraCommand = command.cameraRotate(cid, cameraIndex, CameraRotateType.BOTH);
    }

    public long getSmoothMode() {
        return smooth_mode_delayed_ms;
    }

    /**
     * 判断当前视频是否为高质量的视频
     * 
     * @return True：当前为高质量视频，False 当前为低质量视频
     */
    public boolean isHighQuality() {
        return mIsHighQuality;
    }

    /**
     * 判断是否正在录制视频
     * 
     * @return True:正在录制 False：未在录制
     */
    public boolean isRecordingVideo() {
        return mIsRecordingVideo;
    }

    /**
     * 判断是否正常发送音频
     * 
     * @return True正在发送，False,未在发送
     */
    public boolean isSendRevAudio() {
        return mIsRecordAudio;
    }

    public boolean isSoundOn() {
        return mIsPlayAudio;
    }

    /**
     * Reports at most one failure per link attempt; the flag is cleared only in startLink, and
     * only when a listener is set.
     */
    void linkFailed(LinkCameraError error) {
        if (mLinkCameraStatusListener != null && !haveCallLinkFailed) {
            mLinkCameraStatusListener.linkFailed(error);
            haveCallLinkFailed = true;
        }
    }
    
    private  boolean mIsPlayAudio = true;
    private boolean haveCallLinkSucces = false;
    private boolean haveCallLinkFailed = false;

    /**
     * Follows the same one-shot rule as linkFailed, using its own flag.
     */
    @Override
    void linkSucces() {
        if (mLinkCameraStatusListener != null && !haveCallLinkSucces) {
            mLinkCameraStatusListener.linkSucces();
            haveCallLinkSucces = true;
        }
    }

    /**
     * The first parameter carries a command handle. It is compared with each stored handle in
     * turn, and the first match whose callback is set receives resp. Replies that match nothing
     * are dropped.
     */
    @Override
    public void onCmdRequestStatus(long nCid, int resp) {
        if (nCid == mFlipCameraCommand && mFlipCammeraResultCallback != null) {
            mFlipCammeraResultCallback.onResult(resp);
            return;
        }
        if (nCid == mChangeQulityCommand && mChangeQulityResultCallback != null) {
            mChangeQulityResultCallback.onResult(resp);
            return;
        }
        if (nCid == mSwitchFontRearCameraCommand && mSwitchFrontRearCameraResultCallback != null) {
            mSwitchFrontRearCameraResultCallback.onResult(resp);
            return;
        }
        if (nCid == mToggleCameraFlashCommand && mToggleCameraFlashResultCallback != null) {
            mToggleCameraFlashResultCallback.onResult(resp);
            return;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Restarts the redraw loop when the view is attached again after a detach stopped the previous
     * thread.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRenderThread != null && (mRenderThread.isInterrupted() || !mRenderThread.isAlive())) {
            mRenderThread = new Thread(mRenderLoop);
            mRenderThread.start();
        }
    }

    /**
     * Interrupts the redraw thread before the superclass detach runs, ending further redraw
     * requests.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mRenderThread != null) {
            mRenderThread.interrupt();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    /**
     * With gesture movement enabled, sends a pan or tilt along the dominant axis, using the pixel
     * distance between the first and last touch. A fling of (120, -40) sends 120 on the horizontal
     * axis only.
     */
    @Override
    public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
        float dintanceX = endEvent.getX() - startEvent.getX();
        float dintanceY = endEvent.getY() - startEvent.getY();
        RvsLog.i(GLMediaView360.class, "onFling()", "dintanceX = " + dintanceX + ", dintanceY = " + dintanceY);
        if (!mEnableGestureMoveIPCamera)
            return true;

        if (Math.abs(dintanceX) > Math.abs(dintanceY)) {
            command.ctrlPTZorMove(cid, cameraIndex, 0, (int) dintanceX, 0, 0);
        } else {
            command.ctrlPTZorMove(cid, cameraIndex, 0, 0, (int) dintanceY, 0);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    /**
     * Fits the video aspect ratio into the space the parent allows, resizing only a dimension that
     * is not EXACTLY. For a 640x480 video with width EXACTLY 1080 and height AT_MOST 1920, the
     * ratios are 1.333 and 0.5625, so the height becomes 1080/1.333 = 810.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // get maximum size 
        int width = measureMaxDimension(videoWidth, widthMeasureSpec);
        int height = measureMaxDimension(videoHeight, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        boolean widthSpecFixed = (widthSpecMode == MeasureSpec.EXACTLY);
        
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        boolean heightSpecFixed = (heightSpecMode == MeasureSpec.EXACTLY);
        
        // max holds the video aspect ratio and min the available aspect ratio.
        float max = (float) videoWidth / videoHeight;
        float min = (float) width / height;
        
        if (max > min) {
            // keep scale by using width
            if (!heightSpecFixed)
                height = (int) (width / max);
        } else if (max < min) {
            // keep scale by using height
            if (!widthSpecFixed)
                width = (int) (height * max);
        }
        
        setMeasuredDimension(width, height);
        RvsLog.e(GLMediaView360.class,"onMeasure()" +
                "view size = (" + width + ", " + height + ")");
    }

    /**
     * On CREATED for the current stream, starts a worker thread that polls for the stream
     * description every 10 ms and passes it to the display handler. On CLOSED, reports
     * LIVE_STREAM_CLOSED. Events for other stream ids are ignored.
     */
    @Override
    public void onMediaStreamState(final long lStreamId, MediaStreamState state, RvsError error) {
        if (lStreamId == liveStreamId && state == MediaStreamState.CREATED) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder(String.valueOf(mCidLogStr));
                    sb.append("start to get media data desc...");
                    RvsLog.i(GLMediaView360.class, "onMediaStreamState()", sb.toString());
                    MediaDataDesc mediaDesc = null;
                    // Polling also stops once liveStreamId changes, so a closed or replaced stream
                    // does not keep the thread running.
                    while (mediaDesc == null && lStreamId == liveStreamId) {

                        if (media != null) {
                            mediaDesc = media.getStreamDesc(liveStreamId);
                        }

                        if (mediaDesc != null) {
                            StringBuilder sb_1 = new StringBuilder(String.valueOf(mCidLogStr));
                            sb_1.append("get media data desc.");
                            RvsLog.i(GLMediaView360.class, "onMediaStreamState()", sb_1.toString());
                            Message msg = Message.obtain();
                            msg.obj = mediaDesc;
                            msg.what = GET_MEDIA_DATA;
                            // Passes the description to mDisplayHandler, so the view and renderer
                            // are updated on that handler's thread.
                            mDisplayHandler.sendMessage(msg);
                            break;
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                StringBuilder sb_2 = new StringBuilder(String.valueOf(mCidLogStr));
                                sb_2.append(e.toString());
                                RvsLog.e(GLMediaView360.class, "onMediaStreamState()", sb_2.toString());
                                break;
                            }
                        }
                    }
                }
            }).start();
        } else if (lStreamId == liveStreamId && state == MediaStreamState.CLOSED) {
            linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
        }
    }

    /**
     * Called by the audio handler to get playback audio; fills pcm with decoded audio from the
     * live stream and returns what the media service reports.
     */
    @Override
    public int onPcmInput(short[] pcm, int pcmLength) {
        /* 传递给AudioIOHandler线程，供喇叭播放 */
        return media.getAudioDecodedData(liveStreamId, pcm);
    }

    /**
     * Sends microphone PCM to the outgoing stream, then, when a handler is set, posts a loudness
     * level in decibels as the message code.
     */
    @Override
    public void onPcmOutput(short[] rawPcm, int rawPcmLength) { // 传递给media线程，供发送和录制数据

        media.writeRevAudioStreamData(rawPcm, rawPcmLength);
        if (mHandler != null && rawPcmLength > 0) {
            // Sums the squared samples over the whole array.
            long v = 0;
            for (int i = 0; i < rawPcm.length; i++) {
                v += rawPcm[i] * rawPcm[i];
            }
            Log.w(TAG, "onPcmOutput v:" + v + "--size:" + rawPcmLength);
            // For example, 320 samples each of value 100 give a mean square of 10000, so the level
            // is 10*log10(10000) = 40.
            int soundPorgress = (int) (10 * Math.log10(v / (double) rawPcmLength));
            Log.w(TAG, "onPcmOutput soundPorgress:" + soundPorgress);
            // Silence makes log10(0) negative infinity, which casts to Integer.MIN_VALUE and is
            // skipped here.
            if (soundPorgress >= 0) {
                mHandler.sendEmptyMessage(soundPorgress);
            }
        }
    }

    /**
     * The reply bytes become a String in the platform default charset; with no callback set, the
     * data is dropped.
     */
    @Override
    public void onReceiveCustomData(long cid, byte[] data) {
        if (mCustomCommandResultCallback != null) {
            String result = new String(data);
            mCustomCommandResultCallback.onResult(result);
        }
        
    }


    @Override
    public void onCustomCommandListener(long handle, int respId, String customData) {
      //nothing
}

    /**
     * Fills the Y, U and V arrays for one frame and returns its timestamp. The renderer reads the
     * frame size from widthAndHeight.
     */
    @Override
    public int onRenderData(byte[] yContain, byte[] uContain, byte[] vContain, int[] widthAndHeight) {
        // Returns -999 while no stream is open.
        if (liveStreamId <= 0) {
            return -999;
        }
        if (mEnableHardwareDecoder) {
            // Reads one encoded frame into mFrameData, which is null until the display handler has
            // run.
            ReadVideoInfo videoInfo = media.getVideoData(liveStreamId, mFrameData);
            if (videoInfo.getDataLength() > 0) {
                int decodeLen = mHardwareDecoder.decodeH264Frame(mFrameData, (int) videoInfo.getDataLength(), videoInfo.getTimestamp(),
                        mYUVBuffer);
                if (decodeLen > 0) {
                    // For a 640x480 frame, decodeLen is 460800, so ySize is 307200 and each chroma
                    // plane is 76800.
                    int ySize = decodeLen * 2 / 3;
                    int uvSize = decodeLen / 6;
                    System.arraycopy(mYUVBuffer, 0, yContain, 0, ySize);
                    // In this layout U and V alternate after the Y plane, so U comes from even
                    // offsets and V from odd offsets.
                    if (mHardwareDecoder.getCurrentColorFormat() == 21) {// YUV420SP
                        for (int i = 0; i < uvSize; i++) {
                            uContain[i] = mYUVBuffer[ySize + (i * 2)];
                            vContain[i] = mYUVBuffer[ySize + (i * 2) + 1];
                        }
                    } else {// YUV420P
                        System.arraycopy(mYUVBuffer, ySize, uContain, 0, uvSize);
                        System.arraycopy(mYUVBuffer, ySize + uvSize, vContain, 0, uvSize);
                    }
                    widthAndHeight[0] = videoWidth;
                    widthAndHeight[1] = videoHeight;
                }
            }
            // Returns the frame timestamp, cast to int, even when no frame was decoded.
            return (int) videoInfo.getTimestamp();
        } else {
            int timestamp = media.getVideoDecodedData(liveStreamId, yContain, uContain, vContain, widthAndHeight);
            // Native decoding reports -999 as TRIAL_TIME_OUT, and that code is passed on to the
            // renderer too.
            if (-999 == timestamp) {
                linkFailed(LinkCameraError.TRIAL_TIME_OUT);
            }
            return timestamp;
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        detector.getCurrentSpan();
        return true;
    }

    /**
     * Records the span at the start of a scale gesture and marks scaling as active until
     * onScaleEnd.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        RvsLog.i(GLMediaView360.class, "onScaleBegin()");
        isScaling = true;
        oldSpan = detector.getCurrentSpan();
        return true;
    }
    
    private float oldSpan = 1f;
    private boolean isScaling = false;

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        RvsLog.i(GLMediaView360.class, "onScaleEnd()");
        isScaling = false;
    }

    /**
     * OpenGL不处理屏幕点击事件，直接原路返回
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mRenderPostionCallBack != null) {
            mRenderPostionCallBack.onTapup();
        }
        
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
        return true;
    }
    
    @Override
    public void onShowPress(MotionEvent e) {
        // Nothing
    }
    
    /**
     * Every touch goes to TouchHelper360, which reports through the advance gesture listener set
     * in init.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchHelper.handleTouchEvent(event, 0);
    }

    /**
     * 打开视频操作 <br>
     */
    public void openLiveVideo() {
        // Notifies the listener and clears the one-shot result flags before opening, so the
        // outcome of this attempt can be reported.
        startLink();
        openLiveStream();
    }

    
    /**
     * Blank commands throw NullPointerException. The given callback replaces the previous one and
     * receives the next custom data from the camera.
     */
    public boolean sendUserCommand(String str, CustomCommandResultCallback callback) {
        if (str == null)
            throw new NullPointerException("command can not be null!");
        else if ("".equals(str)) {
            throw new NullPointerException("command can not be \"\"!");
        }
        mCustomCommandResultCallback = callback;
        // Returns the send result; the camera's reply arrives later in onReceiveCustomData.
        return command.sendCustomData(cid, str.getBytes());
    }
    
    /**
     * 设置接收录音音量值的Handler
     * 
     * @param handler
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }
    
    /**
     * 设置云视频是否正确连接监听
     * 
     * @param listener <br>
     *            linkSucces() 连接成功 <br>
     *            LinkFailed(LinkCameraError alarm) 连接失败<br>
     *            startToLink() 开始连接
     */
    public void setOnLinkCameraStatusListener(LinkCameraStatusListener listener) {
        mLinkCameraStatusListener = listener;
    }
    
    /** 设置VR投影模式 */
    public void setProjectionMode(final VRProjectionMode mode){
        // Posted to the GL handler, like gestures, so the native engine receives the mode change
        // on that handler's thread; before init finishes, the call is ignored.
        if(mGLHandler != null){
            Runnable projectionMode = new Runnable() {
                @Override
                public void run() {
                  NativeVr360.getInstance().setProjectionMode(mode.intValue());
                }
            };
            mGLHandler.post(projectionMode);
        }
    }
    
    /**
     * 设置是否为高质量的视频,该函数应该在bindCid()函数之前调用，否则视频质量设置无效<br>
     * {@link #bindCid(long, int, StreamerInfo)}  and 
     * {@link #bindCid(long, int)}
     * 
     * @param high<br>
     *            True为高质量，False为低质量
     */
    public void setQualityHigh(boolean high) {
        // Read only when a StreamerInfo is bound, so calling it afterwards does not change the
        // open stream.
        mIsHighQuality = high;
    }

    /**
     * Forwards the render area from the package to the registered callback, if there is one.
     */
    void setRenderPostion(int viewLeft, int viewTop, int viewWidth, int viewHeight) {
        if (mRenderPostionCallBack != null) {
            mRenderPostionCallBack.setRenderPos(viewLeft, viewTop, viewWidth, viewHeight);
        }
    }
    
    public void setRenderPostionCallBack(RenderPostionCallBack callBack){
        mRenderPostionCallBack = callBack;
    }
    
    public void setSmoothMode(long smooth_mode_delayed_ms) {
        this.smooth_mode_delayed_ms = smooth_mode_delayed_ms;
    }


    /**
     * 设置SurfaceView的大小
     * @param width
     * @param height
     */
    public void setSufaceViewSize(int width, int height) {
        // Needs the view to already have layout params, which it gets from its parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        this.setLayoutParams(params);
    }

    /** 关闭喇叭 */
    public void soundOff() {
        audioHanlder.pauseAudioPlay();
        mIsPlayAudio = false;
    }

    /**
     * 打开喇叭
     */
    public void soundOn() {
        audioHanlder.resumeAudioPlay();
        mIsPlayAudio = true;
    }


    /**
     * Clears both one-shot flags only when a listener is set.
     */
    void startLink() {
        if (mLinkCameraStatusListener != null) {
            mLinkCameraStatusListener.startToLink();
            haveCallLinkSucces=false;
            haveCallLinkFailed=false;
        }
    }

    /**
     * 开始录制视频<br>
     * 
     * @param path
     */
    public boolean startRecordVideo(String path) {
        // An empty or null path throws NullPointerException.
        if (path == null) {
            throw new NullPointerException("path should not be null!");
        } else if ("".equals(path)) {
            throw new NullPointerException("invalid path!");
        }

        boolean result = false;
        File file = new File(path);
        // An existing file at the path is deleted before recording starts.
        if (file.exists()) {
            file.delete();
        }
        mRecordVideoPath = path;
        try {
            // An exception from the media service is logged and counts as not started.
            result = media.startLocalRecord(liveStreamId, path);
        } catch (Exception e) {
            e.printStackTrace();
        } 
        // The recording flag is set only when the recorder started.
        mIsRecordingVideo = result;
        // The I-frame request is sent on the current stream whether or not recording started.
        command.forceIFrame(cid, cameraIndex, streamId);
        return result;
    }

    /**
     * 开始发送声音
     */
    public void startSendRevAudio() {
        // Resumes microphone capture, then opens the outgoing audio stream whose handle
        // stopSendRevAudio later closes.
        audioHanlder.resumeAudioRecord();
        revStreamId = media.startRevAudioStream(cid);
        mIsRecordAudio = true;
    }

    /**
     * 停止录制视频
     * 
     * @return True 停止录制成功 False 停止录制失败<br>
     */
    public boolean stopRecordVideo() {
        // On success, the recorded file is scanned into the media store; the recording flag is
        // cleared either way.
        boolean result = media.stopLocalRecord(liveStreamId);
        if (result) {
            refreshContent(mRecordVideoPath);
        }
        mIsRecordingVideo = false;
        return result;
    }

    /**
     * 停止发送声音
     */
    public void stopSendRevAudio() {
        // Pauses capture first, then closes the outgoing stream if one is open.
        audioHanlder.pauseAudioRecord();
        if (revStreamId != 0) {
            media.stopRevAudioStream(revStreamId);
            revStreamId = 0;
        }
        mIsRecordAudio = false;
    }

    /**
     * Registers for stream state before any open here, so state changes of a stream opened in this
     * call reach onMediaStreamState.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        super.surfaceCreated(surfaceHolder);
        /** 添加media流状态回调函数 */
        media.addMediaStreamStateCallback(this);
        /**
         * 在创建surfaceView之前调用bindCid()，会在surfaceCreated()函数中自动打开视频<br>
         */
        if (autoOpenLiveVideo && 0L != cid) {
            // cid stays 0 until bindCid; if it was bound earlier, the stream opens here, otherwise
            // bindCid opens it once mSurfaceCreated is true.
            openLiveVideo();
        }
        // From now on, bindCid calls can open the stream directly.
        mSurfaceCreated = true;
    }
    

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // Stops state callbacks, and in auto-open mode closes audio and the stream, so the next
        // surfaceCreated opens again.
        super.surfaceDestroyed(arg0);
        /** 移除图像流状态回调函数 */
        media.removeMediaStreamStateCallback(this);
        /** 如果为自动打开视频的情况，在surface销毁时关闭视频 */
        if (autoOpenLiveVideo) {
            closeLiveVideo();
        }
        mSurfaceCreated = false;
    }

    /**
     * 切换前后摄像头
     * @param cb call back:SwitchFrontRearCameraResultCallback
     */
    public void switchFrontRearCamera(SwitchFrontRearCameraResultCallback cb) {
        mSwitchFrontRearCameraResultCallback = cb;
        // Unlike the other camera commands, this one sends only the cid, without a camera index.
        mSwitchFontRearCameraCommand = command.switchFrontRearCamemar(cid);
    }

    /**
     * 截图操作，生成照片由path参数决定
     * 
     * @return True为成功
     */
    public boolean takeCapture(String path) {
        // An invalid path throws NullPointerException, including a path that does not end in .jpg
        // in any letter case.
        if (path == null) {
            throw new NullPointerException("picturePath should not be null!");
        } else if ("".equals(path)) {
            throw new NullPointerException("invalid picturePath!");
        } else if (!path.toLowerCase().endsWith(".jpg")) {
            throw new NullPointerException("picturePath should end with .jpg !");
        }
        File imageFile = new File(path);
        FileOutputStream fos = null;
        boolean result = false;
        try {
            fos = new FileOutputStream(imageFile);
            // The renderer writes the current image into the stream. Only FileNotFoundException is
            // caught, and the result is true once the write returns. The stream is flushed and
            // closed in finally.
            glMediaViewRender.rawByteArray2RGBABitmap2(fos);
            refreshContent(path);
            result = true;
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
        return result;
    }
    
    /**
     * 切换是否显示相机闪光灯
     * @param cb
     */
    public void toggleCameraFlash(ToggleCameraFlashResultCallback cb) {
        mToggleCameraFlashResultCallback = cb;
        // Stores the handle so onCmdRequestStatus can route the reply to cb.
        mToggleCameraFlashCommand = command.switchTorch(cid, cameraIndex);
    }
    
    /**
     * Stores the binding and the log prefix, and opens the stream only when the surface exists and
     * auto-open is on; otherwise surfaceCreated or openLiveVideo opens it later.
     */
    private void bindCid(long cid, int cameraIndex, int streamId) {
        this.cid = cid;
        mCidLogStr = "[CID:" + cid + "]";
        this.cameraIndex = cameraIndex;
        this.streamId = streamId;
        if (mSurfaceCreated && autoOpenLiveVideo) {
            openLiveVideo();
        }
    }

    /** 图像流ID */
    protected int streamId;
    
    /** 采样位数，默认为16 */
    protected int bitsPerSample = 16;
    
    
    /** 音频采样率 */
    public int audioSampleRateInHz = 8000;


    public GLMediaView360(Context context) {
        super(context);
        init(context);
    }
    
    /**
     * Looks up the streamer info for the cid in the shared manager, then uses the overload that
     * reads camera and stream counts from it.
     */
    public void bindCid(long cid, int cameraIndex) {
        checkCid(cid, cameraIndex);
        StreamerInfo streamerInfo = streamerInfoMgr.getStreamerInfo(cid);
        RvsLog.i(GLMediaView360.class, "bindCid()", "get StreamerInfo");
        bindCid(cid, cameraIndex, streamerInfo);
    }
    
    /**
     * Accepts the color and has no effect.
     */
    public void setBackgroundColor(int red, int green, int blue, int alpha) {
    }
    

    
    
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view. It applies a stream description: size, fisheye geometry, buffers, renderer
     * setup and audio start.
     */
    private Handler mDisplayHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(GET_MEDIA_DATA == msg.what){
                MediaDataDesc desc = (MediaDataDesc) msg.obj;
                videoWidth = desc.getVideoWidth();
                videoHeight = desc.getVideoHeight();          
                picType = desc.getPicType();          
                radius = desc.getRadius();  
                center = desc.getCenter();
                // With no radius given, the circle is taken to span the full width.
                if(radius <= 0){
                    radius = (videoWidth / 2);
                }
                // Half the height divided by the radius gives the cosine of the fisheye angle. For
                // 1920x1080 with radius 960, the ratio is 0.5625 and the angle is about 55.8
                // degrees; a ratio of 1 or more gives 0.
                double tempRatio = (double)videoHeight / 2.0 / radius;
                // 弧度转换为角度
                float fisheyeDegree = (float) Math.acos(Math.min(1.0, tempRatio)) * 57.29578F;
                // Angles outside 0 to 90 degrees are replaced by 0 before they reach the renderer.
                if (fisheyeDegree < 0 || fisheyeDegree >= 90){
                    fisheyeDegree = 0;
                }
                glMediaViewRender.setFisheyeDegree(fisheyeDegree);
                
                RvsLog.i(GLMediaView360.class, "mDisplayHandler-->handleMessage()",
                        "video size = (" + videoWidth + ", " + videoHeight + ")");
                // Relayout is needed only when the real size differs from the default that
                // onMeasure used so far.
                if(videoWidth != DEFAULT_VIDEO_WIDTH || videoHeight != DEFAULT_VIDEO_HEIGHT){
                    requestLayout();
                }
                // Buffers for hardware decoding are sized from the new dimensions, replacing any
                // earlier arrays.
                mFrameData = new byte[videoWidth * videoHeight];
                mYUVBuffer = new byte[videoWidth * videoHeight * 3 / 2];
                glMediaViewRender.setStreamDecoder(videoWidth, videoHeight);

                // 设置接收音频流的格式：PCM16、采样率、声道配置和采样位数
                media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz,
                        channelConfig, bitsPerSample));
                
                // 将音频重采样到audioSampleRateInHz
                media.resampleAudio(liveStreamId, audioSampleRateInHz);
                // Audio starts with the current speaker and microphone flags; any failure is
                // reported as AUDIO_INIT_ERROR.
                try {
                    audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
                } catch (Exception e) {
                    linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
                }
            
            }
        }
    };


}
