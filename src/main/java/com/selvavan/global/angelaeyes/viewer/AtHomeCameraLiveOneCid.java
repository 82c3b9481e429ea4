package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selvavan.global.angelaeyes.viewer.adapter.CameraListAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.InterstitialAd;
import com.selvavan.global.angelaeyes.viewer.viewtools.MyViewPager;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.modelBean.Curresolutionset;
import com.selvavan.global.modelBean.LightModeData;
import com.selvavan.global.modelBean.Nightvisionconfigset;
import com.selvavan.global.modelBean.Videoqualitylevelset;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.constant.VRProjectionMode;
import com.taltavik.rvs.viewer.ui.GLMediaView360;

import media.gl.render.screen.CameraSurfaceView;
import media.gl.render.screen.ScreenRenderer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Live view screen for one camera. The activity is itself the listener for clicks, touches, long
 * clicks, gestures, pager changes, list item clicks and ad events, so each handler must tell its
 * sources apart by view or event.
 */
public class AtHomeCameraLiveOneCid extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,
        View.OnLongClickListener, AdViewContent.CloseAdListener, AdViewContent.AdEventListener {

    /**
     * The only two values setupMode is given in this class.
     */
    public static final int WALL_MODE = 1;//墙面模式
    public static final int HEAD_MODE = 0;//头顶模式
    RelativeLayout landscape_video_quailty_image_layout;//横屏 清晰度布局
    TextView landscape_video_quailty_text;//横屏 清晰度文字
    TextView landscape_video_quailty_text_high;//横屏 清晰度高文字
    TextView landscape_video_quailty_text_middle;//横屏 清晰度中文字
    TextView landscape_video_quailty_text_low;//横屏 清晰度低文字
    ImageView landscape_record_video;//横屏录像功能
    ImageView landscape_mic_image;//横屏 对讲功能
    ImageView landscape_sound_image;//横屏 声音功能
    ImageView landscape_flash_image;
    ImageView landscape_switch_image;//横屏 开关功能
    ImageView landscape_flip_img;//横屏 翻转功能
    LinearLayout landscape_video_quailty_layout;//横屏 清晰度子菜单布局
    TextView landscape_cloud_service_upgrade_text;//横屏 云服务
    ImageView landscape_switch_light_mode;//横屏 光敏模式切换
    ImageView portrait_switch_light_mode;//竖屏 光敏模式切换
    ImageView landscape_night_vision;//横屏 夜视功能
    View landshapeContentView;//横屏 菜单布局
    RelativeLayout camera_nonsupport_relayout;//不支持视频功能提示
    RelativeLayout relative_up;//顶部菜单布局
    RelativeLayout relative_down;//底部菜单布局
    LinearLayout batterylevel_layout;//电池电量布局
    RelativeLayout camera_title;//摄像头名字布局
    RelativeLayout camera_bottom_bar;//摄像头底部功能栏布局
    RelativeLayout opt_relayout;
    LinearLayout back_linlayout;//返回按钮布局
    LinearLayout linlayout_cameras;//切换摄像头布局
    LinearLayout camera_bg;
    RelativeLayout wait_relayout;//等待布局
    ImageView camera_on_off_switcher;//摄像头开关功能
    ImageView switch_img;//切换摄像头图片
    RelativeLayout recording;//录像时间布局
    ImageView choose_color_img;//颜色选择功能
    RelativeLayout relayout_camera_bg;//摄像头背景布局
    TextView camera_name;//摄像头名字
    ImageView select_camera_bg;//选中摄像头背景
    ImageView speed_mode_image;
    ImageView run_image;
    ImageView cruise_img;//巡航按钮
    ImageView flash_img;
    TextView text_quality;//分辨率文字
    TextView text_batterylevel;//电池电量文字
    ImageView img_screen;
    ImageView img_batterylevel;//电池电量图片
    ImageView img_click;
    ImageView background_img;
    ImageView sound_image;//声音键
    LinearLayout ll_container;
    RelativeLayout rl_container_help;
    RelativeLayout rl_container_buy_cloud;//购买云服务提示布局
    TextView live_need_cloud_to_buy;//购买云服务提示文字
    TextView live_need_cloud_cancel;//取消按钮
    TextView tv_change_color_tip;
    LinearLayout explanation_layout;//说明布局
    ImageView iv_explain_close;//关闭说明
    String alert_message;
    Animation push_bottom_in;
    Animation push_bottom_out;
    MyViewPager viewPager;//viewpager
    ImageView control_img;
    Animation slide_up_in;//顶部菜单进入动画
    Animation slide_up_out;//顶部菜单退出动画
    Animation slide_bottom_in;//底部菜单进入动画
    Animation slide_bottom_out;//底部菜单退出动画
    private ImageView iv_right_bg;
    LinearLayout control_close_layout;
    private ImageView iv_left_bg;
    ImageView control_up_bg;
    ImageView control_right_bg;
    ImageView control_left_bg;
    ImageView control_down_bg;
    private ImageView iv_down_bg;
    LinearLayout need_cloud_layout;//需要购买云服务提示
    RelativeLayout wait_relayout_center;
    LinearLayout control_panel_layout;
    TextView video_quailty_text;//清晰度文本
    LinearLayout select_videoqualitylevel_layout;//选择视频质量布局
    RelativeLayout videoqualitylevel_high_layout;
    private RelativeLayout land_control_container;
    private RelativeLayout rl_night_vision;
    private ImageView iv_fouce_minus;
    private ImageView iv_fouce_add;
    private ImageView iv_aperture_minus;
    private ImageView iv_aperture_add;
    private LinearLayout ll_preset_1;
    private ImageView iv_preset_1;
    private ImageView iv_line_under_infrared;
    private TextView tv_infrared;
    private LinearLayout ll_preset_2;
    private ImageView iv_preset_2;
    private ImageView iv_line_under_color;
    private TextView tv_color;
    private LinearLayout ll_preset_3;
    private ImageView iv_preset_3;
    private ImageView iv_preset_indicator;
    private TextView tv_preset;
    private ImageView iv_ptz_indicator;
    private TextView tv_ptz;
    private ImageView iv_big_talkicon;
    private TextView tv_smart;
    private LinearLayout ll_preset_more;
    RelativeLayout control_left_layout;
    private ImageView iv_ptz_left;
    RelativeLayout control_right_layout;
    private ImageView iv_ptz_right;
    RelativeLayout control_up_layout;
    private ImageView iv_ptz_up;
    RelativeLayout control_down_layout;
    private ImageView iv_ptz_down;
    private LinearLayout ll_preset_4;
    private ImageView iv_preset_4;
    private LinearLayout ll_preset_5;
    private ImageView iv_preset_5;
    private SeekBar ptz_speed_seekbar;
    private ImageView iv_close_talk;
    private ImageView iv_voice;
    private TextView tv_config_preset;
    private TextView tv_delect_preset;
    private EditText et_preset_num;
    private ImageButton hHeadModeBtn;
    private ImageButton hWallModeBtn;
    private ImageButton hOriginalBtn;
    private ImageButton hFourOriginalBtn;
    private ImageButton hCylinderBtn;
    private ImageButton hTwoPlaneBtn;
    private ImageButton hWallPlaneBtn;
    private ImageButton hWallOriginalBtn;
    private ImageButton vHeadModeBtn;
    private ImageButton vWallModeBtn;
    private ImageButton vOriginalBtn;
    private ImageButton vFourOriginalBtn;
    private ImageButton vCylinderBtn;
    private ImageButton vTwoPlaneBtn;
    private ImageButton vWallPlaneBtn;
    private ImageButton vWallOriginalBtn;
    private LinearLayout hHeadModeRelativeLayout;
    private LinearLayout hWallModeRelativeLayout;
    private LinearLayout vHeadModeRelativeLayout;
    private LinearLayout vWallModeRelativeLayout;
    private LinearLayout land_bottom_container;
    private LinearLayout land_ll_capture_container;
    private LinearLayout land_ll_light_container;
    private LinearLayout land_ll_quality_container;
    private LinearLayout land_ll_record_container;
    private LinearLayout land_ll_switch_container;
    private LinearLayout land_ll_talk_container;
    private LinearLayout land_ll_voice_container;
    private LinearLayout ll_capture_container;
    private LinearLayout ll_record_container;
    private LinearLayout ll_switch_container;
    private LinearLayout ll_quality_container;
    private LinearLayout ll_voice_container;
    private LinearLayout ll_talk_container;
    private ImageView iv_quality;
    private ImageView land_iv_quality;
    private ImageView land_iv_record;
    private ImageView land_iv_talk;
    private ImageView land_iv_voice;
    private ImageView land_iv_back;
    private ImageView land_iv_light;
    private ImageView iv_record;
    RelativeLayout rl_strech_container;
    ImageView iv_stretch;
    private RelativeLayout rl_video_quality;
    LinearLayout land_fish_mode_control;
    RelativeLayout rl_explain_container;
    ImageView iv_privacy;
    LinearLayout privacy_mode_layout;
    private RelativeLayout rl_talk_contnainer;
    private static final int ZOOM = 2;//双指缩放
    private static final int NONE = 0;//初始化状态
    /**
     * Static, so the value is shared by every instance of this activity and outlives a recreated
     * activity within the same process.
     */
    static boolean tryResult;
    private boolean isHasDown = true;
    /**
     * Created up front so views can be added without a null check.
     */
    private List<View> controllViews = new ArrayList<>();
    PopupWindow landsteupPopupWindow;
    private AlertDialog.Builder builder;
    /**
     * Starts true, so PTZ control is allowed until something clears it.
     */
    private boolean canOperate = true;//能操作云台
    private boolean isCruising = false;//是否巡航状态
    PopupWindow shapePopupWindow;
    /**
     * Starts in ceiling mode, with shapeMode at the dome 180 projection. Both hold until the user
     * picks another mode.
     */
    private int setupMode = HEAD_MODE;//设置播放的视频模式(默认是头顶)
    private VRProjectionMode shapeMode = VRProjectionMode.VRProjectionModeDome180;
    private LinearLayout ad_view;
    private AdViewContent adViewContentTop;
    List<Curresolutionset> currentResolutionList;
    int currentIndex;
    private InterstitialAd interstitialAd;
    private RelativeLayout rv_ad_container;
    private boolean isAdFlag = false;

    int nightVisionStatus;//夜视模式
    private int lightMode;//光敏模式
    private LightModeData modeBean;
    private PopupWindow lightModePopu;
    private boolean configPreset = false;
    private boolean isClickPresetNum = true;//是否点击预置位数字
    private int presetNum;
    private long liveStreamId = 0L;
    private int uid;
    private CountDownTimer countDownTimer;
    private AlertDialog.Builder modeBuilder;
    private AlertDialog modeDialog;
    private int freeDuration;
    private ModeChangeReceiver modeChangeReceiver;
    private int ptzType;

    boolean hiddenFucntionFlag = true;
    boolean CloudFlag;
    boolean CloudReNew;
    Animation alpha_in;
    Animation alpha_out;
    TextView athome_down_speed;
    TextView athome_down_speed_center;
    LinearLayout athome_link_info;
    ImageView athome_link_info_img;
    ViewGroup.MarginLayoutParams athome_link_info_params;
    TextView athome_link_info_txt;
    TextView athome_link_info_type_txt;
    TextView athome_up_speed;
    CameraCommandHandler avsCameraSetHandler;
    private AvsInfoBean avsInfoBean;
    TextView avs_down_speed;
    LinearLayout avs_link_info;
    ImageView avs_link_info_img;
    ViewGroup.MarginLayoutParams avs_link_info_params;
    TextView avs_link_info_txt;
    TextView avs_up_speed;
    int avstype;
    int backgroundstate;
    RelativeLayout bottom_arrow_left_layout;
    RelativeLayout bottom_arrow_right_layout;
    CameraListAdapter cameraListAdapter;
    ListView cameraListView;
    private ViewGroup.MarginLayoutParams camera_bg_params;
    Button cancel_select_video_quality_btn;
    String cid;
    ChargeInfoHelper cidInfoHandler;
    private int clickCount;
    TextView cloud_service_upgrade_text;
    LinearLayout control_flip_layout;
    Curresolutionset curresolutionset;
    String deviceName;
    long downTime;
    private ViewGroup.MarginLayoutParams down_speed_params;
    private ImageView fishFullScreen;
    FrameLayout fishview_contentView;
    ImageView focus_box_img;
    ViewGroup.MarginLayoutParams focus_box_img_params;
    ScaleAnimation focux_box_anim_in;
    ScaleAnimation focux_box_anim_out;
    boolean getStream;
    ViewGroup.MarginLayoutParams imageView_params;
    private boolean isByCloudFlag;
    private boolean isCidCloud;
    private boolean isFisheyeCamera;
    boolean isOTGCamera;
    boolean isScheduled;
    private boolean isSupportStretch;
    private boolean isSupportStretchService;
    ImageView iv_line;
    private ImageView iv_up_bg;
    private ImageView iv_zoom_add;
    private ImageView iv_zoom_minus;
    ImageView land_cruise_mode_image;
    LinearLayout land_record_capture_prompt_close;
    TextView land_record_capture_prompt_label;
    LinearLayout land_record_capture_prompt_layout;
    LinearLayout land_record_capture_prompt_look;
    LinearLayout land_record_capture_prompt_share;
    ImageView land_setup_mode_image;
    ImageView land_show_mode_image;
    int landsetupPopupHeight;
    int landsetupPopupWidth;
    PopupWindow landshapePopupWindow;
    MotionEvent lastEvent;
    ViewGroup.MarginLayoutParams layoutBatteryLevel_params;
    ViewGroup.MarginLayoutParams light_mode_params;
    TextView link_hide_txt;
    private MyViewPager live_controll_pager;
    private GLMediaView360 mGLMediaView360;
    private GestureDetector mGestureDetector;
    private int mMode;
    ArrayList<View> mViews;
    ImageView mic_disable_image;
    ImageView mic_image;
    ScreenRenderer myRenderForScreen;
    boolean needBuy;
    private long new_rx;
    private long new_tx;
    ImageView night_vision;
    OnekeyShare oks;
    private boolean oldProUser;
    private long old_rx;
    private long old_tx;
    String param;
    String password;
    int promptType;
    private ViewGroup.MarginLayoutParams record_capture_params;
    LinearLayout record_capture_prompt_close;
    TextView record_capture_prompt_label;
    LinearLayout record_capture_prompt_layout;
    LinearLayout record_capture_prompt_look;
    LinearLayout record_capture_prompt_share;
    ViewGroup.MarginLayoutParams recording_params;
    String sessionid;
    private int setSpeed;
    int setupPopupHeight;
    int setupPopupWidth;
    View shapeContentView;
    String sharePath;
    List<Nightvisionconfigset> showNightvisionsetList;
    List<Videoqualitylevelset> showVideoqualitylevelset;
    Animation slide_left_in;
    Animation slide_left_out;
    SharedPreferences soundInfo;
    ImageView sound_disable_image;
    ProgressBar sound_progress;
    ViewGroup.MarginLayoutParams sound_progress_params;
    LinearLayout speed_mode_layout;
    private float startPosY;
    PopupWindow steupPopupWindow;
    int streamId;
    private int stretchContainerHeight;
    private int stretchHeight;
    CameraSurfaceView surfaceViewForCamera;
    ViewGroup.MarginLayoutParams text_quality_params;
    private Timer timer;
    private Timer timerCenter;
    int tryTime;
    RelativeLayout video_quailty_image_layout;
    Button videoqualitylevel_low_btn;
    Button videoqualitylevel_middle_btn;
    private View view;
    View view1;
    View view2;
    View view3;
    View view4;
    View view5;
    View view6;
    ViewGroup.MarginLayoutParams wait_relayout_params;
    float x;
    float y;
    RelativeLayout.LayoutParams params = null;
    boolean isAction = true;
    boolean isSupportChooseColorAvs = false;
    /**
     * Date-only pattern with no time of day. SimpleDateFormat keeps mutable state, so this shared
     * instance must not be used from two threads at once.
     */
    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
    double width_proportion = 1.0;
    double height_proportion = 1.0;
    boolean sound0n = true;
    boolean isOpenLiveStream = false;
    private int mDisplayHeight = 0;
    private int ptzValue = -25;
    int cameraId = 0;
    boolean cameraRecord = false;
    int i = 0;
    boolean quality = false;
    boolean isCloseFlag = false;
    /**
     * 2 is the value the hide runnable treats as landscape. The field starts at 1, so the runnable
     * hides nothing until orientationStatus is set to 2.
     */
    int orientationStatus = 1;

    // 横屏时隐藏顶部、底部菜单和鱼眼模式控制栏
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Acts only while the top bar or the landscape control container is still showing. If
            // both are already hidden there is nothing to animate out.
            if (relative_up.getVisibility() == View.VISIBLE
                    || land_control_container.getVisibility() == View.VISIBLE) {
                // Nothing is hidden in portrait or while hiddenFucntionFlag is false. Clearing the
                // flag keeps the menus on screen however often this runnable is posted.
                if (orientationStatus == 2 && hiddenFucntionFlag) {
                    // Closes the light mode popup first so it is not left on screen after the bars
                    // it opens from are gone.
                    setLightModePopuGone();
                    relative_up.startAnimation(slide_up_out);
                    relative_down.startAnimation(slide_bottom_out);
                    relative_up.setVisibility(View.GONE);
                    relative_down.setVisibility(View.GONE);
                    // The quality submenu is hidden too, but without an animation.
                    landscape_video_quailty_layout.setVisibility(View.GONE);
                    land_bottom_container.startAnimation(slide_up_out);
                    land_bottom_container.startAnimation(slide_bottom_out);
                    land_iv_back.setVisibility(View.GONE);
                    land_bottom_container.setVisibility(View.GONE);
                    // The fisheye popup and fisheye mode bar are only touched for fisheye cameras.
                    if (isFisheyeCamera) {
                        setLandPopWindowGone();
                        land_fish_mode_control.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Listens for the mode change broadcast and reads the power save flag for the current cid. A
     * flag of 1 shows the mode dialog. Any other value closes that dialog if it is open.
     */
    private class ModeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this one action is handled. Any other intent delivered here is ignored.
            if (intent.getAction().equals("com.selvavan.global.angelaeyes.viewer.mode_change_status")) {
                try {
                    // Without a cid there is no device to query, so the broadcast is dropped.
                    if (cid != null) {
                        // cid is parsed as a decimal long, so "1234" becomes 1234L. A cid that is
                        // not numeric throws NumberFormatException, and the catch below turns that
                        // into a log line.
                        if (NativeConfig.getInstance().getPowerSaveFlag(Long
                                .parseLong(cid)) == 1) {
                            showModeChangeDialog();
                        } else {
                            // modeDialog may never have been created, hence the null check.
                            // isShowing skips dismissing a dialog that is already closed.
                            if (modeDialog != null && modeDialog.isShowing()) {
                                modeDialog.dismiss();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Only the cid is logged, not the exception. The log shows which camera failed
                    // but not whether parsing or the native call threw.
                    LogUtils.writeLog2("ModeChangeReceiver--cid: " + String.valueOf
                            (cid));
                }
            }

        }
    }
}
