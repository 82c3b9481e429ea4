/*
 * Screen for reading and changing a camera's power-save setting through the CameraCommandHandler
 * singleton. initView registers this activity's handler, asks for the current mode and shows a
 * progress dialog. Replies come back as handler messages that close the dialog and then either set
 * the switch or report the save result. The title bar's save view sends the switch state as 1 or
 * 0.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

/**
 * 节电模式
 * @className: PowerSaveActivity
 */
public class PowerSaveActivity extends BaseActivity {

    private ToggleButton powersave_switch;//节电开关
    private CameraCommandHandler avsCameraSetHandler;

    Handler handler= new Handler() {
        public void handleMessage(Message msg) {
            // Any reply closes the waiting dialog first.
            if(dialog!=null)dialog.dismiss();
            switch (msg.what) {
                case 1000: // 查询节电模式的回复
                {
                    // A value of 1 checks the switch; any other value unchecks it.
                    int isOpen=(Integer)msg.obj;
                    if(isOpen==1){
                        powersave_switch.setChecked(true);
                    }else{
                        powersave_switch.setChecked(false);
                    }
                }
                break;
                case 1001: // 设置节电模式的回复
                {
                    int commandId=(Integer)msg.obj;
                    // 0 means the save succeeded and the screen closes; any other value keeps it
                    // open and shows a failure toast.
                    if(commandId==0){
                        showToast(R.string.warnning_save_successfully);
                        finish();
                    }else{
                        showToast(R.string.warnning_request_failed);
                    }
                }
                break;
            }
        };
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_power_save_layout);
        customTitleBar(R.layout.athome_camera_title_bar_with_button,
                R.string.client_battery_save_mode_title, R.string.back_nav_item,
                R.string.save_btn, 0);
        initView();
    }

    private void initView() {
        powersave_switch=(ToggleButton)findViewById(R.id.powersave_switch);
        powersave_switch.setOnClickListener(this);
        avsCameraSetHandler=CameraCommandHandler.getInstance();
        // The handler is registered before the query so the reply has somewhere to go.
        avsCameraSetHandler.init(handler);
        avsCameraSetHandler.getPowerSaveMode();
        progressDialogs();
        // Back on the waiting dialog closes the whole screen; returning false still leaves the key
        // to the dialog's normal handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    finish();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only opt_linlayout sends a command; taps on the switch itself just toggle it and go
        // through super.onClick.
        if(view.getId()==R.id.opt_linlayout){
            if(powersave_switch.isChecked()){
                avsCameraSetHandler.setPowerSaveMode(1);
            }else{
                avsCameraSetHandler.setPowerSaveMode(0);
            }
        }
    }

}
