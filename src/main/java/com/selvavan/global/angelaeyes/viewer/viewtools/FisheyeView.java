/*
 * Plays a fisheye camera stream through the asha VR library on a GL surface. When the media layer
 * reports CREATED for the handle held in streamHandle, a worker thread polls for the stream
 * description and posts it to messageHandler on the thread that built the view. That handler
 * derives the fisheye mode and angle, sizes the YUV buffers and the library's video size, sets up
 * audio and starts a FrameFetchThread. That thread copies decoded planes into the shared yuvFrame,
 * which the library pulls through its frame provider, while a separate render loop asks for a
 * redraw about every 33 ms.
 */
package com.selvavan.global.angelaeyes.viewer.viewtools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.taltavik.athome.common.audio.AudioDevice;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.PicType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.ui.GLFisheyeView;

import java.util.Arrays;

public class FisheyeView extends GLSurfaceView implements MediaStreamStateCallback {
    protected Media media;
    private AudioDevice audioDevice;
    private Context context;
    public long streamHandle;
    private long cid;
    /**
     * Plane buffers sized from the stream description: Y holds width*height bytes, U and V a
     * quarter of that each.
     */
    byte[] yuvBuffer;
    byte[] uBuffer;
    byte[] vBuffer;
    /**
     * Filled by getVideoDecodedData: index 0 is the decoded width and index 1 the height; either
     * being zero means no frame is ready.
     */
    int[] decodedSize = new int[2];
    protected Point center;
    protected int videoWidth = 640;
    protected int videoHeight = 480;

    /**
     * Either 180 or 360 when set by messageHandler; setModeType can store any value.
     */
    private int fisheyeMode = 360;
    private float fisheyeDegree = 0.0f;
    private boolean cruising = false;
    private boolean descReady = false;
    private int decodeResult = 0;
    /**
     * Height of the frame handed to the library; in 180 mode it is taller than the video, so the
     * picture is padded above and below.
     */
    protected int surfaceHeight = 480;
    private boolean firstFrame = false;
    protected PicType picType = PicType.FISHEYE360;
    protected int radius = 0;
    private MediaDataDesc streamDesc = null;
    private com.asha.vrlib.MDVRLibrary vrLibrary;

    com.asha.vrlib.MDYuv420Frame yuvFrame = new com.asha.vrlib.MDYuv420Frame();

    private FrameFetchThread frameThread = null;

    private Thread renderThread = null;

    private Handler eventHandler;

    public FisheyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public com.asha.vrlib.MDVRLibrary getmVRLibrary() {
        return vrLibrary;
    }

    /**
     * Handles only what 1000, posted once the stream description arrives; every buffer and size
     * the frame thread uses is set up here before that thread starts.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                streamDesc = (MediaDataDesc) msg.obj;
                videoWidth = streamDesc.getVideoWidth();
                videoHeight = streamDesc.getVideoHeight();
                picType = streamDesc.getPicType();
                radius = streamDesc.getRadius();
                center = streamDesc.getCenter();
                // The centre is overwritten with the frame midpoint, whatever the description
                // reported.
                center.x = videoWidth / 2;
                center.y = videoHeight / 2;
                if (radius <= 0) {
                    // 没有半径时按180度鱼眼处理
                    picType = PicType.FISHEYE180;
                    radius = videoWidth / 2;
                }
                if (picType == PicType.FISHEYE180) {
                    fisheyeMode = 180;
                } else if (picType == PicType.FISHEYE360) {
                    fisheyeMode = 360;
                } else {
                    fisheyeMode = 360;
                }
                // 57.29578 converts radians to degrees. For 640x480 with no radius, radius becomes
                // 320 and acos(240/320) is about 41.4 degrees; if radius is below half the height,
                // acos gives NaN and setFisheye stores 0 instead.
                fisheyeDegree = (float) Math.acos(videoHeight / 2.0 / radius) * 57.29578f;
                setFisheye(fisheyeMode, fisheyeDegree);
                if (fisheyeMode == 180) {
                    // Must follow setFisheye, because alignHeight reads the fisheyeDegree it just
                    // stored; at 41.4 degrees a 480-high video gives 320, doubled to 640.
                    surfaceHeight = (alignHeight(videoHeight)) * 2;
                } else {
                    surfaceHeight = videoHeight;
                }
                setViewSize(videoWidth, surfaceHeight);
                requestLayout();
                // Sized from the described video height, not surfaceHeight; getYuv420 centres
                // these planes inside the taller surface frame.
                int ySz = videoWidth * videoHeight;
                yuvBuffer = new byte[ySz];

                uBuffer = new byte[ySz / 4];
                vBuffer = new byte[ySz / 4];
                descReady = true;

                firstFrame = true;
                setupAudio(String.valueOf(cid), 0);
                // Any thread left from an earlier description is stopped first, so only one thread
                // feeds yuvFrame.
                stopFrameThread();
                frameThread = new FrameFetchThread();
                frameThread.start();
            }
        }
    };


    /**
     * Runs on FrameFetchThread; does nothing until a handle is set and messageHandler has
     * allocated the buffers.
     */
    private void getYuv420() {
        if (streamHandle > 0 && descReady) {
            decodeResult = media.getVideoDecodedData(streamHandle, yuvBuffer, uBuffer, vBuffer, decodedSize);

            if (decodedSize[0] > 0 && decodedSize[1] > 0) {
                // Only the first frame that decodes with a positive result sends event 9001.
                if (firstFrame && decodeResult > 0) {
                    firstFrame = false;
                    if (eventHandler != null) {
                        eventHandler.sendEmptyMessage(9001);
                    }
                }
                yuvFrame.setWidth(decodedSize[0]);
                yuvFrame.setHeight(decodedSize[1]);
                if (fisheyeMode == 180) {
                    yuvFrame.setHeight(surfaceHeight);
                } else {
                    yuvFrame.setHeight(decodedSize[1]);
                }

                // 把解码后的帧居中放入按显示高度分配的缓冲区，空白处填黑色
                int yOffset, uOffset;
                // New arrays are allocated on every frame. For 640x480 in 180 mode with
                // surfaceHeight 640, Y is 409600 bytes and the copy starts at 51200, leaving 80
                // black rows above and below; U and V use offset 12800. In 360 mode the offsets
                // are 0.
                int ySz = videoWidth * surfaceHeight;
                byte[] yArray = new byte[ySz];
                int uvSize = ySz / 4;
                byte[] uArray = new byte[uvSize];
                byte[] vArray = new byte[uvSize];
                Arrays.fill(yArray, 0, ySz, (byte) 0);
                // A chroma byte of -128 is 0x80, the neutral value, so the padding shows as black
                // rather than green.
                Arrays.fill(uArray, 0, uvSize, (byte) -128);
                Arrays.fill(vArray, 0, uvSize, (byte) -128);
                yOffset = (yArray.length - yuvBuffer.length) / 2;
                uOffset = (uArray.length - uBuffer.length) / 2;
                System.arraycopy(yuvBuffer, 0, yArray, yOffset, yuvBuffer.length);
                System.arraycopy(uBuffer, 0, uArray, uOffset, uBuffer.length);
                // V shares uOffset because the U and V planes have the same sizes.
                System.arraycopy(vBuffer, 0, vArray, uOffset, vBuffer.length);
                yuvFrame.setY(yArray);
                yuvFrame.setU(uArray);
                yuvFrame.setV(vArray);
                // The value returned by the decoder is stored as the frame timestamp.
                yuvFrame.setTimestamp(decodeResult);
            }
        }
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
            // Assumes the view's context is an Activity, as initView also does.
            vrLibrary.onOrientationChanged((Activity) context);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // measureSize returns the spec size for EXACTLY and AT_MOST and the video size only when
        // unspecified.
        int widthSize = measureSize(videoWidth, widthMeasureSpec);
        int heightSize = measureSize(videoHeight, heightMeasureSpec);
        boolean widthSpecFixed = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        boolean heightSepcFixed = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;

        // Shrinks whichever side is not fixed so the view keeps the video's aspect ratio. Example:
        // 640x480 (1.333) in a 1080x1920 AT_MOST spec has view ratio 0.5625, so the height becomes
        // 1080/1.333 = 810.
        float aspectRatio = videoWidth / (float) videoHeight;

        float viewRatio = widthSize / (float) heightSize;

        if (aspectRatio > viewRatio) {
            if (!heightSepcFixed) {
                heightSize = (int) (widthSize / aspectRatio);
            }
        } else if (aspectRatio < viewRatio) {
            if (!widthSpecFixed) {
                widthSize = (int) (heightSize * aspectRatio);
            }
        }
        setMeasuredDimension(widthSize, heightSize);
        RvsLog.e(GLFisheyeView.class, "onMeasure()view size = (" + widthSize + ", " + heightSize + ")");
    }

    @Override
    public void onMediaStreamState(final long streamHandle, MediaStreamState state, RvsError rvsError) {
        // Callbacks for other streams sharing the media object are ignored, so streamHandle must
        // be set before CREATED arrives.
        if (streamHandle == this.streamHandle) {
            if (state == MediaStreamState.CREATED) {
                // 在线程中轮询，直到拿到流描述
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Loops with no pause until getStreamDesc returns a description, then
                        // hands it to messageHandler and ends.
                        while (!Thread.currentThread().isInterrupted()) {
                            if (media != null) {
                                streamDesc = media.getStreamDesc(FisheyeView.this.streamHandle);
                            }
                            if (streamDesc != null) {
                                Message msg = Message.obtain();
                                msg.obj = streamDesc;
                                msg.what = 1000;
                                messageHandler.sendMessage(msg);
                                break;
                            }
                        }
                    }
                }).start();
            } else if (state == MediaStreamState.CLOSED) {
                if (eventHandler != null) {
                    // Event 1006 signals a closed stream, sent only if an event handler has been
                    // set.
                    eventHandler.sendEmptyMessage(1006);
                }
            }
        }
    }

    /**
     * Playback resumes only while both audioPlayOn and audioModeOn are true; either setter pausing
     * wins.
     */
    private boolean audioPlayOn = true;
    private boolean audioModeOn = true;

    /**
     * 是否允许播放音频
     */
    public void setAudioPlayStatus(boolean status) {
        this.audioPlayOn = status;
        if (audioDevice != null) {
            if (status && audioModeOn) {
                audioDevice.resumeAudioPlay();
            } else {
                audioDevice.pauseAudioPlay();
            }
        }
    }

    /**
     * 按模式判断是否允许播放音频
     */
    public void setAudioPlayStatusByMode(boolean status) {
        this.audioModeOn = status;
        if (audioDevice != null) {
            if (status && audioPlayOn) {
                audioDevice.resumeAudioPlay();
            } else {
                audioDevice.pauseAudioPlay();
            }
        }
    }

    public void setAudioRecordStatus(boolean status) {
        if (audioDevice != null) {
            if (status) {
                audioDevice.resumeAudioRecord();
            } else {
                audioDevice.pauseAudioRecord();
            }
        }
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setCruise(boolean cruise) {
        this.cruising = cruise;
        // Unlike setDefaultCe, this pushes the flag to the library at once.
        vrLibrary.setCruise(cruise);
    }

    public void setDefaultCe(boolean cruise) {
        // Only records the flag; it reaches the library the next time setMode runs.
        this.cruising = cruise;
    }

    /**
     * Each accepted mode from 220 to 225 selects the projection of the same number with a matching
     * display mode; other values change nothing but still reapply cruise.
     */
    public void setMode(int mode) {
        if (null != vrLibrary) {
            if (mode == 220) {
                vrLibrary.switchDisplayMode((Activity) context, com.asha.vrlib.MDVRLibrary.DISPLAY_MODE_NORMAL);
                vrLibrary.switchProjectionMode((Activity) context, 220);
            } else if (mode == 222) {
                vrLibrary.switchDisplayMode((Activity) context, com.asha.vrlib.MDVRLibrary.DISPLAY_MODE_NORMAL);
                vrLibrary.switchProjectionMode((Activity) context, 222);
            } else if (mode == 221) {
                vrLibrary.switchDisplayMode((Activity) context, com.asha.vrlib.MDVRLibrary.DISPLAY_MODE_GLASS);
                vrLibrary.switchProjectionMode((Activity) context, 221);
            } else if (mode == 223) {
                vrLibrary.switchDisplayMode((Activity) context, 103);
                vrLibrary.switchProjectionMode((Activity) context, 223);
            } else if (mode == 224) {
                vrLibrary.switchDisplayMode((Activity) context, com.asha.vrlib.MDVRLibrary.DISPLAY_MODE_NORMAL);
                vrLibrary.switchProjectionMode((Activity) context, 224);
            } else if (mode == 225) {
                vrLibrary.switchDisplayMode((Activity) context, com.asha.vrlib.MDVRLibrary.DISPLAY_MODE_NORMAL);
                vrLibrary.switchProjectionMode((Activity) context, 225);
            }
            if (vrLibrary.getGLHandler() != null) {
                // Posted to the library's GL handler so the stored cruise flag is reapplied on the
                // GL thread after the switch.
                vrLibrary.getGLHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        vrLibrary.setCruise(cruising);
                    }
                });
            }
        }
    }

    public void setModeType(int modeType) {
        // Changes only the stored value; the library keeps its current fisheye setting until
        // setFisheye runs.
        this.fisheyeMode = modeType;
    }

    private int measureSize(int contentSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == MeasureSpec.AT_MOST) {
            return size;
        }
        return contentSize;
    }

    private void initView(Context context) {
        this.context = context;
        media = Viewer.getViewer().getMedia();
        audioDevice = AudioDevice.getAudioDevice(context);
        media.addMediaStreamStateCallback(this);
        setEGLContextClientVersion(2);
        com.asha.vrlib.MDVRLibrary.Builder builder = com.asha.vrlib.MDVRLibrary.with((Activity) context);
        builder.displayMode(com.asha.vrlib.MDVRLibrary.DISPLAY_MODE_NORMAL);
        // Starts in projection 220 with normal display, the same pair setMode(220) selects.
        builder.projectionMode(220);
        builder.interactiveMode(com.asha.vrlib.MDVRLibrary.INTERACTIVE_MODE_TOUCH);
        // The library reads yuvFrame directly, so frames written by getYuv420 become visible on
        // its next draw.
        builder.frameProvider(new com.asha.vrlib.MDVRLibrary.IYuv420FrameProvider() {
            @Override
            public com.asha.vrlib.MDYuv420Frame getYuv420Frame() {
                return yuvFrame;
            }
        });
        builder.cruise(true);
        vrLibrary = builder.build(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // With RENDERMODE_WHEN_DIRTY the render loop is what drives drawing, at about one frame
        // per 33 ms.
        startRenderThread();
    }

    private void startRenderThread() {
        renderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    requestRender();
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Catching InterruptedException clears the interrupt flag, so it is set
                        // again here to let the loop condition end the thread.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        renderThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The thread is started in initView; this restarts it only after a detach cleared it.
        if (renderThread == null) {
            startRenderThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (renderThread != null) {
            // Cleared so the next attach creates a fresh thread.
            renderThread.interrupt();
            renderThread = null;
        }
        super.onDetachedFromWindow();
    }

    public void setViewSize(int width, int height) {
        if (vrLibrary != null) {
            vrLibrary.setVideoSize(width, height);
        }
    }

    /**
     * 设置鱼眼
     *
     * @param degree 鱼眼角度
     */
    public void setFisheye(int mode, float degree) {
        // Degrees at or past 90 would make the cosine zero or negative, and NaN comes from acos in
        // messageHandler, so each falls back to 0.
        if (Float.isNaN(degree) || degree < 0 || degree >= 90) {
            degree = 0;
        }
        // The distance is 0 at 0 degrees and grows with the angle: at 41.4 degrees it is 0.5/0.75
        // - 0.5, about 0.167.
        float modifiedRadius = (float) (0.5 / Math.cos(Math.toRadians(degree)) - 0.5);
        this.fisheyeMode = mode;
        this.fisheyeDegree = degree;
        if (vrLibrary != null) {
            vrLibrary.setFisheyeModeDistance(mode, modifiedRadius);
        }
    }

    private void stopFrameThread() {
        if (frameThread != null) {
            // The flag ends the loop at its next check, and the interrupt cuts short a sleep in
            // progress; the thread catches that and sees the flag.
            frameThread.setStopped(true);
            frameThread.interrupt();
            frameThread = null;
        }
    }

    private class FrameFetchThread extends Thread {
        private boolean stopped = false;
        /**
         * Smooth mode is requested once, on the first pass of the loop.
         */
        private boolean smoothModePending = true;

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void run() {
            super.run();
            while (!stopped) {
                long s = System.currentTimeMillis();
                if (smoothModePending) {
                    long streamHandle = FisheyeView.this.streamHandle;
                    media.setAsSmoothMode(streamHandle);
                    smoothModePending = false;
                }
                int frame_buf_cnt = 0;

                if (yuvBuffer != null && media != null) {
                    // Number of frames the media layer holds for this stream, used to pace the
                    // loop.
                    frame_buf_cnt = media.getVideoStreamCnt(streamHandle);
                }
                if (stopped) {
                    break;
                }
                getYuv420();
                if (stopped) {
                    break;
                }
                long e = System.currentTimeMillis();
                // Sleep is 650/count - 2 ms minus the time the pass took, capped at 200. With 5
                // buffered frames and an 8 ms pass it sleeps 120 ms; with 1 it sleeps 200; with
                // none it loops again at once.
                long delay = 200L;
                if (frame_buf_cnt > 0) {
                    long sleepTime = 650 / frame_buf_cnt - 2;
                    sleepTime = sleepTime - (e - s);
                    delay = (sleepTime > 200) ? 200 : sleepTime;
                }
                if (delay > 0) {
                    if (frame_buf_cnt > 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                if (stopped) {
                    break;
                }
            }
        }
    }

    private int alignHeight(int height) {
        // 根据偏移角度算出高度，并向上取整到4的倍数
        int temHeight = (int) ((height / 2) / Math.cos(Math.toRadians(fisheyeDegree)));
        if (temHeight % 4 != 0) {
            temHeight += 4 - temHeight % 4;
        }
        return temHeight;
    }

    public void setupAudio(final String streamTag, final int chn) {
        if (audioDevice != null) {
            // Any earlier audio setup is released before the device is bound to the current
            // handle, media, event handler and stream description.
            audioDevice.releaseAudio();
            audioDevice.setParam(streamHandle, media, eventHandler, streamTag, streamDesc);
            audioDevice.initWorkMode(true, false);
        }
    }

}
