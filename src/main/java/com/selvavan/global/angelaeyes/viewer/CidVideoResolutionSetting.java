/*
 * Shows and edits the stream resolution of each camera on one device, using the codes 1, 2 and 4,
 * one for each of three toggles. getCidInfo reads the device id and camera index from the intent
 * and looks up the cached device info. It binds the shared CameraCommandHandler to this screen's
 * Handler and asks it for the current resolutions, and for the Windows service type also for the
 * auto-switch setting. Replies arrive in handleMessage keyed by msg.what and fill
 * currentResolutionList, one entry per camera index. Row taps are checked against the camera's
 * supported-definition bits and, for HD, against the HD service before an entry is recorded.
 * Saving sends the list, and for Windows devices, after a confirmation, also the auto-switch
 * value.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.modelBean.Curresolutionset;
import com.taltavik.rvs.viewer.constant.ServiceType;

import app.avs.cache.StreamerInfoCache;

import java.util.ArrayList;

public class CidVideoResolutionSetting extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Index of the camera shown; it is also the index into getCameraInfo() and the cameraindex of
     * its entry in currentResolutionList.
     */
    int iCam;
    ToggleButton resolution_sd;
    ToggleButton resolution_sd2;
    ToggleButton resolution_hd;
    LinearLayout auto_change_definittion_layout;
    ToggleButton auto_change_definittion_toggle;
    RelativeLayout video_resolution_sd;
    RelativeLayout video_resolution_sd2;
    RelativeLayout video_resolution_hd;
    RelativeLayout select_camera_id_cell;
    RelativeLayout different_resolution_image_layout;
    ViewGroup.MarginLayoutParams different_resolution_image_layout_params;
    TextView camera_id_text;
    ImageView last_image_btn;
    ImageView next_image_btn;

    String cidStr;
    int service_type;
    /**
     * 1 means auto-switch on and 0 off; it is sent only from the confirmation dialog's positive
     * button.
     */
    int windowsAvsAutoswitchconfig = 1;
    /**
     * Whether the device has the HD service; resolution 4 is refused while it is false.
     */
    boolean isCloudFlag = false;
    AvsInfoBean avsInfoBean;
    CameraCommandHandler avsCmaeraHandler;
    /**
     * Replaced whole by a successful 1013 reply; updateAvsResolution edits it one entry at a time.
     */
    ArrayList<Curresolutionset> currentResolutionList;
    Curresolutionset curresolutionset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android enforces by throwing.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.cidresolutionsetlayout);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.distinguishability_label, R.string.back_nav_item, R.string.save_btn, 0);
        // Created before getCidInfo so that selections can still be recorded when the query reply
        // fails.
        currentResolutionList = new ArrayList<Curresolutionset>();
        curresolutionset = new Curresolutionset();
        initView();
        getCidInfo();
        // On tablets, the preview area is set to 290 dp, converted to pixels.
        if (ViewerHelper.isTablet(this)) {
            different_resolution_image_layout_params = (ViewGroup.MarginLayoutParams) different_resolution_image_layout.getLayoutParams();
            different_resolution_image_layout_params.height = ViewerHelper.dipToPx(this, 290);
            different_resolution_image_layout.setLayoutParams(different_resolution_image_layout_params);
        }
    }

    private void initView() {
        video_resolution_sd.setOnClickListener(this);
        video_resolution_sd2.setOnClickListener(this);
        video_resolution_hd.setOnClickListener(this);

        camera_id_text = (TextView) findViewById(R.id.camera_id_text);
        last_image_btn.setOnClickListener(this);
        next_image_btn.setOnClickListener(this);

        // Save starts disabled and is enabled only by a change, a toggle switch or a successful
        // purchase.
        setSaveBtnView(false);
    }

    private void getCidInfo() {
        cidStr = getIntent().getStringExtra("cidStr");
        service_type = getIntent().getIntExtra("service_type", 0);
        avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cidStr);
        iCam = getIntent().getIntExtra("iCam", 0);
        // 创建协议处理对象
        avsCmaeraHandler = CameraCommandHandler.getInstance();
        // 给协议处理对象初始化
        avsCmaeraHandler.init(handler);
        // cidStr must be a decimal number; Long.valueOf throws NumberFormatException otherwise,
        // including when the extra is missing.
        avsCmaeraHandler.setCameraId(Long.valueOf(cidStr));
        if (avsInfoBean != null && avsInfoBean.getBasicInfo() != null) {

            // With no cameras, only a dialog is shown and no query is sent, so no progress dialog
            // appears.
            if (avsInfoBean.getBasicInfo().getCamCount() < 1) {
                openDialogMessage(
                        R.string.alert_title,
                        R.string.warnning_no_camera_connected_to_pc,
                        false);
            } else {
                // The camera selector is shown for multi-camera devices and always for the Windows
                // type; for a Windows device with one camera, the next arrow is hidden below.
                if (avsInfoBean.getBasicInfo().getCamCount() > 1
                        || service_type == DeviceStateConstants.windowsOsType) {
                    select_camera_id_cell.setVisibility(View.VISIBLE);
                    setSelect_camera_id_cell();
                }
                if (service_type == DeviceStateConstants.windowsOsType) {
                    if (avsInfoBean.getBasicInfo().getCamCount() < 2) {
                        next_image_btn.setVisibility(View.GONE);
                    }
                    video_resolution_sd2.setVisibility(View.VISIBLE);
                    auto_change_definittion_layout.setVisibility(View.VISIBLE);
                    auto_change_definittion_toggle
                            .setOnCheckedChangeListener(this);
                    // Its reply arrives as message 1019.
                    avsCmaeraHandler.getAutoSwitchConfig();
                }
                // Its reply arrives as message 1013 with the per-camera list.
                avsCmaeraHandler.getCurResolution();
                // 显示获取动画
                progressDialogs();

                // Back pressed while waiting closes the whole screen; returning false keeps the
                // dialog's default key handling.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            CidVideoResolutionSetting.this.finish();
                        }
                        return false;
                    }
                });
            }

            // Computed even when no camera is connected.
            isCloudFlag = ChargeInfoHelper.getInstance().hasService2(Long.parseLong(cidStr), ServiceType.HD.intValue());

        } else {
            finish();
        }
    }

    /**
     * Greys out the title bar's save control and makes it unclickable when disabled, or shows it
     * white and clickable when enabled.
     */
    private void setSaveBtnView(boolean enabled) {
        if (enabled) {
            optBtn.setTextColor(getResources().getColor(R.color.white));
            opt_linlayout.setClickable(true);
        } else {
            optBtn.setTextColor(getResources().getColor(
                    R.color.resolution_save_btn_color));
            opt_linlayout.setClickable(false);
        }
    }

    /**
     * iCam must be a valid index into getCameraInfo(). A blank name falls back to the index, so
     * camera 2 shows "Cam2".
     */
    private void setSelect_camera_id_cell() {
        String cidname = avsInfoBean.getBasicInfo().getCameraInfo()[iCam]
                .getCameraName();
        if (ViewerUtils.isNotBlank(cidname)) {
            camera_id_text.setText(cidname);
        } else {
            camera_id_text.setText("Cam" + iCam);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            windowsAvsAutoswitchconfig = 1;
        } else {
            windowsAvsAutoswitchconfig = 0;
        }
        setSaveBtnView(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.opt_linlayout:
                // Windows devices get a confirmation with a cancel button; its positive button
                // sends both the auto-switch value and the list.
                if (service_type == DeviceStateConstants.windowsOsType) {
                    // 弹出提示对话框
                    openDialogMessages(R.string.warning_avs_will_offline_alert,
                            R.string.ok_btn, true, true);
                } else {
                    avsCmaeraHandler
                            .setCurResolution(currentResolutionList);
                    progressDialogs();
                }

                break;
            case R.id.video_resolution_sd:
                // The tapped toggle is checked at once; updateAvsResolution or its dialogs may
                // later restore the recorded value.
                checkContent(1, false);
                updateAvsResolution(1);
                break;
            case R.id.video_resolution_sd2:
                checkContent(2, false);
                updateAvsResolution(2);
                break;
            case R.id.video_resolution_hd:
                checkContent(4, false);
                updateAvsResolution(4);
                break;
            case R.id.last_image_btn:
                // The previous arrow is hidden at index 0, so iCam does not go below 0 through
                // this button.
                iCam--;
                checkContent(1, true);
                setSelect_camera_id_cell();
                if (iCam == 0) {
                    last_image_btn.setVisibility(View.GONE);
                }
                next_image_btn.setVisibility(View.VISIBLE);
                break;
            case R.id.next_image_btn:
                last_image_btn.setVisibility(View.VISIBLE);
                iCam++;
                checkContent(1, true);
                setSelect_camera_id_cell();
                // Hides the next arrow on the last camera, so iCam stays below getCamCount().
                if (iCam == (avsInfoBean.getBasicInfo().getCamCount() - 1)) {
                    next_image_btn.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * With isUpdate set, the passed value is ignored and the entry for camera iCam is read, or 0
     * when the list has none. A value of 0 leaves all toggles unchanged.
     */
    private void checkContent(int reslution, boolean isUpdate) {
        if (isUpdate) {
            reslution = 0;
            if(currentResolutionList != null){
                for (Curresolutionset set : currentResolutionList) {
                    if (set.getCameraindex() == iCam) {
                        reslution = set.getCurresolution();
                    }
                }
            }
        }
        if (reslution != 0) {
            resolution_sd.setChecked(reslution == 1);
            resolution_sd2.setChecked(reslution == 2);
            resolution_hd.setChecked(reslution == 4);
        }
    }

    private void updateAvsResolution(int updateReso) {
        // getDefinition() is a bitmask of supported codes; for example, definition 5 (binary 101)
        // allows 1 and 4, but 5 & 2 is 0, so code 2 is refused.
        if ((avsInfoBean.getBasicInfo().getCameraInfo()[iCam].getDefinition() & updateReso) == updateReso) {
            // Without the HD service, nothing is recorded; the purchase dialog opens and restores
            // the toggles.
            if (updateReso == 4 && !isCloudFlag) {
                openBuyCloudServerDialogMessages();
                return;
            }
            // 每个摄像头使用独立的设置对象
            curresolutionset = new Curresolutionset();
            curresolutionset.setCameraindex(iCam);
            curresolutionset.setCurresolution(updateReso);
            // The camera's entry is replaced, or appended when the list has none for it (an empty
            // list after a failed query, for one).
            int index = currentResolutionList.size();
            for (int i = 0; i < currentResolutionList.size(); i++) {
                if (currentResolutionList.get(i).getCameraindex() == iCam) {
                    index = i;
                }
            }
            if (index == currentResolutionList.size()) {
                currentResolutionList.add(curresolutionset);
            } else {
                currentResolutionList.set(index, curresolutionset);
            }
            // Redraws the toggles from the entry just recorded and enables save.
            checkContent(1, true);
            setSaveBtnView(true);
        } else {
            if (service_type == DeviceStateConstants.windowsOsType) {
                openDialogMessages(
                        R.string.avs_not_support_select_resolution_alert_PC,
                        R.string.confirm_know_btn, false, false);
            } else {
                openDialogMessages(
                        R.string.avs_not_support_select_resolution_alert,
                        R.string.confirm_know_btn, false, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate stopped before getCidInfo; the shared handler is reset when this
        // screen goes away.
        if (avsCmaeraHandler != null) {
            avsCmaeraHandler.reset();
        }
    }

    /**
     * Receives the replies of the CameraCommandHandler bound in getCidInfo; each message first
     * dismisses the progress dialog.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int handleCode = msg.what;
            // 取消加载完成动画
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (handleCode) {

                // arg1 0 means success, and obj becomes the new list. On failure, the old list
                // stays and the SD toggle is checked as the default.
                case 1013:
                    int result = msg.arg1;
                    if (result == 0) {
                        currentResolutionList = (ArrayList<Curresolutionset>) msg.obj;
                        checkContent(1,
                                true);
                    } else {
                        checkContent(1,
                                false);
                    }
                    break;
                // obj holds the result code; only 0 shows a toast and disables save again, and
                // other codes are silent.
                case 1020:
                    result = (Integer) msg.obj;
                    if (result == 0) {
                        showToast(R.string.warnning_save_successfully);
                        setSaveBtnView(false);
                    }
                    break;
                // Success closes the screen; any other code only shows a failure toast.
                case 1014:
                    result = (Integer) msg.obj;
                    if (result == 0) {
                        showToast(R.string.warnning_save_successfully);
                        //提交清晰度设置成功的话关闭当前页面
                        finish();
                    } else {
                        showToast(R.string.warnning_request_failed);
                    }
                    break;
                // auto swith config
                case 1019:
                    // The toggle is set from this value, 1 meaning on and anything else off.
                    CidVideoResolutionSetting.this.windowsAvsAutoswitchconfig = (Integer) msg.obj;
                    if (windowsAvsAutoswitchconfig == 1) {
                        auto_change_definittion_toggle.setChecked(true);
                    } else {
                        auto_change_definittion_toggle.setChecked(false);
                    }
                    break;
            }
        }

    };

    /**
     * The dialog cannot be cancelled by back or an outside tap. With postive set, the OK button
     * sends both settings and waits; otherwise it restores the toggles from currentResolutionList.
     * iscancel adds a cancel button that also restores them.
     */
    private void openDialogMessages(int msgid, int btnstrid, boolean iscancel,
                                    boolean postive) {
        // 显示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(CidVideoResolutionSetting.this);
        builder.setTitle(R.string.alert_title);
        // 设置对话框显示内容
        builder.setMessage(msgid);
        builder.setCancelable(false);
        // 设置“确定”按钮
        builder.setPositiveButton(btnstrid,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (postive) {
                            // 通知协议处理类发送数据
                            avsCmaeraHandler
                                    .setAutoSwitchConfig(windowsAvsAutoswitchconfig);
                            avsCmaeraHandler.setCurResolution(currentResolutionList);
                            // 显示等待对话框
                            progressDialogs();
                        } else {
                            // 销毁提示对话框
                            builder.create().dismiss();
                            checkContent(1, true);
                        }
                    }
                });
        if (iscancel) {
            // 设置“取消”按钮
            builder.setNegativeButton(R.string.cancel_btn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 销毁提示对话框
                            builder.create().dismiss();
                            checkContent(1, true);
                        }
                    });
        }
        // 创建对话框
        builder.show();
    }

    /**
     * Both buttons restore the toggles, so the tapped HD toggle shows the recorded value again.
     * Purchase opens the buy screen with the device id and request code 100.
     */
    private void openBuyCloudServerDialogMessages() {
        // 显示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(CidVideoResolutionSetting.this);
        builder.setTitle(R.string.alert_title);
        // 设置对话框显示内容
        builder.setMessage(R.string.qulity_level_select_high_alert);
        builder.setCancelable(false);

        // 设置“确定”按钮
        builder.setPositiveButton(R.string.cidlist_purchase_btn_title,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(CidVideoResolutionSetting.this, CloudBuyActivity_.class);
                        intent.putExtra("cid", cidStr);
                        startActivityForResult(intent, 100);
                        checkContent(1, true);
                        builder.create().dismiss();
                    }
                });
        // 设置“取消”按钮
        builder.setNegativeButton(R.string.cancel_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                        checkContent(1, true);
                    }
                });
        // 显示对话框
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a purchase, the HD service is checked again and save enabled; the HD choice itself
        // was never recorded, so it must be tapped again.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            isCloudFlag = ChargeInfoHelper.getInstance().hasService2(Long.parseLong(cidStr), ServiceType.HD.intValue());
            setSaveBtnView(true);
        }
    }
}
