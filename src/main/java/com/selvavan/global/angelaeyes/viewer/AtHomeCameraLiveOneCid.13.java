package com.selvavan.global.angelaeyes.viewer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import app.avs.cache.CameraStreamController;
import app.avs.cache.VideoRenderer;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.BitmapLoader;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.ui.GLMediaView360;

public class AtHomeCameraLiveOneCid extends BaseActivity implements OnClickListener, OnTouchListener, OnPageChangeListener, OnItemClickListener, OnGestureListener, OnLongClickListener, AdViewContent.CloseAdListener, AdViewContent.AdEventListener {

    CameraStreamController surfaceViewForCamera;
    private ImageView iv_voice, iv_record;
    ImageView iv_stretch;
    boolean sound0n = true;
    private boolean isCidCloud = false;
    ImageView switch_img;
    ImageView mic_image, landscape_switch_image, landscape_mic_image;
    ImageView sound_image, landscape_sound_image;
    RelativeLayout recording;
    ImageView landscape_record_video;
    ImageView camera_on_off_switcher;
    RelativeLayout camera_bottom_bar, camera_title;
    // -----ptz-----------
    private ImageView iv_ptz_left, iv_ptz_right, iv_ptz_up, iv_ptz_down;

    TextView landscape_video_quailty_text_high, landscape_video_quailty_text_middle,
            landscape_video_quailty_text_low;
    /**
     * The sign is used as the direction for down and right; up and left use its magnitude, 25.
     */
    private int ptzValue = -25;

    String cid;
    String sharePath;
    int cameraId = 0;
    boolean cameraRecord = false;
    private long liveStreamId = 0;

    private float oldDist = 1f;
    int mode;
    float x;
    float lastTouchY;

    private String record_per = Manifest.permission.RECORD_AUDIO;

    LinearLayout control_panel_layout, explanation_layout, linlayout_cameras, select_videoqualitylevel_layout;
    ImageView control_up_bg, control_down_bg,
            control_left_bg, control_right_bg,
            select_camera_bg;
    ProgressBar sound_progress;

    boolean hiddenFucntionFlag = true;
    CameraCommandHandler avsCameraSetHandler;
    RelativeLayout rl_strech_container;
    private LinearLayout ad_view;
    Animation slide_up_out;
    RelativeLayout bottom_arrow_right_layout;
    SharedPreferences soundInfo;

    private ImageView iv_big_talkicon, land_iv_talk, land_iv_voice, land_iv_record;

    private GestureDetector mGestureDetector;
    private GLMediaView360 mGLMediaView360;
    private boolean isFisheyeCamera;

    private int stretchContainerHeight,stretchHeight;

    private float startPosY;

    VideoRenderer myRenderForScreen;
    private boolean isSupportStretchService;


    /**
     * Drag handle for the stretch service. Dragging up past a quarter of the container sends 1314
     * and dragging down sends 1313. Each direction first removes the other's pending message, so
     * only one direction is ever queued. Releasing cancels both and snaps the handle back to
     * startPosY.
     */
    private class StretchTouchListener implements OnTouchListener{
        private float startRawY;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without the stretch service, any touch opens the purchase dialog and the drag is not
            // handled.
            if (!isSupportStretchService){
                openDialogBuyCloud(false);
                return false;
            }
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    startRawY = event.getRawY();
                    iv_stretch.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                    iv_stretch.setPressed(false);
                    avsSetHandler.removeMessages(1313);
                    avsSetHandler.removeMessages(1314);
                    iv_stretch.setY(startPosY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = event.getRawY();
                    float loc = Math.abs(startRawY-y);
                    if (y<startRawY){
                        // The handle is clamped so it stays inside the container. For example, a
                        // 400px container and a 46px handle give a cap of 200 - 23 = 177px of
                        // travel. The halves use int division, so odd heights round down.
                        if (loc>= stretchContainerHeight/2- stretchHeight /2){
                            iv_stretch.setY(startPosY- stretchContainerHeight/2+stretchHeight/2);
                        }else {
                            iv_stretch.setY(startPosY-loc);
                        }
                        
                        // The command threshold is a quarter of the container, whatever the handle
                        // size (100px for a 400px container). Dropping back under it clears queued
                        // messages and re-arms isNeedSendMsg.
                        if (loc>= stretchContainerHeight /4){
                            if (isNeedSendMsg) {
                                avsSetHandler.removeMessages(1313);
                                avsSetHandler.sendEmptyMessage(1314);
                            }
                        }else {
                            avsSetHandler.removeMessages(1313);
                            avsSetHandler.removeMessages(1314);
                            isNeedSendMsg = true;
                        }
                    }else {
                        if (loc>= stretchContainerHeight/2- stretchHeight /2){
                            iv_stretch.setY(startPosY+ stretchContainerHeight /2- stretchHeight /2);
                        }else {
                            iv_stretch.setY(startPosY+loc);
                        }
                        if (loc>= stretchContainerHeight /4){
                            if (isNeedSendMsg) {
                                avsSetHandler.removeMessages(1314);
                                avsSetHandler.sendEmptyMessage(1313);
                            }
                        }else {
                            isNeedSendMsg = true;
                            avsSetHandler.removeMessages(1313);
                            avsSetHandler.removeMessages(1314);
                        }
                    }

                    break;
            }
            return true;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Stops parent views from taking over the gesture, so pinch and pan reach the renderer. On
        // the talk buttons, ACTION_MOVE gives the gesture back to the parent while
        // hiddenFucntionFlag is set.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        try {

            // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
            // match for any finger.
            switch (event.getAction()
                    & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // mode and the pan origin (x, lastTouchY) are set only inside the second
                    // callback, not directly on ACTION_DOWN. Pans are measured from whatever
                    // origin that callback last stored.
                    com.yanzhenjie.permission.b.a(this)
                            .a(record_per)
                            .b(data -> {
                                ToastUtils.makeText(this, R.string.per_speak, Toast.LENGTH_LONG);
                            }).a(data -> {
                        mode = 0;
                        x = event.getX();
                        lastTouchY = event.getY();
                    }).start();
                    break;
                // 手指离开屏幕
                case MotionEvent.ACTION_UP:
                    if (id == R.id.mic_image || id == R.id.landscape_mic_image || id == R.id.iv_big_talkicon || id == R.id.land_ll_talk_container) {

                        if (!hiddenFucntionFlag) {
                            action_up();
                        }

                    } else if (myRenderForScreen != null) {
                        // The zoom and pan are committed when the finger lifts. If the view is
                        // back at fit width, the hidden screen controls are restored.
                        myRenderForScreen.commitViewport();
                        if (myRenderForScreen.viewWidth == myRenderForScreen.fitWidth) {
                            touchSetView(false);
                        }
                    }
                    break;
                // 当触点离开屏幕，但是屏幕上还有触点(手指)
                case MotionEvent.ACTION_POINTER_UP:
                    // The pointer count still includes the finger being lifted, so this commits
                    // whenever a pinch ends.
                    if (event.getPointerCount() > 1 && myRenderForScreen != null) {
                        myRenderForScreen.commitViewport();
                    }
                    break;
                // 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
                case MotionEvent.ACTION_POINTER_DOWN:
                    mode = 2;
                    if (event.getPointerCount() > 1) {
                        // The pinch baseline is taken once per second finger and is not updated
                        // during the move. Scale is therefore relative to the pinch start: fingers
                        // moving from 200px to 300px apart give 1.5.
                        oldDist = spacing(event);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (id == R.id.mic_image
                            || id == R.id.landscape_mic_image || id == R.id.iv_big_talkicon || id == R.id.land_ll_talk_container) {
                        if (hiddenFucntionFlag) {
                            // 继续响应长按
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    } else if (event.getPointerCount() > 1) {
                        ad_view.setVisibility(View.GONE);
                        if (myRenderForScreen != null) {
                            float newDist = spacing(event);
                            float scale = newDist / oldDist;
                            myRenderForScreen.setZoom(scale);
                            setImagePosition();
                            // Controls are hidden only while actually zoomed past fit width.
                            if (scale != 1 && myRenderForScreen.viewWidth > myRenderForScreen.fitWidth) {
                                touchSetView(true);
                            }
                        }


                    } else if (event.getPointerCount() == 1 && myRenderForScreen != null) {
                        myRenderForScreen.setPanOffset(event.getX() - x, event
                                .getY()
                                - lastTouchY);
                    }

                    break;
            }
            // Talk buttons return false so their own long-press handling still runs. Every other
            // view feeds the gesture detector.
            if (id == R.id.mic_image
                    || id == R.id.landscape_mic_image || id == R.id.iv_big_talkicon || id == R.id.land_ll_talk_container)
                return false;
            else
                return mGestureDetector.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }


    
    private boolean isNeedSendMsg = true;




    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus)
        {
            // Heights are read once the window has focus, because before layout they are 0 and the
            // clamp and threshold in StretchTouchListener would collapse. startPosY is the rest
            // position that ACTION_UP restores.
            stretchContainerHeight = rl_strech_container.getHeight();
            startPosY = iv_stretch.getY();
            stretchHeight = ViewerHelper.dipToPx(this,23);
        }
    }

    /**
     * When isExit is true, the dialog cannot be cancelled and Cancel finishes the activity.
     * Purchase opens CloudBuyActivity_ with request code 10, passing this cid and cid_status 1.
     */
    public void openDialogBuyCloud(boolean isExit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(R.string.qulity_level_select_high_alert);
        builder.setCancelable(isExit ? false : true);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                if (isExit) {
                    AtHomeCameraLiveOneCid.this.finish();
                }
            }
        });
        builder.setPositiveButton(R.string.cidlist_purchase_btn_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                Intent intent = new Intent().setClass(AtHomeCameraLiveOneCid.this, CloudBuyActivity_.class);
                intent.putExtra("cid", cid);
                intent.putExtra("cid_status", 1);
                startActivityForResult(intent, 10);
                select_camera_bg.setVisibility(View.GONE);


            }
        });
        builder.show();
    }



    /**
     * Toggles local recording. Non-fisheye cameras look up the live stream id on every call,
     * before branching, so stop and start both use the current stream. If the lookup throws, the
     * previous liveStreamId is kept and the error is only logged.
     */
    public void recordVideo() {
		if (!isFisheyeCamera){
            try {
                liveStreamId = surfaceViewForCamera.findStreamInfo(cid, cameraId).getLiveid();
            }catch (Exception e){
                LogUtils.writeLog2("AthomeCameraLiveOneCid---recordVideo: " + e.toString());
            }
		}
        if (cameraRecord){
            // The flag is cleared before stopping, so the UI returns to "not recording" even when
            // the stop fails (message 7005 instead of 1003).
            cameraRecord = false;
            boolean stopLocalRecord  ;
            if (isFisheyeCamera){
                stopLocalRecord   = mGLMediaView360.stopRecordVideo() ;
            }else {
                stopLocalRecord = avsCameraSetHandler.stopLocalRecord(liveStreamId);
            }
            if (stopLocalRecord) {
                handlerdisplay.sendEmptyMessage(1003);
            } else {
                handlerdisplay.sendEmptyMessage(7005);
            }
            camera_on_off_switcher.setImageResource(R.drawable.recording_single_off);
            recording.setVisibility(View.GONE);
            landscape_record_video.setImageResource(R.drawable.landscape_recording_single_off);
            iv_record.setSelected(false);
            land_iv_record.setSelected(false);
        } else {
            try {
                if (StorageUtils2.isExternalStorageMounted()) {
                    // Recording starts only with external storage mounted; otherwise message 7003
                    // is sent. The file is named after the current compact timestamp with an .mp4
                    // extension.
                    cameraRecord = true;
                    String timeStamp2 = DateUtils.getCurrentTimeCompact();
                    sharePath = StorageUtils2.getGifDir(this, AdUnitIds.gifDirectory)
                            + "/" + timeStamp2 + ".mp4";
                    if (isFisheyeCamera){
                        mGLMediaView360.startRecordVideo(sharePath);
                    }else {
                        avsCameraSetHandler.startLocalRecord(liveStreamId, sharePath, cameraId, 0);
                    }
                    camera_on_off_switcher.setImageResource(R.drawable.recording_single_on);
                    landscape_record_video.setImageResource(R.drawable.landscape_recording_single_on);
                    recording.setVisibility(View.VISIBLE);
                    iv_record.setSelected(true);
                    land_iv_record.setSelected(true);
                } else {
                    handlerdisplay.sendEmptyMessage(7003);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void setGone() {
        // The slide-out animation is started before setting GONE, so the panel animates out.
        linlayout_cameras.startAnimation(slide_up_out);
        linlayout_cameras.setVisibility(View.GONE);
        select_camera_bg.setVisibility(View.GONE);
        sound_progress.setVisibility(View.GONE);
        select_videoqualitylevel_layout.setVisibility(View.GONE);
        control_panel_layout.setVisibility(View.GONE);
    }
    /**
     * Resets all three quality labels to white, then highlights one, so only the chosen level
     * stands out.
     */
    void setVideoQuailtyTextClor(TextView mTextView){
        landscape_video_quailty_text_high.setTextColor(getResources().getColor(R.color.white));
        landscape_video_quailty_text_middle.setTextColor(getResources().getColor(R.color.white));
        landscape_video_quailty_text_low.setTextColor(getResources().getColor(R.color.white));
        mTextView.setTextColor(getResources().getColor(R.color.athome_title));
    }
    
    public void soundOfforOn() {
        if (sound0n) {
            sound0n = false;
            sound_image.setBackgroundResource(R.drawable.sound_off_image);
            landscape_sound_image
                    .setImageResource(R.drawable.landscape_sound_off_image);
            iv_voice.setSelected(false);
            land_iv_voice.setSelected(false);
        } else {
            sound0n = true;
            sound_image.setBackgroundResource(R.drawable.sound_on_image);
            landscape_sound_image
                    .setImageResource(R.drawable.landscape_sound_on_image);
            iv_voice.setSelected(true);
            land_iv_voice.setSelected(true);
        }

        if (isFisheyeCamera){
            if (mGLMediaView360 == null) return;

            if (sound0n){
                mGLMediaView360.soundOn();
            }else {
                mGLMediaView360.soundOff();
            }
        }else {
            if (surfaceViewForCamera != null) {
                surfaceViewForCamera.setAudioPlayRequested(sound0n);
            }
        }
        // Sound state is saved per cid with a synchronous commit. A fisheye camera with no
        // mGLMediaView360 returns before this point, so that toggle is not saved.
        soundInfo.edit().putBoolean(cid, sound0n).commit();
    }

    public void switchCamera() {
        switch_img.setImageBitmap(BitmapLoader.getInstance()
                .getBitmap(R.drawable.switch_camera_pressed, AtHomeCameraLiveOneCid.this));
        // Both switch buttons are made unclickable here; this method never re-enables them.
        avsCameraSetHandler.switchFrontRearCam();
        switch_img.setClickable(false);
        landscape_switch_image.setImageBitmap(BitmapLoader.getInstance()
                .getBitmap(R.drawable.landscape_switch_pressed, AtHomeCameraLiveOneCid.this));
        landscape_switch_image.setClickable(false);
        
    }

    /**
     * PTZ moves are sent only on ACTION_UP; ACTION_DOWN just highlights the arrow.
     * Math.abs(ptzValue) and ptzValue give the two directions: left and right vary the third
     * argument, up and down the fourth.
     */
    boolean touchControlView(View v, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.control_up_layout:
                case R.id.iv_ptz_up:
                    control_up_bg.setVisibility(View.VISIBLE);
                    iv_ptz_up.setSelected(true);
                    break;
                case R.id.control_down_layout:
                case R.id.iv_ptz_down:
                    control_down_bg.setVisibility(View.VISIBLE);
                    iv_ptz_down.setSelected(true);
                    break;
                case R.id.control_left_layout:
                case R.id.iv_ptz_left:
                    control_left_bg.setVisibility(View.VISIBLE);
                    iv_ptz_left.setSelected(true);
                    break;
                case R.id.control_right_layout:
                case R.id.iv_ptz_right:
                    control_right_bg.setVisibility(View.VISIBLE);
                    iv_ptz_right.setSelected(true);
                    break;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.control_up_layout:
                case R.id.iv_ptz_up:
                    control_up_bg.setVisibility(View.GONE);
                    avsCameraSetHandler.ctrlPtzMove(cameraId, 0, 0, Math.abs(ptzValue), 0);
                    iv_ptz_up.setSelected(false);
                    break;
                case R.id.control_down_layout:
                case R.id.iv_ptz_down:
                    control_down_bg.setVisibility(View.GONE);
                    avsCameraSetHandler.ctrlPtzMove(cameraId, 0, 0, ptzValue, 0);
                    iv_ptz_down.setSelected(false);
                    break;
                case R.id.control_left_layout:
                case R.id.iv_ptz_left:
                    control_left_bg.setVisibility(View.GONE);
                    avsCameraSetHandler.ctrlPtzMove(cameraId, 0, Math.abs(ptzValue), 0, 0);
                    iv_ptz_left.setSelected(false);
                    break;
                case R.id.control_right_layout:
                case R.id.iv_ptz_right:
                    control_right_bg.setVisibility(View.GONE);
                    avsCameraSetHandler.ctrlPtzMove(cameraId, 0, ptzValue, 0, 0);
                    iv_ptz_right.setSelected(false);
                    break;
            }
        }
        return false;
    }

    /**
     * 初始化屏幕显示控件
     *
     * @ param flag 根据手指缩放屏幕的大小设置按钮的显示与隐藏
     */
    public void touchSetView(boolean flag) {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (flag) {
                camera_title.setVisibility(View.GONE);
                camera_bottom_bar.setVisibility(View.GONE);
                explanation_layout.setVisibility(View.GONE);
                findViewById(R.id.bottom_lin).setVisibility(View.GONE);
            } else {
                camera_title.setVisibility(View.VISIBLE);
                camera_bottom_bar.setVisibility(View.GONE);
                isShowExplantLayout(isCidCloud);
                ad_view.setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_lin).setVisibility(View.GONE);
            }
        }
    }
    

    
    /**
     * Ends talking and re-applies the sound icons and playback from sound0n. Talking does not
     * change sound0n, so the speaker returns to the user's last choice.
     */
    public void touchUp() {
        sound_image.setClickable(true);
        bottom_arrow_right_layout.setEnabled(true);
        mic_image.setBackgroundResource(R.drawable.hold_talk);
        landscape_mic_image.setBackgroundResource(R.drawable.landscape_hold_talk);
        iv_big_talkicon.setSelected(false);
        land_iv_talk.setSelected(false);
        if (isFisheyeCamera){
            if (mGLMediaView360 != null){
                mGLMediaView360.stopSendRevAudio();
                handlerdisplay.sendEmptyMessage(-2);
            }
        }else {
            try {
                // NullPointerException is caught for when the stream view is not ready.
                surfaceViewForCamera.setRecordEnabled(false);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
        if (!sound0n) {
            sound_image.setBackgroundResource(R.drawable.sound_off_image);
            landscape_sound_image
                    .setBackgroundResource(R.drawable.landscape_sound_off_image);
            iv_voice.setSelected(false);
            land_iv_voice.setSelected(false);
        } else {
            sound_image.setBackgroundResource(R.drawable.sound_on_image);
            landscape_sound_image
                    .setBackgroundResource(R.drawable.landscape_sound_on_image);
            iv_voice.setSelected(true);
            land_iv_voice.setSelected(true);
        }
        if (isFisheyeCamera){
            if (sound0n){
                mGLMediaView360.soundOn();
            }else {
                mGLMediaView360.soundOff();
            }
        }else {
            try{
                surfaceViewForCamera.setAudioPlayRequested(sound0n);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    
    /**
     * Ranges: 0 or less is empty, 1–10, 11–49, 50–60 and 61–80 each have their own image, and
     * 91–99 shows battery_90. Values 81–90 and 100 or more fall through to battery_full.
     */
    private int selectBatterylevelImage(int batteryLevel) {
        if (batteryLevel <= 0)
            return R.drawable.battery__empty;
        else if (batteryLevel > 0 && batteryLevel <= 10) {
            return R.drawable.battery__0_10;
        } else if ((10 < batteryLevel && batteryLevel < 50)) {
            return R.drawable.battery__1_3;
        } else if (50 <= batteryLevel && batteryLevel <= 60) {
            return R.drawable.battery_50;
        } else if (60 < batteryLevel && batteryLevel <= 80) {
            return R.drawable.battery__60_80;
        } else if (90 < batteryLevel && batteryLevel < 100) {
            return R.drawable.battery_90;
        } else {
            return R.drawable.battery_full;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
