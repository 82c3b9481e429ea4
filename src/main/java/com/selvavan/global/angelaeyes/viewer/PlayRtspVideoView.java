/*
 * Plays back one stored camera recording, either a cloud recording or a record file kept by the
 * device, for the camera id passed in the launching intent. It uses a fisheye view or a plain
 * stream controller, and lets the user pause, seek, change speed, switch sound, take snapshots and
 * download the file. onCreate reads the intent extras and builds the views, then opens the stream.
 * handler is passed to both stream objects and turns their coded messages into UI changes: ready
 * codes enable the controls and apply sound and layout, 1099 carries the play time, and 1005/1006
 * end playback. Download progress arrives on downloadHandler, and a connectivity receiver turns
 * network loss during a download into a failure message. Starting a download closes the stream,
 * sets isStopStream and saves the position in lastTime. Later resume, full-screen or stop paths
 * reopen the stream, and the ready message seeks back to that position.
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
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cloud.download.VideoDownloadHandler;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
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
 * Activity that owns the whole playback screen. It is the progress bar's change listener and the
 * ad view's close listener, and its onClick handles every button registered with
 * setOnClickListener(this), including the buttons inside the fisheye popups.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PlayRtspVideoView extends BaseActivity implements SeekBar.OnSeekBarChangeListener, AdViewContent.CloseAdListener {

    /**
     * setupMode value for the head mounting; switching to it always resets shapeMode to 220, and
     * getConfig picks it for any setupMode extra other than 1.
     */
    public static final int HEAD_MODE = 0;
    /**
     * setupMode value for the wall mounting; switching to it resets shapeMode to 224, and
     * getConfig picks it when the setupMode extra is 1.
     */
    public static final int WALL_MODE = 1;
    // 录像定位搜索结果:需要上传录像/录像损坏
    private static final int LOADED_UPLOADING = 1;
    /**
     * LOADED_* values are chosen when isPlay was already true as the end message arrived, UNLOAD_*
     * when it was not; showBrokenMediaAlertDialog maps both uploading values to one message and
     * both data-error values to another.
     */
    private static final int UNLOAD_UPLOADING = 2;
    private static final int LOADED_DATA_ERROR = 3;
    private static final int UNLOAD_DATA_ERROR = 4;
    int[] audioConfig = new int[2];
    /**
     * Path of the latest snapshot, built from the gif directory and the compact current time plus
     * ".jpg"; the share action of the capture prompt reuses it, so it must be set before that
     * prompt is shown.
     */
    private String capturePath;
    RelativeLayout cloud_download_btn;
    LinearLayout cloud_download_layout;
    MyProgressView myProgressView;
    TextView cloud_download_percentage;
    TextView cloud_download_cancel;
    TextView cloud_download_tips;
    /**
     * Directory chosen by getDownloadPath; isHasDownLoad lists it to find an earlier download of
     * the same recording.
     */
    File videoDir;
    /**
     * Full target file path for the download, rebuilt by getDownloadPath on every download
     * attempt.
     */
    String downloadPath;

    /**
     * Created in onCreate with mode 1 for cloud recordings and 0 for record files; it reports
     * progress and results to downloadHandler and is cancelled on codes 2004 to 2006 and by the
     * cancel button.
     */
    private VideoDownloadHandler downloadVideoHandler/*用于cloud和record文件下载*/;

    View main;
    FrameLayout fishview_contentView;

    Animation animation_alpha_in;
    Animation animation_alpha_out;
    Animation slide_left_in;

    Animation slide_left_out;
    LinearLayout surfaceViewLayout;
    ViewGroup.MarginLayoutParams glsurfaceviewlayout_params;

    /**
     * Stream controller created in initRtsp for every camera type; the non-fisheye paths reach the
     * stream through it with the camera id and channel 0.
     */
    CameraStreamController surfaceViewForCamera;

    /**
     * Renderer of channel 0, looked up when message 8001 arrives; it stays null before that, so
     * the seek, layout and snapshot paths test it first.
     */
    VideoRenderer myRenderForScreen;
    /**
     * Channel used only for the renderer lookup of snapshots; it stays 0, the same channel used by
     * the other stream calls.
     */
    int cameraId = 0;
    /**
     * Counts the position given by the time messages and the seek bar.
     */
    int connectCount;
    int tag;


    /**
     * Camera id from the "avsCid" extra; it keys the cache lookups, the sound preference and the
     * capability checks, and is parsed to a long for downloads and the fisheye view.
     */
    String cid;
    private String eid;

    /**
     * Recording identifier from the "videodata" extra; it is passed to every stream open and
     * download call, names cloud download files, and is parsed as yyyyMMddHHmmss for a cloud
     * recording's title.
     */
    String videodata;

    SeekBar video_seek;

    TextView play_time;
    TextView total_time;

    ImageView line_image;

    /**
     * Current play position in milliseconds (showTime divides by 1000); it is set from the 1099
     * messages and from every seek bar change.
     */
    int time;
    /**
     * Length of the recording in milliseconds from the "filetime" extra; it becomes the seek bar
     * maximum and a value of 0 marks the recording as incomplete.
     */
    int totaltime;
    RelativeLayout camera_title;
    ImageView portrait_mode_icon;
    LinearLayout landscape_right_layout;


    RelativeLayout wait_relayout;
    RelativeLayout progressBar_relayout;
    RelativeLayout relayout_play_control;
    RelativeLayout relayout_play_control_multiple;
    LinearLayout relayout_play_control_multiple_fisheye;
    RelativeLayout.LayoutParams relayout_play_control_multiple_fish_params;
    ViewGroup.MarginLayoutParams progressBar_relayout_params;
    RelativeLayout.LayoutParams relayout_play_control_params;
    RelativeLayout.LayoutParams relayout_play_control_multiple_params;
    ViewGroup.MarginLayoutParams camera_bg_params;
    RelativeLayout relayout_camera_bg;

    ImageView full_screen;

    RelativeLayout.LayoutParams full_screen_params;
    ImageView portrait_sound_image;
    ImageView portrait_capture_image;
    LinearLayout portrait_pause;
    LinearLayout portrait_pause_fish;
    SharedPreferences soundInfo;
    TextView portrait_pause_name;
    ImageView portrait_pause_icon;
    ImageView iv_cloud_play;
    LinearLayout portrait_mode;
    LinearLayout portrait_mode_fish;
    ImageView portrait_sound_image_fish;
    ImageView portrait_capture_image_fish;
    TextView portrait_pause_name_fish;
    ImageView portrait_pause_icon_fish;
    TextView portrait_mode_name;
    ImageView portrait_mode_icon_fish;
    LinearLayout landscape_back_layout;
    LinearLayout landscape_play_mode_layout;
    ImageView landscape_play_mode_slow_4;
    ImageView landscape_play_mode_slow_2;
    ImageView landscape_play_mode_normal;
    ImageView landscape_play_mode_quick_2;
    ImageButton landscape_sound_image;
    ImageButton landscape_capture_image;
    ImageButton landscape_pause;
    LinearLayout record_capture_prompt_layout;
    LinearLayout record_capture_prompt_look;
    LinearLayout record_capture_prompt_share;
    LinearLayout record_capture_prompt_close;
    TextView record_capture_prompt_label;

    RelativeLayout land_record_capture_prompt_wrapper;
    LinearLayout land_record_capture_prompt_layout;
    LinearLayout land_record_capture_prompt_look;
    LinearLayout land_record_capture_prompt_share;
    LinearLayout land_record_capture_prompt_close;
    TextView land_record_capture_prompt_label;

    AdViewContent adViewContent;
    /**
     * 1 while portrait, 2 while landscape; onConfigurationChanged keeps it in step with the real
     * orientation and the control auto-hide only acts when it is 2.
     */
    int orientationStatus = 1;
    boolean isAction = true;//判断是否初始化
    int streamrType;//被控端的类型
    /**
     * Chosen from the "isCloudVideo" extra; it selects the cloud or record variant of stream
     * opening, download naming, download calls, album type and end dialogs.
     */
    private boolean isCloudVideo = false;
    private boolean isFisheyeCamera;
    /**
     * Whether the user wants playback running; resume paths restart the stream only when it is
     * true, and the pause button toggles it.
     */
    private boolean isPlaying = true;
    /**
     * Cleared when the recording length is 0; then the end of playback shows the uploading dialog
     * instead of finishing, and showTime prints 00:00 for every value.
     */
    boolean isCompleteness = true;
    /**
     * Set by message 1016 and never cleared, so any later end message reports a damaged file.
     */
    boolean isFileError = false;
    boolean isPlay = false;//是否视频播放

    /**
     * Speed chosen by the user; setOrientation, changeLandscapePlayMode and changePortraitPlayMode
     * read it to mark the selected speed.
     */
    PlayMode mPlayMode = PlayMode.NORMAL;

    /**
     * Sound on or off; loaded per camera id from the SOUNDINFO preferences with true as default,
     * and written back on each toggle.
     */
    boolean sound0n = true;

    /**
     * Whether the camera has cloud service, first read from ChargeInfoHelper and set true after a
     * successful return from the cloud purchase screen; startDownLoad lets a download through when
     * it is set.
     */
    boolean isCloudFlag;
    TextView portrait_mode_name_fish;
    LinearLayout downloadNeedCloud;
    TextView need_cloud_tv;
    private int mMode;
    private int mFisheyeMode;
    /**
     * Mounting mode of the fisheye camera, HEAD_MODE or WALL_MODE; it decides which group of shape
     * buttons the shape popups show.
     */
    private int setupMode = HEAD_MODE;
    /**
     * Display shape code passed to fishview.setMode, kept between 220 and 225 by the setters; 220
     * and 224 are the defaults for head and wall mounting.
     */
    private int shapeMode = 220;
    /**
     * Set false when the play mode popup is dismissed and true again 100 ms later, so the tap that
     * closed the popup does not reopen it through the mode button.
     */
    private boolean canShow = true;
    ImageView show_mode_image;
    ImageView setup_mode_image;

    ImageView cruise_mode_image;

    ImageView land_cruise_mode_image;

    ImageView land_show_mode_image;

    ImageView land_setup_mode_image;

    LinearLayout land_fish_mode_control;

    PopupWindow landshapePopupWindow;

    PopupWindow shapePopupWindow;

    private ImageButton hHeadModeBtn;

    private ImageButton hWallModeBtn;

    private FisheyeViewEx fishview;
    View landshapeContentView;

    private LinearLayout hHeadModeRelativeLayout;
    private LinearLayout hWallModeRelativeLayout;

    View shapeContentView;

    private LinearLayout vHeadModeRelativeLayout;

    private LinearLayout vWallModeRelativeLayout;

    private ImageButton vCylinderBtn;

    private ImageButton vTwoPlaneBtn;

    private ImageButton vFourOriginalBtn;

    private ImageButton vWallOriginalBtn;
    private ImageButton hOriginalBtn;
    private ImageButton hCylinderBtn;
    private ImageButton hTwoPlaneBtn;
    private ImageButton hFourOriginalBtn;
    private ImageButton hWallOriginalBtn;

    private ImageButton hWallPlaneBtn;
    private ImageButton vOriginalBtn;
    private ImageButton vWallPlaneBtn;

    /**
     * Auto-hide for landscape controls, posted 5 seconds after they are shown; it only hides when
     * the controls are visible and the screen is still landscape, so a late run after rotating
     * back does nothing.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (relayout_play_control.getVisibility() == View.VISIBLE && orientationStatus == 2) {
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
    boolean isGetTime = true;
    /**
     * False while the user drags the seek bar, so incoming 1099 time reports do not move the thumb
     * under the finger.
     */
    boolean isShowTime = true;
    /**
     * Play position saved when a download closes the stream; the ready messages seek back to it
     * once the stream is reopened.
     */
    int lastTime;
    /**
     * Main-thread handler passed to the stream controller and the fisheye view; it also receives
     * snapshot result codes and runs the auto-hide runnables.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 截图失败
                case 1001:
                    showToast(R.string.warnning_save_photo_failed);
                    break;
                // 视频失败
                case 7005:
                    showToast(R.string.warnning_save_movie_failed);
                    break;
                case 1099:
                    if (isShowTime) {
                        // msg.obj carries the position as text; a report of 0 is ignored, so it
                        // neither resets the bar nor hides the loading spinner shown after a seek.
                        time = Integer.parseInt(msg.obj.toString());
                        if (time != 0) {
                            video_seek.setProgress(time);
                            showTime(time, play_time);
                            // The spinner shown by onStopTrackingTouch is hidden here on the first
                            // non-zero position after the seek.
                            if (isFisheyeCamera) {
                                load_relayout_progress.setVisibility(View.GONE);
                            } else {
                                load_relayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                // End of playback; isPlay tells whether any frame was shown, and the damaged-file
                // flag takes priority over the completeness flag.
                case 1005:
                case 1006:
                    if (isPlay) {// 播放完成提示框
                        if (isFileError) {
                            // 文件损坏
                            showBrokenMediaAlertDialog(LOADED_DATA_ERROR);
                        } else {
                            // A complete, undamaged recording simply closes the screen at its end.
                            if (isCompleteness) {
                                finish();
                            } else {
                                showBrokenMediaAlertDialog(LOADED_UPLOADING);
                            }
                        }
                    } else {// 加载时候的提示框
                        if (isFileError) {
                            // 文件损坏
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
                // 该错误表示文件损坏
                case 1016:
                    isFileError = true;
                    break;
                case 1003:// SD卡只读
                    openDialogMessage(R.string.alert_title, R.string.sd_edit_warn, false);
                    break;
                case 7003:// SD卡错误
                    showToast(R.string.sd_card_not_exist);
                    break;
                case 7004:
                    showCapturePrompt();
                    break;
                // Plain stream is ready: the wait layer goes away, rendering and audio start on
                // channel 0, and sound and layout are applied.
                case 8001:
                    wait_relayout.setVisibility(View.GONE);
                    if (isFisheyeCamera) {
                        fish_wait_progress.setVisibility(View.GONE);
                    }
                    isPlay = true;
                    // The renderer only exists once the stream is open, so it is looked up here
                    // and kept for seeking, layout margins and snapshots.
                    myRenderForScreen = surfaceViewForCamera.findRenderer(cid, 0);
                    if (myRenderForScreen != null)
                        myRenderForScreen.setRenderEnabled(true);
                    surfaceViewForCamera.startAudioPlay(cid, 0);
                    setConfig();
                    setOrientation();
                    // The stream was closed by a download and is now reopened, so it seeks back to
                    // the saved position; onstop marks that the reopen came from onStop or full
                    // screen, and playback is paused right away.
                    if (isStopStream) {
                        isStopStream = false;
                        surfaceViewForCamera.seekStream(cid, 0, lastTime);
                        if (onstop) {
                            onstop = false;
                            //进入后台暂停
                            isPlaying = false;
                            landscape_pause.setBackgroundResource(R.drawable.land_video_pause);
                            surfaceViewForCamera.pauseStream(cid, 0);
                        }
                    }
                    break;
                // Fisheye stream is ready: every control disabled by initView or by the restart in
                // onClick is enabled again, and time reporting is switched on.
                case 9001:
                    wait_relayout.setVisibility(View.GONE);
                    fish_wait_progress.setVisibility(View.GONE);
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
                        // Same resume step as the plain stream: seek back to the position saved
                        // when the download closed the stream, then pause if the reopen came from
                        // onStop or full screen.
                        fishview.seekStream(lastTime);
                        if (onstop) {
                            onstop = false;
                            //进入后台暂停
                            isPlaying = false;
                            landscape_pause.setBackgroundResource(R.drawable.land_video_pause);
                            fishview.pauseStream();
                        }

                    }
                    break;
                // Enables the plain-stream controls and lays them out without touching sound, the
                // wait layer or isPlay.
                case 8000:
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
                default:
                    break;
            }
        }
    };
    TextView portrait_play_mode_slow_4;
    TextView portrait_play_mode_slow_2;
    TextView portrait_play_mode_normal;
    TextView portrait_play_mode_quick_2;
    TextView cloud_download_redownload;
    ImageView cloud_download_divider;
    LinearLayout play_cloud_album;
    private ImageButton vHeadModeBtn;
    private ImageButton vWallModeBtn;
    private boolean downloadSuccess;
    private int mDisplayWidth;
    private int mDisplayHeight;
    private int popwindowWidth;
    String createtime;
    int version;
    private boolean isStopStream;
    private boolean onstop;
    private boolean isDownloading;
    int cloudType;
    int recordType;
    /**
     * Receives the download results posted by downloadVideoHandler and the network-loss code 2004
     * from the receiver, and updates the download panel.
     */
    Handler downloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success: the bar is drawn at its full length progressLen and the cancel button
                // becomes a confirm button, which the cancel click later resets.
                case 2002:
                    downloadSuccess = true;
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
                    break;
                // Failure with a number in arg1, which is formatted into the message; redownload
                // is offered.
                case 2003:
                    cloud_download_divider.setVisibility(View.VISIBLE);
                    cloud_download_redownload.setVisibility(View.VISIBLE);
                    if (isCloudVideo) {
                        cloud_download_tips.setText(String.format(
                                getResources().getString(R.string.client_local_album_download_failed_tips2), String.valueOf(msg.arg1)));
                    } else {
                        cloud_download_tips.setText(String.format(
                                getResources().getString(R.string.client_local_album_download_record_failed_tips2), String.valueOf(msg.arg1)));
                    }
                    break;
                // Network loss: the download is cancelled here, before the panel offers
                // redownload.
                case 2004:
                    downloadVideoHandler.cancelDownload();
                    cloud_download_divider.setVisibility(View.VISIBLE);
                    cloud_download_redownload.setVisibility(View.VISIBLE);
                    if (isCloudVideo) {
                        cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_failed_tips1));
                    } else {
                        cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_record_failed_tips1));
                    }
                    break;
                // Failure without redownload: the download is cancelled and only the confirm
                // button remains.
                case 2005:
                    downloadVideoHandler.cancelDownload();
                    cloud_download_divider.setVisibility(View.GONE);
                    cloud_download_redownload.setVisibility(View.GONE);
                    cloud_download_cancel.setText(getResources().getString(R.string.confirm_know_btn));
                    if (isCloudVideo) {
                        cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_failed_tips3));
                    } else {
                        cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_record_failed_tips3));
                    }
                    break;
                // Second failure without redownload, handled like 2005 with its own message.
                case 2006:
                    downloadVideoHandler.cancelDownload();
                    cloud_download_divider.setVisibility(View.GONE);
                    cloud_download_redownload.setVisibility(View.GONE);
                    cloud_download_cancel.setText(getResources().getString(R.string.confirm_know_btn));
                    if (isCloudVideo) {
                        cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_failed_tips4));
                    } else {
                        cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_record_failed_tips4));
                    }
                    break;
                // Progress in percent in arg1; with arg1 45 the bar length is progressLen*45/100,
                // and multiplying before dividing keeps the integer result from dropping to 0.
                case 2001:
                    myProgressView.performeAnim(progressLen * msg.arg1 / 100);
                    cloud_download_percentage.setText(msg.arg1 + "%");
                    break;
            }
        }
    };
    /**
     * Full bar length in pixels, 284 dp converted in initView.
     */
    int progressLen;
    int setupPopupWidth;
    int setupPopupHeight;
    int landsetupPopupWidth;
    int landsetupPopupHeight;
    private ProgressBar fish_wait_progress;
    PopupWindow steupPopupWindow;
    PopupWindow landsteupPopupWindow;
    RelativeLayout load_relayout;
    ImageView background_img;
    /**
     * Network type seen in the previous broadcast, starting at -1; comparing with it makes the
     * receiver react only when the type changes.
     */
    int lastType = -1;
    /**
     * Registered in onResume and unregistered in onPause, so it only listens while the screen is
     * in the foreground.
     */
    private final BroadcastReceiver broadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 若网络发生变化
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int type = NetworkUtil.getNetworkType(PlayRtspVideoView.this);
                Log.e(TAG, "onReceive: type=" + type + ",lastType=" + lastType + ",isDownloading=" + isDownloading + ",downloadSuccess=" + downloadSuccess);
                // Sends 2004 only on a change to no network (-1) while a download runs and has not
                // finished; further broadcasts with no network leave lastType at -1 and send
                // nothing.
                if (type == -1 && lastType != type && isDownloading && !downloadSuccess) {
                    downloadHandler.sendEmptyMessage(2004);
                }
                lastType = type;
            }

        }
    };
    private ProgressBar load_relayout_progress;
    private PopupWindow popupWindow;
    private AvsInfoBean avsInfoBean;

    /**
     * Close request from the ad view; instead of closing the ad it opens the ad purchase screen,
     * and the ad is closed only after a successful purchase.
     */
    @Override
    public void close(String paramString) {
        goBuyAd();
    }

    /**
     * 跳转到 购买广告服务的页
     */
    private void goBuyAd() {
        // Request code 100 is matched in onActivityResult to close the ad.
        Intent intent = new Intent(PlayRtspVideoView.this, LimitAdBuyActivity_.class);
        startActivityForResult(intent, 100);
    }

    /**
     * 100 returns from the ad purchase and closes the ad on success; 10 returns from the cloud
     * purchase and sets isCloudFlag, so the next download press starts the download directly.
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

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_linlayout:
                // Cleared before stopping so no later lifecycle step tries to reopen the stream
                // while the activity finishes.
                isStopStream = false;
                stopStream();
                PlayRtspVideoView.this.finish();
                break;
            case R.id.glsurfaceviewlayout:
                landscapeViewAnimate();
                break;
            case R.id.full_screen:
                // Going full screen while the stream is closed for a download first reopens it
                // with onstop set, so it returns at the saved position but paused.
                if (orientationStatus == 1) {
                    if (isStopStream) {
                        onstop = true;
                        wait_relayout.setVisibility(View.VISIBLE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        getLiveStream();
                    }
                    orientationStatus = 2;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // After 2 seconds the forced orientation is released if the system auto-rotate
                // setting is on, so the sensor can rotate the screen again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }
                }, 2000);
                break;
            case R.id.cloud_download_btn:
                startDownLoad();
                break;
            // Closes the download panel and resets its state whether the download is running or
            // finished.
            case R.id.cloud_download_cancel:
                isDownloading = false;
                downloadSuccess = false;
                myProgressView.performeAnim(0);
                cloud_download_percentage.setText("");
                cloud_download_layout.setVisibility(View.GONE);
                background_img.setVisibility(View.GONE);
                // The button text tells the two states apart: cancel_btn means a download is
                // running and is cancelled; confirm_know_btn means it ended and the text is reset
                // for the next download.
                if (cloud_download_cancel.getText().equals(getResources().getString(R.string.cancel_btn))) {
                    downloadVideoHandler.cancelDownload();
                } else if (cloud_download_cancel.getText().equals(getResources().getString(R.string.confirm_know_btn))) {
                    cloud_download_cancel.setText(getResources().getString(R.string.cancel_btn));
                }
                break;
            // The panel is hidden only when a network exists; downLoadVideo shows it again, or
            // toasts and returns when there is still no network.
            case R.id.cloud_download_redownload:
                if (NetworkUtil.getNetworkType(this) != -1) {
                    cloud_download_divider.setVisibility(View.GONE);
                    cloud_download_redownload.setVisibility(View.GONE);
                    cloud_download_layout.setVisibility(View.GONE);
                }
                downLoadVideo();
                break;
            // Opens the local album, type 3 for cloud downloads and 4 for record downloads.
            case R.id.play_cloud_album:
                if (isCloudVideo)
                    startActivity(new Intent(PlayRtspVideoView.this, LocalVideoList.class).putExtra("type", 3));
                else
                    startActivity(new Intent(PlayRtspVideoView.this, LocalVideoList.class).putExtra("type", 4));
                break;
            // 声音开关
            case R.id.portrait_sound_image:
            case R.id.landscape_sound_image:
            case R.id.portrait_sound_image_fish:
                soundOfforOn();
                break;
            case R.id.portrait_capture_image:
            case R.id.landscape_capture_image:
            case R.id.portrait_capture_image_fish:
                // Fisheye snapshots are saved by the view itself; plain snapshots need the
                // renderer, and a missing renderer counts as a failure.
                if (isFisheyeCamera) {
                    capturePath = StorageUtils2.getGifDir(this, AdUnitIds.appVersion).getAbsolutePath() + "/" + DateUtils.getCurrentTimeCompact() + ".jpg";
                    if (!fishview.saveSnapshot(capturePath)) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        handler.sendEmptyMessage(7004);
                    }
                } else {
                    if (surfaceViewForCamera.findRenderer(cid, cameraId) == null) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        capturePath = StorageUtils2.getGifDir(this, AdUnitIds.appVersion).getAbsolutePath() + "/" + DateUtils.getCurrentTimeCompact() + ".jpg";
                        // The writer's return value is posted as the handler message code, so the
                        // handler's cases decide the outcome, such as 7004 for the capture prompt
                        // or 1001 for the failure toast.
                        int ret = ViewerUtils.saveFileWithWriter(capturePath, surfaceViewForCamera.findRenderer(cid, cameraId));
                        handler.sendEmptyMessage(ret);
                    }
                }
                break;
            // 播放和暂停
            case R.id.portrait_pause:
            case R.id.landscape_pause:
            case R.id.portrait_pause_fish:
            case R.id.iv_cloud_play:
                // Pause: flips the flag, pauses the matching stream and shows the paused icons and
                // texts in both layouts.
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
                    // Resume: shows the playing icons first, then restarts playback in one of two
                    // ways.
                    isPlaying = true;
                    landscape_pause.setBackgroundResource(R.drawable.land_video_play);
                    portrait_pause_name.setText(R.string.video_play);
                    portrait_pause_name_fish.setText(R.string.video_play);
                    portrait_pause_icon.setImageResource(R.drawable.video_play);
                    iv_cloud_play.setImageResource(R.drawable.land_video_play);
                    portrait_pause_icon_fish.setImageResource(R.drawable.video_play);
                    //重新启动流
                    if (isStopStream) {
                        // 暂停后重启流：不让有关拍照等功能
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
                        handler.postDelayed(runnable, 5000);
                    }
                }
                break;
            case R.id.portrait_mode:
            case R.id.portrait_mode_fish:
                // Ignores the tap that arrives within 100 ms of the popup being dismissed.
                if (!canShow)
                    return;
                portrait_mode.setBackgroundResource(R.drawable.video_btn_pressed_selector);
                portrait_mode_fish.setBackgroundResource(R.drawable.video_btn_pressed_selector);
                portrait_mode_name.setTextColor(getResources().getColor(R.color.white));
                portrait_mode_icon.setImageResource(R.drawable.arrows_up);
                portrait_mode_name_fish.setTextColor(getResources().getColor(R.color.white));
                portrait_mode_icon_fish.setImageResource(R.drawable.arrows_up);
                showPlayModeWindow(v);
                break;
            case R.id.landscape_back_layout:
                if (orientationStatus == 2) {
                    orientationStatus = 1;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // Same delayed release of the orientation lock as the full-screen button, here
                // after forcing portrait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }
                }, 2000);
                break;
            // Slow and quick speeds turn audio off through the stream object, and only normal
            // speed turns it back on; the landscape icons are then updated.
            case R.id.landscape_play_mode_slow_4:
                mPlayMode = PlayMode.SLOW4;
                if (isFisheyeCamera) {
                    fishview.setStreamMode(com.taltavik.rvs.viewer.codec.PlayVideoType.SLOW, 4);
                    fishview.setAudioPlayStatusByMode(false);
                } else {
                    surfaceViewForCamera.setPlayMode(cid, 0, com.taltavik.rvs.viewer.codec.PlayVideoType.SLOW, 4);
                    surfaceViewForCamera.setAudioPlayAllowed(false);
                }
                changeLandscapePlayMode();
                break;
            case R.id.landscape_play_mode_slow_2:
                mPlayMode = PlayMode.SLOW2;
                if (isFisheyeCamera) {
                    fishview.setStreamMode(com.taltavik.rvs.viewer.codec.PlayVideoType.SLOW, 2);
                    fishview.setAudioPlayStatusByMode(false);
                } else {
                    surfaceViewForCamera.setPlayMode(cid, 0, com.taltavik.rvs.viewer.codec.PlayVideoType.SLOW, 2);
                    surfaceViewForCamera.setAudioPlayAllowed(false);
                }
                changeLandscapePlayMode();
                break;
            case R.id.landscape_play_mode_normal:
                mPlayMode = PlayMode.NORMAL;
                if (isFisheyeCamera) {
                    fishview.setStreamMode(com.taltavik.rvs.viewer.codec.PlayVideoType.NORMAL, 0);
                    fishview.setAudioPlayStatusByMode(true);
                } else {
                    surfaceViewForCamera.setPlayMode(cid, 0, com.taltavik.rvs.viewer.codec.PlayVideoType.NORMAL, 0);
                    surfaceViewForCamera.setAudioPlayAllowed(true);
                }
                changeLandscapePlayMode();
                break;
            case R.id.landscape_play_mode_quick_2:
                mPlayMode = PlayMode.QUICK2;
                if (isFisheyeCamera) {
                    fishview.setStreamMode(com.taltavik.rvs.viewer.codec.PlayVideoType.QUICK, 2);
                    fishview.setAudioPlayStatusByMode(false);
                } else {
                    surfaceViewForCamera.setPlayMode(cid, 0, com.taltavik.rvs.viewer.codec.PlayVideoType.QUICK, 2);
                    surfaceViewForCamera.setAudioPlayAllowed(false);
                }
                changeLandscapePlayMode();
                break;
            case R.id.background_img:
                break;
            case R.id.need_cloud_cancel:
                downloadNeedCloud.setVisibility(View.GONE);
                background_img.setVisibility(View.GONE);
                break;
            case R.id.need_cloud_to_buy:
                downloadNeedCloud.setVisibility(View.GONE);
                background_img.setVisibility(View.GONE);
                // Request code 10 marks cloud service as bought when the purchase returns
                // RESULT_OK.
                Intent intent = new Intent().setClass(PlayRtspVideoView.this, CloudBuyActivity_.class);
                intent.putExtra("cid", cid);
                intent.putExtra("cid_status", 1);
                startActivityForResult(intent, 10);
                break;
            // Toggles the setup popup; the shape popup is closed first so only one popup shows.
            case R.id.setup_mode_image:
                if (steupPopupWindow != null && steupPopupWindow.isShowing()) {
                    steupPopupWindow.dismiss();
                } else {
                    if (shapePopupWindow != null && shapePopupWindow.isShowing()) {
                        shapePopupWindow.dismiss();
                    }
                    showSetupModeWindow(v);
                }
                break;
            // The setup popup is always closed; the shape popup is toggled.
            case R.id.show_mode_image:
                if (steupPopupWindow != null && steupPopupWindow.isShowing()) {
                    steupPopupWindow.dismiss();
                }
                if (shapePopupWindow != null && shapePopupWindow.isShowing()) {
                    shapePopupWindow.dismiss();
                } else {
                    showShapeModeWindow(v);
                }
                break;
            case R.id.cruise_mode_image:
                // Cruise is toggled on the view, and the button image follows the new state.
                if (fishview.isCruise()) {
                    cruise_mode_image.setBackgroundResource(R.drawable.cruise_record_btn);
                    fishview.setCruise(false);
                } else {
                    cruise_mode_image.setBackgroundResource(R.drawable.cruise_record_btn_pressed);
                    fishview.setCruise(true);
                }
                break;
            case R.id.land_setup_mode_image:
                if (landsteupPopupWindow != null && landsteupPopupWindow.isShowing()) {
                    landsteupPopupWindow.dismiss();
                } else {
                    if (landshapePopupWindow != null && landshapePopupWindow.isShowing()) {
                        landshapePopupWindow.dismiss();
                    }
                    showLandSetupModeWindow(v);
                }
                break;
            case R.id.land_show_mode_image:
                if (landsteupPopupWindow != null && landsteupPopupWindow.isShowing()) {
                    landsteupPopupWindow.dismiss();
                }
                if (landshapePopupWindow != null && landshapePopupWindow.isShowing()) {
                    landshapePopupWindow.dismiss();
                } else {
                    showLandShapeModeWindow(v);
                }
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
            // Switching to head mounting resets the shape to 220 and the shape button icon with
            // it; pressing the mode already in use does nothing.
            case R.id.headModeBtn: //click setup mode popwindow
                if (setupMode == HEAD_MODE)
                    break;
                if (show_mode_image.getBackground() != getResources().getDrawable(R.drawable.original_record_btn_selector)) {
                    show_mode_image.setBackgroundResource(R.drawable.original_record_btn_selector);
                }
                setup_mode_image.setBackgroundResource(R.drawable.head_mode_record_btn_selector);
                vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_record_pop_pressed);
                vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_record_pop_selector);
                shapeMode = 220;
                fishview.setMode(shapeMode);
                setupMode = HEAD_MODE;
                setPopWindowGone();
                break;

            // Switching to wall mounting resets the shape to 224, the wall default.
            case R.id.wallModeBtn://click setup mode popwindow
                if (setupMode == WALL_MODE)
                    break;
                if (show_mode_image.getBackground() != getResources().getDrawable(R.drawable.original_record_btn_selector)) {
                    show_mode_image.setBackgroundResource(R.drawable.original_record_btn_selector);
                }
                setup_mode_image.setBackgroundResource(R.drawable.wall_mode_record_btn_selector);
                vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_record_pop_selector);
                vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_record_pop_pressed);
                shapeMode = 224;
                fishview.setMode(shapeMode);
                setupMode = WALL_MODE;
                setPopWindowGone();
                break;
            // Landscape copy of the wall switch; portrait and landscape share setupMode and
            // shapeMode, so the other layout picks up the change through setModeBtn or
            // setLandModeBtn after rotation.
            case R.id.h_wallModeBtn://click setup mode popwindow
                if (setupMode == WALL_MODE)
                    break;
                if (land_show_mode_image.getBackground() != getResources().getDrawable(R.drawable.land_original_live_btn_selector)) {
                    land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
                }
                land_setup_mode_image.setBackgroundResource(R.drawable.land_wall_mode_live_btn_selector);
                hHeadModeBtn.setBackgroundResource(R.drawable.land_head_mode_live_pop_selector);
                hWallModeBtn.setBackgroundResource(R.drawable.land_wall_mode_live_pop_pressed);
                shapeMode = 224;
                fishview.setMode(shapeMode);
                setupMode = WALL_MODE;
                setLandPopWindowGone();
                break;
            // Landscape copy of the head switch, resetting the shape to 220.
            case R.id.h_headModeBtn: //click setup mode popwindow
                if (setupMode == HEAD_MODE)
                    break;
                if (land_show_mode_image.getBackground() != getResources().getDrawable(R.drawable.land_original_live_btn_selector)) {
                    land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
                }
                land_setup_mode_image.setBackgroundResource(R.drawable.land_head_mode_live_btn_selector);
                hHeadModeBtn.setBackgroundResource(R.drawable.land_head_mode_live_pop_pressed);
                hWallModeBtn.setBackgroundResource(R.drawable.land_wall_mode_live_pop_selector);
                shapeMode = 220;
                fishview.setMode(shapeMode);
                setupMode = HEAD_MODE;
                setLandPopWindowGone();
                break;
            // Each shape button sets its code on the view and its pressed image, then closes the
            // popups.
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
            // Playback is paused before the album opens, so it is not running behind the other
            // screen.
            case R.id.record_capture_prompt_look:
            case R.id.land_record_capture_prompt_look:
                pauseStream();
                startActivity(new Intent(PlayRtspVideoView.this, LocalVideoList.class).putExtra("type", 2));
                break;
            // Shares the file at capturePath after pausing playback.
            case R.id.record_capture_prompt_share:
            case R.id.land_record_capture_prompt_share:
                pauseStream();
                ViewerHelper.shareFile(this, capturePath);
                break;
            // The pending auto-hide is removed so it does not run after the prompt has been closed
            // by hand.
            case R.id.record_capture_prompt_close:
            case R.id.land_record_capture_prompt_close:
                handler.removeCallbacks(hideRunnable);
                hidePrompt();
                break;
            default:
                break;
        }
    }

    /**
     * Pauses only when playing and updates the icons; unlike the download path it leaves the
     * stream open and isStopStream unchanged.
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
     * Starts a download unless the file already exists or no network is present; it stops
     * playback, saves the position and shows the progress panel in portrait.
     */
    private void downLoadVideo() {
        getDownloadPath();
        // Needs videoDir, so getDownloadPath must run first.
        if (isHasDownLoad()) {
            ToastUtils.makeText(this, R.string.video_has_download, Toast.LENGTH_SHORT);
        } else {
            if (NetworkUtil.getNetworkType(this) == -1) {
                ToastUtils.makeText(this, getResources()
                        .getString(R.string.client_warnning_download_failed_tips), Toast.LENGTH_SHORT);
                return;
            }
            myProgressView.performeAnim(0);
            // The stream is closed, not paused; isStopStream and lastTime let later resume,
            // rotation or stop paths reopen it at the same position.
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
            } else if (surfaceViewForCamera != null) {
                surfaceViewForCamera.stopStream(cid, 0, true);
            }
            lastTime = time;
            isDownloading = true;
            cloud_download_percentage.setText("");
            // Portrait is forced while the panel is shown; onResume keeps this lock because
            // isStopStream is set.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            cloud_download_layout.setVisibility(View.VISIBLE);
            background_img.setVisibility(View.VISIBLE);
            cloud_download_divider.setVisibility(View.GONE);
            cloud_download_redownload.setVisibility(View.GONE);
            cloud_download_tips.setText(getResources().getString(R.string.client_local_album_download_tips));
            // Cloud downloads need the camera, cloud type, event id and version; record downloads
            // get the total length first, then the record type.
            if (isCloudVideo) {
                downloadVideoHandler.startCloudDownload(Long.valueOf(cid), RvsRecordType.valueOfInt(cloudType), videodata, eid, version, downloadPath);
            } else {
                downloadVideoHandler.setTotalTime(totaltime);
                downloadVideoHandler.startRecordDownload(Long.valueOf(cid), RvsRecordType.valueOfInt(recordType), videodata, downloadPath);
            }
        }
    }

    /**
     * Returns true when any file name in videoDir contains createtime, for example a record file
     * written by getDownloadPath as timer_<createtime>.mp4.
     */
    private boolean isHasDownLoad() {
        boolean isSucceed = false;
        String[] tempName = videoDir.list();
        for (int i = 0; i < tempName.length; i++) {
            if (tempName[i].contains(createtime)) {
                return true;
            }
        }

        return isSucceed;
    }

    /**
     * Builds the target path: cloud files go in one storage directory and are named short_ or
     * alarm_ plus videodata, record files in another named timer_ or alarm_ plus createtime, all
     * ending in .mp4.
     */
    private void getDownloadPath() {
        if (isCloudVideo) {
            videoDir = StorageUtils2.getGifDir(this, AdUnitIds.serverHost);
            if (cloudType == RvsRecordType.SHORTVIDEO.intValue()) {
                downloadPath = videoDir.getAbsolutePath() + "/short_" + videodata + ".mp4";
            } else {
                downloadPath = videoDir.getAbsolutePath() + "/alarm_" + videodata + ".mp4";
            }
        } else {
            videoDir = StorageUtils2.getGifDir(this, AdUnitIds.userToken);
            if (recordType == RvsRecordType.TIMINGRECORD.intValue()) {
                downloadPath = videoDir.getAbsolutePath() + "/timer_" + createtime + ".mp4";
            } else {
                downloadPath = videoDir.getAbsolutePath() + "/alarm_" + createtime + ".mp4";
            }
        }
    }

    /**
     * Opens the stream in one of four ways by camera kind and source; the plain stream calls
     * receive surfaceViewLayout as the layout to draw in.
     */
    private void getLiveStream() {
        if (isFisheyeCamera) {
            if (isCloudVideo) {
                fishview.openCloudRecordStream(Long.parseLong(cid), eid, videodata, cloudType, version);
            } else {
                fishview.openRemoteRecordStream(Long.parseLong(cid), videodata);
            }
        } else if (isCloudVideo) {
            surfaceViewForCamera.openRecordStream(cid, 0, 0, surfaceViewLayout, eid, 3, version, videodata, cloudType);
        } else {
            surfaceViewForCamera.openStream(cid, 0, 0, surfaceViewLayout, videodata, 2);
        }
    }

    /**
     * Closes the open stream; for the plain controller it also stops all streams and releases it,
     * so it is called just before finishing.
     */
    private void stopStream() {
        if (isFisheyeCamera) {
            fishview.closeStream();
        } else if (surfaceViewForCamera != null) {
            surfaceViewForCamera.stopStream(cid, 0, true);
            surfaceViewForCamera.stopAllStreams();
            surfaceViewForCamera.release();
        }
    }

    /**
     * Closes the fisheye stream, frees its audio device and drops the view reference; the null
     * check makes a second call harmless.
     */
    private void stopFisheye() {
        if (fishview != null) {
            fishview.closeStream();
            fishview.releaseAudioDevice();
            fishview = null;
        }
    }

    /**
     * Switches the layout between portrait and landscape; any open capture prompt is hidden first
     * because each layout has its own prompt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hidePrompt();
        // Portrait: leaves full screen, restores the 11 dp and 55 dp margins, shows title, ad and
        // download button, and closes the landscape popups.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            camera_bg_params.topMargin = ViewerHelper.dipToPx(PlayRtspVideoView.this, 11);
            camera_bg_params.bottomMargin = ViewerHelper.dipToPx(PlayRtspVideoView.this, 55);
            relayout_camera_bg.setLayoutParams(camera_bg_params);
            camera_title.setVisibility(View.VISIBLE);
            adViewContent.setVisibility(View.VISIBLE);
            orientationStatus = 1;
            ViewerHelper.setFullScreen(this, false);
            cloud_download_btn.setVisibility(View.VISIBLE);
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
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = (RelativeLayout.LayoutParams) fishview_contentView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.topMargin = ViewerHelper.dipToPx(PlayRtspVideoView.this, 43);
                fishview_contentView.setLayoutParams(layoutParams);
                setLandPopWindowGone();
                setModeBtn();
            } else {
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = (RelativeLayout.LayoutParams) surfaceViewLayout.getLayoutParams();
                layoutParams.width = mDisplayWidth;
                // The plain video area is 4:3 of the screen width taken in onCreate; a width of
                // 1080 gives a height of 810.
                layoutParams.height = 3 * mDisplayWidth / 4;
                surfaceViewLayout.setLayoutParams(layoutParams);
            }

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: full screen without margins, title and ad hidden; the play controls are
            // hidden at once and the auto-hide is still posted 5 seconds later.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            camera_bg_params.topMargin = 0;
            camera_bg_params.bottomMargin = 0;
            relayout_camera_bg.setLayoutParams(camera_bg_params);
            camera_title.setVisibility(View.GONE);
            adViewContent.setVisibility(View.GONE);
            orientationStatus = 2;
            relayout_play_control.setVisibility(View.GONE);
            handler.postDelayed(runnable, 5000);
            ViewerHelper.setFullScreen(this, true);
            cloud_download_btn.setVisibility(View.GONE);
            line_image.setVisibility(View.GONE);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            iv_cloud_play.setVisibility(View.GONE);
            setOrientation();
            if (isFisheyeCamera) {
                //steupPopupWindow,shapePopupWindow都消失
                if (steupPopupWindow != null && steupPopupWindow.isShowing()) {
                    steupPopupWindow.dismiss();
                }
                if (shapePopupWindow != null && shapePopupWindow.isShowing()) {
                    shapePopupWindow.dismiss();
                }
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = (RelativeLayout.LayoutParams) fishview_contentView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.topMargin = 0;
                fishview_contentView.setLayoutParams(layoutParams);
                setPopWindowGone();
                setLandModeBtn();
            } else {
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = (RelativeLayout.LayoutParams) surfaceViewLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                surfaceViewLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Reads the display size, leaves at once when recreated, otherwise builds the views, checks
     * the cached camera info, creates the download handler and opens the stream.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager WM = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mDisplayWidth = WM.getDefaultDisplay().getWidth();
        mDisplayHeight = WM.getDefaultDisplay().getHeight();
        // When recreated from saved state the method returns before any layout, view or stream is
        // set up; isAction records this and the activity closes.
        if (savedInstanceState != null) {
            isAction = false;
            isPlaying = false;
            finish();
            return;
        }
        // The screen stays on while the activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isShowConnect = true;
        main = getLayoutInflater().inflate(R.layout.playrtspvideoview, null);
        setContentView(main);
        // Must run before initView, because the fisheye setup inside initView uses shapeMode and
        // mFisheyeMode.
        getConfig();
        initView();
        // Without cached info for the camera no streamer type can be read, so the activity closes
        // with a failure toast.
        avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
        if (avsInfoBean == null || avsInfoBean.getBasicInfo() == null) {
            showToast(R.string.warnning_request_failed);
            isPlaying = false;
            finish();
            return;
        }
        isCloudFlag = ChargeInfoHelper.getInstance().isCloudService(cid);
        streamrType = avsInfoBean.getBasicInfo().getStreamerType();
        isShowNetWorkDialog = false;
        if (isCloudVideo) {
            eid = this.getIntent().getStringExtra("eid");
            // The event id is read only for cloud recordings; record files never use eid.
            downloadVideoHandler = new VideoDownloadHandler(this, downloadHandler, 1);
        } else {
            downloadVideoHandler = new VideoDownloadHandler(this, downloadHandler, 0);
        }
        // Before API level 14 the seek bar gets 12 dp side padding.
        if (ViewerHelper.getSdkVersion() < 14) {
            video_seek.setPadding(ViewerHelper.dipToPx(this, 12), 0, ViewerHelper.dipToPx(this, 12), 0);
        }

        // Runs last because it shows the wait layer and opens the stream with views bound by
        // initView.
        initRtsp();
    }

    //初始化RTSP
    private void initRtsp() {
        VideoRenderer.useRotatedViewport = false;
        wait_relayout.setVisibility(View.VISIBLE);

        surfaceViewForCamera = new CameraStreamController(this, handler, true, true);
        surfaceViewForCamera.autoClose = false;
        getLiveStream();
    }

    /**
     * Hides whichever capture prompt is visible, portrait or landscape, with the fade animation.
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
     * Back does nothing while a download runs, because it returns without calling the superclass;
     * otherwise the stream is stopped and the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDownloading) {
                return false;
            } else {
                stopStream();
                this.finish();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Downloads go ahead when the camera has cloud service, the recording is a cloud one, or the
     * streamer type is 5; otherwise playback is paused and the panel asking for cloud service is
     * shown.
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
     * Unregisters the receiver registered in onResume, pauses the ad and closes any open fisheye
     * popup.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (broadReceiver != null) {
            unregisterReceiver(broadReceiver);
        }
        if (adViewContent != null) {
            adViewContent.pause();
        }
        if (isFisheyeCamera) {
            setPopWindowGone();
            setLandPopWindowGone();
        }
    }

    /**
     * Called for user drags and for setProgress from the time messages, so time and the label
     * follow the thumb in both cases.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        time = progress;
        showTime(progress, play_time);
    }

    /**
     * Registers the network receiver and releases the orientation lock unless a download closed
     * the stream; the stream is resumed only if the user left it playing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(broadReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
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
        if (adViewContent != null) {
            adViewContent.resume();
        }
    }

    /**
     * Stops time messages from moving the thumb and pauses the renderer's running flag during the
     * drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isShowTime = false;
        if (myRenderForScreen != null) {
            myRenderForScreen.running = false;
        }
    }

    /**
     * If a download closed the stream, it is reopened here with onstop and isPlaying set; the
     * ready message then seeks and sets isPlaying false, and the pause below is sent to the
     * opening stream.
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
                if (surfaceViewForCamera != null)
                    surfaceViewForCamera.pauseStream(cid, 0);
            }
        }
    }

    /**
     * Seeks to the position chosen with the thumb and shows the loading spinner, which the first
     * non-zero time message hides again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (isFisheyeCamera) {
            if (fishview == null) {
                return;
            }
            fishview.seekStream(time);
            // The fisheye view's current time is reset to 0 after the seek.
            fishview.setCurTime(0);
        } else {
            if (surfaceViewForCamera == null) {
                return;
            }
            surfaceViewForCamera.seekStream(cid, 0, time);
            if (myRenderForScreen != null) {
                // The renderer's running flag, cleared when the drag began, is set again after it
                // is sent a decoded message with 0.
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
     * Applies the stored sound setting to the icons and to the stream; called by both ready
     * messages because the stream only exists then.
     */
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
     * Shows the control bar and arranges it for the current orientation; the ready messages and
     * both rotation branches call it.
     */
    void setOrientation() {
        relayout_play_control.setVisibility(View.VISIBLE);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isFisheyeCamera) {
                relayout_play_control_multiple_fisheye.setVisibility(View.VISIBLE);
                relayout_play_control_multiple.setVisibility(View.GONE);
            } else {
                relayout_play_control_multiple_fisheye.setVisibility(View.GONE);
                relayout_play_control_multiple.setVisibility(View.VISIBLE);
            }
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
            // Measured height of the video background, used to place the full-screen button and
            // bars above the bottom of the drawn picture.
            int relayout_camera_bg_height = relayout_camera_bg.getMeasuredHeight();
            if (isFisheyeCamera) {
                setFishLayoutParams();
                land_fish_mode_control.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams surfaceViewLayout_param;
                surfaceViewLayout_param = (RelativeLayout.LayoutParams) surfaceViewLayout.getLayoutParams();
                if (myRenderForScreen != null) {
                    // For example, a background 900 px high, a video area 810 px high and a
                    // renderer surface 810 px high drawing 700 px give (900-810)/2 + (810-700)/2 =
                    // 100 px; the play bar sits 42 dp lower.
                    full_screen_params.bottomMargin = (relayout_camera_bg_height - surfaceViewLayout_param.height) / 2 + (myRenderForScreen.surfaceHeight - myRenderForScreen.viewHeight) / 2;
                    relayout_play_control_params.bottomMargin = (relayout_camera_bg_height - surfaceViewLayout_param.height) / 2 + (myRenderForScreen.surfaceHeight - myRenderForScreen.viewHeight) / 2 - ViewerHelper.dipToPx(this, 42);
                }
                full_screen.setLayoutParams(full_screen_params);
                // removeRule exists from API level 17; before that, adding the rule with anchor 0
                // clears it.
                if (android.os.Build.VERSION.SDK_INT >= 17) {
                    relayout_play_control_params.removeRule(RelativeLayout.BELOW);
                } else {
                    relayout_play_control_params.addRule(RelativeLayout.BELOW, 0);
                }
                relayout_play_control_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relayout_play_control.setLayoutParams(relayout_play_control_params);
                if (android.os.Build.VERSION.SDK_INT >= 17) {
                    relayout_play_control_multiple_params.removeRule(RelativeLayout.BELOW);
                } else {
                    relayout_play_control_multiple_params.addRule(RelativeLayout.BELOW, 0);
                }
                relayout_play_control_multiple_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The second bar is placed 70 dp below the play bar's margin.
                relayout_play_control_multiple_params.bottomMargin = relayout_play_control_params.bottomMargin - ViewerHelper.dipToPx(this, 70);
                relayout_play_control_multiple.setLayoutParams(relayout_play_control_multiple_params);
            }
            adViewContent.setVisibility(View.VISIBLE);
            landscape_back_layout.setVisibility(View.GONE);
            landscape_play_mode_layout.setVisibility(View.GONE);
        } else { // 横屏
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
                if (android.os.Build.VERSION.SDK_INT >= 17) {
                    relayout_play_control_params.removeRule(RelativeLayout.BELOW);
                } else {
                    relayout_play_control_params.addRule(RelativeLayout.BELOW, 0);
                }
                relayout_play_control_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relayout_play_control.setLayoutParams(relayout_play_control_params);
            } else {
                relayout_play_control_params.bottomMargin = 0;
                if (android.os.Build.VERSION.SDK_INT >= 17) {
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
     * Flips the sound setting, updates the three sound icons, passes it to the stream and stores
     * it for this camera.
     */
    public void soundOfforOn() {
        if (!sound0n) {
            sound0n = true;
            portrait_sound_image.setBackgroundResource(R.drawable.video_sound_on_image);
            portrait_sound_image_fish.setBackgroundResource(R.drawable.video_sound_on_image);
            landscape_sound_image.setBackgroundResource(R.drawable.land_video_sound_on);
        } else {
            sound0n = false;
            portrait_sound_image.setBackgroundResource(R.drawable.video_sound_off_image);
            portrait_sound_image_fish.setBackgroundResource(R.drawable.video_sound_off_image);
            landscape_sound_image.setBackgroundResource(R.drawable.land_video_sound_off);
        }
        if (isFisheyeCamera) {
            fishview.setAudioPlayStatus(sound0n);
        } else {
            surfaceViewForCamera.setAudioPlayRequested(sound0n);
        }

        // commit writes synchronously, so the setting is stored before the method returns.
        soundInfo.edit().putBoolean(cid, sound0n).commit();
    }

    /**
     * Shows the pressed image on the landscape icon of the current speed and normal images on the
     * other three.
     */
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
     * Sets the portrait mode label to the current speed and colors the matching entry of the play
     * mode popup; the popup entries must be bound first, which showPlayModeWindow does.
     */
    private void changePortraitPlayMode() {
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
     * Builds a new speed popup each time; with a fisheye camera it takes the width of the fisheye
     * mode button captured in initView, otherwise 80 dp.
     */
    private void showPlayModeWindow(View anchor) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.play_mode_view, null);
        if (isFisheyeCamera) {
            popupWindow = new PopupWindow(contentView, popwindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            popupWindow = new PopupWindow(contentView, ViewerHelper.dipToPx(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the button looks when the popup closes and blocks reopening for 100 ms.
                canShow = false;
                portrait_mode.setBackgroundResource(R.drawable.video_btn_selector);
                portrait_mode_fish.setBackgroundResource(R.drawable.video_btn_selector);
                portrait_mode_name.setTextColor(getResources().getColor(R.color.play_mode_text_color));
                portrait_mode_icon.setImageResource(R.drawable.arrows_down);
                portrait_mode_name_fish.setTextColor(getResources().getColor(R.color.play_mode_text_color));
                portrait_mode_icon_fish.setImageResource(R.drawable.arrows_down);
                // keep the dismissing tap from reopening the window right away
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canShow = true;
                    }
                }, 100);
            }
        });
        portrait_play_mode_slow_4 = (TextView) contentView.findViewById(R.id.portrait_play_mode_slow_4);
        portrait_play_mode_slow_2 = (TextView) contentView.findViewById(R.id.portrait_play_mode_slow_2);
        portrait_play_mode_normal = (TextView) contentView.findViewById(R.id.portrait_play_mode_normal);
        portrait_play_mode_quick_2 = (TextView) contentView.findViewById(R.id.portrait_play_mode_quick_2);
        portrait_play_mode_slow_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayMode = PlayMode.SLOW4;
                if (isFisheyeCamera) {
                    fishview.setStreamMode(PlayVideoType.SLOW, 4);
                    fishview.setAudioPlayStatusByMode(false);
                } else {
                    surfaceViewForCamera.setPlayMode(cid, 0, PlayVideoType.SLOW, 4);
                    surfaceViewForCamera.setAudioPlayAllowed(false);
                }
                changePortraitPlayMode();
                // The popup is dismissed through a 100 ms post rather than within the click.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }, 100);
            }
        });
        portrait_play_mode_slow_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                }, 100);
            }
        });
        portrait_play_mode_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                }, 100);
            }
        });
        portrait_play_mode_quick_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                }, 100);
            }
        });
        changePortraitPlayMode();
        // Measuring with unspecified size (0) gives the content's natural height, needed to place
        // the popup above the anchor.
        contentView.measure(0, 0);
        int popupWidth = isFisheyeCamera ? popwindowWidth : ViewerHelper.dipToPx(this, 80);
        int popupHeight = contentView.getMeasuredHeight();
        int[] loc = new int[2];
        // Taps outside close it while it does not take focus; the transparent background is set
        // together with these.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        ColorDrawable drawable = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(drawable);
        //获取当前点击控件位置
        anchor.getLocationOnScreen(loc);
        // centered above the anchor
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                loc[0] + anchor.getWidth() / 2 - popupWidth / 2,
                loc[1] - popupHeight);
    }

    /**
     * Formats milliseconds as minutes and seconds, with minutes not wrapped at 60; 3725000 ms
     * gives 3725 s, 62 minutes and 5 seconds, shown as "62:05". An incomplete recording always
     * shows 00:00.
     */
    private void showTime(int timeMs, TextView view) {
        int seconds = (!isCompleteness ? 0 : timeMs) / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60;
        int hourMinutes = hours * 60;
        int minuteOfHour = minutes - hourMinutes;
        int secondOfMinute = seconds - minutes * 60;
        if (hours > 0) {
            view.setText(String.format("%02d:%02d", Integer.valueOf(minuteOfHour + hourMinutes), Integer.valueOf(secondOfMinute)));
        } else {
            view.setText(String.format("%02d:%02d", Integer.valueOf(minuteOfHour), Integer.valueOf(secondOfMinute)));
        }
    }

    /**
     * Explains why playback ended, then finishes when confirmed; for a record file nothing is
     * shown and the screen stays open.
     */
    void showBrokenMediaAlertDialog(int type) {
        // 非云录像没有该Dialog
        if (isCloudVideo) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.alert_title);
            switch (type) {
                case LOADED_UPLOADING:
                case UNLOAD_UPLOADING:
                    builder.setMessage(R.string.client_cloud_upload_file);
                    break;
                case LOADED_DATA_ERROR:
                case UNLOAD_DATA_ERROR:
                    builder.setMessage(R.string.client_cloud_file_error);
                    break;
                default:
                    break;
            }

            builder.setNegativeButton(R.string.confirm_know_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Marks the current mounting in the setup popup and shows it centered 10 px above the anchor,
     * using the size measured in initSetupModeWindow.
     */
    private void showSetupModeWindow(View anchor) {
        if (setupMode == HEAD_MODE) {
            vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_record_pop_pressed);
            vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_record_pop_selector);
        } else {
            vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_record_pop_selector);
            vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_record_pop_pressed);
        }
        int[] loc = new int[2];
        //获取当前点击控件位置
        anchor.getLocationOnScreen(loc);
        steupPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                loc[0] + anchor.getWidth() / 2 - setupPopupWidth / 2,
                loc[1] - setupPopupHeight - 10);
    }

    /**
     * Closes both portrait fisheye popups, whichever is open.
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
     * Closes both landscape fisheye popups, whichever is open.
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
     * Shows only the shape group of the current mounting and reapplies shapeMode through its
     * setter, which sets the mode on the view again and marks its button.
     */
    private void showShapeModeWindow(View anchor) {
        if (setupMode == HEAD_MODE) {
            vHeadModeRelativeLayout.setVisibility(View.VISIBLE);
            vWallModeRelativeLayout.setVisibility(View.GONE);
        } else {
            vHeadModeRelativeLayout.setVisibility(View.GONE);
            vWallModeRelativeLayout.setVisibility(View.VISIBLE);
        }
        switch (shapeMode) {
            case 220: // 原始模式
                setOriginalBtn();
                break;
            case 221: // 2平面
                setTwoPlaneBtn();
                break;
            case 222: // 碗装
                setCylinderBtn();
                break;
            case 223: // 4原画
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

        // The size is measured after the visible group is chosen, so the popup is centered 10 px
        // above the anchor with the right height.
        shapeContentView.measure(0, 0);
        int popupWidth = shapeContentView.getMeasuredWidth();
        int popupHeight = shapeContentView.getMeasuredHeight();
        int[] loc = new int[2];
        //获取当前点击控件位置
        anchor.getLocationOnScreen(loc);
        shapePopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                loc[0] + anchor.getWidth() / 2 - popupWidth / 2,
                loc[1] - popupHeight - 10);
    }

    /**
     * Brings the portrait fisheye buttons in line with setupMode, shapeMode and the view's cruise
     * state after a rotation.
     */
    private void setModeBtn() {
        if (setupMode == HEAD_MODE)
            setup_mode_image.setBackgroundResource(R.drawable.head_mode_record_btn_selector);
        else
            setup_mode_image.setBackgroundResource(R.drawable.wall_mode_record_btn_selector);
        switch (shapeMode) {
            case 220: // 原始模式
                show_mode_image.setBackgroundResource(R.drawable.original_record_btn_selector);
                break;
            case 221: // 2平面
                show_mode_image.setBackgroundResource(R.drawable.two_plane_record_btn_selector);
                break;
            case 222: // 碗装
                show_mode_image.setBackgroundResource(R.drawable.cylinder_record_btn_selector);
                break;
            case 223: // 4原画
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
     * Landscape copy of setModeBtn, with the landscape images.
     */
    private void setLandModeBtn() {
        if (setupMode == HEAD_MODE)
            land_setup_mode_image.setBackgroundResource(R.drawable.land_head_mode_live_btn_selector);
        else
            land_setup_mode_image.setBackgroundResource(R.drawable.land_wall_mode_live_btn_selector);
        switch (shapeMode) {
            case 220: // 原始模式
                land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
                break;
            case 221: // 2平面
                land_show_mode_image.setBackgroundResource(R.drawable.land_two_plane_live_btn_selector);
                break;
            case 222: // 碗装
                land_show_mode_image.setBackgroundResource(R.drawable.land_cylinder_live_btn_selector);
                break;
            case 223: // 4原画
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
     * Each portrait shape setter sets the code on the view, the matching shape button image and
     * the pressed state of exactly one popup button.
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
     * Landscape shape setters work like the portrait ones with the landscape images; they change
     * the same shapeMode field.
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
     * Marks the current mounting and shows the landscape setup popup 10 px to the right of the
     * anchor, top aligned.
     */
    private void showLandSetupModeWindow(View anchor) {
        if (setupMode == HEAD_MODE) {
            hHeadModeBtn.setBackgroundResource(R.drawable.land_head_mode_live_pop_pressed);
            hWallModeBtn.setBackgroundResource(R.drawable.land_wall_mode_live_pop_selector);
        } else {
            hHeadModeBtn.setBackgroundResource(R.drawable.land_head_mode_live_pop_selector);
            hWallModeBtn.setBackgroundResource(R.drawable.land_wall_mode_live_pop_pressed);
        }
        int[] loc = new int[2];
        //获取当前点击控件位置
        anchor.getLocationOnScreen(loc);
        landsteupPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                loc[0] + anchor.getWidth() + 10,
                loc[1]);
    }

    /**
     * Landscape copy of showShapeModeWindow, placed right of the anchor instead of above it.
     */
    private void showLandShapeModeWindow(View anchor) {
        if (setupMode == HEAD_MODE) {
            hHeadModeRelativeLayout.setVisibility(View.VISIBLE);
            hWallModeRelativeLayout.setVisibility(View.GONE);
        } else {
            hHeadModeRelativeLayout.setVisibility(View.GONE);
            hWallModeRelativeLayout.setVisibility(View.VISIBLE);
        }
        switch (shapeMode) {
            case 220: // 原始模式
                setLandOriginalBtn();
                break;
            case 221: // 2平面
                setLandTwoPlaneBtn();
                break;
            case 222: // 碗装
                setLandCylinderBtn();
                break;
            case 223: // 4原画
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

        landshapeContentView.measure(0, 0);
        int[] loc = new int[2];
        //获取当前点击控件位置
        anchor.getLocationOnScreen(loc);
        landshapePopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                loc[0] + anchor.getWidth() + 10,
                loc[1]);
    }

    /**
     * Frees the fisheye view and the stream controller and destroys the ad; the null checks cover
     * an activity that finished early in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFisheyeCamera) {
            stopFisheye();
        }
        if (surfaceViewForCamera != null) {
            surfaceViewForCamera.stopAllStreams();
            surfaceViewForCamera.release();
            surfaceViewForCamera = null;
        }
        if (adViewContent != null) {
            adViewContent.destroy();
        }
    }

    /**
     * Adds two spinners above the fisheye view: a default one shown while the stream opens, and a
     * 35 dp one hidden until a seek.
     */
    public void addProgressBar() {
        fish_wait_progress = new ProgressBar(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        fishview_contentView.addView(fish_wait_progress, params);
        load_relayout_progress = new ProgressBar(this);
        load_relayout_progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progressbar));
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.width = ViewerHelper.dipToPx(this, 35);
        params1.height = ViewerHelper.dipToPx(this, 35);
        params1.gravity = Gravity.CENTER;
        fishview_contentView.addView(load_relayout_progress, params1);
        load_relayout_progress.setVisibility(View.GONE);
    }

    /**
     * Adds a transparent full-size overlay above the fisheye view; its touches close the portrait
     * popups and toggle the landscape controls.
     */
    public void addScreen() {
        TextView surface = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        surface.setLayoutParams(params);
        surface.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                setPopWindowGone();
                landscapeViewAnimate();
                // Returning false leaves the touch unconsumed, so it can still reach the fisheye
                // view beneath.
                return false;
            }
        });
        fishview_contentView.addView(surface);
    }

    // 横屏点击
    private void landscapeViewAnimate() {
        if (orientationStatus == 2) {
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
    }

    //获取fishcontrol控制参数
    private void getConfig() {
        isFisheyeCamera = getIntent().getBooleanExtra("isfisheyecamera", false);
        mMode = getIntent().getIntExtra("setupMode", 0);
        mFisheyeMode = getIntent().getIntExtra("fisheyeMode", 360);
        if (mMode == 1) {
            setupMode = WALL_MODE;
            shapeMode = 224;
        } else {
            setupMode = HEAD_MODE;
            shapeMode = 220;
        }

    }

    /**
     * In portrait the fisheye play bar goes below the fisheye view, and the full-screen button
     * above the play bar at the view's right edge.
     */
    private void setFishLayoutParams() {
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            relayout_play_control_params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            relayout_play_control_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        }
        relayout_play_control_params.addRule(RelativeLayout.BELOW, R.id.fishview_contentView);
        relayout_play_control.setLayoutParams(relayout_play_control_params);
        if (android.os.Build.VERSION.SDK_INT >= 17) {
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
     * Adds the fisheye view first and the overlay and spinners after it so they stack above it;
     * then builds all four fisheye popups.
     */
    private void initFishView() {
        fishview = new FisheyeViewEx(this, handler);
        fishview_contentView = (FrameLayout) findViewById(R.id.fishview_contentView);
        fishview_contentView.addView(fishview);
        fishview.bindActivity(this);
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
     * Builds the portrait setup popup once and measures its size for placing it later.
     */
    private void initSetupModeWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.setupmode_record_view, null);
        vHeadModeBtn = (ImageButton) contentView.findViewById(R.id.headModeBtn);
        vWallModeBtn = (ImageButton) contentView.findViewById(R.id.wallModeBtn);
        vHeadModeBtn.setOnClickListener(this);
        vWallModeBtn.setOnClickListener(this);
        steupPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        steupPopupWindow.setOutsideTouchable(true);//在弹窗外点击，弹窗消失
        steupPopupWindow.setTouchable(true);//可触摸
        steupPopupWindow.setFocusable(false);

        contentView.measure(0, 0);
        setupPopupWidth = contentView.getMeasuredWidth();
        setupPopupHeight = contentView.getMeasuredHeight();
    }

    /**
     * Landscape copy of the setup popup; its measured size is kept but the landscape placement
     * uses only the anchor.
     */
    private void initLandSetupModeWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.land_setupmode_record_view, null);
        hHeadModeBtn = (ImageButton) contentView.findViewById(R.id.h_headModeBtn);
        hWallModeBtn = (ImageButton) contentView.findViewById(R.id.h_wallModeBtn);
        hHeadModeBtn.setOnClickListener(this);
        hWallModeBtn.setOnClickListener(this);
        landsteupPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        landsteupPopupWindow.setOutsideTouchable(true);//在弹窗外点击，弹窗消失
        landsteupPopupWindow.setTouchable(true);//可触摸
        landsteupPopupWindow.setFocusable(false);

        contentView.measure(0, 0);
        landsetupPopupWidth = contentView.getMeasuredWidth();
        landsetupPopupHeight = contentView.getMeasuredHeight();
    }


    /**
     * Builds the portrait shape popup with both mounting groups; the visible group is chosen each
     * time it opens.
     */
    private void initShapeModeWindow() {

        shapeContentView = LayoutInflater.from(this).inflate(R.layout.shapemode_record_view, null);
        vHeadModeRelativeLayout = (LinearLayout) shapeContentView.findViewById(R.id.headMode);
        vWallModeRelativeLayout = (LinearLayout) shapeContentView.findViewById(R.id.wallMode);
        vOriginalBtn = (ImageButton) shapeContentView.findViewById(R.id.originalBtn);
        vCylinderBtn = (ImageButton) shapeContentView.findViewById(R.id.cylinderBtn);
        vTwoPlaneBtn = (ImageButton) shapeContentView.findViewById(R.id.twoPlaneBtn);
        vFourOriginalBtn = (ImageButton) shapeContentView.findViewById(R.id.fourOriginalBtn);
        vWallOriginalBtn = (ImageButton) shapeContentView.findViewById(R.id.wallOriginalBtn);
        vWallPlaneBtn = (ImageButton) shapeContentView.findViewById(R.id.wallPlaneBtn);
        vOriginalBtn.setOnClickListener(this);
        vCylinderBtn.setOnClickListener(this);
        vTwoPlaneBtn.setOnClickListener(this);
        vFourOriginalBtn.setOnClickListener(this);
        vWallOriginalBtn.setOnClickListener(this);
        vWallPlaneBtn.setOnClickListener(this);

        shapePopupWindow = new PopupWindow(shapeContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        shapePopupWindow.setOutsideTouchable(true);//在弹窗外点击，弹窗消失
        shapePopupWindow.setTouchable(true);//可触摸
        shapePopupWindow.setFocusable(false);
    }

    /**
     * Landscape copy of the shape popup.
     */
    private void initLandShapeModeWindow() {

        landshapeContentView = LayoutInflater.from(this).inflate(R.layout.land_shapemode_record_view, null);
        hHeadModeRelativeLayout = (LinearLayout) landshapeContentView.findViewById(R.id.h_headMode);
        hWallModeRelativeLayout = (LinearLayout) landshapeContentView.findViewById(R.id.h_wallMode);
        hOriginalBtn = (ImageButton) landshapeContentView.findViewById(R.id.h_originalBtn);
        hCylinderBtn = (ImageButton) landshapeContentView.findViewById(R.id.h_cylinderBtn);
        hTwoPlaneBtn = (ImageButton) landshapeContentView.findViewById(R.id.h_twoPlaneBtn);
        hFourOriginalBtn = (ImageButton) landshapeContentView.findViewById(R.id.h_fourOriginalBtn);
        hWallOriginalBtn = (ImageButton) landshapeContentView.findViewById(R.id.h_wallOriginalBtn);
        hWallPlaneBtn = (ImageButton) landshapeContentView.findViewById(R.id.h_wallPlaneBtn);
        hOriginalBtn.setOnClickListener(this);
        hCylinderBtn.setOnClickListener(this);
        hTwoPlaneBtn.setOnClickListener(this);
        hFourOriginalBtn.setOnClickListener(this);
        hWallOriginalBtn.setOnClickListener(this);
        hWallPlaneBtn.setOnClickListener(this);

        landshapePopupWindow = new PopupWindow(landshapeContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        landshapePopupWindow.setOutsideTouchable(true);//在弹窗外点击，弹窗消失
        landshapePopupWindow.setTouchable(true);//可触摸
        landshapePopupWindow.setFocusable(false);
    }

    /**
     * Reads the intent extras, binds the views and listeners, and leaves playback controls
     * disabled until a ready message enables them.
     */
    private void initView() {
        cid = getIntent().getExtras().getString("avsCid");
        isCloudVideo = getIntent().getBooleanExtra("isCloudVideo", false);
        videodata = getIntent().getStringExtra("videodata");
        version = getIntent().getIntExtra("version", 0);
        cloudType = getIntent().getIntExtra("cloudType", 2);
        recordType = this.getIntent().getIntExtra("filetype", 2);
        createtime = getIntent().getStringExtra("createtime");

        soundInfo = getSharedPreferences("SOUNDINFO", MODE_PRIVATE);
        sound0n = soundInfo.getBoolean(cid, true);

        camera_title = (RelativeLayout) findViewById(R.id.camera_title);
        wait_relayout = (RelativeLayout) findViewById(R.id.wait_relayout);
        progressBar_relayout = (RelativeLayout) findViewById(R.id.progressBar_relayout);
        progressBar_relayout_params = (ViewGroup.MarginLayoutParams) progressBar_relayout.getLayoutParams();
        // The wait area is 3/4 of the screen width high, matching the 4:3 video area.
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

        if (DeviceCapabilities.hasPicType5Camera(cid) || DeviceCapabilities.hasPicType4Camera(cid)) {
            portrait_mode.setVisibility(View.GONE);
        } else {
            portrait_mode.setVisibility(View.GONE);
        }
        portrait_mode_fish = (LinearLayout) findViewById(R.id.portrait_mode_fish);

        // One-shot layout listener: it removes itself and stores the fisheye mode button width
        // used by the speed popup.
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
        camera_bg_params = (ViewGroup.MarginLayoutParams) relayout_camera_bg.getLayoutParams();
        camera_bg_params.topMargin = ViewerHelper.dipToPx(this, 11);
        camera_bg_params.bottomMargin = ViewerHelper.dipToPx(this, 55);
        relayout_camera_bg.setLayoutParams(camera_bg_params);

        totaltime = getIntent().getIntExtra("filetime", 0);
        video_seek.setMax(totaltime);
        // A length of 0 marks the recording as incomplete, which changes time display and end
        // handling.
        if (totaltime == 0) {
            isCompleteness = false;
        }

        showTime(totaltime, total_time);

        // Controls stay disabled until the stream reports ready; the download button is made
        // unclickable below for the same reason.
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
        // The seek bar listener is only set when the camera has neither picture type 4 nor 5.
        if (!DeviceCapabilities.hasPicType4Camera(cid) && !DeviceCapabilities.hasPicType5Camera(cid)) {
            video_seek.setOnSeekBarChangeListener(this);
        }
        surfaceViewLayout = (LinearLayout) findViewById(R.id.glsurfaceviewlayout);
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (RelativeLayout.LayoutParams) surfaceViewLayout.getLayoutParams();
        layoutParams.width = mDisplayWidth;
        // Same 4:3 height as in portrait rotation, from the display width taken in onCreate.
        layoutParams.height = 3 * mDisplayWidth / 4;
        surfaceViewLayout.setLayoutParams(layoutParams);
        surfaceViewLayout.setOnClickListener(this);
        animation_alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        animation_alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        slide_left_in = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slide_left_out = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);

        adViewContent = (AdViewContent) findViewById(R.id.adView_layout);
        adViewContent.setClickCloseAdListener(this);

        load_relayout = (RelativeLayout) findViewById(R.id.load_relayout);

        cloud_download_btn = (RelativeLayout) findViewById(R.id.cloud_download_btn);
        cloud_download_layout = (LinearLayout) findViewById(R.id.cloud_download_layout);
        myProgressView = (MyProgressView) findViewById(R.id.my_progress);
        progressLen = ViewerHelper.dipToPx(this, 284);
        cloud_download_cancel = (TextView) findViewById(R.id.cloud_download_cancel);
        cloud_download_percentage = (TextView) findViewById(R.id.cloud_download_percentage);
        cloud_download_redownload = (TextView) findViewById(R.id.cloud_download_redownload);
        cloud_download_divider = (ImageView) findViewById(R.id.cloud_download_divider);
        cloud_download_tips = (TextView) findViewById(R.id.cloud_download_tips);

        play_cloud_album = (LinearLayout) findViewById(R.id.play_cloud_album);
        line_image = (ImageView) findViewById(R.id.line_image);

        cloud_download_btn.setVisibility(View.VISIBLE);
        cloud_download_btn.setOnClickListener(this);
        cloud_download_btn.setClickable(false);
        cloud_download_cancel.setOnClickListener(this);
        cloud_download_redownload.setOnClickListener(this);

        play_cloud_album.setOnClickListener(this);

        background_img = (ImageView) findViewById(R.id.background_img);
        background_img.setOnClickListener(this);

        downloadNeedCloud = (LinearLayout) findViewById(R.id.video_download_need_cloud_layout);
        need_cloud_tv = (TextView) findViewById(R.id.need_cloud_tv);
        findViewById(R.id.need_cloud_cancel).setOnClickListener(this);
        findViewById(R.id.need_cloud_to_buy).setOnClickListener(this);

        // The title shows the recording date as MM/dd/yyyy, taken from videodata for cloud
        // recordings and from createtime otherwise.
        if (isCloudVideo) {
            ((TextView) findViewById(R.id.title)).setText(DateUtils.convertDatePattern(videodata, "yyyyMMddHHmmss", "MM/dd/yyyy"));
        } else {
            ((TextView) findViewById(R.id.title)).setText(DateUtils.convertDatePattern(createtime, "yyyyMMddHHmmss", "MM/dd/yyyy"));
        }

        //添加摄像头控制按钮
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
        this.record_capture_prompt_layout = (LinearLayout) findViewById(R.id.record_capture_prompt_layout);
        this.record_capture_prompt_look = (LinearLayout) findViewById(R.id.record_capture_prompt_look);
        this.record_capture_prompt_share = (LinearLayout) findViewById(R.id.record_capture_prompt_share);
        this.record_capture_prompt_close = (LinearLayout) findViewById(R.id.record_capture_prompt_close);
        this.record_capture_prompt_label = (TextView) findViewById(R.id.record_capture_prompt_label);
        record_capture_prompt_layout.setBackgroundResource(R.color.play_mode_text_color);
        this.record_capture_prompt_label.setTextColor(getResources().getColor(R.color.white));
        this.record_capture_prompt_look.setOnClickListener(this);
        this.record_capture_prompt_share.setOnClickListener(this);
        this.record_capture_prompt_close.setOnClickListener(this);

        /** 横屏 layout **/
        this.land_record_capture_prompt_wrapper = (RelativeLayout) findViewById(R.id.land_record_capture_prompt_wrapper);
        this.land_record_capture_prompt_layout = (LinearLayout) findViewById(R.id.land_record_capture_prompt_layout);
        this.land_record_capture_prompt_look = (LinearLayout) findViewById(R.id.land_record_capture_prompt_look);
        this.land_record_capture_prompt_share = (LinearLayout) findViewById(R.id.land_record_capture_prompt_share);
        this.land_record_capture_prompt_close = (LinearLayout) findViewById(R.id.land_record_capture_prompt_close);
        this.land_record_capture_prompt_label = (TextView) findViewById(R.id.land_record_capture_prompt_label);
        this.land_record_capture_prompt_layout.setBackgroundResource(R.color.trans);
        this.land_record_capture_prompt_look.setOnClickListener(this);
        this.land_record_capture_prompt_share.setOnClickListener(this);
        this.land_record_capture_prompt_close.setOnClickListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) land_record_capture_prompt_layout.getLayoutParams();
        // Width is 3/5 of the display height read in onCreate; if the activity was created in
        // portrait that height is the long side, which is the width in landscape where this prompt
        // appears.
        params.width = mDisplayHeight * 3 / 5;
        params.bottomMargin = 0;
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        }
        land_record_capture_prompt_layout.setLayoutParams(params);
    }

    /**
     * Shows the capture prompt for the current orientation and restarts its 5 second auto-hide.
     */
    private void showCapturePrompt() {

        if (orientationStatus == 1) {
            this.record_capture_prompt_layout.startAnimation(animation_alpha_out);
            this.record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            this.land_record_capture_prompt_wrapper.startAnimation(animation_alpha_out);
            this.land_record_capture_prompt_wrapper.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5000);
        AtHomeMain.isShowAlbumDate = "";
    }

    /**
     * Playback speeds: SLOW4 and SLOW2 map to slow type with 4 and 2, NORMAL to normal type,
     * QUICK2 to quick type with 2.
     */
    private enum PlayMode {
        SLOW4,
        SLOW2,
        NORMAL,
        QUICK2
    }

    /**
     * Hides the capture prompt; posted 5 seconds after it is shown and removed when it is closed
     * by hand.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePrompt();
        }
    };
}
