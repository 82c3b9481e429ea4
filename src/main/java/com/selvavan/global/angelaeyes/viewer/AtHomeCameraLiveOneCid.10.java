package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.BitmapLoader;
import com.selvavan.global.angelaeyes.viewer.viewtools.MyViewPager;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.modelBean.Curresolutionset;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.ServiceType;
import com.taltavik.rvs.viewer.constant.VRProjectionMode;
import com.taltavik.rvs.viewer.ui.GLMediaView360;

import app.avs.cache.CameraStreamController;
import java.util.List;

public class AtHomeCameraLiveOneCid extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ViewPager.i_2, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener, View.OnLongClickListener, AdViewContent.CloseAdListener, AdViewContent.AdEventListener {

    private LinearLayout ad_view;
    private AdViewContent adViewContentTop;

    RelativeLayout rl_container_buy_cloud;

    private static final int RESULTCODE_BUY_CLOUD = 10;
    private static final int RESULTCODE_BAIDU_TOP = 100;

    RelativeLayout bottom_arrow_right_layout;
    ProgressBar sound_progress;

    FrameLayout fishview_contentView;

    private GLMediaView360 mGLMediaView360;


    private ImageView iv_preset_1, iv_preset_2, iv_preset_3, iv_preset_4, iv_preset_5;
    ImageView iv_line;

    private ImageButton vHeadModeBtn, vWallModeBtn;

    boolean sound0n = true;

    LinearLayout select_videoqualitylevel_layout;

    private LinearLayout vHeadModeRelativeLayout, vWallModeRelativeLayout;
    PopupWindow steupPopupWindow;
    View shapeContentView;
    PopupWindow shapePopupWindow;

    private boolean isSupportStretchService;

    boolean CloudFlag;
    boolean needBuy;
    private AvsInfoBean avsInfoBean;
    int avstype;
    List<Curresolutionset> currentResolutionList;
    Curresolutionset curresolutionset;
    MyViewPager viewPager;

    private static final int QUALITY_HEIGH = 1;
    int streamId;
    private ImageView iv_quality, iv_big_talkicon;

    ImageView select_camera_bg;
    private LinearLayout ll_preset_1, ll_preset_2, ll_preset_3, ll_preset_4, ll_preset_5;
    ImageView mic_image, sound_image, flash_img;
    boolean isOpenLiveStream = false;
    int setupPopupWidth, setupPopupHeight;
    private int setupMode = 0;
    private VRProjectionMode shapeMode = VRProjectionMode.VRProjectionModeDome180;
    CameraStreamController surfaceViewForCamera;
    private boolean isFisheyeCamera;
    boolean isOTGCamera;

    String cid;
    String sessionid;

    CameraCommandHandler avsCameraSetHandler;

    int cameraId = 0;

    TextView video_quailty_text;
    private LinearLayout ll_quality_container;
    private LinearLayout land_ll_quality_container;

    TextView text_quality;
    TextView cloud_service_upgrade_text;
    TextView landscape_cloud_service_upgrade_text;
    ImageView landscape_sound_image, landscape_mic_image, landscape_flash_image, landscape_flip_img,landscape_night_vision;
    private ImageView land_iv_quality, land_iv_talk;
    TextView landscape_video_quailty_text;
    LinearLayout landscape_video_quailty_layout;
    LinearLayout record_capture_prompt_layout;
    LinearLayout land_record_capture_prompt_layout;
    TextView record_capture_prompt_label;
    TextView land_record_capture_prompt_label;
    TextView landscape_video_quailty_text_middle;

    ImageView landscape_switch_image;
    boolean quality = false;
    SharedPreferences soundInfo;
    int orientationStatus = Configuration.ORIENTATION_PORTRAIT;
    RelativeLayout camera_title;
    Animation alpha_out, push_bottom_in, push_bottom_out;
    boolean hiddenFucntionFlag = true;
    long downTime;
    private RelativeLayout rv_ad_container;

    boolean isCloseAd = false;
    /**
     * Closing the ad leads straight to the buy flow.
     */
    @Override
    public void close(String s) {
        isCloseAd = true;
        goBuyAd();
    }

    @Override
    public void onAdOpened() {
        LogUtils.setDebug("onAdOpened");
    }

    @Override
    public void onAdLoaded() {
        LogUtils.setDebug("onAdLoaded");
    }

    @Override
    public void onAdFailedToLoad() {
        LogUtils.setDebug("onAdFailedToLoad");
    }

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePrompt();
        }
    };
    int promptType;

    private void showRecordPrompt() {
        // Marks the prompt being shown as the record prompt.
        promptType = 1;
        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            record_capture_prompt_label.setText(getResources().getString(R.string.client_save_video_suc_tips));
            record_capture_prompt_layout.startAnimation(alpha_out);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_label.setText(getResources().getString(R.string.client_save_video_suc_tips));
            land_record_capture_prompt_layout.startAnimation(alpha_out);
            land_record_capture_prompt_layout.setVisibility(View.VISIBLE);
        }
        // Removing before posting restarts the 5 s hide timer on repeated prompts instead of
        // queuing several hides.
        handlerdisplay.removeCallbacks(hideRunnable);
        handlerdisplay.postDelayed(hideRunnable, 5000);
        AtHomeMain.isShowAlbumDate = "";
    }

    private void showSetupModeWindow(View v) {
        if (setupMode == 0) {
            vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_pressed);
            vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_selector);
        } else {
            vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_selector);
            vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_pressed);
        }
        // Same centring as the shape popup. Here the popup size comes from the stored
        // setupPopupWidth and setupPopupHeight rather than a measure.
        int xoff1 = v.getWidth() / 2 - setupPopupWidth / 2;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        steupPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + xoff1, location[1] - setupPopupHeight - 10);
    }

    private void showShapeModeWindow(View v) {

        if (setupMode == 0) {
            vHeadModeRelativeLayout.setVisibility(View.VISIBLE);
            vWallModeRelativeLayout.setVisibility(View.GONE);
        } else {
            vHeadModeRelativeLayout.setVisibility(View.GONE);
            vWallModeRelativeLayout.setVisibility(View.VISIBLE);
        }
        if (shapeMode == VRProjectionMode.VRProjectionModeDome180) {
            setOriginalBtn();
        } else if (shapeMode == VRProjectionMode.VRProjectionModeDome180Cylinder) {
            setCylinderBtn();
        } else if (shapeMode == VRProjectionMode.VRProjectionModeDome180TwoPlan) {
            setTwoPlaneBtn();
        } else if (shapeMode == VRProjectionMode.VRProjectionModeDome180FourScreen) {
            setFourOriginalBtn();
        } else if (shapeMode == VRProjectionMode.VRProjectionModeSideHemisphere) {
            setWallOriginalBtn();
        } else if (shapeMode == VRProjectionMode.VRProjectionModeSideHemisphereSquare) {
            setWallPlaneBtn();
        }
        int xoff = 0;
        int yoff = 0;
        // A measure spec of 0 is UNSPECIFIED, so the popup content reports its natural size even
        // though it has not been laid out yet.
        shapeContentView.measure(0, 0);
        int shape_w = shapeContentView.getMeasuredWidth();
        int shape_h = shapeContentView.getMeasuredHeight();
        // Centres the popup over v and places it its own height plus 10 px above v's top. For a
        // 100 px view and a 60 px popup, xoff is 20.
        xoff = v.getWidth() / 2 - shape_w / 2;
        yoff = shape_h;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        shapePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + xoff, location[1] - yoff - 10);

    }

    /**
     * Gives the distance between the first two pointers. Pointers at (0,0) and (30,40) give 50. If
     * the event has no second pointer, getX(1) throws and 1 is returned instead.
     */
    private float spacing(MotionEvent event) {
        float x;
        float y;
        double number = 0;
        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            number = Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 1;
        }
        return (float) (number);
    }

    private void startFishCamera() {
        mGLMediaView360 = new GLMediaView360(this);
        fishview_contentView.addView(mGLMediaView360);
        mGLMediaView360.setQualityHigh(quality);
        // Long.parseLong throws NumberFormatException if cid is not numeric. The same applies
        // wherever cid is parsed.
        mGLMediaView360.bindCid(Long.parseLong(cid), 0);
        mGLMediaView360.setHandler(handlerdisplay);
        mGLMediaView360.setOnLinkCameraStatusListener(linkCameraStatusListener);
        mGLMediaView360.setProjectionMode(shapeMode);
        // The touch overlay is added after the GL view so it sits on top.
        addScreen();
        addFullScreenImage();
    }

    /**
     * Removing all views also removes the touch overlay. Nulling the field makes a second call do
     * nothing.
     */
    private void stopFishCamera() {
        if (mGLMediaView360 != null) {
            mGLMediaView360.closeLiveVideo();
            fishview_contentView.removeAllViews();
            mGLMediaView360 = null;
        }
    }

    /**
     * Stops this camera's stream, then all streams, then releases the controller. Nulling it makes
     * repeat calls a no-op.
     */
    private void stopStream() {
        if (isFisheyeCamera) {
            stopFishCamera();
        } else {
            if (surfaceViewForCamera != null) {
                isOpenLiveStream = false;
                surfaceViewForCamera.stopStream(cid, cameraId, true);
                surfaceViewForCamera.stopAllStreams();
                surfaceViewForCamera.release();
                surfaceViewForCamera = null;
            }
        }
    }

    private void updateAvsResolution(int definition) {
        // The camera's supported definitions are a bit mask, so the requested value must be fully
        // contained in it. A mask of 5 accepts 4 or 1 and rejects 2. Only camera index 0 is
        // checked and set.
        if ((avsInfoBean.getBasicInfo().getCameraInfo()[0].getDefinition() & definition) == definition) {

            curresolutionset.setCameraindex(0);
            curresolutionset.setCurresolution(definition);
            // The list only ever holds slot 0. The first call adds the shared curresolutionset
            // object, and later calls replace it, so this path never makes the list longer than
            // one.
            if (currentResolutionList.isEmpty()) {
                currentResolutionList.add(curresolutionset);
            } else {
                currentResolutionList.set(0, curresolutionset);
            }
            avsCameraSetHandler.setCurResolution(currentResolutionList);
        } else {
            openDialogMessages(R.string.avs_not_support_select_resolution_alert, R.string.confirm_know_btn);
        }
    }

    public void addScreen() {
        TextView fishtextview = new TextView(this);
        fishtextview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        fishtextview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setPopWindowGone();
                landscapeViewAnimate();
                // Returning false leaves the touch unconsumed, so the view below still receives
                // it.
                return false;
            }
        });
        fishview_contentView.addView(fishtextview);
    }

    /**
     * The parameter shadows the streamId field and is used as a level. -2 hides the bar, 0 leaves
     * it unchanged, and any other value becomes its progress.
     */
    private void updateDisplay(final int streamId) {
        if (streamId == -2) {
            sound_progress.setVisibility(View.GONE);
        } else if (streamId == 0) {

        } else {
            sound_progress.setProgress(streamId);
        }
    }

    private void updatePresetUI(final int presetId, final boolean isEnable) {
        // Presets 1 to 5 keep selected and clickable state together. Any other id is ignored.
        switch (presetId) {
            case 1:
                ll_preset_1.setSelected(isEnable);
                iv_preset_1.setSelected(isEnable);
                ll_preset_1.setClickable(isEnable);
                break;
            case 2:
                ll_preset_2.setSelected(isEnable);
                iv_preset_2.setSelected(isEnable);
                ll_preset_2.setClickable(isEnable);
                break;
            case 3:
                ll_preset_3.setSelected(isEnable);
                iv_preset_3.setSelected(isEnable);
                ll_preset_3.setClickable(isEnable);
                break;
            case 4:
                ll_preset_4.setSelected(isEnable);
                iv_preset_4.setSelected(isEnable);
                ll_preset_4.setClickable(isEnable);
                break;
            case 5:
                ll_preset_5.setSelected(isEnable);
                iv_preset_5.setSelected(isEnable);
                ll_preset_5.setClickable(isEnable);
                break;
        }
    }

    private void visableImage(int version) {
        // Android-family OTG cameras hide switch, flash and night vision. Linux cameras show flip
        // and hide night vision. Unlisted types change nothing.
        if (version == DeviceStateConstants.androidOsType || version == DeviceStateConstants.androidTvOsType ||version == DeviceStateConstants.androidZstOsType) {
            if (isOTGCamera) {
                landscape_switch_image.setVisibility(View.GONE);
                landscape_flash_image.setVisibility(View.GONE);
                landscape_night_vision.setVisibility(View.GONE);
            } else {
                landscape_switch_image.setVisibility(View.VISIBLE);
                landscape_flash_image.setVisibility(View.VISIBLE);
            }
        } else if (version == DeviceStateConstants.iosOsType) {
            landscape_switch_image.setVisibility(View.VISIBLE);
            landscape_flash_image.setVisibility(View.VISIBLE);
        } else if (version == DeviceStateConstants.linuxOsType) {
            landscape_flip_img.setVisibility(View.VISIBLE);
            landscape_night_vision.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the hold-to-talk press. An exception at any step ends the method silently, and the
     * later steps are not run.
     */
    public void action_down() {
        try{
        getCurrentTime();
        bottom_arrow_right_layout.setEnabled(false);
        // Keeps the pager from taking the gesture while the talk button is held.
        viewPager.requestDisallowInterceptTouchEvent(true);
        // Locks the current orientation while talking. A visible title means the portrait layout.
        if (camera_title.getVisibility() != View.GONE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        sound_progress.setVisibility(View.VISIBLE);
        mic_image.setBackgroundResource(R.drawable.hold_talk_pressed);
        landscape_mic_image.setBackgroundResource(R.drawable.landscape_hold_talk_pressed);
        iv_big_talkicon.setSelected(true);
        land_iv_talk.setSelected(true);
        // While the mic is held, the speaker button is shown as off and cannot be clicked. The
        // fisheye view follows the saved sound0n setting, and the other view stops audio playback.
        sound_image.setClickable(false);
        sound_image.setBackgroundResource(R.drawable.sound_off_image);
        landscape_sound_image.setBackgroundResource(R.drawable.landscape_sound_off_image);
        if (isFisheyeCamera) {
            if (sound0n) {
                mGLMediaView360.soundOn();
            } else {
                mGLMediaView360.soundOff();
            }
        } else {
            surfaceViewForCamera.setAudioPlayRequested(false);
        }
        if (isFisheyeCamera) {
            mGLMediaView360.startSendRevAudio();
        } else {
            surfaceViewForCamera.setRecordEnabled(true);//设置麦克风
        }
        }catch (Exception e){

        }
    }

    public void action_up() {
        hiddenFucntionFlag = true;
        // Only the portrait layout hands orientation back to the sensor. Landscape stays locked.
        if (camera_title.getVisibility() != View.GONE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//自动切换
        }
        viewPager.requestDisallowInterceptTouchEvent(false);
        // Releases made less than 500 ms after downTime, which is set on press, only show a
        // warning. touchUp still runs.
        if (System.currentTimeMillis() - downTime < 500) {
            showToast(R.string.warning_hold_to_talk_period_too_short);
        }
        touchUp();
    }

    public void chageHdorVga() {
        // Linux cameras toggle HD/VGA by switching streamId between 0 and QUALITY_HEIGH, then
        // stopping and rebuilding the live view. OTG cameras send a resolution request. All other
        // types only toggle the quality selector.
        if (avstype == DeviceStateConstants.linuxOsType) {
            if (!quality) {
                quality = true;
                video_quailty_text.setText("HD");
                landscape_video_quailty_text.setText("HD");
                iv_quality.setSelected(true);
                land_iv_quality.setSelected(true);
            } else {
                quality = false;
                video_quailty_text.setText("VGA");
                landscape_video_quailty_text.setText("VGA");
                iv_quality.setSelected(false);
                land_iv_quality.setSelected(false);
            }

            if (streamId == QUALITY_HEIGH) {
                streamId = 0;
            } else {
                streamId = QUALITY_HEIGH;
            }
            isOpenLiveStream = false;
            if (isFisheyeCamera) {
                stopFishCamera();
            } else {
                surfaceViewForCamera.stopStream(cid, cameraId, true);
            }
            // Quality taps are disabled before the view is rebuilt.
            ll_quality_container.setClickable(false);
            land_ll_quality_container.setClickable(false);

            changeLiveView();
        } else if (isOTGCamera) {
            // Decided by the label on screen: "VGA" requests definition 4, and anything else
            // requests 1.
            if (video_quailty_text.getText().equals("VGA")) {
                updateAvsResolution(4);
            } else {
                updateAvsResolution(1);
            }
        } else {
            if (orientationStatus == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//竖屏
                if (select_videoqualitylevel_layout.getVisibility() == View.VISIBLE) {
                    select_videoqualitylevel_layout.startAnimation(push_bottom_out);
                    select_videoqualitylevel_layout.setVisibility(View.GONE);
                    select_camera_bg.setVisibility(View.GONE);
                } else {
                    select_videoqualitylevel_layout.startAnimation(push_bottom_in);
                    select_videoqualitylevel_layout.setVisibility(View.VISIBLE);
                    select_camera_bg.setVisibility(View.VISIBLE);
                }
            } else if (landscape_video_quailty_layout.getVisibility() == View.VISIBLE) {
                landscape_video_quailty_layout.setVisibility(View.GONE);
            } else {
                landscape_video_quailty_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    void chageScreen() {
        handlerdisplay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Releases the orientation lock after 2 s, but only if system auto-rotate is on. A
                // missing setting reads as 0, which leaves the lock in place.
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }, 2000);
    }

    public void getCurrentTime() {
        downTime = System.currentTimeMillis();
    }

    public void flashCamera() {
        flash_img.setImageBitmap(BitmapLoader.getInstance().loadBitmap(R.drawable.flash_pressed, AtHomeCameraLiveOneCid.this));
        avsCameraSetHandler.switchTorch(getCameraCurrentIndex());
        flash_img.setClickable(false);
        landscape_flash_image.setImageBitmap(BitmapLoader.getInstance().loadBitmap(R.drawable.landscape_flash_pressed, AtHomeCameraLiveOneCid.this));
        landscape_flash_image.setClickable(false);
    }

    public void flip() {
        avsCameraSetHandler.flipCamera(getCameraCurrentIndex(), CameraRotateType.BOTH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5000 refreshes the account and service flags. It then opens the cloud purchase
        // only when a purchase is needed and cloud service is still absent.
        if (requestCode == 5000) {
            if (resultCode == RESULT_OK) {
                sessionid = ChargeInfoHelper.getInstance().getUserAccount();
                CloudFlag = ChargeInfoHelper.getInstance().isCloudService(cid);
                isSupportStretchService  = ChargeInfoHelper.getInstance().hasService2((Long.parseLong(cid)), ServiceType.ZOOM.intValue());
                if (needBuy && !CloudFlag) {
                    Intent intent = new Intent().setClass(this, CloudBuyActivity_.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("cid_status", 1);
                    startActivityForResult(intent, RESULTCODE_BUY_CLOUD);
                }
            }
        } else if (requestCode == RESULTCODE_BUY_CLOUD) {
            if (resultCode == RESULT_OK) {
                CloudFlag = true;
                isShowBuyCloud(false);
                ad_view.setVisibility(View.GONE);
                rv_ad_container.setVisibility(View.GONE);
                cloud_service_upgrade_text.setVisibility(View.GONE);
                landscape_cloud_service_upgrade_text.setVisibility(View.GONE);
                text_quality.setText(getString(R.string.streamer_qulity_label_hd));
                video_quailty_text.setText(getString(R.string.video_qulity_mid_label));
                landscape_video_quailty_text.setText(getString(R.string.video_qulity_mid_label));
                setVideoQuailtyTextClor(landscape_video_quailty_text_middle);
                setVideoQuality(1);
            }
        } else if (requestCode == RESULTCODE_BAIDU_TOP) {
            if (resultCode == RESULT_OK) {
                rl_container_buy_cloud.setVisibility(View.GONE);
                iv_line.setVisibility(View.GONE);
                if(adViewContentTop !=null){
                    adViewContentTop.closeAd();
                }
            }
        }
    }

    void getCameraConfig() {
        // Sound on/off is saved per cid and defaults to on.
        soundInfo = getSharedPreferences("SOUNDINFO", MODE_PRIVATE);
        sound0n = soundInfo.getBoolean(cid, true);
        sessionid = ChargeInfoHelper.getInstance().getUserAccount();
        // The camera id is set before init so the handler starts bound to this cid.
        avsCameraSetHandler.setCameraId(Long.valueOf(cid));
        avsCameraSetHandler.init(avsSetHandler);
        // updateAvsResolution depends on curresolutionset, so this must run before any resolution
        // change.
        curresolutionset = new Curresolutionset();
        setNightConfig();
        // Only OTG cameras query the current resolution.
        if (isOTGCamera) {
            avsCameraSetHandler.getCurResolution();
        }
        avsCameraSetHandler.getAvsBackgroundState();
    }

}
