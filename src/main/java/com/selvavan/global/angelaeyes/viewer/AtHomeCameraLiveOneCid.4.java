package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.selvavan.global.angelaeyes.viewer.buy.LimitAdBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.adapter.ViewListPagerAdapter;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.MyViewPager;
import com.selvavan.global.angelaeyes.viewer.viewtools.InterstitialAd;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.modelBean.Nightvisionconfigset;
import com.selvavan.global.modelBean.Videoqualitylevelset;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.constant.ServiceType;

import app.avs.cache.CameraStreamController;
import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 单个设备监看界面
 */
public class AtHomeCameraLiveOneCid extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,
        View.OnLongClickListener, AdViewContent.CloseAdListener,
        AdViewContent.AdEventListener {

    boolean CloudFlag;
    boolean CloudReNew;
    private AdViewContent adViewContentTop;
    private LinearLayout ad_view;
    String alert_message;
    Animation alpha_in;
    TextView athome_down_speed, athome_up_speed;
    CameraCommandHandler avsCameraSetHandler;
    private AvsInfoBean avsInfoBean;
    int avstype;
    String cid;
    ChargeInfoHelper cidInfoHandler;
    ScaleAnimation focux_box_anim_in, focux_box_anim_out;
    private int freeDuration;
    private InterstitialAd interstitialAd;
    private boolean isFisheyeCamera;
    boolean isOTGCamera;
    private boolean isSupportStretch;
    private boolean isSupportStretchService;
    private ImageView iv_aperture_add;
    private ImageView iv_aperture_minus;
    private ImageView iv_big_talkicon;
    private ImageView iv_close_talk;
    private ImageView iv_down_bg, iv_left_bg, iv_right_bg, iv_up_bg;
    private ImageView iv_fouce_add;
    private ImageView iv_fouce_minus;
    private ImageView iv_preset_1, iv_preset_2, iv_preset_3, iv_preset_4,
            iv_preset_5, iv_preset_indicator;
    private ImageView iv_ptz_down, iv_ptz_left,
            iv_ptz_right, iv_ptz_up, iv_ptz_indicator;
    private ImageView iv_quality;
    private ImageView iv_record;
    private ImageView iv_voice;
    private ImageView iv_zoom_add;
    private ImageView iv_zoom_minus;
    LinearLayout land_record_capture_prompt_layout;
    ImageView landscape_night_vision;

    TextView landscape_video_quailty_text;
    TextView landscape_video_quailty_text_high;
    TextView landscape_video_quailty_text_low;
    TextView landscape_video_quailty_text_middle;

    private MyViewPager live_controll_pager;
    private LinearLayout ll_capture_container;
    private LinearLayout ll_preset_1, ll_preset_2, ll_preset_3,
            ll_preset_4, ll_preset_5, ll_preset_more;
    private LinearLayout ll_quality_container;
    private LinearLayout ll_record_container;
    private LinearLayout ll_switch_container;
    private LinearLayout ll_talk_container;
    private LinearLayout ll_voice_container;
    private long new_rx;
    private long new_tx;
    private long old_rx;
    private long old_tx;
    String password;
    private SeekBar ptz_speed_seekbar;
    LinearLayout record_capture_prompt_layout;
    private RelativeLayout rl_talk_contnainer;
    /**
     * This is static, so it is shared by all instances. Once it is true, getTx uses the
     * device-wide send counter.
     */
    static boolean tryResult;
    List<Nightvisionconfigset> showNightvisionsetList;
    List<Videoqualitylevelset> showVideoqualitylevelset;
    int streamId;
    CameraStreamController surfaceViewForCamera;
    TextView text_quality;
    int tryTime;
    private TextView tv_config_preset;
    private TextView tv_delect_preset;
    private TextView tv_preset;
    private TextView tv_ptz;
    private int uid;
    TextView video_quailty_text;

    ImageView night_vision;
    /**
     * This format is used to normalize the renewal date in the alert message.
     */
    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
    boolean isOpenLiveStream = false;
    private List<View> controllViews = new ArrayList<View>();
    /**
     * This is a position in the device's camera info array. 0 is the first camera.
     */
    int cameraId = 0;
    boolean quality = false;
    boolean isCloseFlag = false;

    /**
     * 判断密码是否弱密码，并提示更到新密码页面进行更改
     */
    private void checkUsernameAndPassword() {
        // The weak password prompt is only shown for the linux streamer type.
        if (avsInfoBean.getBasicInfo().getStreamerType() == DeviceStateConstants.linuxOsType) { // 需要提示弱密码更改密码
            // A password is weak if it has fewer than 6 characters, only digits, or only letters.
            // For example, "abc12345" passes and "12345678" does not.
            if (password.length() < 6
                    || ViewerUtils.isDigits(password)
                    || ViewerUtils.isLettersOnly(password)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.alert_title);
                builder.setMessage(R.string.change_pwd_warn_alert_content);
                // The dialog is not cancelable, so the user must pick one of the two buttons.
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.cancel_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                builder.create().dismiss();
                            }
                        });

                builder.setPositiveButton(
                        R.string.change_alert_ok_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                builder.create().dismiss();
                                // The change password screen gets the cid, the service type and a
                                // flag saying it was opened from live video.
                                startActivity(new Intent(
                                        AtHomeCameraLiveOneCid.this, IPCameraChangePassword.class)
                                        .putExtra("cidStr", cid)
                                        .putExtra("service_type", avstype)
                                        .putExtra("liveVideo", true));
                            }
                        });
                builder.show();
            }
        }
    }

    /**
     * 退出监看
     */
    private void exit() {
        try {
            // Stream teardown runs on a separate thread. finish() below runs at once and does not
            // wait for it.
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    // isCloseFlag makes the teardown run at most once, even if exit is called
                    // again.
                    if (!isCloseFlag) {
                        isCloseFlag = true;
                        if (isFisheyeCamera) { // 停止全景监看
                            stopFishCamera();
                        } else {
                            if (surfaceViewForCamera != null) {
                                // Order: mark the stream closed, stop this camera's stream, stop
                                // all streams, release, then drop the reference so the released
                                // controller is not used again.
                                isOpenLiveStream = false;
                                surfaceViewForCamera.stopStream(cid, cameraId, true); // 停止码流
                                surfaceViewForCamera.stopAllStreams();
                                surfaceViewForCamera.release();
                                surfaceViewForCamera = null;
                            }
                        }
                    }
                    // The broadcast is sent unless the streamer type is 5. avsInfoBean and its
                    // basic info can be null here if initAvsInfo found no cached info.
                    if (avsInfoBean != null
                            && avsInfoBean.getBasicInfo() != null
                            && avsInfoBean.getBasicInfo().getStreamerType() != 5) {
                        Intent intent2 = new Intent(
                                "com.selvavan.global.angelaeyes.viewer.exit_live_one_cid");
                        sendBroadcast(intent2);
                    }
                }

            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
    /**
     * 格式化上传下载码率 上传和下载码率是首先转换成b/s，然后像计算机里的单位一样，转换成Kb/s Mb/s
     */
    private void formatTxRx(TextView textview, float bandWidth) {
        // For example, 5,500,000 bits is about 5.245 M, which shows as "5.2Mb/S". 20,000,000 bits
        // shows as "19Mb/S", and 512 shows as "512b/S".
        float bandWidth_M = bandWidth / (1024 * 1024);
        // The tests are strictly greater than. Exactly 1,048,576 bits falls through to the Kb
        // branch and shows as "1024Kb/S". Values from 1 to 10 keep one decimal, and larger values
        // are rounded to whole numbers.
        if (bandWidth_M > 1) {
            if (bandWidth_M > 10) {
                textview.setText(Math.round(bandWidth_M) + "Mb/S");
            } else {
                textview.setText(Math.round(bandWidth_M * 10) / (float) 10
                        + "Mb/S");
            }
        } else {
            float bandWidth_K = bandWidth / 1024;
            if (bandWidth_K > 1) {
                if (bandWidth_K > 10) {
                    textview.setText(Math.round(bandWidth_K) + "Kb/S");
                } else {
                    textview.setText(Math.round(bandWidth_K * 10) / (float) 10
                            + "Kb/S");
                }
            } else {
                textview.setText(Math.round(bandWidth) + "b/S");
            }
        }
    }

    /**
     * 获取广告
     */
    private void getAdMob() {
        // AdunitID is static on AdViewContent. It is set here, before this view is built, and is
        // shared by every AdViewContent.
        AdViewContent.AdunitID = AdUnitIds.exitAdUnitId;
        adViewContentTop = new AdViewContent(this);
        adViewContentTop.setAdViewContentListener(this);
        adViewContentTop.setClickCloseAdListener(this);
        ad_view.addView(adViewContentTop);
    }

    /**
     * 获取实际的第几个摄像头参数
     */
    private int getCameraCurrentIndex() {
        // cameraId is a position in the camera info array, and the device's own camera index can
        // differ from it. Returns 0 when there is no camera info.
        if (avsInfoBean.getBasicInfo().getCameraInfo() != null
                && avsInfoBean.getBasicInfo().getCameraInfo().length > 0) {
            return avsInfoBean.getBasicInfo().getCameraInfo()[cameraId]
                    .getCamIndex();
        }
        return 0;
    }

    /**
     * 获取插页广告
     */
    private void getInterstitialAd() {
        // One InterstitialAd is reused, and each call loads a new ad into it.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd();
        }
        interstitialAd.loadAd(this, AdUnitIds.settingsAdUnitId);
    }
    /**
     * 夜视模式
     */
    private void getNightvision() {
        // With no list, or an empty one, the icons are left as they are.
        if (showNightvisionsetList == null || showNightvisionsetList.isEmpty()) {
            return;
        }
        for (Nightvisionconfigset n : showNightvisionsetList) {
            if (cameraId == n.getCameraindex()) {
                // 1 shows the night vision on icons. Any other value shows the off icons, in both
                // portrait and landscape.
                if (n.getNightvisionconfig() == 1) {
                    night_vision.setImageResource(R.drawable.night_vision_image);
                    landscape_night_vision
                            .setImageResource(R.drawable.landscape_night_vision_image);
                } else {
                    night_vision
                            .setImageResource(R.drawable.night_vision_image_close);
                    landscape_night_vision
                            .setImageResource(R.drawable.landscape_night_vision_close);
                }
            }
        }
    }

    private void getPtzData() {
        avsCameraSetHandler.getPtzSpeed(); // 获取云台速度
        avsCameraSetHandler.getPresetPoints(); // 获取预制点状态
    }

    /**
     * 获取清晰度
     */
    private void getResolution(int quality) {
        // 4 shows the HD label. Any other value shows the VGA label.
        if (quality == 4) {
            text_quality.setText(getString(R.string.streamer_qulity_label_hd));
        } else {
            text_quality.setText(getString(R.string.streamer_qulity_label_vga));
        }
    }

    /**
     * 获取下载码率
     */
    private void getRx() {
        // 下载码率也就是指应用在设备接收的流量，字节的增大就是下载码率了
        long rx = TrafficStats.getUidRxBytes(uid) * 8;
        // Counters are in bytes, so the times 8 above gives bits. A zero old_rx means there is no
        // baseline yet, so the first call only stores the reading and shows nothing. If the
        // counter itself reads 0, the method never leaves this state.
        if (old_rx != 0) {

            new_rx = rx;
            Long rx_add_value = new_rx - old_rx;
            // The figure shown is the number of bits since the previous call. Dividing by 1 only
            // turns it into a float.
            float RxBytes = rx_add_value / (float) 1;
            formatTxRx(athome_down_speed, RxBytes);
            old_rx = new_rx;
        } else {
            old_rx = rx;

        }
    }

    /**
     * 获取正在流的码流ID
     */
    private void getStreamId() {
        // Only the linux streamer type can use stream 1. Every other type always uses stream 0.
        if (avstype == DeviceStateConstants.linuxOsType) {
            int encodeMode = Viewer.getViewer().getStreamerCamEncMod(
                    Long.valueOf(cid), cameraId);
            // A fisheye camera uses stream 1 whatever its encode mode. quality is only ever set to
            // true here, never back to false.
            if (isFisheyeCamera) {
                quality = true;
                streamId = 1;
            } else {
                if (encodeMode == 1) {
                    quality = true;
                    streamId = 1;
                } else {
                    streamId = 0;
                }
            }
        } else {
            streamId = 0;
        }
    }

    /**
     * 获取上传码率
     */
    private void getTx() {
        // 上传码率也就是指应用在设备发送的流量，字节的增大就是上传码率了
        long tx = TrafficStats.getUidTxBytes(uid) * 8;

        // Counters are in bytes, so the times 8 above gives bits. If the no-baseline branch below
        // has run more than ten times, the device-wide send counter replaces the per-app one.
        // tryResult is static, so once set, this instance and every later one use the total
        // counter for the rest of the process.
        if (tryTime > 10 || tryResult) {
            tx = TrafficStats.getTotalTxBytes() * 8;
            tryResult = true;
        }
        // A zero old_tx means there is no baseline yet. That call only stores the reading and
        // counts one try. If the counter keeps reading 0, the method stays in this state until the
        // switch above.
        if (old_tx != 0) {
            new_tx = tx;
            Long tx_add_value = new_tx - old_tx;
            float TxBytes = tx_add_value / (float) 1;
            formatTxRx(athome_up_speed, TxBytes);
            old_tx = new_tx;
        } else {
            old_tx = tx;
            tryTime++;
        }
    }

    /**
     * 视频质量
     */
    private void getVideoquality() {
        if (showVideoqualitylevelset == null || showVideoqualitylevelset.isEmpty()) {
            return;
        }
        // Only entries for the current camera position are used. 2 is high, 1 is middle, and any
        // other value is low. Each match updates the portrait text, the landscape text and the
        // landscape highlight.
        for (Videoqualitylevelset s : showVideoqualitylevelset) {
            if (s.getCameraindex() == cameraId) {
                int qualityLevel = s.getVideoqualitylevel();
                if (qualityLevel == 2) {
                    video_quailty_text
                            .setText(getString(R.string.video_qulity_high_label));
                    landscape_video_quailty_text
                            .setText(getString(R.string.video_qulity_high_label));
                    setVideoQuailtyTextClor(landscape_video_quailty_text_high);
                } else if (qualityLevel == 1) {
                    video_quailty_text
                            .setText(getString(R.string.video_qulity_mid_label));
                    landscape_video_quailty_text
                            .setText(getString(R.string.video_qulity_mid_label));
                    setVideoQuailtyTextClor(landscape_video_quailty_text_middle);
                } else {
                    video_quailty_text
                            .setText(getString(R.string.video_qulity_low_label));
                    landscape_video_quailty_text
                            .setText(getString(R.string.video_qulity_low_label));
                    setVideoQuailtyTextClor(landscape_video_quailty_text_low);
                }
            }
        }
    }
    /**
     * 设置广告
     */
    private void goBuyAd() {
        // Mode 1 only hides the banner. Otherwise the purchase screen opens with request code 100.
        if (AdUnitIds.adDisplayMode == 1) {
            adViewContentTop.setVisibility(View.GONE);
        } else {
            startActivityForResult(new Intent(this, LimitAdBuyActivity_.class),
                    100);
        }
    }

    private void hidePrompt() {
        if (record_capture_prompt_layout != null
                && record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
            // The fade starts before the view is hidden. It only runs for a prompt that is
            // currently visible.
            record_capture_prompt_layout.startAnimation(alpha_in);
            record_capture_prompt_layout.setVisibility(View.GONE);

        }

        if (land_record_capture_prompt_layout != null
                && land_record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
            land_record_capture_prompt_layout.startAnimation(alpha_in);
            land_record_capture_prompt_layout.setVisibility(View.GONE);

        }
    }

    /**
     * Both animations scale between 80% and 100% around the view center over 300 ms. fillAfter is
     * false, so the view returns to its own size when the animation ends.
     */
    private void initAnimation() {
        // 聚焦动画
        focux_box_anim_in = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        focux_box_anim_in.setDuration(300);
        focux_box_anim_in.setFillAfter(false);
        focux_box_anim_out = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        focux_box_anim_out.setDuration(300);
        focux_box_anim_out.setFillAfter(false);
    }

    /**
     * 获取必要的设备信息
     */
    private void initAvsInfo() {
        // This runs only once. Later calls do nothing while avsInfoBean is set.
        if (avsInfoBean == null) {
            freeDuration = RvsInternal.getRvsInternalInstance()
                    .getRealtimeDuration(Long.parseLong(cid));
            avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);

            // Stretch is supported only if the device SDK is at least 3.6.3.
            if (DeviceCapabilities.isSdkAtLeast(cid, "3.6.3")) {
                isSupportStretch = true;
            } else {
                isSupportStretch = false;
            }

            LogUtils.writeLog2("initAvsInfo->cid: " + cid + "->avsInfoBean: "
                    + JsonSerializer.toJson(avsInfoBean));
            // If there is no cached info or no basic info, the screen shows a toast and closes,
            // and no views are built.
            if (avsInfoBean == null
                    || avsInfoBean.getBasicInfo() == null) {
                showToast(R.string.warnning_request_failed);
                finish();
            } else {

                CloudFlag = ChargeInfoHelper.getInstance().isCloudService(cid);
                isSupportStretchService = ChargeInfoHelper.getInstance()
                        .hasService2(Long.parseLong(cid),
                                ServiceType.ZOOM.intValue());

                // For a renewable cloud service, the flag is set and this cid is removed from the
                // "cid" set in the "CIDLIST" preferences. The renewal alert text is also built
                // here.
                if (cidInfoHandler.isRenewable(avsInfoBean)) {
                    CloudReNew = true;
                    SharedPreferences prefs = getSharedPreferences("CIDLIST",
                            MODE_PRIVATE);
                    Set<String> cidSet = prefs.getStringSet("cid", null);
                    if (cidSet != null) {
                        cidSet.remove(cid);
                    }

                    String dateStr = cidInfoHandler
                            .getLastExpireDate(avsInfoBean);
                    try {
                        // The expiry date is parsed and formatted again as yyyy-MM-dd.
                        // DateFormat.parse(String) does not need the whole text, so any time part
                        // after the date is dropped. If parsing fails, the raw string goes into
                        // the message.
                        alert_message = String
                                .format(getString(R.string.video_view_renew_cloudservice_alert_label),
                                        formater.format(formater.parse(dateStr)));
                    } catch (ParseException e) {
                        alert_message = String
                                .format(getString(R.string.video_view_renew_cloudservice_alert_label),
                                        dateStr);
                    }
                }

                // avstype is set before the view setup below. getStreamId branches on it. The
                // password check runs last, after the views exist.
                avstype = avsInfoBean.getBasicInfo().getStreamerType();
                isOTGCamera = DeviceCapabilities.hasPicType3Camera(cid);
                initView();
                initViewPager();
                visableImage(avsInfoBean.getBasicInfo().getStreamerType());
                checkUsernameAndPassword();
            }
        }
    }

    /**
     * 初始化下面的控制layout
     */
    private void initControllView() {
        ll_voice_container = (LinearLayout) findViewById(R.id.ll_voice_container); // 声音
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        // The voice icon starts out selected.
        iv_voice.setSelected(true);
        ll_quality_container = (LinearLayout) findViewById(R.id.ll_quality_container); // 清晰度
        iv_quality = (ImageView) findViewById(R.id.iv_quality);
        ll_switch_container = (LinearLayout) findViewById(R.id.ll_switch_container); // 切换摄像头
        ll_capture_container = (LinearLayout) findViewById(R.id.ll_capture_container); // 抓拍
        ll_record_container = (LinearLayout) findViewById(R.id.ll_record_container); // 录像
        iv_record = (ImageView) findViewById(R.id.iv_record);
        ll_talk_container = (LinearLayout) findViewById(R.id.ll_talk_container); // 对讲
        rl_talk_contnainer = (RelativeLayout) findViewById(R.id.rl_talk_contnainer); // 对讲部分
        iv_close_talk = (ImageView) findViewById(R.id.iv_close_talk); // 结束对讲
        iv_big_talkicon = (ImageView) findViewById(R.id.iv_big_talkicon); // 对讲icon

        live_controll_pager = (MyViewPager) findViewById(R.id.live_controll_pager); // 云台preset切换
        tv_ptz = (TextView) findViewById(R.id.tv_ptz);
        tv_preset = (TextView) findViewById(R.id.tv_preset);
        iv_ptz_indicator = (ImageView) findViewById(R.id.iv_ptz_indicator);
        iv_preset_indicator = (ImageView) findViewById(R.id.iv_preset_indicator);

        // The PTZ and preset pages are inflated without a parent. Their controls are looked up on
        // those page views, not on the activity layout.
        View livevideo_ptz = LayoutInflater.from(this).inflate(
                R.layout.livevideo_ptz, null);
        View livevideo_preset = LayoutInflater.from(this).inflate(
                R.layout.livevideo_preset, null);
        // The order here sets the page index: 0 is PTZ and 1 is preset.
        controllViews.add(livevideo_ptz);
        controllViews.add(livevideo_preset);
        live_controll_pager.setAdapter(new ViewListPagerAdapter(controllViews));

        // 云台控制
        iv_ptz_up = (ImageView) livevideo_ptz.findViewById(R.id.iv_ptz_up);
        iv_ptz_down = (ImageView) livevideo_ptz.findViewById(R.id.iv_ptz_down);
        iv_ptz_left = (ImageView) livevideo_ptz.findViewById(R.id.iv_ptz_left);
        iv_ptz_right = (ImageView) livevideo_ptz
                .findViewById(R.id.iv_ptz_right);
        iv_up_bg = (ImageView) livevideo_ptz.findViewById(R.id.iv_up_bg);
        iv_down_bg = (ImageView) livevideo_ptz.findViewById(R.id.iv_down_bg);
        iv_left_bg = (ImageView) livevideo_ptz.findViewById(R.id.iv_left_bg);
        iv_right_bg = (ImageView) livevideo_ptz.findViewById(R.id.iv_right_bg);
        // 预制点
        ll_preset_1 = (LinearLayout) livevideo_preset
                .findViewById(R.id.ll_preset_1);
        ll_preset_2 = (LinearLayout) livevideo_preset
                .findViewById(R.id.ll_preset_2);
        ll_preset_3 = (LinearLayout) livevideo_preset
                .findViewById(R.id.ll_preset_3);
        ll_preset_4 = (LinearLayout) livevideo_preset
                .findViewById(R.id.ll_preset_4);
        ll_preset_5 = (LinearLayout) livevideo_preset
                .findViewById(R.id.ll_preset_5);
        ll_preset_more = (LinearLayout) livevideo_preset
                .findViewById(R.id.ll_preset_more);

        iv_preset_1 = (ImageView) livevideo_preset
                .findViewById(R.id.iv_preset_1);
        iv_preset_2 = (ImageView) livevideo_preset
                .findViewById(R.id.iv_preset_2);
        iv_preset_3 = (ImageView) livevideo_preset
                .findViewById(R.id.iv_preset_3);
        iv_preset_4 = (ImageView) livevideo_preset
                .findViewById(R.id.iv_preset_4);
        iv_preset_5 = (ImageView) livevideo_preset
                .findViewById(R.id.iv_preset_5);
        tv_config_preset = (TextView) livevideo_preset
                .findViewById(R.id.tv_config_preset);
        tv_delect_preset = (TextView) livevideo_preset
                .findViewById(R.id.tv_delect_preset);

        ptz_speed_seekbar = (SeekBar) livevideo_ptz
                .findViewById(R.id.ptz_speed_seekbar);

        iv_zoom_add = (ImageView) livevideo_ptz.findViewById(R.id.iv_zoom_add);
        iv_zoom_minus = (ImageView) livevideo_ptz
                .findViewById(R.id.iv_zoom_minus);
        iv_fouce_add = (ImageView) livevideo_ptz
                .findViewById(R.id.iv_fouce_add);
        iv_fouce_minus = (ImageView) livevideo_ptz
                .findViewById(R.id.iv_fouce_minus);
        iv_aperture_add = (ImageView) livevideo_ptz
                .findViewById(R.id.iv_aperture_add);
        iv_aperture_minus = (ImageView) livevideo_ptz
                .findViewById(R.id.iv_aperture_minus);

        initLandControllView();

        // Listeners are attached last, after all portrait and landscape views have been found.
        setControllListener();
    }

}
