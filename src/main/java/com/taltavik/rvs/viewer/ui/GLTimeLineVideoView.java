/*
 * Plays one recorded video from a camera in an OpenGL view, with sound in both directions and a
 * way to move along a time line. A subclass supplies the stream id through getLiveStream, and
 * openLiveStream retries on the main looper until that id is non-zero. When the media layer
 * reports that stream as CREATED, a worker thread polls for the stream description and hands it to
 * mDisplayHandler. That handler resizes the view, sets up the renderer's decoder and starts audio.
 * After that, the renderer pulls frames through onRenderData and the audio handler pulls and
 * pushes PCM through onPcmInput and onPcmOutput, all keyed by liveStreamId.
 */
package com.taltavik.rvs.viewer.ui;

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

public abstract class GLTimeLineVideoView extends AbstractMediaView implements MediaStreamStateCallback, GLMediaViewRender.RenderYUVFrame,AudioIOHandler.AuidoCallback {

    private static final int GET_MEDIA_DATA = 8003;
    public static final int DEFAULT_VIDEO_WIDTH = 640;
    public static final int DEFAULT_VIDEO_HEIGHT = 480;
    public static final int FAILED = 30001;
    public static final int WRONG_PARAMETER = 30002;
    public static final int UNKNOWN_ERROR = 30003;
    public static final int NOT_SUPPORT = 30004;
    public static final int NO_FILES = 30005;
    public static final int SUCCESS = 0;
    protected int cameraid;                   //摄像机索引
    protected long cid;                       //摄像机ID
    protected String time;                    //被搜索时间
    protected int section;
    protected int videoDuration;              //播放时长
    protected Media media;
    protected volatile long liveStreamId;     //从服务器获得的 对媒体流操作的ID
    private volatile long mClosedStreamId;
    protected int channelConfig = 1;  // 声道配置
    protected int bitsPerSample = 16; // 取样精度
    public int audioSampleRateInHz = 8000; // 设置音频的采样率
    protected RvsRecordType rvsRecordType;         //文件类型
    protected int fileVersion;                  //版本号
    /**
     * Starts at 640x480 and is replaced by the stream's real size once the description arrives;
     * onMeasure uses it for the aspect ratio.
     */
    protected int videoWidth = DEFAULT_VIDEO_WIDTH;
    protected int videoHeight = DEFAULT_VIDEO_HEIGHT;
    protected String day;                       //日期
    protected Command command;
    protected GLMediaViewRender glMediaViewRender;
    private int mLinkCount = 0;
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that builds
     * the view; position updates are posted through it.
     */
    private Handler handler = new Handler();
    private boolean autoPlayVideo = true;
    
    /**
     * Drives the retry loop of openLiveStream on the main looper; message 0 means one more
     * attempt, and stopPlayVideo removes pending ones.
     */
    private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The counter is raised before the attempt, so openLiveStream sees 1 to 10 on
                // retries.
                mLinkCount++;
                openLiveStream();
            }
        }
    };
    /** 收到媒体流描述后开始渲染和播放音频 */
    private Handler mDisplayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_MEDIA_DATA: {
                RvsLog.e(GLTimeLineVideoView.class,"mDisplayHandler.handleMessage()", "get MediaDataDesc");
                MediaDataDesc mediaDataDesc = (MediaDataDesc) msg.obj;
                // A size change calls requestLayout, so onMeasure runs again with the new aspect
                // ratio; the same size skips the relayout.
                if (videoWidth != mediaDataDesc.getVideoWidth()|| videoHeight != mediaDataDesc.getVideoHeight()) {
                    videoWidth = mediaDataDesc.getVideoWidth();
                    videoHeight = mediaDataDesc.getVideoHeight();
                    requestLayout();
                }
                
                glMediaViewRender.setStreamDecoder(mediaDataDesc.getVideoWidth(), mediaDataDesc.getVideoHeight());
                
                // 开启播放音频
                RvsLog.e(GLTimeLineVideoView.class, "mDisplayHandler.handleMessage()", "start to render...");
                // Describes the PCM format that captured audio is sent in: PCM16 at
                // audioSampleRateInHz with the channel and bit settings held in the fields above;
                // the played stream is resampled to the same rate.
                MediaDataDesc mediaDataDescVideo =new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz,channelConfig, bitsPerSample);
                media.setRevAudioStreamProperty(mediaDataDescVideo);
                media.resampleAudio(liveStreamId, audioSampleRateInHz);
                try {
                    audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
                }
                break;
            }
            }
        }
    };

    private byte[] mFrameData;
    private byte[] mYUVBuffer;
    private boolean mEnableHardwareDecoder;
    private HardwareDecoder mHardwareDecoder;
    private static final int PCM_INPUT_SIZE = 2048;
    private static final int PCM_OUTPUT_SIZE = 320;
    private AudioIOHandler audioHanlder;
    private boolean mIsPlayAudio = true;
    private boolean mIsRecordAudio;// 是否录音
    private LinkMediaStatusListener mLinkCameraStatusListener;
    private VideoPositionListener videoPositionListener;
    
    private String mCidLogStr;

    /**
     * These two flags make linkSucces and linkFailed reach the listener at most once each until
     * startLink clears them.
     */
    private boolean haveCallLinkSucces = false;
    private boolean haveCallLinkFailed = false;
    private int curTime;
    private boolean mSurfaceCreated;
    private long revStreamId;


    
    
    public GLTimeLineVideoView(Context context) {
        super(context);
        init(context);
    }

    public GLTimeLineVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    void linkSucces() {
        if (mLinkCameraStatusListener != null && !haveCallLinkSucces) {
            mLinkCameraStatusListener.linkSucces();
            haveCallLinkSucces = true;
        }
    }

    @Override
    void linkFailed(LinkCameraError error) {
        if (mLinkCameraStatusListener != null && !haveCallLinkFailed) {
            mLinkCameraStatusListener.linkFailed(error);
            haveCallLinkFailed = true;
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
     * Rejects a cid of zero or less, a null or empty time and a duration of zero or less; the
     * camera index and other arguments are not checked.
     */
    private void checkCid(long cid2, String time2, int videoDuration2) throws IllegalCidException, IllegalCameraIndexException {
        if (cid2 <= 0){
            throw new IllegalCidException("please check your cid, it must be numbers and > 0!");
        }
        
        if (time2 == null){
            throw new NullPointerException("time should not be null!");
        }
        
        if ("".equals(time2)){
            throw new NullPointerException("time should not be blank!");
        }
        
        if (videoDuration2 <= 0){
            throw new IllegalCidException("video time range need > 0");
        }
    }

    private boolean enableHardwareDecoder() {
        // sdk>=16，使用硬解码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mEnableHardwareDecoder = true;
        } else {
            mEnableHardwareDecoder = false;
        }
        return mEnableHardwareDecoder;
    }

    private void init(Context context) {
        RvsLog.i(GLTimeLineVideoView.class, "init()", "init start");

        // Asks for an OpenGL ES 2.0 context, which has to happen before setRenderer below.
        setEGLContextClientVersion(2);

        this.media = Viewer.getViewer().getMedia();
        this.command = Viewer.getViewer().getCommand();
        mHardwareDecoder = new HardwareDecoder();

        RvsLog.i(GLTimeLineVideoView.class, "init()", "init media command");

        // GL渲染
        glMediaViewRender = new GLMediaViewRender(context, 0, media, mDisplayHandler);
        glMediaViewRender.setGLMediaView(this);
        glMediaViewRender.setYuvDataRender(this);

        setRenderer(glMediaViewRender);

        RvsLog.i(GLTimeLineVideoView.class, "init()", "init GLMediaViewRender");
        // 音频播放
        audioHanlder = AudioIOHandler.getInstance(context);
        // Registers this view as the PCM source and sink, with input size 2048 and output size 320
        // given to the audio handler.
        audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);

        RvsLog.i(GLTimeLineVideoView.class, "init()", "init AudioIOHandler");

        RvsLog.i(GLTimeLineVideoView.class, "init()", "init end");
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * Returns the size given by the measure spec if it is EXACTLY or AT_MOST,
     * otherwise the video size
     * 
     * @param videosize the size of the video
     * @param measureSpec the measure spec
     * @return
     */
    private int measureMaxDimension(int videosize, int measureSpec) {
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        if (measureMode == MeasureSpec.EXACTLY || measureMode == MeasureSpec.AT_MOST) {
            return measureSize;
        } else {
            return videosize;
        }
    }

    
    @Override
    protected void onMeasure(int widthMAKE, int heightMAKE) {
        super.onMeasure(widthMAKE, heightMAKE);
        int widthSpecSize = measureMaxDimension(videoWidth, widthMAKE);
        int heightSpecSize = measureMaxDimension(videoHeight, heightMAKE);

        boolean widthSpecExactly = (MeasureSpec.getMode(widthMAKE) == MeasureSpec.EXACTLY);
        boolean heightSpecExactly = (MeasureSpec.getMode(heightMAKE) == MeasureSpec.EXACTLY);

        float specAspectRatio = (float) widthSpecSize / heightSpecSize;
        float displayAspectRatio = (float) videoWidth / (float) videoHeight;

        if (displayAspectRatio > specAspectRatio) {
            if (!heightSpecExactly) {
                heightSpecSize = (int) (widthSpecSize / displayAspectRatio);
            }
        } else if (displayAspectRatio < specAspectRatio) {
            if (!widthSpecExactly) {
                widthSpecSize = (int) (heightSpecSize * displayAspectRatio);
            }
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize);
        RvsLog.e(GLTimeLineVideoView.class, "onMeasure()view size = (" + widthSpecSize + ", " + heightSpecSize + ")");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        media.addMediaStreamStateCallback(this);
        if (autoPlayVideo) {
            playVideo();
        }
        // Marked only after the play call; openVideoFile checks this flag to decide whether it may
        // start playing itself.
        this.mSurfaceCreated = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        media.removeMediaStreamStateCallback(this);
        // Stops playback only in auto-play mode; otherwise stopping is left to the caller.
        if (autoPlayVideo) {
            this.stopPlayVideo();
        }
        this.mSurfaceCreated = false;
    }


    /**
     * 暂停当前视频
     */
    public void pauseVideo() {
        // Ids of zero or less mean no stream is open, so pause, resume and seek do nothing then.
        if (liveStreamId > 0) {
            media.pauseStream(liveStreamId);
        }
    }

    /**
     * 继续播放当前
     */
    public void resumeVideo() {
        if (liveStreamId > 0) {
            media.resumeStream(liveStreamId);
        }
    }

    /**
     * 关闭视频
     */
    public void stopPlayVideo() {
        RvsLog.i(GLTimeLineVideoView.class, "stopPlayVideo()", "start to stop Play Video");

        // Tears down in order: first the outgoing audio stream, then local audio, then the
        // incoming stream and the decoder. The retry state is cleared last so no pending attempt
        // reopens a stream after the stop.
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
        // Without this, a retry that is already queued would call getLiveStream again after the
        // stop.
        mHandlerGL.removeMessages(0);

    }

    /**
     * 返回当前视频的声音设置情况
     * 
     * @return true 表示播放声音正常 ; false 表示静音
     */
    public boolean isSoundOn() {
        return mIsPlayAudio;
    }

    /**
     * 打开声音
     */
    public void soundOn() {
        // Only toggles playback on the audio handler; the mIsPlayAudio flag is also what
        // mDisplayHandler passes to startAudio on the next stream.
        audioHanlder.resumeAudioPlay();
        mIsPlayAudio = true;
    }

    /**
     * 关闭声音
     */
    public void soundOff() {
        audioHanlder.pauseAudioPlay();
        mIsPlayAudio = false;
    }

    /**
     * 设置背景颜色, 各分量取值 0-255
     */
    public void setBackgroundColor(int red, int green, int blue, int alpha) {
        // Maps each 0 to 255 component to the 0.0 to 1.0 range GL uses; for example, 128 becomes
        // about 0.502.
        glMediaViewRender.setBackgroundColor(red / 255.0f, green / 255.0f, blue / 255.0f, alpha / 255.0f);
    }

    /**
     * 设置VideoView边界大小
     */
    public void setSufaceViewSize(int videoViewWidth, int videoViewHeight) {
        // Overwrites the width and height of the view's current layout params and sets them again
        // so a new layout takes place.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = videoViewWidth;
        params.height = videoViewHeight;
        this.setLayoutParams(params);
    }

      
    /**
     * 打开文件,初始化
     * 
     * @param cid 摄像机ID
     * @param index 摄像机索引
     * @param time 被搜索时间
     * @param section 被查找的时间段
     * @param videoDuration 被查找的时间段长度
     * @param day 被查找日期
     * @param recordType 文件类型
     * @param fileversion 文件版本
     */
    protected void openVideoFile(long cid, int index, String time, int section, int videoDuration, String day, RvsRecordType recordType, int fileversion) {
        // Arguments are validated before any field is changed, so a rejected call leaves the
        // previous file settings in place.
        checkCid(cid, time, videoDuration);
        RvsLog.i(GLTimeLineVideoView.class, "openVideoFile()", "start to openVideoFile");
        this.cid = cid;
        this.cameraid = index;
        this.time = time;
        this.section = section;
        this.videoDuration = videoDuration;
        this.day = day;
        this.rvsRecordType = recordType;
        // These values are kept in protected fields so a subclass can build the stream in
        // getLiveStream.
        this.fileVersion = fileversion;
        
        mCidLogStr = "[CID:" + cid + "]";

        // If the surface does not exist yet, surfaceCreated starts playback later with these
        // stored values.
        if (mSurfaceCreated && autoPlayVideo) {
            playVideo();
        }
    }

       
    /**
     * 开始播放
     */
    public void playVideo() {
        RvsLog.i(GLTimeLineVideoView.class, "playVideo()", "start to play video");
        // Clears the once-only listener flags before the first attempt to open the stream.
        startLink();

        /** 获取到媒体流信息 */
          openLiveStream();

    }

    protected abstract long getLiveStream();

    /**
     * 打开媒体流
     */
    private void openLiveStream() {
        // Each attempt asks the subclass for a stream; zero means no stream yet.
        liveStreamId = getLiveStream();
        RvsLog.i(GLTimeLineVideoView.class, "openLiveStream()", mCidLogStr+"get liveStreamId = " + liveStreamId);
        // Retries every 5 seconds. With mLinkCount counting 0, then 1 to 10, there are 11 calls to
        // getLiveStream over about 50 seconds before OPEN_LIVE_STREAM_FAIL is reported.
        if (liveStreamId == 0 && mLinkCount < 10) {
            mHandlerGL.sendEmptyMessageDelayed(0, 5000);
            return;
        } else if (liveStreamId == 0) {
            linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
        }
        // Reached on success and also after the failure report, so the counter is reset and the
        // renderer is given the current id in both cases.
        mLinkCount = 0;
        glMediaViewRender.setLiveStreamId(liveStreamId);
    }

    /**
     * this function is to notify the media scanner to scan the file immediately
     * .
     */
    private void refreshContent(String path) {
        // Builds a file URI for the media scanner broadcast so the saved picture is indexed right
        // away.
        Uri uri = Uri.parse("file://" + path);
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * 截屏
     * 
     * @param _pathName 图片的路径, 以jpg结尾
     * @return true成功,false失败
     */
    public boolean takeCapture(String _pathName) {
        // A null path, an empty path and a path not ending in .jpg, compared without case, all
        // raise NullPointerException.
        if (_pathName == null) {
            throw new NullPointerException("picturePath should not be null!");
        }
        
        if ("".equals(_pathName)) {
            throw new NullPointerException("invalid picturePath!");
        }
        
        if (!_pathName.toLowerCase().endsWith(".jpg")) {
            throw new NullPointerException("picturePath should end with .jpg !");
        }
        
        File fileTemp = new File(_pathName);
        boolean result = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileTemp);
            // The renderer writes the current frame into the stream. Only FileNotFoundException
            // from opening the file makes the result false.
            glMediaViewRender.rawByteArray2RGBABitmap2(fos);
            refreshContent(_pathName);
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } 
        finally {
            // The stream is flushed and closed whether or not the write succeeded; errors from
            // closing are only printed.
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
     * 自动播放视频
     * @param autoPlay true表示自动播放,false表示需要调用方法才播放,默认true
     */
    public void autoPlayVideo(boolean autoPlay){
        this.autoPlayVideo = autoPlay;
    }
    
    /**
     * 此视图不使用渲染位置
     */
    @Override
    void setRenderPostion(int render_x, int render_y, int render_width, int render_height) {
        
    }
    
    /**
     * 设置视频渲染方式
     * @param videoRenderType 渲染方式
     */
    public void setVideoRenderType(VideoRenderType videoRenderType){
        glMediaViewRender.setVideoRenderType(videoRenderType);
    }

    @Override
    public void onMediaStreamState(final long streamId, MediaStreamState streamState, RvsError error) {
        String stateStr = String.valueOf(streamState);
        RvsLog.i(GLTimeLineVideoView.class, "onMediaStreamState()", "streamId = " + streamId + ", streamState = " + stateStr);
        if (streamId == this.liveStreamId && streamState == MediaStreamState.CREATED) {
            // 开启线程获取媒体流的Desc
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RvsLog.i(GLTimeLineVideoView.class, "onMediaStreamState()", mCidLogStr+"start to get media data desc...");
                    MediaDataDesc mediaDataDesc = null;
                    while (mediaDataDesc == null && streamId == liveStreamId && streamId != mClosedStreamId) {
                        if (media != null) {
                            mediaDataDesc = media.getStreamDesc(liveStreamId);
                        }

                        if (mediaDataDesc != null) {
                            RvsLog.i(GLTimeLineVideoView.class, "onMediaStreamState()", mCidLogStr+"get media data desc.");
                            Message msg = Message.obtain();
                            msg.obj = mediaDataDesc;
                            msg.what = GET_MEDIA_DATA;
                            mDisplayHandler.sendMessage(msg);
                            break;
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                RvsLog.e(GLTimeLineVideoView.class, "onMediaStreamState()", mCidLogStr+e.toString());
                                // Restores the interrupt flag and ends polling without sending a
                                // description.
                                Thread.currentThread().interrupt();
                                return;
                            }
                        }
                    }
                }
            }).start();

        } else if (streamId == this.liveStreamId && streamState == MediaStreamState.CLOSED) {
            // Stores the id so a polling thread still running for this stream stops on its next
            // check.
            mClosedStreamId = streamId;
            linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
        }
    }


    @Override
    public int onRenderData(byte[] dataY, byte[] dataU, byte[] dataV, int[] imgInfo) {
        int timestamp = 0;
        if (mEnableHardwareDecoder) {
            // 媒体流读取视频数据
            ReadVideoInfo readVideoInfo = media.getVideoData(liveStreamId, mFrameData);
            if (readVideoInfo.getDataLength() > 0) {
                // 硬解码
                int currentVideoDataSize = mHardwareDecoder.decodeH264Frame(mFrameData, (int) readVideoInfo.getDataLength(), readVideoInfo.getTimestamp(), mYUVBuffer); 
                if (currentVideoDataSize > 0) {
                    // YUV 4:2:0 output holds a full-size Y plane and two quarter-size chroma
                    // planes. So Y is two thirds of the total and U and V are each one sixth; for
                    // 640x480 that is 460800 bytes, split into 307200 for Y and 76800 each for U
                    // and V.
                    int dataSize = currentVideoDataSize * 2 / 3;
                    int uvDataSize = currentVideoDataSize / 6;
                    // 获取YUV数据
                    System.arraycopy(mYUVBuffer, 0, dataY, 0, dataSize);
                    // 半平面格式的UV数据交错存放, 需要拆分; 平面格式直接复制
                    if (mHardwareDecoder.getCurrentColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        // In semi-planar output, U and V bytes alternate after Y, so even offsets
                        // go to U and odd ones to V.
                        for (int i = 0; i < uvDataSize; i++) {
                            dataU[i] = mYUVBuffer[dataSize + i * 2];
                            dataV[i] = mYUVBuffer[dataSize + i * 2 + 1];
                        }
                    } else {
                        System.arraycopy(mYUVBuffer, dataSize, dataU, 0, uvDataSize);
                        System.arraycopy(mYUVBuffer, dataSize + uvDataSize, dataV, 0, uvDataSize);
                    }
                    imgInfo[0] = videoWidth;
                    imgInfo[1] = videoHeight;
                }
            }

            // The position is updated from the read timestamp even when no frame was decoded in
            // this call.
            timestamp = (int) readVideoInfo.getTimestamp();
            setVideoPosition(timestamp);
        } else {
            // soft decode
            timestamp = media.getVideoDecodedData(liveStreamId, dataY, dataU, dataV, imgInfo);
            setVideoPosition(timestamp);
        }
        return timestamp;
    }

    /**
     * 设置视频当前播放的位置，并通知上层
     * 
     * @param timestamp
     */
    private void setVideoPosition(final int timestamp) {
        // A negative timestamp does not change the position and is not reported.
        if (timestamp < 0) {
            return;
        }
        curTime = timestamp;

        if (videoPositionListener != null) {
            // The listener is called on the handler's thread. The runnable reads curTime when it
            // runs, so posts that queue up all report the newest position.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoPositionListener.onVideoPositionChange(curTime);
                }
            });
        }
    }

    @Override
    public int onPcmInput(short[] output, int sizes) {
        // Decoded audio of the current stream is copied into output; the return value from the
        // media layer is passed on to the audio handler unchanged.
        return media.getAudioDecodedData(liveStreamId, output);
    }

    @Override
    public void onPcmOutput(short[] input, int sizes) {
        /* 向服务发送录制的音频数据 */
        media.writeRevAudioStreamData(input, sizes);
    }

    /**
     * 启动硬件解码, 不能启动时改用软解码
     */
    private void startHardwareDecoder() {
        try {
            // Hardware decoding stays on only if the decoder starts and reports a color format; -1
            // or an IOException turns it off.
            mHardwareDecoder.start(videoWidth, videoHeight);
            // 如果获取不到硬解码颜色转换值，则启用软解。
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

    public void setVideoPositionListener(VideoPositionListener videoPositionListener) {
        this.videoPositionListener = videoPositionListener;
    }

    /**
     * 播放控制，拖动滚动条
     * 
     * @param progress
     */
    public void seek(int progress) {
    	// Both ends are allowed, so 0 and videoDuration are valid; anything outside raises
    	// IllegalParamException.
    	if(progress < 0 || progress > videoDuration) {
    		throw new IllegalParamException("progress is " + progress + ", not in [0, videoDuration]");
    	}
    	
        if (liveStreamId > 0) {
            media.seekStream(liveStreamId, progress);
        } else {
            RvsLog.i(GLTimeLineVideoView.class, "seek()", mCidLogStr+"no valid liveStreamId");
        }
    }

    
    public void setOnLinkCameraStatusListener(LinkMediaStatusListener mLinkCameraStatusListener) {
        this.mLinkCameraStatusListener = mLinkCameraStatusListener;
    }

    /**
     * Receives the play position on the handler's thread each time a frame timestamp of zero or
     * more is read.
     */
    public interface VideoPositionListener {
        void onVideoPositionChange(int currentTime);
    }

    /**
     * Called once per link attempt for success or failure, and at the start of each attempt, as
     * limited by the view's flags.
     */
    public interface LinkMediaStatusListener {
        void linkSucces();

        void linkFailed(LinkCameraError error);

        void startToLink();
    }

}
