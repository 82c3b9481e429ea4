/*
 * Runs the home screen that lists the user's cameras and camera groups on two pages of a
 * ViewPager, with an add-device menu, a bottom action panel for one chosen camera, and top and
 * bottom ad banners. onAttach builds the helper managers and hands each the same Handler,
 * onCreateView inflates the views and pager pages, and onActivityCreated starts the list load, the
 * survey check and the session check. Helpers and child screens report back through Handler
 * message codes or onActivityResult request codes. Most of those paths refresh the adapters, send
 * the list-changed broadcast and call checkCidCloudFlag to recompute ad visibility. The static
 * cidListAdapter and the static lists CidListViewAdapter.avsList and CidGroupAdapter.group_List
 * are shared state that many branches read.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selvavan.global.angelaeyes.viewer.adapter.CidGroupAdapter;
import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.adapter.ViewListPagerAdapter;
import com.selvavan.global.angelaeyes.viewer.anjia.ui.ApSettingMainActivity;
import com.selvavan.global.angelaeyes.viewer.broadcaseReceiver.CidListReceiver;
import com.selvavan.global.angelaeyes.viewer.buy.LimitAdBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidManager;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidTransferManager;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.DeviceBinder;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cloud.download.CloudPurchaseManager;
import com.selvavan.global.angelaeyes.viewer.sdk.LoginResultListener;
import com.selvavan.global.angelaeyes.viewer.sdk.ViewerSdkManager;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.NetworkUtil;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.UserSurveyUtil;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BitmapLoader;
import com.selvavan.global.angelaeyes.viewer.viewtools.MyViewPager;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.modelBean.Group;
import com.selvavan.global.view.toast.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.ServiceType;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import app.avs.cache.AvsDatabase;
import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements every listener it needs, so this one instance takes list item clicks, view clicks,
 * SDK login results, pull-to-refresh, pager page changes, ad close and ad load events, and also
 * builds the image views for the ad ImageSwitcher.
 */
public class CidListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, LoginResultListener, PullToRefreshBase.OnRefreshListener<ListView>, ViewPager
        .OnPageChangeListener, AdViewContent.CloseAdListener,
        AdViewContent.AdEventListener, ViewSwitcher.ViewFactory {


    /**
     * Tag used by the Log call in forceRefreshStreamInfo.
     */
    public static final String TAG = "AtHomeCamera";
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; other request
     * codes (10, 12, 13, 100, 5000) appear as literals at their call sites.
     */
    private static final int SERVER_ADD_ACTIVITY = 2;
    private static final int SERVER_EDIT_ACTIVITY = 3;
    /**
     * This is a result code, not a request code: when the edit screen returns it, onActivityResult
     * shows the session-invalid dialog through ToLogin.
     */
    private static final int EDIT_ERROR = 4;
    private static final int CLOUD_TRANSFER = 101;
    private static final int LIVEONECID = 102;
    /**
     * Set to the host activity in onAttach; nearly every method builds dialogs, intents or
     * preferences from it, so none of them may run before attach.
     */
    Context context;
    private Activity activity;

    TextView set_camera_cid;                 //显示Cid的TextView
    TextView offline_label;                //显示:设备不在线的TextView
    RelativeLayout logo_relayout;            //显示logo的LinearLayout
    RelativeLayout refresh_relayout;        //显示正在刷新的LinearLayout
    TextView network_info_txt;            //顶部网络错误提示信息的TextView
    TextView progressbar_txt;                //显示刷新文字内容的TextView
    TextView demo_camera_status_txt;                //显示摄像机状态的TextView
    TextView download_txt;                //显示下载中心的TextView
    Button soundSetWifiBtn;                //声波联网的按钮
    Button apSetWifiBtn;                //AP配置按钮
    LinearLayout set_view;                    //特定cid设置内容的LinearLayout
    LinearLayout ad_view;                    //头部广告部分的LinearLayout
    private LinearLayout ad_view_bottom;            //底部广告部分的LinearLayout
    /**
     * Database singleton taken in onAttach; message 8000 and message 9003 close it, and message
     * 9005 and message 9008 write to it.
     */
    AvsDatabase cIdOperation;
    ImageSwitcher ads_switcher;
    LinearLayout indicatorSpace;
    FrameLayout adsLayout;
    /**
     * Screen width in pixels, read once in onAttach; the tab indicator is half this wide and its
     * offset is computed from it.
     */
    int screenWidth;
    ImageView mTabLineIv;            //标示滑动效果的ImageView
    View view;
    TextView title_camera_label;            //“摄像机”标题的TextView;
    TextView title_group_label;            //“组”标题的TextView;
    /**
     * The camera the user is acting on, set by openPlayActivity and checkStatus; the action panel
     * buttons (edit, Wi-Fi setup, delete, transfer) read it without a null check, so the panel
     * must only open after it is set.
     */
    AvsBean avsBean;
    Button deleteDeviceBtn;                 //删除设备按钮
    Button cancelBtn;                    //取消按钮
    Button setPswBtn;                    //修改设备参数按钮

    Button logInBtn;                    //登录按钮
    Button cloudservice_transfer_btn;
    /**
     * Page 0 holds the camera list and page 1 the group list; the title clicks and onPageSelected
     * depend on this order.
     */
    MyViewPager cidListPager;
    ScrollView cidgrou_no_layout;
    RelativeLayout user_survey_layout;
    boolean isAction = true;
    /**
     * Taken from the list adapter in onActivityCreated and passed as an extra to the add screens
     * and the live login screen.
     */
    boolean isCloudFlag = false;
    /**
     * String flag for the demo camera; onActivityCreated resets it to "0", and message 9007
     * chooses its status display by comparing it with "1".
     */
    String showCameraIsReal = "0";
    private int currentIndex;//当前page的编号

    /**
     * Static, so the whole process sees one adapter; each initViewPager call replaces it, and
     * onDestroy clears its camera list and cache.
     */
    public static CidListViewAdapter cidListAdapter;

    ArrayList<View> mViews;
    LinearLayout add_layout;                    //首页选择添加方式的LinearLayout
    ScrollView first_relaLayout;

    private Viewer viewer;
    private RelativeLayout rv_ad_container, rv_ad_container_top;
    private ImageView iv_close_ad;
    private ViewGroup fl_tx_banner, fl_tx_banner_top;
    LinearLayout edit_layout;
    ImageView opt;                    //选择添加方式的按钮
    ImageView img_add;
    ImageView avs_status_icon;
    private Animation silde_up_in;
    private Animation silde_up_out;
    private Animation push_bottom_in;
    private Animation push_bottom_out;
    String agent_cid;
    private ListView cidgroup_listView;
    private CidGroupAdapter cidGroupAdapter;
    private PullToRefreshListView serverListView;
    /**
     * Ad-free state of the user's devices, refreshed by checkCidCloudFlag and forwarded to the
     * live login screen.
     */
    private boolean isAdFlag;
    /**
     * Gates the demo camera click; message 9001 clears it when the network drops, and message 9006
     * or message 9007 sets it again.
     */
    boolean isUseDemo = true;

    ViewerSdkManager atHomeCommunication;

    boolean proxyReady = false;
    /**
     * User account read from ChargeInfoHelper; a blank value is treated as a user who is not
     * logged in, which limits adding cameras, the store, the survey and the action panel.
     */
    String sessionid;

    /**
     * Last network type from NetworkUtil; 0 triggers the no-network toast in setShowContent, and
     * messages 9001 and 9002 update it.
     */
    private int connectstatus = 0;
    int connectFlag = 0;

    AdViewContent adViewContent;
    AdViewContent adViewContentBottom;
    /**
     * Once true, onResume stops checking paid status for that banner; both flags are set when the
     * ad purchase screen returns RESULT_OK.
     */
    private boolean closedAd = false;
    private boolean closedAdBottom = false;
    private Dialog isBuyCloud;

    /**
     * Camera id captured when a delete starts, so the confirmation callback deletes the camera
     * chosen at that moment even if avsBean changes before the user answers.
     */
    String deleteCidStr;

    CidManager cidListHandle;

    DeviceBinder cidBindInfoHandler;
    CloudPurchaseManager cloudHandler;

    CidTransferManager cidTransferhandler;
    /**
     * Set in onStop and consumed in onResume, so the camera list is redrawn exactly once after the
     * user returns from another screen.
     */
    boolean isLeaveActivity = false;
    /**
     * True while the action panel shows the cloud-transfer layout; in that state the delete button
     * deletes at once, without the confirmation dialog.
     */
    boolean isShowTransferLayout = false;

    private SharedPreferences userInfo;
    private ApSuccessReceiver apReceiver;

    /**
     * Permissions asked before opening the scanner or a camera.
     */
    private String[] arrayPer = {"android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Same set plus READ_PHONE_STATE, chosen by getArrayPer when AdUnitIds.adDisplayMode is 1.
     */
    private String[] arrayPerTwo = {"android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private String loadUrl;
    /**
     * Limits the notification-settings dialog to one showing per fragment instance, even when
     * message 1000 arrives several times.
     */
    private boolean isFirstShowNotice = true;
    UserSurveyUtil showUserSurveyUtil;//用户调查工具类
    /**
     * Cached result of the survey utility, read again by message 9003 after login.
     */
    boolean isShowInvestigationEntry;//是否显示用户调查入口
    boolean isShowUpdateInfo = false;
    boolean wifiSetting = false;

    /**
     * Returns one of the two field arrays itself, not a copy, picked by the ad display mode.
     */
    private String[] getArrayPer() {
        String[] per = arrayPer;
        if (AdUnitIds.adDisplayMode == 1) {
            per = arrayPerTwo;
        }
        return per;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after onCreateView, because the receiver is handed the adapters and list view that
     * exist at this moment; an adapter made later would not reach it.
     */
    private void setShowContent() {
        cidListReceiver = new CidListReceiver(context, handler, cidListAdapter, serverListView, cidGroupAdapter);
        connectstatus = NetworkUtil.getNetworkType(context);
        // Type 0 is reported to the user as a missing network with a long toast.
        if (connectstatus == 0) {
            ToastUtils.makeText(context, R.string.net_type_prompt, Toast.LENGTH_LONG);
        }
    }

    /**
     * Builds the two pager pages from separate layouts and wires their buttons, the camera list
     * with its adapter and the group list with its adapter; the order of mViews fixes camera at
     * index 0 and group at index 1.
     */
    private void initViewPager(View _View) {
        mViews = new ArrayList();
        cidListPager = (MyViewPager) _View.findViewById(R.id.cidListPager);
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        mInflater = LayoutInflater.from(context);

        // Inflated with a null parent because the pager adapter attaches the page views itself.
        View vCamera = mInflater.inflate(R.layout.cidpager, null);
        View vGroup = mInflater.inflate(R.layout.cidgrouppager, null);

        mViews.add(vCamera);
        mViews.add(vGroup);

        ViewListPagerAdapter adapter = new ViewListPagerAdapter(mViews);
        cidListPager.setAdapter(adapter);
        // 添加摄像头
        vCamera.findViewById(R.id.cidlist_add_device_btn).setOnClickListener(this);
        // 使用教程
        vCamera.findViewById(R.id.cidlist_introduce_btn_no_device).setOnClickListener(this);

        //Demo摄像机
        avs_status_icon = (ImageView) vCamera.findViewById(R.id.avs_status_icon);
        demo_camera_status_txt = (TextView) vCamera.findViewById(R.id.demo_camera_status_txt);
        demo_camera_status_txt.setOnClickListener(this);

        //广告位
        adsLayout = (FrameLayout) vCamera.findViewById(R.id.ads);
        adsLayout.setVisibility(View.GONE);
        ads_switcher = (ImageSwitcher) vCamera.findViewById(R.id.ads_switcher);
        ads_switcher.setFactory(this);
        indicatorSpace = (LinearLayout) vCamera.findViewById(R.id.indicatorLayout);

        serverListView = (PullToRefreshListView) vCamera.findViewById(R.id.athome_server_list_view);
        serverListView.setOnRefreshListener(this);
        serverListView.setOnItemClickListener(this);
        // An empty 25dp footer view adds blank space below the last camera row.
        TextView tv = new TextView(context);
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewerHelper.dipToPx(context, 25.0F)));
        serverListView.getRefreshableView().addFooterView(tv);
        serverListView.getRefreshableView().setDividerHeight(ViewerHelper.dipToPx(context, 13));
        // The adapter gets the database, the inner ListView of the pull-to-refresh widget and the
        // preferences; its handler and session id are set before it is attached to the list.
        cidListAdapter = new CidListViewAdapter(this, cIdOperation, serverListView.getRefreshableView(), userInfo);
        cidListAdapter.setHandler(handler);
        cidListAdapter.sessionid = this.sessionid;
        serverListView.setAdapter(cidListAdapter);

        //平板上加大组图片的高度
        if (ViewerHelper.isTablet(context)) {
            int imageViewHeight = ViewerHelper.dipToPx(context, 420.0f);
            ImageView groupImagView = (ImageView) vGroup.findViewById(R.id.group_image);
            ViewGroup.MarginLayoutParams imageLp = (ViewGroup.MarginLayoutParams) groupImagView.getLayoutParams();
            imageLp.height = imageViewHeight;
            groupImagView.setLayoutParams(imageLp);
        }
        first_relaLayout = (ScrollView) vCamera.findViewById(R.id.first_relaLayout);


        //摄像头组列表
        cidgroup_listView = (ListView) vGroup.findViewById(R.id.cidgroup_listView);
        cidgroup_listView.setOnItemClickListener(this);
        vGroup.findViewById(R.id.cidlist_create_group_btn).setOnClickListener(this);

        // The group adapter is built on the group page's ListView; item clicks on both lists go to
        // the same onItemClick, and openPlayActivity tells them apart by adapter.
        cidGroupAdapter = new CidGroupAdapter(this, cidgroup_listView, userInfo);
        cidgroup_listView.setAdapter(cidGroupAdapter);
        cidGroupAdapter.notifyDataSetChanged();
        cidgrou_no_layout = (ScrollView) vGroup.findViewById(R.id.cidgrou_no_layout);
        cidListPager.setOnPageChangeListener(this);

    }

    /**
     * Makes the tab indicator half the screen wide, one half per page; for example a 1080px screen
     * gives a 540px line.
     */
    private void initTabLineWidth() {
        mTabLineIv = (ImageView) view.findViewById(R.id.id_tab_line_iv);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTabLineIv.getLayoutParams();
        lp.width = screenWidth / 2;
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * Closes the add menu and slides the action panel out; the null checks let it be called before
     * the views are looked up.
     */
    void setGone() {
        if (add_layout != null) {
            add_layout.setVisibility(View.GONE);
            opt.setImageResource(R.drawable.add_icon);
            img_add.setVisibility(View.GONE);
        }
        if (set_view != null) {
            // The exit animation only plays when the panel is actually visible, so a hidden panel
            // does not flash.
            if (set_view.getVisibility() == View.VISIBLE) {
                set_view.startAnimation(push_bottom_out);
                set_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after onCreateView, so every view field is set. It sets the refresh or logo bar, then
     * setShowContent, initFunction, binding of the cached cameras, the cloud flag, the survey
     * entry and finally the session check.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With the SDK already connected, a logged-in user sees the refreshing text, while a user
        // who is not logged in gets the logo bar and pull-to-refresh turned off.
        if (ViewerSdkManager.loginState == LoginState.CONNECTED.intValue()) {
            if (ViewerUtils.isNotBlank(sessionid)) {
                String refreshName = getString(R.string.refreshing_label);
                progressbar_txt.setText(refreshName);
            } else {
                refresh_relayout.setVisibility(View.GONE);
                logo_relayout.setVisibility(View.VISIBLE);
                serverListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
        setShowContent();
        initFunction();
        cidListHandle.bindCids(CidListViewAdapter.avsList);
        isCloudFlag = cidListAdapter.getCidListIsCloudFlag();
        // Reset on every activity creation; the demo status block below and message 9007 both read
        // this value.
        showCameraIsReal = "0";
        if (showCameraIsReal.equals("1")) {
            if (ViewerUtils.isBlank(ViewerSdkManager.demoCameraCid)) {
                isUseDemo = false;
                avs_status_icon.setImageBitmap(BitmapLoader.getInstance().getBitmap(
                        R.drawable.avs_status_unknow, context));
                demo_camera_status_txt.setText(R.string.member_cid_status_isoffline);
            }
        }
        //判断是否显示用户调查入口
        isShowInvestigationEntry = showUserSurveyUtil.isSurveyEntryShown();
        // Best users always see the survey entry; other users see it only if the entry is enabled
        // and they are logged in, and the survey screen may also open on its own.
        if (ViewerHelper.isBestUser(context)) {
            user_survey_layout.setVisibility(View.VISIBLE);
        } else {
            //显示用户调查入口:用户已经登录
            if (isShowInvestigationEntry && ViewerUtils.isNotBlank(sessionid)) {
                user_survey_layout.setVisibility(View.VISIBLE);
                if (showUserSurveyUtil.shouldAutoOpenSurvey()) {
                    startActivity(new Intent(getActivity(), UserSurvey_.class));
                }
            }
        }
        // Posts message 2000 (the re-login dialog) when the session_invalid flag is set, or when
        // ChargeInfoHelper has no account while this is not experience mode and a stored account
        // still decrypts to a non-blank value.
        String tmp=ChargeInfoHelper.getInstance().getUserAccount();
        if (userInfo.getBoolean("session_invalid", false) || (TextUtils.isEmpty(tmp)
                && !((AtHomeMain) context).isExperience() && !ViewerUtils.isBlank(ViewerHelper.decrypt(userInfo.getString("useraccount", "")))
        )) {
            // The flag is cleared before the message is sent, so the dialog is raised once per
            // detection.
            userInfo.edit().putBoolean("session_invalid", false).commit();
            handler.sendEmptyMessage(2000);
        }

    }

    /**
     * Group rows open the multi-screen player for that group. Camera rows need a network
     * connection, then the device status decides: online cameras go to the live login screen
     * unless they are asleep or lack live-video service; auth errors open the action panel;
     * anything else shows the offline dialog.
     */
    private void openPlayActivity(AdapterView<?> adapterView, int position) {
        if (adapterView.getAdapter().equals(cidGroupAdapter)) {
            // This local hides the field of the same name and is true when any listed camera has
            // multi-screen service.
            boolean isCloudFlag = isSupportMulitScreen();
            //打开多屏登录
            Intent group_intent = new Intent(context, AtHomeCameraLiveForFourSreen_.class);
            Group group = (Group) adapterView.getAdapter().getItem(position);
            group_intent.putExtra("group", group);
            group_intent.putExtra("isCloudFlag", isCloudFlag);
            startActivity(group_intent);
        } else {
            // The result of hasLocalIp is turned into a string; when it reads "0" the no-internet
            // toast is shown and nothing opens.
            String user_agent = String.valueOf(NetworkUtil.hasLocalIp(context));
            avsBean = (AvsBean) adapterView.getAdapter().getItem(position);
            if (avsBean != null) {
                int status = avsBean.getStatus();
                if (user_agent.equals("0")) {
                    ToastUtils.makeText(context, R.string.warnning_no_internet_connection,
                            Toast.LENGTH_SHORT);
                } else {
                    if (DeviceStateConstants.onlineState == status) {
                        // A camera on SDK 3.5.2 or newer whose power-save flag is 1 gets the sleep
                        // tip instead of playback; Long.parseLong requires a numeric cid and
                        // throws NumberFormatException otherwise.
                        if (DeviceCapabilities.isSdkAtLeast(avsBean.getCid(), "3.5.2") && NativeConfig.getInstance().getPowerSaveFlag(Long.parseLong(avsBean.getCid())) == 1) {
                            showSuspendPlayDialog(context.getResources().getString(R.string.mode_select_sleep_status_tip));
                        } else {
                            Bundle paramsLogin = new Bundle();
                            AvsInfoBean bean = StreamerInfoCache.getInstance()
                                    .getCachedAvsInfo(avsBean.getCid());
                            // The device name comes from the streamer cache; a blank name is
                            // replaced by the default name, and with no cache entry the extra is
                            // simply left out.
                            if (bean != null) {
                                String tmp = bean.getBasicInfo().getDeviceName();
                                paramsLogin.putString("deviceName", ViewerUtils.isBlank
                                        (tmp) ? context.getString(R.string.default_new_device_name) : tmp);
                            }
                            // Without live-video service the purchase dialog is shown and the
                            // method returns before any login extras are sent.
                            if (!ChargeInfoHelper.getInstance().hasService2(Long.parseLong(avsBean.getCid()), ServiceType.REAL_VIEDO.intValue())) {
                                showBuyCloudDialog(avsBean.getCid());
                                return;
                            }
                            paramsLogin.putString("serv_cid", avsBean.getCid());
                            paramsLogin.putString("username", avsBean.getCuser());
                            paramsLogin.putString("password", avsBean.getCpasswd());
                            paramsLogin.putString("cloud_renew_time", "");
                            paramsLogin.putBoolean("isCloudFlag", isCloudFlag);
                            paramsLogin.putBoolean("isAdFlag", isAdFlag);
                            Intent connectionIntent = new Intent(context, AtHomeCameraLogin.class);
                            connectionIntent.putExtras(paramsLogin);
                            startActivityForResult(connectionIntent, LIVEONECID);

                            // A pending push code for this camera is cleared once the user opens
                            // it.
                            if (getPushStatus(avsBean.getCid())) {
                                DeviceStateConstants.codeMap.remove(avsBean.getCid());
                            }
                        }

                    } else if (DeviceStateConstants.authErrorState == status) {
                        checkStatus(avsBean, false);
                    } else {
                        showSuspendPlayDialog(context.getResources().getString(R.string
                                .warnning_streamer_offline));
                    }
                }
            }
        }
    }


    //删除摄像头
    void OpenMessage() {
        deleteCidStr = avsBean.getCid();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.warnning_be_sure_to_del_cid);
        String message = getResources().getString(R.string.warnning_prompt_delete_server);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                AlertDialog alertDialog = builder.create();
                alertDialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.remove_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                AlertDialog alertDialog = builder.create();
                alertDialog.dismiss();
                set_view.setVisibility(View.GONE);
                img_add.setVisibility(View.GONE);

                // Only bound devices are unbound; the delete runs either way.
                if (cidBindInfoHandler.isBound(deleteCidStr)) {
                    cidBindInfoHandler.unbindDevice(deleteCidStr);
                }

                cidListHandle.deleteCid(deleteCidStr);
            }
        });
        builder.show();
    }

    /**
     * Maps each child screen's result back to a refresh. The add, edit and request code 10 paths
     * refresh adapters, send the list-changed broadcast and recompute ad state; the group paths
     * (12, 13) only refresh adapters.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 10 only redraws the list, while SERVER_ADD_ACTIVITY below reloads it with
            // updateCidList.
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    cidListAdapter.notifyDataSetChanged();
                    context.sendBroadcast(new Intent("cn.taltavik.action.cidlist_changed"));
                    checkCidCloudFlag();
                }
                break;
            case SERVER_ADD_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    cidListAdapter.updateCidList();
                    context.sendBroadcast(new Intent("cn.taltavik.action.cidlist_changed"));
                    checkCidCloudFlag();
                }
                break;
            // After an edit the group data is reloaded as well as both lists; EDIT_ERROR sends the
            // user to the session-invalid dialog.
            case SERVER_EDIT_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    cidGroupAdapter.updateGroupData();
                    cidListAdapter.notifyDataSetChanged();
                    cidGroupAdapter.notifyDataSetChanged();
                    context.sendBroadcast(new Intent("cn.taltavik.action.cidlist_changed"));
                    checkCidCloudFlag();
                } else if (resultCode == EDIT_ERROR) {
                    ToLogin();
                }
                break;
            // 12 is the request code used when opening CidGroupSelect from the create-group
            // buttons.
            case 12:
                if (resultCode == Activity.RESULT_OK) {
                    cidGroupAdapter.updateGroupData();
                    cidListAdapter.notifyDataSetChanged();
                    cidGroupAdapter.notifyDataSetChanged();
                }
                break;
            case 13:
                if (resultCode == Activity.RESULT_OK) {
                    cidGroupAdapter.updateGroupData();
                    cidListAdapter.notifyDataSetChanged();
                    cidGroupAdapter.notifyDataSetChanged();
                }
                break;
            // 100 comes from goBuyAd; a completed purchase closes both banners and sets both
            // closed flags so onResume stops checking them.
            case 100://跳转到了广告的购买页面
                if (resultCode == Activity.RESULT_OK) {
                    closedAd = true;
                    closedAdBottom = true;
                    if (adViewContent != null) {
                        adViewContent.closeAd();
                    }
                    if (adViewContentBottom != null) {
                        adViewContentBottom.closeAd();
                    }
                }
                break;
            // Result of CloudServiceTransferSelect; only success is reported.
            case CLOUD_TRANSFER:
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.makeText(context, R.string.cloudservice_transfer_success_alert, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Created in setShowContent and unregistered and dropped in onDestroy.
     */
    CidListReceiver cidListReceiver;

    /**
     * context is set first because every helper built below needs it; the handler passed to them
     * is already valid, since field initializers run when the fragment is constructed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        this.activity = activity;
        userInfo = context.getSharedPreferences("", Context.MODE_PRIVATE);
        cIdOperation = AvsDatabase.getInstance(context);
        cidListHandle = new CidManager(handler, context);
        cidBindInfoHandler = new DeviceBinder(handler, context);
        cloudHandler = new CloudPurchaseManager(context, handler);
        cidTransferhandler = new CidTransferManager(handler, userInfo, context);
        atHomeCommunication = ViewerSdkManager.getInstance(context);
        atHomeCommunication.setLoginListener(this);
        screenWidth = ViewerHelper.getScreenWidth(activity);
        showUserSurveyUtil = new UserSurveyUtil(userInfo, context);
        // Reads the current account; if an older sessionId preference exists it is removed, that
        // account's cache is cleared, and the account is read again so sessionid reflects the
        // cleared state.
        sessionid = ChargeInfoHelper.getInstance().getUserAccount();
        String oldSessionid = userInfo.getString("sessionId", "");
        LogUtils.writeLog2("oldSessionid===" + oldSessionid + "---sessionid====" + sessionid);
        if (ViewerUtils.isNotBlank(oldSessionid)) {
            userInfo.edit().remove("sessionId").commit();
            ChargeInfoHelper.getInstance().clearUserCache(oldSessionid);
            sessionid = ChargeInfoHelper.getInstance().getUserAccount();
        }
        // Listens for the AP-setup success action and reloads the cameras when it arrives;
        // onDestroy unregisters this receiver.
        IntentFilter attachFilter = new IntentFilter();
        attachFilter.addAction("com.selvavan.global.angelaeyes.viewer.ap_success");
        apReceiver = new ApSuccessReceiver();
        context.registerReceiver(apReceiver, attachFilter);
    }

    /**
     * Inflates the main layout and builds the pager first; the action panel views are looked up in
     * the host activity's layout, not in this fragment's, so that layout must contain them or
     * these lookups return null.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.athome_camera_main_page, container, false);
        initViewPager(view);
        network_info_txt = (TextView) view.findViewById(R.id.network_info_txt);
        img_add = (ImageView) view.findViewById(R.id.img_add);
        img_add.setOnClickListener(this);
        opt = (ImageView) view.findViewById(R.id.opt);
        view.findViewById(R.id.relayout_opt).setOnClickListener(this);
        view.findViewById(R.id.store_layout).setOnClickListener(this);
        download_txt = (TextView) view.findViewById(R.id.download_txt);
        logo_relayout = (RelativeLayout) view.findViewById(R.id.logo_relayout);
        refresh_relayout = (RelativeLayout) view.findViewById(R.id.refresh_relayout);
        progressbar_txt = (TextView) view.findViewById(R.id.progressbar_txt);

        //选择添加设备的相关事件
        add_layout = (LinearLayout) view.findViewById(R.id.add_layout);
        view.findViewById(R.id.add_cid_layout).setOnClickListener(this);
        view.findViewById(R.id.add_qr_layout).setOnClickListener(this);
        view.findViewById(R.id.add_network_layout).setOnClickListener(this);
        view.findViewById(R.id.create_group_layout).setOnClickListener(this);
        ad_view = (LinearLayout) view.findViewById(R.id.ad_view);

        silde_up_in = AnimationUtils.loadAnimation(context, R.anim.slide_up_in);
        silde_up_out = AnimationUtils.loadAnimation(context, R.anim.slide_up_out);

        //删除等动作相关事件
        set_view = (LinearLayout) getActivity().findViewById(R.id.set_view);
        set_camera_cid = (TextView) getActivity().findViewById(R.id.set_camera_cid);
        offline_label = (TextView) getActivity().findViewById(R.id.offline_label);

        soundSetWifiBtn = (Button) getActivity().findViewById(R.id.soundSetWifiBtn);
        apSetWifiBtn = (Button) getActivity().findViewById(R.id.apSetWifiBtn);
        soundSetWifiBtn.setOnClickListener(this);
        apSetWifiBtn.setOnClickListener(this);

        setPswBtn = (Button) getActivity().findViewById(R.id.setPswBtn);
        setPswBtn.setOnClickListener(this);
        logInBtn = (Button) getActivity().findViewById(R.id.logInBtn);
        logInBtn.setOnClickListener(this);
        cloudservice_transfer_btn = (Button) getActivity().findViewById(R.id.cloudservice_transfer_btn);
        cloudservice_transfer_btn.setOnClickListener(this);
        getActivity().findViewById(R.id.deleteDeviceBtn).setOnClickListener(this);
        getActivity().findViewById(R.id.cancelBtn).setOnClickListener(this);

        push_bottom_in = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        push_bottom_out = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);

        //摄像机、组的标题事件
        title_camera_label = (TextView) view.findViewById(R.id.title_camera_label);
        title_group_label = (TextView) view.findViewById(R.id.title_group_label);
        title_camera_label.setOnClickListener(this);
        title_group_label.setOnClickListener(this);

        user_survey_layout = (RelativeLayout) view.findViewById(R.id.user_survey_layout);
        user_survey_layout.setOnClickListener(this);

        ad_view_bottom = (LinearLayout) view.findViewById(R.id.ad_view_bottom);
        fl_tx_banner = (ViewGroup) view.findViewById(R.id.fl_tx_banner);
        rv_ad_container = (RelativeLayout) view.findViewById(R.id.rv_ad_container);
        fl_tx_banner_top = (ViewGroup) view.findViewById(R.id.fl_tx_banner_top);
        rv_ad_container_top = (RelativeLayout) view.findViewById(R.id.rv_ad_container_top);

        iv_close_ad = (ImageView) view.findViewById(R.id.iv_close_ad);
        iv_close_ad.setOnClickListener(this);

        // Must come after view is assigned, because initTabLineWidth looks up the indicator in
        // view.
        initTabLineWidth();
        viewer = Viewer.getViewer();
        return view;
    }

    /**
     * Dispatches every click registered in this fragment by view id; several branches close the
     * add menu or action panel before starting the next screen.
     */
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.add_cid_layout) {
            setGone();
            startAddActivity(AtHomeCameraAddCameraByCID.class, SERVER_ADD_ACTIVITY, 0, true, false);
        } else if (id == R.id.add_qr_layout || id == R.id.cidlist_add_device_btn) {//扫码添加
            //检测是否需要获取权限
            AndPermission.with(context).permission(getArrayPer()).onGranted(new Action() {
                @Override
                public void onAction(List<String> permissions) {
                    setGone();
                    startAddActivity(CaptureActivity.class, SERVER_ADD_ACTIVITY, 0, true, false);
                }
            }).onDenied(new Action() {
                @Override
                public void onAction(List<String> permissions) {
                    setGone();
                    startAddActivity(CaptureActivity.class, SERVER_ADD_ACTIVITY, 0, true, false);
                }
            }).start();
        } else if (id == R.id.add_network_layout) {
            setGone();
            startAddActivity(Wlan_AddCid.class, SERVER_ADD_ACTIVITY, 0, true, false);
        } else if (id == R.id.relayout_opt) {
            set_view.setVisibility(View.GONE);
            if (add_layout.getVisibility() == View.GONE) {
                add_layout.startAnimation(silde_up_in);
                add_layout.setVisibility(View.VISIBLE);
                opt.setImageResource(R.drawable.add_icon_2);
                img_add.setVisibility(View.VISIBLE);

            } else {
                add_layout.startAnimation(silde_up_out);
                setGone();
            }
        } else if (id == R.id.img_add) {
            img_add.setVisibility(View.GONE);
            setGone();
        } else if (id == R.id.setPswBtn) {
            Intent intent = new Intent(context, AtHomeCameraEditCameraByCID.class);
            intent.putExtra("avsbean", avsBean);
            startActivityForResult(intent, SERVER_EDIT_ACTIVITY);
            set_view.setVisibility(View.GONE);
            img_add.setVisibility(View.GONE);
        } else if (id == R.id.soundSetWifiBtn) {  // Wifi设置添加摄像机
            // Unless the network type is 1, devices whose flag is not -1 are refused with the
            // retry-after-Wi-Fi toast; a flag of -1 lets setup go on over any network.
            if (NetworkUtil.getNetworkType(context) != 1) {
                if (DeviceCapabilities.getYgtAjFlag(avsBean.getCid()) != -1) {
                    ToastUtils.makeText(context, R.string.warnning_try_after_wifi_connect, Toast.LENGTH_SHORT);
                    return;
                }
            }
            Intent i = new Intent(getActivity(), WiFiSettingMain.class);
            Bundle b = new Bundle();
            b.putString("cid", avsBean.getCid());
            b.putString("username", "");
            b.putString("password", "");
            i.putExtras(b);
            i.putExtra("isAnjiaIPC", true);
            startActivity(i);
            set_view.startAnimation(push_bottom_out);
            set_view.setVisibility(View.GONE);
            img_add.setVisibility(View.GONE);
        } else if (id == R.id.apSetWifiBtn) {
            if (NetworkUtil.getNetworkType(context) != 1) {
                if (DeviceCapabilities.getYgtAjFlag(avsBean.getCid()) != -1) {
                    ToastUtils.makeText(context, R.string.warnning_try_after_wifi_connect, Toast.LENGTH_SHORT);
                    return;
                }
            }
            // 启动AP修改界面。
            startActivity(new Intent(getActivity(), ApSettingMainActivity.class));
            set_view.startAnimation(push_bottom_out);
            set_view.setVisibility(View.GONE);
            img_add.setVisibility(View.GONE);
        } else if (id == R.id.deleteDeviceBtn) {
            if (!isShowTransferLayout && cidTransferhandler != null && cidTransferhandler.isCidTransferable(avsBean.getCid())) {
                checkStatus(avsBean, true);
                return;
            }
            set_view.setVisibility(View.GONE);
            img_add.setVisibility(View.GONE);
            if (isShowTransferLayout) {
                deleteCidStr = avsBean.getCid();
                if (cidBindInfoHandler.isBound(deleteCidStr)) {
                    cidBindInfoHandler.unbindDevice(deleteCidStr);
                }
                cidListHandle.deleteCid(deleteCidStr);
            } else {
                OpenMessage();
            }
        } else if (id == R.id.cancelBtn) {
            setGone();
        } else if (id == R.id.create_group_layout || id == R.id.cidlist_create_group_btn) {
            setGone();
            // A group needs at least one camera in the static list; with zero cameras only a toast
            // is shown.
            if (CidListViewAdapter.avsList.size() > 0) {
                startAddActivity(CidGroupSelect.class, 12, 1, true, true);
            } else {
                ToastUtils.makeText(context, R.string.menu_create_more_group_blankcid_alert, Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.store_layout) {
            //增值中心

            if (ViewerUtils.isNotBlank(sessionid)) {
                Intent intentStore = new Intent(context, AtHomeCameraStore.class);
                startActivity(intentStore);
            } else {
                ViewerHelper.showLoginPromptIfRestricted(sessionid, getActivity());
            }
        } else if (id == R.id.logInBtn) {
            //登陆按钮进入用户登陆
            Intent loginIntent = null;
            loginIntent = new Intent(context, UserLoginToCidList.class);
            startActivityForResult(loginIntent, 5000);
            set_view.startAnimation(push_bottom_out);
            set_view.setVisibility(View.GONE);
            img_add.setVisibility(View.GONE);
        } else if (id == R.id.title_camera_label) {
            cidListPager.setCurrentItem(0);
        } else if (id == R.id.title_group_label) {
            cidListPager.setCurrentItem(1);
        } else if (id == R.id.cidlist_introduce_btn_no_device) {
            // This local hides the field loadUrl; MessageFormat fills the language code into the
            // URL pattern chosen by the ad display mode.
            String loadUrl;
            if (AdUnitIds.adDisplayMode == 1) {
                loadUrl = MessageFormat.format(UrlConstants.introUrlCn, ViewerUtils.getLanguageCode());
            } else {
                loadUrl = MessageFormat.format(UrlConstants.introUrlEn, ViewerUtils.getLanguageCode());
            }
            Intent introIntent = new Intent(context, ShowWebViewActivity.class);
            introIntent.putExtra("url", loadUrl);
            // The title is passed as a string resource id, not as text.
            introIntent.putExtra("title", R.string.using_course_btn);
            startActivity(introIntent);
        } else if (id == R.id.demo_camera_status_txt) {
            if (isUseDemo) {
                startActivity(new Intent(context, AtHomeDemoCamera.class).putExtra("showCameraIsReal", showCameraIsReal));
            }
        } else if (id == R.id.user_survey_layout) {
            Intent surveyIntent = new Intent(getActivity(), UserSurvey_.class);
            startActivity(surveyIntent);
        } else if (id == R.id.cloudservice_transfer_btn) {
            set_view.setVisibility(View.GONE);
            img_add.setVisibility(View.GONE);
            Intent transferIntent = new Intent(context, CloudServiceTransferSelect.class);
            transferIntent.putExtra("cid", avsBean.getCid());
            startActivityForResult(transferIntent, CLOUD_TRANSFER);
        }
    }

    /**
     * Starts an add or group screen for a result, but only for logged-in users or when no camera
     * is listed yet; for example a user who is not logged in with two cameras gets an alert
     * instead. finishies only adds the slide-in transition.
     */
    private void startAddActivity(Class<?> cls, int requestCode, int type, boolean cidlist,
                                  boolean finishies) {
        // Equivalent to: logged in, or the camera list is empty.
        if (ViewerUtils.isNotBlank(sessionid) || (ViewerUtils.isBlank(sessionid) && CidListViewAdapter.avsList.size() == 0)) {
            Intent addIntent = new Intent();
            addIntent.setClass(context, cls);
            addIntent.putExtra("type", type);
            addIntent.putExtra("cidlist", cidlist);
            addIntent.putExtra("isCloudFlag", isCloudFlag);
            startActivityForResult(addIntent, requestCode);
            if (finishies) {
                getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
            }
        } else {
            String desc;
            // Class names are compared to pick the alert text: group selection gets its own
            // message, every other screen the add-device message.
            if (cls.getName().equals(CidGroupSelect.class.getName())) {
                desc = getResources().getString(R.string.warnning_experience_select_function_alert);
            } else {
                desc = getResources().getString(R.string.warnning_experience_add_avs_alert);
            }
            ViewerHelper.showAlertDialog(sessionid, desc, getActivity(), false);
        }
    }

    /**
     * Opens cls with avsBean's user, password and cid for a result; avsBean must be set before
     * calling.
     */
    private void startEditActivity(Class<?> cls, int requestCode) {
        Intent editIntent = new Intent().setClass(context, cls);
        Bundle editBundle = new Bundle();
        editBundle.putString("username", avsBean.getCuser());
        editBundle.putString("password", avsBean.getCpasswd());
        editBundle.putString("cid", avsBean.getCid());
        editBundle.putBoolean("cidlist", true);
        editIntent.putExtras(editBundle);
        startActivityForResult(editIntent, requestCode);
    }

    /**
     * With a transferable camera and showTransfer set, shows the transfer button and the second
     * offline label and hides the cid text, offline label and password button; otherwise restores
     * the cid text and offline label and hides the transfer parts.
     */
    void isShowTransferSpace(boolean flag, boolean showTransfer) {
        if (flag && showTransfer) {
            getActivity().findViewById(R.id.cloudservice_transfer_btnSpace).setVisibility(View
                    .VISIBLE);
            isShowTransferLayout = true;
            set_camera_cid.setVisibility(View.GONE);
            offline_label.setVisibility(View.GONE);
            getActivity().findViewById(R.id.setPswBtnSpace).setVisibility(View.GONE);
            getActivity().findViewById(R.id.offline_label2).setVisibility(View.VISIBLE);

        } else {
            getActivity().findViewById(R.id.cloudservice_transfer_btnSpace).setVisibility(View
                    .GONE);
            isShowTransferLayout = false;
            set_camera_cid.setVisibility(View.VISIBLE);
            offline_label.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.offline_label2).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the action panel for bean, stores it in avsBean and slides the panel in. Users who are
     * not logged in get only the experience-mode message with every other button space hidden;
     * logged-in users get buttons chosen by device status and streamer type.
     */
    public void checkStatus(AvsBean bean, boolean showTransfer) {
        avsBean = bean;
        AvsInfoBean avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(bean.getCid());
        set_camera_cid.setText(getString(R.string.connecting_controller_server_cid_label) + bean.getCid());

        boolean flag = cidTransferhandler.isCidTransferable(bean.getCid());
        if (ViewerUtils.isBlank(sessionid)) {
            getActivity().findViewById(R.id.soundSetWifiBtnSpace).setVisibility(View.GONE);
            getActivity().findViewById(R.id.apSetWifiBtnSpace).setVisibility(View.GONE);
            getActivity().findViewById(R.id.setPswBtnSpace).setVisibility(View.GONE);
            getActivity().findViewById(R.id.cloudservice_transfer_btnSpace).setVisibility(View
                    .GONE);
            getActivity().findViewById(R.id.offline_label2).setVisibility(View.GONE);
            isShowTransferLayout = false;
            offline_label.setText(R.string.warnning_experience_select_function_alert);
        } else {
            getActivity().findViewById(R.id.logInBtnSpace).setVisibility(View.GONE);

            // Authentication errors show the password-edit button and hide both Wi-Fi setup
            // buttons.
            if (DeviceStateConstants.authErrorState == bean.getStatus()) {
                getActivity().findViewById(R.id.setPswBtnSpace).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.soundSetWifiBtnSpace).setVisibility(View.GONE);
                getActivity().findViewById(R.id.apSetWifiBtnSpace).setVisibility(View.GONE);
                offline_label.setText(R.string.member_cid_status_wrong_cant_login);
                isShowTransferSpace(flag, showTransfer);
            } else {
                getActivity().findViewById(R.id.setPswBtnSpace).setVisibility(View.GONE);
                isShowTransferSpace(flag, showTransfer);
                offline_label.setText(R.string.device_offline_tips);
                // Only cached streamers of the Linux type get the sound-wave and AP Wi-Fi setup
                // buttons; with no cache entry both stay hidden.
                if (avsInfoBean != null && avsInfoBean.getBasicInfo().getStreamerType() ==
                        DeviceStateConstants.linuxOsType) {
                    getActivity().findViewById(R.id.soundSetWifiBtnSpace).setVisibility(View
                            .VISIBLE); // 声波配置
                    getActivity().findViewById(R.id.apSetWifiBtnSpace).setVisibility(View
                            .VISIBLE);

                } else {
                    getActivity().findViewById(R.id.soundSetWifiBtnSpace).setVisibility(View
                            .GONE);
                    getActivity().findViewById(R.id.apSetWifiBtnSpace).setVisibility(View
                            .GONE);
                }
            }
        }
        set_view.startAnimation(push_bottom_in);
        set_view.setVisibility(View.VISIBLE);
        img_add.setVisibility(View.VISIBLE);
    }

    /**
     * Prompts to buy cloud service for cid; the positive button opens the purchase screen through
     * context, and the dialog is kept in isBuyCloud.
     */
    private void showBuyCloudDialog(final String cid) {
        isBuyCloud = new AlertDialog.Builder(context)
                .setTitle(R.string.alert_title)
                .setMessage(R.string.qulity_level_select_high_alert)
                .setPositiveButton(R.string.cloudlist_cloud_service_get_btn, new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(context, CloudBuyActivity_.class);
                        intent.putExtra("cid", cid);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
        isBuyCloud.show();
    }

    /**
     * Unregisters both receivers, empties the static camera list and the adapter cache, and
     * destroys both banners.
     */
    public void onDestroy() {
        super.onDestroy();
        if (cidListReceiver != null) {
            cidListReceiver.unregister();
            cidListReceiver = null;
        }
        // avsList is static, so clearing it here empties the list for every class that reads
        // CidListViewAdapter.avsList.
        cidListAdapter.avsList.clear();
        cidListAdapter.clearCache();

        if (adViewContent != null)
            adViewContent.destroy();
        if (adViewContentBottom != null)
            adViewContentBottom.destroy();
        super.onDestroy();
        if (apReceiver != null) {
            context.unregisterReceiver(apReceiver);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Drops this fragment as login listener so the SDK stops calling onLoginResult after detach.
     */
    public void onDetach() {
        super.onDetach();
        if (atHomeCommunication != null) {
            atHomeCommunication.setLoginListener(null);
        }
    }

    /**
     * A logged-in user only requests the list from the server; otherwise the local list is loaded
     * and requested as well, and message 7000 computes ad state at once.
     */
    private void initFunction() {
        if (ViewerUtils.isNotBlank(sessionid)) {
            cidListHandle.requestCidList();
        } else {
            cidListHandle.loadCids();
            cidListHandle.requestCidList();
            handler.sendEmptyMessage(7000);
        }
    }

    /**
     * Asks for the permissions first; both outcomes go on to openPlayActivity with the same row.
     */
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long rowId) {
        AndPermission.with(context).permission(getArrayPer()).onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        openPlayActivity(parent, position);
                    }
                }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        openPlayActivity(parent, position);
                    }
                }
        ).start();
    }

    /**
     * True when a push code is stored for cid; the size check makes an empty map return false at
     * once.
     */
    public boolean getPushStatus(String cid) {
        if (DeviceStateConstants.codeMap.size() > 0) {
            if (DeviceStateConstants.codeMap.containsKey(cid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a non-cancelable dialog naming the decrypted stored account; OK posts message 8000,
     * which logs out. Nothing appears while the fragment is not added or while AtHomeMain is
     * logging out.
     */
    private void ToLogin() {
        if (isAdded()) {
            String msg = String.format(getResources().getString(R.string.warnning_member_sessionid_invalid), ViewerHelper.decrypt(userInfo.getString("useraccount", "")).trim());
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.sendEmptyMessage(8000);
                        }
                    }
            );
            if (!AtHomeMain.isLogouting) {
                builder.create().show();
            }
        }
    }

    /**
     * Reloads the local camera list whenever the AP-setup success broadcast arrives.
     */
    private class ApSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            cidListHandle.loadCids();
        }
    }

    /**
     * Connected shows the logo bar; any other state shows the refresh bar with the connecting
     * text.
     */
    @Override
    public void onLoginResult(LoginState loginState, int code, LoginError errorCode) {
        if (loginState == LoginState.CONNECTED) {
            refresh_relayout.setVisibility(View.GONE);
            logo_relayout.setVisibility(View.VISIBLE);
        } else {
            refresh_relayout.setVisibility(View.VISIBLE);
            logo_relayout.setVisibility(View.GONE);
            progressbar_txt.setText(R.string.connecting_label);
        }
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Slides the tab indicator with the swipe. With a 1080px screen, leaving page 0 at offset 0.5
     * gives margin 0.5*540 = 270; at currentIndex 1, position 0 and offset 0.5 it gives -(0.5)*540
     * + 540 = 270, the same midpoint.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTabLineIv
                .getLayoutParams();
        if (currentIndex == 0 && position == 0)// 0->1
        {
            layoutParams.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex
                    * (screenWidth / 2));

        } else if (currentIndex == 1 && position == 0) {
            layoutParams.leftMargin = (int) (-(1 - positionOffset)
                    * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));

        }
        mTabLineIv.setLayoutParams(layoutParams);
    }

    /**
     * Resets both titles to the normal color, then highlights the title of the selected page.
     */
    @Override
    public void onPageSelected(int position) {
        title_camera_label.setTextColor(getResources().getColor(R.color.cid_list_page_title_color));
        title_group_label.setTextColor(getResources().getColor(R.color.cid_list_page_title_color));
        if (position == 0) {
            title_camera_label.setTextColor(getResources().getColor(R.color.athome_title));
        } else {
            title_group_label.setTextColor(getResources().getColor(R.color.athome_title));
        }
    }

    /**
     * Waits 2 seconds, then requests the list and refreshes the local IP, and schedules
     * refreshRunnable 60 seconds later to end the spinner if no answer comes; messages 1000 and
     * 1001 cancel that timeout.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cidListHandle.requestCidList();
                atHomeCommunication.refreshLocalIp();
                handler.postDelayed(refreshRunnable, 60 * 1000L);
            }
        }, 2000L);
    }

    /**
     * Timeout that ends the pull-to-refresh spinner.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            serverListView.onRefreshComplete();
        }
    };

    /**
     * Resets the shared default stream id, chooses between list and empty layouts, resumes the
     * banners and hides them for paid users, and redraws the list once after returning from
     * another screen.
     */
    public void onResume() {
        super.onResume();
        DeviceStateConstants.defaultStreamId = "1000";
        isShowBackground();
        // The group page shows its empty layout while the static group list has no entries.
        if (CidGroupAdapter.group_List.size() == 0) {
            cidgrou_no_layout.setVisibility(View.VISIBLE);
        } else {
            cidgrou_no_layout.setVisibility(View.GONE);
        }
        if (adViewContent != null)
            adViewContent.resume();
        if (adViewContentBottom != null)
            adViewContentBottom.resume();

        // Here isPaidUser must be greater than 0; a paid user hides both banners, while only
        // closedAd is set.
        if (adViewContent != null && !closedAd) {
            boolean paidFlag = RvsInternal.getRvsInternalInstance().isPaidUser() > 0;
            if (paidFlag) {
                closedAd = true;
                ad_view.setVisibility(View.GONE);
                ad_view_bottom.setVisibility(View.GONE);
            }
        }
        if (adViewContentBottom != null && !closedAdBottom) {
            // Here any nonzero isPaidUser value counts as paid, while the top banner check above
            // needs a value greater than 0.
            boolean paidFlag = RvsInternal.getRvsInternalInstance().isPaidUser() != 0;
            if (paidFlag) {
                closedAdBottom = true;
                ad_view_bottom.setVisibility(View.GONE);
            }
        }
        if (isLeaveActivity) {
            isLeaveActivity = false;
            cidListAdapter.notifyDataSetChanged();
        }
    }

    public void onPause() {
        super.onPause();
        if (adViewContent != null)
            adViewContent.pause();
        if (adViewContentBottom != null)
            adViewContentBottom.pause();
    }

    public void onStop() {
        super.onStop();
        isLeaveActivity = true;
    }

    /**
     * Shows the camera list when the static list has entries and the empty-state layout when it
     * has none.
     */
    private void isShowBackground() {
        if (CidListViewAdapter.avsList.size() == 0) {
            serverListView.setVisibility(View.GONE);
            first_relaLayout.setVisibility(View.VISIBLE);
        } else {
            serverListView.setVisibility(View.VISIBLE);
            first_relaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * In display mode 1 the close button just hides both banners; otherwise it opens the ad
     * purchase screen, whose result returns under request code 100.
     */
    private void goBuyAd(String adUnitId) {
        if (AdUnitIds.adDisplayMode == 1) {
            adViewContent.setVisibility(View.GONE);
            adViewContentBottom.setVisibility(View.GONE);
        } else {
            startActivityForResult(new Intent(context, LimitAdBuyActivity_.class), 100);
        }
    }

    /**
     * Receives results from the helper managers and from this fragment; it is bound to the looper
     * of the thread that constructs the fragment. Each case maps one message code to its UI
     * update.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 0 and 1 do a full refresh: reload the camera and group data, redraw both lists,
                // send the list-changed broadcast, choose the background and recompute ad state.
                case 0:
                case 1:
                    cidListAdapter.notifyDataSetChanged();
                    cidListAdapter.updateCidList();
                    cidGroupAdapter.updateGroupData();
                    cidGroupAdapter.notifyDataSetChanged();
                    context.sendBroadcast(new Intent("cn.taltavik.action.cidlist_changed"));
                    isShowBackground();
                    checkCidCloudFlag();
                    break;
                // obj holds the camera list and arg1 is 0 on success. An empty list shows the
                // empty layout, a non-empty one is synced, bound and force-refreshed. Every case
                // then broadcasts, recomputes ads, ends the spinner and cancels its timeout.
                case 1000:
                    final List<AvsBean> list = (List<AvsBean>) msg.obj;
                    refresh_relayout.setVisibility(View.GONE);
                    logo_relayout.setVisibility(View.VISIBLE);
                    if (list != null && msg.arg1 == 0) {
                        if (list.size() == 0) {
                            serverListView.setVisibility(View.GONE);
                            first_relaLayout.setVisibility(View.VISIBLE);
                        } else {
                            cidListAdapter.setSyncCidList(list);
                            cidListHandle.bindCids(list);
                            forceRefreshStreamInfo(list);
                            first_relaLayout.setVisibility(View.GONE);
                            serverListView.setVisibility(View.VISIBLE);
                            // The notice dialog needs a live activity and a stored preference that
                            // was not turned off; isFirstShowNotice limits it to once per
                            // instance.
                            SharedPreferences shared = context.getSharedPreferences("SHOWNOTICE", Context.MODE_PRIVATE);
                            boolean isShowNoticeTip = shared.getBoolean("isShowNoticeTip", true);
                            if (getActivity() != null && !getActivity().isFinishing() && isShowNoticeTip) {
                                if (isFirstShowNotice) {
                                    showNoticeTip();
                                }
                            }
                        }
                    }
                    context.sendBroadcast(new Intent("cn.taltavik.action.cidlist_changed"));
                    checkCidCloudFlag();
                    serverListView.onRefreshComplete();
                    handler.removeCallbacks(refreshRunnable);
                    break;
                // 1001 only ends the spinner and cancels the refresh timeout.
                case 1001:
                    serverListView.onRefreshComplete();
                    handler.removeCallbacks(refreshRunnable);
                    break;
                // 1111 and 1112 have no action here; adRunnable and checkCidCloudFlag send 1111.
                case 1111:
                case 1112:
                    break;
                case 2000:
                    ToLogin();
                    break;
                case 4000:
                    serverListView.setVisibility(View.GONE);
                    first_relaLayout.setVisibility(View.VISIBLE);
                    break;
                case 5000:
                    refresh_relayout.setVisibility(View.GONE);
                    logo_relayout.setVisibility(View.VISIBLE);
                    break;
                case 7000:
                    checkCidCloudFlag();
                    break;
                // 8000 logs out: close the database, remove the sync and pro keys, open the login
                // screen with the decrypted account filled in, and finish the host activity.
                case 8000:
                    cIdOperation.closeDb();
                    userInfo.edit().remove("synccidts")
                            .remove("hasUserAccount")
                            .remove("pro_user").commit();
                    Intent intent = new Intent();
                    intent.setClass(context, LoginMainActivity.class);
                    intent.putExtra("username", ViewerHelper.decrypt(userInfo.getString("useraccount", "")));
                    startActivity(intent);
                    getActivity().finish();
                    break;
                // 9001 marks the network as lost: show the network warning, drop the refresh bar,
                // and show the demo camera as offline.
                case 9001:
                    network_info_txt.setVisibility(View.VISIBLE);
                    refresh_relayout.setVisibility(View.GONE);
                    logo_relayout.setVisibility(View.VISIBLE);
                    connectstatus = NetworkUtil.getNetworkType(context);
                    avs_status_icon.setImageBitmap(BitmapLoader.getInstance()
                            .getBitmap(R.drawable.avs_status_unknow, context));
                    demo_camera_status_txt.setText(R.string.member_cid_status_isoffline);
                    isUseDemo = false;
                    break;
                // 9002 hides the network warning and stores the new network type from arg1.
                case 9002:
                    network_info_txt.setVisibility(View.GONE);
                    int liveNet = msg.arg1;
                    if (liveNet != connectstatus) {
                        connectstatus = liveNet;
                    }
                    break;
                // 9003 follows a login: show the survey entry if enabled, re-read the account into
                // the fragment and adapter, allow pull-to-refresh, close the database and request
                // the list.
                case 9003:
                    if (isShowInvestigationEntry) {
                        user_survey_layout.setVisibility(View.VISIBLE);
                    }
                    sessionid = ChargeInfoHelper.getInstance().getUserAccount();
                    cidListAdapter.sessionid = sessionid;
                    serverListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    cIdOperation.closeDb();
                    cidListHandle.requestCidList();
                    break;
                // The split takes a regex, so the bar is escaped; "123|abc" gives ["123", "abc"],
                // and a string with no bar gives one piece, which this case skips.
                case 9005:
                    // obj的格式为"cid|内容"
                    String[] tmp = ((String) msg.obj).split("\\|");
                    if (tmp.length > 1) {
                        cIdOperation.updateAvsRaw(tmp[0], tmp[1]);
                    }
                    break;
                // 9006 requests the list and then runs the 9007 status update too.
                case 9006:
                    cidListHandle.requestCidList();
                    // fall through
                case 9007:
                    if (showCameraIsReal.equals("1")) {
                        if (ViewerUtils.isNotBlank(ViewerSdkManager.demoCameraCid)) {
                            avs_status_icon.setImageBitmap(BitmapLoader.getInstance()
                                    .getBitmap(R.drawable.avs_status_connected, context));
                            demo_camera_status_txt.setText(R.string.member_cid_status_isonline);
                            isUseDemo = true;
                        } else {
                            avs_status_icon.setImageBitmap(BitmapLoader.getInstance()
                                    .getBitmap(R.drawable.avs_status_unknow, context));
                            demo_camera_status_txt.setText(R.string.member_cid_status_isoffline);
                            isUseDemo = false;
                        }
                    } else {
                        avs_status_icon.setImageBitmap(BitmapLoader.getInstance()
                                .getBitmap(R.drawable.avs_status_connected, context));
                        demo_camera_status_txt.setText(R.string.member_cid_status_isonline);
                        isUseDemo = true;
                    }
                    break;
                // 9008 deletes the camera whose id is in obj from the database, then picks the
                // list or empty layout.
                case 9008:
                    cIdOperation.deleteAvsRecord((String) msg.obj);
                    isShowBackground();
                    break;
                case 9009:
                    cidListAdapter.updateCidList();
                    break;
            }
        }
    };

    /**
     * Asks the SDK to refresh streamer info for each listed camera; Long.valueOf throws
     * NumberFormatException on a non-numeric cid.
     */
    private void forceRefreshStreamInfo(List<AvsBean> list) {
        //主动强制更新每个设备的信息
        if (list.size() > 0) {
            for (AvsBean item : list) {
                Log.e(TAG, "forceRefreshStreamInfo: cid===================" + item.getCid());
                Viewer.getViewer().getStreamerInfoMgr().forceRefreshStreamerInfo(Long.valueOf(item.getCid()));
            }
        }

    }

    /**
     * Leaves 54dp below the empty-state layout once the banner has loaded.
     */
    @Override
    public void onAdLoaded() {
        int marginDp = 54;
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)
                first_relaLayout.getLayoutParams();
        relativeLayoutParams.bottomMargin = ViewerHelper.dipToPx(context, marginDp);
        first_relaLayout.setLayoutParams(relativeLayoutParams);
    }

    /**
     * Hides the bottom banner and removes the bottom margin when the ad fails to load.
     */
    @Override
    public void onAdFailedToLoad() {
        adViewContentBottom.setVisibility(View.GONE);
        int marginDp = 0;
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)
                first_relaLayout.getLayoutParams();
        relativeLayoutParams.bottomMargin = ViewerHelper.dipToPx(context, marginDp);
        first_relaLayout.setLayoutParams(relativeLayoutParams);
    }

    @Override
    public void onAdOpened() {
    }

    /**
     * Posts message 1111; checkCidCloudFlag removes any pending run before deciding on ads.
     */
    Runnable adRunnable = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(1111);
        }
    };

    /**
     * Reads the devices' ad-free state, stores it under the decrypted account name, and shows or
     * hides the banners. Both banners are created once and then reused; the static AdunitID is set
     * just before each constructor, top unit first, then bottom.
     */
    private void checkCidCloudFlag() {
        //获取所有设备的免广告状态
        isAdFlag = cidListAdapter.isAdFlag();
        boolean paidflag = RvsInternal.getRvsInternalInstance().isPaidUser() > 0;
        context.getSharedPreferences("isAdFlag", Context.MODE_PRIVATE).edit().putBoolean(ViewerHelper.decrypt(userInfo.getString("useraccount", "")), isAdFlag).commit();
        handler.removeCallbacks(adRunnable);
        // Banners appear only when no device is ad-free and the user is not paid; the isProUser
        // preference records the outcome either way.
        if (!isAdFlag && !paidflag) {//是否有免广告状态
            userInfo.edit().putBoolean("isProUser", false).commit();
            handler.sendEmptyMessage(1111);
            // Both banners are hidden first and shown again only when the display mode is not 1.
            ad_view.setVisibility(View.GONE);
            ad_view_bottom.setVisibility(View.GONE);
            if (AdUnitIds.adDisplayMode != 1) {//不隐藏广告栏
                ad_view.setVisibility(View.VISIBLE);
                ad_view_bottom.setVisibility(View.VISIBLE);
                if (adViewContent == null) {
                    AdViewContent.AdunitID = AdUnitIds.topAdUnitId;
                    adViewContent = new AdViewContent(context);
                    adViewContent.setClickCloseAdListener(CidListFragment.this);
                    ad_view.addView(adViewContent);
                }
                if (adViewContentBottom == null) {
                    AdViewContent.AdunitID = AdUnitIds.bottomAdUnitId;
                    adViewContentBottom = new AdViewContent(context);
                    adViewContentBottom.setAdViewContentListener(CidListFragment.this);
                    adViewContentBottom.setClickCloseAdListener(CidListFragment.this);
                    ad_view_bottom.addView(adViewContentBottom);
                }
            }
        } else {
            userInfo.edit().putBoolean("isProUser", true).commit();
            ad_view.setVisibility(View.GONE);
            ad_view_bottom.setVisibility(View.GONE);
            rv_ad_container.setVisibility(View.GONE);
        }
    }

    /**
     * Every banner close goes to goBuyAd.
     */
    @Override
    public void close(String adUnitId) {
        goBuyAd(adUnitId);
    }

    /**
     * Offers to open the app's settings page; the negative button stores a preference so message
     * 1000 never shows this dialog again.
     */
    private void showNoticeTip() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.notice_tip_title)
                .setMessage(R.string.notice_tip_message)
                .setPositiveButton(R.string.go_to_alarmset, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this package's application details screen in system settings.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.setting_bind_alert_unremind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SharedPreferences shared = context.getSharedPreferences("SHOWNOTICE", Context.MODE_PRIVATE);
                        shared.edit().putBoolean("isShowNoticeTip", false).commit();
                    }
                })
                .create()
                .show();
        // Set after showing, whatever the user picks, so this instance does not show it again.
        isFirstShowNotice = false;
    }

    /**
     * Shows msg in a custom non-cancelable dialog closed only by its own button; the width is the
     * screen width minus 96dp, for example 1080px at density 3 gives 1080 - 288 = 792px.
     */
    private void showSuspendPlayDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_suspend_play, null);
        TextView imtv_i_know = (TextView) view.findViewById(R.id.tv_suspend_play);
        TextView dialog_content_message = (TextView) view.findViewById(R.id.tv_message);
        dialog_content_message.setText(msg);
        builder.setCancelable(false);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The window attributes are changed after show(), and the window background is made
        // transparent so only the custom layout's own drawing shows.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int fillWidth = ViewerHelper.getScreenWidth(((Activity) context)) - ViewerHelper.dipToPx(context, 96.0F);
        params.width = fillWidth;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        imtv_i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Builds each view for the ad ImageSwitcher as an ImageView that fills its parent and
     * stretches the image with FIT_XY.
     */
    @Override
    public View makeView() {
        ImageView i = new ImageView(context);
        i.setScaleType(ImageView.ScaleType.FIT_XY);
        i.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return i;
    }

    /**
     * Returns true as soon as any listed camera has multi-screen service; an empty or null list
     * gives false.
     */
    private boolean isSupportMulitScreen() {
        boolean flag = false;
        if (CidListViewAdapter.avsList != null && CidListViewAdapter.avsList.size() > 0) {
            for (AvsBean avsBean : CidListViewAdapter.avsList) {
                if (ChargeInfoHelper.getInstance().hasService2(Long.parseLong(avsBean.getCid()), ServiceType.MULTI_SCRENN.intValue())) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }
}
