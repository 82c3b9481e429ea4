/*
 * Shows a fisheye camera recording stream in a GLSurfaceView whose drawing is delegated to an
 * MDVRLibrary built in init. When the shared Media reports this view's stream as CREATED, a
 * background thread polls for its descriptor and hands it to descHandler. descHandler derives the
 * fisheye mode and angle, sizes the view and allocates the YUV planes. A render thread then
 * requests a redraw about every 33 ms, and each draw pulls a frame through getYuv420, which copies
 * the latest decoded planes into a padded frame. Stream control, audio switches, projection modes
 * and JPEG snapshots of the last decoded frame all work on the same streamId.
 */
package com.selvavan.global.angelaeyes.viewer.viewtools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.asha.vrlib.MDYuv420Frame;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.taltavik.athome.common.audio.AudioDevice;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.PicType;
import com.taltavik.rvs.viewer.codec.PlayVideoType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.ui.GLFisheyeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Registers itself as a stream state callback on the shared Media so it learns when its own stream
 * is created or closed.
 */
public class FisheyeViewEx extends  GLSurfaceView implements MediaStreamStateCallback {
    private Context context;
    /**
     * Camera id, passed as a string to initAudioPath once the descriptor arrives; set through
     * setCid before then.
     */
    private long cid;
    /**
     * Filled by getVideoDecodedData with the decoded frame's width and height; a non-positive
     * entry makes getYuv420 skip the frame.
     */
    int[] videoSize = new int[2];
    private MediaDataDesc mediaDesc;
    /**
     * Defaults used until a stream descriptor arrives; onMeasure and writeJpeg read videoWidth and
     * videoHeight.
     */
    private int videoWidth = 640, videoHeight = 480, fisheyeMode = 360;
    private float fisheyeDegree = 0.0f;
    private boolean cruise = false;
    protected Media media;
    private AudioDevice audioDevice;
    /**
     * Id of the open stream, 0 when none; volatile because the descriptor polling thread reads it
     * while other threads open or close streams.
     */
    public volatile long streamId;
    /**
     * Cleared when a stream is opened and set once its buffers are allocated, so getYuv420 does
     * not decode until the planes are sized for the new stream.
     */
    private boolean frameReady = false;
    /**
     * Last decoded Y, U and V planes, sized from the descriptor; getYuv420 fills them and
     * writeJpeg reads them.
     */
    byte[] yuvY, yuvU, yuvV;
    private byte[] decodedY, decodedYuv;
    private int decodedTime = 0;
    private int viewHeight = 480;

    /**
     * Set with each new descriptor so the first decoded frame after it sends message 9001 to
     * eventHandler once.
     */
    private boolean firstFrame = false;
    private Handler eventHandler;
    /**
     * When true, setCurTime forwards each positive decode timestamp to eventHandler.
     */
    boolean timeReportEnabled = false;

    protected Point center;
    protected PicType picType = PicType.FISHEYE360;
    protected int radius = 0;

    /**
     * Reused for every frame handed to the VR library; only its fields change between frames.
     */
    com.asha.vrlib.MDYuv420Frame frameHolder = new com.asha.vrlib.MDYuv420Frame();
    /**
     * Bound to the Looper of the thread that created the view, so descriptor handling and buffer
     * allocation run there rather than on the polling thread.
     */
    Handler descHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    mediaDesc = (MediaDataDesc) msg.obj;
                    videoWidth = mediaDesc.getVideoWidth();
                    videoHeight = mediaDesc.getVideoHeight();
                    picType = mediaDesc.getPicType();
                    radius = mediaDesc.getRadius();
                    center = mediaDesc.getCenter();
                    // The center from the descriptor is replaced by the frame midpoint, e.g. (640,
                    // 360) for 1280x720.
                    center.x = videoWidth / 2;
                    center.y = videoHeight / 2;
                    // A missing radius is treated as a 180 degree fisheye whose circle spans the
                    // full width, e.g. radius 640 for a 1280 wide frame.
                    if (radius <= 0) {
                        picType = PicType.FISHEYE180;
                        radius = videoWidth / 2;
                    }
                    if (picType == PicType.FISHEYE180) {
                        fisheyeMode = 180;
                    } else if (picType == PicType.FISHEYE360) {
                        fisheyeMode = 360;
                    } else {
                        // Any other picture type is rendered as 360.
                        fisheyeMode = 360;
                    }
                    // Angle whose cosine is half the height over the radius, converted from
                    // radians to degrees; min clamps the ratio to 1 so acos stays defined. For
                    // 1280x720 with radius 640: acos(360 / 640 = 0.5625) ≈ 55.8 degrees.
                    fisheyeDegree = (float) Math.acos(Math.min(1.0, videoHeight / 2.0 / radius)) * 57.29578f;
                    setFisheyeParams(fisheyeMode, fisheyeDegree);
                    // In 180 mode the view is taller than the video: with the angle above,
                    // calcFisheyeWidth(720) is 360 / 0.5625 = 640, so viewHeight is 1280.
                    if (fisheyeMode == 180) {
                        viewHeight = calcFisheyeWidth(videoHeight) * 2;
                    } else {
                        viewHeight = videoHeight;
                    }
                    setViewSize(videoWidth, viewHeight);
                    requestLayout();
                    // Chroma planes are a quarter of the luma size, as in YUV 4:2:0: 1280x720
                    // gives 921600 Y bytes and 230400 bytes each for U and V.
                    int length = videoWidth * videoHeight;
                    int chromaLength = (length / 4);
                    yuvY = new byte[length];
                    yuvU = new byte [chromaLength];
                    yuvV = new byte [chromaLength];
                    // Only now may getYuv420 decode, since the planes just allocated match this
                    // stream's size.
                    frameReady = true;
                    firstFrame = true;
                    decodedY = new byte[videoWidth * videoHeight];
                    decodedYuv = new byte[videoWidth * videoHeight * 3 / 2];
                    // Audio is set up only after the descriptor is known, because setParam
                    // receives it together with the stream id.
                    initAudioPath(String.valueOf(cid), 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uses the parent's size for AT_MOST and EXACTLY and falls back to defaultSize for UNSPECIFIED
     * or any other mode.
     */
    private int resolveMeasureSize(int defaultSize, int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                result = defaultSize;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width =  resolveMeasureSize(videoWidth, widthMeasureSpec);
        int height = resolveMeasureSize(videoHeight, heightMeasureSpec);

        boolean exactlyWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        boolean exactlyHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;

        // Shrinks whichever side is not fixed so the view keeps the video's aspect ratio. For a
        // 640x480 video with width EXACTLY 1080 and height AT_MOST 1920, 1.33 > 0.56, so height
        // becomes 1080 / 1.33 = 810.
        float ratio = (float) videoWidth / videoHeight;
        float windowRatio = (float) width / height;

        if (ratio > windowRatio) {
            if (!exactlyHeight) height = (int) (width / ratio);
        } else if (ratio < windowRatio) {
            if (!exactlyWidth) width = (int) (height * ratio);
        }
        setMeasuredDimension(width, height);
        RvsLog.e(GLFisheyeView.class, "onMeasure()view size = (" + width + ", " + height + ")");
    }

    /**
     * Called through the frame provider registered in init; returns null while no stream is open,
     * before the descriptor has arrived, or when the decoder reports no size.
     */
    private MDYuv420Frame getYuv420(){
        if(streamId > 0 && frameReady){
            decodedTime = media.getVideoDecodedData(streamId, yuvY, yuvU, yuvV, videoSize);
            if(videoSize[0]<=0 || videoSize[1]<=0){
                return null;
            }
            if(firstFrame){
                firstFrame = false;
                if (eventHandler != null) {
                    eventHandler.sendEmptyMessage(9001);
                }
            }
            frameHolder.setWidth(videoSize[0]);
            frameHolder.setHeight(videoSize[1]);
            // In 180 mode the frame is as tall as the view, so the decoded picture is padded above
            // and below.
            if(fisheyeMode == 180){
                frameHolder.setHeight(viewHeight);
            }else{
                frameHolder.setHeight(videoSize[1]);
            }
            // The padded planes start black: luma 0 and chroma 0x80, the neutral chroma value.
            int length = videoWidth*viewHeight;
            int chromaLength = (length/4);
            byte[] newYuvY = new byte[length];
            byte[] newYuvU = new byte [chromaLength];
            byte[] newYuvV = new byte [chromaLength];
            Arrays.fill(newYuvY, 0, newYuvY.length, (byte)0x00);
            Arrays.fill(newYuvU, 0, newYuvU.length,(byte)0x80);
            Arrays.fill(newYuvV, 0, newYuvV.length,(byte)0x80);
            // Offsets centre the decoded planes inside the larger ones; for 1280x720 in a
            // 1280x1280 frame the Y offset is (1638400 - 921600) / 2 = 358400, i.e. 280 rows, and
            // the U and V offset is 89600. In 360 mode the sizes match and both offsets are 0.
            int startIdx = (newYuvY.length - yuvY.length)/2;
            int UVStartIdx = (newYuvU.length - yuvU.length)/2;
            System.arraycopy(yuvY, 0, newYuvY, startIdx, yuvY.length);
            System.arraycopy(yuvU, 0, newYuvU, UVStartIdx, yuvU.length);
            System.arraycopy(yuvV, 0, newYuvV, UVStartIdx, yuvV.length);

            frameHolder.setY(newYuvY);
            frameHolder.setU(newYuvU);
            frameHolder.setV(newYuvV);
            frameHolder.setTimestamp(decodedTime);
            // Only a positive decode time is reported as the current playback time.
            if(decodedTime > 0){
                setCurTime(decodedTime);
            }
            return frameHolder;
        }
        return null;
    }

    /**
     * eventHandler receives the first-frame, closed and time messages; the attribute constructor
     * leaves it null.
     */
    public FisheyeViewEx(Context context , final Handler eventHandler) {
        super(context);
        this.eventHandler = eventHandler;
        init(context);
    }

    public FisheyeViewEx(Context context,AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Ignores events for other streams. On CREATED a new thread polls getStreamDesc and posts the
     * descriptor to descHandler as message 1000; on CLOSED message 1006 goes to eventHandler.
     */
    @Override
    public void onMediaStreamState(final long streamId, MediaStreamState state, RvsError error) {
        if (streamId == this.streamId) {
            if (state == MediaStreamState.CREATED) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends when a descriptor arrives, the thread is interrupted, or
                        // closeStream or a new open changes streamId.
                        while (!Thread.currentThread().isInterrupted() && streamId == FisheyeViewEx.this.streamId) {
                            if (media != null) {
                                mediaDesc = media.getStreamDesc(FisheyeViewEx.this.streamId);
                            }
                            if (mediaDesc != null) {
                                Message msg = Message.obtain();
                                msg.obj = mediaDesc;
                                msg.what = 1000;
                                descHandler.sendMessage(msg);
                                break;
                            }
                        }
                    }
                }).start();
            } else if (state == MediaStreamState.CLOSED) {
                eventHandler.sendEmptyMessage(1006);
            }
        }
    }

    /**
     * Sets media, which every stream method dereferences, and builds vrLibrary; the context is
     * cast to Activity for MDVRLibrary.with.
     */
    private void init(Context context){
        this.context = context;
        media = Viewer.getViewer().getMedia();
        audioDevice = AudioDevice.getAudioDevice(context);
        media.addMediaStreamStateCallback(this);

        // GLSurfaceView only honours the client version if it is set before a renderer is
        // attached, so this stays ahead of builder.build(this).
        setEGLContextClientVersion(2);
        com.asha.vrlib.MDVRLibrary.Builder builder = com.asha.vrlib.MDVRLibrary.with(((Activity)this.context));
        builder.displayMode(com.asha.vrlib.MDVRLibrary.DISPLAY_MODE_NORMAL);
        builder.projectionMode(220);
        builder.interactiveMode(com.asha.vrlib.MDVRLibrary.INTERACTIVE_MODE_TOUCH);
        // The library pulls each frame from getYuv420 rather than this view pushing frames to it.
        builder.frameProvider(new com.asha.vrlib.MDVRLibrary.IYuv420FrameProvider(){
            @Override
            public com.asha.vrlib.MDYuv420Frame getYuv420Frame() {
                return getYuv420();
            }
        });

        builder.cruise(true);
        vrLibrary = builder.build(this);

        // Frames are drawn only when requestRender is called, which the loop below does.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // render roughly every 33 ms
        renderLoop = new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    requestRender();
                    try {
                        Thread.sleep(33L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restoring the interrupt flag lets the while condition see it and end the
                        // loop.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        // Starts at construction; onDetachedFromWindow stops it and onAttachedToWindow starts a
        // fresh thread from the same Runnable.
        renderThread = new Thread(renderLoop);
        renderThread.start();
    }

    private Runnable renderLoop;
    private Thread renderThread;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the render thread only after a detach has cleared it, so the first attach does
        // not start a second thread.
        if (renderThread == null && renderLoop != null) {
            renderThread = new Thread(renderLoop);
            renderThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Interrupting ends the render loop; clearing the field lets a later attach start a new
        // one.
        if (renderThread != null) {
            renderThread.interrupt();
            renderThread = null;
        }
        // The screens detach this view only when they are destroyed; the shared Media must not
        // keep it.
        media.removeMediaStreamStateCallback(this);
        super.onDetachedFromWindow();
    }
    /**
     * Half of H (integer division) over the cosine of the current fisheyeDegree, rounded up to a
     * multiple of 4; e.g. a raw 642 leaves remainder 2 and becomes 644.
     */
    private int calcFisheyeWidth(int H){
        int fisheyeCalcWidth = (int)((H/2)/Math.cos(Math.toRadians(fisheyeDegree)));
        int last = fisheyeCalcWidth%4;
        if(last!=0){
            fisheyeCalcWidth += (4-last);
        }
        return fisheyeCalcWidth;
    }
    private com.asha.vrlib.MDVRLibrary vrLibrary;

    public com.asha.vrlib.MDVRLibrary getmVRLibrary() {
        return vrLibrary;
    }

    /**
     * 开启远程录像播放流
     */
    public long openRemoteRecordStream(long recordId, String token) {
        // An already open stream is returned as is; a new one clears frameReady so no frames are
        // decoded until its descriptor arrives.
        if(streamId>0){
            return streamId;
        }else{
            frameReady = false;
            streamId = media.openRemoteRecordFileStream(recordId,token);
            return streamId;
        }
    }

    /**
     * 开启云存录像播放流
     */
    public long openCloudRecordStream(long recordId, String token, String serverip, int recordType, int seek) {
        // Same rule as openRemoteRecordStream; recordType is mapped with RvsRecordType.valueOfInt
        // and seek goes to the open call.
        if(streamId>0){
            return streamId;
        }else{
            frameReady = false;
            streamId = media.openCloudRecordFileStream(recordId,token,serverip, RvsRecordType.valueOfInt(recordType),seek);
            return streamId;
        }
    }

    /**
     * 关闭流
     */
    public void closeStream() {
        // Setting streamId to 0 also ends a descriptor polling thread still waiting for this
        // stream, because its loop compares ids.
        if (streamId > 0) {
            media.closeStream(streamId);
            streamId = 0;
        }
    }

    /**
     * This and the pause, resume and seek calls pass the current streamId, 0 when none is open,
     * straight to Media.
     */
    public void setStreamMode(PlayVideoType playType, int streamMode) {
        media.setStreamMode(streamId, playType, streamMode);
    }

    /**
     * 暂停
     */
    public void pauseStream() {
        media.pauseStream(streamId);
    }

    /**
     * 恢复
     */
    public void resumeStream() {
        media.resumeStream(streamId);
    }

    /**
     * 录像流seek
     * @param seek  时间偏移
     */
    public void seekStream(int seek) {
        media.seekStream(streamId, seek);
    }

    /**
     * 是否需要设置流播放时间
     */
    public void setTimeReportEnabled(boolean enabled){
        this.timeReportEnabled = enabled;
    }

    public void setCurTime(int time) {
        // Sends message 1099 with the time boxed as an Integer, only when reporting is enabled.
        if (timeReportEnabled) {
            Message msg = Message.obtain();
            msg.what = 1099;
            msg.obj = time;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Only stores the flag; it reaches the library on the next setMode, unlike setCruise which
     * applies it at once.
     */
    public void setDefaultCe(boolean bool){
        this.cruise = bool;
    }

    public boolean isCruise(){
        return cruise;
    }

    public void bindActivity(Activity activity) {
        vrLibrary.onResume(activity);
    }

    /**
     * 设置视频的宽和高
     */
    public void setViewSize(int width, int height) {
        if (vrLibrary != null)
            vrLibrary.setVideoSize(width, height);
    }
    /**
     * 设置鱼眼的参数
     * @param mode  鱼眼的模式
     * @param degree  鱼眼的角度，不在[0, 90)内时按0处理
     */
    public void setFisheyeParams(int mode, float degree) {
        // Out-of-range angles become 0. The distance passed to the library is 0.5 / cos(degree) -
        // 0.5: 0 for 0 degrees and 0.5 for 60 degrees.
        if(degree<0 || degree>=90){
            degree = 0;
        }
        float radiusRatio = (float) (0.5/Math.cos(Math.toRadians(degree))-0.5);
        this.fisheyeMode = mode;
        this.fisheyeDegree = degree;
        if (vrLibrary != null)
            vrLibrary.setFisheyeModeDistance(mode, radiusRatio);
    }

    public float getFisheyeDegree() {
        return fisheyeDegree;
    }

    public int getFisheyeMode() {
        return fisheyeMode;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (vrLibrary != null) {
            vrLibrary.onOrientationChanged((Activity)context);
        }
    }

    public void setMode(int mode) {
        // Codes 220 to 225 each select the projection mode of the same number, 221 with the glass
        // display and 223 with display mode 103; other codes change nothing, but the stored cruise
        // flag is still reapplied through the library's GL handler.
        if (vrLibrary != null) {
            if (mode == 220) {
                vrLibrary.switchDisplayMode((Activity)context, com.asha.vrlib.MDVRLibrary.DISPLAY_MODE_NORMAL);
                vrLibrary.switchProjectionMode((Activity)context, 220);
            } else if (mode == 222) {
                vrLibrary.switchDisplayMode((Activity)context, com.asha.vrlib.MDVRLibrary.DISPLAY_MODE_NORMAL);
                vrLibrary.switchProjectionMode((Activity)context, 222);
            } else if (mode == 221) {
                vrLibrary.switchDisplayMode((Activity)context, com.asha.vrlib.MDVRLibrary.DISPLAY_MODE_GLASS);
                vrLibrary.switchProjectionMode((Activity)context, 221);
            } else if (mode == 223) {
                vrLibrary.switchDisplayMode((Activity)context, 103);
                vrLibrary.switchProjectionMode((Activity)context, 223);
            } else if (mode == 224) {
                vrLibrary.switchDisplayMode((Activity)context, com.asha.vrlib.MDVRLibrary.DISPLAY_MODE_NORMAL);
                vrLibrary.switchProjectionMode((Activity)context, 224);
            } else if (mode == 225) {
                vrLibrary.switchDisplayMode((Activity)context, com.asha.vrlib.MDVRLibrary.DISPLAY_MODE_NORMAL);
                vrLibrary.switchProjectionMode((Activity)context, 225);
            }
            if (vrLibrary.getGLHandler() != null) {
                vrLibrary.getGLHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        vrLibrary.setCruise(cruise);
                    }
                });
            }
        }
    }

    /**
     * Changes only the stored mode; the library and the view size are not updated.
     */
    public void setModeType(int modeType) {
        this.fisheyeMode = modeType;
    }

    /**
     * Playback resumes only when both this switch and the one set by setAudioPlayStatusByMode are
     * on; either one off pauses it.
     */
    public void setAudioPlayStatus(boolean isOn) {
        this.audioPlayOn = isOn;
        if (audioDevice != null) {
            if (isOn && audioPlayModeOn) {
                audioDevice.resumeAudioPlay();
            } else {
                audioDevice.pauseAudioPlay();
            }
        }
    }

    private boolean audioPlayOn = true;
    private boolean audioPlayModeOn = true;

    public void setAudioPlayStatusByMode(boolean isOn) {
        // Same rule as setAudioPlayStatus: both flags must be on to resume.
        this.audioPlayModeOn = isOn;
        if (audioDevice != null) {
            if (isOn && audioPlayOn) {
                audioDevice.resumeAudioPlay();
            } else {
                audioDevice.pauseAudioPlay();
            }
        }
    }

    public void setAudioRecordStatus(boolean isOn) {
        if (audioDevice != null) {
            if (isOn) {
                audioDevice.resumeAudioRecord();
            } else {
                audioDevice.pauseAudioRecord();
            }
        }
    }

    /**
     * Releases any previous audio setup before binding the device to the current stream, Media,
     * handler, camera id and descriptor.
     */
    public void initAudioPath(String cid,int mediaState){
        if(audioDevice != null){
            audioDevice.releaseAudio();
            audioDevice.setParam( streamId, media , eventHandler, cid, mediaDesc);
            audioDevice.initWorkMode(true, false);
        }
    }

    public void releaseAudioDevice() {
        // After this the audio setters and initAudioPath do nothing, since audioDevice is null.
        if (audioDevice != null) {
            audioDevice.releaseAudio();
            audioDevice.releaseStreamIds();
            audioDevice = null;
        }
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setCruise(boolean bool){
        // Unlike setDefaultCe, this calls the library straight away, so vrLibrary must already
        // exist.
        this.cruise = bool;
        vrLibrary.setCruise(bool);
    }

    /**
     * Rejects a null, empty or non-.jpg path with NullPointerException. Returns false only when
     * the file cannot be opened. The image comes from the last decoded planes, so a descriptor
     * must have arrived first.
     */
    public boolean saveSnapshot(String picturePath){
        if(picturePath==null){
            throw new NullPointerException("picturePath should not be null!");
        }else if("".equals(picturePath)){
            throw new NullPointerException("invalid picturePath!");
        }else if(!picturePath.toLowerCase().endsWith(".jpg")){
            throw new NullPointerException("picturePath should end with .jpg !");
        }

        boolean isSuccess = false;
        File file = new File(picturePath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            writeJpeg(out);
            StorageUtils2.scanMediaFile(this.context,picturePath);
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }
    private void writeJpeg(FileOutputStream out){
        int length = videoWidth*videoHeight;
        // NV21 holds the Y plane followed by interleaved V/U bytes: for 640x480 that is 307200
        // luma bytes then 240 × 320 = 76800 pairs, 460800 bytes in all, compressed at quality 100.
        byte[] yuv = new byte[videoWidth*videoHeight*3/2];
        System.arraycopy(yuvY,0,yuv,0,length);
        int index = length;
        int uIndex = 0;
        // interleave V and U planes into NV21 layout
        for(int i=0;i<videoHeight/2;i++){
            for(int j=0;j<videoWidth/2;j++){
                yuv[index++] = yuvV[uIndex];
                yuv[index++] = yuvU[uIndex++];
            }
        }
        if(videoWidth>0 && videoHeight>0){
            YuvImage image = new YuvImage(yuv, ImageFormat.NV21, videoWidth, videoHeight, null);
            image.compressToJpeg(new Rect(0, 0, videoWidth, videoHeight), 100, out);
        }
    }
}
