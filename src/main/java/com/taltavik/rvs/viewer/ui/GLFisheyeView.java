/*
 * Shows a camera's YUV420 video through MDVRLibrary, which pulls each frame from the listener set
 * with setLoadYuv420Listener and draws it with the projection and display mode chosen by setMode.
 * A background thread calls requestRender about every 33 ms. Because rendering happens only on
 * request, that thread sets the pace of frame pulls. The thread is interrupted on detach and
 * restarted on the next attach. Setters keep the video size, fisheye mode, degree and cruise flag
 * in fields and push them to the library when it exists, and onMeasure sizes the view to the
 * video's aspect ratio.
 */
package com.taltavik.rvs.viewer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.MDYuv420Frame;
import com.taltavik.rvs.internal.RvsLog;

public class GLFisheyeView extends AbstractMediaView{

    private static final String TAG = GLFisheyeView.class.getSimpleName();


    /**
     * Built once in init with this view as its surface; bindActivity, setCruise and the GL-handler
     * task call it without a null check, so they rely on init having built it.
     */
    private MDVRLibrary mVRLibrary;

    public static final int FISHEYE_MODE_360 = 360;
    public static final int FISHEYE_MODE_180 = 180;

    private Context mContext;

    byte[] yPlane;
    byte[] uPlane;
    byte[] vPlane;
    int[] getWH = new int[2];
    /**
     * Video size used by onMeasure for the aspect ratio and as the size when the parent leaves a
     * dimension unspecified; setRect changes both.
     */
    protected int videoWidth = DEFAULT_VIDEO_WIDTH;
    protected int videoHeight = DEFAULT_VIDEO_HEIGHT;
    private int fisheyeMode = FISHEYE_MODE_360;

    public static final int DEFAULT_VIDEO_WIDTH=640;
    public static final int DEFAULT_VIDEO_HEIGHT=480;

    /**
     * Last accepted degree from setFisheyeDegreeDistance, kept within 0 to just under 90.
     */
    private float fisheyeDegree=0f;

    /**
     * Cruise flag that setMode reapplies to the library; setDefaultCruise changes it without
     * touching the library.
     */
    private boolean mCruiseEnable=true;

    private Runnable mRenderRunnable;
    private Thread mRenderThread;


    public GLFisheyeView(Context context) {
        super(context);
        init(context);
    }

    public GLFisheyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The context must be an Activity, since it is cast for the library builder and later for
     * orientation and mode switches.
     */
    private void init(Context context) {

        mContext = context;

        // This is set before builder.build(this) below, which is handed this view.
        setEGLContextClientVersion(2);

        MDVRLibrary.Builder builder = MDVRLibrary.with((Activity) mContext);
        builder.displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL);
        // Starts in projection 220, the same value that setMode(220) switches to with the normal
        // display mode.
        builder.projectionMode(220);
        builder.interactiveMode(MDVRLibrary.INTERACTIVE_MODE_TOUCH);

        // frames are pulled from the registered listener
        builder.frameProvider(new MDVRLibrary.IYuv420FrameProvider() {
            @Override
            public MDYuv420Frame getYuv420Frame() {
                // Runs when the library asks for a frame; null is handed back when no listener is
                // set.
                return loadYuv420();
            }
        });

        builder.cruise(true);

        mVRLibrary = builder.build(this);


        // Frames are drawn only when requestRender is called, so the render thread below sets the
        // frame rate.
        setRenderMode(RENDERMODE_WHEN_DIRTY);


        // request a new frame roughly every 33 ms
        mRenderRunnable = new Runnable() {
            @Override
            public void run() {
                while(!Thread.currentThread().isInterrupted())
                {
                    requestRender();
                    try {
                        // 33 ms gives about 30 render requests per second.
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Catching the exception clears the interrupt flag; setting it again lets
                        // the while test see it and end the thread, otherwise detaching would
                        // leave the loop running.
                        Thread.currentThread().interrupt();
                    }

                }
            }
        };
        // Started at construction, so on the first attach mRenderThread is already set and
        // onAttachedToWindow starts no second thread.
        mRenderThread = new Thread(mRenderRunnable);
        mRenderThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only restarts after onDetachedFromWindow has cleared the field.
        if (mRenderThread == null && mRenderRunnable != null) {
            mRenderThread = new Thread(mRenderRunnable);
            mRenderThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRenderThread != null) {
            // The interrupt ends the loop; the field is nulled so the next attach makes a new
            // Thread, as a finished Thread cannot be started again.
            mRenderThread.interrupt();
            mRenderThread = null;
        }
        super.onDetachedFromWindow();
    }


    private MDYuv420Frame loadYuv420() {
        if (mListener != null){
            return mListener.loadYuv420(GLFisheyeView.this);
        }
        return null;
    }

    public void bindActivity(Activity activity) {
        mVRLibrary.onResume(activity);
    }

    /**
     * EXACTLY and AT_MOST both give the spec size, so a wrap_content view can take all offered
     * space; UNSPECIFIED falls back to defaultSize.
     */
    private int measureMaxDimension(int defaultSize, int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = defaultSize;
        }
        return result;
    }

    public float getFisheyeDegree() {
        return fisheyeDegree;
    }

    public int getFisheyeMode() {
        return fisheyeMode;
    }
    public MDVRLibrary getmVRLibrary(){
        return mVRLibrary;
    }

    public boolean isCruiseEnable() {
        return mCruiseEnable;
    }

    @Override
    void setRenderPostion(int glw, int glh, int prew, int preh) {

    }
    @Override
    void linkSucces() {

    }
    @Override
    void startLink() {

    }

    @Override
    void linkFailed(LinkCameraError error) {

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != mVRLibrary) {
            // Lets the library adapt to the new orientation using the hosting activity.
            mVRLibrary.onOrientationChanged((Activity) mContext);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int dw = videoWidth;
        int dh = videoHeight;

        dw = measureMaxDimension(dw, widthMeasureSpec);
        dh = measureMaxDimension(dh, heightMeasureSpec);

        boolean widthMatchParent = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        boolean heightMatchParent = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;

        // Example: a 640x480 video, width EXACTLY 1080 and height AT_MOST 1920 give ratios 1.333
        // and 0.5625; the video is wider and the height is not fixed, so dh becomes 1080 / 1.333 =
        // 810 and the view measures 1080x810.
        float videoAspectRatio = (float) videoWidth / videoHeight;
        float displayWidth = dw;
        float displayHeight = dh;
        float displayAspectRatio = displayWidth / displayHeight;

        // shrink the side that is not fixed so the video keeps its aspect ratio
        if (videoAspectRatio > displayAspectRatio) {
            if (!heightMatchParent) {
                dh = (int) (displayWidth / videoAspectRatio);
            }
        } else if (videoAspectRatio < displayAspectRatio && !widthMatchParent) {
            // Example: the same video with width AT_MOST 2000 and height EXACTLY 1000 gives a
            // display ratio of 2.0, so dw becomes 1000 * 1.333 = 1333. A fixed side is never
            // changed, and equal ratios keep both spec sizes.
            dw = (int) (displayHeight * videoAspectRatio);
        }

        setMeasuredDimension(dw, dh);
        RvsLog.e(GLFisheyeView.class,"onMeasure()view size = ("+dw+", "+dh+ ")");
    }


    /**
     * Applies to the library at once and keeps the flag for later setMode calls.
     */
    public void setCruise(boolean on) {
        mCruiseEnable = on;
        mVRLibrary.setCruise(on);
    }

    /**
     * Only stored; the library sees it the next time setMode runs.
     */
    public void setDefaultCruise(boolean on) {
        mCruiseEnable = on;
    }

    /**
     * Degrees outside 0 to under 90 become 0. The distance is half of one minus the cosine, so 0°
     * gives 0, 60° gives 0.25 and 89° about 0.491, which keeps it in 0 to under 0.5. maxMode and
     * the checked degree are stored even when the library is absent.
     */
    public void setFisheyeDegreeDistance(int maxMode, float degree) {
        if (degree < 0 || degree >= 90){
            degree = 0;
        }
        float distance = (float) (0.5-Math.cos(Math.toRadians(degree))*0.5);
        fisheyeMode = maxMode;
        fisheyeDegree = degree;
        String tip="----FisheyeDegreeDistance:"+distance;
        if (null != mVRLibrary) {
            mVRLibrary.setFisheyeModeDistance(maxMode, distance);
        }
    }



    /**
     * Width and height feed onMeasure's aspect ratio and are also sent to the library.
     */
    public void setRect(int w, int h) {
        this.videoWidth = w;
        this.videoHeight = h;
        if (null != mVRLibrary) {
            mVRLibrary.setVideoSize(videoWidth, videoHeight);
        }
    }

    private GLFisheyeManager.LoadYuv420Listener mListener;
    public void setLoadYuv420Listener(GLFisheyeManager.LoadYuv420Listener listener){
        mListener = listener;
    }

    /**
     * Each known mode switches the display mode before the projection. 221 pairs with the glass
     * display, 223 with display mode 103 and the rest with normal. Any other value switches
     * nothing.
     */
    public void setMode(int mode){
        if (null != mVRLibrary) {
            if (mode == 220) {
                mVRLibrary.switchDisplayMode((Activity)mContext, MDVRLibrary.DISPLAY_MODE_NORMAL);
                mVRLibrary.switchProjectionMode((Activity)mContext, 220);
            }
            else if (mode == 222){
                mVRLibrary.switchDisplayMode((Activity)mContext, MDVRLibrary.DISPLAY_MODE_NORMAL);
                mVRLibrary.switchProjectionMode((Activity)mContext, 222);
            }
            else if (mode == 221){
                mVRLibrary.switchDisplayMode((Activity) mContext, MDVRLibrary.DISPLAY_MODE_GLASS);
                mVRLibrary.switchProjectionMode((Activity)mContext, 221);
            }
            else if (mode == 223){
                mVRLibrary.switchDisplayMode((Activity) mContext, 103);
                mVRLibrary.switchProjectionMode((Activity)mContext, 223);
            }
            else if (mode == 224){
                mVRLibrary.switchDisplayMode((Activity) mContext, MDVRLibrary.DISPLAY_MODE_NORMAL);
                mVRLibrary.switchProjectionMode((Activity)mContext, 224);
            }
            else if (mode == 225){
                mVRLibrary.switchDisplayMode((Activity) mContext, MDVRLibrary.DISPLAY_MODE_NORMAL);
                mVRLibrary.switchProjectionMode((Activity)mContext, 225);
            }
            // The stored cruise flag is reapplied on the library's GL handler for every mode
            // value, unknown ones included, but only when that handler exists.
            if (mVRLibrary.getGLHandler() != null){
                mVRLibrary.getGLHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mVRLibrary.setCruise(mCruiseEnable);
                    }
                });
            }
        }

    }

    /**
     * Only stores the mode; unlike setFisheyeDegreeDistance, nothing is sent to the library.
     */
    public void setModeType(int type) {
        fisheyeMode = type;
    }

    /**
     * 设置Surfaceview 显示大小
     * @param width
     * @param height
     */
    public void setSufaceViewSize(int width,int height){
        // The view must already have layout params, for example from being added to a parent;
        // setLayoutParams then triggers a new layout with the given size.
        ViewGroup.LayoutParams p = this.getLayoutParams();
        p.width= width;
        p.height = height;
        this.setLayoutParams(p);
    }
}
