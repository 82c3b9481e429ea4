package com.selvavan.global.angelaeyes.viewer;


import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.MyViewPager;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.constant.VRProjectionMode;
import com.taltavik.rvs.viewer.ui.GLMediaView360;

/**
 * Live view screen for the camera identified by cid. It sends PTZ and lens commands, switches
 * fisheye projection modes and shows or hides the landscape overlay bars.
 */
public class AtHomeCameraLiveOneCid extends BaseActivity implements View.OnClickListener,View.OnTouchListener,ViewPager.i_2,
        AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,View.OnLongClickListener,
        AdViewContent.AdEventListener,AdViewContent.CloseAdListener {

    /**
     * Command codes passed to handlePtzParam. 0 is sent as the stop command when a button is
     * released, so none of these may use 0.
     */
    private static final int CMD_APERTURE_ADD = 1;//光圈+
    private static final int CMD_APERTURE_MINUS = 2;//光圈-
    private static final int CMD_FOUCE_ADD = 3;//聚焦+
    private static final int CMD_FOUCE_MINUS = 4;//聚焦-
    private static final int CMD_ZOOM_ADD = 5;//缩放+
    private static final int CMD_ZOOM_MINUS = 6;//缩放-
    private static final int CMD_PTZ_LEFT = 7; //摄像头向左移动
    private static final int CMD_PTZ_RIGHT = 8; //向右
    private static final int CMD_PTZ_UP = 9; //向上
    private static final int CMD_PTZ_DOWN = 10; //向下

    private static final String ACTION_MODE_CHANGE = "com.selvavan.global.angelaeyes.viewer.mode_change_status";

    private ImageButton vOriginalBtn, vCylinderBtn, vTwoPlaneBtn,vFourOriginalBtn,vWallOriginalBtn,vWallPlaneBtn;

    private GLMediaView360 mGLMediaView360;
    /**
     * Starts as the plain 180° dome view. The mode setters below replace it and push the new value
     * to mGLMediaView360.
     */
    private VRProjectionMode shapeMode = VRProjectionMode.VRProjectionModeDome180;

    RelativeLayout relative_down, relative_up;

    String cid;
    private LinearLayout ll_voice_container, ll_quality_container, ll_switch_container,ll_capture_container
            ,ll_record_container,ll_talk_container,land_ll_voice_container, land_ll_quality_container, land_ll_switch_container
            ,ll_preset_1, ll_preset_2, ll_preset_3, ll_preset_4, ll_preset_5,ll_preset_more
            ,land_ll_capture_container,land_bottom_container,land_ll_light_container,land_ll_record_container,
            land_ll_talk_container;
    com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler avsCameraSetHandler;

    private ImageView iv_fouce_minus,
            iv_fouce_add, iv_zoom_minus, iv_zoom_add, iv_ptz_down,iv_aperture_minus,
            iv_ptz_up, iv_ptz_left, iv_ptz_right,iv_aperture_add,land_iv_back, iv_left_bg, iv_right_bg,
            iv_up_bg, iv_down_bg,iv_big_talkicon,iv_close_talk,iv_ptz_indicator,iv_preset_indicator;
    private TextView  tv_ptz, tv_preset,tv_config_preset, tv_delect_preset;
    private MyViewPager live_controll_pager;
    Animation slide_up_in, slide_bottom_in, slide_bottom_out, slide_up_out;
    private RelativeLayout land_control_container;
    LinearLayout land_fish_mode_control
            ,landscape_video_quailty_layout;
    int orientationStatus = Configuration.ORIENTATION_PORTRAIT;
    private ModeChangeReceiver modeChangeReceiver;
    private boolean isFisheyeCamera;
    private SeekBar ptz_speed_seekbar;
    /**
     * Holds the last seek bar progress during a drag. It is sent when the drag ends and then
     * cleared.
     */
    private int setSpeed;

    /**
     * 显示提示框
     */
    private void isShowUpdateAvsDialog(String tipsMsg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips_title));//提示
        builder.setMessage(tipsMsg);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog dialog1 = builder.create();
                dialog1.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog dialog1 = builder.create();
                dialog1.dismiss();
            }
        });
        builder.show();
    }

    //横屏模式下的动画
    private void landscapeViewAnimate() {
        // Acts only in landscape. In portrait the bars are left as they are.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setLightModePopuGone();
         // Toggles the overlay. If either part is hidden, everything is shown. Only when both are
         // visible is everything hidden.
         if(relative_up.getVisibility() == View.GONE || land_control_container.getVisibility() == View.GONE){
                // The animation starts before the visibility change, so the view slides in rather
                // than just appearing.
                relative_up.startAnimation(slide_up_in);
                relative_down.startAnimation(slide_bottom_in);
                relative_up.setVisibility(View.VISIBLE);
                relative_down.setVisibility(View.VISIBLE);

                land_iv_back.startAnimation(slide_up_in);
                land_bottom_container.startAnimation(slide_bottom_in);
                land_iv_back.setVisibility(View.VISIBLE);
                land_bottom_container.setVisibility(View.VISIBLE);

                 // Schedules the overlay to hide again after 5000 ms. The hide branch removes this
                 // callback so a stale timer cannot fire after a manual hide.
                 handlerdisplay.postDelayed(runnable,5000);
                 orientationStatus= Configuration.ORIENTATION_LANDSCAPE;
                 if (isFisheyeCamera) {
                     land_fish_mode_control.setVisibility(View.VISIBLE);
                 }
             }else{
                relative_up.startAnimation(slide_up_out);
                relative_down.startAnimation(slide_bottom_out);
                relative_up.setVisibility(View.GONE);
                relative_down.setVisibility(View.GONE);

                land_iv_back.startAnimation(slide_up_out);
                land_bottom_container.startAnimation(slide_bottom_out);
                land_iv_back.setVisibility(View.GONE);
                land_bottom_container.setVisibility(View.GONE);
                // Only the hide path touches the quality layout, so an open quality picker closes
                // with the bars but does not reopen with them.
                landscape_video_quailty_layout.setVisibility(View.GONE);
                if (isFisheyeCamera) {
                    land_fish_mode_control.setVisibility(View.GONE);
                }
                 handlerdisplay.removeCallbacks(runnable);
            }
        }
    }
    private void openDialogMessages( int msgID, int btnName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AtHomeCameraLiveOneCid.this);
        builder.setTitle(R.string.alert_title);//提示
        builder.setMessage(msgID);
        // The dialog cannot be cancelled, so the button, and with it checkContent(1, true), is the
        // only way out.
        builder.setCancelable(false);
        builder.setPositiveButton(btnName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog dialog1 = builder.create();
                dialog1.dismiss();
                checkContent(1, true);
            }
        });
        builder.show();
    }

    /**
     * Listens for power-save mode changes broadcast under ACTION_MODE_CHANGE.
     */
    private void  registerModeChangeReceiver(){
        modeChangeReceiver = new ModeChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MODE_CHANGE);
        this.registerReceiver(modeChangeReceiver,filter);
    }
    /**
     * 发送云台控制信息给设备并且更换背景图
     * @param pressId 被按下的控件id
     * @param onTouch 是否按下
     */
    private void sendIpcHandleCmd(int pressId, boolean onTouch){
        // Stays 0 for an unknown id, so such a press sends the same value as a release.
        int cmd = 0;
           switch (pressId){
            case R.id.iv_aperture_add:
                iv_aperture_add.setPressed(onTouch);
                cmd = CMD_APERTURE_ADD;
                break;
            case R.id.iv_aperture_minus:
                iv_aperture_minus.setPressed(onTouch);
                cmd = CMD_APERTURE_MINUS;
                break;
            case R.id.iv_fouce_add:
                iv_fouce_add.setPressed(onTouch);
                cmd = CMD_FOUCE_ADD;
                break;
            case R.id.iv_fouce_minus:
                iv_fouce_minus.setPressed(onTouch);
                cmd = CMD_FOUCE_MINUS;
                break;
            case R.id.iv_zoom_add:
                iv_zoom_add.setPressed(onTouch);
                cmd = CMD_ZOOM_ADD;
                break;
            case R.id.iv_zoom_minus:
                iv_zoom_minus.setPressed(onTouch);
                cmd = CMD_ZOOM_MINUS;
                break;
            case R.id.iv_ptz_down:
                iv_ptz_down.setPressed(onTouch);
                // The direction buttons also show a highlight background, but only while the
                // finger is down.
                iv_down_bg.setVisibility(onTouch? View.VISIBLE : View.GONE);
                cmd = CMD_PTZ_DOWN;
                break;
               case R.id.iv_ptz_up:
                iv_ptz_up.setPressed(onTouch);
                iv_up_bg.setVisibility(onTouch? View.VISIBLE : View.GONE);
                cmd = CMD_PTZ_UP;
                break;
               case R.id.iv_ptz_left:
                iv_ptz_left.setPressed(onTouch);
                iv_left_bg.setVisibility(onTouch? View.VISIBLE : View.GONE);
                cmd = CMD_PTZ_LEFT;
                break;
               case R.id.iv_ptz_right:
                iv_ptz_right.setPressed(onTouch);
                iv_right_bg.setVisibility(onTouch? View.VISIBLE : View.GONE);
                cmd = CMD_PTZ_RIGHT;
                break;
              default:
                break;
        }
        // Release always sends 0, whichever button was let go, so a release stops any movement in
        // progress.
        if(onTouch){
            //发送现在手指按下的控制信息
            avsCameraSetHandler.handlePtzParam(cmd);
        }else{
            //当手指松开时，滚动球回到初始位置，发送停止指令
            avsCameraSetHandler.handlePtzParam(0);
        }

    }
    /**
     * 设置监听
     */
    private void setControllListener(){
        //底部控制部分
        ll_voice_container.setOnClickListener(this);
        ll_quality_container.setOnClickListener(this);
        ll_switch_container.setOnClickListener(this);
        ll_capture_container.setOnClickListener(this);
        ll_record_container.setOnClickListener(this);
        ll_talk_container.setOnClickListener(this);
        iv_close_talk.setOnClickListener(this);
        land_ll_voice_container.setOnClickListener(this);
        land_ll_quality_container.setOnClickListener(this);
        land_ll_switch_container.setOnClickListener(this);
        land_ll_capture_container.setOnClickListener(this);
        land_ll_record_container.setOnClickListener(this);
        land_ll_talk_container.setOnClickListener(this);
        land_ll_light_container.setOnClickListener(this);
        land_iv_back.setOnClickListener(this);
        ll_preset_1.setOnClickListener(this);
        // setOnClickListener makes a view clickable again, so setClickable(false) must come after
        // it. Reversing the two would leave the presets clickable.
        ll_preset_1.setClickable(false);
        ll_preset_2.setOnClickListener(this);
        ll_preset_2.setClickable(false);
        ll_preset_3.setOnClickListener(this);
        ll_preset_3.setClickable(false);
        ll_preset_4.setOnClickListener(this);
        ll_preset_4.setClickable(false);
        ll_preset_5.setOnClickListener(this);
        ll_preset_5.setClickable(false);
        ll_preset_more.setOnClickListener(this);

        PtzPressTouchListener  ptzPressTouchListener = new PtzPressTouchListener();
        //设置云台的上下左右点击监听
        iv_ptz_up.setOnClickListener(this);
        iv_ptz_down.setOnClickListener(this);
        iv_ptz_left.setOnClickListener(this);
        iv_ptz_right.setOnClickListener(this);

        //设置云台的上下左右长按监听
        iv_ptz_up.setOnTouchListener(ptzPressTouchListener);
        iv_ptz_down.setOnTouchListener(ptzPressTouchListener);
        iv_ptz_left.setOnTouchListener(ptzPressTouchListener);
        iv_ptz_right.setOnTouchListener(ptzPressTouchListener);


        ControlPressTouchListener  controlPressTouchListener = new ControlPressTouchListener();

        iv_zoom_add.setOnTouchListener(controlPressTouchListener);
        iv_zoom_minus.setOnTouchListener(controlPressTouchListener);

        iv_fouce_add.setOnTouchListener(controlPressTouchListener);
        iv_fouce_minus.setOnTouchListener(controlPressTouchListener);

        iv_aperture_add.setOnTouchListener(controlPressTouchListener);
        iv_aperture_minus.setOnTouchListener(controlPressTouchListener);

        tv_ptz.setOnClickListener(this);
        tv_preset.setOnClickListener(this);
        tv_config_preset.setOnClickListener(this);
        tv_delect_preset.setOnClickListener(this);

        //对讲
        iv_big_talkicon.setOnTouchListener(this);
        iv_big_talkicon.setOnLongClickListener(this);
        land_ll_talk_container.setOnLongClickListener(this);
        land_ll_talk_container.setOnTouchListener(this);

        //切换云台与预置位页面时更新标签颜色
        live_controll_pager.a(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                switch (index) {
                    case 0:
                        tv_ptz.setTextColor(getResources().getColor(R.color.athome_title));
                        iv_ptz_indicator.setBackgroundColor(getResources().getColor(R.color.athome_title));
                        tv_preset.setTextColor(getResources().getColor(R.color.text_color_3));
                        iv_preset_indicator.setBackgroundColor(getResources().getColor(R.color.control_vertical));
                        break;
                    case 1:
                        tv_ptz.setTextColor(getResources().getColor(R.color.text_color_3));
                        iv_ptz_indicator.setBackgroundColor(getResources().getColor(R.color.control_vertical));
                        tv_preset.setTextColor(getResources().getColor(R.color.athome_title));
                        iv_preset_indicator.setBackgroundColor(getResources().getColor(R.color.athome_title));
                        break;
                    default:
                        break;

                }

            }
        });

        ptz_speed_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // The speed is applied once, when the finger lifts, not on every progress step. If
                // the thumb is released without moving, the 0 left from the last reset is sent.
                avsCameraSetHandler.setPtzSpeed(setSpeed);
                setSpeed = 0;
            }
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                setSpeed = arg1;
            }
        });
    }

    /**
     * Sends a PTZ command while a direction button is held and the stop command when it is
     * released.
     */
    private class PtzPressTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Pager swiping is disabled while a button is held, so a finger drifting
                    // sideways does not change the page mid-command.
                    live_controll_pager.setScrollble(false);
                    // isHasDown lets only the first ACTION_DOWN send a command. Further downs
                    // before an ACTION_UP are ignored until the release sets it back to true.
                    if(isHasDown){
                        //当手指按下时发送控制信息
                        sendIpcHandleCmd(v.getId(), true);
                        isHasDown = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isHasDown = true;
                    live_controll_pager.setScrollble(true);
                    //当手指松开时，发送停止指令
                    sendIpcHandleCmd(v.getId(), false);
                    break;
            }
            // Every event is consumed, so the view's own touch handling does not run for these
            // buttons.
            return true;
        }
    }

    private class ModeChangeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A power-save flag of 1 shows the mode dialog. Any other value closes the dialog if
            // it is open.
            if(intent.getAction().equals(ACTION_MODE_CHANGE)){
                    try {
                        if (cid!= null){
                            // cid must parse as a long. A non-numeric cid throws, and the catch
                            // below only logs it.
                            int powerSaveFlag = NativeConfig.getInstance().getPowerSaveFlag(Long.parseLong(cid));
                            if(powerSaveFlag == 1){
                                showModeChangeDialog();
                            }else{
                                if(modeDialog!=null && modeDialog.isShowing()){
                                    modeDialog.dismiss();
                                }
                            }
                        }

                    }catch (Exception e){
                        LogUtils.writeLog2("ModeChangeReceiver--cid: " + cid);
                    }

            }
        }
    }

    /**
     * Each mode setter stores the mode, applies it to the renderer, and then gives only the
     * matching button its pressed drawable. All other buttons are reset to their selectors, so
     * exactly one mode button appears selected.
     */
    private void setCylinderBtn() {
        shapeMode = VRProjectionMode.VRProjectionModeDome180Cylinder;
        mGLMediaView360.setProjectionMode(shapeMode);
        vOriginalBtn.setBackgroundResource(R.drawable.original_selector);
        vCylinderBtn.setBackgroundResource(R.drawable.cylinder_pressed);
        vTwoPlaneBtn.setBackgroundResource(R.drawable.two_plane_selector);
        vFourOriginalBtn.setBackgroundResource(R.drawable.four_original_selector);
        vWallOriginalBtn.setBackgroundResource(R.drawable.original_selector);
        vWallPlaneBtn.setBackgroundResource(R.drawable.wall_plane_selector);
    }
    private void setFourOriginalBtn() {
        shapeMode = VRProjectionMode.VRProjectionModeDome180FourScreen;
        mGLMediaView360.setProjectionMode(shapeMode);
        vOriginalBtn.setBackgroundResource(R.drawable.original_selector);
        vCylinderBtn.setBackgroundResource(R.drawable.cylinder_selector);
        vTwoPlaneBtn.setBackgroundResource(R.drawable.two_plane_selector);
        vFourOriginalBtn.setBackgroundResource(R.drawable.four_original_pressed);
        vWallOriginalBtn.setBackgroundResource(R.drawable.original_selector);
        vWallPlaneBtn.setBackgroundResource(R.drawable.wall_plane_selector);
    }

}
