/*
 * Runs the live view for one camera of one device. onCreate reads the intent extras and the cached
 * streamer info, then builds the portrait pager pages, the landscape bars and, for fisheye
 * devices, four mode popups; onStart points the shared CameraCommandHandler at this device and
 * opens either a CameraStreamController stream or a GLMediaView360 panorama. Replies come back as
 * messages: device-setting answers land on avsSetHandler, and stream, capture and timer events
 * land on handlerdisplay, both switching on msg.what. Fields such as cameraId, streamId, sound0n,
 * quality, orientationStatus, setupMode and shapeMode are the shared state, so most changes must
 * update a portrait control and its landscape twin together. onStop closes the stream and stops
 * local recording, and exit or the back key tear down on a worker thread before finish.
 */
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.TrafficStats;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import app.avs.cache.CameraStreamController;
import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;
import app.avs.cache.VideoRenderer;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.line.Line;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;
import com.selvavan.global.angelaeyes.viewer.adapter.ViewListPagerAdapter;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.PresetInfoParam;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.PtzSpeedParam;
import com.selvavan.global.angelaeyes.viewer.buy.LimitAdBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.AppConstants;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.FreeServiceManager;
import com.selvavan.global.angelaeyes.viewer.utils.NetworkUtil;
import com.selvavan.global.angelaeyes.viewer.utils.PtzType;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils;
import com.selvavan.global.angelaeyes.viewer.utils.StringUtils;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BitmapLoader;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.modelBean.CidStreamInfo;
import com.selvavan.global.modelBean.PtzHandleParamBean;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.ServiceType;
import com.taltavik.rvs.viewer.ui.AbstractMediaView;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

/**
 * Live view screen for one camera. The activity is itself the listener for clicks, touches, long
 * clicks, gestures, pager changes, list item clicks and ad events, so each handler must tell its
 * sources apart by view or event.
 *
 * @ClassName:  AtHomeCameraLiveOneCid   
 * @Description: 直播状态
 *
 * 一个cid 多个streamId (多摄像头)
 *
 * 单个设备监看界面
 *
 * Live-view screen for one cid. Portrait controls use the v prefix and landscape controls use the
 * h or land prefix. Each orientation has a setup-mode popup and a shape-mode popup.
 *
 * 实况监看页面
 *
 * Live view screen for the camera identified by cid. It sends PTZ and lens commands, switches
 * fisheye projection modes and shows or hides the landscape overlay bars.
 *
 * Live view for one cid. Portrait and landscape each have their own set of controls, and the
 * methods below keep both sets in step with shared state such as shapeMode, setupMode and
 * isCruising.
 *
 * Live view for one camera given by cid. It drives the 360° projection buttons, the light-mode
 * popup, the preset dialog and the connection info overlays.
 *
 * 单路摄像头直播界面
 *
 * Live video display activity for one camera.
 */
public class AtHomeCameraLiveOneCid extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,
        View.OnLongClickListener, AdViewContent.CloseAdListener, AdViewContent.AdEventListener {

    /**
     * Public names for the two setupMode values. initValue, the popups and the click handlers
     * compare setupMode against the bare numbers 0 and 1 rather than these names, so the numbers
     * must not change.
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
    // -----ptz-----------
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
     *
     * This is static, so it is shared by all instances. Once it is true, getTx uses the
     * device-wide send counter.
     */
    static boolean tryResult;
    /**
     * Gate shared by PtzPressTouchListener and ControlPressTouchListener. ACTION_DOWN sends a
     * command only while this is true and then clears it, and ACTION_UP sets it back, so a second
     * finger landing on another lens or PTZ button before the first lifts sends no second start
     * command.
     */
    private boolean isHasDown = true;
    /**
     * Holds the PTZ page first and the preset page second. The tv_ptz and tv_preset clicks and the
     * page listener in setControllListener rely on that order, using index 0 for PTZ and 1 for
     * presets.
     */
    private List<View> controllViews = new ArrayList<>();
    /**
     * Built only for fisheye devices, in initLandSetupModeWindow, so every use outside fisheye
     * paths must check it for null first.
     */
    PopupWindow landsteupPopupWindow;
    /**
     * Created on the first showPresetDialog call and reused after that; each call gives it a
     * freshly inflated view before create().
     */
    private AlertDialog.Builder builder;
    /**
     * Cleared when the privacy-mode move is sent and set back by canOperateRunnable five seconds
     * later, so repeated taps inside that window only show a toast.
     */
    private boolean canOperate = true;//能操作云台
    /**
     * One flag for both cruise buttons. The portrait cruise_img and the landscape
     * land_cruise_mode_image each toggle it, and onConfigurationChanged and setLandModeBtn redraw
     * the other icon from it after a rotation.
     */
    private boolean isCruising = false;//是否巡航状态
    /**
     * Built only for fisheye devices, in initShapeModeWindow.
     */
    PopupWindow shapePopupWindow;
    /**
     * Starts in ceiling mode, with shapeMode at the dome 180 projection. Both hold until the user
     * picks another mode.
     *
     * 0 selects the head-mode buttons and layout. Any other value selects wall mode.
     *
     * 0 is head mode (Dome180) and 1 is wall mode (SideHemisphere). This must stay in step with
     * shapeMode, which starts at Dome180.
     */
    private int setupMode = HEAD_MODE;//设置播放的视频模式(默认是头顶)
    /**
     * Starts paired with setupMode 0. initValue keeps the pair in step: setupMode 1 goes with
     * SideHemisphere, and 0 goes with Dome180.
     *
     * Starts as the plain 180° dome view. The mode setters below replace it and push the new value
     * to mGLMediaView360.
     *
     * Starts as Dome180, the same mode setOriginalBtn and setLandOriginalBtn apply.
     *
     * showLandShapeModeWindow maps only the six listed modes to a button. Any other mode leaves
     * the buttons as they are.
     */
    private VRProjectionMode shapeMode = VRProjectionMode.VRProjectionModeDome180;
    /**
     * Banner container. onCreate hides it for paid accounts or when the isAdFlag extra is set, a
     * pinch zoom hides it and touchSetView(false) shows it again.
     */
    private LinearLayout ad_view;
    private AdViewContent adViewContentTop;
    // Empty until the camera answers the resolution query, so a change can be asked for before that.
    List<Curresolutionset> currentResolutionList = new ArrayList<Curresolutionset>();
    /**
     * Index of the page last selected in viewPager, written by onPageSelected. The arrow buttons
     * move one page from it, and page 0 decides whether the colour tip shows and whether the
     * buy-cloud row ignores clicks.
     */
    int currentIndex;
    /**
     * Created lazily by getInterstitialAd and reused on later loads.
     */
    private InterstitialAd interstitialAd;
    private RelativeLayout rv_ad_container;
    private boolean isAdFlag = false;

    int nightVisionStatus;//夜视模式
    /**
     * 1-Infrared、2-Color、3-Smart
     */
    private int lightMode;//光敏模式
    /**
     * Last light-mode reply from the device. setSelectLightMode reads its mode list to decide
     * which options the popup offers.
     */
    private LightModeData modeBean;
    /**
     * Rebuilt each time showRadioGroupPopu opens it. A tap on the trigger while it shows only
     * dismisses it, and rotation, pause and single taps on the video also dismiss it.
     */
    private PopupWindow lightModePopu;
    /**
     * Kind of the last preset dialog: true for set, false for remove. Message 1018 passes it to
     * updatePresetUI, so a set marks the slot and a removal unmarks it.
     */
    private boolean configPreset = false;
    /**
     * True after the dialog invokes a preset and false after it sets or removes one. Message 1018
     * redraws the slots only when this is false, so invoking a preset never changes which slots
     * look configured.
     */
    private boolean isClickPresetNum = true;//是否点击预置位数字
    //single_video
    private int presetNum;
    /**
     * Live id of the open stream, read in recordVideo just before a recording starts or stops.
     * onStop passes it to stopLocalRecord even when no recording is running.
     */
    private long liveStreamId = 0L;
    /**
     * This app's Linux uid, from StorageUtils.getAppUid. Message 7006 samples the traffic counters
     * only when it is non-zero, so the counters stay idle until showConection or
     * showConectionCenter has set it.
     */
    private int uid;
    /**
     * Built once with freeDuration seconds and restarted each time a stream starts. When it runs
     * out it shows the buy dialog in exit mode, so cancelling that dialog closes the screen.
     */
    private CountDownTimer countDownTimer;
    private AlertDialog.Builder modeBuilder;
    private AlertDialog modeDialog;
    /**
     * Seconds of free realtime viewing reported for this device by RvsInternal, read once in
     * initAvsInfo and used as the countdown length.
     */
    private int freeDuration;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ModeChangeReceiver modeChangeReceiver;
    /**
     * Read from the userInfo preference "ptz_type" in initView and written back on each speed
     * toggle, so the chosen speed carries over to the next visit.
     */
    private int ptzType;

    /**
     * False from the moment a long press starts talk until action_up sets it back. While it is
     * false the landscape auto-hide leaves the bars up, and only then does ACTION_UP on a talk
     * view end the talk.
     */
    boolean hiddenFucntionFlag = true;
    /**
     * Whether this cid has cloud service. It decides the buy prompts, whether background state 1
     * stops the stream, and whether the high-quality option can be chosen; onActivityResult
     * refreshes it after login or purchase.
     */
    boolean CloudFlag;
    /**
     * Set in initAvsInfo when the service can be renewed. onPageSelected then keeps the buy row
     * visible even for a device that has cloud service.
     */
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
    // receive camera set command
    CameraCommandHandler avsCameraSetHandler;
    private AvsInfoBean avsInfoBean;
    TextView avs_down_speed;
    LinearLayout avs_link_info;
    ImageView avs_link_info_img;
    ViewGroup.MarginLayoutParams avs_link_info_params;
    TextView avs_link_info_txt;
    TextView avs_up_speed;
    /**
     * Streamer type from the cached basic info. It chooses the pager pages, whether quality
     * switches by reopening the stream or by a device setting, and which stream id is opened.
     */
    int avstype;
    /**
     * Last background state from message 1015; value 1 on a device without cloud service stops the
     * stream and shows the buy prompt.
     */
    int backgroundstate;
    RelativeLayout bottom_arrow_left_layout;
    RelativeLayout bottom_arrow_right_layout;
    /**
     * Created only when the device reports more than one camera, so a single-camera device leaves
     * the list with a null adapter.
     */
    CameraListAdapter cameraListAdapter;
    ListView cameraListView;
    private ViewGroup.MarginLayoutParams camera_bg_params;
    Button cancel_select_video_quality_btn;
    /**
     * Device id as a decimal string from the "cid" extra. Many calls parse it with Long.parseLong,
     * which throws NumberFormatException on a non-numeric value.
     */
    String cid;
    ChargeInfoHelper cidInfoHandler;
    /**
     * Counts taps on link_hide_txt. The check runs before the increment, so the connection overlay
     * first appears on the eleventh tap, when the count is already 10, and only while a stream is
     * running.
     */
    private int clickCount;
    TextView cloud_service_upgrade_text;
    LinearLayout control_flip_layout;
    Curresolutionset curresolutionset;
    String deviceName;
    /**
     * Time of the last talk press, set by getCurrentTime in action_down; action_up warns when the
     * hold lasted under 500 ms.
     */
    long downTime;
    private ViewGroup.MarginLayoutParams down_speed_params;
    private ImageView fishFullScreen;
    FrameLayout fishview_contentView;
    ImageView focus_box_img;
    ViewGroup.MarginLayoutParams focus_box_img_params;
    ScaleAnimation focux_box_anim_in;
    ScaleAnimation focux_box_anim_out;
    /**
     * Set true when a stream reports its first frame, through message 9001 or 8001, and false in
     * onPause. Message 4001 is ignored while it is false, and the hidden connection overlay needs
     * it.
     */
    boolean getStream;
    /**
     * These margin params are captured once in initView and then edited in place by
     * setImagePosition, which applies each one back to its view at the end.
     */
    ViewGroup.MarginLayoutParams imageView_params;
    private boolean isByCloudFlag;
    /**
     * True when this cid is in the CIDLIST preference set. isShowExplantLayout hides the
     * explanation banner for it, and confirming the close dialog adds the cid to the set.
     */
    private boolean isCidCloud;
    /**
     * From the "isfisheyecamera" extra. It chooses GLMediaView360 over CameraStreamController for
     * every open, close, sound, talk, capture and record call.
     */
    private boolean isFisheyeCamera;
    /**
     * True when the device has a camera whose picture type is 3. Such devices get the smaller
     * pager, switch resolution through updateAvsResolution and never show the explanation banner.
     */
    boolean isOTGCamera;
    /**
     * Keeps showConection from scheduling its two tasks a second time; java.util.Timer throws
     * IllegalStateException when one TimerTask is scheduled twice.
     */
    boolean isScheduled;
    /**
     * True when the device SDK is at least 3.6.3, set in initAvsInfo.
     */
    private boolean isSupportStretch;
    /**
     * Whether the account holds the zoom service for this cid. StretchTouchListener shows the buy
     * dialog instead of moving the lens while it is false.
     */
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
    /**
     * Natural size of the landscape setup popup, measured once in initLandSetupModeWindow.
     */
    int landsetupPopupHeight;
    int landsetupPopupWidth;
    PopupWindow landshapePopupWindow;
    /**
     * Start event of the last fling that reached the PTZ branch in onFling.
     */
    MotionEvent lastEvent;
    ViewGroup.MarginLayoutParams layoutBatteryLevel_params;
    ViewGroup.MarginLayoutParams light_mode_params;
    TextView link_hide_txt;
    /**
     * Pager under the video holding the PTZ page and the preset page. Both press listeners turn
     * its swiping off while a button is held.
     */
    private MyViewPager live_controll_pager;
    // Show fishCamera 360 view.
    private GLMediaView360 mGLMediaView360;
    private GestureDetector mGestureDetector;
    /**
     * Raw "setupMode" extra. initValue maps 1 to wall mode and any other value to head mode.
     */
    private int mMode;
    /**
     * Pages of the bottom pager. Their number and order depend on streamer type and camera kind,
     * as chosen in initViewPager.
     */
    ArrayList<View> mViews;
    ImageView mic_disable_image;
    ImageView mic_image;
    boolean needBuy;
    /**
     * old_rx and old_tx hold the previous counter reading in bits, with 0 meaning no baseline yet;
     * new_rx and new_tx hold the current reading.
     */
    private long new_rx;
    private long new_tx;
    ImageView night_vision;
    OnekeyShare oks;
    private boolean oldProUser;
    private long old_rx;
    private long old_tx;
    /**
     * Help page address built in onClick from the app version and the language code.
     */
    String param;
    String password;
    /**
     * 1 after a recording prompt and 2 after a capture prompt. The prompt's look button opens
     * LocalVideoList with this value as its "type" extra.
     */
    int promptType;
    private ViewGroup.MarginLayoutParams record_capture_params;
    LinearLayout record_capture_prompt_close;
    TextView record_capture_prompt_label;
    LinearLayout record_capture_prompt_layout;
    LinearLayout record_capture_prompt_look;
    LinearLayout record_capture_prompt_share;
    ViewGroup.MarginLayoutParams recording_params;
    String sessionid;
    /**
     * Seek-bar progress, from 0 to the bar's maximum, sent as the PTZ speed when the finger lifts.
     */
    private int setSpeed;
    int setupPopupHeight;
    int setupPopupWidth;
    View shapeContentView;
    /**
     * Path of the last capture or recording; the prompt's share button shares this file.
     */
    String sharePath;
    List<Nightvisionconfigset> showNightvisionsetList;
    List<Videoqualitylevelset> showVideoqualitylevelset;
    Animation slide_left_in;
    Animation slide_left_out;
    /**
     * The SOUNDINFO preference, which holds one boolean per cid for sound0n.
     */
    SharedPreferences soundInfo;
    ImageView sound_disable_image;
    ProgressBar sound_progress;
    ViewGroup.MarginLayoutParams sound_progress_params;
    LinearLayout speed_mode_layout;
    /**
     * Resting Y of the stretch thumb, read when the window gains focus; StretchTouchListener moves
     * the thumb relative to it and puts it back there on release.
     */
    private float startPosY;
    PopupWindow steupPopupWindow;
    /**
     * Stream selector passed to openStream: 0 or QUALITY_HEIGH (1). getStreamId picks the first
     * value, and chageHdorVga toggles it on Linux streamers before reopening.
     */
    int streamId;
    /**
     * Height of the stretch track in pixels, read after layout when the window gains focus.
     */
    private int stretchContainerHeight;
    private int stretchHeight;
    ViewGroup.MarginLayoutParams text_quality_params;
    /**
     * Runs the two once-per-second statistics tasks after showConection; onDestroy cancels it.
     */
    private Timer timer;
    /**
     * Runs avsconnectionTaskAtHome once per second; cancleTimeCenter cancels it and sets it to
     * null.
     */
    private Timer timerCenter;
    /**
     * Counts the getTx calls that found no baseline yet; past 10 the device-wide counter is used
     * instead of the per-uid one.
     */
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
    /**
     * X of the touch that started the current gesture, set when the record-audio permission
     * callback runs; single-finger pans are measured from it.
     */
    float x;
    float y;
    RelativeLayout.LayoutParams params = null;
    boolean isAction = true;
    boolean isSupportChooseColorAvs = false;
    /**
     * Date-only pattern with no time of day. SimpleDateFormat keeps mutable state, so this shared
     * instance must not be used from two threads at once.
     *
     * This format is used to normalize the renewal date in the alert message.
     */
    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Screen width divided by the frame width, set on message 8001. onDoubleTap divides a tap
     * position by these values to get frame pixels: on a 1080-pixel screen showing a 1920-pixel
     * frame the ratio is 0.5625, so a tap at x 540 becomes 960.
     */
    double width_proportion = 1.0;
    double height_proportion = 1.0;
    /**
     * Whether live audio plays. getCameraConfig loads it per cid, soundOfforOn flips and saves it,
     * and action_down and touchUp read it to restore playback around talk.
     */
    boolean sound0n = true;
    /**
     * 是否打开视频流
     */
    boolean isOpenLiveStream = false;
    private int mDisplayHeight = 0;
    /**
     * This field holds the pan-tilt step. initView replaces it according to ptz_type, as -50 or
     * -25.
     *
     * The PTZ step: -25 in slow mode, -50 in fast mode. It changes together with ptzType in the
     * speed toggle.
     *
     * The sign carries direction: onFling sends it as-is for one direction and Math.abs of it for
     * the opposite.
     *
     * The sign is used as the direction for down and right; up and left use its magnitude, 25.
     */
    private int ptzValue = -25;
    /**
     * Index into the camera-info array of the camera on screen, taken from the list position in
     * onItemClick; every stream, night-vision and quality lookup uses it.
     */
    int cameraId = 0;
    /**
     * Whether a local recording is running. recordVideo flips it, and onStop sets it to false
     * after stopping the recorder.
     */
    boolean cameraRecord = false;
    int i = 0;
    /**
     * HD flag for Linux streamers. getStreamId and chageHdorVga set it, setNightConfig labels from
     * it, and startFishCamera passes it to setQualityHigh.
     */
    boolean quality = false;
    /**
     * Ensures only one of exit and onStop closes the stream; onStart clears it so the next stop
     * closes the stream again.
     */
    boolean isCloseFlag = false;
    /**
     * 2 is the value the hide runnable treats as landscape. The field starts at 1, so the runnable
     * hides nothing until orientationStatus is set to 2.
     *
     * Defaults to portrait, so layout and light-mode visibility follow the portrait rules until
     * this is changed.
     *
     * A value of 1 routes capture prompts to the portrait views. Any other value uses the
     * landscape views.
     *
     * Starts at 1, which equals SCREEN_ORIENTATION_PORTRAIT.
     */
    int orientationStatus = 1;

    // 横屏时隐藏顶部、底部菜单和鱼眼模式控制栏
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Either bar still showing means there is something to hide; two bars hidden already
            // make the runnable do nothing.
            if (relative_up.getVisibility() == View.VISIBLE
                    || land_control_container.getVisibility() == View.VISIBLE) {
                // Also checks hiddenFucntionFlag, so the bars stay up during a long-press talk.
                if (orientationStatus == 2 && hiddenFucntionFlag) {
                    setLightModePopuGone();
                    relative_up.startAnimation(slide_up_out);
                    relative_down.startAnimation(slide_bottom_out);
                    relative_up.setVisibility(View.GONE);
                    relative_down.setVisibility(View.GONE);
                    landscape_video_quailty_layout.setVisibility(View.GONE);
                    land_bottom_container.startAnimation(slide_up_out);
                    land_bottom_container.startAnimation(slide_bottom_out);
                    land_iv_back.setVisibility(View.GONE);
                    land_bottom_container.setVisibility(View.GONE);
                    // Fisheye devices also hide their mode bar and any open landscape mode popup,
                    // which would otherwise float over the video.
                    if (isFisheyeCamera) {
                        setLandPopWindowGone();
                        land_fish_mode_control.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Reacts to the mode-change broadcast: when the device's power-save flag reads 1 it shows the
     * dialog whose OK button finishes this screen, and otherwise it dismisses that dialog if one
     * is up.
     */
    private class ModeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selvavan.global.angelaeyes.viewer.mode_change_status")) {
                try {
                    if (cid != null) {
                        if (NativeConfig.getInstance().getPowerSaveFlag(Long
                                .parseLong(cid)) == 1) {
                            showModeChangeDialog();
                        } else {
                            if (modeDialog != null && modeDialog.isShowing()) {
                                modeDialog.dismiss();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, such as a cid that does not parse as a number, is only
                    // logged, so the broadcast has no visible effect.
                    LogUtils.writeLog2("ModeChangeReceiver--cid: " + String.valueOf
                            (cid));
                }
            }

        }
    }

    /**
     * False while a repeating stretch loop (message 1313 or 1314) runs. StretchTouchListener
     * starts a loop only while it is true and sets it back when the thumb returns within a quarter
     * of the track.
     */
    private boolean isNeedSendMsg = true;
    @SuppressLint("HandlerLeak")
    private Handler avsSetHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after finish(); returning here keeps them from touching views of
            // a closing screen.
            if (AtHomeCameraLiveOneCid.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Reply to a night-vision change: setNightvision disabled both buttons while
                // waiting, and this makes them usable again.
                case 3000:
                {
                    night_vision.setClickable(true);
                    landscape_night_vision.setClickable(true);
                }
                break;
                //镜头翻转
                case 1313: {
                    isNeedSendMsg = false;
                    avsCameraSetHandler.setStretchCamera(-1);
                    avsSetHandler.sendEmptyMessageDelayed(1313, 500);
                    break;
                }
                // Same loop for the +1 direction, which StretchTouchListener starts when the thumb
                // is dragged upward.
                case 1314: {
                    isNeedSendMsg = false;
                    avsCameraSetHandler.setStretchCamera(1);
                    avsSetHandler.sendEmptyMessageDelayed(1314, 500);
                }
                break;

                case 2000: {
                    // Night-vision list for every camera of the device; getNightvision picks the
                    // entry for cameraId.
                    showNightvisionsetList = (List<Nightvisionconfigset>) msg.obj;
                    getNightvision();
                }
                break;
                case 2001: {

                    // Linux streamers switch quality by reopening the stream, so their
                    // quality-level list is not applied to the labels.
                    if (avstype != DeviceStateConstants.linuxOsType) {
                        showVideoqualitylevelset = (List<Videoqualitylevelset>) msg.obj;
                        getVideoquality();
                    }
                }
                break;
                case 1014: {
                    // Reply to a resolution change. Status 0 flips the label: when it does not
                    // read VGA and both quality icons are selected it becomes VGA, and otherwise
                    // it becomes HD. Status 20001 means changes came too often.
                    int status = (int) msg.obj;
                    if (status == 0) {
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
                    // Background state 1 stops the normal stream and shows the buy prompt, but
                    // only for non-fisheye devices without cloud service.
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
                    // Converts the device speed into a percentage of the bar: a range of 8 and a
                    // value of 4 give 4 * 100 / 8 = 50. The multiplication runs before the integer
                    // division so small values are not lost.
                    int range = speed.getParam().getRange();
                    int value = speed.getParam().getValue();
                    ptz_speed_seekbar.setProgress(value * 100 / range);
                }
                break;
                case 1017:// 显示预置位
                {
                    PresetInfoParam info = (PresetInfoParam) msg.obj;
                    // Marks each preset the device reports as set. updatePresetUI has views only
                    // for indexes 1 to 5, so other indexes change nothing.
                    for (PtzHandleParamBean bean : info.getParam().getPoints_array()) {
                        updatePresetUI(bean.getIndex(), true);
                    }
                }
                break;
                case 1018: {
                    // After a set or remove from the dialog, marks or unmarks that slot; after an
                    // invoke nothing is redrawn.
                    if (!isClickPresetNum) {
                        updatePresetUI(presetNum, configPreset);
                    }
                }
                break;
                case 1011:
                    // Colour-mode switch finished: the button gets its normal image back and can
                    // be tapped again.
                    choose_color_img.setClickable(true);
                    choose_color_img.setImageResource(R.drawable.choose_color_image);
                    break;
                //获取电量
                case 1012: {
                    batterylevel_layout.setVisibility(View.VISIBLE);
                    // arg1 carries the battery percentage, which picks both the icon and the text.
                    img_batterylevel.setImageResource(selectBatterylevelImage(msg.arg1));
                    text_batterylevel.setText(msg.arg1 + "%");
                }
                break;
                // 请求失败
                case 1019: {
                    ToastUtils.makeText(AtHomeCameraLiveOneCid.this, "请求失败，请重试", Toast.LENGTH_LONG);
                }
                break;
                case 1099: {
                    // A missing mode list means the device has no light modes, so lightMode 0
                    // hides every light-mode control; otherwise the current mode is taken from the
                    // reply.
                    modeBean = (LightModeData) msg.obj;
                    if (modeBean.getParam().getMode_list() == null) {
                        lightMode = 0;
                    } else {
                        lightMode = modeBean.getParam().getMode_now();
                    }
                    setLightModeStatus();
                }
                break;
                case 1008://信令提示关闭前后灯
                    // Torch reply: flashCamera greyed both torch buttons while waiting, and this
                    // restores their images and clicks.
                    flash_img.setImageResource(R.drawable.flash_image);
                    flash_img.setClickable(true);
                    landscape_flash_image.setImageResource(R.drawable.landscape_flash_image);
                    landscape_flash_image.setClickable(true);
                    break;
                case 1009://信令提示切换摄像头
                    // Camera-switch reply: switchCamera disabled both switch buttons, and this
                    // re-enables them.
                    switch_img.setImageResource(R.drawable.switch_camera_image);
                    switch_img.setClickable(true);
                    landscape_switch_image.setImageResource(R.drawable.landscape_switch_image);
                    landscape_switch_image.setClickable(true);
                    break;
                case -1://信令提示关闭前后灯，切换摄像头
                    // Failure of a torch or camera switch: restores the portrait switch and torch
                    // buttons. The null check guards against a reply arriving before initViewPager
                    // has found them.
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
                    // The device rejected the command, so every button that waits for a reply
                    // (switch, torch and colour mode) is re-enabled.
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
                    // Connection statistics arrive once per second from getAvsConnection, driven
                    // by the timers; they are dropped when no stream is up.
                    if (!getStream) {
                        return;
                    }
                    Bundle bWhat = msg.getData();
                    long tx = bWhat.getLong("tx");
                    long rx = bWhat.getLong("rx");
                    int nettype = bWhat.getInt("nettype");
                    int type = bWhat.getInt("connection");
                    // The per-device overlay is drawn only after showConection has turned
                    // isDebugBuild on; the centre speed text is always updated.
                    if (DeviceStateConstants.isDebugBuild) {
                        showAvsConnection(tx, rx, nettype, type);
                    }
                    formatTxRx(athome_down_speed_center, tx);
                    break;
                case 1013: {
                    // arg1 0 means the resolution query worked and its list replaces
                    // currentResolutionList; either way checkContent updates the labels, from the
                    // new list on success.
                    if (msg.arg1 == 0) {
                        currentResolutionList = (List<Curresolutionset>) msg.obj;
                        checkContent(1, true);
                    } else {
                        checkContent(1, false);
                    }
                }
                break;
                case 4000:
                    // Reply to setVideoQuality, which disabled the quality buttons and drew them
                    // pressed; this restores them.
                    landscape_video_quailty_image_layout.setClickable(true);
                    video_quailty_image_layout.setClickable(true);
                    video_quailty_image_layout.setBackgroundResource(R.drawable.video_bg_btn_image);
                    break;
                default:
                    break;
            }
        }
    };

    // Live streaming surfaceview for normal camera.
    CameraStreamController surfaceViewForCamera;

    VideoRenderer myRenderForScreen;

    @SuppressLint("HandlerLeak")
    private Handler handlerdisplay = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (isFinishing())
                return;

            switch (msg.what) {

                case 1000: {
                    // 1000 and 7004 both mean a capture was saved; the prompt offers to open or
                    // share sharePath.
                    showCapturePrompt();
                    break;
                }
                case 1001:
                    showToast(R.string.warnning_save_photo_failed);
                    break;
                case 1003: {
                    showRecordPrompt();
                    break;
                }
                case 1006: {// 网络重连
                    // Link failure or network reconnect, reported through linkCameraStatusListener
                    // and the stream controller.
                    openDialogMessage(R.string.alert_title, R.string.reconnection, false);

                    break;
                }

                case 1015: {
                    openDialogMessage(R.string.alert_title, R.string.client_wait_reconnection, false);

                    break;
                }
                case 9000: {
                    LogUtils.writeLog2("AtHomeCameraLiveOneCid -- onComplete");
                    // Sent by the share callback on success; opening the live view again restarts
                    // a stream that stopped while sharing.
                    changeLiveView();

                    break;
                }
                case 9001:
                    // First fisheye frame. The portrait overlays and the full-screen button
                    // appear, the spinner goes, and the saved mute setting is applied to the new
                    // GL view.
                    if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {

                        if (isOTGCamera)
                            explanation_layout.setVisibility(View.GONE);
                        else
                            isShowExplantLayout(isCidCloud);
                        img_screen.setVisibility(View.VISIBLE);
                        athome_down_speed_center.setVisibility(View.VISIBLE);

                    }

                    wait_relayout.setVisibility(View.GONE);
                    findViewById(R.id.img_click).setVisibility(View.GONE);
                    if (!sound0n) {
                        mGLMediaView360.soundOff();
                    }
                    getStream = true;

                    // Starts or restarts the free-viewing countdown now that video is showing.
                    isShowCountDownAd();
                    break;

                case 8000: {
                    setImagePosition();
                    break;
                }

                case 8001:
                    // First frame of a normal stream. The renderer only exists from here on, so
                    // the touch listeners, audio and size ratios are set up now.
                    try {

                        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {

                            if (isOTGCamera)
                                explanation_layout.setVisibility(View.GONE);
                            else
                                isShowExplantLayout(isCidCloud);
                            img_screen.setVisibility(View.VISIBLE);

                        }
                        if (surfaceViewForCamera == null) {
                            return;
                        }
                        myRenderForScreen = surfaceViewForCamera.getRenderer(cid, cameraId);


                        CidStreamInfo streamInfo = surfaceViewForCamera.findStreamInfo(cid, cameraId);
                        if (streamInfo != null) {
                            GLSurfaceView gLSurfaceView = streamInfo.getgLSurfaceView();
                            if (gLSurfaceView != null) {
                                // Gestures and taps on the GL surface reach onTouch and onClick
                                // here; without this, pinch, pan, double-tap focus and fling PTZ
                                // do nothing.
                                gLSurfaceView.setOnTouchListener(AtHomeCameraLiveOneCid.this);
                                gLSurfaceView.setOnClickListener(AtHomeCameraLiveOneCid.this);
                            }
                        }
                        wait_relayout.setVisibility(View.GONE);
                        findViewById(R.id.img_click).setVisibility(View.GONE);

                        LogUtils.writeLog2("surfaceViewForCamera.startAudioPlay: " + "---cid: " + cid + "---cameraId: " + cameraId);
                        // Audio playback starts with the stream; a muted device turns the request
                        // off straight after so no sound plays.
                        surfaceViewForCamera.startAudioPlay(cid, cameraId);

                        if (!sound0n) {
                            surfaceViewForCamera.setAudioPlayRequested(false);
                        }

                        if (DeviceCapabilities.isSdk3220OrLater(cid)) {
                            text_quality.setVisibility(View.GONE);
                        }
                        // Ratios between the screen and the decoded frame, which onDoubleTap needs
                        // to turn a tap into a focus point in frame pixels.
                        if (myRenderForScreen != null) {
                            width_proportion = ViewerHelper.getScreenWidth(AtHomeCameraLiveOneCid.this) * 1.0 / myRenderForScreen.frameWidth;
                            height_proportion = ViewerHelper.getScreenHeight(AtHomeCameraLiveOneCid.this) * 1.0 / myRenderForScreen.frameHeight;
                        }
                        setImagePosition();

                        if (AppConstants.DEBUG) { showConection();}
                        athome_down_speed_center.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            showConectionCenter();
                        }
                        avsCameraSetHandler.startBatteryPolling();
                        getStream = true;
                        // The quality buttons stay disabled for another second after the first
                        // frame, so a quality change cannot reopen a stream that has only just
                        // started.
                        handlerdisplay.postDelayed(() -> {
                            //开始流，展示状态项
                            ll_quality_container.setClickable(true);
                            land_ll_quality_container.setClickable(true);
                        }, 1000);
                        isShowCountDownAd();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7003:
                    showToast(R.string.sd_card_not_exist);
                    break;
                case 7004:
                    showCapturePrompt();
                    break;
                case 7005:
                    showToast(R.string.warnning_save_movie_failed);
                    break;
                case 7006:
                    // Fired each second by athomeconnectTask; the counters are read only once a
                    // uid is known.
                    if (uid != 0) {
                        getTx();
                        getRx();
                    }
                    break;
                case 7007:
                    getResolution(4);
                    break;
                case 7008:
                    getResolution(1);
                    break;
                case 7009:
                    // Width reported with the first frame: 1280 and wider is labelled HD, so 1920
                    // gives HD and 640 gives VGA.
                    int resolution = (Integer) msg.obj;
                    if (resolution >= 1280) {
                        getResolution(4);
                    } else {
                        getResolution(1);
                    }

                    break;
                default:

                    // The code itself is the microphone level or -2; see updateDisplay_2.
                    updateDisplay_2(msg.what);
                    break;
            }

        }
    };


    /**
     * Adds the full-screen button to the fisheye container's bottom-right corner, 10 pixels in
     * from each edge. Pressing it ends any talk, forces landscape and then lets chageScreen free
     * the rotation.
     */
    private void addFullScreenImage() {
        fishFullScreen = new ImageView(this);
        fishFullScreen.setImageResource(R.drawable.img_screen_full);

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        param.rightMargin = 10;
        param.bottomMargin = 10;
        fishview_contentView.addView(fishFullScreen, param);

        fishFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                touchUp();
                AtHomeCameraLiveOneCid.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                chageScreen();
            }
        });
    }


    private float oldDist = 1f;
    int mode = 0;
    private String record_per = "android.permission.RECORD_AUDIO";

    /**
     * Stops the centre statistics. The task is nulled as well, because a cancelled TimerTask
     * cannot be scheduled again and showConectionCenter builds a new one when the field is null.
     */
    private void cancleTimeCenter() {
        if (timerCenter != null) {
            timerCenter.cancel();
            timerCenter = null;
        }
        if (avsconnectionTaskAtHome != null) {
            avsconnectionTaskAtHome.cancel();
            avsconnectionTaskAtHome = null;
        }
    }

    /**
     * Shows the live state for cameraId and opens its stream. A device with no camera that is not
     * a camera-less streamer gets an alert instead. Otherwise the title, spinner and record
     * controls are reset and a stream opens once, guarded by isOpenLiveStream.
     */
    private void changeLiveView() {
        LogUtils.writeLog2("changeLiveView->count: " + avsInfoBean.getBasicInfo().getCamCount() + "->type: "
                + avsInfoBean.getBasicInfo().getStreamerType());
        // Streamer type CAMERALESS_STREAMER_TYPE is allowed through with a count of 0.
        if (avsInfoBean.getBasicInfo().getCamCount() < 1
                && avsInfoBean.getBasicInfo().getStreamerType() != AppConstants.CAMERALESS_STREAMER_TYPE) {
            openDialogMessage(R.string.alert_title, R.string.warnning_no_camera_connected_to_pc, false);
            findViewById(R.id.title_relayout).setEnabled(false);
            findViewById(R.id.down_img).setVisibility(View.GONE);
        } else {
            wait_relayout.setVisibility(View.VISIBLE);
            // Several cameras show the selected one's name and keep the title tappable for the
            // camera list; one camera shows the device name and turns the list off.
            if (avsInfoBean.getBasicInfo().getCameraInfo() != null
                    && avsInfoBean.getBasicInfo().getCameraInfo().length > 1) {
                String cameraName = avsInfoBean.getBasicInfo().getCameraInfo()[cameraId].getCameraName();
                // a camera without a name is shown by its index
                camera_name.setText(StringUtils.isEmpty(cameraName) ? "Cam" + cameraId : cameraName);
            } else {
                camera_name.setText(avsInfoBean.getBasicInfo().getDeviceName());
                findViewById(R.id.title_relayout).setEnabled(false);
                findViewById(R.id.down_img).setVisibility(View.GONE);
            }
            camera_nonsupport_relayout.setVisibility(View.GONE);
            img_click.setVisibility(View.VISIBLE);
            recording.setVisibility(View.GONE);
            camera_on_off_switcher.setImageResource(R.drawable.recording_single_off);
            iv_record.setSelected(false);
            land_iv_record.setSelected(false);
            // Guards against a second open: onStart, the share callback and the camera list all
            // come here, and only closing the stream clears the flag.
            if (!isOpenLiveStream) {
                isOpenLiveStream = true;
                if (isFisheyeCamera) {
                    startFishCamera();
                } else {
                    // Opens the selected stream into camera_bg; the first frame comes back as
                    // message 8001.
                    surfaceViewForCamera.openStream(cid, cameraId, streamId, camera_bg, "", 1);
                }
            }
        }
        // The light-mode query is sent on every call, including the no-camera branch; its reply
        // arrives as message 1099.
        avsCameraSetHandler.getLightState();
    }

    /**
     * Double tap sets the focus point and animates the focus box there; single taps that are
     * confirmed as single toggle the landscape bars.
     */
    private OnDoubleTapListener onDoubleTapListener = new OnDoubleTapListener() {
        @Override
        public boolean onDoubleTap(MotionEvent arg0) {
            try {
                float x = arg0.getX();
                float y = arg0.getY();
                // Only taps inside the picture count: below the 55 dp title, above its lower edge
                // and left of the right letterbox. With surface width 1080 and view width 900 the
                // right limit is 1080 - 90 = 990.
                if (myRenderForScreen != null
                        && y < myRenderForScreen.viewHeight + ViewerHelper.dipToPx(AtHomeCameraLiveOneCid.this, 55)
                        && y > ViewerHelper.dipToPx(AtHomeCameraLiveOneCid.this, 55)
                        && x < myRenderForScreen.surfaceWidth - ((myRenderForScreen.surfaceWidth - myRenderForScreen.viewWidth) / 2)) {

                    focus_box_img.setVisibility(View.VISIBLE);

                    // Centres the 60 dp focus box on the tap by offsetting 30 dp up and left.
                    focus_box_img_params.setMargins(((int) x - ViewerHelper.dipToPx(AtHomeCameraLiveOneCid.this, 30)),
                            ((int) y) - ViewerHelper.dipToPx(AtHomeCameraLiveOneCid.this, 30), 0, 0);
                    focus_box_img.setLayoutParams(focus_box_img_params);
                    focus_box_img.startAnimation(focux_box_anim_in);
                    focux_box_anim_in.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            focus_box_img.startAnimation(focux_box_anim_out);
                        }
                    });

                    focux_box_anim_out.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            focus_box_img.setVisibility(View.GONE);
                        }
                    });
                    // Sends the tap in frame pixels, using the ratios set on message 8001.
                    avsCameraSetHandler.setFocusPoint((int) (x / width_proportion), (int) (y / height_proportion));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent arg0) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent arg0) {
            landscapeViewAnimate();
            return false;
        }
    };


    /**
     * Turns a resolution code into the quality labels and icons. The uid parameter is local and
     * hides the field of that name. With isDUX the code comes from the first entry of
     * currentResolutionList, or 0 when the list is empty. Code 1 shows VGA, any other non-zero
     * code shows HD, and 0 leaves everything as it is.
     */
    private void checkContent(int uid, boolean isDUX) {
        if (isDUX) {
            if (currentResolutionList != null && !currentResolutionList.isEmpty()) {
                uid = currentResolutionList.get(0).getCurresolution();
            } else {
                uid = 0;
            }
        }

        if (uid != 0) {
            video_quailty_text.setText(uid == 1 ? "VGA" : "HD");
            landscape_video_quailty_text.setText(uid == 1 ? "VGA" : "HD");

            iv_quality.setSelected(uid == 1 ? false : true);
            land_iv_quality.setSelected(uid == 1 ? false : true);
        }
    }

    /**
     * Runs on the timer thread and only posts 7006, so getTx and getRx run on the main thread.
     *
     * Runs on the Timer thread, so it only posts message 7006 to handlerdisplay instead of
     * touching views.
     */
    TimerTask athomeconnectTask = new TimerTask() {
        @Override
        public void run() {
            handlerdisplay.sendEmptyMessage(7006);
        }
    };

    /**
     * Runs on the timer thread and only asks the device for connection stats; the reply arrives on
     * avsSetHandler as message 4001, so no view is touched here.
     */
    TimerTask avsconnectionTask = new TimerTask() {
        @Override
        public void run() {
            avsCameraSetHandler.getAvsConnection();
        }
    };

    /**
     * Same request as avsconnectionTask, but for the centre speed text. showConectionCenter
     * schedules it and cancleTimeCenter cancels and nulls it.
     */
    TimerTask avsconnectionTaskAtHome = new TimerTask() {
        @Override
        public void run() {
            avsCameraSetHandler.getAvsConnection();
        }
    };

    /**
     * Set when an ad is closed and cleared in onResume.
     */
    boolean isCloseAd = false;


    /**
     * Posted five seconds after a capture or recording prompt appears; showing a new prompt or
     * rotating removes the pending post first.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePrompt();
        }
    };


    /**
     * Passes GLMediaView360 link results to handlerdisplay as 9001 for success and 1006 for
     * failure, so the UI reacts on the main thread.
     */
    GLMediaView360.LinkCameraStatusListener linkCameraStatusListener = new GLMediaView360.LinkCameraStatusListener() {
        @Override
        public void startToLink() {
        }

        @Override
        public void linkSucces() {
            handlerdisplay.sendEmptyMessage(9001);
        }

        @Override
        public void linkFailed(AbstractMediaView.LinkCameraError error) {
            handlerdisplay.sendEmptyMessage(1006);
        }
    };
    /**
     * Ends the five-second privacy-move cooldown.
     */
    Runnable canOperateRunnable = new Runnable() {
        @Override
        public void run() {
            canOperate = true;
        }
    };

    /**
     * 判断密码是否弱密码，并提示更到新密码页面进行更改
     */
    private void checkUsernameAndPassword() {
        // Only Linux streamers are checked. A password is weak when it is shorter than 6
        // characters, all digits or all letters, so "abc123" passes and "12345678" gets the dialog
        // that opens IPCameraChangePassword.
        if (avsInfoBean.getBasicInfo().getStreamerType() == DeviceStateConstants.linuxOsType) { // 需要提示弱密码更改密码
            if (password.length() < 6
                    || ViewerUtils.isDigits(password)
                    || ViewerUtils.isLettersOnly(password)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.alert_title);
                builder.setMessage(R.string.change_pwd_warn_alert_content);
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
        // Teardown runs on a worker thread and finish is called at once on the main thread.
        // isCloseFlag keeps this and onStop from both closing the stream.
        try {
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    if (!isCloseFlag) {
                        isCloseFlag = true;
                        if (isFisheyeCamera) { // 停止全景监看
                            stopFishCamera();
                        } else {
                            if (surfaceViewForCamera != null) {
                                isOpenLiveStream = false;
                                surfaceViewForCamera.stopStream(cid, cameraId, true); // 停止码流
                                surfaceViewForCamera.stopAllStreams();
                                surfaceViewForCamera.release();
                                surfaceViewForCamera = null;
                            }
                        }
                    }
                    // Streamer type 5 gets no exit broadcast; every other type tells listeners of
                    // the exit action that this view closed.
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
        // Scales a rate in bits per second with 1024 steps. Above 10 units the value is rounded
        // whole, otherwise to one decimal: 3,500,000 is 3.34 M and shows "3.3Mb/S", 20,000 is 19.5
        // K and shows "20Kb/S", and 500 shows "500b/S".
        float bandWidth_M = bandWidth / (1024 * 1024);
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
        // Maps the list position cameraId to the device's own camera index, which the torch and
        // flip commands need; without camera info it returns 0.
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
        // Loads an interstitial with the settings ad unit, creating the loader on first use.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd();
        }
        interstitialAd.loadAd(this, AdUnitIds.settingsAdUnitId);
    }
    /**
     * 夜视模式
     */
    private void getNightvision() {
        // Finds the entry for cameraId and draws night vision on when its config is 1 and off for
        // any other value; an empty or missing list leaves the icons as they are.
        if (showNightvisionsetList == null || showNightvisionsetList.isEmpty()) {
            return;
        }
        for (Nightvisionconfigset n : showNightvisionsetList) {
            if (cameraId == n.getCameraindex()) {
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

    /**
     * Both answers arrive on avsSetHandler: speed as 1016 and preset points as 1017.
     */
    private void getPtzData() {
        avsCameraSetHandler.getPtzSpeed(); // 获取云台速度
        avsCameraSetHandler.getPresetPoints(); // 获取预制点状态
    }

    /**
     * 获取清晰度
     */
    private void getResolution(int quality) {
        // Only the small quality label changes: 4 shows HD and any other value VGA.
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
        // The first call only stores a baseline. Each later call shows the growth since the
        // previous call, which is bits per second because the timer fires once a second: readings
        // of 8,000,000 then 8,800,000 show "781Kb/S".
        if (old_rx != 0) {

            new_rx = rx;
            Long rx_add_value = new_rx - old_rx;
            // The division by 1 only turns the long difference into the float formatTxRx takes.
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
        // Linux streamers open stream 1 for fisheye devices or cameras whose encode mode is 1, and
        // set quality so the label reads HD; every other case opens stream 0.
        if (avstype == DeviceStateConstants.linuxOsType) {
            int encodeMode = Viewer.getViewer().getStreamerCamEncMod(
                    Long.valueOf(cid), cameraId);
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

        // tryTime only grows while the baseline is still 0, that is while the per-uid counter
        // keeps reading 0. After more than 10 such calls the device-wide send counter is used.
        if (tryTime > 10 || tryResult) {
            tx = TrafficStats.getTotalTxBytes() * 8;
            tryResult = true;
        }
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
        // Level 2 is high, 1 is middle and any other value low; the matching landscape option text
        // is highlighted as well.
        if (showVideoqualitylevelset == null || showVideoqualitylevelset.isEmpty()) {
            return;
        }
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
        // Display mode 1 just hides the banner; other modes open the ad-removal purchase with
        // request code 100, handled in onActivityResult.
        if (AdUnitIds.adDisplayMode == 1) {
            adViewContentTop.setVisibility(View.GONE);
        } else {
            startActivityForResult(new Intent(this, LimitAdBuyActivity_.class),
                    100);
        }
    }

    /**
     * Hides whichever capture or record prompt is visible, with the fade animation.
     */
    private void hidePrompt() {
        if (record_capture_prompt_layout != null
                && record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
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
     * Focus box animations: grow from 80% to full size, then shrink back, 300 ms each. onDoubleTap
     * chains them and hides the box at the end.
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
        // Runs once per activity, when avsInfoBean is still null. The cached streamer info must be
        // loaded before initView and initViewPager, which read it. A missing cache only toasts and
        // calls finish, and finish does not stop the rest of onCreate from running.
        if (avsInfoBean == null) {
            freeDuration = RvsInternal.getRvsInternalInstance()
                    .getRealtimeDuration(Long.parseLong(cid));
            avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);

            // Stretch needs device SDK 3.6.3 or later.
            if (DeviceCapabilities.isSdkAtLeast(cid, "3.6.3")) {
                isSupportStretch = true;
            } else {
                isSupportStretch = false;
            }

            LogUtils.writeLog2("initAvsInfo->cid: " + cid + "->avsInfoBean: "
                    + JsonSerializer.toJson(avsInfoBean));
            if (avsInfoBean == null
                    || avsInfoBean.getBasicInfo() == null) {
                showToast(R.string.warnning_request_failed);
                finish();
            } else {

                CloudFlag = ChargeInfoHelper.getInstance().isCloudService(cid);
                isSupportStretchService = ChargeInfoHelper.getInstance()
                        .hasService2(Long.parseLong(cid),
                                ServiceType.ZOOM.intValue());

                if (cidInfoHandler.isRenewable(avsInfoBean)) {
                    CloudReNew = true;
                    SharedPreferences prefs = getSharedPreferences("CIDLIST",
                            MODE_PRIVATE);
                    Set<String> cidSet = prefs.getStringSet("cid", null);
                    if (cidSet != null) {
                        cidSet.remove(cid);
                    }

                    // The expiry date is parsed and formatted back with formater so the alert
                    // shows it as yyyy-MM-dd, for example with two-digit month and day; a string
                    // that does not parse is shown as it came.
                    String dateStr = cidInfoHandler
                            .getLastExpireDate(avsInfoBean);
                    try {
                        alert_message = String
                                .format(getString(R.string.video_view_renew_cloudservice_alert_label),
                                        formater.format(formater.parse(dateStr)));
                    } catch (ParseException e) {
                        alert_message = String
                                .format(getString(R.string.video_view_renew_cloudservice_alert_label),
                                        dateStr);
                    }
                }

                // avstype and isOTGCamera must be set before initView and initViewPager, which
                // branch on both.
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
        // Finds the portrait bottom bar and talk panel, inflates the PTZ and preset pages into
        // live_controll_pager, then finds their buttons. The landscape views come next, because
        // setControllListener registers listeners on both sets.
        ll_voice_container = (LinearLayout) findViewById(R.id.ll_voice_container); // 声音
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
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

        // Inflated without a parent; ViewListPagerAdapter adds them to the pager.
        View livevideo_ptz = LayoutInflater.from(this).inflate(
                R.layout.livevideo_ptz, null);
        View livevideo_preset = LayoutInflater.from(this).inflate(
                R.layout.livevideo_preset, null);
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

        setControllListener();
    }



    /**
     * Finds the landscape overlay views. The talk, quality and voice icons mirror the portrait
     * ones and must be kept in the same selected state.
     */
    private void initLandControllView(){
        //初始化视频控制层
        land_control_container = (RelativeLayout) findViewById(R.id.land_control_container);
        land_iv_back = (ImageView) findViewById(R.id.land_iv_back);

        land_bottom_container = (LinearLayout) findViewById(R.id.land_bottom_container);
        //视频声音控制
        land_ll_voice_container = (LinearLayout) findViewById(R.id.land_ll_voice_container);
        land_iv_voice = (ImageView)findViewById(R.id.land_iv_voice);
        land_iv_voice.setSelected(true);

        //视频质量控制
        land_ll_quality_container = (LinearLayout) findViewById(R.id.land_ll_quality_container);
        land_iv_quality = (ImageView) findViewById(R.id.land_iv_quality);
        //视频摄像头切换
        land_ll_switch_container = (LinearLayout) findViewById(R.id.land_ll_switch_container);
        //视频截屏
        land_ll_capture_container = (LinearLayout) findViewById(R.id.land_ll_capture_container);
        //视频录制
        land_ll_record_container = (LinearLayout) findViewById(R.id.land_ll_record_container);
        land_iv_record = (ImageView) findViewById(R.id.land_iv_record);
        //视频说话
        land_ll_talk_container = (LinearLayout) findViewById(R.id.land_ll_talk_container);
        land_iv_talk = (ImageView) findViewById(R.id.land_iv_talk);
        // 视频灯光开启
        land_ll_light_container = (LinearLayout) findViewById(R.id.land_ll_light_container);
        land_iv_light = (ImageView) findViewById(R.id.land_iv_light);
    }



    /**
     * Landscape setup-mode popup. The PopupWindow is built focusable and then setFocusable(false),
     * so keys and the back button still reach the activity, while outside touches dismiss it.
     */
    private void initLandSetupModeWindow(){
        // 加载弹出框的布局
        View view = LayoutInflater.from(this).inflate(R.layout.land_setupmode_live_view, null);
        hHeadModeBtn = (ImageButton) view.findViewById(R.id.h_headModeBtn);
        hWallModeBtn = (ImageButton) view.findViewById(R.id.h_wallModeBtn);

        hHeadModeBtn.setOnClickListener(this);
        hWallModeBtn.setOnClickListener(this);
        landsteupPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        landsteupPopupWindow.setOutsideTouchable(true);
        landsteupPopupWindow.setTouchable(true);
        landsteupPopupWindow.setFocusable(false);

        // measure(0, 0) uses unspecified specs to get the popup's natural size before it is ever
        // shown.
        view.measure(0, 0);
        landsetupPopupWidth = view.getMeasuredWidth();
        landsetupPopupHeight = view.getMeasuredHeight();
    }

    /**
     * Landscape shape popup holding the head-mode group and the wall-mode group;
     * showLandShapeModeWindow shows the group that matches setupMode.
     */
    private void initLandShapeModeWindow(){
        landshapeContentView = LayoutInflater.from(this).inflate(R.layout.land_shapemode_live_view, null);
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
        landshapePopupWindow = new PopupWindow(landshapeContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        landshapePopupWindow.setOutsideTouchable(true);
        landshapePopupWindow.setTouchable(true);
        landshapePopupWindow.setFocusable(false);

    }


    /**
     * Portrait setup popup; its measured size is used to centre it above the anchor in
     * showSetupModeWindow.
     */
    private void initSetupModeWindow(){
        // 加载弹出框的布局
        View view = LayoutInflater.from(this).inflate(R.layout.steup_mode_view, null);
        vHeadModeBtn = (ImageButton) view.findViewById(R.id.headModeBtn);
        vWallModeBtn = (ImageButton) view.findViewById(R.id.wallModeBtn);

        vHeadModeBtn.setOnClickListener(this);
        vWallModeBtn.setOnClickListener(this);
        steupPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        steupPopupWindow.setOutsideTouchable(true);
        steupPopupWindow.setTouchable(true);
        steupPopupWindow.setFocusable(false);

        view.measure(0, 0);
        setupPopupWidth = view.getMeasuredWidth();
        setupPopupHeight = view.getMeasuredHeight();
    }

    /**
     * Portrait shape popup with the same two groups as the landscape one.
     */
    private void initShapeModeWindow(){
        shapeContentView = LayoutInflater.from(this).inflate(R.layout.shape_mode_view, null);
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
        shapePopupWindow = new PopupWindow(shapeContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        shapePopupWindow.setOutsideTouchable(true);
        shapePopupWindow.setTouchable(true);
        shapePopupWindow.setFocusable(false);

    }
     /**
      * Builds the one-key share sheet. The share link pattern depends on the ad display mode and
      * the language code. Mode 2 hides one group of five platforms and every other mode hides
      * another group of four, besides one platform hidden always.
      */
     private void  initSocial(){
         String shareUrl;
         if (AdUnitIds.adDisplayMode == 1){
             shareUrl = MessageFormat.format(UrlConstants.shareUrlPatternModeOne,ViewerUtils.getLanguageCode());
         }else{
             shareUrl = MessageFormat.format(UrlConstants.shareUrlPattern,ViewerUtils.getLanguageCode());
         }
         oks = new OnekeyShare();

             oks.setTheme(OnekeyShareTheme.CLASSIC);

         oks.setTitle(getString(R.string.client_ad_share_title));
         oks.addHiddenPlatform(WechatFavorite.NAME);


             oks.setTitleUrl(shareUrl);
             oks.setText(getString(R.string.client_ad_share_content) + shareUrl);

             oks.setImageUrl(UrlConstants.shareImageUrl);

             oks.setUrl(shareUrl);

             oks.setSite(getString(R.string.app_name));

             // hide the platforms that do not apply to the current display mode
             if(AdUnitIds.adDisplayMode ==2){


                 oks.addHiddenPlatform(SinaWeibo.NAME);
                 oks.addHiddenPlatform(QQ.NAME);
                 oks.addHiddenPlatform(QZone.NAME);
                 oks.addHiddenPlatform(Wechat.NAME);
                 oks.addHiddenPlatform(WechatMoments.NAME);

             }else{
                 oks.addHiddenPlatform(Twitter.NAME);
                 oks.addHiddenPlatform(Line.NAME);
                 oks.addHiddenPlatform(WhatsApp.NAME);
                 oks.addHiddenPlatform(Facebook.NAME);
             }

        // The share-success callback set here posts 9000, which opens the live view again.
        setSocialMessage(oks);


    }












    /**
     * Reads the launch extras. setupMode and shapeMode are set as a pair so the first projection
     * matches the mount: wall mode starts on the side hemisphere and head mode on the dome.
     * Non-fisheye devices get their stream controller here, with autoClose off.
     */
    private void initValue(){
        cid = getIntent().getExtras().getString("cid");
        password = getIntent().getStringExtra("password");
        deviceName = getIntent().getStringExtra("deviceName");
        isByCloudFlag = getIntent().getBooleanExtra("isCloudFlag",false);
        isAdFlag= getIntent().getBooleanExtra("isAdFlag",false);
        isFisheyeCamera= getIntent().getBooleanExtra("isfisheyecamera",false);
        mMode = getIntent().getIntExtra("setupMode",0);
        if(mMode ==1){
            setupMode =1;
            shapeMode =VRProjectionMode.VRProjectionModeSideHemisphere;
        }else{
            setupMode =0;
            shapeMode =VRProjectionMode.VRProjectionModeDome180;
        }

        if(!isFisheyeCamera) {
            surfaceViewForCamera = new CameraStreamController(this, handlerdisplay, true, false);
            surfaceViewForCamera.autoClose = false;
        }

    }

	/**
	 * Wires the portrait screen after avsInfoBean is known: gestures, listeners, saved layout
	 * params, fisheye popups, PTZ speed and stream id, and last the bottom control pages.
	 */
	private void initView(){
		// 判断是否连接官方云
		SharedPreferences sharedPreferences_cid=getSharedPreferences("CIDLIST", Context.MODE_PRIVATE);
		Set<String> stringSet = sharedPreferences_cid.getStringSet("cid", null);
		if (stringSet != null) {
			// A cid already in CIDLIST has had its explanation banner dismissed before.
			if (stringSet.contains(cid)) {
				isCidCloud = true;
			}
		}
		isShowExplantLayout(isCidCloud);
		// The activity is the gesture listener, so onFling and onSingleTapUp come from this
		// detector, and the double-tap listener handles focus.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setOnDoubleTapListener(onDoubleTapListener);
		// opt_relayout ends hidden in both branches; only the second gives it a click listener.
		if (isOTGCamera || DeviceCapabilities.hasPicType5Camera(cid) || DeviceCapabilities.hasPicType4Camera(cid)) {
			opt_relayout.setVisibility(View.GONE);
		} else {
			opt_relayout.setVisibility(View.GONE);
			opt_relayout.setOnClickListener(this);
		}
		back_linlayout.setOnClickListener(this);
		camera_bg_params = (MarginLayoutParams) relayout_camera_bg.getLayoutParams();
		bottom_arrow_left_layout.setOnClickListener(this);
		bottom_arrow_right_layout.setOnClickListener(this);
		camera_bottom_bar = (RelativeLayout) findViewById(R.id.camera_bottom_bar);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		recording_params = (MarginLayoutParams) recording.getLayoutParams();
		sound_progress = (ProgressBar) findViewById(R.id.sound_progress);
		sound_progress_params = (MarginLayoutParams) sound_progress.getLayoutParams();
		img_click.getBackground().setAlpha(150);
		img_click.setOnClickListener(this);
		select_camera_bg.setOnClickListener(this);

		if (avsInfoBean.getBasicInfo().getCamCount() > 1) {
			cameraListAdapter=new CameraListAdapter(this, Arrays.asList(avsInfoBean.getBasicInfo().getCameraInfo()));
		}

		cameraListView.setAdapter(cameraListAdapter);

		cameraListView.setOnItemClickListener(this);
		findViewById(R.id.title_relayout).setOnClickListener(this);
		rl_container_help.setOnClickListener(this);

		ad_view = (LinearLayout) findViewById(R.id.ad_view);
		// 底部广告显示
		rv_ad_container = (RelativeLayout) findViewById(R.id.rv_ad_container);

		wait_relayout_params = (MarginLayoutParams) wait_relayout_center.getLayoutParams();
		// Makes the waiting area 4:3 under the screen width: 1080 pixels wide gives 810 high.
		wait_relayout_params.height = ViewerHelper.getScreenWidth(this) * 3 / 4;
		wait_relayout_center.setLayoutParams(wait_relayout_params);

		wait_relayout_center.setOnClickListener(this);
		if (CloudFlag) {
			isShowBuyCloud(false);
		} else {
			isShowBuyCloud(true);
		}
		iv_explain_close.setOnClickListener(this);
		rl_container_buy_cloud.setOnClickListener(this);
		// 校正大小
		img_screen.setOnClickListener(this);
		portrait_switch_light_mode.setOnClickListener(this);
		imageView_params = (MarginLayoutParams) img_screen.getLayoutParams();
		down_speed_params = (MarginLayoutParams) athome_down_speed_center.getLayoutParams();
		light_mode_params = (MarginLayoutParams) portrait_switch_light_mode.getLayoutParams();
		record_capture_params = (MarginLayoutParams) record_capture_prompt_layout.getLayoutParams();
		layoutBatteryLevel_params = (MarginLayoutParams) batterylevel_layout.getLayoutParams();
		text_quality_params = (MarginLayoutParams) text_quality.getLayoutParams();
		athome_link_info_params = (MarginLayoutParams) athome_link_info.getLayoutParams();
		avs_link_info_params =(MarginLayoutParams) avs_link_info.getLayoutParams();
		landscape_sound_image.setOnClickListener(this);
		landscape_flip_img.setOnClickListener(this);
		landscape_switch_image.setOnClickListener(this);
		landscape_flash_image.setOnClickListener(this);
		landscape_record_video.setOnClickListener(this);
		landscape_mic_image.setOnTouchListener(this);
		landscape_mic_image.setOnLongClickListener(this);
		findViewById(R.id.landscape_cap_img).setOnClickListener(this);
		findViewById(R.id.landscape_mic_image).setOnTouchListener(this);
		camera_bg.setOnTouchListener(this);

		/**
		 *  点击事件
		 */
		//分辨率控件
		//取消按钮
		cancel_select_video_quality_btn.setOnClickListener(this);
		//高清按钮
		videoqualitylevel_high_layout.setOnClickListener(this);
		//标清按钮
		videoqualitylevel_middle_btn.setOnClickListener(this);
		//低清按钮
		videoqualitylevel_low_btn.setOnClickListener(this);
		//高清查看详情按钮
		landscape_video_quailty_text_high.setOnClickListener(this);
		//高清升级服务按钮
		landscape_cloud_service_upgrade_text.setOnClickListener(this);
		//标清查看详情按钮
		landscape_video_quailty_text_middle.setOnClickListener(this);
		//低清查看详情按钮
		landscape_video_quailty_text_low.setOnClickListener(this);
		//分辨率弹窗按钮
		landscape_video_quailty_image_layout.setOnClickListener(this);
		//夜视按钮
		landscape_night_vision.setOnClickListener(this);
		//聚焦图片
		focus_box_img_params = (MarginLayoutParams) focus_box_img.getLayoutParams();
		//隐藏弹出层
		findViewById(R.id.landscape_on_screen_layout).setVisibility(View.GONE);
		//返回键
		findViewById(R.id.lanscape_back_layout).setOnClickListener(this);
		//隐藏连接信息设备信息按钮
		link_hide_txt.setOnClickListener(this);
		//智能监控时云服务框取消按钮
		live_need_cloud_cancel.setOnClickListener(this);
		//智能监控时购买升级云服务按钮
		live_need_cloud_to_buy.setOnClickListener(this);
		//竖屏截屏录像弹窗弹出键
		record_capture_prompt_look.setOnClickListener(this);
		//竖屏截屏录像分享键
		record_capture_prompt_share.setOnClickListener(this);
		//竖屏截屏录像关闭键
		record_capture_prompt_close.setOnClickListener(this);
		//全屏截屏录像弹窗弹出键
		land_record_capture_prompt_look.setOnClickListener(this);
		//全屏截屏录像分享键
		land_record_capture_prompt_share.setOnClickListener(this);
		//全屏截屏录像关闭键
		land_record_capture_prompt_close.setOnClickListener(this);

		//设置全屏截屏录像分享弹窗宽度
		RelativeLayout.LayoutParams land_layoutParam = (RelativeLayout.LayoutParams) land_record_capture_prompt_layout.getLayoutParams();
		// The landscape share prompt takes three fifths of the portrait display height, which is
		// the landscape width: 1920 gives 1152 pixels.
		land_layoutParam.width = mDisplayHeight * 3 / 5;
		land_record_capture_prompt_layout.setLayoutParams(land_layoutParam);
		initAnimation();

		//设置鱼眼镜头图标点击事件
		if (isFisheyeCamera) {
			land_setup_mode_image = (ImageView) findViewById(R.id.land_setup_mode_image);
			land_show_mode_image = (ImageView) findViewById(R.id.land_show_mode_image);
			land_cruise_mode_image = (ImageView) findViewById(R.id.land_cruise_mode_image);
			land_fish_mode_control = (LinearLayout) findViewById(R.id.land_fish_mode_control);
			land_setup_mode_image.setOnClickListener(this);
			land_show_mode_image.setOnClickListener(this);
			land_cruise_mode_image.setOnClickListener(this);

			initSetupModeWindow();
			initShapeModeWindow();
			initLandSetupModeWindow();
			initLandShapeModeWindow();
		}

		// 竖屏 点击镜头隐私模式
		privacy_mode_layout.setOnClickListener(this);
		// 竖屏 点击镜头翻转
		control_flip_layout.setOnClickListener(this);
		// 竖屏 点击镜头转速模式
		speed_mode_layout.setOnClickListener(this);
		// 竖屏 点击关闭
		control_close_layout.setOnClickListener(this);
		// 竖屏 点击摄像头向上向右向左向下移动
		control_up_layout.setOnClickListener(this);
		control_down_layout.setOnClickListener(this);
		control_left_layout.setOnClickListener(this);
		control_right_layout.setOnClickListener(this);

		// 获取摄像头类型
		ptzType = userInfo.getInt("ptz_type", PtzType.TYPE_ONE.intValue());
		if (ptzType == PtzType.TYPE_TWO.intValue()) {
			speed_mode_image.setImageResource(R.drawable.control_fast);
			ptzValue = -50;
		} else {
			speed_mode_image.setImageResource(R.drawable.control_slow);
			ptzValue = -25;
		}

		//横屏 点击切换夜视模式
		landscape_switch_light_mode.setOnClickListener(this);
		// Needs avstype and isFisheyeCamera, both set by now.
		getStreamId();
		iv_stretch.setOnTouchListener(new StretchTouchListener());
		initControllView();
	}

	/**
	 * Fills the bottom pager. Its pages come from six layouts, and which ones are added, and from
	 * which page the quality views are taken, depends on the streamer type and on OTG and fisheye
	 * flags.
	 */
	private void initViewPager() {
		if ((avstype == DeviceStateConstants.androidTvOsType || avstype == DeviceStateConstants.androidOsType || avstype == DeviceStateConstants.androidZstOsType)
				&& ViewerHelper.isVersionSupported(avsInfoBean.getBasicInfo().getAppVersion())) {
			isSupportChooseColorAvs = true;
		}
		viewPager = (MyViewPager) findViewById(R.id.setPager);
		mViews = new ArrayList<View>();
		getLayoutInflater();
		LayoutInflater inflater=LayoutInflater.from(this);

		view1 = inflater.inflate(R.layout.setcamerapager1, null);
		view2 = inflater.inflate(R.layout.setcamerapager2, null);
		view3 = inflater.inflate(R.layout.setcamerapager3, null);
		view4 = inflater.inflate(R.layout.setcamerapager4, null);
		view5 = inflater.inflate(R.layout.setcamerapager5, null);
		view6 = inflater.inflate(R.layout.setcamerapager6, null);
		sound_image = (ImageView) view1.findViewById(R.id.sound_image);
		sound_image.setOnClickListener(this);
		run_image = (ImageView) findViewById(R.id.run_image);
		mic_image = (ImageView) view1.findViewById(R.id.mic_image);
		mic_image.setOnTouchListener(this);
		mic_image.setOnLongClickListener(this);
		camera_on_off_switcher = (ImageView) view1.findViewById(R.id.camera_on_off_switcher);
		camera_on_off_switcher.setOnClickListener(this);
		switch_img = (ImageView) view4.findViewById(R.id.switch_img);
		switch_img.setOnClickListener(this);
		flash_img = (ImageView) view4.findViewById(R.id.flash_img);
		flash_img.setOnClickListener(this);
		choose_color_img = (ImageView) view4.findViewById(R.id.choose_color_img);
		rl_video_quality = (RelativeLayout) view3.findViewById(R.id.rl_video_quality);
		video_quailty_image_layout = (RelativeLayout) view3.findViewById(R.id.video_quailty_image_layout);
		video_quailty_text = (TextView) view3.findViewById(R.id.video_quailty_text);
		control_img = (ImageView) view2.findViewById(R.id.control_img);
		control_img.setOnClickListener(this);
		rl_night_vision = (RelativeLayout) view3.findViewById(R.id.rl_night_vision);
		night_vision = (ImageView) view3.findViewById(R.id.night_vision);
		night_vision.setOnClickListener(this);
		view3.findViewById(R.id.capture_img).setOnClickListener(this);
		sound_disable_image = (ImageView) view1.findViewById(R.id.sound_disable_image);
		mic_disable_image = (ImageView) view1.findViewById(R.id.mic_disable_image);


		// Cameras with picture type 4 or 5 lose the quality button. Night vision stays in the
		// layout but invisible at half weight so the other buttons keep their spacing.
		if (DeviceCapabilities.hasPicType5Camera(cid) || DeviceCapabilities.hasPicType4Camera(cid)) {
			rl_video_quality.setVisibility(View.GONE);
			rl_night_vision.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_night_vision.getLayoutParams();
			params.weight = 0.5f;
			rl_night_vision.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_night_vision.getLayoutParams();
			params.weight = 1f;
			rl_night_vision.setLayoutParams(params);
			rl_video_quality.setVisibility(View.VISIBLE);
			rl_night_vision.setVisibility(View.VISIBLE);
		}
		// 设置分辨率按钮
		/**
		 *  ios及安卓
		 *  如果是otg隐藏部分控件
		 */
		if (avstype == DeviceStateConstants.iosOsType || avstype == DeviceStateConstants.androidOsType || avstype == DeviceStateConstants.androidZstOsType) {
			// OTG cameras on phone streamers get only the sound page and page five, and the
			// quality views are taken again from page five so the handlers update the page on
			// screen.
			if (isOTGCamera) {
				mViews.add(view1);
				mViews.add(view5);
				video_quailty_image_layout = (RelativeLayout) view5.findViewById(R.id.video_quailty_image_layout);
				video_quailty_text = (TextView) view5.findViewById(R.id.video_quailty_text);
				video_quailty_image_layout.setOnClickListener(this);
				view5.findViewById(R.id.capture_img).setOnClickListener(this);

				view5.findViewById(R.id.choose_color_layout).setOnClickListener(this);

			} else {
				// Phone streamers get the switch page, the sound page and page three, and start on
				// page 1, the sound page.
				mViews.add(view4);
				mViews.add(view1);
				mViews.add(view3);
				/**
				 * 彩色晚上模式
				 */
				if (isSupportChooseColorAvs) {
					view4.findViewById(R.id.choose_color_layout).setVisibility(View.VISIBLE);
					view4.findViewById(R.id.choose_color_img).setOnClickListener(this);
				}

			}
		} else if (avstype == DeviceStateConstants.linuxOsType) {
			// 分辨率
			video_quailty_image_layout = (RelativeLayout) view2.findViewById(R.id.video_quailty_image_layout);
			video_quailty_text = (TextView) view2.findViewById(R.id.video_quailty_text);
			view2.findViewById(R.id.capture_img).setOnClickListener(this);
			if (isFisheyeCamera) { // 有鱼眼就显示鱼眼
				view6.findViewById(R.id.setupmode_img).setOnClickListener(this);
				view6.findViewById(R.id.showmode_img).setOnClickListener(this);
				cruise_img = (ImageView) view6.findViewById(R.id.cruise_img);
				cruise_img.setOnClickListener(this);
				view6.findViewById(R.id.cruise_img).setOnClickListener(this);
				mViews.add(view6);
			}
			mViews.add(view1);
			mViews.add(view2);

			// 其他
		} else {
			mViews.add(view1);
			mViews.add(view3);
		}
		// Covers whichever page the quality layout was taken from last.
		video_quailty_image_layout.setOnClickListener(this);
		viewPager.setAdapter(new ViewListPagerAdapter(mViews));
		viewPager.setOnPageChangeListener(this);

		if (avstype == DeviceStateConstants.iosOsType || avstype == DeviceStateConstants.androidOsType || avstype == DeviceStateConstants.androidZstOsType) {
			if (isOTGCamera) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(1);
			}
		}
		if (isFisheyeCamera)
			viewPager.setCurrentItem(1);

		// 判断该摄像头是否支持拾音，默认支持； 如果该摄像头在黑名单中则不支持。
		String audioSupportCids = userInfo.getString("sp_audio_support", "");
		LogUtils.writeLog2("AthomeCameraLiveOneCid---supportAudioStr: " + audioSupportCids + "---cid: " + cid);
		// The stored list holds cids separated by commas. A comma is put in front and the cid is
		// searched with commas on both sides, so only whole entries match: with "11,22," cid 22
		// matches and cid 2 does not. The last entry matches only when the string ends with a
		// comma.
		if (ViewerUtils.isNotBlank(audioSupportCids) && ("," + audioSupportCids).contains("," + cid + ",")) {
			sound_disable_image.setVisibility(View.VISIBLE);
			mic_disable_image.setVisibility(View.VISIBLE);
		} else {
			sound_disable_image.setVisibility(View.GONE);
			mic_disable_image.setVisibility(View.GONE);
		}
	}

	/**
	 * The buy row and the explanation close button take turns: either the row and its line show,
	 * or the close button shows.
	 */
	private void isShowBuyCloud(boolean isShowcloud) {
		if (isShowcloud) {
			rl_container_buy_cloud.setVisibility(View.VISIBLE);
			iv_line.setVisibility(View.VISIBLE);
			iv_explain_close.setVisibility(View.GONE);
		} else {
			rl_container_buy_cloud.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
			iv_explain_close.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called on every first frame, so the free-viewing time counts from the latest stream start.
	 * freeDuration is in seconds and -1 means no limit; then the timer is built but never started.
	 */
	private void isShowCountDownAd() {
		if (countDownTimer == null) {
			countDownTimer = new CountDownTimer(freeDuration * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					openDialogBuyCloud(true);
				}
			};
		}
		// -1 表示不限时
		if (freeDuration == -1 || countDownTimer == null) {

		} else {
			countDownTimer.cancel();
			countDownTimer.start();
		}
	}

	/**
	 * The argument says whether the banner was already dismissed, so true hides it and false shows
	 * it.
	 */
	private void isShowExplantLayout(boolean isVisible) {
		if (explanation_layout==null){
			return;
		}
		if (isVisible) {
			explanation_layout.setVisibility(View.GONE);
		} else {
			explanation_layout.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Command codes handed to handlePtzParam while a lens or PTZ button is held; releasing any
     * button sends 0.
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
        // Works only in landscape. If either bar is hidden everything is shown and auto-hide is
        // set for five seconds; otherwise everything is hidden and that pending hide is removed.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setLightModePopuGone();
         if(relative_up.getVisibility() == View.GONE || land_control_container.getVisibility() == View.GONE){
                relative_up.startAnimation(slide_up_in);
                relative_down.startAnimation(slide_bottom_in);
                relative_up.setVisibility(View.VISIBLE);
                relative_down.setVisibility(View.VISIBLE);

                land_iv_back.startAnimation(slide_up_in);
                land_bottom_container.startAnimation(slide_bottom_in);
                land_iv_back.setVisibility(View.VISIBLE);
                land_bottom_container.setVisibility(View.VISIBLE);

                 handlerdisplay.postDelayed(runnable,5000);
                 // Marks landscape (2), the only value for which the auto-hide runnable acts.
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
                landscape_video_quailty_layout.setVisibility(View.GONE);
                if (isFisheyeCamera) {
                    land_fish_mode_control.setVisibility(View.GONE);
                }
                 handlerdisplay.removeCallbacks(runnable);
            }
        }
    }
    /**
     * Tells the user a resolution is not supported. After OK, checkContent redraws the labels from
     * the last known resolution list.
     */
    private void openDialogMessages( int msgID, int btnName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AtHomeCameraLiveOneCid.this);
        builder.setTitle(R.string.alert_title);//提示
        builder.setMessage(msgID);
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
     * Listens for the mode-change broadcast for the activity's lifetime; onDestroy unregisters it.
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
        // Maps the pressed view's id to its command and draws the pressed state; the four PTZ
        // arrows also show their glow while held. Pressing sends the command and releasing sends 0
        // for any id, so an id not listed here sends 0 on both press and release.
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
        // Portrait and landscape bars share the click handler; onClick sends both versions of each
        // control to the same action.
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
        // Preset slots start unclickable; reply 1017 and updatePresetUI enable the slots the
        // device reports as set.
        ll_preset_1.setOnClickListener(this);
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

        // Holding an arrow sends move commands through sendIpcHandleCmd; the touch listener
        // returns true, so the press does not go on to the click handling.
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
        live_controll_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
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
                // The speed is applied once, when the finger lifts, not on every progress step. A
                // thumb released without moving sends the speed the bar shows.
                avsCameraSetHandler.setPtzSpeed(setSpeed);
                setSpeed = 0;
            }
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                setSpeed = arg0.getProgress();
            }
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                setSpeed = arg1;
            }
        });
    }

    /**
     * Disables paging while a PTZ arrow is held so a sideways slip of the finger does not swipe
     * away the page, and turns paging back on at release.
     */
    private class PtzPressTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    live_controll_pager.setScrollble(false);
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
            return true;
        }
    }

    /**
     * Portrait shape setters each store the mode in shapeMode, push it to the panorama view and
     * draw only their own button pressed. showShapeModeWindow calls them again to draw the
     * selection, which sets the same mode again.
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
	/**
	 * Closes the popup before sending the new mode; the device's next light-mode reply arrives as
	 * 1099.
	 */
	private void setLightMode(int lightMode){
		lightModePopu.dismiss();
		avsCameraSetHandler.setLightState(lightMode);

	}
	/**
	 * Light mode 0 means the device has none, so all three light controls hide. Otherwise the
	 * landscape controls show, and the portrait button shows only while orientationStatus is
	 * portrait.
	 */
	private void setLightModeStatus(){
		if(portrait_switch_light_mode!=null&&landscape_switch_light_mode!=null){
		int lightModeReversies=0;
		if(this.lightMode==lightModeReversies)
		{
			portrait_switch_light_mode.setVisibility(View.GONE);
			landscape_switch_light_mode.setVisibility(View.GONE);
			land_ll_light_container.setVisibility(View.GONE);
			
		}else
		{
			if(orientationStatus==Configuration.ORIENTATION_PORTRAIT)
			{
				portrait_switch_light_mode.setVisibility(View.VISIBLE);
			}
			else
			{
				portrait_switch_light_mode.setVisibility(View.GONE);
			}
			landscape_switch_light_mode.setVisibility(View.VISIBLE);
			land_ll_light_container.setVisibility(View.VISIBLE);
			
		}
		}
	}
	
	/**
	 * Puts the cursor at the end of the replaced text, three characters for 255 and one for 1.
	 */
	private void setPresetNum(boolean max){
		if(max){
			et_preset_num.setText("255");
			et_preset_num.setSelection(3);
		}else{
			et_preset_num.setText("1");
			et_preset_num.setSelection(1);
		}
	}
	/**
	 * The slot clicks pass 3 as the first argument, the same value showPresetDialog uses to invoke
	 * a preset, with the slot number as both index and name.
	 */
	private void setPreset(int cameraId,int presetState,String presetIndex){
		  avsCameraSetHandler.handlePresetPoint(cameraId, presetState, presetIndex);
	}

	/**
	 * Flips night vision for cameraId in the local list, greys both buttons until reply 3000, and
	 * sends the whole list. With no list yet it creates one entry set to 1. An empty list is sent
	 * as it is.
	 */
	private void setNightvision(){
		if(showNightvisionsetList!=null){
			if(showNightvisionsetList.isEmpty()){
			}else{
				for(Nightvisionconfigset nightvisionconfigsettemp:showNightvisionsetList){
					if(cameraId==nightvisionconfigsettemp.getCameraindex()){
						int nightvaluet=nightvisionconfigsettemp.getNightvisionconfig();
						nightvisionconfigsettemp.setNightvisionconfig(nightvaluet==0?1:0);
						night_vision.setClickable(false);
						landscape_night_vision.setClickable(false);
						// The icon follows the new value: 1 before means off now.
						if(nightvaluet==1){
							night_vision.setImageResource(R.drawable.night_vision_image_close);
							landscape_night_vision.setImageResource(R.drawable.landscape_night_vision_close);
						}else{
							night_vision.setImageResource(R.drawable.night_vision_image);
							landscape_night_vision.setImageResource(R.drawable.landscape_night_vision);
						}
					}
				}
			}
		}else{
			this.showNightvisionsetList=new ArrayList<Nightvisionconfigset>(0);
			Nightvisionconfigset nightvisionconfigsettemp=new Nightvisionconfigset();
			nightvisionconfigsettemp.setCameraindex(cameraId);
			nightvisionconfigsettemp.setNightvisionconfig(1);
			showNightvisionsetList.add(nightvisionconfigsettemp);
		}
		avsCameraSetHandler.setNightVisionConfig(showNightvisionsetList);
	}
	/**
	 * Called only on fisheye paths, where initView has built both portrait popups.
	 */
	private void setPopWindowGone(){
		if(steupPopupWindow!=null&&steupPopupWindow.isShowing()){
			steupPopupWindow.dismiss();
		}
		if(shapePopupWindow!=null&&shapePopupWindow.isShowing()){
		}
		shapePopupWindow.dismiss();
	}
	private void setLightModePopuGone(){
		if(lightModePopu!=null&&lightModePopu.isShowing()){
			lightModePopu.dismiss();
		}
	}
	/**
	 * Dismisses either landscape mode popup; both may be null on non-fisheye devices.
	 */
	private void setLandPopWindowGone(){
		if(landsteupPopupWindow!=null&&landsteupPopupWindow.isShowing()){
			landsteupPopupWindow.dismiss();
		}
		if(landshapePopupWindow!=null&&landshapePopupWindow.isShowing()){
			landshapePopupWindow.dismiss();
		}
	}
	private void setOriginalBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeDome180;
		mGLMediaView360.setProjectionMode(shapeMode);
		vOriginalBtn.setBackgroundResource(R.drawable.original_pressed);
		vCylinderBtn.setBackgroundResource(R.drawable.cylinder_selector);
		vTwoPlaneBtn.setBackgroundResource(R.drawable.two_plane_selector);
		vFourOriginalBtn.setBackgroundResource(R.drawable.four_original_selector);
		vWallOriginalBtn.setBackgroundResource(R.drawable.original_selector);
		vWallPlaneBtn.setBackgroundResource(R.drawable.wall_plane_selector);
	}
	/**
	 * Landscape shape setters work like the portrait ones and also set land_show_mode_image to the
	 * chosen shape's icon.
	 */
	private void setLandOriginalBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeDome180;
		mGLMediaView360.setProjectionMode(shapeMode);
		land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
		hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_pressed);
		hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
		hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
		hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
		hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
	}
	private void setLandCylinderBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeDome180Cylinder;
		mGLMediaView360.setProjectionMode(shapeMode);	
		land_show_mode_image.setBackgroundResource(R.drawable.land_cylinder_live_btn_selector);
		hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_pressed);
		hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
		hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
		hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
	}
	private void setLandTwoPlaneBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeDome180TwoPlan;
		mGLMediaView360.setProjectionMode(shapeMode);	
		land_show_mode_image.setBackgroundResource(R.drawable.land_two_plane_live_btn_selector);
		hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
		hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_pressed);
		hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
		hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
	}
	private void setLandFourOriginalBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeDome180FourScreen;
		mGLMediaView360.setProjectionMode(shapeMode);	
		land_show_mode_image.setBackgroundResource(R.drawable.land_four_original_live_btn_selector);
		hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
		hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
		hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_pressed);
		hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
	}
	private void setLandWallOriginalBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeSideHemisphere;
		mGLMediaView360.setProjectionMode(shapeMode);	
		land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
		hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
		hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
		hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
		hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_pressed);
		hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
	}
	private void setLandWallPlaneBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeSideHemisphereSquare;
		mGLMediaView360.setProjectionMode(shapeMode);	
		land_show_mode_image.setBackgroundResource(R.drawable.land_wall_plane_live_btn_selector);
		hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
		hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
		hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
		hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_pressed);
	}
	/**
	 * Redraws the three landscape fisheye buttons from setupMode, shapeMode and isCruising after a
	 * rotation, since the portrait side may have changed them.
	 */
	private void setLandModeBtn(){
		if(setupMode==0){
			land_setup_mode_image.setBackgroundResource(R.drawable.land_head_mode_live_btn_selector);
		}else{
			land_setup_mode_image.setBackgroundResource(R.drawable.land_wall_mode_live_btn_selector);
		}

		if(shapeMode==VRProjectionMode.VRProjectionModeDome180){
			land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
		}else if(shapeMode==VRProjectionMode.VRProjectionModeDome180Cylinder){
			land_show_mode_image.setBackgroundResource(R.drawable.land_cylinder_live_btn_selector);
		}else if(shapeMode==VRProjectionMode.VRProjectionModeDome180TwoPlan){
			land_show_mode_image.setBackgroundResource(R.drawable.land_two_plane_live_btn_selector);
		}else if(shapeMode==VRProjectionMode.VRProjectionModeDome180FourScreen){
			land_show_mode_image.setBackgroundResource(R.drawable.land_four_original_live_btn_selector);
		}else if(shapeMode==VRProjectionMode.VRProjectionModeSideHemisphere){
			land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
		}else if(shapeMode==VRProjectionMode.VRProjectionModeSideHemisphereSquare){
			land_show_mode_image.setBackgroundResource(R.drawable.land_wall_plane_live_btn_selector);
		}
		if(isCruising){
			land_cruise_mode_image.setBackgroundResource(R.drawable.land_cruise_pressed);
		}else{

			land_cruise_mode_image.setBackgroundResource(R.drawable.land_cruise);
		}

	}
	/**
	 * Linux streamers label quality from the quality flag. Other streamers with SDK 3220 or later
	 * ask for night-vision and quality settings, answered as 2000 and 2001; older ones just show
	 * night vision off.
	 */
	private void setNightConfig(){
	if(avstype== DeviceStateConstants.linuxOsType){
			if(quality){
				video_quailty_text.setText("HD");
				landscape_video_quailty_text.setText("HD");
				iv_quality.setSelected(true);
				land_iv_quality.setSelected(true);
			}else{
				video_quailty_text.setText("VGA");
				landscape_video_quailty_text.setText("VGA");
				iv_quality.setSelected(false);
				land_iv_quality.setSelected(false);
			}
		}else{
		boolean isNightVision=DeviceCapabilities.isSdk3220OrLater(cid);
		if(isNightVision){
			avsCameraSetHandler.getNightVisionConfig();
			avsCameraSetHandler.getVideoQualityLevel();
		}else{
			night_vision.setImageResource(R.drawable.night_vision_image_close);
			landscape_night_vision.setImageResource(R.drawable.landscape_night_vision_close);		
			
		}
		}
	}

/**
 * Starts the portrait control area under the picture: image height plus the 55 dp title, so an
 * image 608 pixels high at density 3 puts it 608 + 165 = 773 pixels down.
 */
private void setPtzContainer(){
	RelativeLayout.LayoutParams params=(android.widget.RelativeLayout.LayoutParams) ll_container.getLayoutParams();
	params.width=ViewGroup.LayoutParams.MATCH_PARENT;
	params.height=ViewGroup.LayoutParams.MATCH_PARENT;
	params.topMargin=myRenderForScreen.imageHeight+ViewerHelper.dipToPx(this, 55);
	ll_container.setLayoutParams(params);
}
/**
 * Places the overlays around the picture the renderer reports, and does nothing before the
 * renderer exists. Portrait shows the PTZ area under the image and hides the landscape bar;
 * landscape does the reverse.
 */
private void setImagePosition(){
	if (myRenderForScreen != null) {
		if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
			// Free height under the picture: a 1920-pixel surface, 608-pixel image and 165-pixel
			// title leave 1147 pixels. screenWidth below holds the screen height.
			int screenHeight=myRenderForScreen.surfaceHeight- myRenderForScreen.imageHeight- ViewerHelper.dipToPx(this, 55);
			int pvWidth=myRenderForScreen.surfaceWidth;
			int pvHeight=myRenderForScreen.imageWidth;
			int screenWidth=ViewerHelper.getScreenHeight(this);
			ll_container.setVisibility(View.VISIBLE);
			setPtzContainer();
			land_control_container.setVisibility(View.GONE);

			layoutBatteryLevel_params.rightMargin = 10;
			text_quality_params.leftMargin = 10;
			athome_link_info_params.leftMargin = 8;
			avs_link_info_params.leftMargin = 8;
			
			// An image at least as tall as the screen needs no offset; otherwise the bottom
			// overlays are raised by the free height so they sit on the picture rather than on the
			// control area.
			if(screenWidth<=myRenderForScreen.imageHeight){
				layoutBatteryLevel_params.topMargin=ViewerHelper.dipToPx(this, 55);
				text_quality_params.topMargin = ViewerHelper.dipToPx(this, 55);
				
				imageView_params.bottomMargin=0;
				down_speed_params.bottomMargin = 0;
				light_mode_params.bottomMargin = 0;

				athome_link_info_params.topMargin = ViewerHelper.dipToPx(this,55)+60;
				
				recording_params.bottomMargin=0;
				record_capture_params.bottomMargin= 0;
			}else{
				// Keep the bottom controls above the free area below the image
				layoutBatteryLevel_params.topMargin=ViewerHelper.dipToPx(this, 55)+24;
				text_quality_params.topMargin = ViewerHelper.dipToPx(this, 55)+24;
				
				imageView_params.bottomMargin=ViewerHelper.dipToPx(this, 10) + screenHeight;
				down_speed_params.bottomMargin =24+ screenHeight;
				light_mode_params.bottomMargin =ViewerHelper.dipToPx(this, 10)+ screenHeight;
				
				athome_link_info_params.topMargin = ViewerHelper.dipToPx(this,55)+60;

				recording_params.bottomMargin=ViewerHelper.dipToPx(this, 10)+ screenHeight;
				record_capture_params.bottomMargin= screenHeight;
			}
			
		} else {
			int screenWidth = ViewerHelper.getScreenWidth(this);
			ll_container.setVisibility(View.GONE);
			land_control_container.setVisibility(View.VISIBLE);
			// Letterbox sizes on each side: a 2340-pixel surface showing a 1920-pixel image leaves
			// a 210-pixel gap on the left and on the right.
			int gap_heigth = (myRenderForScreen.surfaceHeight - myRenderForScreen.imageHeight) / 2;
			int gap_width =( myRenderForScreen.surfaceWidth-myRenderForScreen.imageWidth)/2;

			layoutBatteryLevel_params.topMargin =50;
			text_quality_params.topMargin =50;
			athome_link_info_params.topMargin = 60+30;
			// An image covering the full width keeps the overlays near the screen edges; a
			// narrower one moves them in by the gap so they sit on the picture.
			if (screenWidth <= myRenderForScreen.imageWidth) {
				// Image spans the full screen width
				layoutBatteryLevel_params.rightMargin = 10;
				text_quality_params.leftMargin = 10;
				imageView_params.bottomMargin =5;
				down_speed_params.bottomMargin =5;
				light_mode_params.bottomMargin = 5;

				athome_link_info_params.leftMargin = 10;
				avs_link_info_params.leftMargin = 10;
				recording_params.bottomMargin=ViewerHelper.dipToPx(this,60);
				record_capture_params.bottomMargin= 5;

			} else {
				// Shift the controls inside the side gaps around the image
				layoutBatteryLevel_params.rightMargin = gap_width + 5;
				text_quality_params.leftMargin =gap_width + 5;
				imageView_params.bottomMargin = gap_width;
				down_speed_params.bottomMargin = gap_width;
				light_mode_params.bottomMargin = gap_width;
				
				athome_link_info_params.leftMargin = gap_width + 5;
				avs_link_info_params.leftMargin = gap_width + 5;
				
				recording_params.bottomMargin=gap_width;
				record_capture_params.bottomMargin= gap_width;
			}
		}

		batterylevel_layout.setLayoutParams(layoutBatteryLevel_params);
		text_quality.setLayoutParams(text_quality_params);
		img_screen.setLayoutParams(imageView_params);
		
		record_capture_prompt_layout.setLayoutParams(record_capture_params);
		athome_down_speed_center.setLayoutParams(down_speed_params);
		portrait_switch_light_mode
				.setLayoutParams(light_mode_params);
		athome_link_info.setLayoutParams(athome_link_info_params);
		avs_link_info.setLayoutParams(avs_link_info_params);
		recording.setLayoutParams(recording_params);

		// Frame timing is turned on for devices whose flag is 0 or 1.
		int ygtAjFlag = DeviceCapabilities.getYgtAjFlag(cid);
		if (ygtAjFlag == 0 || ygtAjFlag == 1) {
			myRenderForScreen.setFrameTiming(true);
		}

	}
}

	/********************************************
	 * 设备模式
	 ********************************************/

	private void setSelectLightMode() {
		// Shows only the modes the device lists: 1 for infrared, 2 for colour and 3 for smart. A
		// list with one mode hides both dividers. The listeners are set again each time the popup
		// is built.
		int[] arrayMs = modeBean.getParam().getMode_list();
		if (arrayMs != null && arrayMs.length > 0) {
			List<Integer> listMs = new ArrayList<Integer>();
			for (int i = 0; i < arrayMs.length; i++) {
				listMs.add(arrayMs[i]);
			}
			if (listMs.size() == 1) {
				iv_line_under_infrared.setVisibility(View.GONE);
				iv_line_under_color.setVisibility(View.GONE);
			}

			if (listMs.contains(1)) {
				tv_infrared.setVisibility(View.VISIBLE);
			} else {
				tv_infrared.setVisibility(View.GONE);
				iv_line_under_infrared.setVisibility(View.GONE);
			}

			if (listMs.contains(2)) {
				tv_color.setVisibility(View.VISIBLE);
			} else {
				tv_color.setVisibility(View.GONE);
				iv_line_under_color.setVisibility(View.GONE);
			}

			if (listMs.contains(3)) {
				tv_smart.setVisibility(View.VISIBLE);
			} else {
				tv_smart.setVisibility(View.GONE);
				iv_line_under_color.setVisibility(View.GONE);
			}
		}

		tv_infrared.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lightMode = 1;
				setLightMode(lightMode);
				setTextColor(lightMode);
			}
		});
		tv_color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lightMode = 2;
				setLightMode(lightMode);
				setTextColor(lightMode);
			}
		});
		tv_smart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lightMode = 3;
				setLightMode(lightMode);
				setTextColor(lightMode);
			}
		});
	}

	/**
	 * 设置分享信息
	 */
	private void setSocialMessage(OnekeyShare oks) {
		// Sets an empty content callback and the success callback that posts 9000.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

			}
		});

		oks.setCallback(new PlatformActionListener() {
			// 分享成功回调
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				handlerdisplay.sendEmptyMessage(9000);
			}

			@Override
			public void onCancel(Platform platform, int i) {
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {

			}
		});
	}

	/**
	 * 设置选中
	 *
	 * @param lightMode
	 */
	private void setTextColor(int lightMode) {
		// Marks the option for modes 1 to 3; any other value, such as 0, leaves the selection as
		// it was.
		if (lightMode == 1) {
			tv_infrared.setSelected(true);
			tv_color.setSelected(false);
			tv_smart.setSelected(false);
		} else if (lightMode == 2) {
			tv_infrared.setSelected(false);
			tv_color.setSelected(true);
			tv_smart.setSelected(false);
		} else if (lightMode == 3) {
			tv_infrared.setSelected(false);
			tv_color.setSelected(false);
			tv_smart.setSelected(true);
		}

	}

	/**
	 * 双平面模式
	 */
	private void setTwoPlaneBtn() {
		shapeMode = VRProjectionMode.VRProjectionModeDome180TwoPlan;

		mGLMediaView360.setProjectionMode(shapeMode);

		vOriginalBtn.setBackgroundResource(R.drawable.original_selector);
		vCylinderBtn.setBackgroundResource(R.drawable.cylinder_selector);
		vTwoPlaneBtn.setBackgroundResource(R.drawable.two_plane_pressed);
		vFourOriginalBtn.setBackgroundResource(R.drawable.four_original_selector);
		vWallOriginalBtn.setBackgroundResource(R.drawable.original_selector);
		vWallPlaneBtn.setBackgroundResource(R.drawable.wall_plane_selector);
	}

	/**
	 * 设置视频清晰度等级
	 */
	private void setVideoQuality(int currentIndex) {
		// Stores the level for cameraId, or starts a list with it, sends the whole list, and greys
		// the quality buttons until reply 4000. An existing list without an entry for cameraId is
		// sent unchanged.
		if (null != showVideoqualitylevelset) {
			// 如果不为空,更新当前摄像头的清晰度等级
			if (!showVideoqualitylevelset.isEmpty()) {
				for (Videoqualitylevelset videoqualitylevelset : showVideoqualitylevelset) {
					if (cameraId == videoqualitylevelset.getCameraindex()) {
						videoqualitylevelset.setVideoqualitylevel(currentIndex);
					}
				}
			}

		} else {
			showVideoqualitylevelset = new ArrayList<Videoqualitylevelset>(0);
			Videoqualitylevelset level = new Videoqualitylevelset();
			level.setCameraindex(cameraId);
			level.setVideoqualitylevel(currentIndex);
			showVideoqualitylevelset.add(level);
		}
		landscape_video_quailty_image_layout.setClickable(false);
		video_quailty_image_layout.setClickable(false);
		video_quailty_image_layout.setBackgroundResource(R.drawable.video_btn_bg_pressed);

		avsCameraSetHandler.setVideoQualityLevel(showVideoqualitylevelset);

	}

	/***************************************************
	 * 球形模式
	 ***************************************************/
	private void setWallOriginalBtn() {
		shapeMode = VRProjectionMode.VRProjectionModeSideHemisphere;

		mGLMediaView360.setProjectionMode(shapeMode);

		vOriginalBtn.setBackgroundResource(R.drawable.original_selector);
		vCylinderBtn.setBackgroundResource(R.drawable.cylinder_selector);
		vTwoPlaneBtn.setBackgroundResource(R.drawable.two_plane_selector);
		vFourOriginalBtn.setBackgroundResource(R.drawable.four_original_selector);
		vWallOriginalBtn.setBackgroundResource(R.drawable.original_pressed);
		vWallPlaneBtn.setBackgroundResource(R.drawable.wall_plane_selector);
	}

	/************************************
	 * 墙面平面模式
	 ***********************************/
	private void setWallPlaneBtn() {
		shapeMode = VRProjectionMode.VRProjectionModeSideHemisphereSquare;

		mGLMediaView360.setProjectionMode(shapeMode);

		vOriginalBtn.setBackgroundResource(R.drawable.original_selector);
		vCylinderBtn.setBackgroundResource(R.drawable.cylinder_selector);
		vTwoPlaneBtn.setBackgroundResource(R.drawable.two_plane_selector);
		vFourOriginalBtn.setBackgroundResource(R.drawable.four_original_selector);
		vWallOriginalBtn.setBackgroundResource(R.drawable.original_selector);
		vWallPlaneBtn.setBackgroundResource(R.drawable.wall_plane_pressed);
	}

	/**
	 * Phone-side link info: network type 0 and 1 pick the mobile and Wi-Fi icons, a same-LAN check
	 * shows "p2p" rather than "proxy", and the peer connection type is shown as a number.
	 */
	private void showAthomeConnection() {
		int connetType = NetworkUtil.getNetworkType(this);
		boolean tonPlatFlag = Viewer.getViewer().checkSameLanNetwork(Long.parseLong(cid));
		int p2pType = Viewer.getViewer().getRvsPerrConnType(Long.parseLong(cid)).intValue();
		if (connetType == 0) {
			athome_link_info_img.setImageResource(R.drawable.link_info_gprs);
		} else if (connetType == 1) {
			athome_link_info_img.setImageResource(R.drawable.link_info_wifi);
		}

		if (tonPlatFlag) {
			athome_link_info_txt.setText("p2p");
		} else {
			athome_link_info_txt.setText("proxy");
		}
		athome_link_info_type_txt.setText("type-" + p2pType);
		athome_link_info.setVisibility(View.VISIBLE);
	}

	/**
	 * Device-side link info from message 4001: network 1 and 2 pick the icons, connection type 1
	 * shows "p2p" and any other value "proxy", and both rates go through formatTxRx.
	 */
	private void showAvsConnection(long txSpeed, long rxSpeed, int netType, int connType) {
		if (netType == 1) {
			avs_link_info_img.setImageResource(R.drawable.link_info_gprs);
		} else if (netType == 2) {
			avs_link_info_img.setImageResource(R.drawable.link_info_wifi);
		}

		if (connType == 1) {
			avs_link_info_txt.setText("p2p");
		} else {
			avs_link_info_txt.setText("proxy");
		}

		formatTxRx(avs_up_speed, txSpeed);
		formatTxRx(avs_down_speed, rxSpeed);
		avs_link_info.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the capture prompt in the current orientation and restarts its five-second hide.
	 * Clearing AtHomeMain.isShowAlbumDate leaves the album screen without its last date.
	 */
	private void showCapturePrompt() {
		promptType = 2;

		if (orientationStatus == 1) {
			record_capture_prompt_label.setText(getResources().getString(R.string.client_save_photo_suc_tips));
			record_capture_prompt_layout.startAnimation(alpha_out);
			record_capture_prompt_layout.setVisibility(View.VISIBLE);
		} else {
			land_record_capture_prompt_label.setText(getResources().getString(R.string.client_save_photo_suc_tips));
			land_record_capture_prompt_layout.startAnimation(alpha_out);
			land_record_capture_prompt_layout.setVisibility(View.VISIBLE);
		}
		handlerdisplay.removeCallbacks(hideRunnable);
		handlerdisplay.postDelayed(hideRunnable, 5000);
		AtHomeMain.isShowAlbumDate = "";
	}

	/**
	 * Debug overlay, turned on by the hidden tap counter. Both tasks run every second and start
	 * only once per activity; setting isDebugBuild lets message 4001 draw the device panel.
	 */
	private void showConection() {
		if (!isScheduled) {
			timer = new Timer();
			uid = StorageUtils.getAppUid(this);
			timer.schedule(athomeconnectTask, 0, 1000);
			timer.schedule(avsconnectionTask, 0, 1000);
			isScheduled = true;
			DeviceStateConstants.isDebugBuild = true;
		}
		showAthomeConnection();
		avsCameraSetHandler.getAvsConnection();
	}

	/**
	 * Runs each time a normal stream reports its first frame, driving the centre speed text.
	 */
	private void showConectionCenter() {
		// A new Timer is created on every call. cancleTimeCenter clears the task on every stream
		// stop, and a cancelled TimerTask cannot be scheduled again, so a fresh one is made.
		timerCenter = new Timer();
		uid = StorageUtils.getAppUid(this);
		if (avsconnectionTaskAtHome == null){
			avsconnectionTaskAtHome = new TimerTask() {
				@Override
				public void run() {
					avsCameraSetHandler.getAvsConnection();
				}
			};
		}
		timerCenter.schedule(avsconnectionTaskAtHome, 0, 1000);
		avsCameraSetHandler.getAvsConnection();
	}

	/**
	 * Draws the current mount on both popup buttons and on the bar button, then opens the popup 10
	 * pixels to the right of the anchor, level with its top.
	 */
	private void showLandSetupModeWindow(View parent) {
		if (setupMode == 0) {
			hHeadModeBtn.setBackgroundResource(R.drawable.land_head_mode_live_pop_pressed);
			hWallModeBtn.setBackgroundResource(R.drawable.land_wall_mode_live_pop_selector);
			land_setup_mode_image.setBackgroundResource(R.drawable.land_head_mode_live_btn_selector);
		} else {
			hHeadModeBtn.setBackgroundResource(R.drawable.land_head_mode_live_pop_selector);
			hWallModeBtn.setBackgroundResource(R.drawable.land_wall_mode_live_pop_pressed);
			land_setup_mode_image.setBackgroundResource(R.drawable.land_wall_mode_live_btn_selector);
		}

		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		// Anchored with NO_GRAVITY, so the x and y are screen coordinates from
		// getLocationOnScreen.
		landsteupPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() + 10, location[1]);
	}

	/**
	 * Shows only the shape group for the current mount, redraws the selected shape through its
	 * setter, then opens 10 pixels right of the anchor. A mode outside the six listed leaves the
	 * buttons as they were.
	 */
	private void showLandShapeModeWindow(View parent) {
		if (setupMode == 0) {
			hHeadModeRelativeLayout.setVisibility(View.VISIBLE);
			hWallModeRelativeLayout.setVisibility(View.GONE);
		} else {
			hHeadModeRelativeLayout.setVisibility(View.GONE);
			hWallModeRelativeLayout.setVisibility(View.VISIBLE);
		}

		if (shapeMode == VRProjectionMode.VRProjectionModeDome180) {
			setLandOriginalBtn();
		} else if (shapeMode == VRProjectionMode.VRProjectionModeDome180Cylinder) {
			setLandCylinderBtn();
		} else if (shapeMode == VRProjectionMode.VRProjectionModeDome180TwoPlan) {
			setLandTwoPlaneBtn();
		} else if (shapeMode == VRProjectionMode.VRProjectionModeDome180FourScreen) {
			setLandFourOriginalBtn();
		} else if (shapeMode == VRProjectionMode.VRProjectionModeSideHemisphere) {
			setLandWallOriginalBtn();
		} else if (shapeMode == VRProjectionMode.VRProjectionModeSideHemisphereSquare) {
			setLandWallPlaneBtn();
		}

		landshapeContentView.measure(0, 0);

		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		landshapePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() + 10, location[1]);
	}

	/**
	 * 显示切换休眠模式的对话框
	 */
	private void showModeChangeDialog() {
		// Device went into sleep mode; OK finishes this screen and the dialog cannot be cancelled
		// otherwise. modeDialog is kept so the receiver can dismiss it if the mode changes back.
		modeBuilder = new AlertDialog.Builder(this);
		modeBuilder.setTitle(R.string.alert_title);
		modeBuilder.setMessage(R.string.mode_select_sleep_video_play_tip);
		modeBuilder.setCancelable(false);
		modeBuilder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				modeBuilder.create().dismiss();
				finish();
			}
		});
		modeDialog = modeBuilder.create();
		LogUtils.setDebug("---isShowing--:" + modeDialog.isShowing());
		modeDialog.show();
	}

	/***********************************************************
	 * 显示预置点名称对话框
	 ************************************************************/
	private void showPresetDialog(final boolean configPreset, final boolean isCallPreset) {
		// One dialog for set, remove and invoke. Confirm sends 3 to invoke, 1 to set and 2 to
		// remove. Each call inflates a new view with the field preset to 1.
		this.configPreset = configPreset;
		if (null == builder)
			builder = new AlertDialog.Builder(this);
		view = LayoutInflater.from(this).inflate(R.layout.dialog_preset, null);
		et_preset_num = (EditText) view.findViewById(R.id.et_preset_num);
		et_preset_num.setText("1");
		TextView tvConfirm = (TextView) view.findViewById(R.id.preset_confim);

		builder.setCancelable(false);
		if (isCallPreset) {
			tvConfirm.setText(R.string.preset_dialog_invoke);
		} else {
			tvConfirm.setText(configPreset ? R.string.cid_cell_setting_label : R.string.remove_btn);
		}

		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// Width is the screen minus 48 dp, on a transparent window so the layout's own background
		// shows.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = ViewerHelper.getScreenWidth(this) - ViewerHelper.dipToPx(this, 48.0F);
		dialog.getWindow().setAttributes(p);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		view.findViewById(R.id.preset_cancle).setOnClickListener(v -> dialog.dismiss());
		tvConfirm.setOnClickListener(v -> {
			dialog.dismiss();
			// An empty field becomes 1 before parsing. A typed value was already held in 1 to 255
			// by the watcher below.
			if (TextUtils.isEmpty(et_preset_num.getText().toString().trim())) {
				setPresetNum(false);
			}
			presetNum = Integer.valueOf(et_preset_num.getText().toString().trim());
			if (isCallPreset) {
				isClickPresetNum = true;
				avsCameraSetHandler.handlePresetPoint(3, presetNum, presetNum + "");
			} else {
				isClickPresetNum = false;
				avsCameraSetHandler.handlePresetPoint(configPreset ?
						1 : 2, presetNum, presetNum + "");
			}
		});
		et_preset_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the number in range while typing: "0" becomes "1" and "300" becomes "255",
				// each with the cursor at the end.
				if (!TextUtils.isEmpty(s)){
					int preNum = Integer.valueOf(s.toString());
					if (preNum < 1){
						setPresetNum(false);
					} else if (preNum > 255){
						setPresetNum(true);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Toggles the light-mode popup. Each opening inflates a new view and binds new option views,
	 * so setTextColor afterwards marks the current mode in the new view.
	 */
	private void showRadioGroupPopu(String orientation) {
		if (lightModePopu != null && lightModePopu.isShowing()) {
			lightModePopu.dismiss();
			return;
		}

		View contentView = LayoutInflater.from(this).inflate(R.layout.light_mode_layout, null);
		tv_infrared = (TextView) contentView.findViewById(R.id.tv_infrared);
		tv_color = (TextView) contentView.findViewById(R.id.tv_color);
		tv_smart = (TextView) contentView.findViewById(R.id.tv_smart);

		iv_line_under_infrared = (ImageView) contentView.findViewById(R.id.iv_line_under_infrared);
		iv_line_under_color = (ImageView) contentView.findViewById(R.id.iv_line_under_color);

		// 按设备支持的模式显示选项
		setSelectLightMode();
		lightModePopu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		/** 设置点击屏幕其他地方弹出框消失 */
		lightModePopu.setOutsideTouchable(true);
		lightModePopu.setTouchable(true);
		lightModePopu.setFocusable(false);

		contentView.measure(0, 0);
		// 获取布局的宽度
		int width = contentView.getMeasuredWidth();
		// 获取布局的高度
		int height = contentView.getMeasuredHeight();

		int[] location = new int[2];
		if ("portrait".equals(orientation)) {
			portrait_switch_light_mode.getLocationOnScreen(location);
			// Centred over the portrait button, 5 pixels above it.
			lightModePopu.showAtLocation(portrait_switch_light_mode, Gravity.NO_GRAVITY,
					location[0] + portrait_switch_light_mode.getWidth() / 2 - width / 2, location[1] - height - 5);

		} else if ("landscape".equals(orientation)) {
			land_iv_light.getLocationOnScreen(location);
			// In landscape the x is also shifted by the status-bar height.
			lightModePopu.showAtLocation(land_iv_light, Gravity.NO_GRAVITY,
					location[0] + land_iv_light.getWidth() / 2 - width / 2 - ViewerHelper.getStatusBarHeight(this), location[1] - height - 5);
		}
	}

    /**
     * Request codes for the purchase screens; several onClick paths pass the literal 10, the same
     * value.
     */
    private static final int RESULTCODE_BUY_CLOUD = 10;
    private static final int RESULTCODE_BAIDU_TOP = 100;

    /**
     * streamId value of the high-quality stream on Linux streamers.
     */
    private static final int QUALITY_HEIGH = 1;
    @Override
    public void close(String s) {
        isCloseAd = true;
        goBuyAd();
    }

    @Override
    public void onAdOpened() {
        LogUtils.setDebug("onAdOpened");
    }

    @Override
    public void onAdLoaded() {
        LogUtils.setDebug("onAdLoaded");
    }

    @Override
    public void onAdFailedToLoad() {
        LogUtils.setDebug("onAdFailedToLoad");
    }

    /**
     * Same as showCapturePrompt with the recording text and promptType 1, so "look" opens the
     * video list.
     */
    private void showRecordPrompt() {
        promptType = 1;
        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            record_capture_prompt_label.setText(getResources().getString(R.string.client_save_video_suc_tips));
            record_capture_prompt_layout.startAnimation(alpha_out);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_label.setText(getResources().getString(R.string.client_save_video_suc_tips));
            land_record_capture_prompt_layout.startAnimation(alpha_out);
            land_record_capture_prompt_layout.setVisibility(View.VISIBLE);
        }
        handlerdisplay.removeCallbacks(hideRunnable);
        handlerdisplay.postDelayed(hideRunnable, 5000);
        AtHomeMain.isShowAlbumDate = "";
    }

    /**
     * Centres the popup above the anchor, 10 pixels up, using the size measured when it was built.
     */
    private void showSetupModeWindow(View v) {
        if (setupMode == 0) {
            vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_pressed);
            vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_selector);
        } else {
            vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_selector);
            vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_pressed);
        }
        int xoff1 = v.getWidth() / 2 - setupPopupWidth / 2;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        steupPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + xoff1, location[1] - setupPopupHeight - 10);
    }

    /**
     * Shows the shape group for the mount and marks the current shape, then centres the popup
     * above the anchor, measuring it first because its groups change size.
     */
    private void showShapeModeWindow(View v) {

        if (setupMode == 0) {
            vHeadModeRelativeLayout.setVisibility(View.VISIBLE);
            vWallModeRelativeLayout.setVisibility(View.GONE);
        } else {
            vHeadModeRelativeLayout.setVisibility(View.GONE);
            vWallModeRelativeLayout.setVisibility(View.VISIBLE);
        }
        if (shapeMode == VRProjectionMode.VRProjectionModeDome180) {
            setOriginalBtn();
        } else if (shapeMode == VRProjectionMode.VRProjectionModeDome180Cylinder) {
            setCylinderBtn();
        } else if (shapeMode == VRProjectionMode.VRProjectionModeDome180TwoPlan) {
            setTwoPlaneBtn();
        } else if (shapeMode == VRProjectionMode.VRProjectionModeDome180FourScreen) {
            setFourOriginalBtn();
        } else if (shapeMode == VRProjectionMode.VRProjectionModeSideHemisphere) {
            setWallOriginalBtn();
        } else if (shapeMode == VRProjectionMode.VRProjectionModeSideHemisphereSquare) {
            setWallPlaneBtn();
        }
        int xoff = 0;
        int yoff = 0;
        shapeContentView.measure(0, 0);
        int shape_w = shapeContentView.getMeasuredWidth();
        int shape_h = shapeContentView.getMeasuredHeight();
        xoff = v.getWidth() / 2 - shape_w / 2;
        yoff = shape_h;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        shapePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + xoff, location[1] - yoff - 10);

    }

    /**
     * Distance between the first two pointers: points (100,100) and (400,500) give 500. With one
     * pointer getX(1) throws, and 1 is returned so the pinch scale stays finite.
     */
    private float spacing(MotionEvent event) {
        float x;
        float y;
        double number = 0;
        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            number = Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 1;
        }
        return (float) (number);
    }

    /**
     * Adds the panorama view first, then the touch layer and the full-screen button on top, since
     * FrameLayout draws children in the order added. The link result comes back through
     * linkCameraStatusListener.
     */
    private void startFishCamera() {
        mGLMediaView360 = new GLMediaView360(this);
        fishview_contentView.addView(mGLMediaView360);
        mGLMediaView360.setQualityHigh(quality);
        mGLMediaView360.bindCid(Long.parseLong(cid), 0);
        mGLMediaView360.setHandler(handlerdisplay);
        mGLMediaView360.setOnLinkCameraStatusListener(linkCameraStatusListener);
        mGLMediaView360.setProjectionMode(shapeMode);
        addScreen();
        addFullScreenImage();
    }

    /**
     * Closes the panorama and removes the view and its overlays, so startFishCamera can add them
     * again.
     */
    private void stopFishCamera() {
        if (mGLMediaView360 != null) {
            mGLMediaView360.closeLiveVideo();
            fishview_contentView.removeAllViews();
            mGLMediaView360 = null;
        }
    }

    /**
     * Same teardown as exit, run synchronously; used before leaving for the local video list.
     * onStart builds a new controller when this one has been released.
     */
    private void stopStream() {
        if (isFisheyeCamera) {
            stopFishCamera();
        } else {
            if (surfaceViewForCamera != null) {
                isOpenLiveStream = false;
                surfaceViewForCamera.stopStream(cid, cameraId, true);
                surfaceViewForCamera.stopAllStreams();
                surfaceViewForCamera.release();
                surfaceViewForCamera = null;
            }
        }
    }

    /**
     * The camera's definition value is a bit mask: a mask of 5 supports request 4 because 5 & 4 =
     * 4, while a mask of 1 gives 0 and the dialog. Only camera 0 is checked and written.
     */
    private void updateAvsResolution(int definition) {
        if ((avsInfoBean.getBasicInfo().getCameraInfo()[0].getDefinition() & definition) == definition) {

            curresolutionset.setCameraindex(0);
            curresolutionset.setCurresolution(definition);
            if (currentResolutionList.isEmpty()) {
                currentResolutionList.add(curresolutionset);
            } else {
                currentResolutionList.set(0, curresolutionset);
            }
            avsCameraSetHandler.setCurResolution(currentResolutionList);
        } else {
            openDialogMessages(R.string.avs_not_support_select_resolution_alert, R.string.confirm_know_btn);
        }
    }

    /**
     * A full-size transparent text view over the panorama catches taps to close the portrait
     * popups and toggle the landscape bars. It returns false, so the panorama underneath still
     * gets the gesture.
     */
    public void addScreen() {
        TextView fishtextview = new TextView(this);
        fishtextview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        fishtextview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setPopWindowGone();
                landscapeViewAnimate();
                return false;
            }
        });
        fishview_contentView.addView(fishtextview);
    }

    /**
     * The parameter called streamId holds a message code: -2 hides the level bar, 0 is ignored and
     * any other value is the microphone level.
     */
    private void updateDisplay_2(final int streamId) {
        if (streamId == -2) {
            sound_progress.setVisibility(View.GONE);
        } else if (streamId == 0) {

        } else {
            sound_progress.setProgress(streamId);
        }
    }

    /**
     * Marks slots 1 to 5 as set or not and makes only set slots tappable; other numbers are
     * ignored.
     */
    private void updatePresetUI(final int presetId, final boolean isEnable) {
        switch (presetId) {
            case 1:
                ll_preset_1.setSelected(isEnable);
                iv_preset_1.setSelected(isEnable);
                ll_preset_1.setClickable(isEnable);
                break;
            case 2:
                ll_preset_2.setSelected(isEnable);
                iv_preset_2.setSelected(isEnable);
                ll_preset_2.setClickable(isEnable);
                break;
            case 3:
                ll_preset_3.setSelected(isEnable);
                iv_preset_3.setSelected(isEnable);
                ll_preset_3.setClickable(isEnable);
                break;
            case 4:
                ll_preset_4.setSelected(isEnable);
                iv_preset_4.setSelected(isEnable);
                ll_preset_4.setClickable(isEnable);
                break;
            case 5:
                ll_preset_5.setSelected(isEnable);
                iv_preset_5.setSelected(isEnable);
                ll_preset_5.setClickable(isEnable);
                break;
        }
    }

    /**
     * The parameter called version is the streamer type. Phone streamers show the landscape switch
     * and torch unless the camera is OTG, and Linux streamers show flip instead of night vision.
     */
    private void visableImage(int version) {
        if (version == DeviceStateConstants.androidOsType || version == DeviceStateConstants.androidTvOsType ||version == DeviceStateConstants.androidZstOsType) {
            if (isOTGCamera) {
                landscape_switch_image.setVisibility(View.GONE);
                landscape_flash_image.setVisibility(View.GONE);
                landscape_night_vision.setVisibility(View.GONE);
            } else {
                landscape_switch_image.setVisibility(View.VISIBLE);
                landscape_flash_image.setVisibility(View.VISIBLE);
            }
        } else if (version == DeviceStateConstants.iosOsType) {
            landscape_switch_image.setVisibility(View.VISIBLE);
            landscape_flash_image.setVisibility(View.VISIBLE);
        } else if (version == DeviceStateConstants.linuxOsType) {
            landscape_flip_img.setVisibility(View.VISIBLE);
            landscape_night_vision.setVisibility(View.GONE);
        }
    }

    /**
     * Starts push-to-talk. Rotation is locked to the current orientation, using camera_title as
     * the portrait sign, the level bar shows and both talk icons turn pressed. For normal streams
     * playback is turned off while the microphone sends, and touchUp turns it back on. Any
     * exception is swallowed.
     */
    public void action_down() {
        try{
        getCurrentTime();
        bottom_arrow_right_layout.setEnabled(false);
        viewPager.requestDisallowInterceptTouchEvent(true);
        if (camera_title.getVisibility() != View.GONE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        sound_progress.setVisibility(View.VISIBLE);
        mic_image.setBackgroundResource(R.drawable.hold_talk_pressed);
        landscape_mic_image.setBackgroundResource(R.drawable.landscape_hold_talk_pressed);
        iv_big_talkicon.setSelected(true);
        land_iv_talk.setSelected(true);
        sound_image.setClickable(false);
        sound_image.setBackgroundResource(R.drawable.sound_off_image);
        landscape_sound_image.setBackgroundResource(R.drawable.landscape_sound_off_image);
        if (isFisheyeCamera) {
            if (sound0n) {
                mGLMediaView360.soundOn();
            } else {
                mGLMediaView360.soundOff();
            }
        } else {
            surfaceViewForCamera.setAudioPlayRequested(false);
        }
        if (isFisheyeCamera) {
            mGLMediaView360.startSendRevAudio();
        } else {
            surfaceViewForCamera.setRecordEnabled(true);//设置麦克风
        }
        }catch (Exception e){

        }
    }

    /**
     * Ends push-to-talk. Rotation is freed only in portrait. A hold under 500 ms shows a warning,
     * and the talk still ends through touchUp.
     */
    public void action_up() {
        hiddenFucntionFlag = true;
        if (camera_title.getVisibility() != View.GONE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//自动切换
        }
        viewPager.requestDisallowInterceptTouchEvent(false);
        if (System.currentTimeMillis() - downTime < 500) {
            showToast(R.string.warning_hold_to_talk_period_too_short);
        }
        touchUp();
    }

    /**
     * Linux streamers flip the HD flag and the stream id between 0 and 1, close the stream and
     * reopen it through changeLiveView. Message 8001 re-enables the quality buttons. OTG cameras
     * ask for the other resolution, and others toggle the quality menu.
     */
    public void chageHdorVga() {
        if (avstype == DeviceStateConstants.linuxOsType) {
            if (!quality) {
                quality = true;
                video_quailty_text.setText("HD");
                landscape_video_quailty_text.setText("HD");
                iv_quality.setSelected(true);
                land_iv_quality.setSelected(true);
            } else {
                quality = false;
                video_quailty_text.setText("VGA");
                landscape_video_quailty_text.setText("VGA");
                iv_quality.setSelected(false);
                land_iv_quality.setSelected(false);
            }

            if (streamId == QUALITY_HEIGH) {
                streamId = 0;
            } else {
                streamId = QUALITY_HEIGH;
            }
            // Clears the flag so changeLiveView opens the new stream id.
            isOpenLiveStream = false;
            if (isFisheyeCamera) {
                stopFishCamera();
            } else {
                surfaceViewForCamera.stopStream(cid, cameraId, true);
            }
            ll_quality_container.setClickable(false);
            land_ll_quality_container.setClickable(false);

            changeLiveView();
        } else if (isOTGCamera) {
            if (video_quailty_text.getText().equals("VGA")) {
                updateAvsResolution(4);
            } else {
                updateAvsResolution(1);
            }
        } else {
            // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT is 1, the same number orientationStatus
            // uses for portrait.
            if (orientationStatus == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//竖屏
                if (select_videoqualitylevel_layout.getVisibility() == View.VISIBLE) {
                    select_videoqualitylevel_layout.startAnimation(push_bottom_out);
                    select_videoqualitylevel_layout.setVisibility(View.GONE);
                    select_camera_bg.setVisibility(View.GONE);
                } else {
                    select_videoqualitylevel_layout.startAnimation(push_bottom_in);
                    select_videoqualitylevel_layout.setVisibility(View.VISIBLE);
                    select_camera_bg.setVisibility(View.VISIBLE);
                }
            } else if (landscape_video_quailty_layout.getVisibility() == View.VISIBLE) {
                landscape_video_quailty_layout.setVisibility(View.GONE);
            } else {
                landscape_video_quailty_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Two seconds after a forced rotation, frees the orientation again if the system auto-rotate
     * setting is on, so turning the phone can rotate the screen back.
     */
    void chageScreen() {
        handlerdisplay.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }, 2000);
    }

    public void getCurrentTime() {
        downTime = System.currentTimeMillis();
    }

    /**
     * Greys both torch buttons until the device answers with 1008, -1 or 30004.
     */
    public void flashCamera() {
        flash_img.setImageBitmap(BitmapLoader.getInstance().getBitmap(R.drawable.flash_pressed, AtHomeCameraLiveOneCid.this));
        avsCameraSetHandler.switchTorch(getCameraCurrentIndex());
        flash_img.setClickable(false);
        landscape_flash_image.setImageBitmap(BitmapLoader.getInstance().getBitmap(R.drawable.landscape_flash_pressed, AtHomeCameraLiveOneCid.this));
        landscape_flash_image.setClickable(false);
    }

    public void flip() {
        avsCameraSetHandler.flipCamera(getCameraCurrentIndex(), CameraRotateType.BOTH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5000) {
            if (resultCode == RESULT_OK) {
                sessionid = ChargeInfoHelper.getInstance().getUserAccount();
                CloudFlag = ChargeInfoHelper.getInstance().isCloudService(cid);
                isSupportStretchService  = ChargeInfoHelper.getInstance().hasService2((Long.parseLong(cid)), ServiceType.ZOOM.intValue());
                if (needBuy && !CloudFlag) {
                    Intent intent = new Intent().setClass(this, CloudBuyActivity_.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("cid_status", 1);
                    startActivityForResult(intent, RESULTCODE_BUY_CLOUD);
                }
            }
        } else if (requestCode == RESULTCODE_BUY_CLOUD) {
            if (resultCode == RESULT_OK) {
                CloudFlag = true;
                isShowBuyCloud(false);
                ad_view.setVisibility(View.GONE);
                rv_ad_container.setVisibility(View.GONE);
                cloud_service_upgrade_text.setVisibility(View.GONE);
                landscape_cloud_service_upgrade_text.setVisibility(View.GONE);
                text_quality.setText(getString(R.string.streamer_qulity_label_hd));
                video_quailty_text.setText(getString(R.string.video_qulity_mid_label));
                landscape_video_quailty_text.setText(getString(R.string.video_qulity_mid_label));
                setVideoQuailtyTextClor(landscape_video_quailty_text_middle);
                // After a purchase the device is set to level 1, middle, matching the labels just
                // set.
                setVideoQuality(1);
            }
        } else if (requestCode == RESULTCODE_BAIDU_TOP) {
            if (resultCode == RESULT_OK) {
                rl_container_buy_cloud.setVisibility(View.GONE);
                iv_line.setVisibility(View.GONE);
                if(adViewContentTop !=null){
                    adViewContentTop.closeAd();
                }
            }
        }
    }

    /**
     * Called from onStart before super.onStart. The shared handler is pointed at this cid and at
     * avsSetHandler before any query, so the replies reach this screen.
     */
    void getCameraConfig() {
        soundInfo = getSharedPreferences("SOUNDINFO", MODE_PRIVATE);
        sound0n = soundInfo.getBoolean(cid, true);
        sessionid = ChargeInfoHelper.getInstance().getUserAccount();
        avsCameraSetHandler.setCameraId(Long.valueOf(cid));
        avsCameraSetHandler.init(avsSetHandler);
        curresolutionset = new Curresolutionset();
        setNightConfig();
        if (isOTGCamera) {
            avsCameraSetHandler.getCurResolution();
        }
        avsCameraSetHandler.getAvsBackgroundState();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_img:
		case R.id.ll_capture_container:// 截图
		case R.id.landscape_cap_img:
		case R.id.land_ll_capture_container: {
			// Picture files are named from the current time in the app's picture folder.
			sharePath = StorageUtils2.getGifDir(this, AdUnitIds.appVersion).getAbsolutePath() + "/" + DateUtils.getCurrentTimeCompact() + ".jpg";
			if (isFisheyeCamera) {
				if (mGLMediaView360.takeCapture(sharePath) == true) {
					handlerdisplay.sendEmptyMessage(7004);
				} else {
					handlerdisplay.sendEmptyMessage(1001);
				}
			} else {
				if (null == surfaceViewForCamera) {
					return;
				}
				if (surfaceViewForCamera.findRenderer(cid, cameraId) == null) {
					handlerdisplay.sendEmptyMessage(1001);
				} else {
					// The value returned by saveFileWithWriter is posted as the message code, so
					// handlerdisplay shows the matching prompt or error.
					int result = ViewerUtils.saveFileWithWriter(sharePath, surfaceViewForCamera.findRenderer(cid, cameraId));
					handlerdisplay.sendEmptyMessage(result);
				}
			}
		}
			break;
		case R.id.flash_img:
		case R.id.landscape_flash_image:// 闪光灯
			flashCamera();
			break;
		case R.id.back_linlayout:
			exit();
			break;
		case R.id.ll_switch_container:
		case R.id.land_ll_switch_container:
		case R.id.landscape_flip_img:// 前/后置摄像机切换
			flip();
			break;
		case R.id.land_ll_record_container:
		case R.id.ll_record_container:
		case R.id.camera_on_off_switcher:// 录像
		case R.id.landscape_record_video:// 录像
			recordVideo();
			break;
		case R.id.ll_voice_container:
		case R.id.land_ll_voice_container:
		case R.id.sound_image:// live声音开关
		case R.id.landscape_sound_image:
			soundOfforOn();
			break;
		case R.id.control_img:
			control_panel_layout.startAnimation(slide_bottom_in);
			control_panel_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.control_close_layout:
			control_panel_layout.startAnimation(slide_bottom_out);
			control_panel_layout.setVisibility(View.GONE);
			handlerdisplay.postDelayed(new Runnable() {

				@Override
				public void run() {
					iv_privacy.setImageResource(R.drawable.privacy_mode_off);
				}
			}, 300);

			break;
		case R.id.control_flip_layout:
			flip();
			break;
		case R.id.ll_quality_container:
		case R.id.land_ll_quality_container:
		case R.id.video_quailty_image_layout:
		case R.id.landscape_video_quailty_image_layout:
		case R.id.cancel_select_video_quality_btn:
			// Needs streamer SDK 3220 or later, or a Linux streamer. The centre statistics stop
			// first, because a Linux quality change reopens the stream, which starts them again.
			if (DeviceCapabilities.isSdk3220OrLater(cid) || avstype == DeviceStateConstants.linuxOsType) {
				cancleTimeCenter();
				chageHdorVga(); // 切换高清/低清
			} else {
				openDialogMessage(R.string.tips_title, R.string.warning_stream_version_too_low_tips, R.string.confirm_know_btn, false);
			}
			break;
		case R.id.bottom_arrow_left_layout:
			viewPager.setCurrentItem(currentIndex - 1);
			break;
		case R.id.bottom_arrow_right_layout:
			viewPager.setCurrentItem(currentIndex + 1);
			break;
		case R.id.rl_container_buy_cloud:
			// 点击跳转到云服务介绍页面
			if (isSupportChooseColorAvs && (isSupportChooseColorAvs && (currentIndex == 0))) {
				return;
			} else if (ViewerHelper.showLoginPromptIfRestricted(sessionid, this)) {
				Intent it = new Intent().setClass(this, CloudBuyActivity_.class);
				it.putExtra("cid", cid);// 设置cid
				it.putExtra("cid_status", 1);// 设备这端是从哪一个页面进入购买的
				startActivityForResult(it, 10);
			}
			break;
		case R.id.rl_container_help:
			param = MessageFormat.format(UrlConstants.LIVE_HELP_URL, ViewerHelper.getAppVersionName(this), ViewerUtils.getLanguageCode());
			Intent intent = new Intent(AtHomeCameraLiveOneCid.this, ShowWebViewActivity.class);
			intent.putExtra("url", param);
			intent.putExtra("title", R.string.video_cagetory_detail_info);
			startActivity(intent);
			break;
		case R.id.tv_ptz:
			live_controll_pager.setCurrentItem(0, true);
			break;
		case R.id.tv_preset:
			live_controll_pager.setCurrentItem(1, true);
			break;
		case R.id.tv_delect_preset:
			showPresetDialog(false, false);
			break;
		case R.id.tv_config_preset:
			showPresetDialog(true, false);
			break;
		case R.id.ll_preset_1:
			setPreset(3, 1, "1");
			break;
		case R.id.ll_preset_2:
			setPreset(3, 2, "2");
			break;
		case R.id.ll_preset_3:
			setPreset(3, 3, "3");
			break;
		case R.id.ll_preset_4:
			setPreset(3, 4, "4");
			break;
		case R.id.ll_preset_5:
			setPreset(3, 5, "5");
			break;
		case R.id.ll_preset_more:
			showPresetDialog(false, true);
			break;
		// Confirming adds the cid to CIDLIST so initView keeps the explanation banner hidden on
		// later visits.
		case R.id.iv_explain_close:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View contentView = LayoutInflater.from(this).inflate(R.layout.live_cancle_explain_tip, null);
			TextView tv_cancle = (TextView) contentView.findViewById(R.id.tv_cancle);
			TextView tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);

			builder.setCancelable(false);
			final AlertDialog dialog = builder.create();
			dialog.setView(contentView);
			dialog.show();
			android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			p.width = ViewerHelper.getScreenWidth(this) - ViewerHelper.dipToPx(this, 48.0F);
			dialog.getWindow().setAttributes(p);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			tv_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			tv_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isCidCloud = true;
					explanation_layout.setVisibility(View.GONE);
					dialog.dismiss();
					SharedPreferences shared = getSharedPreferences("CIDLIST", MODE_PRIVATE);
					Set<String> set = shared.getStringSet("cid", null);
					if (set == null) {
						set = new HashSet<String>();
					}
					set.add(cid);
					shared.edit().putStringSet("cid", set).commit();
				}
			});
			break;
		case R.id.land_record_capture_prompt_close:
		case R.id.record_capture_prompt_close:
			handlerdisplay.removeCallbacks(hideRunnable);
			hidePrompt();
			break;
		case R.id.record_capture_prompt_look:
		case R.id.land_record_capture_prompt_look:
			// The stream is closed before the video list opens; onStart opens it again on return.
			stopStream();
			// 进入本地录像文件界面
			if (promptType == 1) {
				startActivity(new Intent(this, LocalVideoList.class).putExtra("type", 1));
			} else if (promptType == 2) {
				startActivity(new Intent(this, LocalVideoList.class).putExtra("type", 2));
			}
			break;
		case R.id.record_capture_prompt_share:
		case R.id.land_record_capture_prompt_share:
			ViewerHelper.shareFile(this, sharePath);
			break;
		case R.id.link_hide_txt:
			// Hidden switch for the connection overlay; it needs Android 4.3 (API 18) or newer.
			if (clickCount > 9 && getStream) {
				if ((Build.VERSION.SDK_INT >= 18)) {
					showConection();
				} else {
					showToast(R.string.not_support_function);
				}
			}
			clickCount++;
			break;
		case R.id.live_need_cloud_to_buy:
			{
				background_img.setVisibility(View.GONE);
				need_cloud_layout.setVisibility(View.GONE);
				// 弹出AlertDialog
				String warnningMsg = this.getResources().getString(R.string.warnning_experience_select_function_alert);
				if (ViewerHelper.showAlertDialog(sessionid, warnningMsg, this, true)) {
					Intent in = new Intent().setClass(this, CloudBuyActivity_.class);
					in.putExtra("cid", cid);// 设置cid
					in.putExtra("cid_status", 1);// 设备这端是从哪一个页面进入购买的
					startActivityForResult(in, 10);
				}
			}
			break;
		case R.id.live_need_cloud_cancel: {
			background_img.setVisibility(View.GONE);
			need_cloud_layout.setVisibility(View.GONE);
			finish();
		}
			break;
		case R.id.landscape_video_quailty_text_high:
		case R.id.videoqualitylevel_high_layout: {

			// High quality needs cloud service; without it, a logged-in user gets the buy dialog.
			if (CloudFlag) {
				video_quailty_text.setText(getString(R.string.video_qulity_high_label));
				landscape_video_quailty_text.setText(getString(R.string.video_qulity_high_label));
				setVideoQuailtyTextClor(landscape_video_quailty_text_high);
				setVideoQuality(2); // 记录清晰度设置
				chageHdorVga();
			} else {

				if (ViewerHelper.showLoginPromptIfRestricted(sessionid, this)) {
					openDialogBuyCloud(false);
				}
			}
		}
			break;
		case R.id.videoqualitylevel_low_btn:
		case R.id.landscape_video_quailty_text_low: {
			video_quailty_text.setText(getString(R.string.video_qulity_low_label));
			landscape_video_quailty_text.setText(getString(R.string.video_qulity_low_label));
			setVideoQuailtyTextClor(landscape_video_quailty_text_low);
			setVideoQuality(0);
			chageHdorVga();
		}
			break;
		case R.id.videoqualitylevel_middle_btn:
		case R.id.landscape_video_quailty_text_middle: {
			video_quailty_text.setText(getString(R.string.video_qulity_mid_label));
			landscape_video_quailty_text.setText(getString(R.string.video_qulity_mid_label));
			setVideoQuailtyTextClor(landscape_video_quailty_text_middle);
			setVideoQuality(1);
			chageHdorVga();
		}
			break;
		case R.id.switch_img:
		case R.id.landscape_switch_image:
			switchCamera();
			break;
		case R.id.landscape_night_vision:
		case R.id.night_vision: {
			if (DeviceCapabilities.isSdk3220OrLater(cid)) {
				setNightvision();
			} else {
				openDialogMessage(R.string.tips_title, R.string.warning_stream_version_too_low_tips, R.string.confirm_know_btn, false);
			}
		}
			break;
		case R.id.ll_talk_container:
			if (rl_talk_contnainer.getVisibility() == View.GONE) {
				rl_talk_contnainer.startAnimation(slide_bottom_in);
				rl_talk_contnainer.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_close_talk:
			rl_talk_contnainer.startAnimation(slide_bottom_out);
			rl_talk_contnainer.setVisibility(View.GONE);
			break;
		case R.id.lanscape_back_layout:
		case R.id.land_iv_back:
			// 如果是全屏，再次点击控件切换回竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Set at once rather than waiting for onConfigurationChanged, so the portrait rules
			// apply straight away.
			orientationStatus = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			chageScreen();
			break;
		case R.id.land_cruise_mode_image:
			// Both cruise buttons share isCruising, so toggling one and rotating leaves the
			// other's icon correct.
			if (isCruising) {
				land_cruise_mode_image.setBackgroundResource(R.drawable.land_cruise);
				mGLMediaView360.enableAutoCruise(false);
				isCruising = false;
			} else {
				land_cruise_mode_image.setBackgroundResource(R.drawable.land_cruise_pressed);
				mGLMediaView360.enableAutoCruise(true);
				isCruising = true;
			}
			break;
		case R.id.cruise_img:
			if (isCruising) {
				cruise_img.setImageResource(R.drawable.cruise);
				mGLMediaView360.enableAutoCruise(false);
				isCruising = false;
			} else {
				cruise_img.setImageResource(R.drawable.cruise_pressed);
				mGLMediaView360.enableAutoCruise(true);
				isCruising = true;
			}
			break;
		case R.id.speed_mode_layout:
			// Switches between the slow step of 25 and the fast step of 50 and saves the choice.
			if (ptzType == PtzType.TYPE_TWO.intValue()) {
				// 低速
				speed_mode_image.setImageResource(R.drawable.control_slow);
				ptzValue = -25;
				ptzType = PtzType.TYPE_ONE.intValue();
			} else {
				// 高速
				speed_mode_image.setImageResource(R.drawable.control_fast);
				ptzValue = -50;
				ptzType = PtzType.TYPE_TWO.intValue();
			}
			userInfo.edit().putInt("ptz_type", ptzType).commit();
			break;
		case R.id.privacy_mode_layout:
			// Sends two moves of -1000, one on each axis, then blocks the button for five seconds.
			if (canOperate) {
				canOperate = false;
				avsCameraSetHandler.ctrlPtzMove(cameraId, 0, -1000, 0, 0);
				avsCameraSetHandler.ctrlPtzMove(cameraId, 0, 0, -1000, 0);
				handlerdisplay.removeCallbacks(canOperateRunnable);
				handlerdisplay.postDelayed(canOperateRunnable, 5000);
				iv_privacy.setImageResource(R.drawable.privacy_mode_on);
			} else {
				showToast(R.string.client_operation_is_too_frequent_tips);
			}
			break;
		case R.id.select_camera_bg:
			setGone();
			break;
		case R.id.landscape_switch_light_mode:
		case R.id.land_ll_light_container:
			showRadioGroupPopu("landscape");
			setTextColor(lightMode);
			break;
		case R.id.portrait_switch_light_mode:
			showRadioGroupPopu("portrait");
			setTextColor(lightMode);
			break;
		case R.id.title_relayout:
			// 点击切换摄像机列表显示与隐藏
			if (linlayout_cameras.getVisibility() == View.GONE) {
				linlayout_cameras.startAnimation(slide_up_in);
				select_camera_bg.setVisibility(View.VISIBLE);
				linlayout_cameras.setVisibility(View.VISIBLE);
			} else {
				setGone();
			}
			break;
		// A second tap closes the open setup popup; opening one popup closes the other, so only
		// one shows at a time.
		case R.id.land_setup_mode_image: {
			if (landsteupPopupWindow != null && landsteupPopupWindow.isShowing()) {
				landsteupPopupWindow.dismiss();
				return;
			}
			if (landshapePopupWindow != null && landshapePopupWindow.isShowing()) {
				landshapePopupWindow.dismiss();
			}
			showLandSetupModeWindow(v);
			break;
		}
		case R.id.land_show_mode_image: {
			if (landsteupPopupWindow != null && landsteupPopupWindow.isShowing()) {
				landsteupPopupWindow.dismiss();
				return;
			}
			if (landshapePopupWindow != null && landshapePopupWindow.isShowing()) {
				landshapePopupWindow.dismiss();
			}
			showLandShapeModeWindow(v);
			break;
		}
		case R.id.setupmode_img: {
			if (steupPopupWindow != null && steupPopupWindow.isShowing()) {
				steupPopupWindow.dismiss();
				return;
			}
			if (shapePopupWindow != null && shapePopupWindow.isShowing()) {
				shapePopupWindow.dismiss();
			}
			showSetupModeWindow(v);
			break;
		}
		// Here the setup popup is closed first, and a second tap on this button closes the shape
		// popup.
		case R.id.showmode_img: {
			if (steupPopupWindow != null && steupPopupWindow.isShowing()) {
				steupPopupWindow.dismiss();
			}
			if (shapePopupWindow != null && shapePopupWindow.isShowing()) {
				shapePopupWindow.dismiss();
				return;
			}
			showShapeModeWindow(v);
			break;
		}
		case R.id.landscape_cloud_service_upgrade_text: {
			// 直接跳转服务升级页面
			if (ViewerHelper.showLoginPromptIfRestricted(sessionid, this)) {
				Intent it = new Intent().setClass(this, CloudBuyActivity_.class);
				it.putExtra("cid", cid);// 设置cid
				it.putExtra("cid_status", 1);// 设备这端是从哪一个页面进入购买的
				startActivityForResult(it, 10);
			}
			break;
		}
		case R.id.img_screen:
			touchUp();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			chageScreen();
			break;
		// Greys the button until reply 1011 or 30004.
		case R.id.choose_color_img:
			choose_color_img.setClickable(false);
			choose_color_img.setImageBitmap(BitmapLoader.getInstance().getBitmap(R.drawable.choose_color_pressed, AtHomeCameraLiveOneCid.this));
			avsCameraSetHandler.switchCamColorMode();
			break;
		case R.id.wallModeBtn:
			// A change of mount resets the shape to the mount's default, here the side hemisphere,
			// and does nothing when the mount is already set.
			if (setupMode == 1) {
				return;
			}
			vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_selector);
			vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_pressed);
			shapeMode = VRProjectionMode.VRProjectionModeSideHemisphere;
			mGLMediaView360.setProjectionMode(shapeMode);
			setupMode = 1;
			setPopWindowGone();
			break;
		case R.id.headModeBtn:
			if (setupMode == 0) {
				return;
			}
			vHeadModeBtn.setBackgroundResource(R.drawable.head_mode_pressed);
			vWallModeBtn.setBackgroundResource(R.drawable.wall_mode_selector);
			shapeMode = VRProjectionMode.VRProjectionModeDome180;
			mGLMediaView360.setProjectionMode(shapeMode);
			setupMode = 0;
			setPopWindowGone();
			break;
		case R.id.h_wallModeBtn:
			if (setupMode == 1) {
				return;
			}
			// Choosing a mount also resets the shape icon to the plain view that goes with the
			// mount's default shape.
			if (land_show_mode_image.getBackground() != getResources().getDrawable(R.drawable.land_original_live_btn_selector)) {
				land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
			}
			land_setup_mode_image.setBackgroundResource(R.drawable.land_wall_mode_live_btn_selector);
			hHeadModeBtn.setBackgroundResource(R.drawable.land_head_mode_live_pop_selector);
			hWallModeBtn.setBackgroundResource(R.drawable.land_wall_mode_live_pop_pressed);
			shapeMode = VRProjectionMode.VRProjectionModeSideHemisphere;
			mGLMediaView360.setProjectionMode(shapeMode);
			setupMode = 1;
			setLandPopWindowGone();
			break;
		case R.id.h_headModeBtn:
			if (setupMode == 0) {
				return;
			}
			if (land_show_mode_image.getBackground() != getResources().getDrawable(R.drawable.land_original_live_btn_selector)) {
				land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
			}
			land_setup_mode_image.setBackgroundResource(R.drawable.land_head_mode_live_btn_selector);
			hHeadModeBtn.setBackgroundResource(R.drawable.land_head_mode_live_pop_pressed);
			hWallModeBtn.setBackgroundResource(R.drawable.land_wall_mode_live_pop_selector);
			shapeMode = VRProjectionMode.VRProjectionModeDome180;
			mGLMediaView360.setProjectionMode(shapeMode);
			setupMode = 0;
			setLandPopWindowGone();
			break;
		case R.id.wallOriginalBtn:
			setWallOriginalBtn();
			setPopWindowGone();
			break;
		case R.id.wallPlaneBtn:
			setWallPlaneBtn();
			setPopWindowGone();
			break;
		case R.id.cylinderBtn:
			setCylinderBtn();
			setPopWindowGone();
			break;
		case R.id.fourOriginalBtn:
			setFourOriginalBtn();
			setPopWindowGone();
			break;
		case R.id.h_wallOriginalBtn:
			setLandWallOriginalBtn();
			setLandPopWindowGone();
			break;
		case R.id.h_wallPlaneBtn:
			setLandWallPlaneBtn();
			setLandPopWindowGone();
			break;
		case R.id.h_cylinderBtn:
			setLandCylinderBtn();
			setLandPopWindowGone();
			break;
		case R.id.h_fourOriginalBtn:
			setLandFourOriginalBtn();
			setLandPopWindowGone();
			break;
		case R.id.originalBtn:
			setOriginalBtn();
			setPopWindowGone();
			break;
		case R.id.twoPlaneBtn:
			setTwoPlaneBtn();
			setPopWindowGone();
			break;
		case R.id.h_originalBtn:
			setLandOriginalBtn();
			setLandPopWindowGone();
			break;
		case R.id.h_twoPlaneBtn:
			setLandTwoPlaneBtn();
			setLandPopWindowGone();
			break;
		default:
			break;
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handlerdisplay.removeCallbacks(hideRunnable);
		hidePrompt();
		setLightModeStatus();
		setLightModePopuGone();
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Static value read by VideoRenderer: 1 for portrait and 2 for landscape, the same
			// numbers orientationStatus uses.
			VideoRenderer.screenOrientation = 1;
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			if (camera_title != null) {
				camera_title.setVisibility(View.VISIBLE);
			}
			if (camera_bottom_bar != null) {
				camera_bottom_bar.setVisibility(View.GONE);
			}
			if (isOTGCamera) {
				if(explanation_layout!=null){
					explanation_layout.setVisibility(View.GONE);
				}
			} else {
				isShowExplantLayout(isCidCloud);
				if (isSupportChooseColorAvs) {
					if (currentIndex == 0) {
						tv_change_color_tip.setVisibility(View.VISIBLE);
					}
				}

			}
			ad_view.setVisibility(View.VISIBLE);
			if (rv_ad_container!=null){
				rv_ad_container.setVisibility(View.VISIBLE);
			}
			img_screen.setVisibility(View.VISIBLE);
			athome_down_speed_center.setVisibility(View.VISIBLE);
			wait_relayout_params.width = LayoutParams.MATCH_PARENT;
			wait_relayout_params.height = ViewerHelper.getScreenWidth(AtHomeCameraLiveOneCid.this) * 3 / 4;
			if (wait_relayout_center != null) {
				wait_relayout_center.setLayoutParams(wait_relayout_params);
			}
			sound_progress_params.bottomMargin = ViewerHelper.dipToPx(AtHomeCameraLiveOneCid.this, 99.0F);
			sound_progress.setLayoutParams(sound_progress_params);
			findViewById(R.id.bottom_lin).setVisibility(View.GONE);
			ViewerHelper.setFullScreen(AtHomeCameraLiveOneCid.this, false);
			orientationStatus = 1;
			if (relative_up != null) {
				relative_up.setVisibility(View.GONE);
			}
			if (relative_down != null) {
				relative_down.setVisibility(View.GONE);
			}
			landscape_video_quailty_layout.setVisibility(View.GONE);
			if (isFisheyeCamera) {
				// Stops here if the fisheye container is missing, skipping the fisheye-only
				// resizing below.
				if (fishview_contentView == null) {
					return;
				}
				LayoutParams params = (LayoutParams) fishview_contentView.getLayoutParams();
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.WRAP_CONTENT;
				fishview_contentView.setLayoutParams(params);
				fishFullScreen.setVisibility(View.VISIBLE);
				setLandPopWindowGone();
				if (land_fish_mode_control != null) {
					land_fish_mode_control.setVisibility(View.GONE);
				}
				if (isCruising) {
					cruise_img.setImageResource(R.drawable.cruise_pressed);
				} else {
					cruise_img.setImageResource(R.drawable.cruise);
				}
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape goes full screen, with no limits on layout, so the picture can use the
			// whole display.
			VideoRenderer.screenOrientation = 2;
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			camera_bg_params.height = LayoutParams.MATCH_PARENT;
			camera_bg_params.width = LayoutParams.MATCH_PARENT;
			relayout_camera_bg.setLayoutParams(camera_bg_params);
			if (camera_title != null) {
				camera_title.setVisibility(View.GONE);
			}
			if (camera_bottom_bar != null) {
				camera_bottom_bar.setVisibility(View.GONE);
			}
			explanation_layout.setVisibility(View.GONE);
			tv_change_color_tip.setVisibility(View.GONE);
			select_camera_bg.setVisibility(View.GONE);

			ad_view.setVisibility(View.GONE);
			if (rv_ad_container!=null){
				rv_ad_container.setVisibility(View.GONE);
			}
			img_screen.setVisibility(View.GONE);
			athome_down_speed_center.setVisibility(View.GONE);
			portrait_switch_light_mode.setVisibility(View.GONE);
			wait_relayout_params.width = LayoutParams.MATCH_PARENT;
			wait_relayout_params.height = LayoutParams.MATCH_PARENT;
			if (wait_relayout_center != null) {
				wait_relayout_center.setLayoutParams(wait_relayout_params);
			}
			sound_progress_params.bottomMargin = 0;
			sound_progress.setLayoutParams(sound_progress_params);
			findViewById(R.id.bottom_lin).setVisibility(View.GONE);

			setGone();
			ViewerHelper.setFullScreen(AtHomeCameraLiveOneCid.this, true);
			orientationStatus = 2;
			if (relative_up != null) {
				relative_up.setVisibility(View.VISIBLE);
			}
			if (relative_down != null) {
				relative_down.setVisibility(View.VISIBLE);
			}

			// Bars hide on their own five seconds after entering landscape.
			handlerdisplay.postDelayed(runnable, 5000);
			if (myRenderForScreen != null) {
				myRenderForScreen.setDisplayMode(orientationStatus);
			}
			if (isFisheyeCamera) {
				fishFullScreen.setVisibility(View.GONE);
				if (fishview_contentView == null) {
					return;
				}
				LayoutParams params = (LayoutParams) fishview_contentView.getLayoutParams();
				params.width = LayoutParams.MATCH_PARENT;
				params.height = LayoutParams.MATCH_PARENT;
				fishview_contentView.setLayoutParams(params);
				if (land_fish_mode_control != null) {
					land_fish_mode_control.setVisibility(View.VISIBLE);
				}
				setPopWindowGone();
				setLandModeBtn();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e) {
		}
		if (savedInstanceState == null) {
			mDisplayHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
			cidInfoHandler = ChargeInfoHelper.getInstance();
			setContentView(R.layout.athomecameracameralist);
			VideoRenderer.useRotatedViewport = true;
			initValue();
			initAvsInfo();
			initSocial();
			oldProUser = RvsInternal.getRvsInternalInstance().isPaidUser() > 0;
			// 付费账户不现实视频贴片广告
			if (isAdFlag || oldProUser) {
				ad_view.setVisibility(View.GONE);
				rv_ad_container.setVisibility(View.GONE);
			}
			getInterstitialAd();
		} else {
			isAction = false;
			this.finish();
		}
		// The free-service request and the receiver registration also run when the activity is
		// finishing.
		FreeServiceManager freeServiceManager = FreeServiceManager.getInstance(this);
		if (cid != null) {
			freeServiceManager.requestFree(Long.valueOf(cid), deviceName);
		}
		registerModeChangeReceiver();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (avsCameraSetHandler != null) {
			avsCameraSetHandler.reset();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (adViewContentTop != null) {
			adViewContentTop.destroy();
		}
		if (modeChangeReceiver != null) {
			unregisterReceiver(modeChangeReceiver);
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			if (mode == 0 && myRenderForScreen != null && myRenderForScreen.viewWidth == myRenderForScreen.fitWidth) {
				if (e1.getY() < ViewerHelper.dipToPx(AtHomeCameraLiveOneCid.this, 55.0F)
						|| e1.getY() > myRenderForScreen.viewHeight
						+ ViewerHelper.dipToPx(AtHomeCameraLiveOneCid.this, 55.0F)) {
					return false;
				}
				lastEvent = e1;
				float xPos = e2.getX() - e1.getX();
				float yPos = e2.getY() - e1.getY();
				if (Math.abs(xPos) > Math.abs(yPos)) {
					if (xPos > 0) {
						// Right
						avsCameraSetHandler.ctrlPtzMove(cameraId, 0, ptzValue, 0, 0);
					} else {
						// Left
						avsCameraSetHandler.ctrlPtzMove(cameraId, 0, Math.abs(ptzValue), 0, 0);
					}
				} else {
					if (yPos > 0) {
						avsCameraSetHandler.ctrlPtzMove(cameraId, 0, 0, Math.abs(ptzValue), 0);
					} else {
						avsCameraSetHandler.ctrlPtzMove(cameraId, 0, 0, ptzValue, 0);
					}
				}
			}
		} catch (IllegalArgumentException e) {
			System.out.println("onFlingError");
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		isOpenLiveStream = false;
		if (!isFisheyeCamera) {
			surfaceViewForCamera.stopStream(cid, cameraId, true);
		}
		cancleTimeCenter();
		cameraId = position;
		changeLiveView();
		getNightvision();
		getVideoquality();
		setGone();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 0) == 1) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
						}
					}
				}, 2000);
				return true;
			}
			exit();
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
	public void onPageSelected(int index) {
		currentIndex = index; 
		if (index == 0) {
			bottom_arrow_left_layout.setVisibility(View.GONE);
			bottom_arrow_right_layout.setVisibility(View.VISIBLE);
			if (isSupportChooseColorAvs) {
				tv_change_color_tip.setVisibility(View.VISIBLE);
				rl_container_buy_cloud.setVisibility(View.GONE);
				iv_line.setVisibility(View.GONE);
				rl_container_help.setVisibility(View.GONE);
				iv_explain_close.setVisibility(View.GONE);
			}
            if (isFisheyeCamera){
                tv_change_color_tip.setVisibility(View.GONE);
            }
		} else if (index == mViews.size() - 1) {
			bottom_arrow_left_layout.setVisibility(View.VISIBLE);
			bottom_arrow_right_layout.setVisibility(View.GONE);
			tv_change_color_tip.setVisibility(View.GONE);
			rl_container_help.setVisibility(View.VISIBLE);
			if (CloudFlag) {
				isShowBuyCloud(false);
			} else {
				isShowBuyCloud(true);
			}
			if (CloudReNew == false && CloudFlag == true) {
				if (CloudFlag) {
					isShowBuyCloud(false);
				}
			} else {
				isShowBuyCloud(true);
			}
		} else {
			bottom_arrow_left_layout.setVisibility(View.VISIBLE);
			bottom_arrow_right_layout.setVisibility(View.VISIBLE);
			tv_change_color_tip.setVisibility(View.GONE);
			rl_container_help.setVisibility(View.VISIBLE);
			if (CloudFlag) {
				isShowBuyCloud(false);
			} else {
				isShowBuyCloud(true);
			}
			if (CloudReNew == false && CloudFlag == true) { 
				if (CloudFlag) {
					isShowBuyCloud(false);
				}
			} else {
				isShowBuyCloud(true);
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		if (adViewContentTop != null) {
			adViewContentTop.pause();
		}
		getStream = false;
		if (isFisheyeCamera) {
			setPopWindowGone();
			setLandPopWindowGone();
		}
		setLightModePopuGone();
	}

	@Override
	protected void onResume() {
		// Frees the orientation lock that onCreate and the talk code may have set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onResume();
		if (adViewContentTop != null) {
			adViewContentTop.resume();
		}
		isCloseAd=false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		setLightModePopuGone();
		return false;
	}

	@Override
	protected void onStart() {
		avsCameraSetHandler = CameraCommandHandler.getInstance();
		getCameraConfig();
		super.onStart();
		if (surfaceViewForCamera == null && !isFisheyeCamera) {
			surfaceViewForCamera = new CameraStreamController(this, handlerdisplay, true, false);
			surfaceViewForCamera.autoClose = false;
		}
		if (surfaceViewForCamera != null && !isFisheyeCamera) {
			surfaceViewForCamera.registerCallback();
		}
		isCloseFlag = false;
		img_click.setVisibility(View.VISIBLE);
		sound_progress.setVisibility(View.GONE);
		if (sound0n) {
			sound_image.setBackgroundResource(R.drawable.sound_on_image);
			landscape_sound_image.setImageResource(R.drawable.landscape_sound_on_image);
			iv_voice.setSelected(true);
			land_iv_voice.setSelected(true);
		} else {
			sound_image.setBackgroundResource(R.drawable.sound_off_image);
			landscape_sound_image.setImageResource(R.drawable.landscape_sound_off_image);
			iv_voice.setSelected(false);
			land_iv_voice.setSelected(false);
		}
		changeLiveView();
		getPtzData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		cancleTimeCenter();

		if (select_videoqualitylevel_layout != null) {
			select_videoqualitylevel_layout.setVisibility(View.GONE);
		}
		if (athome_link_info != null) {
			athome_link_info.setVisibility(View.GONE);
		}
		if (avs_link_info != null) {
			avs_link_info.setVisibility(View.GONE);
		}
		if (!isCloseFlag) {
			isCloseFlag = true;
			isOpenLiveStream = false;
			if (isFisheyeCamera) {
				if (mGLMediaView360 != null) {
					stopFishCamera();
				}
			} else {
				if (surfaceViewForCamera != null) {
					LogUtils.writeLog2("surfaceViewForCamera.stopDraw: "+"--cid: "+cid+"--cameraId: "+cameraId);
					surfaceViewForCamera.stopStream(cid, cameraId, true);
				}
			}
		}
		cameraRecord = false;
		if (isFisheyeCamera) {
			if (mGLMediaView360 != null) {
				mGLMediaView360.stopRecordVideo();
			}
		} else {
			avsCameraSetHandler.stopLocalRecord(liveStreamId);
		}
	}

	/*****************************************************************************/

    float lastTouchY;


    /**
     * Drag control for lens stretch, needing the zoom service. The thumb follows the finger within
     * half a track minus half a thumb. Past a quarter of the track it starts a repeating step:
     * upward sends 1314 (+1) and downward 1313 (-1). Release stops stepping and puts the thumb
     * back.
     */
    private class StretchTouchListener implements OnTouchListener{
        private float startRawY;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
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
                        // With a 200-pixel track and a 69-pixel thumb the thumb stops 100 - 34 =
                        // 66 pixels from rest, and stepping starts at 50 pixels.
                        if (loc>= stretchContainerHeight/2- stretchHeight /2){
                            iv_stretch.setY(startPosY- stretchContainerHeight/2+stretchHeight/2);
                        }else {
                            iv_stretch.setY(startPosY-loc);
                        }
                        
                        if (loc>= stretchContainerHeight /4){
                            // isNeedSendMsg is already false while a loop runs, so this starts a
                            // loop only once per excursion.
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
        v.getParent().requestDisallowInterceptTouchEvent(true);
        try {

            switch (event.getAction()
                    & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    com.yanzhenjie.permission.AndPermission.with(this)
                            .permission(record_per)
                            .onDenied(data -> {
                                ToastUtils.makeText(this, R.string.per_speak, Toast.LENGTH_LONG);
                            }).onGranted(data -> {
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
                        myRenderForScreen.commitViewport();
                        // Back at fit size, the portrait title and banners return.
                        if (myRenderForScreen.viewWidth == myRenderForScreen.fitWidth) {
                            touchSetView(false);
                        }
                    }
                    break;
                // 当触点离开屏幕，但是屏幕上还有触点(手指)
                case MotionEvent.ACTION_POINTER_UP:
                    if (event.getPointerCount() > 1 && myRenderForScreen != null) {
                        myRenderForScreen.commitViewport();
                    }
                    break;
                // 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger switches to pinch mode, which turns fling PTZ off until the
                    // next permitted press resets mode.
                    mode = 2;
                    if (event.getPointerCount() > 1) {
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
                            // Scale is the current finger gap over the gap when the second finger
                            // landed: 150 to 300 pixels zooms by 2.
                            float scale = newDist / oldDist;
                            myRenderForScreen.setZoom(scale);
                            setImagePosition();
                            // Hides the portrait bars once zoomed past fit width.
                            if (scale != 1 && myRenderForScreen.viewWidth > myRenderForScreen.fitWidth) {
                                touchSetView(true);
                            }
                        }


                    } else if (event.getPointerCount() == 1 && myRenderForScreen != null) {
                        // Single-finger pan is measured from the stored start point, not from the
                        // previous move.
                        myRenderForScreen.setPanOffset(event.getX() - x, event
                                .getY()
                                - lastTouchY);
                    }

                    break;
            }
            // Talk views return false so the long-click detection that starts talk still runs;
            // other views pass the event to the gesture detector for fling and double tap.
            if (id == R.id.mic_image
                    || id == R.id.landscape_mic_image || id == R.id.iv_big_talkicon || id == R.id.land_ll_talk_container)
                return false;
            else
                return mGestureDetector.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }




    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus)
        {
            stretchContainerHeight = rl_strech_container.getHeight();
            startPosY = iv_stretch.getY();
            stretchHeight = ViewerHelper.dipToPx(this,23);
        }
    }

    /**
     * With isExit true (from the free-viewing countdown) the dialog cannot be cancelled, and its
     * cancel button closes the screen. Buying opens the purchase screen with request code 10.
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
     * Toggles local recording. The stream's live id is read first for normal streams. Stopping
     * posts 1003 on success and 7005 on failure. Starting needs mounted external storage,
     * otherwise 7003 is posted; the file is an mp4 named from the current time.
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

    /**
     * Closes the camera list, the quality menu, the control panel and the level bar together.
     */
    void setGone() {
        linlayout_cameras.startAnimation(slide_up_out);
        linlayout_cameras.setVisibility(View.GONE);
        select_camera_bg.setVisibility(View.GONE);
        sound_progress.setVisibility(View.GONE);
        select_videoqualitylevel_layout.setVisibility(View.GONE);
        control_panel_layout.setVisibility(View.GONE);
    }
    /**
     * Sets all three landscape quality texts to white, then the given one to the highlight colour.
     */
    void setVideoQuailtyTextClor(TextView mTextView){
        landscape_video_quailty_text_high.setTextColor(getResources().getColor(R.color.white));
        landscape_video_quailty_text_middle.setTextColor(getResources().getColor(R.color.white));
        landscape_video_quailty_text_low.setTextColor(getResources().getColor(R.color.white));
        mTextView.setTextColor(getResources().getColor(R.color.athome_title));
    }
    
    /**
     * Flips sound, redraws both orientations' icons, applies it to whichever player is open and
     * saves it under the cid.
     */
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
        soundInfo.edit().putBoolean(cid, sound0n).commit();
    }

    /**
     * Greys both switch buttons until reply 1009, -1 or 30004.
     */
    public void switchCamera() {
        switch_img.setImageBitmap(BitmapLoader.getInstance()
                .getBitmap(R.drawable.switch_camera_pressed, AtHomeCameraLiveOneCid.this));
        avsCameraSetHandler.switchFrontRearCam();
        switch_img.setClickable(false);
        landscape_switch_image.setImageBitmap(BitmapLoader.getInstance()
                .getBitmap(R.drawable.landscape_switch_pressed, AtHomeCameraLiveOneCid.this));
        landscape_switch_image.setClickable(false);
        
    }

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
     * Ends talk. The mic icons reset, the microphone stops and playback follows sound0n again. For
     * fisheye devices message -2 hides the level bar; the NullPointerException catches cover a
     * controller that has already been released.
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
     * Battery percentage to icon: 0 or less is empty, 1 to 10 the lowest icon, 45 falls in the 11
     * to 49 icon, 50 to 60 the half icon, 61 to 80 the next, and 100 or more full.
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

    /**
     * Lens buttons (zoom, focus, aperture) behave like the PTZ arrows: one command on press, 0 on
     * release, paging paused while held. Both listeners share isHasDown.
     */
    private class ControlPressTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            int eventaction = event.getAction();
            switch (eventaction) {
                case MotionEvent.ACTION_DOWN:
                    live_controll_pager.setScrollble(false);
                    if (isHasDown) {
                        sendIpcHandleCmd(v.getId(), true);
                        isHasDown = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isHasDown = true;
                    live_controll_pager.setScrollble(true);
                    sendIpcHandleCmd(v.getId(), false);
                    break;
            }
            return true;
        }
    }
}
