/*
 * Drives the device list screen. Each device in the shared static list becomes a row showing its
 * name, online or power-save status, thumbnail, service badges, armed mode and unread push count,
 * and one extra last row holds an ad frame. Rows are recycled through view holders, and getView
 * rebinds each row's two click listeners to the device now shown; those listeners open settings,
 * recordings, push lists or cloud screens, or change the arming mode. Push counts are requested
 * for the visible rows when scrolling stops and arrive in pushCountCallBack, which updates the
 * tagged badge and stores the count in a map for later binds. Statuses are copied from the
 * application's status map, and setHandler must run before delayedNotify, which posts its refresh
 * through that handler.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.avs.cache.AvsDatabase;
import app.avs.cache.DeviceCapabilities;
import app.avs.cache.GroupDatabase;
import app.avs.cache.StreamerInfoCache;

import com.selvavan.global.angelaeyes.viewer.AtHomeCameraAlarmSetting;
import com.selvavan.global.angelaeyes.viewer.AtHomeCameraVideolistNaoCanOld;
import com.selvavan.global.angelaeyes.viewer.CidAllSettingMenu;
import com.selvavan.global.angelaeyes.viewer.CidListFragment;
import com.selvavan.global.angelaeyes.viewer.IPCameraAlarmSetting;
import com.selvavan.global.angelaeyes.viewer.PeekaViewApplication;
import com.selvavan.global.angelaeyes.viewer.PushListActivity;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudVideoActivity;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.FreeServiceManager;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ThumbnailLoader;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.ScheduleSetting;
import com.taltavik.rvs.viewer.callback.PushCountCallBack;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.ServiceType;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/********************************************************* 
 * @desc: 设备列表适配器
 *
 ********************************************************/
public class CidListViewAdapter extends BaseAdapter implements ViewSwitcher.ViewFactory, AbsListView.OnScrollListener, PushCountCallBack {
    /**
     * Static, so every adapter instance and any other reader share one list; the constructor
     * replaces it with the database contents and setSyncCidList with a supplied list, and sorting,
     * removal and status changes are all made on it in place.
     */
    public static List<AvsBean> avsList = new ArrayList<>(0);

    /**
     * View type of the trailing ad row, the one at position avsList.size(); device rows use the
     * other type, and getViewTypeCount reports these two.
     */
    private static final int FOOTER_VIEW_ITEM = 0;
    private static final int OTHER_VIEW_ITEM = 1;

    /**
     * Preferences passed in by the fragment; read for the pro-user flag in adSpace and written
     * when a push list is opened, to reset that device's stored message count.
     */
    SharedPreferences userInfo;
    private LayoutInflater mInflater;
    ThumbnailLoader mDownloader;
    /**
     * Blank means no session: most row actions then fall back to fMent.checkStatus, and
     * showListContent hides the recordings and alarm buttons and the premium badge.
     */
    public String sessionid;
    StreamerInfoMgr streameerInfoMgr;
    private Activity context;
    CameraCommandHandler avsCameraSetHandler;
    AvsDatabase cIdOperation;
    /**
     * Overwritten as a side effect of getCidListIsCloudFlag and read when the recordings screen
     * opens, where it goes out as the isBuyCloud extra, so it carries whatever the last call to
     * that method left.
     */
    boolean isCloudFlag;
    private FreeServiceManager freeCloudUtil;
    ChargeInfoHelper cidInfoHandler;
    /**
     * Null until setHandler runs; delayedNotify posts its refresh on it.
     */
    private Handler handler;
    ImageSwitcher imageSwitcher;
    LinearLayout indicatorSpace;
    private Dialog isBuyCloud;
    /**
     * Cid of the row last expanded by ExpandClickListener, used to find and collapse that row's
     * views through the tags "view"+cid and "btn"+cid.
     */
    String tag;
    GroupDatabase cidGroupDAO;
    ListView listview;

    CidListFragment fMent;
    /**
     * Debounce flag for delayedNotify: 1 means no refresh is pending, 2 means one is already
     * posted, so further calls during the one-second wait are dropped.
     */
    int notifytype = 1;
    public ProgressDialog dialog;
    /**
     * Asked for before the recordings and cloud video screens open; both the granted and the
     * denied path open the same screen.
     */
    private String[] per_en = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};   //相机、录音权限
    /**
     * Last unread push count per cid string, filled by pushCountCallBack and zeroed when a push
     * list is opened, so setPushCount can redraw a recycled row's badge without a new request.
     * Cleared by updateCidList.
     */
    private Map<String, Integer> pushCountMap = new HashMap<>();

    /**
     * Saved by onScroll so onScrollStateChanged can request counts for the rows in view once
     * scrolling stops.
     */
    private int firstVisibleItem;//当前第一个可见的Item的位置
    private int visibleItemCount;//当前一页显示多少条数目

    /**
     * Lets the first onScroll with a non-empty list register the callback and request counts at
     * once, before any scroll has ended; updateCidList sets it back to true.
     */
    private boolean isfirstEnter = true;//第一次进入回调获取未读消息数

    /**
     * Loads the device list from the database into the shared static list, saves the free-service
     * cids and becomes the list's scroll listener, which drives the push count requests. The
     * fragment must already be attached, since its activity is the context for inflating rows,
     * building dialogs and starting screens.
     */
    public CidListViewAdapter(CidListFragment fMent, AvsDatabase cIdOperation, ListView listview, SharedPreferences userInfo) {
        this.userInfo = userInfo;
        this.fMent = fMent;
        this.context = fMent.getActivity();
        this.mInflater = LayoutInflater.from(context);
        this.cIdOperation = cIdOperation;
        streameerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
        this.listview = listview;
        mDownloader = ThumbnailLoader.getInstance(this.context, listview);
        cidGroupDAO = GroupDatabase.getInstance(this.context);

        avsList = cIdOperation.loadAllAvs();

        cidInfoHandler = ChargeInfoHelper.getInstance();
        freeCloudUtil = FreeServiceManager.getInstance(context);
        freeCloudUtil.saveFreeCids();
        avsCameraSetHandler = CameraCommandHandler.getInstance();

        // Without this, onScroll and onScrollStateChanged never run and no push counts are ever
        // requested.
        listview.setOnScrollListener(this);
    }

    /**
     * 广告条目，两种情况下都隐藏
     *
     * @param adFrame       广告布局
     * @param imageSwitcher
     * @param indicatorSpace
     */
    private void adSpace(FrameLayout adFrame, ImageSwitcher imageSwitcher, LinearLayout indicatorSpace) {
        // 专业版标志
        boolean isProUser = userInfo.getBoolean("isProUser", true); // 默认值

        // Any value above 0 counts as paid; 0 or below does not.
        int userrole = RvsInternal.getRvsInternalInstance().isPaidUser();
        // 付费用户标志
        boolean isPaidUser = (userrole > 0);

        // The ad frame ends hidden in both branches; only users who are neither pro nor paid also
        // have the switcher and indicator kept in fields.
        if (!isProUser && !isPaidUser) {
            adFrame.setVisibility(View.GONE);

            this.imageSwitcher = imageSwitcher;
            this.indicatorSpace = indicatorSpace;
        } else {
            adFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the alarm-enable value that CameraCommandHandler caches per cid, keyed by the cid
     * parsed to a Long. A missing entry gives 2, which every caller treats as alarm not set; 1 is
     * shown as away (armed) and any other value as at home. A cid that is not a number throws
     * NumberFormatException.
     */
    private int getAlarmEnableFromMap(String cid) {
        Integer alarmEnable = CameraCommandHandler.getInstance().alarmEnableByCid.get(Long.valueOf(cid));
        return (alarmEnable == null) ? 2 : alarmEnable;
    }

    /**
     * Asks the viewer for the push count of each device in rows firstIndex up to
     * firstIndex+count-1, stopping at the end of the list; results come back later in
     * pushCountCallBack. Example: firstIndex 2 and count 5 with 4 devices requests rows 2 and 3
     * only. The visible window can include the ad row, and the size bound keeps it out.
     */
    private void getPushMsgCount(int firstIndex,int count) {
        for (int i = firstIndex; i < (firstIndex + count) && i < avsList.size(); i++) {
            if (avsList.size() > 0) {
                String cid = avsList.get(i).getCid();
                SharedPreferences sharedPreferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
                // A non-empty stored "pushTime" value is split on hyphens and its second piece is
                // sent as the time, so it must contain at least one hyphen; an empty value sends
                // an empty time.
                String str = sharedPreferences.getString("pushTime", "");
                String time = "";
                if (!TextUtils.isEmpty(str)) {
                   time = str.split("-")[1];
                }

                Viewer.getViewer().getPushCount(Long.parseLong(cid),time);
            }
        }
    }

    /**
     * Views of the trailing ad row, stored as that row view's tag.
     */
    class AdViewHolder {
        FrameLayout adFrame;
        ImageSwitcher adSwitcher;
        LinearLayout indicatorLayout;
    }

    /**
     * Caches the views of one device row so a recycled row skips findViewById. It is the row
     * view's plain tag, while the two click listeners are stored under the ids of settingLayout
     * and alarmLayout.
     */
    class CellViewHolder {
        TextView nameText;
        TextView deployText;
        TextView recordText;
        TextView pushMessageText;
        TextView alarmTipText;
        TextView statusText;
        TextView pushCountText;

        View moveTriggerIcon;
        View vibrateIcon;
        View faceIcon;

        ImageView cameraImage;
        ImageView statusIcon;
        ImageView typeImage;
        ImageView premImage;
        ImageView deploySwitch;
        ImageView playRtmpImage;
        ImageView recordVideoImage;
        ImageView pushListImage;
        ImageView alarmTipImage;

        LinearLayout settingLayout;
        LinearLayout alarmLayout;
        LinearLayout videoListLayout;
        LinearLayout alarmTipsLayout;
        LinearLayout pushListLayout;
        LinearLayout cloudLayout;
    }

    /**
     * Handles taps on a row's alarm button. One instance lives with each recycled row view and
     * bind swaps in the device now shown, so a tap acts on the row's current device.
     */
    private class AlarmClickListener implements View.OnClickListener {
        CellViewHolder holder;
        private String cid;
        AvsBean bean;
        AvsInfoBean info;

        /**
         * Called from getView on every bind; info is null when no device info is cached and is
         * passed on as null to openDialogMessage and showModeDialog.
         */
        void bind(String cid, CellViewHolder holder, AvsBean bean, AvsInfoBean info) {
            this.cid = cid;
            this.holder = holder;
            this.bean = bean;
            this.info = info;
        }

        @Override
        public void onClick(final View v) {
            // picType3设备不设置布防状态
            if (DeviceCapabilities.hasPicType3Camera(bean.getCid())) {
               return;
            }
            // Needs a session and an online device; otherwise fMent.checkStatus rechecks the
            // device. With a nonzero ygtaj flag the armed state comes from NativeConfig; with a
            // zero flag the cached alarm-enable value decides.
            if (ViewerUtils.isNotBlank(sessionid)) {
                if (bean.getStatus() == DeviceStateConstants.onlineState) {
                    // 根据ygtaj标志决定布防状态来源
                    if (DeviceCapabilities.getYgtAjFlag(bean.getCid()) != 0) {
                        // Detect-set flag 0 means no alarm has been configured, so the not-set
                        // dialog opens instead of a toggle.
                        if (NativeConfig.getInstance().getStreamerDetectSetFlag(Long.valueOf(bean.getCid())) != 0) {

                            // Devices reporting SDK 3.5.2 or later choose among away, at home and
                            // sleep in showModeDialog; older ones flip between the two states
                            // right here.
                            if (DeviceCapabilities.isSdkAtLeast(bean.getCid(), "3.5.2")) {
                                showModeDialog(cid, holder, info, bean);
                            } else {
                                // 不支持模式选择时直接切换在家/外出状态
                                if (NativeConfig.getInstance().getStreamerDetectFlag(Long.valueOf(bean.getCid())) == 1) {
                                    // Detect flag 1 is away, so the tap switches to at home: the
                                    // row shows the off switch, the local flag becomes 2 and alarm
                                    // control "0" goes out for this cid. The else branch does the
                                    // reverse, with flag 1 and control "1". setCameraId runs
                                    // first, so the handler holds this cid when setAlarmCtrl is
                                    // called.
                                    holder.deploySwitch.setImageResource(R.drawable.deploy_off);
                                    holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_at_home_label));

                                    ViewerUtils.showCustomToast(context, R.drawable.deploy_off_tips,
                                            context.getResources().getString(R.string.client_cidlist_alarm_at_home_tips));
                                    NativeConfig.getInstance().setStreamerDetectFlag(Long.valueOf(cid), 2);
                                    avsCameraSetHandler.setCameraId(Long.valueOf(cid));
                                    avsCameraSetHandler.setAlarmCtrl("0");
                                    holder.alarmTipsLayout.setVisibility(View.GONE);
                                } else {
                                    holder.deploySwitch.setImageResource(R.drawable.deploy_on);
                                    holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_go_out_label));

                                    ViewerUtils.showCustomToast(context, R.drawable.deploy_on_tips,
                                            context.getResources().getString(R.string.client_cidlist_alarm_go_out_tips));
                                    NativeConfig.getInstance().setStreamerDetectFlag(Long.valueOf(cid), 1);
                                    avsCameraSetHandler.setCameraId(Long.valueOf(cid));
                                    avsCameraSetHandler.setAlarmCtrl("1");
                                    holder.alarmTipsLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // もし設置していない場合、「設置していません」、あり，出かけのアラームを設定してもいいかの提示
                            openDialogMessage(info, cid);
                        }
                    } else {
                        // Without ygtaj support the cached alarm-enable value decides: 2, also the
                        // value for a missing entry, opens the not-set dialog; 1 switches to at
                        // home; any other value switches to away. The local detect flag and alarm
                        // command change exactly as in the branch above.
                        int alarmEnable = getAlarmEnableFromMap(bean.getCid());
                        if (alarmEnable == 2) {
                            openDialogMessage(info, cid);
                        } else if (alarmEnable == 1) {
                            holder.deploySwitch.setImageResource(R.drawable.deploy_off);
                            holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_at_home_label));

                            ViewerUtils.showCustomToast(context, R.drawable.deploy_off_tips,
                                    context.getResources().getString(R.string.client_cidlist_alarm_at_home_tips));
                            NativeConfig.getInstance().setStreamerDetectFlag(Long.valueOf(cid), 2);
                            avsCameraSetHandler.setCameraId(Long.valueOf(cid));
                            avsCameraSetHandler.setAlarmCtrl("0");
                            holder.alarmTipsLayout.setVisibility(View.GONE);
                        } else {
                            holder.deploySwitch.setImageResource(R.drawable.deploy_on);
                            holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_go_out_label));
                            ViewerUtils.showCustomToast(context, R.drawable.deploy_on_tips,
                                    context.getResources().getString(R.string.client_cidlist_alarm_go_out_tips));
                            NativeConfig.getInstance().setStreamerDetectFlag(Long.valueOf(cid), 1);
                            avsCameraSetHandler.setCameraId(Long.valueOf(cid));
                            avsCameraSetHandler.setAlarmCtrl("1");
                            holder.alarmTipsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // check status for relogin
                    fMent.checkStatus(bean, false);
                }
            } else {
                // check status for relogin
                fMent.checkStatus(bean, false);
            }
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Releases the thumbnail loader and drops it; setView calls mDownloader, so no row may be
        // bound after this call.
        mDownloader.release();
        mDownloader = null;
    }

    /**
     * Coalesces refreshes: the first call posts a sort plus notifyDataSetChange(false) one second
     * later, and calls made before that runs are ignored. Example: calls at 0 ms and 400 ms give a
     * single refresh at about 1000 ms. Uses the handler from setHandler, which must already be
     * set.
     */
    public void delayedNotify() {
        if (notifytype == 1) {
            notifytype = 2;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewerUtils.sortAvsList(avsList);
                    notifyDataSetChange(false);
                    notifytype = 1;
                }
            }, 1000);
        }
    }

    /**
     * 云服务判断
     * @return true 只要有一个视频设备购买过云服务，则返回true
     *         false 所有的视频设备都没有购买过云服务
     */
    public boolean getCidListIsCloudFlag() {
        // Returns true at the first device with cloud service. Each check also overwrites
        // isCloudFlag, so after a false result it holds false, and with an empty list it keeps its
        // previous value.
        for (int i = 0; i < avsList.size(); i++) {
            // 判断是否购买过云服务
            isCloudFlag = cidInfoHandler.isCloudService(avsList.get(i).getCid());
            if (isCloudFlag) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // One extra item for the trailing ad row whenever there is a device. Example: 3 devices
        // give 4 items, with positions 0 to 2 for devices and 3 for the ad row; no devices give 0
        // items, so no ad row appears either.
        if (avsList.size() > 0) {
            return avsList.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // The ad row at position size has no data item, so it gets null.
        if (avsList.size() > 0) {
            if (position == avsList.size()) {
                return null;
            } else {
                return avsList.get(position);
            }
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // 多一个listview item
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position one past the last device is the ad row, which matches the extra item
        // getCount adds.
        if (position == avsList.size()) {
            return FOOTER_VIEW_ITEM;
        } else {
            return OTHER_VIEW_ITEM;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Looks up the cid's push type in DeviceStateConstants.codeMap, with -1 for no entry. setView
     * shows the motion icon for 1 and 101, the vibration icon for 105, and the face icon for any
     * other known type.
     */
    public int getPushType(String cid) {
        if (DeviceStateConstants.codeMap.size() > 0 && DeviceStateConstants.codeMap.containsKey(cid)) {
            return DeviceStateConstants.codeMap.get(cid);
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and caches a row only when convertView is null; a recycled view is reused with
        // its holder and listeners read back from its tags. The ListView hands back only views of
        // the same type, as getItemViewType reports, so the casts of the tags match. Every device
        // bind then rebinds both listeners to the device at this position.
        int viewType = getItemViewType(position);
        AdViewHolder adViewHolder = null;
        CellViewHolder cHld = null;
        CellClickListener cellClickListener = null;
        AlarmClickListener alarmClickListener = null;

        if (convertView == null) {
            if (viewType == OTHER_VIEW_ITEM) {
                // Inflated with a null parent, so the root layout parameters in the row XML are
                // not applied.
                convertView = mInflater.inflate(R.layout.cidlist_cell_item, null);
                cHld = new CellViewHolder();
                cHld.nameText = (TextView) convertView.findViewById(R.id.server_cell_server_name);
                cHld.statusText = (TextView) convertView.findViewById(R.id.avs_status_txt);
                cHld.statusIcon = (ImageView) convertView.findViewById(R.id.avs_status_icon);

                cHld.cameraImage = (ImageView) convertView.findViewById(R.id.server_cell_camera);

                // 动检、震动和人脸
                cHld.moveTriggerIcon = convertView.findViewById(R.id.athome_movetrigger_icon);
                cHld.vibrateIcon = convertView.findViewById(R.id.athome_vibrate_icon);
                cHld.faceIcon = (ImageView) convertView.findViewById(R.id.athome_face_icon);

                // 布撤防
                cHld.deploySwitch = (ImageView) convertView.findViewById(R.id.deploy_switch);
                cHld.deployText = (TextView) convertView.findViewById(R.id.deploy_text);

                // item子view，包括布防、视频列表、报警
                cHld.settingLayout = (LinearLayout) convertView.findViewById(R.id.setting_layout);
                cHld.videoListLayout = (LinearLayout) convertView.findViewById(R.id.videolist_btnview_layout);
                cHld.alarmLayout = (LinearLayout) convertView.findViewById(R.id.alarm_layout);

                // 设备类型、是否云服务
                cHld.typeImage = (ImageView) convertView.findViewById(R.id.avs_type_img);
                ImageView settingImageView = (ImageView) convertView.findViewById(R.id.setting_imageview);
                TextView settingTextView = (TextView) convertView.findViewById(R.id.setting_textview);
                cHld.premImage = (ImageView) convertView.findViewById(R.id.prem_img);
                cHld.playRtmpImage = (ImageView) convertView.findViewById(R.id.play_rtmp_image);
                cHld.alarmTipsLayout = (LinearLayout) convertView.findViewById(R.id.alarm_tips_layout);

                // 推送相关
                cHld.pushListLayout = (LinearLayout) convertView.findViewById(R.id.push_list_layout);
                cHld.pushCountText = (TextView) convertView.findViewById(R.id.text_num);

                //cloud
                cHld.cloudLayout = (LinearLayout) convertView.findViewById(R.id.cloud_layout);
                cHld.recordText = (TextView) convertView.findViewById(R.id.tv_record);
                cHld.recordVideoImage = (ImageView) convertView.findViewById(R.id.iv_record_video);

                //消息列表/GPS追踪
                cHld.pushListImage = (ImageView) convertView.findViewById(R.id.push_list_iv);
                cHld.pushMessageText = (TextView) convertView.findViewById(R.id.tv_push_message);

                // 布防提示
                cHld.alarmTipImage = (ImageView) convertView.findViewById(R.id.iv_alarm_tip);
                cHld.alarmTipText = (TextView) convertView.findViewById(R.id.tv_alarm_tip);

                // The holder takes the plain tag; the listeners go into keyed tags below, so one
                // view carries all three objects.
                convertView.setTag(cHld);

                // プッシュ条目设置
                cellClickListener = new CellClickListener();
                cHld.settingLayout.setOnClickListener(cellClickListener);
                cHld.videoListLayout.setOnClickListener(cellClickListener);
                cHld.pushListLayout.setOnClickListener(cellClickListener);
                cHld.cloudLayout.setOnClickListener(cellClickListener);
                // Keyed by settingLayout's id so the recycled path can fetch this same listener;
                // the alarm listener is stored under alarmLayout's id in the same way.
                convertView.setTag(cHld.settingLayout.getId(), cellClickListener);

                // Expand 布控条目
                new ExpandClickListener();

                // 个人模式 报警 item
                alarmClickListener = new AlarmClickListener();
                cHld.alarmLayout.setOnClickListener(alarmClickListener);
                convertView.setTag(cHld.alarmLayout.getId(), alarmClickListener);
            } else {
                // Tablets use a separate ad layout, and both layouts must contain ads,
                // ads_switcher and indicatorLayout.
                if (ViewerHelper.isTablet(context)) {
                    convertView = mInflater.inflate(R.layout.athome_camera_ads2, null);
                } else {
                    convertView = mInflater.inflate(R.layout.athome_camera_ads, null);
                }
                adViewHolder = new AdViewHolder();
                adViewHolder.adFrame = (FrameLayout) convertView.findViewById(R.id.ads);
                adViewHolder.adSwitcher = (ImageSwitcher) convertView.findViewById(R.id.ads_switcher);
                // The adapter's makeView supplies the image views this switcher flips between.
                adViewHolder.adSwitcher.setFactory(this);

                adViewHolder.indicatorLayout = (LinearLayout) convertView.findViewById(R.id.indicatorLayout);
                convertView.setTag(adViewHolder);
            }
        } else {
            if (viewType == OTHER_VIEW_ITEM) {
                cHld = (CellViewHolder) convertView.getTag();
                cellClickListener = (CellClickListener) convertView.getTag(cHld.settingLayout.getId());
                alarmClickListener = (AlarmClickListener) convertView.getTag(cHld.alarmLayout.getId());
            } else {
                adViewHolder = (AdViewHolder) convertView.getTag();
            }
        }

        if (viewType == OTHER_VIEW_ITEM) {
            // 设备index从0开始
            AvsBean map = avsList.get(position);
            // Position is the list index because device rows come first; the info comes from the
            // shared cache and can be null.
            AvsInfoBean info = StreamerInfoCache.getInstance().getCachedAvsInfo(map.getCid());
            // Without cached info the row's other texts and badge are left as they were. The name
            // falls back to the default and the cell listener is bound to this device.
            if (info != null) {
                setView(map, cHld, info);
                setPushCount(map, cHld);
            } else {
                cHld.nameText.setText(context.getString(R.string.default_new_device_name));
            }
            // Bound even when info is null, so taps still reach the current device;
            // CellClickListener checks info before reading its schedule. The picType3 block below
            // runs on every bind, so a recycled row drops the greyed recordings icon for other
            // devices.
            cellClickListener.bind(cHld, map, info);
            // picType3设备图标置灰
            if (DeviceCapabilities.hasPicType3Camera(map.getCid())) {
                cHld.recordVideoImage.setImageResource(R.drawable.history_video_gray);
                cHld.recordText.setTextColor(context.getResources().getColor(R.color.athome_public_cell_bg));
            } else {
                cHld.recordVideoImage.setImageResource(R.drawable.history_video);
                cHld.recordText.setTextColor(context.getResources().getColor(R.color.camera_txt));
            }
            // 报警
            alarmClickListener.bind(map.getCid(), cHld, map, info);
        } else {
            // The ad row binds no data; adSpace only sets the frame's visibility.
            adSpace(adViewHolder.adFrame, adViewHolder.adSwitcher, adViewHolder.indicatorLayout);
        }
        return convertView;
    }

    /**
     * 是否有广告版标志
     *
     * @return
     */
    public boolean isAdFlag() {
        // True as soon as one device has the AD service; a cid that is not a number makes
        // parseLong throw NumberFormatException.
        for (AvsBean cdlistObj : avsList) {
            if (cidInfoHandler.hasService2(Long.parseLong(cdlistObj.getCid()), ServiceType.AD.intValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles taps on a row's settings, recordings, push list and cloud buttons. One instance
     * lives with each recycled row view and getView rebinds it to the current device.
     */
    class CellClickListener implements View.OnClickListener {
        CellViewHolder holder;
        AvsBean bean;
        AvsInfoBean info;

        public void bind(CellViewHolder holder, AvsBean bean, AvsInfoBean info) {
            this.holder = holder;
            this.bean = bean;
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            // The buttons are told apart by comparing the tapped view with the holder's fields, so
            // each layout must keep the listener that getView set.
            if (avsList.size() > 0) {
                if (v == holder.settingLayout) {
                    if (ViewerUtils.isNotBlank(sessionid) && bean.getStatus() == DeviceStateConstants.onlineState) {
                        // 根据ygtaj标志同步报警计划开关
                        if (info != null && info.getAlarmRecordInfo() != null && DeviceCapabilities.getYgtAjFlag(bean.getCid()) == 0) {
                            // For devices without ygtaj support, the first alarm record's schedule
                            // is enabled exactly when the cached alarm-enable value is not 2, so
                            // settings opens with the same armed state the row shows. Only element
                            // 0 of the array is read.
                            ScheduleSetting scheduleSetting = info.getAlarmRecordInfo()[0].getScheduleSetting();
                            if (scheduleSetting != null) {
                                int alarmEnable = getAlarmEnableFromMap(bean.getCid());
                                scheduleSetting.setEnable(alarmEnable != 2);
                            }
                        }
                        Intent intent = new Intent(context, CidAllSettingMenu.class);
                        intent.putExtra("cid", bean.getCid());
                        // Started from the fragment with request code 3, so the result returns to
                        // the fragment's onActivityResult.
                        fMent.startActivityForResult(intent, 3);
                    } else {
                        // check status for relogin
                        fMent.checkStatus(bean, false);
                    }
                } else if (v == holder.videoListLayout) {
                    if (bean.getStatus() == DeviceStateConstants.onlineState) {
                        // picType3设备不可查看历史录像
                        if (DeviceCapabilities.hasPicType3Camera(bean.getCid())) {
                            return;
                            // 部分设备须购买云服务才可以看列表
                        } else if (DeviceCapabilities.hasPicType4Camera(bean.getCid()) || DeviceCapabilities.hasPicType5Camera(bean.getCid()) && !cidInfoHandler.isCloudService(bean.getCid())) {
                            // picType4 devices always get the buy-cloud prompt, and picType5
                            // devices only when they have no cloud service, the same rule the push
                            // list button uses.
                            showBuyCloudDialog(bean.getCid(), context.getResources().getString(R.string.qulity_level_select_high_alert));
                            return;
                        }
                        // The recordings screen opens whether the camera and audio permissions are
                        // granted or denied; the request only lets the user grant them first.
                        AndPermission.with(context)
                                .permission(per_en)
                                .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent intent = new Intent(context, AtHomeCameraVideolistNaoCanOld.class);
                                intent.putExtra("cid", bean.getCid());
                                // 云服务跳转标志
                                intent.putExtra("isBuyCloud", isCloudFlag);
                                context.startActivity(intent);
                            }
                        }).onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent intent = new Intent(context, AtHomeCameraVideolistNaoCanOld.class);
                                intent.putExtra("cid", bean.getCid());
                                // 云服务跳转标志
                                intent.putExtra("isBuyCloud", isCloudFlag);
                                context.startActivity(intent);
                            }
                        }).start();
                    } else {
                        // check status for relogin
                        fMent.checkStatus(bean, false);
                    }
                } else if (v == holder.pushListLayout) {
                    // 是否开通推送GIF服务
                    if (cidInfoHandler.hasService2(Long.parseLong(bean.getCid()), ServiceType.PUSH_GIF.intValue())) {
                        // With the GIF push service, a wrong-password status goes to checkStatus,
                        // a missing session also does, monitoring devices (picType4 or 5) do
                        // nothing, and the rest open their push list.
                        if (bean.getStatus() == DeviceStateConstants.authErrorState) {
                            // check status for relogin
                            fMent.checkStatus(bean, false);
                        } else {
                            if (ViewerUtils.isNotBlank(sessionid)) {
                                //监测设备不支持
                                if (DeviceCapabilities.hasPicType4Camera(bean.getCid()) || DeviceCapabilities.hasPicType5Camera(bean.getCid())) {
                                    return;
                                } else {
                                    // Resets the stored count, hides the badge and zeroes the map
                                    // entry, so a later bind of this row keeps the badge hidden
                                    // until a new count arrives.
                                    userInfo.edit().putInt(bean.getCid() + "push_cid_msg", 0).commit();
                                    holder.pushCountText.setVisibility(View.GONE); // 隐藏红点
                                    pushCountMap.put(bean.getCid(), 0);
                                    Intent intent = new Intent(context, PushListActivity.class);
                                    intent.putExtra("cid", bean.getCid());
                                    context.startActivity(intent);
                                }
                            } else {
                                // check status for relogin
                                fMent.checkStatus(bean, false);
                            }
                        }
                    } else {
                        // Without the GIF push service the tap becomes a sales prompt: offline or
                        // wrong-password devices are rechecked, monitoring devices get the
                        // high-quality cloud message under the same picType rule as recordings,
                        // and others get the general buy-cloud message.
                        if (bean.getStatus() == DeviceStateConstants.offlineState || bean.getStatus() == DeviceStateConstants.authErrorState) {
                            // check status for relogin
                            fMent.checkStatus(bean, false);
                        } else {
                            // 监测设备弹出提示
                            if (DeviceCapabilities.hasPicType4Camera(bean.getCid()) || (DeviceCapabilities.hasPicType5Camera(bean.getCid()) && !cidInfoHandler.isCloudService(bean.getCid()))) {
                                showBuyCloudDialog(bean.getCid(), context.getResources().getString(R.string.qulity_level_select_high_alert));
                            } else {
                                showBuyCloudDialog(bean.getCid(), context.getResources().getString(R.string.client_streamer_buy_cloud_tip));
                            }
                        }
                    }
                } else if (v == holder.cloudLayout) {
                    // Opens cloud video for any status, passing the status as "connected"; as with
                    // recordings, the permission outcome does not change the screen opened.
                    AndPermission.with(context)
                            .permission(per_en)
                            .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Intent intent = new Intent(context, CloudVideoActivity.class);
                            intent.putExtra("cid", bean.getCid());
                            intent.putExtra("connected", bean.getStatus());
                            context.startActivity(intent);
                        }
                    }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Intent intent = new Intent(context, CloudVideoActivity.class);
                            intent.putExtra("cid", bean.getCid());
                            intent.putExtra("connected", bean.getStatus());
                            context.startActivity(intent);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Toggles a row's expanded area. It marks the tapped device with type_check 1, sets 0 on the
     * others, collapses the previously expanded row and redraws the buttons through
     * showListContent. onClick reads its holder, info, expandView and position fields, so they
     * have to be set before a tap.
     */
    class ExpandClickListener implements View.OnClickListener {
        CellViewHolder holder;
        AvsInfoBean info;
        View expandView;
        int position;

        @Override
        public void onClick(View v) {
            if (avsList.size() > 0) {
                AvsBean cdlistObj = avsList.get(position);
                if (expandView.getVisibility() == View.GONE) {
                    expandView.setVisibility(View.VISIBLE);
                    avsList.get(position).setType_check(1);//1 代表展开 0 代表取消展开

                    for (int i = 0; i < avsList.size(); i++) {
                        if (avsList.get(i).getCid() != avsList.get(position).getCid()) {
                            avsList.get(i).setType_check(0);
                        }
                    }
                    // The previous row is collapsed only when a different device is expanded; it
                    // is found through the tags "view"+tag and "btn"+tag, and a row scrolled off
                    // screen is not found and stays as it is.
                    if (!cdlistObj.getCid().equals(tag)) {
                        if (ViewerUtils.isNotBlank(tag)) {
                            View tag_view = listview.findViewWithTag("view" + tag);
                            ImageView tag_btn = (ImageView) listview.findViewWithTag("btn" + tag);
                            if (tag_view != null) {
                                tag_view.setVisibility(View.GONE);
                                tag_btn.setImageResource(R.drawable.cidlist_cell_arrow_down);
                            }
                        }
                        tag = cdlistObj.getCid();
                    }
                    showListContent(holder, cdlistObj, info);
                } else {
                    expandView.setVisibility(View.GONE);
                    avsList.get(position).setType_check(0);//1 代表展开 0 代表取消展开
                }
            }
        }
    }

    /**
     * 广告轮播使用的图片视图
     */
    @Override
    public View makeView() {
        // Supplies each image view of the ad switcher, stretched to fill the frame.
        ImageView i = new ImageView(context);
        i.setScaleType(ImageView.ScaleType.FIT_XY);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return i;
    }

    /**
     * @param fromPeekaView 是否根据状态map更新设备状态
     */
    public void notifyDataSetChange(boolean fromPeekaView) {
        // 根据状态mapupdate
        if (fromPeekaView) {
            // Copies each device's status from the application's cidStatusMap, skipping devices
            // with no entry; with false the current statuses are kept.
            for (AvsBean cdlistObj : avsList) {
                if (PeekaViewApplication.getInstance().cidStatusMap.get(cdlistObj.getCid()) != null) {
                    Integer state = PeekaViewApplication.getInstance().cidStatusMap.get(cdlistObj.getCid());
                    if (state != null) {
                        cdlistObj.setStatus(state);
                    }
                }
            }
        }
        // 更新listview大小
        listview.requestLayout();
        freeCloudUtil.saveFreeCids();
        // Rebinds the visible rows through getView, which reads the statuses and flags updated
        // above; free-service cids are saved again first.
        this.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Always records the visible window; the first call with devices present also registers
        // the callback and requests counts, since no scroll has ended yet at first display.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        if (isfirstEnter && avsList.size() > 0) {
            isfirstEnter = false;
            setListener(true);
            getPushMsgCount(this.firstVisibleItem, this.visibleItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, the callback is registered again and counts for the visible rows
        // are requested; while the list moves the callback is cleared, so counts arriving then are
        // not delivered to this adapter.
        if (scrollState == SCROLL_STATE_IDLE) {
            // 停止滑动时获取可见条目的未读消息数
            setListener(true);
            getPushMsgCount(firstVisibleItem, visibleItemCount);
        } else {
            // 滑动中取消回调
            setListener(false);
        }
    }

    /**
     * 设置为未布防状态的对话框
     *
     * @param cid
     */
    public void openDialogMessage(final AvsInfoBean info, final String cid) {
        // Tells the user no alarm is set and offers the alarm settings screen for the cid, sent
        // with iCam 0.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(R.string.client_cidlist_alarm_not_set_tips);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton(R.string.menu_alarm_settings_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                builder.create().dismiss();
                Intent intent = new Intent();
                intent.putExtra("cidStr", cid);
                intent.putExtra("iCam", 0);
                // Linux-type devices open the IP camera alarm screen and all others, including
                // those without cached info, the at-home camera screen.
                if (info != null && info.getBasicInfo() != null && info.getBasicInfo().getStreamerType() == DeviceStateConstants.linuxOsType) {
                    intent.setClass(context, IPCameraAlarmSetting.class);
                } else {
                    intent.setClass(context, AtHomeCameraAlarmSetting.class);
                }
                context.startActivity(intent);
            }
        });
        builder.show();
    }

    @Override
    public void pushCountCallBack(long l, long cid, int pushCount, RvsError error) {
        // The badge is found by the tag setView gives pushCountText, the plain cid string; a row
        // off screen is not found, but the count is still stored for when it is bound. Monitoring
        // devices and a count of 0 hide the badge; counts over 99 show "99+". Example: 150 shows
        // "99+" and 42 shows "42".
        LogUtils.writeLog2("pushCountCallBack---cid: " + cid + "---pushCount: " + pushCount);
        TextView pushCountText = (TextView) listview.findViewWithTag( String.valueOf(cid));
        if (pushCountText != null) {
            // 监测设备不支持  && 推送数为0 的的处理
            if (DeviceCapabilities.hasPicType4Camera( String.valueOf(cid)) || DeviceCapabilities.hasPicType5Camera( String.valueOf(cid)) || pushCount == 0) {
                pushCountText.setVisibility(View.GONE);
            } else {
                pushCountText.setVisibility(View.VISIBLE);
                if (pushCount > 99) {
                    pushCountText.setText("99+");
                } else {
                    pushCountText.setText(String.valueOf(pushCount));
                }
            }
        }
        pushCountMap.put(String.valueOf(cid), pushCount);
    }

    /**
     * Removes only the first device with the cid; the loop ends right after the removal, because
     * continuing a for-each over a list just changed throws ConcurrentModificationException.
     * updateCidList then refreshes statuses, sorts and redraws. A null cid throws.
     */
    public void removeByCid(String cid) {
        for (AvsBean cdlistObj : avsList) {
            if (cid.equals(cdlistObj.getCid())) {
                avsList.remove(cdlistObj);
                break;
            }
        }
        updateCidList();
    }

    /**
     * Copies statuses like updateCidList but redraws through delayedNotify, so bursts of status
     * updates give at most one refresh per second and push counts are kept.
     */
    public void setCidStatus() {
        for (AvsBean cdlistObj : avsList) {
            Integer state = PeekaViewApplication.getInstance().cidStatusMap.get(cdlistObj.getCid());
            if (state != null) {
                cdlistObj.setStatus(state);
            }
        }
        delayedNotify();
    }

    /**
     * Must run before delayedNotify; the same handler also goes to the camera command handler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
        avsCameraSetHandler.init(handler);
    }

    // 布防状态dialog显示选中的颜色
    public void setModeViewColor(int type) {
        // Marks the current mode in red and the others in the cancel colour: 0 is sleep, 1 away, 2
        // at home, and any other value leaves the colours as they are. It uses the buttons
        // showModeDialog has just found, so it can only run after them.
        switch (type) {
            case 0:
                btn_mode_out_home.setTextColor(context.getResources().getColor(R.color.cancle_btn_color));
                btn_mode_at_home.setTextColor(context.getResources().getColor(R.color.cancle_btn_color));
                btn_mode_sleep.setTextColor(context.getResources().getColor(R.color.red));
                break;
            case 1:
                btn_mode_out_home.setTextColor(context.getResources().getColor(R.color.red));
                btn_mode_at_home.setTextColor(context.getResources().getColor(R.color.cancle_btn_color));
                btn_mode_sleep.setTextColor(context.getResources().getColor(R.color.cancle_btn_color));
                break;
            case 2:
                btn_mode_out_home.setTextColor(context.getResources().getColor(R.color.cancle_btn_color));
                btn_mode_at_home.setTextColor(context.getResources().getColor(R.color.red));
                btn_mode_sleep.setTextColor(context.getResources().getColor(R.color.cancle_btn_color));
        }
    }

    /**
     * Reassigned each time showModeDialog inflates its view, so they refer to the latest mode
     * dialog.
     */
    private Button btn_mode_at_home, btn_mode_out_home, btn_mode_sleep;

    /**
     * Sets status 2 on every device and redraws without reading the status map.
     */
    public void setStatus() {
        for (int idx = 0; idx < avsList.size(); idx++) {
            AvsBean cdlistObj = avsList.get(idx);
            // 所有设备状态重置
            cdlistObj.setStatus(2);
        }
        notifyDataSetChange(false);
    }

    /**
     * The given list becomes the shared list itself, which the adapter then sorts and edits in
     * place; updateCidList refreshes statuses and redraws.
     */
    public void setSyncCidList(List<AvsBean> cidList) {
        avsList = cidList;
        updateCidList();
    }

    /**
     * 设置推送数回调监听
     *
     * @param isSet 是否设置监听
     */
    private void setListener(boolean isSet) {
        // The viewer holds a single push count callback; clearing it stops counts from reaching
        // this adapter.
        if (!isSet) {
            Viewer.getViewer().setPushCountCallBack(null);
        } else {
            Viewer.getViewer().setPushCountCallBack(this);
        }
    }

    /**
     * With no stored count for the cid the badge is hidden. Monitoring devices and a count
     * of 0 hide it too.
     */
    private void setPushCount(AvsBean map, CellViewHolder holder) {
        Integer pushCount = pushCountMap.get(map.getCid());
        if (pushCount != null) {
            if (DeviceCapabilities.hasPicType4Camera(map.getCid()) || DeviceCapabilities.hasPicType5Camera(map.getCid()) || pushCount == 0) {
                holder.pushCountText.setVisibility(View.GONE);
            } else {
                holder.pushCountText.setVisibility(View.VISIBLE);
                // Example: 100 shows "99+", 99 shows "99".
                if (pushCount > 99) {
                    holder.pushCountText.setText("99+");
                } else {
                    holder.pushCountText.setText(String.valueOf(pushCount));
                }
            }
        } else {
            holder.pushCountText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置设备端显示内容
     *
     * @param map    列表一行
     * @param holder view 实例
     * @param info   设备信息
     */
    private void setView(AvsBean map, CellViewHolder holder, AvsInfoBean info) {
        // The whole bind sits in a try that catches only OutOfMemoryError, so running out of
        // memory while setting images leaves the row partly bound rather than ending the app.
        try {
            // 控件动态标签，根据cid区分开
            holder.deploySwitch.setTag("alarm" + map.getCid());
            // These tags carry the cid so other code can find this row's views with
            // findViewWithTag; a recycled row is retagged each time setView binds it.
            holder.nameText.setTag("name" + map.getCid());
            holder.deployText.setTag("mode" + map.getCid());
            holder.cameraImage.setTag(map.getCid() + "0");

            // 设置设备动态检测图标
            int pushType = getPushType(map.getCid());
            // No push type hides all three detection icons.
            if (pushType != -1) {
                // 动检
                if (pushType == 1 || pushType == 101) {
                    holder.moveTriggerIcon.setVisibility(View.VISIBLE);
                    holder.vibrateIcon.setVisibility(View.GONE);
                    holder.faceIcon.setVisibility(View.GONE);
                    // 震动
                } else if (pushType == Integer.parseInt("105")) {
                    holder.moveTriggerIcon.setVisibility(View.GONE);
                    holder.vibrateIcon.setVisibility(View.VISIBLE);
                    holder.faceIcon.setVisibility(View.GONE);
                } else {
                    // 人脸
                    holder.moveTriggerIcon.setVisibility(View.GONE);
                    holder.vibrateIcon.setVisibility(View.GONE);
                    holder.faceIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.moveTriggerIcon.setVisibility(View.GONE);
                holder.vibrateIcon.setVisibility(View.GONE);
                holder.faceIcon.setVisibility(View.GONE);
            }

            int status = map.getStatus();
            // Online devices in power save (flag 1) show the sleep status without the play
            // overlay; other online devices show connected with it. Offline, wrong password and
            // any other status each get their own text and icon.
            if (status == DeviceStateConstants.onlineState) {
                if (NativeConfig.getInstance().getPowerSaveFlag(Long.parseLong(map.getCid())) == 1) {
                    holder.statusText.setText(context.getString(R.string.mode_select_sleep_status));
                    holder.statusIcon.setImageResource(R.drawable.avs_status_save_power);
                    holder.playRtmpImage.setVisibility(View.GONE);
                } else {
                    holder.statusText.setText(context.getString(R.string.member_cid_status_isonline));
                    holder.statusIcon.setImageResource(R.drawable.avs_status_connected);
                    holder.playRtmpImage.setVisibility(View.VISIBLE);
                }
            } else if (status == DeviceStateConstants.offlineState) {
                holder.statusText.setText(context.getString(R.string.member_cid_status_isoffline));
                holder.statusIcon.setImageResource(R.drawable.avs_status_unknow);
                holder.playRtmpImage.setVisibility(View.GONE);
            } else if (status == DeviceStateConstants.authErrorState) {
                holder.statusText.setText(context.getString(R.string.member_cid_status_wrong_password));
                holder.statusIcon.setImageResource(R.drawable.avs_status_pwderror);
                holder.playRtmpImage.setVisibility(View.GONE);
            } else {
                holder.statusIcon.setImageResource(R.drawable.avs_status_unknow);
                holder.statusText.setText(context.getString(R.string.member_cid_no_status));
                holder.playRtmpImage.setVisibility(View.GONE);
            }

            // The type icon follows the streamer type; the three Android variants share one icon
            // and unknown types get a fallback. The thumbnail is reset to the default here before
            // the loader below may replace it.
            if (info.getBasicInfo() != null) {
                int streamerType = info.getBasicInfo().getStreamerType();
                if (streamerType == DeviceStateConstants.windowsOsType) {
                    holder.typeImage.setImageResource(R.drawable.avs_type_windows_right);
                } else if (streamerType == DeviceStateConstants.iosOsType) {
                    holder.typeImage.setImageResource(R.drawable.avs_type_ios_right);
                } else if (streamerType == DeviceStateConstants.macOsType) {
                    holder.typeImage.setImageResource(R.drawable.avs_type_mac_right);
                } else if (streamerType == DeviceStateConstants.androidOsType || streamerType == DeviceStateConstants.androidTvOsType || streamerType == DeviceStateConstants.androidZstOsType) {
                    holder.typeImage.setImageResource(R.drawable.avs_type_android_right);
                } else if (streamerType == DeviceStateConstants.linuxOsType) {
                    holder.typeImage.setImageResource(R.drawable.avs_type_ipc_right);
                } else {
                    holder.typeImage.setImageResource(R.drawable.avs_type_unknow_right);
                }

                holder.cameraImage.setImageResource(R.drawable.cid_default);
            }

            // 省电模式直接显示默认图片，否则加载截图
            if (NativeConfig.getInstance().getPowerSaveFlag(Long.parseLong(map.getCid())) == 1) {
                // A power-save device keeps the default picture and no play overlay even when
                // online; otherwise the thumbnail for the cid is loaded into the image that
                // carries the cid+"0" tag.
                holder.cameraImage.setImageResource(R.drawable.cid_default);
                holder.playRtmpImage.setVisibility(View.GONE);
            } else {
                mDownloader.loadThumbnail(map.getCid(), 0, holder.cameraImage);
                holder.playRtmpImage.setVisibility(View.VISIBLE);
            }
            // Falls back to the default name when basic info or its device name is missing or
            // blank.
            String cidname = info.getBasicInfo() != null ? info.getBasicInfo().getDeviceName() : null;
            if (ViewerUtils.isBlank(cidname)) {
                cidname = context.getString(R.string.default_new_device_name);
            }
            holder.nameText.setText(cidname);
            // Runs before the badge logic below, which can change premImage visibility again:
            // without cloud service the badge is hidden; with it and a session it shows unless the
            // device is in power save; with it but no session it stays as showListContent left it.
            showListContent(holder, map, info);

            // 是否购买了云服务 -- 个人模式
            if (!cidInfoHandler.isCloudService(map.getCid())) {
                // 云服务图标 -- 个人模式
                holder.premImage.setVisibility(View.GONE);
            } else if (ViewerUtils.isNotBlank(sessionid)) {
                if(NativeConfig.getInstance().getPowerSaveFlag(Long.parseLong(map.getCid()))== 1){
                    holder.premImage.setVisibility(View.GONE);
                }else{
                    holder.premImage.setVisibility(View.VISIBLE);
                }
            }
            // When charge infos exist, the first package icon is loaded at 108 by 108 px, skipping
            // the memory cache; without charge infos the badge is hidden.
            final ChargeInfo[] chargeInfos = cidInfoHandler.getChargeInfos(info);
            if (chargeInfos != null) {
                // 打tag,防止下载完成后错误显示
                holder.premImage.setTag(R.id.prem_img, chargeInfos[0].getPackageIcon());
                if (ViewerUtils.isNotBlank(sessionid)) {
                    if(NativeConfig.getInstance().getPowerSaveFlag(Long.parseLong(map.getCid()))== 1){
                        holder.premImage.setVisibility(View.GONE);
                    }else{
                        holder.premImage.setVisibility(View.VISIBLE);
                    }
                }
                Glide.with(context).load(chargeInfos[0].getPackageIcon()).override(108, 108).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // Compares the icon URL stored at bind time with the one this load was
                        // for; a mismatch means the row now shows another device, so the loaded
                        // image is dropped.
                        String iconTag = (String) holder.premImage.getTag(R.id.prem_img);
                        if(TextUtils.equals(chargeInfos[0].getPackageIcon(),iconTag)) {
                            holder.premImage.setImageDrawable(resource);
                        }
                    }
                });
            } else {
                holder.premImage.setVisibility(View.GONE);
            }

            // picType3设备显示otg图标
            if (DeviceCapabilities.hasPicType3Camera(map.getCid())) {
                // Runs last, so picType3 devices show the OTG icon whatever the cloud badge logic
                // decided.
                holder.premImage.setImageResource(R.drawable.otg_camera);
                holder.premImage.setVisibility(View.VISIBLE);
            }
            // 推送数标签，供回调查找
            holder.pushCountText.setTag(map.getCid());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm opens the cloud purchase screen for the cid and cancel dismisses. The dialog is kept
     * in isBuyCloud, replacing any earlier one.
     */
    private void showBuyCloudDialog(final String cid,String message) {
        // 云服务标志
        isBuyCloud = new AlertDialog.Builder(context).setTitle(R.string.alert_title).setMessage(message).setPositiveButton(R.string.confirm_btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, CloudBuyActivity_.class);
                intent.putExtra("cid", cid);
                context.startActivity(intent);

            }
        }).setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        isBuyCloud.show();
    }

    /**
     * Sets which row buttons show, and the arming switch. Without a session the premium badge,
     * recordings and alarm buttons are hidden; with one, info must not be null since its basic
     * info is read. The block at the end sets the final visibility of recordings, settings, alarm
     * and the push button by device kind and power-save state.
     */
    private void showListContent(CellViewHolder holder, AvsBean map, AvsInfoBean info) {
        if (ViewerUtils.isBlank(sessionid)) {
            holder.premImage.setVisibility(View.GONE);
            holder.videoListLayout.setVisibility(View.INVISIBLE);
            holder.alarmLayout.setVisibility(View.INVISIBLE);
        } else {
            // Streamer type 0 rows show settings only, with recordings and alarm hidden at this
            // point.
            if (info.getBasicInfo() != null && info.getBasicInfo().getStreamerType() == 0) {
                holder.alarmLayout.setVisibility(View.INVISIBLE);
                holder.settingLayout.setVisibility(View.VISIBLE);
                holder.videoListLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.settingLayout.setVisibility(View.VISIBLE);
                holder.videoListLayout.setVisibility(View.VISIBLE);
                // 云服务图标 -- 个人模式
                if (!cidInfoHandler.isCloudService(map.getCid()) && !DeviceCapabilities.hasPicType3Camera(map.getCid())) {
                    holder.premImage.setVisibility(View.GONE);

                }
                if (!DeviceCapabilities.isMajorVersion3OrLater(map.getCid())) {
                    holder.alarmLayout.setVisibility(View.INVISIBLE);
                } else {
                    holder.alarmLayout.setVisibility(View.VISIBLE);
                }
                // From here on the arming switch is set: picType3 devices get a greyed not-set
                // switch, which AlarmClickListener ignores; monitoring devices (picType4 or 5)
                // keep theirs unchanged; others start from not set, then online devices with
                // cached info take their state from NativeConfig or the alarm-enable cache, and
                // other devices show at home.
                if (DeviceCapabilities.hasPicType3Camera(map.getCid())) {
                    holder.alarmLayout.setVisibility(View.VISIBLE);
                    holder.videoListLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.alarmLayout.setVisibility(View.VISIBLE);
                    holder.videoListLayout.setVisibility(View.VISIBLE);
                }
                // picType3设备布防按钮置灰
                if (DeviceCapabilities.hasPicType3Camera(map.getCid())) {
                    holder.deploySwitch.setImageResource(R.drawable.deploy_notset_gray);
                    holder.deployText.setTextColor(context.getResources().getColor(R.color.athome_public_cell_bg));
                    holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_not_set_label));
                    // 不是监测设备，直接显示布撤防状态
                } else if (!DeviceCapabilities.hasPicType4Camera(map.getCid()) && !DeviceCapabilities.hasPicType5Camera(map.getCid())) {
                    holder.alarmLayout.setVisibility(View.VISIBLE);
                    holder.alarmTipImage.setImageResource(R.drawable.deploy_tips);
                    holder.alarmTipText.setText(context.getString(R.string.client_cidlist_alarm_on_tips));
                    holder.deploySwitch.setImageResource(R.drawable.deploy_notset);
                    holder.deployText.setTextColor(context.getResources().getColor(R.color.camera_txt));
                    holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_not_set_label));
                    if (map.getStatus() == DeviceStateConstants.onlineState) {
                        if (StreamerInfoCache.getInstance().getCachedAvsInfo(map.getCid()) != null) {
                            // 根据ygtaj标志决定布防状态来源
                            if (DeviceCapabilities.getYgtAjFlag(map.getCid()) != 0) {
                                // Same sources as AlarmClickListener: with ygtaj support,
                                // detect-set flag 0 shows not set, then power save shows the sleep
                                // switch, then detect flag 1 shows away and anything else at home.
                                // Power save is checked before the detect flag, so a sleeping
                                // device shows sleep even when armed.
                                if (NativeConfig.getInstance().getStreamerDetectSetFlag(Long.valueOf(map.getCid())) == 0) {
                                    holder.deploySwitch.setImageResource(R.drawable.deploy_notset);
                                    holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_not_set_label));
                                    holder.alarmTipsLayout.setVisibility(View.GONE);
                                } else if (NativeConfig.getInstance().getPowerSaveFlag(Long.parseLong(map.getCid())) == 1) {
                                    holder.deploySwitch.setImageResource(R.drawable.power_save_on);
                                    holder.deployText.setText(context.getResources().getString(R.string.mode_select_sleep));
                                    holder.alarmTipsLayout.setVisibility(View.GONE);
                                } else {
                                    if (NativeConfig.getInstance().getStreamerDetectFlag(Long.valueOf(map.getCid())) == 1) {
                                        holder.deploySwitch.setImageResource(R.drawable.deploy_on);
                                        holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_go_out_label));
                                        holder.alarmTipsLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.deploySwitch.setImageResource(R.drawable.deploy_off);
                                        holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_at_home_label));
                                        holder.alarmTipsLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // Cached alarm-enable 2 or missing shows not set, 1 shows away,
                                // anything else at home; only away shows the alarm tips row.
                                int alarmEnable = getAlarmEnableFromMap(map.getCid());
                                if (alarmEnable == 2) {
                                    holder.deploySwitch.setImageResource(R.drawable.deploy_notset);
                                    holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_not_set_label));
                                    holder.alarmTipsLayout.setVisibility(View.GONE);
                                } else if (alarmEnable == 1) {
                                    holder.deploySwitch.setImageResource(R.drawable.deploy_on);
                                    holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_go_out_label));
                                    holder.alarmTipsLayout.setVisibility(View.VISIBLE);
                                } else {
                                    holder.deploySwitch.setImageResource(R.drawable.deploy_off);
                                    holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_at_home_label));
                                    holder.alarmTipsLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // A device that is not online shows at home whatever is stored for it.
                        holder.deploySwitch.setImageResource(R.drawable.deploy_off);
                        holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_at_home_label));
                        holder.alarmTipsLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        // For devices other than monitoring ones, online devices in power save hide recordings and
        // settings, and devices that are not online show both plus the play overlay. Monitoring
        // devices hide alarm and settings and turn the push button into GPS tracking.
        if (!DeviceCapabilities.hasPicType4Camera(map.getCid()) && !DeviceCapabilities.hasPicType5Camera(map.getCid())) {
            // 在线且省电模式时隐藏视频列表和设置，非在线时显示
            if (map.getStatus() == DeviceStateConstants.onlineState) {
                if (NativeConfig.getInstance().getPowerSaveFlag(Long.parseLong(map.getCid())) == 1) {
                    holder.videoListLayout.setVisibility(View.INVISIBLE);
                    holder.settingLayout.setVisibility(View.INVISIBLE);
                    holder.playRtmpImage.setVisibility(View.GONE);
                }
            } else {
                // 非在线cid
                holder.videoListLayout.setVisibility(View.VISIBLE);
                holder.settingLayout.setVisibility(View.VISIBLE);
                holder.playRtmpImage.setVisibility(View.VISIBLE);
            }
            holder.alarmLayout.setVisibility(View.VISIBLE);
            holder.pushListImage.setImageResource(R.drawable.push_list);
            holder.pushMessageText.setText(context.getString(R.string.personal_setting_message_label));
        } else {
            holder.alarmLayout.setVisibility(View.INVISIBLE);
            holder.pushListImage.setImageResource(R.drawable.track_icon);
            holder.pushMessageText.setText(context.getString(R.string.cid_list_gps));
            holder.settingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Offers away, at home and sleep for a device and highlights the current mode: power save
     * first, then detect flag 1 for away, otherwise at home. Each choice dismisses the dialog and
     * updates the row; setCancelable(false) leaves the cancel button as the only way out without a
     * choice.
     */
    private void showModeDialog(final String cid, final CellViewHolder holder, final AvsInfoBean info, final AvsBean map) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.camera_mode_select, null);
        btn_mode_out_home = (Button) view.findViewById(R.id.btn_mode_out_home);
        btn_mode_at_home = (Button) view.findViewById(R.id.btn_mode_at_home);
        btn_mode_sleep = (Button) view.findViewById(R.id.btn_mode_sleep);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // The mode buttons are already in fields, so setModeViewColor, called after show, can
        // colour them.
        alertDialog.setView(view);
        alertDialog.show();
        if (NativeConfig.getInstance().getPowerSaveFlag(Long.parseLong(cid)) == 1) {
            setModeViewColor(0);
        } else {
            if (NativeConfig.getInstance().getStreamerDetectFlag(Long.valueOf(map.getCid())) == 1) {
                setModeViewColor(1);
            } else {
                setModeViewColor(2);
            }
        }

        // 设置开始
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // 设置宽度，要设置在 show 的后面
        params.width = ViewerHelper.getScreenWidth(context) - ViewerHelper.dipToPx(context, 48);
        // Applies the width set above, the screen width minus 48 dp; for example 1080 px at
        // density 3 gives 1080 - 144 = 936 px.
        alertDialog.getWindow().setAttributes(params);
        // The transparent window background lets the layout's own background show at the corners.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        view.findViewById(R.id.btn_mode_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // 外出模式
        btn_mode_out_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                holder.deploySwitch.setImageResource(R.drawable.deploy_on);
                holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_go_out_label));

                ViewerUtils.showCustomToast(context, R.drawable.deploy_on_tips, context.getResources().getString(R.string.client_cidlist_alarm_go_out_tips));
                // Flag 1 with control "1" arms away; at home uses flag 2 with control "0", the
                // same pairs AlarmClickListener uses.
                NativeConfig.getInstance().setStreamerDetectFlag(Long.valueOf(cid), 1);
                avsCameraSetHandler.setCameraId(Long.valueOf(cid));
                avsCameraSetHandler.setAlarmCtrl("1");
                holder.alarmTipsLayout.setVisibility(View.VISIBLE);
            }
        });

        // 在家模式
        btn_mode_at_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                holder.deploySwitch.setImageResource(R.drawable.deploy_off);
                holder.deployText.setText(context.getResources().getString(R.string.client_cidlist_alarm_at_home_label));

                ViewerUtils.showCustomToast(context, R.drawable.deploy_off_tips, context.getResources().getString(R.string.client_cidlist_alarm_at_home_tips));
                NativeConfig.getInstance().setStreamerDetectFlag(Long.valueOf(cid), 2);
                avsCameraSetHandler.setCameraId(Long.valueOf(cid));
                avsCameraSetHandler.setAlarmCtrl("0");
                holder.alarmTipsLayout.setVisibility(View.GONE);
            }
        });

        // 睡眠模式
        btn_mode_sleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The POWER_TIP preference, true until the user picks the no-reminder button,
                // decides whether the explanation dialog comes first.
                boolean isShowTips = context.getSharedPreferences("POWER_TIP", Context.MODE_PRIVATE).getBoolean("power_tip", true);
                if (isShowTips) {
                    //提示框
                    showPowerTipDialog(cid, holder, info, map);
                } else {
                    //直接切换
                    showPowerSleep(cid, holder, info, map);
                }
            }
        });
    }

    /**
     * 省电模式切换设备状态显示
     *
     * @param cid
     * @param holder
     * @param info
     * @param map
     */
    private void showPowerSleep(final String cid, final CellViewHolder holder, AvsInfoBean info, AvsBean map) {
        // Shows the sleep switch and toast and sets the local power-save flag to 1, which setView
        // and showListContent read on later binds to show sleep and hide the play overlay and
        // thumbnail.
        holder.deploySwitch.setImageResource(R.drawable.power_save_on);
        holder.deployText.setText(context.getResources().getString(R.string.mode_select_sleep));
        ViewerUtils.showCustomToast(context, R.drawable.power_save_on_tip, context.getResources().getString(R.string.mode_select_sleep_success_tip));
        avsCameraSetHandler.setCameraId(Long.valueOf(cid));
        holder.alarmTipsLayout.setVisibility(View.GONE);
        NativeConfig.getInstance().setPowerSaveFlag(Long.parseLong(cid), 1);
    }

    /**
     * 显示省电模式提示
     *
     * @param cid
     * @param holder
     * @param info
     * @param bean
     */
    private void showPowerTipDialog(final String cid, final CellViewHolder holder, final AvsInfoBean info, final AvsBean bean) {
        // Both buttons dismiss the dialog and switch to sleep; the one labelled as no reminder
        // also stores power_tip false, so later sleep choices skip this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.live_cancle_explain_tip, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_title.setTextSize(20);
        tv_message.setTextSize(16);

        tv_message.setText(context.getResources().getString(R.string.mode_select_sleep_dialog_message));
        tv_cancle.setText(context.getText(R.string.setting_bind_alert_unremind));

        builder.setCancelable(false);
        final AlertDialog dialog_share_tips = builder.create();
        dialog_share_tips.setView(view);
        dialog_share_tips.show();

        // 设置开始
        WindowManager.LayoutParams params = dialog_share_tips.getWindow().getAttributes();
        // 设置宽度，要设置在 show 的后面
        params.width = ViewerHelper.getScreenWidth(context) - ViewerHelper.dipToPx(context, 48);
        // Same width rule as the mode dialog: screen width minus 48 dp, applied after show.
        dialog_share_tips.getWindow().setAttributes(params);
        dialog_share_tips.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 不再提示
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_share_tips.dismiss();
                // commit writes synchronously, so the next sleep choice already sees the new
                // value.
                context.getSharedPreferences("POWER_TIP", Context.MODE_PRIVATE).edit().putBoolean("power_tip", false).commit();
                showPowerSleep(cid, holder, info, bean);
            }
        });

        // 切换状态
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_share_tips.dismiss();
                showPowerSleep(cid, holder, info, bean);
            }
        });

    }

    /**
     * Full reload path: copies statuses from cidStatusMap, sorts, clears push counts and sets
     * isfirstEnter so the next onScroll requests counts again, then calls
     * notifyDataSetChange(true), which copies statuses once more and redraws. Every badge stays
     * hidden until new counts arrive.
     */
    public void updateCidList() {
        // 状态
        for (AvsBean cdlistObj : avsList) {
            Integer state = PeekaViewApplication.getInstance().cidStatusMap.get(cdlistObj.getCid());
            if (state != null) {
                cdlistObj.setStatus(state);
            }
        }

        // 排序
        ViewerUtils.sortAvsList(avsList);
        // 数据重新加载push消息数应清空
        pushCountMap.clear();
        isfirstEnter = true;

        // 根据状态map更新并刷新列表
        notifyDataSetChange(true);
    }
}
