/*
 * Lets the user choose which detected event (any motion, a human body, or a face) triggers SMS
 * alerts for one camera, and returns that choice to the caller. The caller passes the camera id as
 * "cidStr" along with the current "condition" and "bodyFlag", and initView checks the matching
 * toggle. Tapping a row does one of three things: it returns at once, it asks first to turn on
 * body detection, or it offers a cloud purchase when ChargeInfoHelper reports the needed service
 * missing. Each exit sets RESULT_OK with a "condition" extra, and only the confirm button in
 * openDialogToOpenBodyDetect adds "bodyFlag" set to 1.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.viewer.constant.MotionDetectType;
import com.taltavik.rvs.viewer.constant.ServiceType;

import app.avs.cache.StreamerInfoCache;

public class SMSConditionSetting extends BaseActivity {
    /**
     * MotionDetectType int value returned to the caller as "condition".
     */
    private int mCondition;
    private ToggleButton motion_toggle, body_toggle, face_toggle;
    private RelativeLayout condition_motion_layout, condition_body_layout, condition_face_layout;
    /**
     * 0 means body detection is off, and body or face rows then go through a confirm dialog; any
     * other value lets them apply directly.
     */
    private int bodyFlag;
    private AvsInfoBean avsInfoBean;
    private ChargeInfoHelper infoHandler;
    /**
     * Parsed with Long.parseLong on body and face taps, so a missing or non-numeric extra throws
     * there.
     */
    private String cidStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes ahead of the
        // layout and the custom title bar set below.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_condition_setting_layout);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.client_sms_condition_setting_title, R.string.back_nav_item, 0, 2);
        cidStr = getIntent().getStringExtra("cidStr");
        // Falls back to plain motion when the caller passes no condition.
        mCondition = getIntent().getIntExtra("condition", MotionDetectType.MOTION_HAPPEN.intValue());
        bodyFlag = getIntent().getIntExtra("bodyFlag", 0);
        avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cidStr);
        infoHandler = ChargeInfoHelper.getInstance();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_linlayout:
                backPressed();
                break;
            // Plain motion needs no paid service and always applies at once.
            case R.id.condition_motion_layout:
                motion_toggle.setChecked(true);
                body_toggle.setChecked(false);
                face_toggle.setChecked(false);
                mCondition = MotionDetectType.MOTION_HAPPEN.intValue();
                backPressed();
                break;
            case R.id.condition_body_layout:
                // The body row accepts either the HUMAN or the AI_FACE service, while the face row
                // below requires AI_FACE itself.
                if (infoHandler.hasService2(Long.parseLong(cidStr), ServiceType.HUMAN.intValue()) || infoHandler.hasService2(Long.parseLong(cidStr), ServiceType.AI_FACE.intValue())) {
                    // type 1 makes the dialog select body; the face row passes 2.
                    if (bodyFlag == 0) {
                        openDialogToOpenBodyDetect(1);
                    } else {
                        motion_toggle.setChecked(false);
                        body_toggle.setChecked(true);
                        face_toggle.setChecked(false);
                        mCondition = MotionDetectType.MOTION_HUMAN.intValue();
                        backPressed();
                    }
                } else {
                    // Without any cloud service the user is offered a purchase; with a plain CLOUD
                    // plan the dialog offers an upgrade instead; any other case shows the purchase
                    // text.
                    if(!infoHandler.isCloudService(cidStr)){
                        openDialogToBuyCloud(R.string.client_sms_conditio_buy_smart_dialog_tips,R.string.cloudlist_cloud_service_get_btn,cidStr);
                    }else if(infoHandler.hasService2(Long.parseLong(cidStr),ServiceType.CLOUD.intValue())){
                        openDialogToBuyCloud(R.string.client_sms_condition_upgrade_smart_dialog_tips,R.string.client_upgrade_cloud_service_btn_label,cidStr);
                    }else{
                        openDialogToBuyCloud(R.string.client_sms_conditio_buy_smart_dialog_tips,R.string.cloudlist_cloud_service_get_btn,cidStr);
                    }
                }
                break;
            case R.id.condition_face_layout:
                // Face detection requires the AI_FACE service specifically.
                if (infoHandler.hasService2(Long.parseLong(cidStr), ServiceType.AI_FACE.intValue())) {
                    if (bodyFlag == 0) {
                        openDialogToOpenBodyDetect(2);
                    } else {
                        motion_toggle.setChecked(false);
                        body_toggle.setChecked(false);
                        face_toggle.setChecked(true);
                        mCondition = MotionDetectType.MOTION_FACE.intValue();
                        backPressed();
                    }
                } else {
                    if(!infoHandler.isCloudService(cidStr)){
                        openDialogToBuyCloud(R.string.client_sms_conditio_buy_smart_dialog_tips,R.string.cloudlist_cloud_service_get_btn,cidStr);
                    }else if(infoHandler.isCloudService(cidStr)){
                        openDialogToBuyCloud(R.string.client_sms_condition_upgrade_smart_dialog_tips,R.string.client_upgrade_cloud_service_btn_label,cidStr);
                    }else{
                        openDialogToBuyCloud(R.string.client_sms_conditio_buy_smart_dialog_tips,R.string.cloudlist_cloud_service_get_btn,cidStr);
                    }
                }
                break;
             default:
                 break;
        }
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Also reached by plain back navigation, so RESULT_OK is returned even when nothing was
     * picked, carrying the value read in onCreate.
     */
    private void backPressed() {
        Intent intent = new Intent();
        intent.putExtra("condition", mCondition);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {
        motion_toggle = findViewById(R.id.motion_toggle);
        body_toggle = findViewById(R.id.body_toggle);
        face_toggle = findViewById(R.id.face_toggle);
        condition_motion_layout = findViewById(R.id.condition_motion_layout);
        condition_body_layout = findViewById(R.id.condition_body_layout);
        condition_face_layout = findViewById(R.id.condition_face_layout);
        condition_motion_layout.setOnClickListener(this);
        condition_body_layout.setOnClickListener(this);
        condition_face_layout.setOnClickListener(this);

        // Any value other than HUMAN or FACE checks the motion toggle; mCondition itself is kept,
        // so an unknown value such as 99 is shown as motion yet returned as 99.
        if (mCondition == MotionDetectType.MOTION_HUMAN.intValue()) {
            motion_toggle.setChecked(false);
            body_toggle.setChecked(true);
            face_toggle.setChecked(false);
        } else if (mCondition == MotionDetectType.MOTION_FACE.intValue()) {
            motion_toggle.setChecked(false);
            body_toggle.setChecked(false);
            face_toggle.setChecked(true);
        } else {
            motion_toggle.setChecked(true);
            body_toggle.setChecked(false);
            face_toggle.setChecked(false);
        }
    }

    /**
     * Cancel leaves the screen open; confirm applies body for type 1 and face for any other type,
     * then returns at once.
     */
    public void openDialogToOpenBodyDetect(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(R.string.client_sms_conditio_not_open_body_detect_dialog_tips);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                if (type == 1) {
                    motion_toggle.setChecked(false);
                    body_toggle.setChecked(true);
                    face_toggle.setChecked(false);
                    mCondition = MotionDetectType.MOTION_HUMAN.intValue();
                } else {
                    motion_toggle.setChecked(false);
                    body_toggle.setChecked(false);
                    face_toggle.setChecked(true);
                    mCondition = MotionDetectType.MOTION_FACE.intValue();
                }
                Intent intent = new Intent();
                intent.putExtra("condition", mCondition);
                // Tells the caller the user agreed to turn on body detection along with this
                // condition.
                intent.putExtra("bodyFlag", 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        builder.show();//显示
    }
}
