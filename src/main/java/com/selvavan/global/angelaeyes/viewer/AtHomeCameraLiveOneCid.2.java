package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.PresetInfoParam;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.PtzSpeedParam;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.Curresolutionset;
import com.selvavan.global.modelBean.LightModeData;
import com.selvavan.global.modelBean.Nightvisionconfigset;
import com.selvavan.global.modelBean.PtzHandleParamBean;
import com.selvavan.global.modelBean.Videoqualitylevelset;
import com.selvavan.global.view.toast.ToastUtils;

import app.avs.cache.CameraStreamController;
import java.util.List;

/**
 *
 * @ClassName:  AtHomeCameraLiveOneCid   
 * @Description: 直播状态
 */
public class AtHomeCameraLiveOneCid extends BaseActivity
        implements View.OnClickListener,
        View.OnTouchListener,
        ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener,
        GestureDetector.OnGestureListener, View.OnLongClickListener, AdViewContent.CloseAdListener, AdViewContent.AdEventListener
{

    private boolean isNeedSendMsg = true;


    //single_video
    private int presetNum;//选中的预置位
    private boolean isClickPresetNum = true;//点击预置位
    private boolean configPreset;
    private int lightMode;
    private LightModeData modeBean;
    private SeekBar ptz_speed_seekbar;
    private ImageView iv_quality, land_iv_quality;
    private boolean isFisheyeCamera;//是否是鱼眼相机


    String cid;
    boolean getStream;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this activity, the
     * main thread, so every case below runs on the UI thread. The anonymous class keeps a
     * reference to the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler avsSetHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // Delayed or posted messages can still arrive while the activity is finishing, so
            // every UI update is skipped then.
            if (AtHomeCameraLiveOneCid.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Night vision buttons are re-enabled once the pending request completes.
                case 3000:
                {
                    night_vision.setClickable(true);
                    landscape_night_vision.setClickable(true);
                }
                break;
                //镜头翻转
                case 1313: {
                    // Clearing isNeedSendMsg marks that a repeated stretch is running.
                    isNeedSendMsg = false;
                    avsCameraSetHandler.setStretchCamera(-1);
                    // This message reschedules itself every 500 ms, so the stretch command repeats
                    // for as long as nothing removes message 1313.
                    avsSetHandler.sendEmptyMessageDelayed(1313, 500);
                    break;
                }
                case 1314: {
                    isNeedSendMsg = false;
                    avsCameraSetHandler.setStretchCamera(1);
                    // Same repeating pattern as 1313, in the opposite direction, every 500 ms
                    // until message 1314 is removed.
                    avsSetHandler.sendEmptyMessageDelayed(1314, 500);
                }
                break;

                case 2000: {
                    showNightvisionsetList = (List<Nightvisionconfigset>) msg.obj;
                    getNightvision();
                }
                break;
                case 2001: {

                    // For linux-type devices the video quality list is ignored.
                    if (avstype != DeviceStateConstants.linuxOsType) {
                        showVideoqualitylevelset = (List<Videoqualitylevelset>) msg.obj;
                        getVideoquality();
                    }
                }
                break;
                case 1014: {
                    int status = (int) msg.obj;
                    if (status == 0) {
                        // A status of 0 toggles quality. It drops to VGA (resolution 1) only when
                        // the label is not VGA and both quality icons are selected. Any other
                        // state goes to HD (resolution 4).
                        if (!video_quailty_text.getText().equals("VGA") && iv_quality.isSelected()
                                && land_iv_quality.isSelected()) {
                            iv_quality.setSelected(false);
                            land_iv_quality.setSelected(false);
                            video_quailty_text.setText("VGA");
                            landscape_video_quailty_text.setText("VGA");
                            getResolution(1);
                        } else {
                            iv_quality.setSelected(true);
                            land_iv_quality.setSelected(true);
                            video_quailty_text.setText("HD");
                            landscape_video_quailty_text.setText("HD");
                            getResolution(4);
                        }
                    } else if (status == 20001) {
                        showToast(getResources().getString(R.string.client_otg_qulity_change_frequently));
                    }
                }
                break;
                case 1015: {
                    backgroundstate = (int) msg.obj;
                    // A background state of 1 shows the purchase overlay and stops the stream, but
                    // only without the cloud flag and never on a fisheye camera.
                    if (backgroundstate == 1 && !CloudFlag && !isFisheyeCamera) {
                        background_img.setVisibility(View.VISIBLE);
                        need_cloud_layout.setVisibility(View.VISIBLE);
                        needBuy = true;
                        LogUtils.writeLog2("surfaceViewForCamera.stopDraw: --cid: " + cid + "--cameraId: "
                                + cameraId + "-------case 1015:");
                        surfaceViewForCamera.stopStream(cid, cameraId, true);
                    }
                }
                break;
                case 1016: {
                    PtzSpeedParam speed = (PtzSpeedParam) msg.obj;
                    int range = speed.getParam().getRange();
                    int value = speed.getParam().getValue();
                    // The seek bar is 0 to 100, so the device value is scaled by its range with
                    // integer division. For example, value 3 of range 7 gives 42. The range must
                    // be nonzero.
                    ptz_speed_seekbar.setProgress(value * 100 / range);
                }
                break;
                case 1017:// 显示预置位
                {
                    PresetInfoParam info = (PresetInfoParam) msg.obj;
                    for (PtzHandleParamBean bean : info.getParam().getPoints_array()) {
                        updatePresetUI(bean.getIndex(), true);
                    }
                }
                break;
                case 1018: {
                    // Preset UI is refreshed from the stored number only when the preset was not
                    // set by a click.
                    if (!isClickPresetNum) {
                        updatePresetUI(presetNum, configPreset);
                    }
                }
                break;
                case 1011:
                    choose_color_img.setClickable(true);
                    choose_color_img.setImageResource(R.drawable.choose_color_image);
                    break;
                //获取电量
                case 1012: {
                    batterylevel_layout.setVisibility(View.VISIBLE);
                    img_batterylevel.setImageResource(selectBatterylevelImage(msg.arg1));
                    // arg1 carries the battery level as a percentage.
                    text_batterylevel.setText(msg.arg1 + "%");
                }
                break;
                // 请求失败
                case 1019: {
                    ToastUtils.makeText(AtHomeCameraLiveOneCid.this, "请求失败，请重试", Toast.LENGTH_LONG);
                }
                break;
                case 1099: {
                    modeBean = (LightModeData) msg.obj;
                    // A missing mode list is treated as light mode 0 instead of reading mode_now.
                    if (modeBean.getParam().getMode_list() == null) {
                        lightMode = 0;
                    } else {
                        lightMode = modeBean.getParam().getMode_now();
                    }
                    setLightModeStatus();
                }
                break;
                // The light reply restores both the portrait and landscape buttons to clickable.
                case 1008://信令提示关闭前后灯
                    flash_img.setImageResource(R.drawable.flash_image);
                    flash_img.setClickable(true);
                    landscape_flash_image.setImageResource(R.drawable.landscape_flash_image);
                    landscape_flash_image.setClickable(true);
                    break;
                case 1009://信令提示切换摄像头
                    switch_img.setImageResource(R.drawable.switch_camera_image);
                    switch_img.setClickable(true);
                    landscape_switch_image.setImageResource(R.drawable.landscape_switch_image);
                    landscape_switch_image.setClickable(true);
                    break;
                case -1://信令提示关闭前后灯，切换摄像头
                    showToast(R.string.warnning_request_failed);
                    //前后灯,前后摄像头状态恢复为默认状态
                    if (switch_img != null) {
                        switch_img.setClickable(true);
                        flash_img.setClickable(true);
                        switch_img.setImageResource(R.drawable.switch_camera_image);
                        flash_img.setImageResource(R.drawable.flash_image);
                    }
                    break;
                // 设备不支持该功能
                case 30004:
                    showToast(R.string.not_support_function);
                    if (switch_img != null) {
                        switch_img.setClickable(true);
                        flash_img.setClickable(true);
                        switch_img.setImageResource(R.drawable.switch_camera_image);
                        flash_img.setImageResource(R.drawable.flash_image);
                    }
                    if (choose_color_img != null) {
                        choose_color_img.setClickable(true);
                        choose_color_img.setImageResource(R.drawable.choose_color_image);
                    }
                    break;
                case 4001:
                    // Speed reports are dropped until a stream is active. Return here has the same
                    // effect as break, because nothing follows the switch.
                    if (!getStream) {
                        return;
                    }
                    Bundle bWhat = msg.getData();
                    long tx = bWhat.getLong("tx");
                    long rx = bWhat.getLong("rx");
                    int nettype = bWhat.getInt("nettype");
                    int type = bWhat.getInt("connection");
                    // Connection details are shown only in debug builds. The download speed is
                    // always updated.
                    if (DeviceStateConstants.isDebugBuild) {
                        showAvsConnection(tx, rx, nettype, type);
                    }
                    formatTxRx(athome_down_speed_center, tx);
                    break;
                case 1013: {
                    // An arg1 of 0 means the resolution list arrived in obj. Any other value
                    // reports failure to checkContent.
                    if (msg.arg1 == 0) {
                        currentResolutionList = (List<Curresolutionset>) msg.obj;
                        checkContent(1, true);
                    } else {
                        checkContent(1, false);
                    }
                }
                break;
                // Quality buttons are re-enabled after a request so that repeated taps cannot
                // queue commands.
                case 4000:
                    landscape_video_quailty_image_layout.setClickable(true);
                    video_quailty_image_layout.setClickable(true);
                    video_quailty_image_layout.setBackgroundResource(R.drawable.video_bg_btn_image);
                    break;
                default:
                    break;
            }
        }
    };


    ImageView flash_img, landscape_flash_image;
    ImageView switch_img, landscape_switch_image;
    ImageView choose_color_img;
    ImageView background_img;
    TextView athome_down_speed_center;

    LinearLayout need_cloud_layout;
    ImageView img_batterylevel;
    LinearLayout batterylevel_layout;
    TextView text_batterylevel;

    CameraStreamController surfaceViewForCamera;
    List<Curresolutionset> currentResolutionList;
    List<Nightvisionconfigset> showNightvisionsetList;
    List<Videoqualitylevelset> showVideoqualitylevelset;
    int cameraId = 0;
    ImageView night_vision;
    ImageView landscape_night_vision;
    int backgroundstate;
    int avstype;
    boolean needBuy;
    boolean CloudFlag;
    CameraCommandHandler avsCameraSetHandler;
    RelativeLayout video_quailty_image_layout, landscape_video_quailty_image_layout;
    TextView video_quailty_text, landscape_video_quailty_text;

}
