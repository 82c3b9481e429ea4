/*
 * An abstract OpenGL view that plays a camera stream through the shared Media object, draws
 * decoded YUV frames and carries PCM audio both ways through AudioIOHandler. openVideoFile
 * validates and stores the stream parameters. playVideo runs either directly or from
 * surfaceCreated when auto-play is on; it notifies the listener and calls openLiveStream, which
 * asks the subclass for a stream id and retries every 5 s on the main looper. When Media reports
 * CREATED for that id, a worker thread polls for the stream description and posts it to
 * mDisplayHandler, which resizes the view, configures the renderer and audio, and starts audio.
 * From then on the renderer pulls frames through onRenderData and the audio handler calls
 * onPcmInput and onPcmOutput, until stopPlayVideo tears everything down.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Toast;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;
import com.taltavik.rvs.viewer.exception.IllegalParamException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays three roles: stream-state callback for Media, frame source for GLMediaViewRender, and PCM
 * source and sink for AudioIOHandler; subclasses only supply getLiveStream.
 */
public abstract class BaseGLVideoView extends AbstractMediaView implements MediaStreamStateCallback,
        GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {
    /**
     * One-shot guards so linkSucces and linkFailed reach the listener at most once per link
     * attempt; startLink clears them.
     */
    private boolean haveCallLinkSucces = false;
    private boolean haveCallLinkFailed = false;
    /**
     * Per attempt, startToLink comes first, then at most one linkSucces and at most one
     * linkFailed.
     */
    public static interface LinkMediaStatusListener {
        public void linkSucces();

        public void linkFailed(LinkCameraError error);

        public void startToLink();
    }

    /**
     * When null, link events are dropped and the one-shot flags are not reset.
     */
    private LinkMediaStatusListener mLinkCameraStatusListener;

    /**
     * 0:success
     */
    public static final int SUCCESS = 0;
    /**
     * 30001: failed
     */
    public static final int FAILED = 30001;
    /**
     * 30002: wrong parameter
     */
    public static final int WRONG_PARAMETER = 30002;
    /**
     * 30003: unknown error
     */
    public static final int UNKNOWN_ERROR = 30003;
    /**
     * 30004: not support
     */
    public static final int NOT_SUPPORT = 30004;
    /**
     * 30005: no files
     */
    public static final int NO_FILES = 30005;

    /**
     * Must be greater than 0; checkCid rejects anything else before it is stored.
     */
    protected long cid;

    protected String time;

    protected Media media;
    protected Command command;

    protected GLMediaViewRender glMediaViewRender;

    /**
     * 0 means no stream is open. Set by openLiveStream and used by every media call and by the
     * state filter in onMediaStreamState.
     */
    protected long liveStreamId;
    /**
     * When nonzero, stopPlayVideo stops this reverse audio stream and resets it to 0.
     */
    private long revStreamId;
    /**
     * Volatile because the poller is created in onMediaStreamState but interrupted from
     * stopPlayVideo or the CLOSED branch; null when no poll is running.
     */
    private volatile Thread mStreamDescThread;

    /**
     * Together with bitsPerSample and audioSampleRateInHz, this describes the reverse audio stream
     * as mono, 16-bit, 8000 Hz; the rate is also the resample target for received audio.
     */
    protected int channelConfig = 1;// 音频一个声道
    protected int bitsPerSample = 16;
    public int audioSampleRateInHz = 8000;
    protected int cameraId;
    /**
     * Stay 640x480 until the first stream description arrives; onMeasure uses them for the aspect
     * ratio and the hardware path reports them as the frame size.
     */
    protected int videoWidth = DEFAULT_VIDEO_WIDTH;
    protected int videoHeight = DEFAULT_VIDEO_HEIGHT;
    // 同时将视频窗口大小初始化为640*480
    public static final int DEFAULT_VIDEO_WIDTH = 640;
    public static final int DEFAULT_VIDEO_HEIGHT = 480;
    // 连接摄像头尝试次数
    private int mLinkCount = 0;
    /**
     * Log prefix; before openVideoFile it is null, and String.valueOf turns it into "null" in log
     * lines.
     */
    private String mCidLogStr;

    /**
     * constructor
     *
     * @param context
     *            context
     * @param attrs
     *            attrs
     */
    public BaseGLVideoView(Context context, AttributeSet attrs) {
        // Both constructors call init after super, because the GL client version must be set
        // before setRenderer.
        super(context, attrs);
        init(context);
    }

    /**
     * constructor
     *
     * @param context
     *            context
     */
    public BaseGLVideoView(Context context) {
        super(context);
        init(context);
    }

    /**
     * @return true 使用
     */
    private boolean enableHardwareDecoder() {
        // Picks hardware decoding only on API level 16 or higher, stores the choice in
        // mEnableHardwareDecoder and also returns it.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            mEnableHardwareDecoder = true;
        } else {
            mEnableHardwareDecoder = false;
        }
        return mEnableHardwareDecoder;
    }

    /**
     * init
     *
     * @param context
     *            context
     */
    private void init(Context context) {
        RvsLog.i(BaseGLVideoView.class, "init()", "init start");
        // Requests an OpenGL ES 2.0 context; GLSurfaceView accepts this only before setRenderer.
        setEGLContextClientVersion(2);

        // Media and Command come from the Viewer singleton, so every view shares them.
        media = Viewer.getViewer().getMedia();
        command = Viewer.getViewer().getCommand();
        mHardwareDecoder = new HardwareDecoder();
        RvsLog.i(BaseGLVideoView.class, "init()", "init media command");

        // Field initializers run before the constructor body, so mDisplayHandler already exists
        // here. The renderer starts with stream id 0 and gets the real id from openLiveStream.
        glMediaViewRender = new GLMediaViewRender(context, 0L, media, mDisplayHandler);
        glMediaViewRender.setGLMediaView(this);
        glMediaViewRender.setYuvDataRender(this);
        setRenderer(glMediaViewRender);
        RvsLog.i(BaseGLVideoView.class, "init()", "init GLMediaViewRender");

        // The audio handler is a shared instance; this view registers as its PCM callback with
        // input and output buffer sizes 2048 and 320.
        audioHanlder = AudioIOHandler.getInstance(context);
        audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
        RvsLog.i(BaseGLVideoView.class, "init()", "init AudioIOHandler");
        RvsLog.i(BaseGLVideoView.class, "init()", "init end");
    }

    /**
     * 检测cid是否可以进行拍摄或者回放
     *
     * @throws IllegalCidException
     *             IllegalCidException
     * @throws IllegalCameraIndexException
     *             IllegalCameraIndexException
     */
    private void checkCid(long cid, String time) throws IllegalCidException, IllegalCameraIndexException {

        // Checks for the live/time overload: cid must be positive and time non-null and non-empty.
        // Only the exact empty string counts as blank, so " " passes, and both failures are
        // NullPointerException.
        if (cid <= 0) {
            throw new IllegalCidException("please check your cid, it must be numbers and > 0!");
        }
        if (time == null) {
            throw new NullPointerException("time should not be null!");
        }
        if ("".equals(time)) {
            throw new NullPointerException("time should not be blank!");
        }
    }

    /**
     * 检测cid是否可以进行拍摄或者回放
     *
     * @throws IllegalCidException
     *             IllegalCidException
     * @throws IllegalCameraIndexException
     *             IllegalCameraIndexException
     */
    private void checkCid(long cid, String eid, int time) throws IllegalCidException, IllegalCameraIndexException {

        // Checks for the recorded-file overload: eid must be non-empty and the duration positive,
        // so a duration of 0 throws IllegalCidException.
        if (cid <= 0) {
            throw new IllegalCidException("please check your cid, it must be numbers and > 0!");
        }
        if (eid == null) {
            throw new NullPointerException("eid should not be null!");
        }
        if ("".equals(eid)) {
            throw new NullPointerException("eid should not be blank!");
        }
        if (time <= 0) {
            throw new IllegalCidException("video time range need > 0");
        }
    }

    /**
     * open video file
     *
     * @param cid
     *            cid
     * @param cameraId
     *            cameraId
     * @param time
     *            time
     */
    protected void openVideoFile(long cid, int cameraId, String time) {
        // Validation runs before any field is written, so a rejected call leaves the previous
        // stream parameters in place.
        checkCid(cid, time);
        RvsLog.i(BaseGLVideoView.class, "openVideoFile()", "start to openVideoFile");

        this.cid = cid;
        this.time = time;
        this.cameraId = cameraId;
        this.mCidLogStr = "[CID:" + cid + "]";
        // If the surface already exists, playback starts now; otherwise surfaceCreated starts it
        // once the surface is ready.
        if (mSurfaceCreated && autoPlayVideo) {
            playVideo();
        }
    }

    /**
     * Parameters for recorded playback; videoDuration is also the upper bound checked by seek.
     */
    protected String eid;
    protected int videoDuration;
    protected String day;
    protected RvsRecordType rvsRecordType;
    protected int fileVersion;

    /**
     * open video file
     *
     * @param cid
     *            cid
     * @param eid
     *            eid
     * @param videoDuration
     *            videoDuration
     * @param day
     *            day
     * @param rvsRecordType
     *            rvsRecordType
     * @param fileVersion
     *            fileVersion
     */
    protected void openVideoFile(long cid, String eid, int videoDuration, String day, RvsRecordType rvsRecordType,
            int fileVersion) {
        // Same flow as the other overload: validate first, then store, then start only if the
        // surface exists and auto-play is on.
        checkCid(cid, eid, videoDuration);
        RvsLog.i(BaseGLVideoView.class, "openVideoFile()", "start to openVideoFile");

        this.cid = cid;
        this.eid = eid;
        this.videoDuration = videoDuration;
        this.day = day;
        this.rvsRecordType = rvsRecordType;
        this.fileVersion = fileVersion;

        this.mCidLogStr = "[CID:" + cid + "]";
        if (mSurfaceCreated && autoPlayVideo) {
            playVideo();
        }
    }

    @Override
    void startLink() {
        // Clears the one-shot flags only when a listener is set, so a new attempt can report
        // success or failure again.
        if (null != mLinkCameraStatusListener) {
            mLinkCameraStatusListener.startToLink();
            haveCallLinkSucces = false;
            haveCallLinkFailed = false;
        }
    }

    @Override
    void linkSucces() {
        if (null != mLinkCameraStatusListener && !haveCallLinkSucces) {
            mLinkCameraStatusListener.linkSucces();
            haveCallLinkSucces = true;
        }
    }

    @Override
    void linkFailed(LinkCameraError error) {
        // For example, if retries run out and Media later reports CLOSED, only the first failure
        // reaches the listener until the next startLink.
        if (null != mLinkCameraStatusListener && !haveCallLinkFailed) {
            mLinkCameraStatusListener.linkFailed(error);
            haveCallLinkFailed = true;
        }
    }

    @Override
    void setRenderPostion(int left, int top, int right, int bottom) {

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * EXACTLY and AT_MOST both give the spec size as the bound; UNSPECIFIED falls back to the
     * video dimension.
     */
    private int measureMaxDimension(int viewDimension, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        return mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST ? size : viewDimension;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shrinks one side to keep the video's aspect ratio unless the parent fixes that side
        // exactly. Example: video 640x480 (ratio 1.333), width AT_MOST 1000, height EXACTLY 600
        // gives a view ratio of 1.667; the video is narrower, so width becomes 600 * 1.333 = 800,
        // for 800x600.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mVideoWidth = videoWidth;
        int mVideoHeight = videoHeight;
        int viewWidth = measureMaxDimension(mVideoWidth, widthMeasureSpec);
        int viewHeight = measureMaxDimension(mVideoHeight, heightMeasureSpec);
        final boolean matchParentWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        final boolean matchParentHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;

        // Now we need to fit the aspect ratio of the video to fit on the screen
        float viewRatio = (float) viewWidth / (float) viewHeight;
        float videoRatio = (float) mVideoWidth / (float) mVideoHeight;

        if (videoRatio > viewRatio) {
            if (!matchParentHeight) {
                viewHeight = (int) ((float) viewWidth / videoRatio);
            }
        } else if (videoRatio < viewRatio) {
            if (!matchParentWidth) {
                viewWidth = (int) ((float) viewHeight * videoRatio);
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
        RvsLog.e(BaseGLVideoView.class, "onMeasure()view size = (" + viewWidth + ", " + viewHeight + ")");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Registers for stream states before playVideo, so the CREATED event for the stream it
        // opens reaches onMediaStreamState.
        super.surfaceCreated(holder);
        media.addMediaStreamStateCallback(this);
        if (autoPlayVideo) {
            playVideo();
        }

        // openVideoFile reads this flag to decide whether it can start playback itself.
        mSurfaceCreated = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Playback is stopped here only when auto-play is on; with auto-play off the caller must
        // call stopPlayVideo.
        super.surfaceDestroyed(holder);
        media.removeMediaStreamStateCallback(this);
        if (autoPlayVideo) {
            stopPlayVideo();
        }
        mSurfaceCreated = false;
    }

    /**
     * set video position listener
     *
     * @param videoPositionListener
     *            videoPositionListener
     */
    public void setVideoPositionListener(VideoPositionListener videoPositionListener) {
        this.videoPositionListener = videoPositionListener;
    }

    /**
     * auto Play Video, default is true, if you set it as true, you must invoke
     * method openVideoFile()
     *
     * @param autoPlayVideo
     *            autoPlayVideo
     */
    public void autoPlayVideo(boolean autoPlayVideo) {
        // With false, neither surface creation nor openVideoFile starts playback; playVideo must
        // be called directly.
        this.autoPlayVideo = autoPlayVideo;
    }

    /**
     * play video
     */
    public void playVideo() {
        RvsLog.i(BaseGLVideoView.class, "playVideo()", "start to play video");
        // startLink runs first so the listener sees startToLink before any failure that
        // openLiveStream may report.
        startLink();
        openLiveStream();

    }

    /**
     * stop play video
     */
    public void stopPlayVideo() {
        RvsLog.i(BaseGLVideoView.class, "stopPlayVideo()", "start to stop Play Video");
        // Teardown order: reverse audio, local audio, the description poller (so no stale
        // description is posted), the media stream, the hardware decoder and finally any pending
        // retry.
        if (revStreamId != 0) {
            media.stopRevAudioStream(revStreamId);
            revStreamId = 0L;
        }
        audioHanlder.releaseAudio();

        Thread descThread = mStreamDescThread;
        if (descThread != null) {
            descThread.interrupt();
            mStreamDescThread = null;
        }
        // 关闭媒体流
        if (liveStreamId > 0) {
            media.closeStream(liveStreamId);
        }

        if (mEnableHardwareDecoder) {
            mHardwareDecoder.stop();
        }
        mLinkCount = 0;
        // Cancels a queued retry so a stopped view does not reopen the stream 5 s later.
        mHandlerGL.removeMessages(0);
    }

    /**
     * 打开媒体流
     */
    private void openLiveStream() {
        // Retry example: if getLiveStream keeps returning 0, calls with mLinkCount from 0 to 9
        // each schedule a retry; the 11th call, with the count at 10, reports
        // OPEN_LIVE_STREAM_FAIL, about 50 s after the first.
        liveStreamId = getLiveStream();
        StringBuilder builder = new StringBuilder(String.valueOf(mCidLogStr)).append("get liveStreamId = ")
                .append(liveStreamId);
        RvsLog.i(BaseGLVideoView.class, "openLiveStream()", builder.toString());
        // 尝试10次链接摄像头
        if (0 == liveStreamId && mLinkCount < 10) {
            mHandlerGL.sendEmptyMessageDelayed(0, 5000);
            return;
        }
        if (0 == liveStreamId) {
            linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
        }
        // Reached on success or on the final failure; in the failure case the renderer receives 0.
        mLinkCount = 0;
        glMediaViewRender.setLiveStreamId(liveStreamId);
    }

    /**
     * Subclasses return the opened stream id, with 0 meaning the stream could not be opened yet.
     */
    protected abstract long getLiveStream();

    /**
     * Bound to the main looper, so every retry and every later call to getLiveStream runs on the
     * UI thread; message 0 is the retry.
     */
    private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mLinkCount++;
                openLiveStream();
            }
        };
    };

    public void setOnLinkCameraStatusListener(LinkMediaStatusListener listener) {
        mLinkCameraStatusListener = listener;
    }

    public void setVideoRenderType(VideoRenderType type) {
        glMediaViewRender.setVideoRenderType(type);
    }

    /**
     * take capture
     *
     * @param picturePath
     *            picturePath
     * @return true or false
     */
    public boolean takeCapture(String picturePath) {

        // Rejects null, empty and non-".jpg" paths, all with NullPointerException; the extension
        // check ignores case, so "a.JPG" is accepted.
        if (picturePath == null) {
            throw new NullPointerException("picturePath should not be null!");
        }
        if ("".equals(picturePath)) {
            throw new NullPointerException("invalid picturePath!");
        }
        if (!picturePath.toLowerCase().endsWith(".jpg")) {
            throw new NullPointerException("picturePath should end with .jpg !");
        }
        File file = new File(picturePath);
        FileOutputStream fos = null;
        try {
            // The renderer writes the current frame into the stream. false is returned only when
            // the file cannot be opened; the finally block flushes and closes in every case.
            fos = new FileOutputStream(file);
            glMediaViewRender.rawByteArray2RGBABitmap2(fos);
            refreshContent(picturePath);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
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
    }

    private void refreshContent(String imgPath) {
        Uri localUri = Uri.parse("file://" + imgPath);
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
        getContext().sendBroadcast(localIntent);
    }

    /**
     * pause video
     */
    public void pauseVideo() {
        // Does nothing until a stream id exists; resumeVideo uses the same guard.
        if (liveStreamId > 0) {
            media.pauseStream(liveStreamId);
        }
    }

    /**
     * resume video
     */
    public void resumeVideo() {
        if (liveStreamId > 0) {
            media.resumeStream(liveStreamId);
        }
    }

    public void seek(int progress) {

        // Accepts the closed range [0, videoDuration]. videoDuration is set only by the
        // recorded-file overload, so after the live overload it is 0 and only 0 passes.
        if (progress < 0 || progress > videoDuration)
            throw new IllegalParamException("progress is " + progress + ", not in [0, videoDuration]");

        if (liveStreamId > 0) {
            media.seekStream(liveStreamId, progress);
        } else {
            StringBuilder builder = new StringBuilder(String.valueOf(mCidLogStr)).append("no valid liveStreamId");
            RvsLog.i(BaseGLVideoView.class, "seek()", builder.toString());
        }
    }

    public void soundOff() {
        // The flag is also passed to startAudio when the description arrives, so muting before
        // then starts audio muted.
        audioHanlder.pauseAudioPlay();
        mIsPlayAudio = false;
    }

    public void soundOn() {
        audioHanlder.resumeAudioPlay();
        mIsPlayAudio = true;
    }

    public boolean isSoundOn() {
        return mIsPlayAudio;
    }

    /**
     * set background color, color(red,green,blue,alpha)
     *
     * @param red
     *            red
     * @param green
     *            green
     * @param blue
     *            blue
     * @param alpha
     *            alpha
     */
    public void setBackgroundColor(int red, int green, int blue, int alpha) {
        // Converts 0–255 components to the 0.0–1.0 range GL expects; for example, 128 becomes
        // about 0.502.
        glMediaViewRender.setBackgroundColor(red / 255f, green / 255f, blue / 255f, alpha / 255f);
    }

    public void setSufaceViewSize(int width, int height) {
        // Requires layout params to exist, for example after the view is added to a parent, since
        // they are changed in place and then re-applied.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    private VideoPositionListener videoPositionListener;

    /**
     * Last reported position; the posted runnable reads it when it runs, so a listener may receive
     * a newer value than the one that triggered the post.
     */
    private int curTime;

    private boolean mSurfaceCreated;

    private boolean mEnableHardwareDecoder;

    private HardwareDecoder mHardwareDecoder;

    /**
     * Output buffer of the hardware decoder: Y plane followed by chroma data, split in
     * onRenderData.
     */
    private byte[] mYUVBuffer;

    /**
     * Receives the compressed frame from getVideoData before it is passed to the hardware decoder.
     */
    private byte[] mFrameData;

    /**
     * Bound to the looper of the thread that creates the view, so position callbacks run there
     * instead of on the GL thread.
     */
    private Handler handler = new Handler();

    private boolean autoPlayVideo = true;

    /**
     * Receives GET_MEDIA_DATA from the description poller and does the one-time per-stream setup
     * on the view's thread.
     */
    private Handler mDisplayHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (GET_MEDIA_DATA == msg.what) {
                RvsLog.e(BaseGLVideoView.class, "mDisplayHandler.handleMessage()", "get MediaDataDesc");
                MediaDataDesc info = (MediaDataDesc) msg.obj;

                // Relayout happens only when the size changes, so onMeasure can recompute the
                // aspect ratio.
                if (videoWidth != info.getVideoWidth() || videoHeight != info.getVideoHeight()) {
                    videoWidth = info.getVideoWidth();
                    videoHeight = info.getVideoHeight();
                    requestLayout();
                }
                // The renderer is sized first; then the reverse audio format is set and received
                // audio is resampled to the same rate before audio starts.
                glMediaViewRender.setStreamDecoder(info.getVideoWidth(), info.getVideoHeight());
                RvsLog.e(BaseGLVideoView.class, "mDisplayHandler.handleMessage()", "start to render...");
                media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz, channelConfig,
                        bitsPerSample));
                media.resampleAudio(liveStreamId, audioSampleRateInHz);

                // An audio start failure shows a toast and reports AUDIO_INIT_ERROR; video
                // rendering is not stopped.
                try {
                    audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
                }
            }
        }
    };

    private boolean mIsPlayAudio = true;

    /**
     * Starts false and is passed as the record flag to startAudio.
     */
    private boolean mIsRecordAudio;

    private AudioIOHandler audioHanlder;

    private static final int GET_MEDIA_DATA = 8003;

    private static final int PCM_INPUT_SIZE = 2048;

    private static final int PCM_OUTPUT_SIZE = 320;

    @Override
    public void onMediaStreamState(final long streamId, final MediaStreamState streamState, RvsError error) {
        String stateName = String.valueOf(streamState);
        RvsLog.i(BaseGLVideoView.class, "onMediaStreamState()", "streamId = " + streamId + ", streamState = " + stateName);

        // Only events for the current liveStreamId act; events for other streams are just logged.
        if (streamId == liveStreamId && streamState == MediaStreamState.CREATED) {
            // Polls off the UI thread every 10 ms until the stream description exists. A
            // non-null description or an interruption ends the loop.
            final Thread descThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaDataDesc info = null;
                    StringBuilder builder = new StringBuilder(String.valueOf(mCidLogStr))
                            .append("start to get media data desc...");
                    RvsLog.i(BaseGLVideoView.class, "onMediaStreamState()", builder.toString());
                    while (true) {
                        if (null == info) {
                            if (null != media) {
                                // Queries again on each pass until a description appears; a null
                                // media skips the query and keeps polling.
                                info = media.getStreamDesc(liveStreamId);
                            }
                        }
                        if (null != info) {
                            builder = new StringBuilder(String.valueOf(mCidLogStr)).append("get media data desc.");
                            RvsLog.i(BaseGLVideoView.class, "onMediaStreamState()", builder.toString());
                            Message mes = Message.obtain();
                            mes.obj = info;
                            mes.what = GET_MEDIA_DATA;
                            // Hands the description to mDisplayHandler and ends the thread, so
                            // each CREATED event posts at most one description.
                            mDisplayHandler.sendMessage(mes);
                            break;
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            builder = new StringBuilder(String.valueOf(mCidLogStr)).append(e.toString());
                            RvsLog.e(BaseGLVideoView.class, "onMediaStreamState()", builder.toString());
                            break;
                        }
                    }
                }
            });
            // Stored before start so stopPlayVideo or a CLOSED event can interrupt it.
            mStreamDescThread = descThread;
            descThread.start();

        } else if (streamId == liveStreamId && streamState == MediaStreamState.CLOSED) {
            // A closed stream stops any pending poll and reports LIVE_STREAM_CLOSED, subject to
            // the one-shot guard.
            Thread descThread = mStreamDescThread;
            if (descThread != null) {
                descThread.interrupt();
                mStreamDescThread = null;
            }
            linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
        }
    }

    public interface VideoPositionListener {
        public void onVideoPositionChange(int positionSec);
    }

    @Override
    public int onPcmInput(short[] pcmInputBuffer, int pcmSize) {
         // Fills the buffer with decoded audio from the live stream and returns the result of
         // getAudioDecodedData to the audio handler.
         return media.getAudioDecodedData(liveStreamId, pcmInputBuffer);
    }

    @Override
    public void onPcmOutput(short[] pcmInputBuffer, int readSize) {
        // Forwards captured samples to the reverse audio stream whose format mDisplayHandler
        // configured.
        media.writeRevAudioStreamData(pcmInputBuffer, readSize);

    }

    @Override
    public int onRenderData(byte[] y, byte[] u, byte[] v, int[] width) {
        int videoPosition = 0;
        if (mEnableHardwareDecoder) {
            ReadVideoInfo videoInfo = media.getVideoData(liveStreamId, mFrameData);
            int frameLength = 0;
            if (videoInfo.getDataLength() > 0) {
                frameLength = mHardwareDecoder.decodeH264Frame(mFrameData, (int) videoInfo.getDataLength(),
                        videoInfo.getTimestamp(), mYUVBuffer);
                if (frameLength > 0) {
                    // YUV 4:2:0 layout: Y takes 2/3 of the frame and each chroma plane 1/6. For
                    // 640x480 the frame is 460800 bytes, so Y is 307200 and U and V are 76800
                    // each.
                    int yLength = frameLength * 2 / 3;
                    int uvLength = frameLength / 6;
                    System.arraycopy(mYUVBuffer, 0, y, 0, yLength);
                    // 21: YUV420 semi-planar, U and V are interleaved
                    if (mHardwareDecoder.getCurrentColorFormat() == 21) {
                        // Splits interleaved chroma: even offsets after Y go to u, odd offsets go
                        // to v.
                        for (int i = 0; i < uvLength; i++) {
                            u[i] = mYUVBuffer[i * 2 + yLength];
                            v[i] = mYUVBuffer[i * 2 + yLength + 1];
                        }
                    } else {
                        // Planar layout: the U block follows Y, and the V block follows U.
                        System.arraycopy(mYUVBuffer, yLength, u, 0, uvLength);
                        System.arraycopy(mYUVBuffer, yLength + uvLength, v, 0, uvLength);
                    }

                    width[0] = videoWidth;
                    width[1] = videoHeight;
                }
            }
            // The position comes from the frame timestamp and is reported even when no frame data
            // was read.
            videoPosition = (int) videoInfo.getTimestamp();
            setVideoPosition(videoPosition);
        } else {
            // Software path: Media decodes directly into the arrays and returns the position
            // itself.
            videoPosition = media.getVideoDecodedData(liveStreamId, y, u, v, width);
            setVideoPosition(videoPosition);
        }

        return videoPosition;
    }

    private void setVideoPosition(int positionMilliSec) {

        // Negative positions are dropped without notifying the listener.
        if (positionMilliSec < 0) {
            return;
        }

        curTime = positionMilliSec;

        if (videoPositionListener != null) {
            // Posted so the listener runs on the view's thread instead of the GL render thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoPositionListener.onVideoPositionChange(curTime);
                }
            });
        }
    }

    private void startHardwareDecoder() {
        try {
            // Hardware decoding stays enabled only if start succeeds and reports a color format
            // other than -1; an IOException also disables it.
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
}
