package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.utils.AppConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.StringUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.modelBean.CidStreamInfo;
import com.selvavan.global.modelBean.Curresolutionset;
import com.taltavik.rvs.viewer.ui.AbstractMediaView;
import com.taltavik.rvs.viewer.ui.GLMediaView360;

import app.avs.cache.CameraStreamController;
import app.avs.cache.DeviceCapabilities;
import app.avs.cache.VideoRenderer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 一个cid 多个streamId (多摄像头)
 */
public class AtHomeCameraLiveOneCid extends BaseActivity implements OnClickListener, OnTouchListener, OnPageChangeListener, OnItemClickListener,
        OnGestureListener, OnLongClickListener, AdViewContent.CloseAdListener, AdViewContent.AdEventListener {

    VideoRenderer myRenderForScreen;
    float x;

    double width_proportion = 1,height_proportion = 1;
    RelativeLayout wait_relayout, camera_nonsupport_relayout, recording;
    ImageView img_screen, focus_box_img;

    TextView video_quailty_text, landscape_video_quailty_text, camera_name, athome_down_speed_center, text_quality;
    ImageView img_click, camera_on_off_switcher;
    private ImageView iv_record, land_iv_record, iv_quality, land_iv_quality;
    private LinearLayout ll_quality_container, land_ll_quality_container;
    LinearLayout camera_bg, explanation_layout;

    CameraStreamController surfaceViewForCamera;

    String cid;
    MarginLayoutParams focus_box_img_params;
    ScaleAnimation focux_box_anim_in, focux_box_anim_out;
    FrameLayout fishview_contentView;
    CameraCommandHandler avsCameraSetHandler;
    private Timer timerCenter;

    private GLMediaView360 mGLMediaView360;
    private View view;

    /**
     * 是否打开视频流
     */
    boolean isOpenLiveStream = false;
    private boolean canOperate = true;
    boolean getStream;
    int streamId,cameraId = 0;
    boolean sound0n = true;
    int orientationStatus = Configuration.ORIENTATION_PORTRAIT;
    List<Curresolutionset> currentResolutionList;
    boolean isOTGCamera;
    private boolean isCidCloud;
    private boolean isFisheyeCamera;
    private AvsInfoBean avsInfoBean;
    private int uid;

    @SuppressLint("HandlerLeak")
    private Handler handlerdisplay = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages from timers and link callbacks can still arrive while the activity is
            // finishing, so they are dropped rather than touching views.
            if (isFinishing())
                return;

            switch (msg.what) {

                case 1000: {
                    showCapturePrompt();
                    break;
                }
                case 1001:
                    showToast(R.string.warnning_save_photo_failed);
                    break;
                case 1003: {
                    showRecordPrompt();
                    break;
                }
                case 1006: {// 网络重连
                    openDialogMessage(R.string.alert_title, R.string.reconnection, false);

                    break;
                }

                case 1015: {
                    openDialogMessage(R.string.alert_title, R.string.client_wait_reconnection, false);

                    break;
                }
                case 9000: {
                    LogUtils.writeLog2("AtHomeCameraLiveOneCid -- onComplete");
                    changeLiveView();

                    break;
                }
                case 9001:
                    if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {

                        if (isOTGCamera)
                            explanation_layout.setVisibility(View.GONE);
                        else
                            isShowExplantLayout(isCidCloud);
                        img_screen.setVisibility(View.VISIBLE);
                        athome_down_speed_center.setVisibility(View.VISIBLE);

                    }

                    wait_relayout.setVisibility(View.GONE);
                    findViewById(R.id.img_click).setVisibility(View.GONE);
                    // Message 9001 comes from the 360 view's link callback, so muting goes to
                    // mGLMediaView360 rather than surfaceViewForCamera.
                    if (!sound0n) {
                        mGLMediaView360.soundOff();
                    }
                    getStream = true;

                    isShowCountDownAd();
                    break;

                case 8000: {
                    setImagePosition();
                    break;
                }

                case 8001:
                    try {

                        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {

                            if (isOTGCamera)
                                explanation_layout.setVisibility(View.GONE);
                            else
                                isShowExplantLayout(isCidCloud);
                            img_screen.setVisibility(View.VISIBLE);

                        }
                        // Returning here leaves handleMessage completely, so nothing below runs,
                        // including the getStream flag and battery polling.
                        if (surfaceViewForCamera == null) {
                            return;
                        }
                        myRenderForScreen = surfaceViewForCamera.getRenderer(cid, cameraId);


                        CidStreamInfo streamInfo = surfaceViewForCamera.findStreamInfo(cid, cameraId);
                        if (streamInfo != null) {
                            GLSurfaceView gLSurfaceView = streamInfo.getgLSurfaceView();
                            if (gLSurfaceView != null) {
                                gLSurfaceView.setOnTouchListener(AtHomeCameraLiveOneCid.this);
                                gLSurfaceView.setOnClickListener(AtHomeCameraLiveOneCid.this);
                            }
                        }
                        wait_relayout.setVisibility(View.GONE);
                        findViewById(R.id.img_click).setVisibility(View.GONE);

                        LogUtils.writeLog2("surfaceViewForCamera.startAudioPlay: " + "---cid: " + cid + "---cameraId: " + cameraId);
                        surfaceViewForCamera.startAudioPlay(cid, cameraId);

                        if (!sound0n) {
                            surfaceViewForCamera.setAudioPlayRequested(false);
                        }

                        // On devices reporting SDK 3220 or later, the quality text is hidden.
                        if (DeviceCapabilities.isSdk3220OrLater(cid)) {
                            text_quality.setVisibility(View.GONE);
                        }
                        if (myRenderForScreen != null) {
                            // Ratio of screen size to decoded frame size, used later to map a tap
                            // on screen back to frame pixels. For example, a 1920 px wide screen
                            // and a 1280 px wide frame give 1.5. The ratios stay at their old
                            // values, 1 at start, when no renderer is found yet.
                            width_proportion = ViewerHelper.getScreenWidth(AtHomeCameraLiveOneCid.this) * 1.0 / myRenderForScreen.frameWidth;
                            height_proportion = ViewerHelper.getScreenHeight(AtHomeCameraLiveOneCid.this) * 1.0 / myRenderForScreen.frameHeight;
                        }
                        setImagePosition();

                        if (AppConstants.DEBUG) { showConection();}
                        athome_down_speed_center.setVisibility(View.VISIBLE);
                        // The centre connection display is shown only on API 18 or higher.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            showConectionCenter();
                        }
                        avsCameraSetHandler.startBatteryPolling();
                        getStream = true;
                        // The quality selectors become clickable only one second after the stream
                        // starts.
                        handlerdisplay.postDelayed(() -> {
                            //开始流，展示状态项
                            ll_quality_container.setClickable(true);
                            land_ll_quality_container.setClickable(true);
                        }, 1000);
                        isShowCountDownAd();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7003:
                    showToast(R.string.sd_card_not_exist);
                    break;
                case 7004:
                    showCapturePrompt();
                    break;
                case 7005:
                    showToast(R.string.warnning_save_movie_failed);
                    break;
                case 7006:
                    // Traffic is read only once uid is non-zero.
                    if (uid != 0) {
                        getTx();
                        getRx();
                    }
                    break;
                case 7007:
                    getResolution(4);
                    break;
                case 7008:
                    getResolution(1);
                    break;
                case 7009:
                    // msg.obj must be an Integer. A null would fail on unboxing, and this case
                    // catches nothing.
                    int resolution = (Integer) msg.obj;
                    // Widths of 1280 and above take the same path as message 7007, and smaller
                    // widths take the same path as 7008.
                    if (resolution >= 1280) {
                        getResolution(4);
                    } else {
                        getResolution(1);
                    }

                    break;
                default:

                    // Codes not listed here are handled by updateDisplay_2.
                    updateDisplay_2(msg.what);
                    break;
            }

        }
    };


    private void addFullScreenImage() {
        fishFullScreen = new ImageView(this);
        fishFullScreen.setImageResource(R.drawable.img_screen_full);

        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The margins are raw pixels, not dp.
        param.rightMargin = 10;
        param.bottomMargin = 10;
        fishview_contentView.addView(fishFullScreen, param);

        fishFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The touch state is reset before switching to landscape.
                touchUp();
                AtHomeCameraLiveOneCid.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                chageScreen();
            }
        });
    }


    private float oldDist = 1f;
    int mode = 0;
    private String record_per = "android.permission.RECORD_AUDIO";

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both references are cleared.
     * Calling this twice is harmless.
     */
    private void cancleTimeCenter() {
        if (timerCenter != null) {
            timerCenter.cancel();
            timerCenter = null;
        }
        if (avsconnectionTaskAtHome != null) {
            avsconnectionTaskAtHome.cancel();
            avsconnectionTaskAtHome = null;
        }
    }

    private void changeLiveView() {
        LogUtils.writeLog2("changeLiveView->count: " + avsInfoBean.getBasicInfo().getCamCount() + "->type: "
                + avsInfoBean.getBasicInfo().getStreamerType());
        // Having no camera is an error only for streamer types other than the cameraless type. In
        // that case the camera switcher in the title is disabled and its arrow is hidden.
        if (avsInfoBean.getBasicInfo().getCamCount() < 1
                && avsInfoBean.getBasicInfo().getStreamerType() != AppConstants.CAMERALESS_STREAMER_TYPE) {
            openDialogMessage(R.string.alert_title, R.string.warnning_no_camera_connected_to_pc, false);
            findViewById(R.id.title_relayout).setEnabled(false);
            findViewById(R.id.down_img).setVisibility(View.GONE);
        } else {
            wait_relayout.setVisibility(View.VISIBLE);
            // With more than one camera, cameraId indexes cameraInfo, so it must be below the
            // array length.
            if (avsInfoBean.getBasicInfo().getCameraInfo() != null
                    && avsInfoBean.getBasicInfo().getCameraInfo().length > 1) {
                String cameraName = avsInfoBean.getBasicInfo().getCameraInfo()[cameraId].getCameraName();
                // a camera without a name is shown by its index
                camera_name.setText(StringUtils.isEmpty(cameraName) ? "Cam" + cameraId : cameraName);
            } else {
                // A single camera shows the device name and turns off camera switching.
                camera_name.setText(avsInfoBean.getBasicInfo().getDeviceName());
                findViewById(R.id.title_relayout).setEnabled(false);
                findViewById(R.id.down_img).setVisibility(View.GONE);
            }
            camera_nonsupport_relayout.setVisibility(View.GONE);
            img_click.setVisibility(View.VISIBLE);
            recording.setVisibility(View.GONE);
            camera_on_off_switcher.setImageResource(R.drawable.recording_single_off);
            iv_record.setSelected(false);
            land_iv_record.setSelected(false);
            // The stream is opened at most once while isOpenLiveStream stays true. Repeated calls
            // only refresh the views.
            if (!isOpenLiveStream) {
                isOpenLiveStream = true;
                if (isFisheyeCamera) {
                    startFishCamera();
                } else {
                    surfaceViewForCamera.openLiveStream(cid, cameraId, streamId, camera_bg, "", 1);
                }
            }
        }
        // This runs on both branches, even when no camera is connected.
        avsCameraSetHandler.onLiveViewChanged();
    }

    private OnDoubleTapListener onDoubleTapListener = new OnDoubleTapListener() {
        @Override
        public boolean onDoubleTap(MotionEvent arg0) {
            try {
                // These shadow the field x, so the field is never changed by a double tap.
                float x = arg0.getX();
                float y = arg0.getY();
                // A double tap counts only inside the video area. Vertically it runs from 55 dp to
                // viewHeight + 55 dp. Horizontally it must lie left of the right edge of the
                // centred view: with surfaceWidth 1080 and viewWidth 960 the limit is 1080 - 60 =
                // 1020.
                if (myRenderForScreen != null
                        && y < myRenderForScreen.viewHeight + ViewerHelper.dipToPx(AtHomeCameraLiveOneCid.this, 55)
                        && y > ViewerHelper.dipToPx(AtHomeCameraLiveOneCid.this, 55)
                        && x < myRenderForScreen.surfaceWidth - ((myRenderForScreen.surfaceWidth - myRenderForScreen.viewWidth) / 2)) {

                    focus_box_img.setVisibility(View.VISIBLE);

                    // The focus box is placed 30 dp up and to the left of the tap point.
                    focus_box_img_params.setMargins(((int) x - ViewerHelper.dipToPx(AtHomeCameraLiveOneCid.this, 30)),
                            ((int) y) - ViewerHelper.dipToPx(AtHomeCameraLiveOneCid.this, 30), 0, 0);
                    focus_box_img.setLayoutParams(focus_box_img_params);
                    focus_box_img.startAnimation(focux_box_anim_in);
                    focux_box_anim_in.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // The in animation is chained to the out animation, and the box is
                            // hidden when the out animation ends.
                            focus_box_img.startAnimation(focux_box_anim_out);
                        }
                    });

                    focux_box_anim_out.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            focus_box_img.setVisibility(View.GONE);
                        }
                    });
                    // The tap is converted from screen pixels to frame pixels. For example, x =
                    // 960 with a width ratio of 1.5 sends 640.
                    avsCameraSetHandler.setFocusPoint((int) (x / width_proportion), (int) (y / height_proportion));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The double tap is always reported as handled, even when it falls outside the video
            // or an exception was caught.
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent arg0) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent arg0) {
            // Returning false leaves the single tap unconsumed after the landscape controls are
            // toggled.
            landscapeViewAnimate();
            return false;
        }
    };


    /**
     * The parameter uid shadows the field uid. When isDUX is set, it is replaced by the first
     * resolution in currentResolutionList, or 0 when that list is null or empty.
     */
    private void checkContent(int uid, boolean isDUX) {
        if (isDUX) {
            if (currentResolutionList != null && !currentResolutionList.isEmpty()) {
                uid = currentResolutionList.get(0).getCurresolution();
            } else {
                uid = 0;
            }
        }

        // A value of 0 leaves both labels and selectors unchanged. A value of 1 shows VGA and
        // unselects them, and any other non-zero value shows HD and selects them.
        if (uid != 0) {
            video_quailty_text.setText(uid == 1 ? "VGA" : "HD");
            landscape_video_quailty_text.setText(uid == 1 ? "VGA" : "HD");

            iv_quality.setSelected(uid == 1 ? false : true);
            land_iv_quality.setSelected(uid == 1 ? false : true);
        }
    }


    boolean hiddenFucntionFlag = true;

    /**
     * Runs on the timer thread and only posts 7006, so getTx and getRx run on the main thread.
     */
    TimerTask athomeconnectTask = new TimerTask() {
        @Override
        public void run() {
            handlerdisplay.sendEmptyMessage(7006);
        }
    };

    TimerTask avsconnectionTask = new TimerTask() {
        @Override
        public void run() {
            // Unlike athomeconnectTask, this calls the handler directly on the timer thread.
            avsCameraSetHandler.getAvsConnection();
        }
    };

    TimerTask avsconnectionTaskAtHome = new TimerTask() {
        @Override
        public void run() {
            avsCameraSetHandler.getAvsConnection();
        }
    };

    boolean isCloseAd = false;


    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePrompt();
        }
    };


    GLMediaView360.LinkCameraStatusListener linkCameraStatusListener = new GLMediaView360.LinkCameraStatusListener() {
        @Override
        public void startToLink() {
        }

        @Override
        public void linkSucces() {
            handlerdisplay.sendEmptyMessage(9001);
        }

        // Any link failure shows the reconnection dialog through message 1006.
        @Override
        public void linkFailed(AbstractMediaView.LinkCameraError error) {
            handlerdisplay.sendEmptyMessage(1006);
        }
    };

    private ImageView fishFullScreen;
    Runnable canOperateRunnable = new Runnable() {
        @Override
        public void run() {
            canOperate = true;
        }
    };
    private boolean isNeedSendMsg = true;

}
