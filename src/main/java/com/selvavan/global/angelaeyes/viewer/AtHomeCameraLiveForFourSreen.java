/*
 * Shows up to four live camera streams from one saved group in a two-by-two grid, and drives the
 * controls of whichever tile is selected. onStart and onActivityResult call startLiveStream. It
 * maps each group item to a tile through viewListIndexMap and viewListIndexMap2, opens it with
 * getStream, and asks the shared command handler for that camera's settings. Stream events arrive
 * through handler and settings replies through avsSetHandler; both update the per-camera
 * CidControlStatus entries in list_control and the selected tile's buttons. changeTextView_info
 * sets cidStr, cameraindex and cidControlstatus, and every control button acts on those three
 * values. Orientation changes switch between the portrait control strip and the landscape overlay
 * bars.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.adapter.CidGroupSelectAdapter;
import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.adapter.ViewListPagerAdapter;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.PtzType;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.BitmapLoader;
import com.selvavan.global.angelaeyes.viewer.viewtools.InterstitialAd;
import com.selvavan.global.angelaeyes.viewer.viewtools.MyHorizontalScrollView;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.modelBean.CidControlStatus;
import com.selvavan.global.modelBean.Curresolutionset;
import com.selvavan.global.modelBean.Group;
import com.selvavan.global.modelBean.GroupItem;
import com.selvavan.global.modelBean.Nightvisionconfigset;
import com.selvavan.global.modelBean.Videoqualitylevelset;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.constant.CameraRotateType;

import app.avs.cache.CameraStreamController;
import app.avs.cache.DeviceCapabilities;
import app.avs.cache.GroupDatabase;
import app.avs.cache.StreamerInfoCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtHomeCameraLiveForFourSreen extends BaseActivity implements View.OnTouchListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        MyHorizontalScrollView.ScrollViewListener, View.OnLongClickListener {

    /**
     * Set to true in changeTextView_info only when the selected camera has cloud service. While it
     * is true, action_down keeps audio playback running during push-to-talk instead of muting it.
     */
    boolean isPlayAudioWithTalk;

    /**
     * Group passed in the "group" intent extra. initView takes its item list as groupItemList, and
     * startLiveStream shows its name in the title.
     */
    Group group;
    /**
     * Group items in the order they were added. A position in this list is the key of
     * viewListIndexMap2, and current_Index points into it.
     */
    List<GroupItem> groupItemList = new ArrayList<GroupItem>();
    /**
     * Opens, stops and renders the streams and plays their audio. onCreate builds it with handler
     * so that its events come back as messages to this activity. onDestroy releases it and sets it
     * to null.
     */
    CameraStreamController surfaceViewForCamera;
    /**
     * Read once in onCreate before initView runs. initView uses it to size the landscape prompt at
     * 3/5 of this height.
     */
    int mDisplayHeight;
    /**
     * True while in portrait, set by onConfigurationChanged. It also decides whether adding a
     * source opens the CidGroupSelect screen (portrait) or the in-page picker (landscape).
     */
    boolean screenflag = true;

    /**
     * Refreshed for each camera the user selects. When false, the night-vision and video-quality
     * buttons show a version-too-low tip instead of acting.
     */
    boolean supportNewFunction = false;
    /**
     * One CidControlStatus per cid and camera index. getStream adds a default entry the first time
     * that pair is opened, and the avsSetHandler replies update entries in place, so state
     * survives switching tiles.
     */
    List<CidControlStatus> list_control = new ArrayList<CidControlStatus>(0);
    /**
     * Status entry of the selected tile, looked up by changeTextView_info. The sound, record,
     * quality and night-vision handlers read and write it directly.
     */
    CidControlStatus cidControlstatus;
    /**
     * Cid of the selected tile. The capture, record, sound preference and several reply filters
     * key on it.
     */
    String cidStr;
    /**
     * Camera index within cidStr for the selected tile. It is passed to renderer lookup,
     * recording, torch and flip calls.
     */
    int cameraindex;
    /**
     * The "SOUNDINFO" preferences: one boolean per cid (default true) that remembers whether audio
     * is on for that camera.
     */
    SharedPreferences soundInfo;
    /**
     * Stores an item the user confirms in the in-page picker under the group's id.
     */
    GroupDatabase cidGroupDAO;
    /**
     * Adapter of the in-page picker. Its listItem holds at most one pick, because checkAddNum
     * clears it before adding.
     */
    CidGroupSelectAdapter adapter;
    ViewListPagerAdapter myPagerAdapter;
    /**
     * When false, onCreate shows an alert about creating more groups.
     */
    boolean isCloudFlag = false; // 是否是云存储
    /**
     * Tile index (0 to 3) to position in groupItemList; viewListIndexMap2 holds the reverse.
     * Example: a two-item group fills tiles 0 and 1, and a third item added to tile 3 gives
     * viewListIndexMap {0:0, 1:1, 3:2} and viewListIndexMap2 {0:0, 1:1, 2:3}.
     */
    Map<Integer, Integer> viewListIndexMap = new HashMap<Integer, Integer>(0);
    Map<Integer, Integer> viewListIndexMap2 = new HashMap<Integer, Integer>(0);
    /**
     * Number of groups the picker adapter offers. Zero blocks adding a source and shows an alert
     * instead.
     */
    int liveVideoCount;
    Animation slide_left_in;
    Animation slide_left_out;
    Animation slide_up_in;
    Animation slide_up_out;
    Animation slide_bottom_in;
    Animation slide_bottom_out;
    Animation push_bottom_in;
    Animation push_bottom_out;
    Animation alpha_in;
    Animation alpha_out;
    /**
     * Cached streamer info. changeTextView_info sets it for the selected cid, but getStreamId also
     * overwrites it for whichever cid is being opened. updateAvsResolution reads it.
     */
    AvsInfoBean avsInfoBean;
    /**
     * One object created in onCreate and reused: updateAvsResolution fills it and sends it as the
     * first list entry.
     */
    Curresolutionset curresolutionset;
    /**
     * Filled from the 1013 reply, or built by updateAvsResolution. checkContent reads its first
     * entry.
     */
    List<Curresolutionset> curresolutionsetList;
    /**
     * Last night-vision list, either received in a 2000 reply or built by changeNightVision as a
     * single entry to send.
     */
    List<Nightvisionconfigset> NightvisionsetList;
    /**
     * Last quality list, either received in a 2001 reply or rebuilt by chageVideoQuality as a
     * single entry for the selected camera.
     */
    List<Videoqualitylevelset> videoqualitylevelsetList;

    // -----------------多屏处理的地方------------------------
    int current_Index;
    /**
     * Also the tile that the next added item will occupy. selectVideoSource and onActivityResult
     * set it before the stream is opened.
     */
    int viewIndex = 0;// 当前选中的视频源
    /**
     * Set by selectVideoSource just before a picker screen opens, so that onStart does not restart
     * the streams a second time.
     */
    boolean addFlag = false;
    /**
     * showRecordPrompt and showCapturePrompt read it to choose the portrait or the landscape
     * prompt.
     */
    int orientationStatus = 1;// 1 表示竖屏 2 表示 横屏
    /**
     * True when the selected tile shows no progress bar and no warning. btnControlStatus starts
     * group audio only when it is true.
     */
    boolean showVideoFlag = false;

    // 横屏控制参数
    boolean isCloseFlag = false;
    /**
     * False from a long press on a mic button until the finger lifts. While false, ACTION_UP runs
     * action_up, scroll interception stays blocked, and runnable leaves the landscape bars
     * visible.
     */
    boolean hiddenFucntionFlag = true;
    /**
     * Shared command handler. Its requests here carry no cid argument, so call sites first set the
     * target with setCameraId; a later setCameraId redirects every following request.
     */
    CameraCommandHandler avsCameraSetHandler;
    /**
     * Last value from a 1015 reply. A value of 1 stops every stream of that cid and shows the
     * background notice.
     */
    int backgroundstate;
    /**
     * Streamer type of the selected camera. The linux type switches quality handling to a stream
     * restart and changes the label shown for level 0.
     */
    int streamerType;
    /**
     * Path of the last photo or recording saved. Both share buttons send this file.
     */
    private String sharePath;
    /**
     * 1 after a recording is saved, 2 after a photo. The Look buttons use it to open
     * LocalVideoList with the matching type.
     */
    int promptType;
    /**
     * Set by action_down. action_up warns when the press lasted less than 500 ms.
     */
    long downTime;

    /**
     * UI messages from the stream controller and from this class's own save paths. For stream
     * events, msg.obj is compared with the tile tags to find the affected tile.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1007:// cid状态出现问题 播放断开
                    String er_src;
                    // arg1 == 3 selects the wrong-password text; any other value shows the offline
                    // text.
                    if (msg.arg1 == 3) {
                        er_src = getString(R.string.member_cid_status_wrong_password);
                    } else {
                        er_src = getString(R.string.member_cid_status_isoffline);
                    }
                    setViewValueAndVisibility(msg.obj, er_src, 1007);
                    break;
                case 1006:// 连接断开，开始重连
                    setViewValueAndVisibility(msg.obj, getString(R.string.reconnection), 1006);
                    break;
                case 8001:
                    // A null text is passed on purpose: the 8001 branch of
                    // setViewValueAndVisibility hides the warning instead of showing text.
                    setViewValueAndVisibility(msg.obj, null, 8001);
                    break;
                case 1015:
                    // Shows a non-cancelable wait-for-reconnection alert, independent of any tile.
                    openDialogMessage(R.string.alert_title, R.string.client_wait_reconnection, false);
                    break;
                case 7000:
                    showRecordPrompt();
                    break;
                case 7001:
                    showToast(R.string.warnning_save_movie_failed);
                    break;
                case 7004:
                    showCapturePrompt();
                    break;
                case 7005:
                    showToast(R.string.warnning_save_photo_failed);
                    break;
                case 7003:
                    showToast(R.string.sd_card_not_exist);
                    break;
                // Every code not listed above is treated as a sound level. updateSoundProgress
                // hides the bar on -2, ignores 0 and shows any other value as progress, so a new
                // message code needs its own case.
                default:
                    updateSoundProgress(msg.what);
                    break;
            }
        }
    };
    /**
     * Measured width of one control cell. The arrow buttons scroll by three times this value.
     */
    int layout_width;
    MyHorizontalScrollView control_scrollview;

    /**
     * Realtime duration in seconds, copied from the first value in durationList that is not -1.
     * isShowCountDownAd never starts the timer when it is -1.
     */
    private int freeDuration;
    /**
     * Built once, with the freeDuration at that moment. Later calls restart the same timer, so a
     * later change to freeDuration does not change its length.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created lazily by getInterstitialAd and shown once from onCreate.
     */
    private InterstitialAd interstitialAd;

    private void btnControlStatus(boolean bl) {
        // Starting group audio comes first, because the sound branch below may then switch
        // playback off for a muted camera.
        if (bl) {
            surfaceViewForCamera.startGroupAudio(groupItemList, cidStr, cameraindex);
        }
        // With sound on, playback is turned off only when video is not showing. With sound off,
        // playback is always turned off.
        if (cidControlstatus.isSoundStatus()) {
            sound_image.setImageResource(R.drawable.sound_on_image);
            landscape_sound_image.setImageResource(R.drawable.landscape_sound_on_image);
            if (!bl) {
                surfaceViewForCamera.setAudioPlayRequested(false);
            }
        } else {
            sound_image.setImageResource(R.drawable.sound_off_image);
            landscape_sound_image.setImageResource(R.drawable.landscape_sound_off_image);
            surfaceViewForCamera.setAudioPlayRequested(false);
        }

        // Recording state is kept per camera, so switching tiles shows the recording badge only
        // for the camera that is recording.
        if (cidControlstatus.isRecordStatus()) {
            record_image.setImageResource(R.drawable.recording_single_on);
            landscape_record_video.setImageResource(R.drawable.landscape_recording_single_on);
            recording_layout.setVisibility(View.VISIBLE);
        } else {
            record_image.setImageResource(R.drawable.recording_single_off);
            landscape_record_video.setImageResource(R.drawable.landscape_recording_single_off);
            recording_layout.setVisibility(View.GONE);
        }

        // A false flash or switch status means a request is still pending; the buttons stay
        // disabled until the 1008 or 1009 reply sets the status back to true.
        if (cidControlstatus.isFlashStatus()) {
            flash_img.setImageResource(R.drawable.flash_image);
            flash_img.setClickable(true);
            landscape_flash_image.setImageResource(R.drawable.landscape_flash_image);
            landscape_flash_image.setClickable(true);
        } else {
            flash_img.setImageResource(R.drawable.flash_pressed);
            flash_img.setClickable(false);
            landscape_flash_image.setImageResource(R.drawable.landscape_flash_pressed);
            landscape_flash_image.setClickable(false);
        }

        if (cidControlstatus.isSwitchCameraStatus()) {
            switch_img.setImageResource(R.drawable.switch_camera_image);
            switch_img.setClickable(true);
            landscape_switch_image.setImageResource(R.drawable.landscape_switch_image);
            landscape_switch_image.setClickable(true);
        } else {
            switch_img.setImageResource(R.drawable.switch_camera_pressed);
            switch_img.setClickable(false);
            landscape_switch_image.setImageResource(R.drawable.landscape_switch_pressed);
            landscape_switch_image.setClickable(false);
        }

        // For cameras where hasPicType3Camera is true, the label comes from the resolution of the
        // first list_control entry with this cid: 4 shows HD, anything else VGA. Other cameras use
        // the quality level below.
        if (DeviceCapabilities.hasPicType3Camera(cidStr)) {
            if (null != list_control && list_control.size() > 0) {
                for (CidControlStatus classctrlVideo : list_control) {
                    if (classctrlVideo.getCid().equals(cidStr)) {
                        if (classctrlVideo.getCurresolution() == 4) {
                            video_quailty_text_fourscreen.setText("HD");
                            landscape_video_quailty_text.setText("HD");
                        } else {
                            video_quailty_text_fourscreen.setText("VGA");
                            landscape_video_quailty_text.setText("VGA");
                        }
                    }
                }
            }
        } else {
            // Level 2 shows high and level 1 shows middle, and both move the landscape highlight.
            // Level 0 shows low, except for linux-type streamers, which show the high label and
            // leave the highlight unchanged.
            if (cidControlstatus.getVideoQuailty() == 2) {
                video_quailty_text_fourscreen.setText(getString(R.string.video_qulity_high_label));
                landscape_video_quailty_text.setText(getString(R.string.video_qulity_high_label));
                setVideoQuailtyTextClor(landscape_video_quailty_text_high);
            } else if (cidControlstatus.getVideoQuailty() == 1) {
                video_quailty_text_fourscreen.setText(getString(R.string.video_qulity_mid_label));
                landscape_video_quailty_text.setText(getString(R.string.video_qulity_mid_label));
                setVideoQuailtyTextClor(landscape_video_quailty_text_middle);
            } else {
                if (streamerType == DeviceStateConstants.linuxOsType) {
                    video_quailty_text_fourscreen.setText(getString(R.string.video_qulity_high_label));
                    landscape_video_quailty_text.setText(getString(R.string.video_qulity_high_label));
                } else {
                    video_quailty_text_fourscreen.setText(getString(R.string.video_qulity_low_label));
                    landscape_video_quailty_text.setText(getString(R.string.video_qulity_low_label));
                    setVideoQuailtyTextClor(landscape_video_quailty_text_low);
                }
            }
        }

        // Night vision value 1 shows the on icon; any other value shows the closed icon.
        if (cidControlstatus.getNightVision() == 1) {
            night_vision_img.setImageResource(R.drawable.night_vision_image);
            landscape_night_vision.setImageResource(R.drawable.landscape_night_vision);
        } else {
            night_vision_img.setImageResource(R.drawable.night_vision_image_close);
            landscape_night_vision.setImageResource(R.drawable.landscape_night_vision_close);
        }

        // Cids in this stored string have no audio. Only a whole entry of the list matches.
        String audio_support = userInfo.getString("sp_audio_support", "");

        // The trailing comma is part of the match, so the stored list must end with a comma for
        // its last entry to match. Example: stored "111,222," with cid 222 gives ",111,222,",
        // which contains ",222,".
        if (ViewerUtils.isNotBlank(audio_support) && ("," + audio_support).contains("," + cidStr + ",")) {
            sound_disable_image.setVisibility(View.VISIBLE);
            mic_disable_image.setVisibility(View.VISIBLE);
        } else {
            sound_disable_image.setVisibility(View.GONE);
            mic_disable_image.setVisibility(View.GONE);
        }

    }

    private void changeTextView_info(String startCid, int startIndex, int selectViewIndex) {
        // A blank cid changes nothing, which is what an empty tile produces.
        if (ViewerUtils.isNotBlank(startCid)) {
            cidStr = startCid;
            cameraindex = startIndex;
            // Points the shared command handler at the new camera before any control is used.
            avsCameraSetHandler.setCameraId(Long.valueOf(cidStr));
            cidControlstatus = serachSingleControlByCid(cidStr, startIndex);
            // loadSoundconfig writes the stored sound flag into cidControlstatus, so it has to run
            // after the lookup above.
            loadSoundconfig();
            isPlayAudioWithTalk = false;
            avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cidStr);
            supportNewFunction = DeviceCapabilities.isNewFunctionSupported(cidStr);
            // Without cached info, the tile highlight, device name, badge, cloud label and
            // streamerType keep their previous values; only the button states below are refreshed.
            if (null != avsInfoBean && null != avsInfoBean.getBasicInfo()) {
                click_imageview_1.setVisibility(View.GONE);
                click_imageview_2.setVisibility(View.GONE);
                click_imageview_3.setVisibility(View.GONE);
                click_imageview_4.setVisibility(View.GONE);
                camera_info.setText(avsInfoBean.getBasicInfo().getDeviceName());
                int payerType = avsInfoBean.getBasicInfo().getStreamerType();
                // Values 0 to 2 highlight tiles 1 to 3, and any other value highlights tile 4. The
                // chosen tile's progress bar and warning then decide whether controls are covered.
                if (selectViewIndex == 0) {
                    click_imageview_1.setVisibility(View.VISIBLE);
                    showChooseImage(progressBar_1, view_warn_1);
                } else if (selectViewIndex == 1) {
                    click_imageview_2.setVisibility(View.VISIBLE);
                    showChooseImage(progressBar_2, view_warn_2);
                } else if (selectViewIndex == 2) {
                    click_imageview_3.setVisibility(View.VISIBLE);
                    showChooseImage(progressBar_3, view_warn_3);
                } else {
                    click_imageview_4.setVisibility(View.VISIBLE);
                    showChooseImage(progressBar_4, view_warn_4);
                }
                // controlVisible also shows or hides the controls this streamer type supports, and
                // in landscape it toggles the overlay bars.
                camera_info.setCompoundDrawables(controlVisible(avsInfoBean, startCid), null, null,
                        null);
                streamerType = payerType;
                // A camera with cloud service hides the upgrade labels. The high-quality button
                // checks this label's visibility to decide between switching quality and offering
                // a purchase.
                if (isSupportCloud(startCid)) {
                    cloud_service_upgrade_text.setVisibility(View.GONE);
                    landscape_cloud_service_upgrade_text.setVisibility(View.GONE);
                    isPlayAudioWithTalk = true;
                } else {
                    cloud_service_upgrade_text.setVisibility(View.VISIBLE);
                    landscape_cloud_service_upgrade_text.setVisibility(View.VISIBLE);
                }
            }
            // Runs whether or not cached info exists, so the icons always follow the newly
            // selected cidControlstatus.
            btnControlStatus(showVideoFlag);
        }
    }

    private void checkAddNum(String cid, int cameraIndex, boolean ischecked, CheckBox checkBox) {
        // Single choice: checking clears any earlier pick and stores this cid and camera index;
        // unchecking removes the matching item. The OK button is clickable only while a pick
        // exists.
        if (ischecked) {
            adapter.listItem.clear();
            adapter.listItem.add(new GroupItem(cid, cameraIndex, 0));
            checkBox.setChecked(true);
            submit_camera_one_image.setBackgroundResource(R.drawable.select_group_item_ok_btn);
            submit_camera_one_image.setClickable(true);
        } else {
            // getGroupItem finds the stored item with the same cid and index, so the item is
            // removed from the list by matching those values.
            adapter.listItem.remove(adapter.getGroupItem(cid, cameraIndex));
            checkBox.setChecked(false);
            submit_camera_one_image.setBackgroundResource(R.drawable.btn_select_group_pressed);
            submit_camera_one_image.setClickable(false);
        }
        adapter.notifyDataSetChanged();
    }

    private void checkContent(int currentQuality, boolean isNotsupport) {
        // When isNotsupport is set, the given quality is replaced by the first stored resolution,
        // or by 0 if none is stored. Example: openDialogMessages passes (1, true); a stored list
        // [4] shows HD, and an empty list changes nothing.
        if (isNotsupport) {
            if (curresolutionsetList != null && !curresolutionsetList.isEmpty()) {
                currentQuality = curresolutionsetList.get(0).getCurresolution();
            } else {
                currentQuality = 0;
            }
        }
        // Zero leaves the labels as they are; 1 shows VGA; any other non-zero value shows HD.
        if (currentQuality != 0) {
            if (currentQuality == 1) {
                video_quailty_text_fourscreen.setText("VGA");
                landscape_video_quailty_text.setText("VGA");
            } else {
                video_quailty_text_fourscreen.setText("HD");
                landscape_video_quailty_text.setText("HD");
            }
        }
    }

    /**
     * 比较tag返回位置编号
     */
    private int compareTag(Object obj) {
        // The tags are the layout ids set in initView. Anything that matches none of the first
        // three, including an unknown object, is reported as tile 3.
        int index = 0;
        if (obj.equals(surfaceview_layout_camera_1.getTag())) {
            index = 0;
        } else if (obj.equals(surfaceview_layout_camera_2.getTag())) {
            index = 1;
        } else if (obj.equals(surfaceview_layout_camera_3.getTag())) {
            index = 2;
        } else {
            index = 3;
        }
        return index;
    }

    private Drawable controlVisible(AvsInfoBean avsInfoBean, String cid) {
        // Every optional control is hidden first, and each streamer type then turns on its own
        // set, so nothing stays visible from the previously selected camera.
        Drawable drawable;
        int streamerType = avsInfoBean.getBasicInfo().getStreamerType();
        landscape_flip_img.setVisibility(View.GONE);
        landscape_switch_image.setVisibility(View.GONE);
        landscape_flash_image.setVisibility(View.GONE);
        control_layout.setVisibility(View.GONE);
        flash_layout.setVisibility(View.GONE);
        switch_layout.setVisibility(View.GONE);
        choose_color_layout.setVisibility(View.GONE);
        night_vision_layout.setVisibility(View.VISIBLE);
        // Windows and mac streamers get only their badge and night vision; any unlisted type gets
        // the unknown badge with the same reduced controls.
        if (streamerType == DeviceStateConstants.windowsOsType) {
            drawable = getResources().getDrawable(R.drawable.avs_type_windows_right);
        } else if (streamerType == DeviceStateConstants.androidOsType
                || streamerType == DeviceStateConstants.androidTvOsType
                || streamerType == DeviceStateConstants.androidZstOsType) {
            // Android cameras where hasPicType3Camera is true hide flash, switch and night vision;
            // the other Android cameras show flash and switch.
            if (DeviceCapabilities.hasPicType3Camera(cid)) {
                landscape_switch_image.setVisibility(View.GONE);
                landscape_flash_image.setVisibility(View.GONE);
                flash_layout.setVisibility(View.GONE);
                switch_layout.setVisibility(View.GONE);
                night_vision_layout.setVisibility(View.GONE);
                landscape_night_vision.setVisibility(View.GONE);
            } else {
                landscape_switch_image.setVisibility(View.VISIBLE);
                landscape_flash_image.setVisibility(View.VISIBLE);
                flash_layout.setVisibility(View.VISIBLE);
                switch_layout.setVisibility(View.VISIBLE);
            }
            drawable = getResources().getDrawable(R.drawable.avs_type_android_right);
            // The colour-mode control appears only when the streamer's app version is supported.
            if (ViewerHelper.isVersionSupported(avsInfoBean.getBasicInfo().getAppVersion())) {
                choose_color_layout.setVisibility(View.VISIBLE);
            }
        } else if (streamerType == DeviceStateConstants.iosOsType) {
            drawable = getResources().getDrawable(R.drawable.avs_type_ios_right);
            landscape_switch_image.setVisibility(View.VISIBLE);
            landscape_flash_image.setVisibility(View.VISIBLE);
            flash_layout.setVisibility(View.VISIBLE);
            switch_layout.setVisibility(View.VISIBLE);
            choose_color_layout.setVisibility(View.INVISIBLE);
        } else if (streamerType == DeviceStateConstants.linuxOsType) {
            drawable = getResources().getDrawable(R.drawable.avs_type_ipc_right);
            landscape_flip_img.setVisibility(View.VISIBLE);
            control_layout.setVisibility(View.VISIBLE);
            night_vision_layout.setVisibility(View.GONE);
            landscape_night_vision.setVisibility(View.GONE);
        } else if (streamerType == DeviceStateConstants.macOsType) {
            drawable = getResources().getDrawable(R.drawable.avs_type_mac_right);
        } else {
            drawable = getResources().getDrawable(R.drawable.avs_type_unknow_right);
        }
        // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set to
        // its natural size before it is returned.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());

        // Tapping a tile in landscape reaches here through changeTextView_info, so each tap
        // toggles the top and bottom bars.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (relative_up.getVisibility() == View.GONE) {
                relative_up.startAnimation(slide_up_in);
                relative_down.startAnimation(slide_bottom_in);

                relative_up.setVisibility(View.VISIBLE);
                relative_down.setVisibility(View.VISIBLE);
                // Shown bars hide again after five seconds through runnable, unless push-to-talk
                // is in progress.
                handler.postDelayed(runnable, 5000L);
            } else {
                relative_up.startAnimation(slide_up_out);
                relative_up.setVisibility(View.GONE);

                relative_down.startAnimation(slide_bottom_out);
                relative_down.setVisibility(View.GONE);

                landscape_video_quailty_layout.setVisibility(View.GONE);
                // Cancels the pending auto-hide so that it cannot act on bars that are already
                // hidden.
                handler.removeCallbacks(runnable);
            }
        }
        return drawable;
    }

    /**
     * 判断窗体是否放大
     */
    private void fullScreen(RelativeLayout view1, LinearLayout linearLayout, GroupItem item) {
        // view1 is the other tile in the selected tile's row, and linearLayout is the other row.
        // Hiding both leaves only the selected tile, and a second call restores the grid. onClick
        // picks them by current_Index: 0 hides tile 2 and the bottom row, 3 hides tile 3 and the
        // top row.
        boolean flag;
        if (view1.getVisibility() == View.VISIBLE) {
            view1.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            white_line1.setVisibility(View.GONE);
            white_line2.setVisibility(View.GONE);
            white_line3.setVisibility(View.GONE);
            select_one_screen.setImageResource(R.drawable.select_camera_id_icon4);
            landscape_one_screen.setImageResource(R.drawable.landscape_on_screen4);
            flag = false;

        } else {
            linearLayout.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            white_line1.setVisibility(View.VISIBLE);
            white_line2.setVisibility(View.VISIBLE);
            white_line3.setVisibility(View.VISIBLE);
            flag = true;
            select_one_screen.setImageResource(R.drawable.select_camera_id_icon1);
            landscape_one_screen.setImageResource(R.drawable.landscape_on_screen1);
        }

        // Tells the stream controller whether the other streams are on screen, using the group
        // item chosen by current_Index.
        surfaceViewForCamera.setOtherViewsVisible(item.getGroupItemCid(),
                item.getGroupItemCameraid(), flag);

    }

    private void getInterstitialAd() {
        // Created on first use and reused; each call shows the interstitial with the settings unit
        // id.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd();
        }
        interstitialAd.show(this, AdUnitIds.settingsAdUnitId);
    }

    /**
     * 获取启动流的列表状况
     */
    private void getListIndexForStream(int i, int index) {
        // Opens item i of groupItemList in a tile. The tile is index unless viewListIndexMap2
        // already holds one for i, which keeps an item in its tile across restarts. Example: a
        // call with (2, 2) while viewListIndexMap2 maps 2 to 3 opens tile 3.
        String cid = groupItemList.get(i).getGroupItemCid();
        int cameraIndex = groupItemList.get(i).getGroupItemCameraid();
        // durationList is filled in call order. When tile 0 starts playing,
        // setViewValueAndVisibility scans it for the first value that is not -1.
        int rtspDuration = RvsInternal.getRvsInternalInstance().getRealtimeDuration(Long.parseLong(cid));
        durationList.add(rtspDuration);
        if (viewListIndexMap2.get(i) != null) {
            index = viewListIndexMap2.get(i);
        }
        // Both maps are written even for an index outside 0 to 3, although no tile is opened for
        // it.
        viewListIndexMap.put(index, i);
        viewListIndexMap2.put(i, index);
        switch (index) {
            case 0:
                getStream(cid, cameraIndex, surfaceview_layout_camera_1, progressBar_1,
                        add_camera_livevideo_relayout_1, 0);
                break;
            case 1:
                getStream(cid, cameraIndex, surfaceview_layout_camera_2, progressBar_2,
                        add_camera_livevideo_relayout_2, 1);
                break;
            case 2:
                getStream(cid, cameraIndex, surfaceview_layout_camera_3, progressBar_3,
                        add_camera_livevideo_relayout_3, 2);
                break;
            case 3:
                getStream(cid, cameraIndex, surfaceview_layout_camera_4, progressBar_4,
                        add_camera_livevideo_relayout_4, 3);
                break;
        }
        // Points the shared handler at this cid, so the three requests below ask about it; their
        // replies arrive in avsSetHandler.
        avsCameraSetHandler
                .setCameraId(Long.valueOf(cid));
        avsCameraSetHandler.getNightVisionConfig();
        avsCameraSetHandler.getVideoQualityLevel();
        avsCameraSetHandler.getAvsBackgroundState();
    }

    private void getStream(String cid, int cameraIndex, LinearLayout surfaceview_layout,
                           ProgressBar progressBar, View view, int currentIndex) {
        // A blank cid means an empty tile: the loader is hidden and the add-camera view is shown.
        if (ViewerUtils.isNotBlank(cid)) {
            progressBar.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            // A power-save flag of 1 shows the sleep text in the tile instead of opening the
            // stream.
            boolean powerSave = NativeConfig.getInstance()
                    .getPowerSaveFlag(Long.parseLong(cid)) == 1 ? true : false;
            if (powerSave) {
                setSurfaceview_layoutIsVisibility(view, progressBar, currentIndex);
            } else {
                // getStreamId chooses the stream variant, and surfaceview_layout is the container
                // the video is drawn into.
                surfaceViewForCamera.openStream(cid, cameraIndex, getStreamId(cid),
                        surfaceview_layout, "", 1);
            }
            // The first time this cid and camera index is opened, a default status entry is added,
            // so that later lookups and replies have an entry to update.
            CidControlStatus streamControl = serachSingleControlByCid(cid, cameraIndex);
            if (streamControl == null) {
                list_control.add(new CidControlStatus(cid, cameraIndex, true, true, true, true, true, false, 1, 0, 1));
            }
        } else {
            progressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }

    }

    private int getStreamId(String cid) {
        // Returns 1 only when this cid is a linux-type streamer and the selected camera's quality
        // level is 2; otherwise 0. It reads the selected tile's status, not the status of the cid
        // being opened, and it overwrites avsInfoBean.
        avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
        if (avsInfoBean != null) {
            int streamType = avsInfoBean.getBasicInfo().getStreamerType();
            if (streamType == DeviceStateConstants.linuxOsType
                    && cidControlstatus != null) {
                if (cidControlstatus.getVideoQuailty() == 2) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 隐藏控制操作面板
     */
    private void hideControlPanel() {
        // Runs only when the panel is showing. It swaps the preview from top-aligned back to
        // centred.
        if (control_panel_layout.getVisibility() == View.VISIBLE) {
            // removeRule exists from API 17; on older versions, adding the rule with 0 clears it
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                live_camera_show_relative_params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                live_camera_show_relative_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            }
            live_camera_show_relative_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            live_camera_show_layout.setLayoutParams(live_camera_show_relative_params);

            control_panel_layout.startAnimation(slide_bottom_out);
            control_panel_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏提示
     */
    private void hidePrompt() {
        // Hides both the portrait and the landscape prompt, because the one showing depends on the
        // orientation when it was opened.
        if (record_capture_prompt_layout != null && record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
            record_capture_prompt_layout.startAnimation(alpha_in);
            record_capture_prompt_layout.setVisibility(View.GONE);
        }
        if (land_record_capture_prompt_layout != null && land_record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
            land_record_capture_prompt_layout.startAnimation(alpha_in);
            land_record_capture_prompt_layout.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Reads the "group" and "isCloudFlag" extras, so the starting intent has to carry them.
        Bundle bundle = getIntent().getExtras();
        group = (Group) bundle.getSerializable("group");
        isCloudFlag = getIntent().getExtras().getBoolean("isCloudFlag");
        groupItemList = group.getGroupList();

        live_camera_show_layout = (LinearLayout) findViewById(R.id.live_camera_show_layout);
        live_camera_show_layout_params = (ViewGroup.MarginLayoutParams) live_camera_show_layout
                .getLayoutParams();
        live_camera_show_relative_params = (RelativeLayout.LayoutParams) live_camera_show_layout
                .getLayoutParams();
        live_camera_show_layout_params.width = ViewerHelper.getScreenWidth(this);
        // The preview is 4:3 at full screen width plus 42 dp for the title strip. Example: a 1080
        // px wide screen at density 3 gives 810 + 126 = 936 px.
        live_camera_show_layout_params.height = ViewerHelper.getScreenWidth(this) * 3 / 4
                + ViewerHelper.dipToPx(this, 42.0F);
        live_camera_show_layout.setLayoutParams(live_camera_show_layout_params);

        live_camera_layout_params = (ViewGroup.MarginLayoutParams) live_camera_layout
                .getLayoutParams();

        // bottom
        bottom_arrow_left_layout.setOnClickListener(this);
        bottom_arrow_right_layout.setOnClickListener(this);
        // 前四个 控制事件屏幕的 控制
        // click
        surfaceview_layout_camera_1.setOnClickListener(this);
        surfaceview_layout_camera_2.setOnClickListener(this);
        surfaceview_layout_camera_3.setOnClickListener(this);
        surfaceview_layout_camera_4.setOnClickListener(this);

        // Using each tile's id as its tag lets compareTag map a stream event's obj back to tile 0
        // to 3.
        surfaceview_layout_camera_1.setTag(R.id.surfaceview_layout_camera_1);
        surfaceview_layout_camera_2.setTag(R.id.surfaceview_layout_camera_2);
        surfaceview_layout_camera_3.setTag(R.id.surfaceview_layout_camera_3);
        surfaceview_layout_camera_4.setTag(R.id.surfaceview_layout_camera_4);

        // 标题
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.full_screen_layout).setOnClickListener(this);
        findViewById(R.id.rotate_screen).setOnClickListener(this);
        findViewById(R.id.add_camera_livevideo_img_1).setOnClickListener(this);
        findViewById(R.id.add_camera_livevideo_img_2).setOnClickListener(this);
        findViewById(R.id.add_camera_livevideo_img_3).setOnClickListener(this);
        findViewById(R.id.add_camera_livevideo_img_4).setOnClickListener(this);
        // 横屏按钮
        relative_up.getBackground().setAlpha(240);
        relative_down.getBackground().setAlpha(200);
        relative_up.setVisibility(View.GONE);
        relative_down.setVisibility(View.GONE);
        findViewById(R.id.lanscape_back_layout).setOnClickListener(this);
        landscape_sound_image.setOnClickListener(this);
        landscape_flip_img.setOnClickListener(this);
        landscape_switch_image.setOnClickListener(this);
        landscape_flash_image.setOnClickListener(this);
        landscape_record_video.setOnClickListener(this);
        findViewById(R.id.landscape_cap_img).setOnClickListener(this);
        findViewById(R.id.landscape_one_screen).setOnClickListener(this);

        // The mic buttons use long click to start push-to-talk (action_down), and the touch
        // listener to end it on ACTION_UP (action_up).
        mic_image.setOnTouchListener(this);
        mic_image.setOnLongClickListener(this);
        landscape_mic_image.setOnTouchListener(this);
        landscape_mic_image.setOnLongClickListener(this);
        control_scrollview = (MyHorizontalScrollView) findViewById(R.id.control_scrollview);
        // The scroll listener keeps the arrow buttons in step with the scroll position, and the
        // touch listener stops scroll interception during a talk press.
        control_scrollview.setScrollViewListener(this);
        control_scrollview.setOnTouchListener(this);

        sound_image.setOnClickListener(this);
        flash_img.setOnClickListener(this);
        record_image.setOnClickListener(this);
        switch_img.setOnClickListener(this);
        control_img.setOnClickListener(this);
        choose_color_img.setOnClickListener(this);

        night_vision_img.setOnClickListener(this);
        landscape_night_vision.setOnClickListener(this);
        cancel_select_video_quality_btn.setOnClickListener(this);
        video_quailty_img.setOnClickListener(this);
        videoqualitylevel_high_layout.setOnClickListener(this);
        videoqualitylevel_middle_btn.setOnClickListener(this);
        videoqualitylevel_low_btn.setOnClickListener(this);

        landscape_video_quailty_text_high.setOnClickListener(this);
        landscape_video_quailty_text_middle.setOnClickListener(this);
        landscape_video_quailty_text_low.setOnClickListener(this);
        landscape_video_quailty_image_layout.setOnClickListener(this);

        findViewById(R.id.capture_img).setOnClickListener(this);
        landspace_noclick_image_top.setOnClickListener(this);
        landspace_noclick_image_bottom.setOnClickListener(this);

        no_choose_image.setOnClickListener(this);

        // The cover image and the two landscape covers are 150 out of 255 alpha, so they dim
        // controls that cannot be used yet.
        no_choose_image.getBackground().setAlpha(150);
        landspace_noclick_image_top.getBackground().setAlpha(150);
        landspace_noclick_image_bottom.getBackground().setAlpha(150);
        warn_select_label.setBackgroundColor(getResources().getColor(R.color.athome_title));
        warn_select_label.setTextColor(getResources().getColor(R.color.white));
        // Must run after the cell fields are bound, because it resizes every control cell to one
        // shared width.
        setLayoutParams();

        record_capture_prompt_look.setOnClickListener(this);
        record_capture_prompt_share.setOnClickListener(this);
        record_capture_prompt_close.setOnClickListener(this);

        land_record_capture_prompt_look.setOnClickListener(this);
        land_record_capture_prompt_share.setOnClickListener(this);
        land_record_capture_prompt_close.setOnClickListener(this);

        // The portrait prompt's ABOVE rule is cleared and it is pinned to the bottom with a 107 dp
        // margin, at full width.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) record_capture_prompt_layout.getLayoutParams();
        // removeRule exists from API 17; older versions clear the rule by adding it with 0.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            params.removeRule(RelativeLayout.ABOVE);
        } else {
            params.addRule(RelativeLayout.ABOVE, 0);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.camera_bg);

        params.bottomMargin = ViewerHelper.dipToPx(this, 107.0F);
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        record_capture_prompt_layout.setLayoutParams(params);

        RelativeLayout.LayoutParams params_landscape = (RelativeLayout.LayoutParams) land_record_capture_prompt_layout
                .getLayoutParams();
        // The landscape prompt width is 3/5 of the display height read in onCreate. Example: 1920
        // gives 1152.
        params_landscape.width = (3 * mDisplayHeight) / 5;
        land_record_capture_prompt_layout.setLayoutParams(params_landscape);

        privacy_mode_layout.setOnClickListener(this);
        control_flip_layout.setOnClickListener(this);
        speed_mode_layout.setOnClickListener(this);
        control_close_layout.setOnClickListener(this);
        control_up_layout.setOnClickListener(this);
        control_down_layout.setOnClickListener(this);
        control_left_layout.setOnClickListener(this);
        control_right_layout.setOnClickListener(this);

        // The stored PTZ speed decides the step: TYPE_TWO uses -50 with the fast icon, any other
        // value uses -25 with the slow icon.
        ptzType = userInfo.getInt("ptz_type", PtzType.TYPE_ONE.intValue());
        if (ptzType == PtzType.TYPE_TWO.intValue()) {
            speed_mode_image.setImageResource(R.drawable.control_fast);
            ptzValue = -50;
        } else {
            speed_mode_image.setImageResource(R.drawable.control_slow);
            ptzValue = -25;
        }
    }

    private void isShowCountDownAd() {
        // The timer runs freeDuration seconds and ignores ticks; when it finishes, it shows the
        // high-quality alert. Example: a freeDuration of 300 gives 300000 ms.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(freeDuration * 1000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    openDialogMessage(R.string.alert_title, R.string.qulity_level_select_high_alert, false);
                }
            };
        }
        // cancel followed by start restarts the countdown from full length on every call; a
        // freeDuration of -1 leaves it stopped.
        if (freeDuration != -1 && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    private boolean isSupportCloud(String cid) {
        // ChargeInfoHelper's cloud-service answer for this cid decides the upgrade labels and
        // isPlayAudioWithTalk in changeTextView_info.
        boolean isUpgarde = ChargeInfoHelper.getInstance().isCloudService(cid);
        return isUpgarde;
    }

    /**
     * 加载组选中数据
     */
    private void loadGroupData() {
        // Wires the in-page picker shown in landscape, and fills it from
        // CidListViewAdapter.avsList filtered through the current group.
        group_layout.setOnClickListener(this);
        submit_camera_one_image.setOnClickListener(this);
        group_list_select_view = (ExpandableListView) findViewById(R.id.group_list_select_view);
        group_list_select_view.setOnChildClickListener(this);
        group_list_select_view.setOnGroupClickListener(this);
        findViewById(R.id.showvideo_layout).setOnClickListener(this);

        cidGroupDAO = GroupDatabase.getInstance(this);
        adapter = new CidGroupSelectAdapter(this);
        adapter.addData(CidListViewAdapter.avsList, group);
        group_list_select_view.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        liveVideoCount = adapter.getGroupCount();
        int i = 0;
        // Expands every group, so cameras with several lenses show their child rows without a tap.
        while (i < adapter.getGroupCount()) {
            group_list_select_view.expandGroup(i);
            i++;
        }
    }

    /**
     * 加载声音设置
     */
    private void loadSoundconfig() {
        // The flag defaults to true, so a camera with no stored preference starts with sound on;
        // it is copied into cidControlstatus for btnControlStatus and the mic handlers.
        soundInfo = getSharedPreferences("SOUNDINFO", MODE_PRIVATE);
        boolean flag = soundInfo.getBoolean(cidStr, true);
        if (flag) {
            sound_image.setBackgroundResource(R.drawable.sound_on_image);
            landscape_sound_image.setImageResource(R.drawable.landscape_sound_on_image);
        } else {
            sound_image.setBackgroundResource(R.drawable.sound_off_image);
            landscape_sound_image.setImageResource(R.drawable.landscape_sound_off_image);
        }
        cidControlstatus.setSoundStatus(flag);
    }

    private void openDialogMessages(int messageSrc, int btnsrc) {
        // Non-cancelable. The confirm button calls checkContent(1, true), which puts the label
        // back to the stored resolution after a rejected change.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(messageSrc);
        builder.setCancelable(false);
        builder.setPositiveButton(btnsrc, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                builder.create().dismiss();
                checkContent(1, true);

            }
        });

        builder.show();
    }

    /**
     * Id of the tile tapped last; tapping a different tile hides the PTZ panel.
     */
    private int lastViewId;

    /**
     * 选中视频源布局
     */
    private void selectLayout(int resId) {

        // Switching to another tile hides the PTZ panel, because that panel acts on a single
        // camera.
        if (lastViewId != resId) {
            hideControlPanel();
        }
        lastViewId = resId;
        if (resId == R.id.surfaceview_layout_camera_1) {
            viewIndex = 0;
        } else if (resId == R.id.surfaceview_layout_camera_2) {
            viewIndex = 1;
        } else if (resId == R.id.surfaceview_layout_camera_3) {
            viewIndex = 2;
        } else {
            viewIndex = 3;
        }
        // An empty tile only moves viewIndex; the selection and controls stay on the previous
        // camera.
        if (viewListIndexMap.get(viewIndex) != null) {
            current_Index = viewListIndexMap.get(viewIndex);
            changeTextView_info(groupItemList.get(current_Index).getGroupItemCid(),
                    groupItemList.get(current_Index).getGroupItemCameraid(), viewIndex);
        }

    }

    /**
     * 选中视频源
     */
    private void selectVideoSource(int index, int type) {
        // Refreshes the picker data first, so that a camera list that has since become empty is
        // caught by the check below.
        adapter.addData(CidListViewAdapter.avsList, group);
        adapter.notifyDataSetChanged();
        liveVideoCount = adapter.getGroupCount();
        if (liveVideoCount <= 0) {
            openDialogMessage(R.string.alert_title,
                    getString(R.string.warnning_multivideo_add_new_avs_alert));
            return;
        }
        addFlag = true;
        // In portrait, the CidGroupSelect screen opens with type as its request code, and
        // onActivityResult maps that code to a tile. In landscape, the in-page picker opens and
        // index becomes viewIndex directly.
        if (screenflag) {
            startActivityGroup(type);
        } else {
            group_layout.startAnimation(slide_left_in);
            viewIndex = index;
            group_layout.setVisibility(View.VISIBLE);
            // With nothing picked yet, the OK button starts disabled.
            if (adapter.listItem.size() <= 0) {
                submit_camera_one_image.setBackgroundResource(R.drawable.btn_select_group_pressed);
                submit_camera_one_image.setClickable(false);
            }
        }
    }

    private CidControlStatus serachSingleControlByCid(String cid, int cameraIndex) {
        // Returns the first entry whose cid and camera index both match, or null when that pair
        // has not been opened.
        for (CidControlStatus singleClass : list_control) {
            if (singleClass.getCid().equals(cid) && singleClass.getCameraIndex() == cameraIndex) {
                return singleClass;
            }
        }
        return null;
    }

    /**
     * 设置surfaceview的对应布局显示的状态
     */
    private void setSurfaceview_layoutIsVisibility(View welcome_layout, ProgressBar progressBar,
                                                   int index) {
        // Used for power-save cameras: the tile shows the sleep text while the loader and
        // add-camera view are hidden. An index outside 0 to 3 changes nothing.
        switch (index) {
            case 0:
                surfaceview_layout_camera_1.setVisibility(View.VISIBLE);
                view_warn_1.setVisibility(View.VISIBLE);
                view_warn_1.setText(getResources().getString(R.string.mode_select_sleep_status));
                welcome_layout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case 1:
                surfaceview_layout_camera_2.setVisibility(View.VISIBLE);
                view_warn_2.setVisibility(View.VISIBLE);
                view_warn_2.setText(getResources().getString(R.string.mode_select_sleep_status));
                welcome_layout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case 2:
                surfaceview_layout_camera_3.setVisibility(View.VISIBLE);
                view_warn_3.setVisibility(View.VISIBLE);
                view_warn_3.setText(getResources().getString(R.string.mode_select_sleep_status));
                welcome_layout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case 3:
                surfaceview_layout_camera_4.setVisibility(View.VISIBLE);
                view_warn_4.setVisibility(View.VISIBLE);
                view_warn_4.setText(getResources().getString(R.string.mode_select_sleep_status));
                welcome_layout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置界面显示或者隐藏
     */
    private void setViewValueAndVisibility(Object object, String s, int obj) {
        // Finds the tile from the event's tag and always hides its loader. Code 8001 clears the
        // warning, 1006 shows text and covers controls if the tile is selected, and any other code
        // just shows the text.
        LogUtils.writeLog2("handler result obj =" + object + ",str=" + s + ",what=" + obj);
        int index = compareTag(object);
        ProgressBar progressBar;
        TextView textView;
        if (index == 0) {
            progressBar = progressBar_1;
            textView = view_warn_1;
        } else if (index == 1) {
            progressBar = progressBar_2;
            textView = view_warn_2;
        } else if (index == 2) {
            progressBar = progressBar_3;
            textView = view_warn_3;
        } else {
            progressBar = progressBar_4;
            textView = view_warn_4;
        }
        progressBar.setVisibility(View.GONE);

        if (obj == 8001) {
            // 选中的才做处理 播放视频的附加声控
            textView.setVisibility(View.GONE);
            // Only the selected tile refreshes the control cover and starts audio; events for
            // other tiles just update their own warning.
            if (viewListIndexMap.get(index) != null && viewListIndexMap.get(index) == current_Index) {
                showChooseImage(progressBar, textView);
                surfaceViewForCamera.startGroupAudio(groupItemList, cidStr, cameraindex);
                // Looks up by cid alone, then stops audio again when that camera's sound is off,
                // right after group audio was started.
                if (!serachSingleControlByCid(cidStr).isSoundStatus()) {
                    surfaceViewForCamera.setAudioPlayRequested(false);
                }
            }
            // Only tile 0's event starts the countdown, using the first realtime duration that is
            // not -1.
            if (index == 0 && durationList != null && durationList.size() > 0) {
                for (Integer duration : durationList) {
                    if (duration != -1) {
                        freeDuration = duration;
                        isShowCountDownAd();
                        break;
                    }
                }
            }
        } else if (obj == 1006) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(s);
            if (viewListIndexMap.get(index) != null && viewListIndexMap.get(index) == current_Index) {
                no_choose_image.setVisibility(View.VISIBLE);
                landspace_noclick_image_top.setVisibility(View.VISIBLE);
                landspace_noclick_image_bottom.setVisibility(View.VISIBLE);
            }
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(s);
        }

    }

    /**
     * 显示拍照保存的提示信息
     */
    private void showCapturePrompt() {
        // Chooses the prompt for the current orientation. Any pending hide is cancelled before a
        // new five-second hide is posted, so an earlier timer cannot cut the new prompt short.
        promptType = 2;// 照片保存
        if (orientationStatus == 1) {
            record_capture_prompt_label.setText(getResources().getString(
                    R.string.client_save_photo_suc_tips));
            record_capture_prompt_layout.startAnimation(alpha_out);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_label.setText(getResources().getString(
                    R.string.client_save_photo_suc_tips));
            land_record_capture_prompt_layout.startAnimation(alpha_out);
            land_record_capture_prompt_layout.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5000);
        AtHomeMain.isShowAlbumDate = "";

    }

    private void showChooseImage(ProgressBar progressBar, TextView textView) {
        // A null text view means the tile is treated as playing. Otherwise a visible loader or
        // warning covers the controls. showVideoFlag records which case applied, for
        // btnControlStatus.
        if (textView == null) {
            no_choose_image.setVisibility(View.GONE);
            landspace_noclick_image_top.setVisibility(View.GONE);
            landspace_noclick_image_bottom.setVisibility(View.GONE);
            showVideoFlag = true;
        } else {
            if (progressBar.getVisibility() == View.VISIBLE
                    || textView.getVisibility() == View.VISIBLE) {
                no_choose_image.setVisibility(View.VISIBLE);
                landspace_noclick_image_top.setVisibility(View.VISIBLE);
                landspace_noclick_image_bottom.setVisibility(View.VISIBLE);
                showVideoFlag = false;
            } else {
                no_choose_image.setVisibility(View.GONE);
                landspace_noclick_image_top.setVisibility(View.GONE);
                landspace_noclick_image_bottom.setVisibility(View.GONE);
                showVideoFlag = true;
            }
        }
    }

    /**
     * 显示控制面板
     */
    private void showControlPanel() {
        // Moves the preview from centred to top-aligned so that the PTZ panel sliding in from the
        // bottom does not cover it.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            live_camera_show_relative_params.removeRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            live_camera_show_relative_params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        live_camera_show_relative_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        live_camera_show_layout.setLayoutParams(live_camera_show_relative_params);

        control_panel_layout.startAnimation(slide_bottom_in);
        control_panel_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示录像保存的提示信息
     */
    private void showRecordPrompt() {
        // Same flow as showCapturePrompt, but with the video text and promptType 1, so Look opens
        // the video list.
        promptType = 1;// 录像保存
        if (orientationStatus == 1) {
            record_capture_prompt_label.setText(getResources().getString(
                    R.string.client_save_video_suc_tips));
            record_capture_prompt_layout.startAnimation(alpha_out);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_label.setText(getResources().getString(
                    R.string.client_save_video_suc_tips));
            land_record_capture_prompt_layout.startAnimation(alpha_out);
            land_record_capture_prompt_layout.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5000);
        AtHomeMain.isShowAlbumDate = "";
    }

    private void startActivityGroup(int type) {
        // type becomes the request code; onActivityResult maps 2000, 3000 and 4000 to tiles 1, 2
        // and 3.
        Intent intent = new Intent();
        intent.putExtra("groupCountFlag", false);
        intent.putExtra("group", group);
        intent.putExtra("showTitleFlag", screenflag);
        intent.setClass(this, CidGroupSelect.class);
        startActivityForResult(intent, type);
    }

    /**
     * 开始播放视频
     */
    private void startLiveStream() {
        // Clears the warnings and durations, reopens every group item in its mapped tile, and then
        // selects the group's first item in tile 0. A restart therefore always moves the selection
        // back to tile 0.
        group_name.setText(group.getGroupName());
        view_warn_1.setVisibility(View.GONE);
        view_warn_2.setVisibility(View.GONE);
        view_warn_3.setVisibility(View.GONE);
        view_warn_4.setVisibility(View.GONE);
        durationList.clear();
        for (int i = 0; i < groupItemList.size(); i++) {
            getListIndexForStream(i, i);
            // Cameras where hasPicType3Camera is true also have their current resolution
            // requested; the 1013 reply fills their HD or VGA label.
            if (DeviceCapabilities.hasPicType3Camera(groupItemList.get(i)
                    .getGroupItemCid())) {
                avsCameraSetHandler.setCameraId(Long.valueOf(groupItemList.get(i)
                        .getGroupItemCid()));
                avsCameraSetHandler.getCurResolution();
            }
        }
        changeTextView_info(group.getGroupList().get(0).getGroupItemCid(), group.getGroupList().get(0).getGroupItemCameraid(), 0);
    }

    private void updateAvsResolution(int videoQuality) {
        // The requested value must be a bit of camera 0's definition mask. Example: a mask of 5
        // with a request of 4 gives 5 & 4 = 4, which is accepted; a mask of 1 gives 0, which opens
        // the not-supported dialog.
        if ((avsInfoBean.getBasicInfo().getCameraInfo()[0].getDefinition() & videoQuality) == videoQuality) {
            curresolutionset.setCameraindex(0);
            curresolutionset.setCurresolution(videoQuality);
            if (curresolutionsetList == null) {
                curresolutionsetList = new ArrayList<>();
            }
            // The shared curresolutionset goes into slot 0, so only one resolution entry is ever
            // sent.
            if (curresolutionsetList.isEmpty()) {
                curresolutionsetList.add(curresolutionset);
            } else {
                curresolutionsetList.set(0, curresolutionset);
            }
            avsCameraSetHandler.setCurResolution(curresolutionsetList);
        } else {
            openDialogMessages(R.string.avs_not_support_select_resolution_alert, R.string.confirm_know_btn);
        }
    }

    private void updateSoundProgress(int msgWhat) {
        // -2 hides the level bar and 0 is ignored; other values come from the default case of
        // handler.
        if (msgWhat == -2) {
            // 录音声音结束
            sound_progress.setVisibility(View.GONE);
        } else if (msgWhat != 0) {
            sound_progress.setProgress(msgWhat);
        }
    }

    /**
     * Replies from the command handler. They are dropped once the activity is finishing. The cid
     * comes from arg1 for 2000, 2001, 1014 and 1015, from arg2 for 1013, and from obj as a string
     * for 1008 to 1011.
     */
    @SuppressLint("HandlerLeak")
    private Handler avsSetHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!AtHomeCameraLiveForFourSreen.this.isFinishing())
                switch (msg.what) {
                    case 2000:
                        // Every received camera entry updates the matching list_control entry; the
                        // value for the selected cid and camera index is kept to redraw the icons.
                        String nightCid = String.valueOf(msg.arg1);
                        NightvisionsetList = (List<Nightvisionconfigset>) msg.obj;
                        int nightVision = 0;
                        for (Nightvisionconfigset nightvisionconfigset : NightvisionsetList) {
                            for (int i = 0; i < list_control.size(); i++) {
                                if (list_control.get(i).getCid().equals(nightCid) && list_control.get(i).getCameraIndex() == nightvisionconfigset.getCameraindex()) {
                                    list_control.get(i).setNightVision(nightvisionconfigset.getNightvisionconfig());
                                }
                                if (nightCid.equals(cidStr) && nightvisionconfigset.getCameraindex() == cameraindex) {
                                    nightVision = nightvisionconfigset.getNightvisionconfig();
                                }
                            }
                        }
                        // Icons are redrawn only when the reply is for the selected cid; the other
                        // cameras just keep the stored value.
                        if (nightCid.equals(cidStr)) {
                            if (nightVision == 1) {
                                night_vision_img.setImageResource(R.drawable.night_vision_image);
                                landscape_night_vision.setImageResource(R.drawable.landscape_night_vision_image);
                            } else {
                                night_vision_img.setImageResource(R.drawable.night_vision_image_close);
                                landscape_night_vision.setImageResource(R.drawable.landscape_night_vision_close);
                            }
                        }
                        break;
                    case 3000:
                        // Re-enables the night-vision buttons that changeNightVision disabled
                        // while its request was pending.
                        night_vision_img.setClickable(true);
                        landscape_night_vision.setClickable(true);
                        break;
                    case 2001:
                        String cid = String.valueOf(msg.arg1);
                        videoqualitylevelsetList = (List<Videoqualitylevelset>) msg.obj;
                        int videoQualityfly = 0;
                        for (Videoqualitylevelset videoqualitylevelset : videoqualitylevelsetList) {
                            for (int i = 0; i < list_control.size(); i++) {
                                if (list_control.get(i).getCid().equals(cid)
                                        && list_control.get(i).getCameraIndex() == videoqualitylevelset.getCameraindex()) {
                                    list_control.get(i).setVideoQuailty(videoqualitylevelset.getVideoqualitylevel());
                                }
                                if (cid.equals(cidStr)
                                        && videoqualitylevelset.getCameraindex() == cameraindex) {
                                    videoQualityfly = videoqualitylevelset.getVideoqualitylevel();
                                }
                            }
                        }
                        // Level 2 shows high, 1 shows middle, and any other value shows low, for
                        // the selected cid only.
                        if (cid.equals(cidStr)) {
                            if (videoQualityfly == 2) {
                                video_quailty_text_fourscreen.setText(getString(R.string.video_qulity_high_label));
                                landscape_video_quailty_text.setText(getString(R.string.video_qulity_high_label));
                            } else if (videoQualityfly == 1) {
                                video_quailty_text_fourscreen.setText(getString(R.string.video_qulity_mid_label));
                                landscape_video_quailty_text.setText(getString(R.string.video_qulity_mid_label));
                            } else {
                                video_quailty_text_fourscreen.setText(getString(R.string.video_qulity_low_label));
                                landscape_video_quailty_text.setText(getString(R.string.video_qulity_low_label));
                            }
                        }
                        break;
                    case 1014:
                        // obj 0 flips the label between VGA and HD. The stored resolution is set
                        // to 4 or 1 on the first list_control entry with that cid. Any other value
                        // shows the too-frequent toast.
                        if ((Integer) msg.obj == 0) {
                            String videoCid = String.valueOf(msg.arg1);
                            for (CidControlStatus classctrlVideo : list_control) {
                                if (classctrlVideo.getCid().equals(videoCid)) {
                                    if (video_quailty_text_fourscreen.getText().equals("VGA")) {
                                        video_quailty_text_fourscreen.setText("HD");
                                        landscape_video_quailty_text.setText("HD");
                                        classctrlVideo.setCurresolution(4);
                                    } else {
                                        video_quailty_text_fourscreen.setText("VGA");
                                        landscape_video_quailty_text.setText("VGA");
                                        classctrlVideo.setCurresolution(1);
                                    }
                                    break;
                                }
                            }

                        } else {
                            showToast(getResources().getString(
                                    R.string.client_otg_qulity_change_frequently));
                        }
                        break;
                    case 1015:
                        backgroundstate = (Integer) msg.obj;
                        // State 1 stops every group item with this cid. The tile is chosen by the
                        // item's position in groupItemList, and it is marked with the background
                        // notice using the 1006 path.
                        if (backgroundstate == 1) {
                            avs_back_title.setVisibility(View.VISIBLE);
                            for (int i = 0; i < groupItemList.size(); i++) {
                                if (groupItemList.get(i).getGroupItemCid().equals(String.valueOf(msg.arg1))) {
                                    surfaceViewForCamera.stopStream(groupItemList.get(i).getGroupItemCid(), groupItemList.get(i).getGroupItemCameraid(), true);
                                    switch (i) {
                                        case 0:
                                            setViewValueAndVisibility(surfaceview_layout_camera_1.getTag(),
                                                    getString(R.string.client_four_screen_avs_back_tips2),
                                                    1006);
                                            break;
                                        case 1:
                                            setViewValueAndVisibility(surfaceview_layout_camera_2.getTag(),
                                                    getString(R.string.client_four_screen_avs_back_tips2),
                                                    1006);
                                            break;
                                        case 2:
                                            setViewValueAndVisibility(surfaceview_layout_camera_3.getTag(),
                                                    getString(R.string.client_four_screen_avs_back_tips2),
                                                    1006);
                                            break;
                                        case 3:
                                            setViewValueAndVisibility(surfaceview_layout_camera_4.getTag(),
                                                    getString(R.string.client_four_screen_avs_back_tips2),
                                                    1006);
                                            break;
                                    }
                                }
                            }
                        }

                        break;
                    case 1008:// 打开闪光灯成功
                        // The flash status and buttons were disabled by flashCamera; this reply
                        // re-enables them, and the buttons only when the cid is selected.
                        String flashCid = (String) msg.obj;
                        CidControlStatus flashclassCtr = serachSingleControlByCid(flashCid);
                        flashclassCtr.setFlashStatus(true);
                        if (cidStr.equals(flashCid)) {
                            flash_img.setImageResource(R.drawable.flash_image);
                            flash_img.setClickable(true);
                            landscape_flash_image.setImageResource(R.drawable.landscape_flash_image);
                            landscape_flash_image.setClickable(true);
                        }
                        break;
                    case 1009:// 前后摄像机切换
                        // Re-enables switching after switchCamera disabled it.
                        String frontRearCamera = (String) msg.obj;
                        CidControlStatus frontClassCtr = serachSingleControlByCid(frontRearCamera);
                        frontClassCtr.setSwitchCameraStatus(true);
                        if (cidStr.equals(frontRearCamera)) {
                            switch_img.setImageResource(R.drawable.switch_camera_image);
                            switch_img.setClickable(true);
                            landscape_switch_image.setImageResource(R.drawable.landscape_switch_image);
                            landscape_switch_image.setClickable(true);
                        }
                        break;
                    case 1010:// 上下镜像切换
                        // Re-enables flip after flipCamera disabled it.
                        String flipCamera = (String) msg.obj;
                        CidControlStatus frontClassFlip = serachSingleControlByCid(flipCamera);
                        frontClassFlip.setFlipStatus(true);
                        if (cidStr.equals(flipCamera)) {
                            landscape_flip_img.setImageResource(R.drawable.landscape_flip_image);
                            landscape_flip_img.setClickable(true);
                        }
                        break;
                    case 1011:// 切换颜色
                        // Re-enables the colour button after chooseColorCamera disabled it.
                        String switchCid = (String) msg.obj;
                        CidControlStatus frontClassSwi = serachSingleControlByCid(switchCid);
                        frontClassSwi.setSwitchCameraColorStatus(true);
                        if (cidStr.equals(switchCid)) {
                            choose_color_img.setClickable(true);
                            choose_color_img.setImageResource(R.drawable.choose_color_image);
                        }
                        break;
                    case 1013:
                        String camera_Cid = String.valueOf(msg.arg2);
                        curresolutionsetList = (List<Curresolutionset>) msg.obj;
                        int currentResolution = 0;
                        // An empty or null list changes nothing. Otherwise every camera entry
                        // updates list_control, and the selected camera's value 4 shows HD while
                        // anything else shows VGA.
                        if (curresolutionsetList != null && curresolutionsetList.size() > 0) {
                            for (Curresolutionset curresolutionset : curresolutionsetList) {
                                for (int i = 0; i < list_control.size(); i++) {
                                    if (list_control.get(i).getCid().equals(camera_Cid) && list_control.get(i).getCameraIndex() == curresolutionset.getCameraindex()) {
                                        list_control.get(i).setCurresolution(curresolutionset.getCurresolution());
                                    }
                                    if (camera_Cid.equals(cidStr) && curresolutionset.getCameraindex() == cameraindex) {
                                        currentResolution = curresolutionset.getCurresolution();
                                    }
                                }
                            }
                            if (camera_Cid.equals(cidStr)) {
                                if (currentResolution == 4) {
                                    video_quailty_text_fourscreen.setText("HD");
                                    landscape_video_quailty_text.setText("HD");
                                } else {
                                    video_quailty_text_fourscreen.setText("VGA");
                                    landscape_video_quailty_text.setText("VGA");
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
        }
    };

    /**
     * action down
     */
    public void action_down() {
        // Starts push-to-talk. It records the press time and locks the current orientation so the
        // screen cannot rotate mid-talk. It blocks the scroll view from taking the gesture, shows
        // the level bar and starts recording. Playback is muted unless isPlayAudioWithTalk is set.
        // Exceptions are swallowed.
        try {
            getCurrentTime();
            bottom_arrow_right_layout.setEnabled(false);
            control_scrollview.requestDisallowInterceptTouchEvent(true);
            if (screenflag) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            sound_progress.setVisibility(View.VISIBLE);
            mic_image.setImageResource(R.drawable.hold_talk_pressed);
            landscape_mic_image.setImageResource(R.drawable.landscape_hold_talk_pressed);
            surfaceViewForCamera.setRecordEnabled(true);// 录音
            if (!isPlayAudioWithTalk) {
                sound_image.setClickable(false);
                sound_image.setImageResource(R.drawable.sound_off_image);
                landscape_sound_image.setImageResource(R.drawable.landscape_sound_off_image);
                surfaceViewForCamera.setAudioPlayRequested(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * action up
     */
    public void action_up() {
        // Ends push-to-talk. The orientation lock is released only in portrait, because landscape
        // stays forced. Presses shorter than 500 ms get a warning. Playback is restored from the
        // camera's stored sound status.
        hiddenFucntionFlag = true;
        if (screenflag) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (System.currentTimeMillis() - downTime < 500) {
            showToast(R.string.warning_hold_to_talk_period_too_short);
        }
        control_scrollview.requestDisallowInterceptTouchEvent(false);
        sound_image.setClickable(true);
        bottom_arrow_right_layout.setEnabled(true);
        mic_image.setImageResource(R.drawable.hold_talk);
        landscape_mic_image.setImageResource(R.drawable.landscape_hold_talk);
        surfaceViewForCamera.setRecordEnabled(false);
        boolean enable = cidControlstatus.isSoundStatus();
        if (enable) {
            sound_image.setImageResource(R.drawable.sound_on_image);
            landscape_sound_image.setImageResource(R.drawable.landscape_sound_on_image);
        } else {
            sound_image.setImageResource(R.drawable.sound_off_image);
            landscape_sound_image.setImageResource(R.drawable.landscape_sound_off_image);
        }
        surfaceViewForCamera.setAudioPlayRequested(enable);
    }

    void chageVideoQuality(int quaility) {
        // Sends a single-entry list for the selected camera, then calls changeVgaCamera, which
        // restarts a linux stream or toggles the open quality picker closed.
        cidControlstatus.setVideoQuailty(quaility);
        if (videoqualitylevelsetList == null) {
            videoqualitylevelsetList = new ArrayList<Videoqualitylevelset>();
        }
        videoqualitylevelsetList.clear();
        Videoqualitylevelset videoqualitylevelset = new Videoqualitylevelset();
        videoqualitylevelset.setCameraindex(cameraindex);
        videoqualitylevelset.setVideoqualitylevel(quaility);
        videoqualitylevelsetList.add(videoqualitylevelset);
        avsCameraSetHandler.setCameraId(Long.valueOf(cidStr));
        avsCameraSetHandler.setVideoQualityLevel(videoqualitylevelsetList);
        changeVgaCamera();
    }

    void changeNightVision() {
        // The icon flips at once, but both buttons stay disabled until reply 3000 re-enables them.
        night_vision_img.setClickable(false);
        landscape_night_vision.setClickable(false);
        if (cidControlstatus.getNightVision() == 1) {
            cidControlstatus.setNightVision(0);
            night_vision_img.setImageResource(R.drawable.night_vision_image_close);
            landscape_night_vision.setImageResource(R.drawable.landscape_night_vision_close);
        } else {
            cidControlstatus.setNightVision(1);
            night_vision_img.setImageResource(R.drawable.night_vision_image);
            landscape_night_vision.setImageResource(R.drawable.landscape_night_vision);
        }
        Nightvisionconfigset nightvisionconfigset = new Nightvisionconfigset();
        nightvisionconfigset.setCameraindex(cameraindex);
        nightvisionconfigset.setNightvisionconfig(cidControlstatus.getNightVision());
        if (NightvisionsetList == null) {
            NightvisionsetList = new ArrayList<Nightvisionconfigset>();
        }
        NightvisionsetList.clear();
        NightvisionsetList.add(nightvisionconfigset);
        avsCameraSetHandler.setNightVisionConfig(NightvisionsetList);

    }

    public void changeVgaCamera() {
        int videoQualityLevel = cidControlstatus.getVideoQuailty();
        // Linux streamers change quality by reopening the stream; getStreamId then returns 1 for
        // level 2 and 0 otherwise. Other types only toggle the quality picker for the current
        // orientation.
        if (streamerType == DeviceStateConstants.linuxOsType) {
            // 切换质量后重新打开视频流
            if (videoQualityLevel == 2) {
                landscape_video_quailty_text.setText(getString(R.string.video_qulity_high_label));
            } else {
                landscape_video_quailty_text.setText(getString(R.string.video_qulity_low_label));
            }
            surfaceViewForCamera.stopStream(cidStr, cameraindex, true);
            durationList.clear();
            // Reopens the selected item in its current tile; viewListIndexMap2 keeps it in place.
            getListIndexForStream(current_Index, viewIndex);
            no_choose_image.setVisibility(View.VISIBLE);
        } else {
            if (screenflag) {
                if (select_videoqualitylevel_layout_fourscreen.getVisibility() == View.VISIBLE) {
                    select_videoqualitylevel_layout_fourscreen.startAnimation(push_bottom_out);
                    select_videoqualitylevel_layout_fourscreen.setVisibility(View.GONE);
                } else {
                    select_videoqualitylevel_layout_fourscreen.startAnimation(push_bottom_in);
                    select_videoqualitylevel_layout_fourscreen.setVisibility(View.VISIBLE);
                }
            } else {
                if (landscape_video_quailty_layout.getVisibility() == View.VISIBLE) {
                    landscape_video_quailty_layout.setVisibility(View.GONE);
                } else {
                    landscape_video_quailty_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void chooseColorCamera() {
        // The button stays disabled until reply 1011 re-enables it.
        avsCameraSetHandler.switchCamColorMode();
        choose_color_img.setImageBitmap(BitmapLoader.getInstance().getBitmap(
                R.drawable.choose_color_pressed, this));
        choose_color_img.setClickable(false);
    }

    public void flashCamera() {
        // The torch acts on the selected camera index; both buttons stay disabled until reply
        // 1008.
        avsCameraSetHandler.switchTorch(cameraindex);
        flash_img.setImageBitmap(BitmapLoader.getInstance().getBitmap(R.drawable.flash_pressed, this));
        flash_img.setClickable(false);
        landscape_flash_image.setImageBitmap(BitmapLoader.getInstance().getBitmap(
                R.drawable.landscape_flash_pressed, this));
        landscape_flash_image.setClickable(false);
    }

    public void flipCamera() {
        // Flips both axes; the button stays disabled until reply 1010.
        avsCameraSetHandler.flipCamera(cameraindex, CameraRotateType.BOTH);
        landscape_flip_img.setImageBitmap(BitmapLoader.getInstance().getBitmap(R.drawable.landscape_athome_flip_image_pressed, this));
        landscape_flip_img.setClickable(false);
    }

    /**
     * 获取当前时间
     */
    public void getCurrentTime() {
        // Used by action_up to measure how long the talk press lasted.
        downTime = System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every returning screen, including the cloud purchase screen and cancelled
        // picks, and always restarts all streams. addFlag is cleared so the next onStart restarts
        // the streams again.
        super.onActivityResult(requestCode, resultCode, data);
        addFlag = false;
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            GroupItem groupItem = (GroupItem) bundle.getSerializable("groupitem");
            groupItemList.add(groupItem);
            // Request codes 2000, 3000 and 4000 send the new item to tiles 1, 2 and 3. Any other
            // code, such as 10 from the purchase screen, keeps the current viewIndex. The new
            // item's tile is stored in viewListIndexMap2 before startLiveStream runs.
            if (requestCode == 2000) {
                viewIndex = 1;
            } else if (requestCode == 3000) {
                viewIndex = 2;
            } else if (requestCode == 4000) {
                viewIndex = 3;
            }
            viewListIndexMap2.put((groupItemList.size() - 1), viewIndex);
            sendBroadcast(new Intent("com.selvavan.global.angelaeyes.viewer.update_cid_group"));
        }
        startLiveStream();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // The camera index comes from the adapter by cid and child name. Fisheye cameras are
        // refused, because four-screen does not support them; anything else toggles the checkbox's
        // current state.
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.select_avs_box_camera);
        AvsBean group = (AvsBean) parent.getExpandableListAdapter().getGroup(groupPosition);
        String childName = (String) parent.getExpandableListAdapter().getChild(groupPosition,
                childPosition);
        int index = adapter.getCameraId(group.getCid(), childName);
        if (ViewerHelper.isFisheyeCamera(group.getCid())) {
            openDialogMessage(
                    R.string.alert_title,
                    R.string.client_four_screen_dont_support_fish,
                    R.string.confirm_know_btn,
                    false);
        } else {
            checkAddNum(group.getCid(), index, !checkBox.isChecked(), checkBox);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                // Stops all streams once and marks them closed, so that onStop does not stop them
                // again.
                if (!isCloseFlag) {
                    isCloseFlag = true;
                    surfaceViewForCamera.stopAllStreams();// 所有的监控流退出播放
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.lanscape_back_layout:
                // Forces portrait now; setScreenRote returns control to the sensor two seconds
                // later if auto-rotate is on.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                screenflag = true;
                setScreenRote();
                break;
            case R.id.rotate_screen:
                avs_back_title.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setScreenRote();
                break;
            case R.id.landscape_one_screen:
            case R.id.full_screen_layout:// 全屏
                // Chooses the tiles by current_Index, the selected item's position in
                // groupItemList, not by viewIndex.
                if (current_Index == 0) {
                    fullScreen(live_stream_relayout_2, bottom_linlayout, groupItemList.get(0));
                } else if (current_Index == 1) {
                    fullScreen(live_stream_relayout_1, bottom_linlayout, groupItemList.get(1));
                } else if (current_Index == 2) {
                    fullScreen(live_stream_relayout_4, top_linlayout, groupItemList.get(2));
                } else {
                    fullScreen(live_stream_relayout_3, top_linlayout, groupItemList.get(3));
                }
                break;
            case R.id.capture_img:
            case R.id.landscape_cap_img:
                // 执行拍照
                if (surfaceViewForCamera.findRenderer(cidStr, cameraindex) == null) {
                    handler.sendEmptyMessage(7005);
                    return;
                }
                sharePath = StorageUtils2.getGifDir(this, AdUnitIds.appVersion).getAbsolutePath() + "/"
                        + DateUtils.getCurrentTimeCompact() + ".jpg";
                int saveResult = ViewerUtils.saveFileWithWriter(sharePath, surfaceViewForCamera.findRenderer(
                        this.cidStr, this.cameraindex));

                handler.sendEmptyMessage(saveResult);
                break;
            case R.id.sound_image:
            case R.id.landscape_sound_image:
                soundOfforOn();
                break;
            case R.id.flash_img:
            case R.id.landscape_flash_image:
                flashCamera();
                break;
            case R.id.record_image:// 录像
            case R.id.landscape_record_video:
                recordVideo();
                break;
            case R.id.switch_img:
            case R.id.landscape_switch_image:
                switchCamera();
                break;
            case R.id.night_vision_img:
            case R.id.landscape_night_vision:
                // Night vision needs streamer support for the newer functions; otherwise a tip is
                // shown.
                if (supportNewFunction) {
                    changeNightVision();
                } else {
                    openDialogMessage(R.string.tips_title,
                            R.string.warning_stream_version_too_low_tips,
                            R.string.confirm_know_btn,
                            false);
                }
                break;
            case R.id.landscape_flip_img:
                flipCamera();
                break;
            case R.id.choose_color_img:
                chooseColorCamera();
                break;
            case R.id.cancel_select_video_quality_btn:
            case R.id.video_quailty_img:
            case R.id.landscape_video_quailty_image_layout:
                if (supportNewFunction) {
                    // For cameras where hasPicType3Camera is true, the resolution toggles by the
                    // current label: VGA asks for 4, anything else for 1. Other cameras open the
                    // level picker.
                    if (DeviceCapabilities.hasPicType3Camera(cidStr)) {
                        int curresolution = cidControlstatus.getCurresolution();
                        Log.e(BaseActivity.TAG,
                                "changeVgaCamera: curresolution===========" + curresolution);
                        avsCameraSetHandler.setCameraId(Long.valueOf(cidStr));
                        if (video_quailty_text_fourscreen.getText().equals("VGA")) {
                            updateAvsResolution(4);
                        } else {
                            updateAvsResolution(1);
                        }
                    } else {
                        changeVgaCamera();
                    }
                } else {
                    openDialogMessage(R.string.tips_title,
                            R.string.warning_stream_version_too_low_tips,
                            R.string.confirm_know_btn,
                            false);
                }
                break;
            case R.id.videoqualitylevel_high_layout:
            case R.id.landscape_video_quailty_text_high:
                // The upgrade label is hidden only for cameras with cloud service; without it,
                // tapping high offers the purchase dialog instead of switching.
                if (cloud_service_upgrade_text.getVisibility() == View.GONE) {
                    video_quailty_text_fourscreen.setText(getString(R.string.video_qulity_high_label));
                    landscape_video_quailty_text.setText(getString(R.string.video_qulity_high_label));
                    chageVideoQuality(2);
                } else {
                    openDialogBuyCloud(false);
                }
                break;
            case R.id.videoqualitylevel_middle_btn:
            case R.id.landscape_video_quailty_text_middle:
                video_quailty_text_fourscreen.setText(getString(R.string.video_qulity_mid_label));
                landscape_video_quailty_text.setText(getString(R.string.video_qulity_mid_label));
                chageVideoQuality(1);
                break;
            case R.id.videoqualitylevel_low_btn:
            case R.id.landscape_video_quailty_text_low:
                video_quailty_text_fourscreen.setText(getString(R.string.video_qulity_low_label));
                landscape_video_quailty_text.setText(getString(R.string.video_qulity_low_label));
                chageVideoQuality(0);
                break;
            // Tiles 2 to 4 have add buttons here, and each passes its tile index and request code.
            case R.id.add_camera_livevideo_img_2:
                selectVideoSource(1, 2000);
                break;
            case R.id.add_camera_livevideo_img_3:
                selectVideoSource(2, 3000);
                break;
            case R.id.add_camera_livevideo_img_4:
                selectVideoSource(3, 4000);
                break;
            case R.id.bottom_arrow_left_layout:
                // Scrolls by three cell widths, the number of cells setLayoutParams makes visible
                // at once.
                layout_width = sound_layout.getMeasuredWidth();
                control_scrollview.smoothScrollBy(-layout_width * 3, 0);
                break;
            case R.id.bottom_arrow_right_layout:
                layout_width = sound_layout.getMeasuredWidth();
                control_scrollview.smoothScrollBy(layout_width * 3, 0);
                break;
            case R.id.group_layout:
                // A tap on the picker background closes it and discards any pick.
                adapter.listItem.clear();
                group_layout.startAnimation(slide_left_out);
                group_layout.setVisibility(View.GONE);
                break;
            case R.id.submit_camera_one_image:
                // The OK button is clickable only when a pick exists. The pick is saved to the
                // group, opened in viewIndex's tile, and the handler is pointed back at the
                // selected cid because getListIndexForStream redirected it.
                GroupItem groupItem = adapter.listItem.get(0);
                groupItemList.add(groupItem);
                cidGroupDAO.addGroupItem(groupItem, group.getGroupId());
                durationList.clear();
                getListIndexForStream(groupItemList.size() - 1, viewIndex);
                avsCameraSetHandler.setCameraId(Long.valueOf(cidStr));
                group_layout.setVisibility(View.GONE);
                adapter.listItem.clear();
                sendBroadcast(new Intent("com.selvavan.global.angelaeyes.viewer.update_cid_group"));
                break;
            case R.id.surfaceview_layout_camera_1:
            case R.id.surfaceview_layout_camera_2:
            case R.id.surfaceview_layout_camera_3:
            case R.id.surfaceview_layout_camera_4:
                selectLayout(v.getId());
                break;
            case R.id.land_record_capture_prompt_look:
            case R.id.record_capture_prompt_look:
                // 查看保存的内容
                if (promptType == 1) {
                    startActivity(new Intent(this, LocalVideoList.class).putExtra("type", 1));
                } else if (promptType == 2) {
                    startActivity(new Intent(this, LocalVideoList.class).putExtra("type", 2));
                }
                break;
            case R.id.land_record_capture_prompt_share:
            case R.id.record_capture_prompt_share:
                ViewerHelper.shareFile(AtHomeCameraLiveForFourSreen.this, sharePath);
                break;
            case R.id.land_record_capture_prompt_close:
            case R.id.record_capture_prompt_close:
                handler.removeCallbacks(hideRunnable);
                hidePrompt();
                break;
            case R.id.privacy_mode_layout:
                // Sends two PTZ moves, then ignores further taps for five seconds until
                // canOperateRunnable clears the lock.
                if (canOperate) {
                    canOperate = false;
                    avsCameraSetHandler.ctrlPtzMove(cameraId, 0, -1000, 0, 0);
                    avsCameraSetHandler.ctrlPtzMove(cameraId, 0, 0, -1000, 0);
                    handler.removeCallbacks(canOperateRunnable);
                    handler.postDelayed(canOperateRunnable, 5 * 1000);
                } else {
                    showToast(R.string.client_operation_is_too_frequent_tips);
                }
                break;
            case R.id.control_flip_layout:
                flipCamera();
                break;
            case R.id.speed_mode_layout:
                // Toggles between the slow (-25) and fast (-50) PTZ step and stores the choice
                // under "ptz_type".
                if (ptzType == PtzType.TYPE_TWO.intValue()) {
                    speed_mode_image.setImageResource(R.drawable.control_slow);
                    ptzValue = -25;
                    ptzType = PtzType.TYPE_ONE.intValue();
                } else {
                    speed_mode_image.setImageResource(R.drawable.control_fast);
                    ptzValue = -50;
                    ptzType = PtzType.TYPE_TWO.intValue();
                }
                userInfo.edit().putInt("ptz_type", ptzType).commit();
                break;
            case R.id.control_close_layout:
                hideControlPanel();
                break;
            case R.id.control_img:
                showControlPanel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both orientations hide the save prompts first, because each prompt belongs to one
        // orientation's layout.
        super.onConfigurationChanged(newConfig);
        hidePrompt();
        // Portrait restores the normal window and the 55 dp top and 106 dp bottom margins, resizes
        // the preview to width × 3/4 plus 42 dp, and brings back the title and the control strip.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(params);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            operation_layout.setVisibility(View.VISIBLE);
            int topMargin = ViewerHelper.dipToPx(this, 55.0F);
            int bottomMargin = ViewerHelper.dipToPx(this, 106.0F);

            live_camera_layout_params.topMargin = topMargin;
            live_camera_layout_params.bottomMargin = bottomMargin;
            live_camera_layout.setLayoutParams(live_camera_layout_params);
            orientationStatus = 1;
            live_camera_show_layout_params.width = ViewerHelper.getScreenWidth(this);
            live_camera_show_layout_params.height = ViewerHelper.getScreenWidth(this) * 3 / 4
                    + ViewerHelper.dipToPx(this, 42.0F);
            live_camera_show_layout.setLayoutParams(live_camera_show_layout_params);

            screenflag = true;
            relative_up.setVisibility(View.GONE);
            relative_down.setVisibility(View.GONE);

            ViewerHelper.setFullScreen(this, false);
            group_layout.setVisibility(View.GONE);
            relative_up.setVisibility(View.GONE);
            landscape_video_quailty_layout.setVisibility(View.GONE);
            bottom_arrow_left_layout.setVisibility(View.INVISIBLE);
            bottom_arrow_right_layout.setVisibility(View.VISIBLE);

            findViewById(R.id.camera_title_layout).setVisibility(View.VISIBLE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(params);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            operation_layout.setVisibility(View.GONE);

            live_camera_layout_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            live_camera_layout_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            live_camera_layout_params.topMargin = 0;
            live_camera_layout_params.bottomMargin = 0;
            live_camera_layout.setLayoutParams(live_camera_layout_params);
            findViewById(R.id.camera_title_layout).setVisibility(View.GONE);
            orientationStatus = 2;
            live_camera_show_layout_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            live_camera_show_layout_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            live_camera_show_layout.setLayoutParams(live_camera_show_layout_params);

            screenflag = false;
            ViewerHelper.setFullScreen(this, true);
            relative_up.setVisibility(View.VISIBLE);
            relative_down.setVisibility(View.VISIBLE);

            handler.postDelayed(runnable, 5000L);
            control_panel_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Only a fresh start builds the screen; a recreated instance (non-null saved state) finishes
     * at once instead of restoring. The command handler is initialised here, before onStart opens
     * the streams that send it requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (savedInstanceState == null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            mDisplayHeight = wm.getDefaultDisplay().getHeight();
            setContentView(R.layout.athomecameraliveforfoursreen);
            // Handing handler to the controller routes its stream events into this activity's
            // handler.
            surfaceViewForCamera = new CameraStreamController(this, handler, false, false);
            initView();

            loadGroupData();

            avsCameraSetHandler = CameraCommandHandler.getInstance();
            avsCameraSetHandler.init(avsSetHandler);
            // 初始化来自设备清晰度
            curresolutionset = new Curresolutionset();
            getInterstitialAd();
            if (!isCloudFlag) {
                openDialogMessage(R.string.alert_title,
                        R.string.warnning_cretae_more_group_alert, false);
            }
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the controller, resets the shared command handler and stops the countdown, so
        // that no callback reaches this destroyed screen.
        super.onDestroy();
        if (surfaceViewForCamera != null) {
            surfaceViewForCamera.release();
            surfaceViewForCamera = null;
        }
        if (avsCameraSetHandler != null) {
            avsCameraSetHandler.reset();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Only groups without children can be picked directly, always with camera index 0; fisheye
        // cameras are refused as in onChildClick.
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.select_avs_box);
        if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) == 0) {
            AvsBean group = (AvsBean) parent.getExpandableListAdapter().getGroup(groupPosition);
            if (ViewerHelper.isFisheyeCamera(group.getCid())) {
                openDialogMessage(
                        R.string.alert_title,
                        R.string.client_four_screen_dont_support_fish,
                        R.string.confirm_know_btn,
                        false);
            } else {
                checkAddNum(group.getCid(), 0, !checkBox.isChecked(), checkBox);
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back returns to portrait instead of leaving; otherwise the streams are
        // stopped once and the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setScreenRote();
                return true;
            }
            if (!isCloseFlag) {
                isCloseFlag = true;
                surfaceViewForCamera.stopAllStreams();// 所有的监控流退出播放
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onLongClick(View v) {
        hiddenFucntionFlag = false;
        action_down();
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Portrait only: within 10 px of the start the left arrow hides, and at the end of the
        // content the right arrow hides; otherwise both show.
        View view = scrollView.getChildAt(0);
        if (screenflag) {
            if (x <= 10) {
                bottom_arrow_left_layout.setVisibility(View.INVISIBLE);
            } else if (x >= (view.getWidth() - scrollView.getWidth())) {
                bottom_arrow_right_layout.setVisibility(View.INVISIBLE);
            } else {
                bottom_arrow_left_layout.setVisibility(View.VISIBLE);
                bottom_arrow_right_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (surfaceViewForCamera != null) {
            surfaceViewForCamera.registerCallback();
        }
        // Streams restart on every return unless addFlag says a picker is open, whose
        // onActivityResult (after this onStart) restarts them. The flag is then cleared.
        isCloseFlag = false;
        if (!addFlag) {
            startLiveStream();
        }
        addFlag = false;
    }

    /**
     * Stops every stream when the screen leaves view, unless a back action already did; onStart
     * clears the mark.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isCloseFlag) {
            isCloseFlag = true;
            if (surfaceViewForCamera != null) {
                surfaceViewForCamera.stopAllStreams();// 所有的监控流退出播放
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (hiddenFucntionFlag) {
                    control_scrollview.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_UP:
                if (!hiddenFucntionFlag) {
                    action_up();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Hides the landscape bars only while they are visible, the screen is in landscape and no talk
     * press is in progress.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (relative_up.getVisibility() == View.VISIBLE && !screenflag && hiddenFucntionFlag) {
                relative_up.startAnimation(slide_up_out);
                relative_down.startAnimation(slide_bottom_out);
                relative_up.setVisibility(View.GONE);
                relative_down.setVisibility(View.GONE);
                landscape_video_quailty_layout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * A forced dialog cannot be dismissed, and its cancel button finishes the activity. Purchase
     * opens the buy screen for the selected cid with request code 10.
     */
    public void openDialogBuyCloud(final boolean forced) {// 购买云服务
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(R.string.qulity_level_select_high_alert);
        builder.setCancelable(!forced);
        builder.setNegativeButton(R.string.cancel_btn,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                        if (forced) {
                            finish();
                        }
                    }
                });
        builder.setPositiveButton(R.string.cidlist_purchase_btn_title,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                        Intent intent = new Intent().setClass(AtHomeCameraLiveForFourSreen.this, CloudBuyActivity_.class);
                        intent.putExtra("cid", cidStr);
                        intent.putExtra("cid_status", 1);
                        startActivityForResult(intent, 10);
                    }
                });
        builder.show();
    }

    /**
     * The confirm button stops the streams once and finishes, as the back button does.
     */
    public void openExitMessage(int viewTitle, int messagesRes, final boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(viewTitle);
        builder.setMessage(messagesRes);
        builder.setCancelable(cancelable);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                if (!isCloseFlag) {
                    isCloseFlag = true;
                    surfaceViewForCamera.stopAllStreams();// 所有的监控流退出播放
                    finish();
                } else {
                    finish();
                }
            }
        });
        builder.show();
    }

    /**
     * 录像
     */
    public void recordVideo() {
        // Uses the live id of the selected camera's stream. Stopping reports 7000 or 7001
        // depending on whether the stop succeeded. Starting requires mounted external storage
        // (otherwise 7003) and records to a time-named .mp4 in the folder returned by getGifDir.
        // The new state is stored in cidControlstatus.
        boolean isRecording = cidControlstatus.isRecordStatus();
        long liveId = surfaceViewForCamera.findStreamInfo(cidStr, cameraindex).getLiveid();
        if (isRecording) {// 已经在录制过程停止录像
            if (avsCameraSetHandler.stopLocalRecord(liveId)) {
                handler.sendEmptyMessage(7000);
            } else {
                handler.sendEmptyMessage(7001);
            }

            record_image.setImageResource(R.drawable.recording_single_off);
            landscape_record_video.setImageResource(R.drawable.landscape_recording_single_off);
            recording_layout.setVisibility(View.GONE);
            isRecording = false;
        } else {// 开始录像
            if (StorageUtils2.isExternalStorageMounted()) {
                isRecording = true;
                sharePath = StorageUtils2.getGifDir(this, AdUnitIds.gifDirectory)
                        + "/" + DateUtils.getCurrentTimeCompact() + ".mp4";
                avsCameraSetHandler.startLocalRecord(liveId,
                        sharePath, cameraindex, 0);
                record_image.setImageResource(R.drawable.recording_single_on);
                landscape_record_video.setImageResource(R.drawable.landscape_recording_single_on);
                recording_layout.setVisibility(View.VISIBLE);
            } else {
                handler.sendEmptyMessage(7003);
            }
        }
        cidControlstatus.setRecordStatus(isRecording);
    }

    void setLayoutParams() {
        // Three cells fit between two 40 dp arrow margins. Example: 1080 px at density 3 gives
        // (1080 - 240) / 3 = 280 px. All ten cells share this one params object.
        int w = (ViewerHelper.getScreenWidth(this) - ViewerHelper.dipToPx(this, 40.0F) * 2) / 3;
        ViewGroup.LayoutParams params = sound_layout.getLayoutParams();
        params.width = w;
        sound_layout.setLayoutParams(params);
        record_layout.setLayoutParams(params);
        mic_layout.setLayoutParams(params);
        control_layout.setLayoutParams(params);

        video_quailty_layout.setLayoutParams(params);
        flash_layout.setLayoutParams(params);
        capture_layout.setLayoutParams(params);
        night_vision_layout.setLayoutParams(params);
        switch_layout.setLayoutParams(params);
        choose_color_layout.setLayoutParams(params);
    }

    void setScreenRote() {
        // Two seconds after a forced rotation, the sensor is released only when system auto-rotate
        // is on; otherwise the forced orientation stays.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Settings.System.getInt(getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }, 2 * 1000);
    }

    void setVideoQuailtyTextClor(TextView view) {
        // Resets all three landscape quality labels to white and highlights the given one in the
        // title colour.
        landscape_video_quailty_text_high.setTextColor(getResources().getColor(R.color.white));
        landscape_video_quailty_text_middle.setTextColor(getResources().getColor(R.color.white));
        landscape_video_quailty_text_low.setTextColor(getResources().getColor(R.color.white));
        view.setTextColor(getResources().getColor(R.color.athome_title));
    }

    /**
     * 声音开关
     */
    public void soundOfforOn() {
        // Toggles playback for the selected camera and stores the new state both in its status
        // entry and under its cid in SOUNDINFO.
        boolean soundStatus = cidControlstatus.isSoundStatus();
        if (soundStatus) {
            soundStatus = false;
            sound_image.setImageResource(R.drawable.sound_off_image);
            landscape_sound_image.setImageResource(R.drawable.landscape_sound_off_image);
        } else {
            soundStatus = true;
            sound_image.setImageResource(R.drawable.sound_on_image);
            landscape_sound_image.setImageResource(R.drawable.landscape_sound_on_image);
        }
        surfaceViewForCamera.setAudioPlayRequested(soundStatus);
        cidControlstatus.setSoundStatus(soundStatus);
        soundInfo.edit().putBoolean(cidStr, soundStatus).commit();
    }

    /**
     * 前后摄像头切换
     */
    public void switchCamera() {
        // Both switch buttons stay disabled until reply 1009 re-enables them.
        avsCameraSetHandler.switchFrontRearCam();
        switch_img.setImageBitmap(BitmapLoader.getInstance().getBitmap(
                R.drawable.switch_camera_pressed, this));
        switch_img.setClickable(false);
        landscape_switch_image.setImageBitmap(BitmapLoader.getInstance().getBitmap(
                R.drawable.landscape_switch_pressed, this));
        landscape_switch_image.setClickable(false);
    }

    /**
     * Press shows the direction highlight; release hides it and sends one move. With ptzValue -25,
     * up sends +25 and down -25 in the fourth argument, and left sends +25 and right -25 in the
     * third.
     */
    boolean touchControlView(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.control_up_layout:
                        control_up_bg.setVisibility(View.VISIBLE);
                        break;
                    case R.id.control_left_layout:
                        control_left_bg.setVisibility(View.VISIBLE);
                        break;
                    case R.id.control_down_layout:
                        control_down_bg.setVisibility(View.VISIBLE);
                        break;
                    case R.id.control_right_layout:
                        control_right_bg.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.control_up_layout:
                        control_up_bg.setVisibility(View.GONE);
                        avsCameraSetHandler.ctrlPtzMove(cameraId, 0, 0, Math.abs(ptzValue), 0);
                        break;
                    case R.id.control_left_layout:
                        control_left_bg.setVisibility(View.GONE);
                        avsCameraSetHandler.ctrlPtzMove(cameraId, 0, Math.abs(ptzValue), 0, 0);
                        break;
                    case R.id.control_down_layout:
                        control_down_bg.setVisibility(View.GONE);
                        avsCameraSetHandler.ctrlPtzMove(cameraId, 0, 0, ptzValue, 0);
                        break;
                    case R.id.control_right_layout:
                        control_right_bg.setVisibility(View.GONE);
                        avsCameraSetHandler.ctrlPtzMove(cameraId, 0, ptzValue, 0, 0);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Matches on cid alone and returns the first entry, whatever its camera index; null when the
     * cid was never opened.
     */
    private CidControlStatus serachSingleControlByCid(String cid) {
        for (CidControlStatus singleClass : list_control) {
            if (singleClass.getCid().equals(cid)) {
                return singleClass;
            }
        }
        return null;
    }

    LinearLayout privacy_mode_layout, control_flip_layout, speed_mode_layout, control_close_layout;
    RelativeLayout control_up_layout, control_left_layout, control_right_layout,
            control_down_layout;
    TextView camera_num, camera_info, group_name;
    TextView view_warn_1, view_warn_2, view_warn_3, view_warn_4;
    ProgressBar progressBar_1, progressBar_2, progressBar_3, progressBar_4;
    RelativeLayout add_camera_livevideo_relayout_1, add_camera_livevideo_relayout_2,
            add_camera_livevideo_relayout_3, add_camera_livevideo_relayout_4;
    ImageView select_one_screen, select_camera_bg, mic_disable_image, sound_disable_image,
            no_choose_image;
    ImageView click_imageview_1, click_imageview_2, click_imageview_3, click_imageview_4,
            white_line1, white_line2, white_line3;
    ImageView img_click, img_explanation, img_screen;

    LinearLayout surfaceview_layout_camera_1, surfaceview_layout_camera_2,
            surfaceview_layout_camera_3, surfaceview_layout_camera_4, avs_back_title;
    RelativeLayout live_stream_relayout_1, live_stream_relayout_2, live_stream_relayout_3,
            live_stream_relayout_4;
    ImageView landscape_one_screen;
    LinearLayout live_camera_show_layout, top_linlayout, bottom_linlayout;

    RelativeLayout.LayoutParams live_camera_show_relative_params;
    RelativeLayout relative_up, relative_down;

    RelativeLayout bottom_arrow_left_layout, bottom_arrow_right_layout, operation_layout;
    RelativeLayout group_layout;
    ExpandableListView group_list_select_view;
    ImageView submit_camera_one_image;

    TextView cloud_service_upgrade_text, landscape_cloud_service_upgrade_text;
    RelativeLayout live_camera_layout;
    ViewGroup.MarginLayoutParams live_camera_layout_params, live_camera_show_layout_params;

    // control image
    RelativeLayout sound_layout, record_layout, mic_layout, control_layout,
            video_quailty_layout, flash_layout, capture_layout, switch_layout, night_vision_layout,
            choose_color_layout;
    LinearLayout control_panel_layout;
    ImageView control_down_bg, control_right_bg, control_up_bg, control_left_bg, record_image;
    TextView warn_select_label;

    ImageView mic_image, landscape_mic_image, sound_image, flash_img, night_vision_img,
            landscape_night_vision, choose_color_img, switch_img, control_img;
    ImageView speed_mode_image;
    TextView video_quailty_text_fourscreen;
    ProgressBar sound_progress;
    LinearLayout select_videoqualitylevel_layout_fourscreen;

    RelativeLayout video_quailty_img, recording_layout, videoqualitylevel_high_layout;
    Button videoqualitylevel_middle_btn, videoqualitylevel_low_btn, cancel_select_video_quality_btn;

    // 横屏控制参数
    ImageView landscape_flip_img, landscape_switch_image, landscape_flash_image,
            landscape_sound_image, landscape_record_video, landspace_noclick_image_top,
            landspace_noclick_image_bottom;
    TextView landscape_video_quailty_text, landscape_video_quailty_text_high,
            landscape_video_quailty_text_middle, landscape_video_quailty_text_low;

    LinearLayout landscape_video_quailty_layout;
    RelativeLayout landscape_video_quailty_image_layout;

    LinearLayout land_record_capture_prompt_close, record_capture_prompt_close;

    TextView record_capture_prompt_label, land_record_capture_prompt_label;

    LinearLayout record_capture_prompt_layout, land_record_capture_prompt_layout, land_record_capture_prompt_share,
            record_capture_prompt_share, record_capture_prompt_look, land_record_capture_prompt_look;

    /**
     * Cleared by the privacy action and set again by canOperateRunnable five seconds later.
     */
    private boolean canOperate = true;
    private int ptzType;
    /**
     * PTZ step: -25 slow or -50 fast. touchControlView uses its absolute value for up and left and
     * the value itself for down and right.
     */
    private int ptzValue = -25;
    /**
     * Camera index passed to every PTZ move; it stays 0 here.
     */
    private int cameraId = 0;
    /**
     * Realtime durations in the order streams were opened; cleared before each batch of opens.
     */
    private List<Integer> durationList = new ArrayList<Integer>();
    /**
     * Posted five seconds after a save prompt appears, to hide it.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePrompt();
        }
    };
    /**
     * Posted five seconds after the privacy action, to allow it again.
     */
    Runnable canOperateRunnable = new Runnable() {
        @Override
        public void run() {
            canOperate = true;
        }
    };
}
