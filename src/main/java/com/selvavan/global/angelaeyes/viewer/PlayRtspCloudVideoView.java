/*
 * Plays back one recorded clip for a camera id, either a cloud recording or a record kept on the
 * device, and drives the seek bar, the time labels and the pause, speed, mute, snapshot, download
 * and share controls around it. onCreate reads the intent extras, builds the views and opens the
 * stream through a CameraStreamController or, for fisheye cameras, a FisheyeViewEx. Both are given
 * `handler`, whose message cases turn the waiting screen into a playable one and feed the
 * position. Starting a download closes the stream, saves lastTime and sets isStopStream. A later
 * play press, full-screen press or onStop then reopens it, and the ready message seeks back to
 * lastTime. Rotation is handled in onConfigurationChanged and setOrientation, and a connectivity
 * receiver turns a lost network during a download into message 2004 on downloadHandler.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.buy.LimitAdBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cloud.download.VideoDownloadHandler;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.NetworkUtil;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.FisheyeViewEx;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.view.MyProgressView;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.codec.PlayVideoType;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import app.avs.cache.CameraStreamController;
import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;
import app.avs.cache.VideoRenderer;

import java.io.File;

/**
 * 云录像及设备录像回放界面
 */
@TargetApi(11)
public class PlayRtspCloudVideoView extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener, AdViewContent.CloseAdListener {
    /**
     * Values of the "setupMode" extra and of setupMode. getConfig maps WALL_MODE to shape 224 and
     * every other value to HEAD_MODE with shape 220.
     */
    public static final int WALL_MODE = 1;
    public static final int HEAD_MODE = 0;
    /**
     * Dialog kinds for showBrokenMediaAlertDialog. The LOADED pair is used when isPlay is already
     * true. The UPLOADING pair is used when isCompleteness was cleared, and the DATA_ERROR pair
     * when isFileError was set.
     */
    private static final int LOADED_UPLOADING = 1;
    private static final int UNLOAD_UPLOADING = 2;
    private static final int LOADED_DATA_ERROR = 3;
    private static final int UNLOAD_DATA_ERROR = 4;
    /**
     * Banner area. Its close listener is this activity, and close() opens the ad purchase screen.
     */
    AdViewContent adViewContent;
    ImageView setup_mode_image, show_mode_image, cruise_mode_image, land_setup_mode_image, land_show_mode_image, land_cruise_mode_image;
    RelativeLayout camera_title;
    /**
     * Layout params are cached once in initView and mutated in place by setFishLayoutParams and
     * setOrientation. Every rotation therefore edits the same objects, and each rule added for one
     * orientation has to be removed again for the other.
     */
    RelativeLayout.LayoutParams full_screen_params, relayout_play_control_params, relayout_play_control_multiple_params, relayout_play_control_multiple_fish_params;
    ViewGroup.MarginLayoutParams glsurfaceviewlayout_params, camera_bg_params, progressBar_relayout_params;
    ImageView full_screen, line_image, portrait_capture_image, portrait_capture_image_fish, portrait_sound_image, portrait_sound_image_fish,
            portrait_pause_icon, portrait_pause_icon_fish, portrait_mode_icon, portrait_mode_icon_fish, landscape_play_mode_slow_4, landscape_play_mode_slow_2, landscape_play_mode_normal, landscape_play_mode_quick_2, iv_cloud_play;
    LinearLayout surfaceViewLayout, cloud_download_btn, ll_container_cloud_share,
            cloud_download_layout, portrait_pause, portrait_pause_fish, portrait_mode, portrait_mode_fish,
            landscape_back_layout, ll_container, landscape_play_mode_layout, landscape_right_layout,
            record_capture_prompt_layout, record_capture_prompt_look, record_capture_prompt_share, record_capture_prompt_close, land_record_capture_prompt_layout,
            land_record_capture_prompt_look, land_record_capture_prompt_share, land_record_capture_prompt_close, play_cloud_album, land_fish_mode_control, relayout_play_control_multiple_fisheye;
    FrameLayout fishview_contentView;
    ImageButton landscape_pause, landscape_capture_image, landscape_sound_image;
    TextView play_time, total_time, record_capture_prompt_label, land_record_capture_prompt_label, portrait_pause_name, portrait_pause_name_fish, portrait_mode_name, portrait_mode_name_fish;
    TextView portrait_play_mode_slow_4, portrait_play_mode_slow_2, portrait_play_mode_normal, portrait_play_mode_quick_2;
    TextView cloud_download_cancel, cloud_download_percentage, cloud_download_redownload, cloud_download_tips, need_cloud_tv;
    ImageView background_img, cloud_download_divider;
    SeekBar video_seek;
    RelativeLayout wait_relayout, load_relayout, relayout_camera_bg, progressBar_relayout, relayout_play_control, relayout_play_control_multiple, land_record_capture_prompt_wrapper;
    MyProgressView myProgressView;
    LinearLayout downloadNeedCloud;
    /**
     * Loaded in initView. In this screen alpha_in is played when bars and prompts are hidden, and
     * alpha_out when the capture prompt is shown.
     */
    Animation animation_alpha_in, animation_alpha_out, slide_left_in, slide_left_out;
    View main;
    private ProgressBar pb_share, fish_wait_progress, load_relayout_progress;
    /**
     * isAction becomes false when the activity is recreated from saved state. isCompleteness is
     * cleared by message 9002 and then makes showTime print zero. isFileError is set by message
     * 1016. isPlay becomes true on the ready messages 8001 or 9001. sound0n is the mute state,
     * stored per cid in the SOUNDINFO preferences.
     */
    boolean isCloudFlag, isAction = true, isCompleteness = true, isFileError = false, isPlay = false, sound0n = true;
    /**
     * isPlaying is what onResume and onStop test before resuming or pausing the stream.
     * isStopStream marks a stream closed for a download, which must be reopened with
     * getLiveStream. onstop makes the ready handler pause again right after it seeks back.
     */
    private boolean isPlaying = true, isStopStream, onstop;
    /**
     * Set by message 2002 and cleared by the download dialog's cancel button. While a download
     * runs and this is false, the back key is refused and a lost network is reported as 2004.
     */
    private boolean downloadSuccess;
    /**
     * time is the last known position in milliseconds, taken from message 1099 or from the seek
     * bar. totaltime comes from the "filetime" extra and is also the seek bar maximum. A
     * streamrType of 5 lets startDownLoad proceed without the cloud service.
     */
    int time, totaltime, connectCount, streamrType,
            orientationStatus = Configuration.ORIENTATION_PORTRAIT, version, tag, cloudType;
    private int nameCount, mDisplayWidth, mDisplayHeight;
    /**
     * cid is the camera id. It is parsed as a long for the fisheye view and the downloader, so it
     * must be numeric there. videodata identifies the recording and is the key matched in
     * downloaded file names. createtime names device records.
     */
    String cid, videodata, createtime, downloadPath;
    private String capturePath, eid;
    int recordType;
    int[] audioConfig = new int[2];
    File videoDir;
    /**
     * Renderer fetched when message 8001 arrives. setOrientation uses its surface and view heights
     * for margins, and the seek bar listeners toggle its running flag. It stays null until then.
     */
    VideoRenderer myRenderForScreen;
    CameraStreamController surfaceViewForCamera;
    int cameraId = 0;
    /**
     * Position saved in startDownLoadVideo just before the stream is closed. The ready handlers
     * seek to it after getLiveStream reopens the stream.
     */
    int lastTime;

    /**
     * Created in onCreate with mode 1 for cloud videos and 0 for device records. It reports
     * progress and results to downloadHandler.
     */
    private VideoDownloadHandler downloadVideoHandler; // 下载器


    private LinearLayout hHeadModeRelativeLayout, hWallModeRelativeLayout, vHeadModeRelativeLayout, vWallModeRelativeLayout;
    /**
     * Mirrors HEAD_MODE or WALL_MODE. It picks which group of shape buttons the shape pop-ups
     * show, and the mode buttons return early when it already holds the tapped mode.
     */
    private int setupMode = 0;
    // 220-225: 鱼眼画面模式
    private int shapeMode = 220;
    private boolean isFisheyeCamera, isDownloading;
    private FisheyeViewEx fishview;
    /**
     * mFisheyeMode comes from the "fisheyeMode" extra, defaults to 360 and is passed to
     * fishview.setModeType. mMode is the raw "setupMode" extra.
     */
    private int mFisheyeMode, mMode;
    private ImageButton hOriginalBtn, hCylinderBtn, hTwoPlaneBtn, hFourOriginalBtn, hWallOriginalBtn, hWallPlaneBtn, hHeadModeBtn, hWallModeBtn, vOriginalBtn, vCylinderBtn, vTwoPlaneBtn, vFourOriginalBtn, vWallOriginalBtn, vWallPlaneBtn, vHeadModeBtn, vWallModeBtn;
    /**
     * True when the download was started from the share button. Success then shares the file
     * instead of showing the finished dialog, and failures also show a toast.
     */
    private boolean isFromShare;
    /**
     * Cleared in the play-mode pop-up's dismiss listener and set back after 100 ms. A touch
     * outside the pop-up that lands on the mode button dismisses it, and this flag stops the same
     * tap from opening it again at once.
     */
    private boolean canShow = true;
    private AvsInfoBean avsInfoBean;
    /**
     * Playback speeds. SLOW4, SLOW2 and QUICK2 are sent as SLOW 4, SLOW 2 and QUICK 2 and disallow
     * audio. Only NORMAL allows audio again.
     */
    private enum PlayMode {SLOW4, SLOW2, NORMAL, QUICK2}

    PlayMode mPlayMode = PlayMode.NORMAL;

    /**
     * Fisheye pop-ups, with steup and shape for portrait and the land ones for landscape. Each is
     * built once in initFishView and reused, so none exist for non-fisheye cameras.
     */
    PopupWindow shapePopupWindow, landshapePopupWindow, steupPopupWindow, landsteupPopupWindow;
    private PopupWindow popupWindow;
    View shapeContentView, landshapeContentView;
    /**
     * Measured once at creation with UNSPECIFIED specs. The portrait setup pop-up uses them to sit
     * centred above its anchor.
     */
    int setupPopupWidth, setupPopupHeight, landsetupPopupWidth, landsetupPopupHeight;
    /**
     * Width of portrait_mode_fish, read by a one-shot layout listener. It is 0 until the first
     * layout pass, and the fisheye play-mode pop-up takes it as its width.
     */
    private int popwindowWidth;

    /**
     * Everything is set up only on a fresh start. getConfig must run before initView, because
     * initView builds the fisheye view from shapeMode and mFisheyeMode. initView must also run
     * before the cache lookup, since it reads cid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display size is read once. The portrait video box is the width times 3/4, so a
        // 1080-pixel-wide display gives an 810-pixel-high box.
        mDisplayWidth = mWm.getDefaultDisplay().getWidth();
        mDisplayHeight = mWm.getDefaultDisplay().getHeight();

        // Only a fresh start inflates the layout, registers the receiver and opens the stream. A
        // recreated activity does none of this.
        if (savedInstanceState == null) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            isShowConnect = true;
            main = getLayoutInflater().inflate(R.layout.playrtspvideocloudview, null);
            setContentView(main);
            // Sets the fisheye flags and shape mode that initView and initFishView read next.
            getConfig();
            initView();
            // Needs the cached AVS info for this cid. Without it or its basic info the screen
            // shows a toast and finishes. isPlaying is cleared first so onResume and onStop do not
            // resume or pause a stream that was never opened.
            avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
            if (avsInfoBean == null || avsInfoBean.getBasicInfo() == null) {
                showToast(R.string.warnning_request_failed);
                isPlaying = false;
                finish();
                return;
            }

            // Both values feed startDownLoad, which allows a download when the cloud service is
            // active, the video is a cloud video or the streamer type is 5.
            isCloudFlag = ChargeInfoHelper.getInstance().isCloudService(cid);
            streamrType = avsInfoBean.getBasicInfo().getStreamerType();

            isShowNetWorkDialog = false;
            // Registered only on this path. onDestroy catches the IllegalArgumentException raised
            // when unregistering a receiver that was never registered, as on the restored path.
            registerReceiver(broadReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
            // The eid extra is read only for cloud videos. The cloud open calls and
            // startCloudDownload pass it on.
            if (isCloudVideo) {
                eid = getIntent().getStringExtra("eid");
                downloadVideoHandler = new VideoDownloadHandler(
                        this, downloadHandler, 1);
            } else {
                downloadVideoHandler = new VideoDownloadHandler(
                        this, downloadHandler, 0);
            }
            // Below SDK 14 the seek bar gets 12 dp of horizontal padding.
            if (ViewerHelper.getSdkVersion() < 14) {
                video_seek.setPadding(ViewerHelper.dipToPx(this, 12), 0,
                        ViewerHelper.dipToPx(this, 12), 0);
            }
            // Opens the stream last, once views, fishview, eid and the downloader are ready.
            initRtsp();
        } else {
            // isAction false records that this instance came back from saved state without its
            // views built.
            isAction = false;
            // No layout or stream is set up on this path, so onResume and onStop must leave the
            // streams alone.
            isPlaying = false;
        }
    }

    /**
     * Reads the fisheye flags from the intent. A setupMode extra of WALL_MODE gives shape 224; any
     * other value, for example 7, falls back to HEAD_MODE with shape 220.
     */
    private void getConfig() {
        isFisheyeCamera = getIntent().getBooleanExtra("isfisheyecamera", false);
        mMode = getIntent().getIntExtra("setupMode", HEAD_MODE);
        mFisheyeMode = getIntent().getIntExtra("fisheyeMode", 360);
        if (mMode == WALL_MODE) {
            setupMode = WALL_MODE;
            shapeMode = 224;
        } else {
            setupMode = HEAD_MODE;
            shapeMode = 220;
        }
    }

    /**
     * 初始化鱼眼View
     */
    private void initFishView() {
        // Builds the fisheye view and adds it to fishview_contentView first. The touch layer and
        // the two progress bars added after it stack above it in the FrameLayout. The four pop-ups
        // are prepared here so onClick can show them later.
        fishview = new FisheyeViewEx(this, handler);
        fishview_contentView = (FrameLayout) findViewById(R.id.fishview_contentView);
        fishview_contentView.addView(fishview);
        fishview.bindActivity(this);
        // Long.parseLong throws NumberFormatException if cid is not numeric.
        fishview.setCid(Long.parseLong(cid));
        fishview.setMode(shapeMode);
        fishview.setModeType(mFisheyeMode);
        addScreen();
        addProgressBar();
        initSetupModeWindow();
        initShapeModeWindow();
        initLandSetupModeWindow();
        initLandShapeModeWindow();
    }

    /**
     * Landscape head/wall pop-up. It is not focusable, so the activity keeps key events, and
     * outside touches dismiss it. Its size is measured here once, although showLandSetupModeWindow
     * places it beside the anchor without using that size.
     */
    private void initLandSetupModeWindow() {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.land_setupmode_record_view, null);
        // headMode
        hHeadModeBtn = (ImageButton) view.findViewById(R.id.h_headModeBtn);
        // wallMode
        hWallModeBtn = (ImageButton) view.findViewById(R.id.h_wallModeBtn);

        hHeadModeBtn.setOnClickListener(this);
        hWallModeBtn.setOnClickListener(this);
        landsteupPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        landsteupPopupWindow.setOutsideTouchable(true);
        landsteupPopupWindow.setTouchable(true);
        landsteupPopupWindow.setFocusable(false);
        // Measuring an unattached view with UNSPECIFIED gives its natural size, which is then
        // cached.
        view.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        landsetupPopupWidth = view.getMeasuredWidth();
        landsetupPopupHeight = view.getMeasuredHeight();
    }

    /**
     * Landscape shape pop-up holding both the head and the wall button groups.
     * showLandShapeModeWindow picks which group is visible each time it opens.
     */
    private void initLandShapeModeWindow() {
        landshapeContentView = LayoutInflater.from(this).inflate(
                R.layout.land_shapemode_record_view, null);
        hHeadModeRelativeLayout = (LinearLayout) landshapeContentView
                .findViewById(R.id.h_headMode);
        hWallModeRelativeLayout = (LinearLayout) landshapeContentView
                .findViewById(R.id.h_wallMode);
        // HeadMode
        hOriginalBtn = (ImageButton) landshapeContentView
                .findViewById(R.id.h_originalBtn);
        hCylinderBtn = (ImageButton) landshapeContentView
                .findViewById(R.id.h_cylinderBtn);
        hTwoPlaneBtn = (ImageButton) landshapeContentView
                .findViewById(R.id.h_twoPlaneBtn);
        hFourOriginalBtn = (ImageButton) landshapeContentView
                .findViewById(R.id.h_fourOriginalBtn);
        // WallMode
        hWallOriginalBtn = (ImageButton) landshapeContentView
                .findViewById(R.id.h_wallOriginalBtn);
        hWallPlaneBtn = (ImageButton) landshapeContentView
                .findViewById(R.id.h_wallPlaneBtn);

        hOriginalBtn.setOnClickListener(this);
        hCylinderBtn.setOnClickListener(this);
        hTwoPlaneBtn.setOnClickListener(this);
        hFourOriginalBtn.setOnClickListener(this);
        hWallOriginalBtn.setOnClickListener(this);
        hWallPlaneBtn.setOnClickListener(this);

        landshapePopupWindow = new PopupWindow(landshapeContentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        landshapePopupWindow.setOutsideTouchable(true);
        landshapePopupWindow.setTouchable(true);
        landshapePopupWindow.setFocusable(false);
    }

    /**
     * Shows the waiting overlay and creates the controller for every camera type before opening
     * the stream. The fisheye path still opens through fishview, but onStop, onDestroy and
     * stopStream test this controller for null.
     */
    private void initRtsp() {
        // Static renderer flag, cleared before the controller is created.
        VideoRenderer.useRotatedViewport = false;
        wait_relayout.setVisibility(View.VISIBLE);
        surfaceViewForCamera = new CameraStreamController(this, handler, true, true);
        // autoClose is turned off on the controller before the first stream is opened.
        surfaceViewForCamera.autoClose = false;
        getLiveStream();
    }

    /**
     * Picks one of four open calls from the fisheye flag and the cloud flag. The same call reopens
     * the stream after a download closed it, and the ready message then seeks back to lastTime.
     */
    private void getLiveStream() {
        if (isFisheyeCamera) {
            if (isCloudVideo) {
                fishview.openCloudRecordStream(Long.parseLong(cid), eid, videodata, cloudType, version);
            } else {
                fishview.openRemoteRecordStream(Long.parseLong(cid), videodata);
            }
        } else {
            if (isCloudVideo) {
                // The non-fisheye cloud open passes eid, version, videodata and cloudType with the
                // literal 3; the device-record open below passes videodata with the literal 2.
                surfaceViewForCamera.openRecordStream(cid, 0, 0, surfaceViewLayout, eid, 3, version, videodata, cloudType);
            } else {
                surfaceViewForCamera.openStream(cid, 0, 0, surfaceViewLayout, videodata, 2);
            }
        }
    }

    /**
     * Portrait head/wall pop-up. Its measured width and height are kept so showSetupModeWindow can
     * centre it above the anchor with a 10-pixel gap.
     */
    private void initSetupModeWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.setupmode_record_view, null);
        // headMode
        vHeadModeBtn = (ImageButton) view.findViewById(R.id.headModeBtn);
        // wallMode
        vWallModeBtn = (ImageButton) view.findViewById(R.id.wallModeBtn);

        vHeadModeBtn.setOnClickListener(this);
        vWallModeBtn.setOnClickListener(this);

        steupPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        steupPopupWindow.setOutsideTouchable(true);
        steupPopupWindow.setTouchable(true);
        steupPopupWindow.setFocusable(false);
        view.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        setupPopupWidth = view.getMeasuredWidth();
        setupPopupHeight = view.getMeasuredHeight();// 总高度
    }

    /**
     * Portrait shape pop-up with both button groups. showShapeModeWindow measures it again on each
     * show, because the visible group changes its size.
     */
    private void initShapeModeWindow() {
        shapeContentView = LayoutInflater.from(this).inflate(
                R.layout.shapemode_record_view, null);
        vHeadModeRelativeLayout = (LinearLayout) shapeContentView
                .findViewById(R.id.headMode);
        vWallModeRelativeLayout = (LinearLayout) shapeContentView
                .findViewById(R.id.wallMode);

        // HeadMode
        vOriginalBtn = (ImageButton) shapeContentView
                .findViewById(R.id.originalBtn);
        vCylinderBtn = (ImageButton) shapeContentView
                .findViewById(R.id.cylinderBtn);
        vTwoPlaneBtn = (ImageButton) shapeContentView
                .findViewById(R.id.twoPlaneBtn);
        vFourOriginalBtn = (ImageButton) shapeContentView
                .findViewById(R.id.fourOriginalBtn);
        // WallMode
        vWallOriginalBtn = (ImageButton) shapeContentView
                .findViewById(R.id.wallOriginalBtn);
        vWallPlaneBtn = (ImageButton) shapeContentView
                .findViewById(R.id.wallPlaneBtn);

        vOriginalBtn.setOnClickListener(this);
        vCylinderBtn.setOnClickListener(this);
        vTwoPlaneBtn.setOnClickListener(this);
        vFourOriginalBtn.setOnClickListener(this);
        vWallOriginalBtn.setOnClickListener(this);
        vWallPlaneBtn.setOnClickListener(this);

        shapePopupWindow = new PopupWindow(shapeContentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        shapePopupWindow.setOutsideTouchable(true);
        shapePopupWindow.setTouchable(true);
        shapePopupWindow.setFocusable(false);
    }

    /**
     * Reads the playback extras and wires every view, with cloudType and filetype defaulting to 2
     * and version to 0. The playback controls start disabled, and the handler's ready cases 8000
     * and 9001 enable them once the stream is up.
     */
    private void initView() {
        cid = getIntent().getExtras().getString("avsCid");
        isCloudVideo = getIntent().getBooleanExtra("isCloudVideo", false);
        videodata = getIntent().getStringExtra("videodata");
        version = getIntent().getIntExtra("version", 0);
        cloudType = getIntent().getIntExtra("cloudType", 2);
        recordType = getIntent().getIntExtra("filetype", 2);
        createtime = getIntent().getStringExtra("createtime");
        soundInfo = getSharedPreferences("SOUNDINFO", Context.MODE_PRIVATE);
        // The mute state is stored per camera id and is on by default. setConfig applies it when
        // the stream is ready.
        sound0n = soundInfo.getBoolean(cid, true);
        camera_title = (RelativeLayout) findViewById(R.id.camera_title);
        wait_relayout = (RelativeLayout) findViewById(R.id.wait_relayout);
        progressBar_relayout = (RelativeLayout) findViewById(R.id.progressBar_relayout);
        progressBar_relayout_params = (ViewGroup.MarginLayoutParams) progressBar_relayout.getLayoutParams();
        // The loading area is as tall as a 4:3 picture of the screen width, for example 720 × 3 /
        // 4 = 540 pixels.
        progressBar_relayout_params.height = ViewerHelper.getScreenWidth(this) * 3 / 4;
        progressBar_relayout.setLayoutParams(progressBar_relayout_params);

        relayout_play_control = (RelativeLayout) findViewById(R.id.relayout_play_control);
        relayout_play_control_params = (RelativeLayout.LayoutParams) relayout_play_control.getLayoutParams();
        full_screen = (ImageView) findViewById(R.id.full_screen);
        full_screen_params = (RelativeLayout.LayoutParams) full_screen.getLayoutParams();
        portrait_sound_image = (ImageView) findViewById(R.id.portrait_sound_image);
        portrait_sound_image_fish = (ImageView) findViewById(R.id.portrait_sound_image_fish);
        portrait_sound_image.setOnClickListener(this);
        portrait_sound_image_fish.setOnClickListener(this);
        portrait_capture_image = (ImageView) findViewById(R.id.portrait_capture_image);
        portrait_capture_image_fish = (ImageView) findViewById(R.id.portrait_capture_image_fish);
        portrait_capture_image.setOnClickListener(this);
        portrait_capture_image_fish.setOnClickListener(this);
        relayout_play_control_multiple = (RelativeLayout) findViewById(R.id.relayout_play_control_multiple);
        relayout_play_control_multiple_params = (RelativeLayout.LayoutParams) relayout_play_control_multiple.getLayoutParams();
        relayout_play_control_multiple_fisheye = (LinearLayout) findViewById(R.id.relayout_play_control_multiple_fisheye);
        relayout_play_control_multiple_fish_params = (RelativeLayout.LayoutParams) relayout_play_control_multiple_fisheye.getLayoutParams();
        portrait_pause = (LinearLayout) findViewById(R.id.portrait_pause);
        portrait_pause_fish = (LinearLayout) findViewById(R.id.portrait_pause_fish);
        portrait_pause.setOnClickListener(this);
        portrait_pause_fish.setOnClickListener(this);
        portrait_pause_name = (TextView) findViewById(R.id.portrait_pause_name);
        portrait_pause_icon = (ImageView) findViewById(R.id.portrait_pause_icon);
        portrait_pause_name_fish = (TextView) findViewById(R.id.portrait_pause_name_fish);
        portrait_pause_icon_fish = (ImageView) findViewById(R.id.portrait_pause_icon_fish);
        iv_cloud_play = (ImageView) findViewById(R.id.iv_cloud_play);
        iv_cloud_play.setOnClickListener(this);
        portrait_mode = (LinearLayout) findViewById(R.id.portrait_mode);
        if (!DeviceCapabilities.hasPicType5Camera(cid) && !DeviceCapabilities.hasPicType4Camera(cid)) {
            portrait_mode.setVisibility(View.GONE);
        } else {
            portrait_mode.setVisibility(View.GONE);
        }
        portrait_mode_fish = (LinearLayout) findViewById(R.id.portrait_mode_fish);
        // Reads the button width after the first layout pass. The listener removes itself first,
        // so it runs only once and popwindowWidth is not overwritten on later layouts.
        portrait_mode_fish.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                portrait_mode_fish.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                popwindowWidth = portrait_mode_fish.getWidth();
            }
        });
        portrait_mode.setOnClickListener(this);
        portrait_mode_fish.setOnClickListener(this);
        portrait_mode_name = (TextView) findViewById(R.id.portrait_mode_name);
        portrait_mode_icon = (ImageView) findViewById(R.id.portrait_mode_icon);

        portrait_mode_name_fish = (TextView) findViewById(R.id.portrait_mode_name_fish);
        portrait_mode_icon_fish = (ImageView) findViewById(R.id.portrait_mode_icon_fish);

        landscape_back_layout = (LinearLayout) findViewById(R.id.landscape_back_layout);
        landscape_back_layout.setOnClickListener(this);
        landscape_play_mode_layout = (LinearLayout) findViewById(R.id.landscape_play_mode_layout);
        landscape_play_mode_slow_4 = (ImageView) findViewById(R.id.landscape_play_mode_slow_4);
        landscape_play_mode_slow_4.setOnClickListener(this);
        landscape_play_mode_slow_2 = (ImageView) findViewById(R.id.landscape_play_mode_slow_2);
        landscape_play_mode_slow_2.setOnClickListener(this);
        landscape_play_mode_normal = (ImageView) findViewById(R.id.landscape_play_mode_normal);
        landscape_play_mode_normal.setOnClickListener(this);
        landscape_play_mode_quick_2 = (ImageView) findViewById(R.id.landscape_play_mode_quick_2);
        landscape_play_mode_quick_2.setOnClickListener(this);
        relayout_play_control.setOnClickListener(this);
        pb_share = (ProgressBar) findViewById(R.id.pb_share);
        landscape_right_layout = (LinearLayout) findViewById(R.id.landscape_right_layout);
        landscape_pause = (ImageButton) findViewById(R.id.landscape_pause);
        landscape_pause.setOnClickListener(this);
        landscape_capture_image = (ImageButton) findViewById(R.id.landscape_capture_image);
        landscape_capture_image.setOnClickListener(this);
        landscape_sound_image = (ImageButton) findViewById(R.id.landscape_sound_image);
        landscape_sound_image.setOnClickListener(this);
        play_time = (TextView) findViewById(R.id.play_time);
        total_time = (TextView) findViewById(R.id.total_time);
        video_seek = (SeekBar) findViewById(R.id.video_seek);
        relayout_camera_bg = (RelativeLayout) findViewById(R.id.relayout_camera_bg);
        camera_bg_params = (ViewGroup.MarginLayoutParams) relayout_camera_bg
                .getLayoutParams();
        // Portrait margins of 11 dp top and 55 dp bottom. onConfigurationChanged restores the same
        // values on return to portrait and sets them to 0 in landscape.
        camera_bg_params.topMargin = ViewerHelper.dipToPx(this, 11);
        camera_bg_params.bottomMargin = ViewerHelper.dipToPx(this, 55);
        relayout_camera_bg.setLayoutParams(camera_bg_params);
        // filetime is in milliseconds, matching showTime's division by 1000. The seek bar maximum
        // equals it, so progress is also in milliseconds.
        totaltime = getIntent().getIntExtra("filetime", 0);
        video_seek.setMax(totaltime);
        showTime(totaltime, total_time);
        // Controls stay disabled until a ready message arrives, so nothing can pause, seek or
        // capture a stream that is not yet open.
        video_seek.setEnabled(false);
        landscape_pause.setEnabled(false);
        portrait_pause.setEnabled(false);
        portrait_pause_fish.setEnabled(false);
        portrait_mode.setEnabled(false);
        portrait_mode_fish.setEnabled(false);
        full_screen.setEnabled(false);
        portrait_sound_image.setEnabled(false);
        portrait_sound_image_fish.setEnabled(false);
        portrait_capture_image.setEnabled(false);
        portrait_capture_image_fish.setEnabled(false);
        full_screen.setOnClickListener(this);
        findViewById(R.id.back_linlayout).setOnClickListener(this);
        // The seek listener is attached only when the camera has neither pic type 4 nor 5. For
        // other cameras the bar still follows message 1099, but dragging it neither seeks nor
        // updates time.
        if (!DeviceCapabilities.hasPicType4Camera(cid) && !DeviceCapabilities.hasPicType5Camera(cid)) {
            video_seek.setOnSeekBarChangeListener(this);
        }
        surfaceViewLayout = (LinearLayout) findViewById(R.id.glsurfaceviewlayout);
        // Portrait video box: full display width with height width × 3 / 4. onConfigurationChanged
        // applies the same values on return to portrait.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceViewLayout.getLayoutParams();
        layoutParams.width = mDisplayWidth;
        layoutParams.height = mDisplayWidth * 3 / 4;
        surfaceViewLayout.setLayoutParams(layoutParams);
        surfaceViewLayout.setOnClickListener(this);
        animation_alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        animation_alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        // 滑入动画
        slide_left_in = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        // 滑出动画
        slide_left_out = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        adViewContent = (AdViewContent) findViewById(R.id.adView_layout);
        adViewContent.setClickCloseAdListener(this);
        load_relayout = (RelativeLayout) findViewById(R.id.load_relayout);
        cloud_download_btn = (LinearLayout) findViewById(R.id.cloud_download_btn);
        ll_container_cloud_share = (LinearLayout) findViewById(R.id.ll_container_cloud_share);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        cloud_download_layout = (LinearLayout) findViewById(R.id.cloud_download_layout);
        myProgressView = (MyProgressView) findViewById(R.id.my_progress);
        // Full length of the download progress bar in pixels. Progress messages scale it by
        // percent, so 50% draws half of it.
        progressLen = ViewerHelper.dipToPx(this, 284);
        cloud_download_cancel = (TextView) findViewById(R.id.cloud_download_cancel);
        cloud_download_percentage = (TextView) findViewById(R.id.cloud_download_percentage);
        cloud_download_redownload = (TextView) findViewById(R.id.cloud_download_redownload);
        cloud_download_divider = (ImageView) findViewById(R.id.cloud_download_divider);
        cloud_download_tips = (TextView) findViewById(R.id.cloud_download_tips);
        play_cloud_album = (LinearLayout) findViewById(R.id.play_cloud_album);
        line_image = (ImageView) findViewById(R.id.line_image);
        ll_container.setVisibility(View.VISIBLE);
        cloud_download_btn.setOnClickListener(this);
        cloud_download_btn.setClickable(false);// avs 连接未成功时不能下载
        ll_container_cloud_share.setOnClickListener(this);
        ll_container_cloud_share.setClickable(false);// avs连接未成功时不能下载
        cloud_download_cancel.setOnClickListener(this);
        cloud_download_redownload.setOnClickListener(this);
        play_cloud_album.setOnClickListener(this);
        background_img = (ImageView) findViewById(R.id.background_img);
        background_img.setOnClickListener(this);
        downloadNeedCloud = (LinearLayout) findViewById(R.id.video_download_need_cloud_layout);
        need_cloud_tv = (TextView) findViewById(R.id.need_cloud_tv);
        findViewById(R.id.need_cloud_cancel).setOnClickListener(this);
        findViewById(R.id.need_cloud_to_buy).setOnClickListener(this);
        // The title shows the recording date converted from yyyyMMddHHmmss to MM/dd/yyyy. Cloud
        // videos take it from videodata and device records from createtime.
        if (isCloudVideo) {
            ((TextView) findViewById(R.id.title)).setText(DateUtils.convertDatePattern(videodata, "yyyyMMddHHmmss", "MM/dd/yyyy"));
        } else {
            ((TextView) findViewById(R.id.title)).setText(DateUtils.convertDatePattern(createtime, "yyyyMMddHHmmss", "MM/dd/yyyy"));
        }
        // The fisheye mode buttons are looked up only here, so they stay null for other cameras.
        // Code that touches them must first check isFisheyeCamera.
        if (isFisheyeCamera) {
            setup_mode_image = (ImageView) findViewById(R.id.setup_mode_image);
            show_mode_image = (ImageView) findViewById(R.id.show_mode_image);
            cruise_mode_image = (ImageView) findViewById(R.id.cruise_mode_image);
            land_setup_mode_image = (ImageView) findViewById(R.id.land_setup_mode_image);
            land_show_mode_image = (ImageView) findViewById(R.id.land_show_mode_image);
            land_cruise_mode_image = (ImageView) findViewById(R.id.land_cruise_mode_image);
            land_fish_mode_control = (LinearLayout) findViewById(R.id.land_fish_mode_control);
            setup_mode_image.setEnabled(false);
            show_mode_image.setEnabled(false);
            cruise_mode_image.setEnabled(false);
            setup_mode_image.setOnClickListener(this);
            show_mode_image.setOnClickListener(this);
            cruise_mode_image.setOnClickListener(this);
            land_setup_mode_image.setOnClickListener(this);
            land_show_mode_image.setOnClickListener(this);
            land_cruise_mode_image.setOnClickListener(this);
            // initFishView needs fishview_contentView, and setFishLayoutParams edits the params
            // cached above. The fisheye control row replaces the normal one and the loading area
            // is hidden.
            initFishView();
            setFishLayoutParams();
            progressBar_relayout.setVisibility(View.GONE);
            relayout_play_control_multiple_fisheye.setVisibility(View.VISIBLE);
            relayout_play_control_multiple.setVisibility(View.GONE);
        } else {
            progressBar_relayout.setVisibility(View.VISIBLE);
            relayout_play_control_multiple_fisheye.setVisibility(View.GONE);
            relayout_play_control_multiple.setVisibility(View.VISIBLE);
        }
        // Portrait capture prompt with look, share and close actions. showCapturePrompt shows it,
        // and hidePrompt hides it after 5 seconds or on close.
        record_capture_prompt_layout = (LinearLayout) findViewById(R.id.record_capture_prompt_layout);
        record_capture_prompt_look = (LinearLayout) findViewById(R.id.record_capture_prompt_look);
        record_capture_prompt_share = (LinearLayout) findViewById(R.id.record_capture_prompt_share);
        record_capture_prompt_close = (LinearLayout) findViewById(R.id.record_capture_prompt_close);
        record_capture_prompt_label = (TextView) findViewById(R.id.record_capture_prompt_label);
        record_capture_prompt_layout.setBackgroundResource(R.color.play_mode_text_color);
        record_capture_prompt_label.setTextColor(getResources().getColor(R.color.white));
        record_capture_prompt_look.setOnClickListener(this);
        record_capture_prompt_share.setOnClickListener(this);
        record_capture_prompt_close.setOnClickListener(this);
        land_record_capture_prompt_wrapper = (RelativeLayout) findViewById(R.id.land_record_capture_prompt_wrapper);
        land_record_capture_prompt_layout = (LinearLayout) findViewById(R.id.land_record_capture_prompt_layout);
        land_record_capture_prompt_look = (LinearLayout) findViewById(R.id.land_record_capture_prompt_look);
        land_record_capture_prompt_share = (LinearLayout) findViewById(R.id.land_record_capture_prompt_share);
        land_record_capture_prompt_close = (LinearLayout) findViewById(R.id.land_record_capture_prompt_close);
        land_record_capture_prompt_label = (TextView) findViewById(R.id.land_record_capture_prompt_label);
        land_record_capture_prompt_layout.setBackgroundResource(R.color.trans);
        land_record_capture_prompt_look.setOnClickListener(this);
        land_record_capture_prompt_share.setOnClickListener(this);
        land_record_capture_prompt_close.setOnClickListener(this);
        // The landscape prompt is 3/5 of the creation-time display height wide, for example 1920 ×
        // 3 / 5 = 1152 pixels, and it loses its bottom alignment.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) land_record_capture_prompt_layout.getLayoutParams();
        layoutParams1.width = mDisplayHeight * 3 / 5;
        layoutParams1.bottomMargin = 0;
        // removeRule exists from SDK 17. Older versions clear a rule by adding it with anchor 0,
        // and the same pattern recurs below.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        }
        land_record_capture_prompt_layout.setLayoutParams(layoutParams1);
    }

    /**
     * Overlays a full-size transparent view on the fisheye picture. A touch dismisses the portrait
     * pop-ups and toggles the landscape controls, and the listener returns false so it does not
     * itself consume the event.
     */
    public void addScreen() {
        TextView mView = new TextView(this);
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setPopWindowGone();
                landscapeViewAnimate();
                return false;
            }
        });
        fishview_contentView.addView(mView);
    }

    /**
     * Adds two centred spinners over the fisheye picture. fish_wait_progress shows while the
     * stream opens and is hidden on the ready messages. load_relayout_progress is 35 dp, starts
     * hidden, shows after a seek and is hidden by the next non-zero position.
     */
    public void addProgressBar() {
        fish_wait_progress = new ProgressBar(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        fishview_contentView.addView(fish_wait_progress, layoutParams);

        load_relayout_progress = new ProgressBar(this);
        load_relayout_progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progressbar));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = ViewerHelper.dipToPx(this, 35);
        params.height = ViewerHelper.dipToPx(this, 35);
        params.gravity = Gravity.CENTER;
        fishview_contentView.addView(load_relayout_progress, params);
        load_relayout_progress.setVisibility(View.GONE);
    }


    /**
     * Fisheye portrait layout. The control bar moves from the parent bottom to just below the
     * fisheye view, and the full-screen button sits above the control bar on the fisheye view's
     * right edge.
     */
    private void setFishLayoutParams() {
        if (Build.VERSION.SDK_INT >= 17) {
            relayout_play_control_params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            relayout_play_control_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        }
        relayout_play_control_params.addRule(RelativeLayout.BELOW, R.id.fishview_contentView);
        relayout_play_control.setLayoutParams(relayout_play_control_params);

        if (Build.VERSION.SDK_INT >= 17) {
            full_screen_params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            full_screen_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            full_screen_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            full_screen_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }
        full_screen_params.addRule(RelativeLayout.ABOVE, R.id.relayout_play_control);
        full_screen_params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.fishview_contentView);
        full_screen.setLayoutParams(full_screen_params);
    }

    /**
     * 更改竖屏播放模式的显示
     */
    private void changePortraitPlayMode() {
        // Updates both portrait labels and highlights the chosen pop-up entry. The four entry
        // TextViews are assigned only in showPlayModeWindow, so this must not run before that
        // pop-up has been built.
        if (mPlayMode == PlayMode.SLOW4) {
            portrait_mode_name.setText(R.string.video_play_mode_slow_4);
            portrait_mode_name_fish.setText(R.string.video_play_mode_slow_4);
            portrait_play_mode_slow_4.setTextColor(getResources().getColor(R.color.play_mode_text_pressed_color));
            portrait_play_mode_slow_2.setTextColor(getResources().getColor(R.color.play_mode_text_color));
            portrait_play_mode_normal.setTextColor(getResources().getColor(R.color.play_mode_text_color));
            portrait_play_mode_quick_2.setTextColor(getResources().getColor(R.color.play_mode_text_color));
        } else if (mPlayMode == PlayMode.SLOW2) {
            portrait_mode_name.setText(R.string.video_play_mode_slow_2);
            portrait_mode_name_fish.setText(R.string.video_play_mode_slow_2);
            portrait_play_mode_slow_4.setTextColor(getResources().getColor(R.color.play_mode_text_color));
            portrait_play_mode_slow_2.setTextColor(getResources().getColor(R.color.play_mode_text_pressed_color));
            portrait_play_mode_normal.setTextColor(getResources().getColor(R.color.play_mode_text_color));
            portrait_play_mode_quick_2.setTextColor(getResources().getColor(R.color.play_mode_text_color));
        } else if (mPlayMode == PlayMode.NORMAL) {
            portrait_mode_name.setText(R.string.video_play_mode_normal);
            portrait_mode_name_fish.setText(R.string.video_play_mode_normal);
            portrait_play_mode_slow_4.setTextColor(getResources().getColor(R.color.play_mode_text_color));
            portrait_play_mode_slow_2.setTextColor(getResources().getColor(R.color.play_mode_text_color));
            portrait_play_mode_normal.setTextColor(getResources().getColor(R.color.play_mode_text_pressed_color));
            portrait_play_mode_quick_2.setTextColor(getResources().getColor(R.color.play_mode_text_color));
        } else if (mPlayMode == PlayMode.QUICK2) {
            portrait_mode_name.setText(R.string.video_play_mode_quick_2);
            portrait_mode_name_fish.setText(R.string.video_play_mode_quick_2);
            portrait_play_mode_slow_4.setTextColor(getResources().getColor(R.color.play_mode_text_color));
            portrait_play_mode_slow_2.setTextColor(getResources().getColor(R.color.play_mode_text_color));
            portrait_play_mode_normal.setTextColor(getResources().getColor(R.color.play_mode_text_color));
            portrait_play_mode_quick_2.setTextColor(getResources().getColor(R.color.play_mode_text_pressed_color));
        }
    }

    /**
     * 横屏时界面动画
     */
    private void landscapeViewAnimate() {
        // Toggles the landscape overlay controls when the video is tapped. It does nothing in
        // portrait or while the waiting overlay is visible. Showing them schedules the auto-hide
        // runnable after 5 seconds, and hiding them cancels it.
        if (orientationStatus != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        if (relayout_play_control.getVisibility() == View.GONE) {
            if (wait_relayout.getVisibility() == View.VISIBLE)
                return;
            relayout_play_control.setVisibility(View.VISIBLE);
            landscape_back_layout.setVisibility(View.VISIBLE);
            if (DeviceCapabilities.hasPicType4Camera(cid) || DeviceCapabilities.hasPicType5Camera(cid)) {
                landscape_play_mode_layout.setVisibility(View.GONE);
            } else {
                landscape_play_mode_layout.setVisibility(View.GONE);
            }
            if (isFisheyeCamera) {
                land_fish_mode_control.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(runnable, 5000);
        } else {
            relayout_play_control.setVisibility(View.GONE);
            landscape_back_layout.setVisibility(View.GONE);
            landscape_play_mode_layout.setVisibility(View.GONE);
            if (isFisheyeCamera) {
                land_fish_mode_control.setVisibility(View.GONE);
            }
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Auto-hide run 5 seconds after the controls appear. It re-checks that they are visible and
     * that the screen is still landscape, because rotation or a tap may have changed either by
     * then. Fisheye landscape pop-ups are closed with the controls.
     */
    Runnable runnable = new Runnable() {
        @SuppressLint("NewApi")
        public void run() {
            if (relayout_play_control.getVisibility() == View.VISIBLE
                    && orientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
                relayout_play_control.startAnimation(animation_alpha_in);
                relayout_play_control.setVisibility(View.GONE);
                landscape_back_layout.startAnimation(animation_alpha_in);
                landscape_back_layout.setVisibility(View.GONE);
                landscape_play_mode_layout.startAnimation(animation_alpha_in);
                landscape_play_mode_layout.setVisibility(View.GONE);
                if (isFisheyeCamera) {
                    land_fish_mode_control.startAnimation(animation_alpha_in);
                    land_fish_mode_control.setVisibility(View.GONE);
                    setLandPopWindowGone();
                }
            }
        }
    };

    /**
     * isShowTime is false while the user drags the seek bar, so position messages do not move the
     * thumb underneath the finger.
     */
    boolean isShowTime = true, isGetTime = true;

    /**
     * Main-thread handler given to the stream controller and the fisheye view. The capture code
     * also posts its results here, so a message code sent by any of them selects one case.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001: //snapshot fail
                    showToast(R.string.warnning_save_photo_failed);
                    break;

                case 1003:
                    openDialogMessage(R.string.alert_title,
                            R.string.sd_edit_warn, false);
                    break;

                // End-of-playback cases. A file error gives the DATA_ERROR dialog. A complete file
                // finishes the screen. An incomplete one gives the UPLOADING dialog. isPlay
                // chooses the LOADED or UNLOAD variant. For device records the dialog method shows
                // nothing, so the screen stays open.
                case 1005:
                case 1006:
                    if (isPlay) {
                        if (isFileError) {
                            showBrokenMediaAlertDialog(LOADED_DATA_ERROR);
                        } else {
                            if (isCompleteness) {
                                finish();
                            } else {
                                showBrokenMediaAlertDialog(LOADED_UPLOADING);
                            }
                        }
                    } else {
                        if (isFileError) {
                            showBrokenMediaAlertDialog(UNLOAD_DATA_ERROR);
                        } else {
                            if (isCompleteness) {
                                finish();
                            } else {
                                showBrokenMediaAlertDialog(UNLOAD_UPLOADING);
                            }
                        }
                    }
                    break;
                // obj holds the position in milliseconds as text. For "65000" the bar moves to
                // 65000 and the label reads 01:05, and the post-seek spinner is hidden. A value of
                // 0 is ignored, so it leaves both the thumb and the spinner unchanged.
                case 1099:
                    if (isShowTime) {
                        time = Integer.parseInt(msg.obj.toString());
                        if (time != 0) {
                            video_seek.setProgress(time);
                            showTime(time, play_time);
                            if (isFisheyeCamera) {
                                load_relayout_progress.setVisibility(View.GONE);
                            } else {
                                load_relayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                // Enables the non-fisheye controls and both download buttons, hides the warning
                // image, then lays the screen out for the current orientation.
                case 8000:
                    ll_container_cloud_share.setClickable(true);
                    cloud_download_btn.setClickable(true);
                    landscape_pause.setEnabled(true);
                    full_screen.setEnabled(true);
                    portrait_pause.setEnabled(true);
                    portrait_mode.setEnabled(true);
                    portrait_sound_image.setEnabled(true);
                    portrait_capture_image.setEnabled(true);
                    findViewById(R.id.ipc_warn_img).setEnabled(true);
                    video_seek.setEnabled(true);
                    findViewById(R.id.ipc_warn_img).setVisibility(View.GONE);
                    setOrientation();
                    break;
                // Stream ready for a non-fisheye camera. It clears the waiting overlays, sets
                // isPlay, turns on frame messages on the renderer, starts audio and applies the
                // saved mute state.
                case 8001:
                    wait_relayout.setVisibility(View.GONE);
                    if (isFisheyeCamera) {
                        fish_wait_progress.setVisibility(View.GONE);
                    }
                    isPlay = true;
                    myRenderForScreen = surfaceViewForCamera.getRenderer(cid, 0);
                    if (myRenderForScreen != null) {
                        myRenderForScreen.setSendFrameMessages(true);
                    }
                    surfaceViewForCamera.startAudioPlay(cid, 0);
                    setConfig();
                    setOrientation();
                    // The stream was reopened after a download. It seeks back to the position
                    // saved when the download began, and if onStop or the full-screen button did
                    // the reopening, it pauses straight after the seek.
                    if (isStopStream) {
                        isStopStream = false;
                        surfaceViewForCamera.seekStream(cid, 0, lastTime);
                        if (onstop) {
                            onstop = false;
                            isPlaying = false;
                            landscape_pause.setBackgroundResource(R.drawable.land_video_pause);
                            surfaceViewForCamera.pauseStream(cid, 0);
                        }
                    }
                    break;
                // Fisheye equivalent of 8000 and 8001 in one case. It enables every control,
                // including the fisheye mode buttons, turns on time reports, applies the mute
                // state and restores the pre-download position the same way.
                case 9001:
                    wait_relayout.setVisibility(View.GONE);
                    fish_wait_progress.setVisibility(View.GONE);
                    ll_container_cloud_share.setClickable(true);
                    cloud_download_btn.setClickable(true);
                    landscape_pause.setEnabled(true);
                    full_screen.setEnabled(true);
                    portrait_pause.setEnabled(true);
                    portrait_pause_fish.setEnabled(true);
                    portrait_mode.setEnabled(true);
                    portrait_mode_fish.setEnabled(true);
                    portrait_sound_image.setEnabled(true);
                    portrait_sound_image_fish.setEnabled(true);
                    portrait_capture_image.setEnabled(true);
                    portrait_capture_image_fish.setEnabled(true);
                    findViewById(R.id.ipc_warn_img).setEnabled(true);
                    setup_mode_image.setEnabled(true);
                    show_mode_image.setEnabled(true);
                    cruise_mode_image.setEnabled(true);
                    video_seek.setEnabled(true);
                    findViewById(R.id.ipc_warn_img).setVisibility(View.GONE);
                    isPlay = true;
                    fishview.setTimeReportEnabled(true);
                    setConfig();
                    setOrientation();
                    if (isStopStream) {
                        isStopStream = false;
                        fishview.seekStream(lastTime);
                        if (onstop) {
                            onstop = false;
                            isPlaying = false;
                            landscape_pause.setBackgroundResource(R.drawable.land_video_pause);
                            fishview.pauseStream();
                        }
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
                // Marks the file as incomplete. From then on showTime prints 00:00, and the
                // end-of-playback cases use the UPLOADING dialog.
                case 9002:
                    isCompleteness = false;
                    break;
                case 1016:
                    isFileError = true;
                    break;
            }
        }
    };
    /**
     * Receives download progress and results from downloadVideoHandler, on the main thread, and
     * updates the download dialog or the share spinner.
     */
    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2001: // 下载进度
                    // arg1 is a percentage. With progressLen at 852 pixels, 40% draws 852 × 40 /
                    // 100 = 340 pixels; the multiplication comes first so integer division does
                    // not round the result to zero.
                    myProgressView.performeAnim(progressLen * msg.arg1 / 100);
                    cloud_download_percentage.setText(msg.arg1 + "%");
                    break;
                // On success from the share button, the first matching file is handed to the share
                // sheet. Otherwise the dialog is filled to 100%, its button becomes the
                // acknowledge label and the retry action is hidden.
                case 2002: // 下载成功
                    downloadSuccess = true;
                    if (isFromShare) {
                        pb_share.setVisibility(View.GONE);
                        background_img.setVisibility(View.GONE);
                        ViewerHelper.shareFile(PlayRtspCloudVideoView.this, getSharePath());
                    } else {
                        myProgressView.performeAnim(progressLen);
                        cloud_download_percentage.setText("100%");
                        cloud_download_cancel.setText(getResources().getString(R.string.confirm_know_btn));
                        if (isCloudVideo) {
                            cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_success_tips));
                        } else {
                            cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_record_success_tips));
                        }
                        cloud_download_redownload.setVisibility(View.GONE);
                        cloud_download_divider.setVisibility(View.GONE);
                    }
                    nameCount = 0;
                    break;
                // Retryable failure. arg1 is placed into the failure text, the retry action is
                // shown and the share spinner and dim background are removed.
                case 2003:
                    pb_share.setVisibility(View.GONE);
                    background_img.setVisibility(View.GONE);
                    cloud_download_divider.setVisibility(View.VISIBLE);
                    cloud_download_redownload.setVisibility(View.VISIBLE);
                    if (isCloudVideo) {
                        cloud_download_tips.setText(String.format(getResources().getString(R.string.client_local_album_download_failed_tips2), String.valueOf(msg.arg1)));
                    } else {
                        cloud_download_tips.setText(String.format(getResources().getString(R.string.client_local_album_download_record_failed_tips2), String.valueOf(msg.arg1)));
                    }
                    if (isFromShare) {
                        ToastUtils.makeText(PlayRtspCloudVideoView.this, String.format(getResources().getString(R.string.client_local_album_download_failed_tips2), String.valueOf(msg.arg1)), Toast.LENGTH_SHORT);
                    }
                    break;
                case 2004: // 下载中断（如断网）
                    cloud_download_divider.setVisibility(View.VISIBLE);
                    cloud_download_redownload.setVisibility(View.VISIBLE);
                    // The network is gone, so the downloader is cancelled and the retry action is
                    // offered.
                    downloadVideoHandler.cancelDownload();
                    if (isCloudVideo) {
                        cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_failed_tips1));
                    } else {
                        cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_record_failed_tips1));
                    }
                    break;
                // Terminal failure. The download is cancelled, no retry is offered and the button
                // becomes the acknowledge label.
                case 2005:
                    pb_share.setVisibility(View.GONE);
                    background_img.setVisibility(View.GONE);
                    downloadVideoHandler.cancelDownload();
                    cloud_download_divider.setVisibility(View.GONE);
                    cloud_download_redownload.setVisibility(View.GONE);
                    cloud_download_cancel.setText(getResources().getString(R.string.confirm_know_btn));
                    if (isCloudVideo) {
                        cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_failed_tips3));
                    } else {
                        cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_record_failed_tips3));
                    }
                    if (isFromShare) {
                        ToastUtils.makeText(PlayRtspCloudVideoView.this, getResources().getString(R.string.client_local_album_download_failed_tips3), Toast.LENGTH_SHORT);
                    }
                    break;
                // Second terminal failure, handled like 2005 but with its own message.
                case 2006:
                    pb_share.setVisibility(View.GONE);
                    background_img.setVisibility(View.GONE);
                    downloadVideoHandler.cancelDownload();
                    cloud_download_divider.setVisibility(View.GONE);
                    cloud_download_redownload.setVisibility(View.GONE);
                    cloud_download_cancel.setText(getResources().getString(R.string.confirm_know_btn));
                    if (isCloudVideo) {
                        cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_failed_tips4));
                    } else {
                        cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_record_failed_tips4));
                    }
                    if (isFromShare) {
                        ToastUtils.makeText(PlayRtspCloudVideoView.this, getResources().getString(R.string.client_local_album_download_failed_tips4), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    /**
     * getDownloadPath must run first, because isHasDownLoad lists videoDir, which it sets. An
     * existing file is shared at once from the share button, or reported as already downloaded.
     * Otherwise a new download starts.
     */
    private void downLoadVideo() {
        getDownloadPath();
        if (isHasDownLoad()) {
            if (isFromShare) {
                String sharePath = getSharePath();
                if (!TextUtils.isEmpty(sharePath)) {
                    ViewerHelper.shareFile(PlayRtspCloudVideoView.this, sharePath);
                }
            } else {
                ToastUtils.makeText(this, R.string.video_has_download, Toast.LENGTH_SHORT);
            }
        } else {
            startDownLoadVideo();
        }
    }

    int progressLen;

    /**
     * Builds the target file name from the record kind. Cloud short videos become "/short_X_1.mp4"
     * and other cloud videos "/alarm_X_1.mp4", with X being videodata. Device records use
     * createtime with a "timer_" or "alarm_" prefix.
     */
    private void getDownloadPath() {
        if (isCloudVideo) {
            videoDir = StorageUtils2.getGifDir(this, AdUnitIds.serverHost);
            if (cloudType == RvsRecordType.SHORTVIDEO.intValue()) {
                downloadPath = videoDir.getAbsolutePath() + "/short_" + videodata + "_" + 1 + ".mp4";
            } else {
                downloadPath = videoDir.getAbsolutePath() + "/alarm_" + videodata + "_" + 1 + ".mp4";
            }
        } else {
            videoDir = StorageUtils2.getGifDir(this, AdUnitIds.userToken);
            if (recordType == RvsRecordType.TIMINGRECORD.intValue()) {
                downloadPath = videoDir.getAbsolutePath() + "/timer_" + createtime + "_" + 1 + ".mp4";
            } else {
                downloadPath = videoDir.getAbsolutePath() + "/alarm_" + createtime + "_" + 1 + ".mp4";
            }
        }
    }


    /**
     * Finds an earlier download by file name. It matches names containing videodata followed by
     * "_1.mp4" or "_1_1.mp4", for cloud and device records alike.
     */
    private boolean isHasDownLoad() {
        String[] video = videoDir.list();
        for (int i = 0; i < video.length; i++) {
            if (video[i].contains(videodata + "_" + 1 + ".mp4")) {
                return true;
            } else if (video[i].contains(videodata + "_" + 1 + "_" + 1 + ".mp4")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Orientation is unlocked unless a download has closed the stream, since startDownLoadVideo
     * locked it to portrait. The stream resumes only when isPlaying says it should run.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        if (!isStopStream) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (isPlaying) {
            if (isFisheyeCamera) {
                fishview.resumeStream();
            } else {
                surfaceViewForCamera.resumeStream(cid, 0);
            }
        }
        if (adViewContent != null)
            adViewContent.resume();
    }

    /**
     * Fisheye pop-ups are closed when the activity pauses so none stays open over the paused
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adViewContent != null) {
            adViewContent.pause();
        }
        if (isFisheyeCamera) {
            setPopWindowGone();
            setLandPopWindowGone();
        }
    }

    //set layout for the current orientation
    void setOrientation() {
        relayout_play_control.setVisibility(View.VISIBLE);
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            if (isFisheyeCamera) {
                relayout_play_control_multiple_fisheye.setVisibility(View.VISIBLE);
                relayout_play_control_multiple.setVisibility(View.GONE);
            } else {
                relayout_play_control_multiple_fisheye.setVisibility(View.GONE);
                relayout_play_control_multiple.setVisibility(View.VISIBLE);
            }
            // The label is restored from mPlayMode, because setOrientation can run before the
            // play-mode pop-up ever opens.
            if (mPlayMode == PlayMode.SLOW4) {
                portrait_mode_name.setText(R.string.video_play_mode_slow_4);
                portrait_mode_name_fish.setText(R.string.video_play_mode_slow_4);
            } else if (mPlayMode == PlayMode.SLOW2) {
                portrait_mode_name.setText(R.string.video_play_mode_slow_2);
                portrait_mode_name_fish.setText(R.string.video_play_mode_slow_2);
            } else if (mPlayMode == PlayMode.NORMAL) {
                portrait_mode_name.setText(R.string.video_play_mode_normal);
                portrait_mode_name_fish.setText(R.string.video_play_mode_normal);
            } else if (mPlayMode == PlayMode.QUICK2) {
                portrait_mode_name.setText(R.string.video_play_mode_quick_2);
                portrait_mode_name_fish.setText(R.string.video_play_mode_quick_2);
            }
            landscape_pause.setVisibility(View.GONE);
            landscape_right_layout.setVisibility(View.GONE);
            full_screen.setVisibility(View.VISIBLE);

            // For example, a background 1200 pixels high and a video box 810 high give (1200 −
            // 810) / 2 = 195, plus half of any renderer surface-to-view difference. The control
            // bar sits 42 dp lower and the speed row a further 70 dp below that.
            int relayout_camera_bg_height = relayout_camera_bg.getMeasuredHeight();
            if (isFisheyeCamera) {
                setFishLayoutParams();
                land_fish_mode_control.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceViewLayout.getLayoutParams();
                // With no renderer yet, the previous margins are kept, and only the rules below
                // change.
                if (myRenderForScreen != null) {
                    full_screen_params.bottomMargin = (relayout_camera_bg_height - layoutParams.height)
                            / 2 + (myRenderForScreen.surfaceHeight - myRenderForScreen.viewHeight) / 2;
                    relayout_play_control_params.bottomMargin = (relayout_camera_bg_height - layoutParams.height)
                            / 2 + (myRenderForScreen.surfaceHeight - myRenderForScreen.viewHeight) / 2 - ViewerHelper.dipToPx(this, 42);
                }
                full_screen.setLayoutParams(full_screen_params);

                if (Build.VERSION.SDK_INT >= 17) {
                    relayout_play_control_params.removeRule(RelativeLayout.BELOW);
                } else {
                    relayout_play_control_params.addRule(RelativeLayout.BELOW, 0);
                }
                // The non-fisheye bars anchor to the parent bottom, so the bottom margins computed
                // above set their height on screen.
                relayout_play_control_params.addRule(
                        RelativeLayout.ALIGN_PARENT_BOTTOM);
                relayout_play_control.setLayoutParams(relayout_play_control_params);

                if (Build.VERSION.SDK_INT >= 17) {
                    relayout_play_control_multiple_params.removeRule(RelativeLayout.BELOW);
                } else {
                    relayout_play_control_multiple_params.addRule(RelativeLayout.BELOW, 0);
                }
                relayout_play_control_multiple_params.addRule(
                        RelativeLayout.ALIGN_PARENT_BOTTOM);
                relayout_play_control_multiple_params.bottomMargin = relayout_play_control_params.bottomMargin
                        - ViewerHelper.dipToPx(this, 70);
                relayout_play_control_multiple.setLayoutParams(relayout_play_control_multiple_params);
            }

            adViewContent.setVisibility(View.VISIBLE);
            landscape_back_layout.setVisibility(View.GONE);
            landscape_play_mode_layout.setVisibility(View.GONE);
        } else {
            // Landscape. Portrait rows are hidden, the overlay pause and right-hand buttons are
            // shown, and every control bar is anchored to the parent bottom.
            if (isFisheyeCamera) {
                relayout_play_control_multiple_fisheye.setVisibility(View.GONE);
                land_fish_mode_control.setVisibility(View.VISIBLE);
            } else {
                relayout_play_control_multiple.setVisibility(View.GONE);
            }
            changeLandscapePlayMode();
            landscape_pause.setVisibility(View.VISIBLE);
            landscape_right_layout.setVisibility(View.VISIBLE);
            full_screen.setVisibility(View.GONE);

            if (isFisheyeCamera) {
                if (Build.VERSION.SDK_INT >= 17) {
                    relayout_play_control_params.removeRule(RelativeLayout.BELOW);
                } else {
                    relayout_play_control_params.addRule(RelativeLayout.BELOW, 0);
                }
                relayout_play_control_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relayout_play_control.setLayoutParams(relayout_play_control_params);
            } else {
                // Non-fisheye landscape clears the portrait bottom margin so the bar sits flush
                // with the screen bottom.
                relayout_play_control_params.bottomMargin = 0;
                if (Build.VERSION.SDK_INT >= 17) {
                    relayout_play_control_params.removeRule(RelativeLayout.BELOW);
                } else {
                    relayout_play_control_params.addRule(RelativeLayout.BELOW, 0);
                }
                relayout_play_control_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relayout_play_control.setLayoutParams(relayout_play_control_params);
            }

            adViewContent.setVisibility(View.GONE);
            landscape_back_layout.setVisibility(View.VISIBLE);
            if (DeviceCapabilities.hasPicType4Camera(cid) || DeviceCapabilities.hasPicType5Camera(cid)) {
                landscape_play_mode_layout.setVisibility(View.GONE);
            } else {
                landscape_play_mode_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set from the "isCloudVideo" extra in initView. It chooses between the cloud and device
     * variants of open, download, file names, titles and dialogs.
     */
    private boolean isCloudVideo = false;

    /**
     * Shows the upload or file-error message for cloud videos only. Its single button closes the
     * dialog and finishes the screen.
     */
    void showBrokenMediaAlertDialog(int type) {
        if (isCloudVideo) {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle(R.string.alert_title);
            switch (type) {
                case LOADED_UPLOADING:
                case UNLOAD_UPLOADING:
                    ad.setMessage(R.string.client_cloud_upload_file);
                    break;
                case UNLOAD_DATA_ERROR:
                case LOADED_DATA_ERROR:
                    ad.setMessage(R.string.client_cloud_file_error);
                    break;
            }

            ad.setNegativeButton(R.string.confirm_know_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            ad.create().show();
        }
    }


    /**
     * If a download closed the stream, the stream is reopened now with onstop set, so the ready
     * handler seeks back and then pauses again. Any stream marked as playing is paused while the
     * screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isStopStream) {
            onstop = true;
            isPlaying = true;
            landscape_pause.setBackgroundResource(R.drawable.land_video_play);
            wait_relayout.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            getLiveStream();
        }
        if (isPlaying) {
            if (isFisheyeCamera) {
                fishview.pauseStream();
            } else {
                if (surfaceViewForCamera != null) {
                    surfaceViewForCamera.pauseStream(cid, 0);
                }
            }
        }
    }

    /**
     * One dispatcher for every clickable view, including the buttons inside the pop-ups, each
     * registered with this activity as listener.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            // From portrait it forces landscape, first reopening a stream that a download closed,
            // with onstop set so playback stays paused after the seek back. Two seconds later the
            // lock is lifted if system auto-rotate is on, so the sensor can rotate back.
            case R.id.full_screen:
                if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
                    if (isStopStream) {
                        onstop = true;
                        wait_relayout.setVisibility(View.VISIBLE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        getLiveStream();
                    }
                    orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Settings.System.getInt(getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }
                }, 2000);
                break;
            // isStopStream is cleared before stopping, so onStop does not reopen the stream while
            // the screen closes.
            case R.id.back_linlayout:
                isStopStream = false;
                stopStream();
                finish();
                break;
            case R.id.portrait_sound_image:
            case R.id.landscape_sound_image:
            case R.id.portrait_sound_image_fish:
                soundOfforOn();
                break;
            // Snapshot saved as a compact-time .jpg in the directory from StorageUtils2. The
            // fisheye result maps to 7004 or 1001. On the other path, saveFileWithWriter's return
            // value is posted directly as the message code, so it must be a code this handler
            // knows.
            case R.id.portrait_capture_image:
            case R.id.landscape_capture_image:
            case R.id.portrait_capture_image_fish:
                if (isFisheyeCamera) {
                    String snapshotPath = StorageUtils2.getGifDir(this, AdUnitIds.appVersion).getAbsolutePath() + "/" + DateUtils.getCurrentTimeCompact() + ".jpg";
                    if (fishview.saveSnapshot(snapshotPath)) {
                        handler.sendEmptyMessage(7004);
                    } else {
                        handler.sendEmptyMessage(1001);
                    }
                } else {
                    if (surfaceViewForCamera.findRenderer(cid, cameraId) == null) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        capturePath = StorageUtils2.getGifDir(this, AdUnitIds.appVersion).getAbsolutePath() + "/" + DateUtils.getCurrentTimeCompact() + ".jpg";
                        handler.sendEmptyMessage(ViewerUtils.saveFileWithWriter(capturePath,
                                surfaceViewForCamera.findRenderer(cid, cameraId)));
                    }
                }
                break;
            // Toggles playback, with the same action from all four pause and play buttons.
            case R.id.landscape_pause:
            case R.id.portrait_pause:
            case R.id.portrait_pause_fish:
            case R.id.iv_cloud_play:
                if (isPlaying) {
                    isPlaying = false;
                    landscape_pause.setBackgroundResource(R.drawable.land_video_pause);
                    if (isFisheyeCamera) {
                        fishview.pauseStream();
                    } else {
                        surfaceViewForCamera.pauseStream(cid, 0);
                    }
                    portrait_pause_name.setText(R.string.video_pause);
                    portrait_pause_name_fish.setText(R.string.video_pause);
                    portrait_pause_icon.setImageResource(R.drawable.video_pause);
                    iv_cloud_play.setImageResource(R.drawable.land_video_pause);
                    portrait_pause_icon_fish.setImageResource(R.drawable.video_pause);
                } else {
                    isPlaying = true;
                    landscape_pause.setBackgroundResource(R.drawable.land_video_play);
                    portrait_pause_name.setText(R.string.video_play);
                    portrait_pause_name_fish.setText(R.string.video_play);
                    portrait_pause_icon.setImageResource(R.drawable.video_play);
                    iv_cloud_play.setImageResource(R.drawable.land_video_play);
                    portrait_pause_icon_fish.setImageResource(R.drawable.video_play);
                    // The stream was closed by a download. Controls are disabled, the waiting
                    // overlay is shown, orientation is unlocked and the stream is reopened. The
                    // ready handler then seeks back to lastTime and the handler's enabling cases
                    // turn the controls back on.
                    if (isStopStream) {
                        portrait_pause.setEnabled(false);
                        portrait_pause_fish.setEnabled(false);
                        portrait_mode.setEnabled(false);
                        portrait_mode_fish.setEnabled(false);
                        portrait_sound_image.setEnabled(false);
                        portrait_sound_image_fish.setEnabled(false);
                        portrait_capture_image.setEnabled(false);
                        portrait_capture_image_fish.setEnabled(false);
                        video_seek.setEnabled(false);
                        wait_relayout.setVisibility(View.VISIBLE);
                        if (isFisheyeCamera) {
                            fish_wait_progress.setVisibility(View.VISIBLE);
                            setup_mode_image.setEnabled(false);
                            show_mode_image.setEnabled(false);
                            cruise_mode_image.setEnabled(false);
                        }
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        getLiveStream();
                    } else {
                        if (isFisheyeCamera) {
                            fishview.resumeStream();
                        } else {
                            surfaceViewForCamera.resumeStream(cid, 0);
                        }
                        // Restarts the 5-second auto-hide. The runnable itself checks that the
                        // screen is landscape.
                        handler.postDelayed(runnable, 5000);
                    }
                }
                break;
            // Ignored for 100 ms after the pop-up was dismissed; see canShow.
            case R.id.portrait_mode:
            case R.id.portrait_mode_fish:
                if (!canShow) return;
                portrait_mode.setBackgroundResource(R.drawable.video_btn_pressed_selector);
                portrait_mode_fish.setBackgroundResource(R.drawable.video_btn_pressed_selector);
                portrait_mode_name.setTextColor(getResources().getColor(R.color.white));
                portrait_mode_icon.setImageResource(R.drawable.arrows_up);
                portrait_mode_name_fish.setTextColor(getResources().getColor(R.color.white));
                portrait_mode_icon_fish.setImageResource(R.drawable.arrows_up);
                showPlayModeWindow(v);
                break;
            // Forces portrait, then two seconds later hands orientation back to the sensor if
            // system auto-rotate is on.
            case R.id.landscape_back_layout:
                if (orientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
                    orientationStatus = Configuration.ORIENTATION_PORTRAIT;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Settings.System.getInt(getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }
                }, 2000);
                break;
            // Each speed button sends the PlayMode mapping to the active player, allows audio only
            // at normal speed and refreshes the landscape icons.
            case R.id.landscape_play_mode_slow_4:
                mPlayMode = PlayMode.SLOW4;
                if (isFisheyeCamera) {
                    fishview.setStreamMode(PlayVideoType.SLOW, 4);
                    fishview.setAudioPlayStatusByMode(false);
                } else {
                    surfaceViewForCamera.setPlayMode(cid, 0, PlayVideoType.SLOW, 4);
                    surfaceViewForCamera.setAudioPlayAllowed(false);
                }
                changeLandscapePlayMode();
                break;
            case R.id.landscape_play_mode_slow_2:
                mPlayMode = PlayMode.SLOW2;
                if (isFisheyeCamera) {
                    fishview.setStreamMode(PlayVideoType.SLOW, 2);
                    fishview.setAudioPlayStatusByMode(false);
                } else {
                    surfaceViewForCamera.setPlayMode(cid, 0, PlayVideoType.SLOW, 2);
                    surfaceViewForCamera.setAudioPlayAllowed(false);
                }
                changeLandscapePlayMode();
                break;
            case R.id.landscape_play_mode_normal:
                mPlayMode = PlayMode.NORMAL;
                if (isFisheyeCamera) {
                    fishview.setStreamMode(PlayVideoType.NORMAL, 0);
                    fishview.setAudioPlayStatusByMode(true);
                } else {
                    surfaceViewForCamera.setPlayMode(cid, 0, PlayVideoType.NORMAL, 0);
                    surfaceViewForCamera.setAudioPlayAllowed(true);
                }
                changeLandscapePlayMode();
                break;
            case R.id.landscape_play_mode_quick_2:
                mPlayMode = PlayMode.QUICK2;
                if (isFisheyeCamera) {
                    fishview.setStreamMode(PlayVideoType.QUICK, 2);
                    fishview.setAudioPlayStatusByMode(false);
                } else {
                    surfaceViewForCamera.setPlayMode(cid, 0, PlayVideoType.QUICK, 2);
                    surfaceViewForCamera.setAudioPlayAllowed(false);
                }
                changeLandscapePlayMode();
                break;
            case R.id.cloud_download_btn:
                isFromShare = false;
                startDownLoad();
                break;
            // The button text tells the two roles apart. The cancel label stops a running
            // download. The acknowledge label, shown after a finished or failed download, is reset
            // to cancel for the next download.
            case R.id.cloud_download_cancel:
                isDownloading = false;
                downloadSuccess = false;
                myProgressView.performeAnim(0);
                cloud_download_percentage.setText("");
                cloud_download_layout.setVisibility(View.GONE);
                background_img.setVisibility(View.GONE);
                if (cloud_download_cancel.getText().equals(getResources().getString(R.string.cancel_btn))) {
                    downloadVideoHandler.cancelDownload();
                } else if (cloud_download_cancel.getText().equals(getResources().getString(R.string.confirm_know_btn))) {
                    cloud_download_cancel.setText(getResources().getString(R.string.cancel_btn));
                }
                break;
            // The dialog is hidden only when a network exists. downLoadVideo then shows it again
            // when the new download starts, or a toast appears if the network is still missing.
            case R.id.cloud_download_redownload:
                if (NetworkUtil.getNetworkType(PlayRtspCloudVideoView.this) != -1) {
                    cloud_download_divider.setVisibility(View.GONE);
                    cloud_download_redownload.setVisibility(View.GONE);
                    cloud_download_layout.setVisibility(View.GONE);
                }
                downLoadVideo();
                break;
            // Opens the local video list, passing type 3 for cloud videos and 4 for device
            // records.
            case R.id.play_cloud_album:
                if (isCloudVideo) {
                    startActivity(new Intent(PlayRtspCloudVideoView.this, LocalVideoList.class).putExtra("type", 3));
                } else {
                    startActivity(new Intent(PlayRtspCloudVideoView.this, LocalVideoList.class).putExtra("type", 4));
                }
                break;
            case R.id.glsurfaceviewlayout:
                landscapeViewAnimate();
                break;
            // Pauses playback before handing the last captured image to the share sheet.
            case R.id.record_capture_prompt_share:
            case R.id.land_record_capture_prompt_share:
                pauseStream();
                ViewerHelper.shareFile(PlayRtspCloudVideoView.this, capturePath);
                break;
            case R.id.record_capture_prompt_look:
            case R.id.land_record_capture_prompt_look:
                pauseStream();
                startActivity(new Intent(PlayRtspCloudVideoView.this, LocalVideoList.class).putExtra("type", 2));
                break;
            case R.id.record_capture_prompt_close:
            case R.id.land_record_capture_prompt_close:
                // The pending 5-second hide is cancelled, so it cannot fire after a later prompt
                // has been shown.
                handler.removeCallbacks(hideRunnable);
                hidePrompt();
                break;
            case R.id.need_cloud_cancel:
                downloadNeedCloud.setVisibility(View.GONE);
                background_img.setVisibility(View.GONE);
                break;
            // Request code 10 is checked in onActivityResult. A successful purchase sets
            // isCloudFlag, so the next download press is allowed.
            case R.id.need_cloud_to_buy:
                downloadNeedCloud.setVisibility(View.GONE);
                background_img.setVisibility(View.GONE);
                Intent intent = new Intent().setClass(this, CloudBuyActivity_.class);
                intent.putExtra("cid", cid);
                intent.putExtra("cid_status", 1);
                startActivityForResult(intent, 10);
                break;
            case R.id.ll_container_cloud_share:
                isFromShare = true;
                startDownLoad();
                break;
            // If the setup pop-up is open, a tap only closes it. Otherwise the shape pop-up is
            // closed and the setup pop-up opens, so at most one of the two is showing.
            case R.id.setup_mode_image:
                if (steupPopupWindow != null && steupPopupWindow.isShowing()) {
                    steupPopupWindow.dismiss();
                    return;
                }
                if (shapePopupWindow != null && shapePopupWindow.isShowing()) {
                    shapePopupWindow.dismiss();
                }
                showSetupModeWindow(v);
                break;
            // If the shape pop-up is open, a tap only closes it. Otherwise the setup pop-up is
            // closed and the shape pop-up opens.
            case R.id.show_mode_image:
                if (steupPopupWindow != null && steupPopupWindow.isShowing()) {
                    steupPopupWindow.dismiss();
                }
                if (shapePopupWindow != null && shapePopupWindow.isShowing()) {
                    shapePopupWindow.dismiss();
                    return;
                }
                showShapeModeWindow(v);
                break;
            // Toggles cruise on the fisheye view and swaps the button image to match the new
            // state.
            case R.id.cruise_mode_image:
                if (fishview.isCruise()) {
                    cruise_mode_image.setBackgroundResource(R.drawable.cruise_record_btn);
                    fishview.setCruise(false);
                } else {
                    cruise_mode_image.setBackgroundResource(R.drawable.cruise_record_btn_pressed);
                    fishview.setCruise(true);
                }
                break;
            // Landscape setup button. An open setup pop-up is closed and nothing else happens;
            // otherwise the shape pop-up closes and the setup pop-up opens beside the button.
            case R.id.land_setup_mode_image:
                if (landsteupPopupWindow != null && landsteupPopupWindow.isShowing()) {
                    landsteupPopupWindow.dismiss();
                    return;
                }
                if (landshapePopupWindow != null && landshapePopupWindow.isShowing()) {
                    landshapePopupWindow.dismiss();
                }
                showLandSetupModeWindow(v);
                break;
            // Landscape shape button. If the setup pop-up is showing it is only closed; otherwise
            // an open shape pop-up is closed and reopened through showLandShapeModeWindow.
            case R.id.land_show_mode_image:
                if (landsteupPopupWindow != null && landsteupPopupWindow.isShowing()) {
                    landsteupPopupWindow.dismiss();
                    return;
                }
                if (landshapePopupWindow != null && landshapePopupWindow.isShowing()) {
                    landshapePopupWindow.dismiss();
                }
                showLandShapeModeWindow(v);
                break;
            case R.id.land_cruise_mode_image:
                if (fishview.isCruise()) {
                    land_cruise_mode_image.setBackgroundResource(R.drawable.land_cruise);
                    fishview.setCruise(false);
                } else {
                    land_cruise_mode_image.setBackgroundResource(R.drawable.land_cruise_pressed);
                    fishview.setCruise(true);
                }
                break;
            // Does nothing when head mode is already set. Otherwise it switches to head mode,
            // resets the shape to 220 and the shape icon to the original view, and closes the
            // portrait pop-ups.
            case R.id.headModeBtn:
                if (setupMode == HEAD_MODE)
                    return;
                if (show_mode_image.getBackground() != getResources().getDrawable(R.drawable.original_record_btn_selector))
                    show_mode_image.setBackgroundResource(R.drawable.original_record_btn_selector);
                setup_mode_image.setBackgroundResource(R.drawable.head_mode_record_btn_selector);
                vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_record_pop_pressed);
                vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_record_pop_selector);
                shapeMode = 220;
                fishview.setMode(shapeMode);
                setupMode = HEAD_MODE;
                setPopWindowGone();
                break;
            // Wall-mode counterpart, resetting the shape to 224.
            case R.id.wallModeBtn:
                if (setupMode == WALL_MODE)
                    return;
                if (show_mode_image.getBackground() != getResources().getDrawable(R.drawable.original_record_btn_selector))
                    show_mode_image.setBackgroundResource(R.drawable.original_record_btn_selector);
                setup_mode_image.setBackgroundResource(R.drawable.wall_mode_record_btn_selector);
                vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_record_pop_selector);
                vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_record_pop_pressed);
                shapeMode = 224;
                fishview.setMode(shapeMode);
                setupMode = WALL_MODE;
                setPopWindowGone();
                break;
            // Landscape wall-mode button, resetting the shape to 224 and the landscape icons.
            case R.id.h_wallModeBtn:
                if (setupMode == WALL_MODE)
                    return;
                if (land_show_mode_image.getBackground() != getResources().getDrawable(R.drawable.land_original_live_btn_selector))
                    land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
                land_setup_mode_image.setBackgroundResource(R.drawable.land_wall_mode_live_btn_selector);
                hHeadModeBtn.setBackgroundResource(R.drawable.land_head_mode_live_pop_selector);
                hWallModeBtn.setBackgroundResource(R.drawable.land_wall_mode_live_pop_pressed);
                shapeMode = 224;
                fishview.setMode(shapeMode);
                setupMode = WALL_MODE;
                setLandPopWindowGone();
                break;
            // Landscape head-mode button, resetting the shape to 220.
            case R.id.h_headModeBtn:
                if (setupMode == HEAD_MODE)
                    return;
                if (land_show_mode_image.getBackground() != getResources().getDrawable(R.drawable.land_original_live_btn_selector))
                    land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
                land_setup_mode_image.setBackgroundResource(R.drawable.land_head_mode_live_btn_selector);
                hHeadModeBtn.setBackgroundResource(R.drawable.land_head_mode_live_pop_pressed);
                hWallModeBtn.setBackgroundResource(R.drawable.land_wall_mode_live_pop_selector);
                shapeMode = 220;
                fishview.setMode(shapeMode);
                setupMode = HEAD_MODE;
                setLandPopWindowGone();
                break;
            // Shape buttons apply their shape and then close the pop-up that holds them.
            case R.id.originalBtn:
                setOriginalBtn();
                setPopWindowGone();
                break;
            case R.id.cylinderBtn:
                setCylinderBtn();
                setPopWindowGone();
                break;
            case R.id.twoPlaneBtn:
                setTwoPlaneBtn();
                setPopWindowGone();
                break;
            case R.id.fourOriginalBtn:
                setFourOriginalBtn();
                setPopWindowGone();
                break;
            case R.id.wallOriginalBtn:
                setWallOriginalBtn();
                setPopWindowGone();
                break;
            case R.id.wallPlaneBtn:
                setWallPlaneBtn();
                setPopWindowGone();
                break;
            case R.id.h_originalBtn:
                setLandOriginalBtn();
                setLandPopWindowGone();
                break;
            case R.id.h_cylinderBtn:
                setLandCylinderBtn();
                setLandPopWindowGone();
                break;
            case R.id.h_twoPlaneBtn:
                setLandTwoPlaneBtn();
                setLandPopWindowGone();
                break;
            case R.id.h_fourOriginalBtn:
                setLandFourOriginalBtn();
                setLandPopWindowGone();
                break;
            case R.id.h_wallOriginalBtn:
                setLandWallOriginalBtn();
                setLandPopWindowGone();
                break;
            case R.id.h_wallPlaneBtn:
                setLandWallPlaneBtn();
                setLandPopWindowGone();
                break;
        }
    }

    //landscape play mode buttons
    private void changeLandscapePlayMode() {
        if (mPlayMode == PlayMode.SLOW4) {
            landscape_play_mode_slow_4.setImageResource(R.drawable.speed_slow_4_pressed);
            landscape_play_mode_slow_2.setImageResource(R.drawable.speed_slow_2);
            landscape_play_mode_normal.setImageResource(R.drawable.speed_normal);
            landscape_play_mode_quick_2.setImageResource(R.drawable.speed_quick_2);
        } else if (mPlayMode == PlayMode.SLOW2) {
            landscape_play_mode_slow_4.setImageResource(R.drawable.speed_slow_4);
            landscape_play_mode_slow_2.setImageResource(R.drawable.speed_slow_2_pressed);
            landscape_play_mode_normal.setImageResource(R.drawable.speed_normal);
            landscape_play_mode_quick_2.setImageResource(R.drawable.speed_quick_2);
        } else if (mPlayMode == PlayMode.NORMAL) {
            landscape_play_mode_slow_4.setImageResource(R.drawable.speed_slow_4);
            landscape_play_mode_slow_2.setImageResource(R.drawable.speed_slow_2);
            landscape_play_mode_normal.setImageResource(R.drawable.speed_normal_pressed);
            landscape_play_mode_quick_2.setImageResource(R.drawable.speed_quick_2);
        } else if (mPlayMode == PlayMode.QUICK2) {
            landscape_play_mode_slow_4.setImageResource(R.drawable.speed_slow_4);
            landscape_play_mode_slow_2.setImageResource(R.drawable.speed_slow_2);
            landscape_play_mode_normal.setImageResource(R.drawable.speed_normal);
            landscape_play_mode_quick_2.setImageResource(R.drawable.speed_quick_2_pressed);
        }
    }


    /**
     * 下载事件
     */
    private void startDownLoad() {
        if (isCloudFlag || isCloudVideo || streamrType == 5) {
            downLoadVideo();
        } else {
            background_img.setVisibility(View.VISIBLE);
            downloadNeedCloud.setVisibility(View.VISIBLE);
            isPlaying = false;
            if (isFisheyeCamera) {
                fishview.pauseStream();
            } else {
                surfaceViewForCamera.pauseStream(cid, 0);
            }
            portrait_pause_name.setText(R.string.video_pause);
            portrait_pause_name_fish.setText(R.string.video_pause);
            portrait_pause_icon.setImageResource(R.drawable.video_pause);
            iv_cloud_play.setImageResource(R.drawable.land_video_pause);
            portrait_pause_icon_fish.setImageResource(R.drawable.video_pause);
        }
    }


    /**
     * With no network only a toast is shown. Otherwise the stream is closed before the download
     * starts, lastTime is saved and the screen is locked to portrait. For example, time 42000
     * becomes lastTime, and reopening later seeks to 42000.
     */
    private void startDownLoadVideo() {
        if (NetworkUtil.getNetworkType(PlayRtspCloudVideoView.this) == -1) {
            ToastUtils.makeText(PlayRtspCloudVideoView.this,
                    getResources().getString(
                            R.string.client_warnning_download_failed_tips),
                    Toast.LENGTH_SHORT);
        } else {
            if (isFromShare) {
                pb_share.setVisibility(View.VISIBLE);
                cloud_download_layout.setVisibility(View.GONE);
            } else {
                cloud_download_layout.setVisibility(View.VISIBLE);
                myProgressView.performeAnim(0);
            }
            // isPlaying false and isStopStream true make onResume skip resuming, and make the next
            // play press or onStop reopen the stream.
            isPlaying = false;
            isStopStream = true;
            landscape_pause.setBackgroundResource(R.drawable.land_video_pause);
            portrait_pause_name.setText(R.string.video_pause);
            portrait_pause_name_fish.setText(R.string.video_pause);
            portrait_pause_icon.setImageResource(R.drawable.video_pause);
            iv_cloud_play.setImageResource(R.drawable.land_video_pause);
            portrait_pause_icon_fish.setImageResource(R.drawable.video_pause);
            if (isFisheyeCamera) {
                fishview.closeStream();
                fishview.setAudioPlayStatus(false);
            } else {
                if (surfaceViewForCamera != null)
                    surfaceViewForCamera.stopStream(cid, 0, true);
            }
            lastTime = time;
            isDownloading = true;
            cloud_download_percentage.setText("");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            cloud_download_divider.setVisibility(View.GONE);
            cloud_download_redownload.setVisibility(View.GONE);
            background_img.setVisibility(View.VISIBLE);
            cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_tips));
            if (isCloudVideo) {
                // Cloud downloads pass eid and version. Device downloads are given the total time
                // first, then start with the record type.
                downloadVideoHandler.startCloudDownload(Long.valueOf(cid), RvsRecordType.valueOfInt(cloudType), videodata, eid, version, downloadPath);
            } else {
                downloadVideoHandler.setTotalTime(totaltime);
                downloadVideoHandler.startRecordDownload(Long.valueOf(cid), RvsRecordType.valueOfInt(recordType), videodata, downloadPath);
            }
        }
    }

    // 按保存的声音开关刷新按钮并应用到播放器
    private void setConfig() {
        if (!sound0n) {
            portrait_sound_image.setBackgroundResource(R.drawable.video_sound_off_image);
            portrait_sound_image_fish.setBackgroundResource(R.drawable.video_sound_off_image);
            landscape_sound_image.setBackgroundResource(R.drawable.land_video_sound_off);
        } else {
            portrait_sound_image.setBackgroundResource(R.drawable.video_sound_on_image);
            portrait_sound_image_fish.setBackgroundResource(R.drawable.video_sound_on_image);
            landscape_sound_image.setBackgroundResource(R.drawable.land_video_sound_on);
        }
        if (isFisheyeCamera) {
            fishview.setAudioPlayStatus(sound0n);
        } else {
            surfaceViewForCamera.setAudioPlayRequested(sound0n);
        }
    }

    /**
     * Flips the mute state, updates the three sound icons, applies it to the active player and
     * stores it under cid with a synchronous commit.
     */
    public void soundOfforOn() {
        if (sound0n) {
            sound0n = false;
            portrait_sound_image.setBackgroundResource(R.drawable.video_sound_off_image);
            portrait_sound_image_fish.setBackgroundResource(R.drawable.video_sound_off_image);
            landscape_sound_image.setBackgroundResource(R.drawable.land_video_sound_off);
        } else {
            sound0n = true;
            portrait_sound_image.setBackgroundResource(R.drawable.video_sound_on_image);
            portrait_sound_image_fish.setBackgroundResource(R.drawable.video_sound_on_image);
            landscape_sound_image.setBackgroundResource(R.drawable.land_video_sound_on);
        }
        if (isFisheyeCamera) {
            fishview.setAudioPlayStatus(sound0n);
        } else {
            surfaceViewForCamera.setAudioPlayRequested(sound0n);
        }
        soundInfo.edit().putBoolean(cid, sound0n).commit();
    }

    SharedPreferences soundInfo;


    /**
     * Ad close callback. It opens the ad purchase screen, and onActivityResult closes the banner
     * when that screen returns RESULT_OK.
     */
    @Override
    public void close(String arg0) {
        goBuyAd();
    }

    private void goBuyAd() {
        Intent buyintent = new Intent(this, LimitAdBuyActivity_.class);
        startActivityForResult(buyintent, 100); // 跳转到购买界面，返回100到这里，关闭广告
    }

    /**
     * The prompt is hidden first, because portrait and landscape use different prompt views. Each
     * branch then sets window flags, margins, bar visibility and the video box size, and calls
     * setOrientation.
     */
    @Override
    @SuppressLint("InlinedApi")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hidePrompt();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            // Clears only the fullscreen bit from the current window flags and keeps the rest.
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(params);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            camera_bg_params.topMargin = ViewerHelper.dipToPx(this, 11);
            camera_bg_params.bottomMargin = ViewerHelper.dipToPx(this, 55);
            relayout_camera_bg.setLayoutParams(camera_bg_params);
            camera_title.setVisibility(View.VISIBLE);
            adViewContent.setVisibility(View.VISIBLE);
            orientationStatus = Configuration.ORIENTATION_PORTRAIT;
            ViewerHelper.setFullScreen(PlayRtspCloudVideoView.this, false);
            ll_container.setVisibility(View.VISIBLE);
            line_image.setVisibility(View.VISIBLE);
            iv_cloud_play.setVisibility(View.VISIBLE);
            setOrientation();
            if (isFisheyeCamera) {
                if (landsteupPopupWindow != null && landsteupPopupWindow.isShowing()) {
                    landsteupPopupWindow.dismiss();
                }
                if (landshapePopupWindow != null && landshapePopupWindow.isShowing()) {
                    landshapePopupWindow.dismiss();
                }
                // Portrait fisheye view wraps its content 43 dp below the top. The landscape
                // pop-ups are closed and the portrait mode icons are brought back in line with the
                // current modes.
                RelativeLayout.LayoutParams fishview_contentView_params = (RelativeLayout.LayoutParams) fishview_contentView.getLayoutParams();
                fishview_contentView_params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                fishview_contentView_params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                fishview_contentView_params.topMargin = ViewerHelper.dipToPx(this, 43);
                fishview_contentView.setLayoutParams(fishview_contentView_params);
                setLandPopWindowGone();
                setModeBtn();
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceViewLayout.getLayoutParams();
                layoutParams.width = mDisplayWidth;
                layoutParams.height = mDisplayWidth * 3 / 4;
                surfaceViewLayout.setLayoutParams(layoutParams);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            // Sets the fullscreen bit and lets the layout extend past the system bars.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(params);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            camera_bg_params.topMargin = 0;
            camera_bg_params.bottomMargin = 0;
            relayout_camera_bg.setLayoutParams(camera_bg_params);
            camera_title.setVisibility(View.GONE);
            adViewContent.setVisibility(View.GONE);
            orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
            relayout_play_control.setVisibility(View.GONE);
            // Controls start hidden in landscape. The runnable is posted as well, and it hides
            // only controls that are visible at that time.
            handler.postDelayed(runnable, 5000);
            ViewerHelper.setFullScreen(this, true);
            ll_container.setVisibility(View.GONE);
            line_image.setVisibility(View.GONE);
            iv_cloud_play.setVisibility(View.GONE);
            // The portrait play-mode pop-up is anchored to a portrait button, so it is closed
            // before the layout changes.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            setOrientation();
            if (isFisheyeCamera) {
                if (steupPopupWindow != null && steupPopupWindow.isShowing()) {
                    steupPopupWindow.dismiss();
                }
                if (shapePopupWindow != null && shapePopupWindow.isShowing()) {
                    shapePopupWindow.dismiss();
                }
                // The fisheye view fills the screen in landscape. The portrait pop-ups are closed
                // and the landscape icons are synced with the current modes.
                RelativeLayout.LayoutParams fishview_contentView_params = (RelativeLayout.LayoutParams) fishview_contentView.getLayoutParams();
                fishview_contentView_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                fishview_contentView_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                fishview_contentView_params.topMargin = 0;
                fishview_contentView.setLayoutParams(fishview_contentView_params);
                setPopWindowGone();
                setLandModeBtn();
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceViewLayout.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                surfaceViewLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Request 100 is the ad purchase, where success removes the banner. Request 10 is the cloud
     * service purchase, where success allows downloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (adViewContent != null) {
                    adViewContent.closeAd();
                }
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                isCloudFlag = true;
            }
        }
    }

    /**
     * Unregisters the connectivity receiver and releases the player. The controller is set to null
     * so later lifecycle calls skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadReceiver != null) {
            try {
                unregisterReceiver(broadReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.writeLog2("PlayRtspCloudVideoView---onDestroy: " + e.toString());
            }
        }
        if (isFisheyeCamera) {
            stopFisheye();
        } else {
            if (surfaceViewForCamera != null) {
                surfaceViewForCamera.stopAllStreams();
                surfaceViewForCamera.release();
                surfaceViewForCamera = null;
            }
        }
        if (adViewContent != null) {
            adViewContent.destroy();
        }
    }

    /**
     * Closes the fisheye stream, frees its audio device and drops the view reference.
     */
    private void stopFisheye() {
        if (fishview != null) {
            fishview.closeStream();
            fishview.releaseAudioDevice();
            fishview = null;
        }
    }

    /**
     * Closes the fisheye stream, or stops and releases the controller, before the screen finishes.
     */
    private void stopStream() {
        if (isFisheyeCamera) {
            fishview.closeStream();
        } else {
            if (surfaceViewForCamera != null) {
                surfaceViewForCamera.stopStream(cid, 0, true);
                surfaceViewForCamera.stopAllStreams();
                surfaceViewForCamera.release();
            }
        }
    }

    /**
     * While a download is running and has not succeeded, the back key is refused and the screen
     * stays open. Otherwise it clears isStopStream, stops the stream and finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDownloading && !downloadSuccess) {
                return false;
            }
            isStopStream = false;
            stopStream();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restores the portrait mode buttons to their idle look when the play-mode pop-up closes, and
     * blocks reopening for 100 ms through canShow.
     */
    PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            canShow = false; //状态置成false
            portrait_mode.setBackgroundResource(R.drawable.video_btn_selector);
            portrait_mode_fish.setBackgroundResource(R.drawable.video_btn_selector);
            portrait_mode_name.setTextColor(getResources().getColor(R.color.play_mode_text_color));
            portrait_mode_icon.setImageResource(R.drawable.arrows_down);
            portrait_mode_name_fish.setTextColor(getResources().getColor(R.color.play_mode_text_color));
            portrait_mode_icon_fish.setImageResource(R.drawable.arrows_down);
            handler.postDelayed(new Runnable() { //延迟100毫秒置为true
                @Override
                public void run() {
                    canShow = true;
                }
            },100);
        }
    };

    /**
     * 展示播放模式
     */
    private void showPlayModeWindow(View v) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.play_mode_view, null);
        if (isFisheyeCamera) {
            popupWindow = new PopupWindow(contentView, popwindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            popupWindow = new PopupWindow(contentView, ViewerHelper.dipToPx(this, 80),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setOnDismissListener(onDismissListener);
        portrait_play_mode_slow_4 = (TextView) contentView.findViewById(R.id.portrait_play_mode_slow_4);
        portrait_play_mode_slow_2 = (TextView) contentView.findViewById(R.id.portrait_play_mode_slow_2);
        portrait_play_mode_normal = (TextView) contentView.findViewById(R.id.portrait_play_mode_normal);
        portrait_play_mode_quick_2 = (TextView) contentView.findViewById(R.id.portrait_play_mode_quick_2);
        // Each entry applies its speed to the active player, refreshes the labels, then closes the
        // pop-up after 100 ms.
        portrait_play_mode_slow_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayMode = PlayMode.SLOW4;
                if (isFisheyeCamera) {
                    fishview.setStreamMode(PlayVideoType.SLOW, 4);
                    fishview.setAudioPlayStatusByMode(false);
                } else {
                    surfaceViewForCamera.setPlayMode(cid, 0, PlayVideoType.SLOW, 4);
                    surfaceViewForCamera.setAudioPlayAllowed(false);
                }
                changePortraitPlayMode();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                },100);
            }
        });
        portrait_play_mode_slow_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayMode = PlayMode.SLOW2;
                if (isFisheyeCamera) {
                    fishview.setStreamMode(PlayVideoType.SLOW, 2);
                    fishview.setAudioPlayStatusByMode(false);
                } else {
                    surfaceViewForCamera.setPlayMode(cid, 0, PlayVideoType.SLOW, 2);
                    surfaceViewForCamera.setAudioPlayAllowed(false);
                }
                changePortraitPlayMode();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                },100);

            }
        });
        portrait_play_mode_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayMode = PlayMode.NORMAL;
                if (isFisheyeCamera) {
                    fishview.setStreamMode(PlayVideoType.NORMAL, 2);
                    fishview.setAudioPlayStatusByMode(true);
                } else {
                    surfaceViewForCamera.setPlayMode(cid, 0, PlayVideoType.NORMAL, 2);
                    surfaceViewForCamera.setAudioPlayAllowed(true);
                }
                changePortraitPlayMode();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                },100);

            }
        });
        portrait_play_mode_quick_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayMode = PlayMode.QUICK2;
                if (isFisheyeCamera) {
                    fishview.setStreamMode(PlayVideoType.QUICK, 2);
                    fishview.setAudioPlayStatusByMode(false);
                } else {
                    surfaceViewForCamera.setPlayMode(cid, 0, PlayVideoType.QUICK, 2);
                    surfaceViewForCamera.setAudioPlayAllowed(false);
                }
                changePortraitPlayMode();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                },100);

            }
        });
        // Highlights the current speed before the pop-up first appears. The entry TextViews are
        // assigned just above.
        changePortraitPlayMode();
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int width = isFisheyeCamera ? popwindowWidth :ViewerHelper.dipToPx(this, 80);
        int height = contentView.getMeasuredHeight();
        int[] location = new int[2];

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        // A transparent background on the PopupWindow, which older Android versions need before
        // outside touches dismiss it.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        v.getLocationOnScreen(location);
        popupWindow.showAtLocation(v, 0, location[0] + v.getWidth() / 2 - width / 2,
                location[1] - height);
    }

    /**
     * Hides whichever capture prompt is visible with a fade. It is called on rotation, on close
     * and by hideRunnable.
     */
    private void hidePrompt() {
        if (record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
            record_capture_prompt_layout.startAnimation(animation_alpha_in);
            record_capture_prompt_layout.setVisibility(View.GONE);
        }
        if (land_record_capture_prompt_wrapper.getVisibility() == View.VISIBLE) {
            land_record_capture_prompt_wrapper.startAnimation(animation_alpha_in);
            land_record_capture_prompt_wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the current setup mode, then centres the pop-up 10 pixels above the anchor. With
     * the anchor at x 300, 120 wide, and the pop-up 200 wide, x is 300 + 60 − 100 = 260.
     */
    private void showSetupModeWindow(View v) {
        if (setupMode == HEAD_MODE) {
            vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_record_pop_pressed);
            vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_record_pop_selector);
        } else {
            vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_record_pop_selector);
            vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_record_pop_pressed);
        }

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        steupPopupWindow.showAtLocation(v, 0, location[0] + v.getWidth() / 2
                - setupPopupWidth / 2, location[1] - setupPopupHeight - 10);
    }

    /**
     * 显示画面模式弹窗
     */
    private void showShapeModeWindow(View v) {
        if (setupMode == HEAD_MODE) {
            vHeadModeRelativeLayout.setVisibility(View.VISIBLE);
            vWallModeRelativeLayout.setVisibility(View.GONE);
        } else {
            vHeadModeRelativeLayout.setVisibility(View.GONE);
            vWallModeRelativeLayout.setVisibility(View.VISIBLE);
        }
        switch (shapeMode) {
            case 220:
                setOriginalBtn();
                break;

            case 221:
                setTwoPlaneBtn();
                break;

            case 222:
                setCylinderBtn();
                break;

            case 223:
                setFourOriginalBtn();
                break;

            case 224:
                setWallOriginalBtn();
                break;

            case 225:
                setWallPlaneBtn();
                break;

            default:
                break;
        }
        shapeContentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int width = shapeContentView.getMeasuredWidth();
        int height = shapeContentView.getMeasuredHeight();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        shapePopupWindow.showAtLocation(v, 0, location[0] + v.getWidth() / 2
                - width / 2, location[1] - height - 10);
    }


    /**
     * Highlights the current setup mode and opens the pop-up 10 pixels right of the anchor,
     * top-aligned with it.
     */
    private void showLandSetupModeWindow(View v) {
        if (setupMode == HEAD_MODE) {
            hHeadModeBtn.setBackgroundResource(R.drawable.land_head_mode_live_pop_pressed);
            hWallModeBtn.setBackgroundResource(R.drawable.land_wall_mode_live_pop_selector);
        } else {
            hHeadModeBtn.setBackgroundResource(R.drawable.land_head_mode_live_pop_selector);
            hWallModeBtn.setBackgroundResource(R.drawable.land_wall_mode_live_pop_pressed);
        }

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        landsteupPopupWindow.showAtLocation(v, 0, location[0] + v.getWidth() + 10, location[1]);
    }


    /**
     * Landscape counterpart of showShapeModeWindow. It is placed 10 pixels right of the anchor.
     */
    private void showLandShapeModeWindow(View v) {
        if (setupMode == HEAD_MODE) {
            hHeadModeRelativeLayout.setVisibility(View.VISIBLE);
            hWallModeRelativeLayout.setVisibility(View.GONE);
        } else {
            hHeadModeRelativeLayout.setVisibility(View.GONE);
            hWallModeRelativeLayout.setVisibility(View.VISIBLE);
        }
        switch (shapeMode) {
            case 220:
                setLandOriginalBtn();
                break;

            case 221:
                setLandTwoPlaneBtn();
                break;

            case 222:
                setLandCylinderBtn();
                break;

            case 223:
                setLandFourOriginalBtn();
                break;

            case 224:
                setLandWallOriginalBtn();
                break;

            case 225:
                setLandWallPlaneBtn();
                break;

            default:
                break;
        }

        landshapeContentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        landshapePopupWindow.showAtLocation(v, 0, location[0] + v.getWidth() + 10, location[1]);
    }

    /**
     * 鱼眼模式设置
     */
    private void setModeBtn() {
        if (setupMode == HEAD_MODE) {
            setup_mode_image.setBackgroundResource(R.drawable.head_mode_record_btn_selector);
        } else {
            setup_mode_image.setBackgroundResource(R.drawable.wall_mode_record_btn_selector);
        }

        switch (shapeMode) {
            case 220:
                show_mode_image.setBackgroundResource(R.drawable.original_record_btn_selector);
                break;

            case 221:
                show_mode_image.setBackgroundResource(R.drawable.two_plane_record_btn_selector);
                break;

            case 222:
                show_mode_image.setBackgroundResource(R.drawable.cylinder_record_btn_selector);
                break;

            case 223:
                show_mode_image.setBackgroundResource(R.drawable.four_original_record_btn_selector);
                break;

            case 224:
                show_mode_image.setBackgroundResource(R.drawable.original_record_btn_selector);
                break;

            case 225:
                show_mode_image.setBackgroundResource(R.drawable.wall_plane_record_btn_selector);
                break;

            default:
                break;
        }

        if (fishview.isCruise()) {
            cruise_mode_image.setBackgroundResource(R.drawable.cruise_record_btn_pressed);
        } else {
            cruise_mode_image.setBackgroundResource(R.drawable.cruise_record_btn);
        }
    }

    /**
     * Syncs the landscape fisheye icons in the same way after a switch to landscape.
     */
    private void setLandModeBtn() {
        if (setupMode == HEAD_MODE) {
            land_setup_mode_image.setBackgroundResource(R.drawable.land_head_mode_live_btn_selector);
        } else {
            land_setup_mode_image.setBackgroundResource(R.drawable.land_wall_mode_live_btn_selector);
        }

        switch (shapeMode) {

            case 220:
                land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
                break;

            case 221:
                land_show_mode_image.setBackgroundResource(R.drawable.land_two_plane_live_btn_selector);
                break;

            case 222:
                land_show_mode_image.setBackgroundResource(R.drawable.land_cylinder_live_btn_selector);
                break;

            case 223:
                land_show_mode_image.setBackgroundResource(R.drawable.land_four_original_live_btn_selector);
                break;

            case 224:
                land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
                break;

            case 225:
                land_show_mode_image.setBackgroundResource(R.drawable.land_wall_plane_live_btn_selector);
                break;

            default:
                break;
        }

        if (fishview.isCruise()) {
            land_cruise_mode_image.setBackgroundResource(R.drawable.land_cruise_pressed);
        } else {
            land_cruise_mode_image.setBackgroundResource(R.drawable.land_cruise);
        }
    }


    /**
     * Each shape setter stores the shape code, pushes it to the fisheye view, updates the
     * landscape shape icon and leaves only its own pop-up button pressed.
     */
    private void setLandOriginalBtn() {
        shapeMode = 220;
        fishview.setMode(shapeMode);
        land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
        hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_pressed);
        hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
        hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
        hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
        hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
        hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
    }

    private void setLandCylinderBtn() {
        shapeMode = 222;
        fishview.setMode(shapeMode);
        land_show_mode_image.setBackgroundResource(R.drawable.land_cylinder_live_btn_selector);
        hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
        hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_pressed);
        hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
        hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
        hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
        hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
    }

    private void setLandTwoPlaneBtn() {
        shapeMode = 221;
        fishview.setMode(shapeMode);
        land_show_mode_image.setBackgroundResource(R.drawable.land_two_plane_live_btn_selector);
        hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
        hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
        hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_pressed);
        hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
        hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
        hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
    }

    private void setLandFourOriginalBtn() {
        shapeMode = 223;
        fishview.setMode(shapeMode);
        land_show_mode_image.setBackgroundResource(R.drawable.land_four_original_live_btn_selector);
        hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
        hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
        hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
        hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_pressed);
        hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
        hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
    }

    private void setLandWallOriginalBtn() {
        shapeMode = 224;
        fishview.setMode(shapeMode);
        land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
        hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
        hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
        hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
        hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
        hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_pressed);
        hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
    }

    private void setLandWallPlaneBtn() {
        shapeMode = 225;
        fishview.setMode(shapeMode);
        land_show_mode_image.setBackgroundResource(R.drawable.land_wall_plane_live_btn_selector);
        hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
        hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
        hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
        hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
        hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
        hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_pressed);
    }


    /**
     * Portrait shape setters, matching the landscape ones but updating show_mode_image and the
     * portrait pop-up buttons.
     */
    private void setOriginalBtn() {
        shapeMode = 220;
        fishview.setMode(shapeMode);
        show_mode_image.setBackgroundResource(R.drawable.original_record_btn_selector);
        vOriginalBtn.setBackgroundResource(R.drawable.original_record_pop_pressed);
        vCylinderBtn.setBackgroundResource(R.drawable.cylinder_record_pop_selector);
        vTwoPlaneBtn.setBackgroundResource(R.drawable.two_plane_record_pop_selector);
        vFourOriginalBtn.setBackgroundResource(R.drawable.four_original_record_pop_selector);
        vWallOriginalBtn.setBackgroundResource(R.drawable.original_record_pop_selector);
        vWallPlaneBtn.setBackgroundResource(R.drawable.wall_plane_record_pop_selector);

    }

    private void setCylinderBtn() {
        shapeMode = 222;
        fishview.setMode(shapeMode);
        show_mode_image.setBackgroundResource(R.drawable.cylinder_record_btn_selector);
        vOriginalBtn.setBackgroundResource(R.drawable.original_record_pop_selector);
        vCylinderBtn.setBackgroundResource(R.drawable.cylinder_record_pop_pressed);
        vTwoPlaneBtn.setBackgroundResource(R.drawable.two_plane_record_pop_selector);
        vFourOriginalBtn.setBackgroundResource(R.drawable.four_original_record_pop_selector);
        vWallOriginalBtn.setBackgroundResource(R.drawable.original_record_pop_selector);
        vWallPlaneBtn.setBackgroundResource(R.drawable.wall_plane_record_pop_selector);

    }

    private void setTwoPlaneBtn() {
        shapeMode = 221;
        fishview.setMode(shapeMode);
        show_mode_image.setBackgroundResource(R.drawable.two_plane_record_btn_selector);
        vOriginalBtn.setBackgroundResource(R.drawable.original_record_pop_selector);
        vCylinderBtn.setBackgroundResource(R.drawable.cylinder_record_pop_selector);
        vTwoPlaneBtn.setBackgroundResource(R.drawable.two_plane_record_pop_pressed);
        vFourOriginalBtn.setBackgroundResource(R.drawable.four_original_record_pop_selector);
        vWallOriginalBtn.setBackgroundResource(R.drawable.original_record_pop_selector);
        vWallPlaneBtn.setBackgroundResource(R.drawable.wall_plane_record_pop_selector);

    }

    private void setFourOriginalBtn() {
        shapeMode = 223;
        fishview.setMode(shapeMode);
        show_mode_image.setBackgroundResource(R.drawable.four_original_record_btn_selector);
        vOriginalBtn.setBackgroundResource(R.drawable.original_record_pop_selector);
        vCylinderBtn.setBackgroundResource(R.drawable.cylinder_record_pop_selector);
        vTwoPlaneBtn.setBackgroundResource(R.drawable.two_plane_record_pop_selector);
        vFourOriginalBtn.setBackgroundResource(R.drawable.four_original_record_pop_pressed);
        vWallOriginalBtn.setBackgroundResource(R.drawable.original_record_pop_selector);
        vWallPlaneBtn.setBackgroundResource(R.drawable.wall_plane_record_pop_selector);

    }

    private void setWallOriginalBtn() {
        shapeMode = 224;
        fishview.setMode(shapeMode);
        show_mode_image.setBackgroundResource(R.drawable.original_record_btn_selector);
        vOriginalBtn.setBackgroundResource(R.drawable.original_record_pop_selector);
        vCylinderBtn.setBackgroundResource(R.drawable.cylinder_record_pop_selector);
        vTwoPlaneBtn.setBackgroundResource(R.drawable.two_plane_record_pop_selector);
        vFourOriginalBtn.setBackgroundResource(R.drawable.four_original_record_pop_selector);
        vWallOriginalBtn.setBackgroundResource(R.drawable.original_record_pop_pressed);
        vWallPlaneBtn.setBackgroundResource(R.drawable.wall_plane_record_pop_selector);

    }

    private void setWallPlaneBtn() {
        shapeMode = 225;
        fishview.setMode(shapeMode);
        show_mode_image.setBackgroundResource(R.drawable.wall_plane_record_btn_selector);
        vOriginalBtn.setBackgroundResource(R.drawable.original_record_pop_selector);
        vCylinderBtn.setBackgroundResource(R.drawable.cylinder_record_pop_selector);
        vTwoPlaneBtn.setBackgroundResource(R.drawable.two_plane_record_pop_selector);
        vFourOriginalBtn.setBackgroundResource(R.drawable.four_original_record_pop_selector);
        vWallOriginalBtn.setBackgroundResource(R.drawable.original_record_pop_selector);
        vWallPlaneBtn.setBackgroundResource(R.drawable.wall_plane_record_pop_pressed);

    }

    /**
     * Closes whichever portrait fisheye pop-ups are open. Null checks cover non-fisheye cameras,
     * where they were never built.
     */
    private void setPopWindowGone() {
        if (steupPopupWindow != null && steupPopupWindow.isShowing()) {
            steupPopupWindow.dismiss();
        }
        if (shapePopupWindow != null && shapePopupWindow.isShowing()) {
            shapePopupWindow.dismiss();
        }
    }

    /**
     * Landscape counterpart of setPopWindowGone.
     */
    private void setLandPopWindowGone() {
        if (landsteupPopupWindow != null && landsteupPopupWindow.isShowing()) {
            landsteupPopupWindow.dismiss();
        }
        if (landshapePopupWindow != null && landshapePopupWindow.isShowing()) {
            landshapePopupWindow.dismiss();
        }
    }


    /**
     * Returns the first file in videoDir whose path contains videodata, or "" when none matches.
     * listFiles gives no fixed order, so with several matches any one may be returned.
     */
    private String getSharePath() {
        File[] fileArray = videoDir.listFiles();
        String filePath = "";
        for (int i = 0; i < fileArray.length; i++) {
            if (fileArray[i].getAbsolutePath().contains(videodata)) {
                filePath = fileArray[i].getAbsolutePath();
                break;
            }
        }
        return filePath;
    }


    /**
     * Adds one to nameCount for each file name in videoDir that contains videodata.
     */
    private void checkVideoPath() {
        String[] video = videoDir.list();
        for (int i = 0; i < video.length; i++) {
            if (video[i].contains(videodata)) {
                nameCount++;
            }
        }
    }


    /**
     * 暂停
     */
    private void pauseStream() {
        if (isPlaying) {
            isPlaying = false;
            landscape_pause.setBackgroundResource(R.drawable.land_video_pause);
            if (isFisheyeCamera) {
                fishview.pauseStream();
            } else {
                surfaceViewForCamera.pauseStream(cid, 0);
            }
            portrait_pause_name.setText(R.string.video_pause);
            portrait_pause_name_fish.setText(R.string.video_pause);
            portrait_pause_icon.setImageResource(R.drawable.video_pause);
            iv_cloud_play.setImageResource(R.drawable.land_video_pause);
            portrait_pause_icon_fish.setImageResource(R.drawable.video_pause);
        }
    }

    /**
     * Reports a lost network to downloadHandler as 2004, but only on the change from another
     * network type to -1 and only during an unfinished download. For example, lastType 1 then type
     * -1 while downloading sends 2004; a second -1 sends nothing.
     */
    private final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean noNetwork = false;
                int type = NetworkUtil.getNetworkType(PlayRtspCloudVideoView.this);
                Log.e(TAG, "onReceive: type=" + type + ",lastType=" + lastType + ",isDownloading=" + isDownloading + ",downloadSuccess=" + downloadSuccess);
                if (type == -1) {
                    noNetwork = true;
                }
                if (noNetwork && lastType != type) {
                    if (isDownloading && !downloadSuccess) {
                        downloadHandler.sendEmptyMessage(2004);
                    }
                }
                lastType = type;
            }
        }
    };

    /**
     * Starts at -1, so a first broadcast that already reports no network is not treated as a
     * change.
     */
    int lastType = -1;

    /**
     * Formats milliseconds as minutes and seconds, folding hours into the minutes. For example,
     * 3,725,000 ms gives 3725 seconds, hour 1 and minutes 62 − 60 = 2. Adding the 60 back prints
     * "62:05". An incomplete file prints 00:00.
     */
    private void showTime(int msec, TextView label) {
        if (!isCompleteness) {
            msec = 0;
        }
        int seconds = msec / 1000;
        int hour = seconds / 3600;
        int minutes = seconds / 60;
        int x = hour * 60;
        minutes = minutes - x;
        seconds -= (seconds / 60) * 60;
        if (hour > 0) {
            label.setText(String.format("%02d:%02d", minutes + x, seconds));
        } else {
            label.setText(String.format("%02d:%02d", minutes, seconds));
        }
    }

    /**
     * Runs for drags and for setProgress from message 1099 alike, keeping time and the label in
     * step with the thumb.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        time = progress;
        showTime(time, play_time);
    }

    /**
     * Stops position messages from moving the thumb and pauses the renderer's running flag while
     * the user drags.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isShowTime = false;
        if (myRenderForScreen != null) {
            myRenderForScreen.running = false;
        }
    }

    /**
     * Seeks the active player to the dragged position and shows the loading spinner until a
     * non-zero position arrives. For non-fisheye cameras the renderer is restarted after a
     * decoded-message call.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isFisheyeCamera) {
            fishview.seekStream(time);
            fishview.setCurTime(0);
        } else {
            surfaceViewForCamera.seekStream(cid, 0, time);
            if (myRenderForScreen != null) {
                myRenderForScreen.sendDecodedMessage(0);
                myRenderForScreen.running = true;
            }
        }
        if (isFisheyeCamera) {
            load_relayout_progress.setVisibility(View.VISIBLE);
        } else {
            load_relayout.setVisibility(View.VISIBLE);
        }
        isShowTime = true;
    }

    /**
     * Shows the prompt for the current orientation and restarts its 5-second hide timer, so a new
     * capture extends the time the prompt stays up.
     */
    private void showCapturePrompt() {
        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            record_capture_prompt_layout.startAnimation(animation_alpha_out);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_wrapper.startAnimation(animation_alpha_out);
            land_record_capture_prompt_wrapper.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5 * 1000);
        AtHomeMain.isShowAlbumDate = "";
    }

    /**
     * Posted by showCapturePrompt and removed by the prompt's close button.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePrompt();
        }
    };

}
