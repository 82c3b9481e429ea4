/*
 * Shows the cloud recordings of one device, whose cid and connection state come from the fragment
 * arguments, on two pager pages: alarm (PRERECORD) videos on page 0 and time-lapse (SHORTVIDEO)
 * videos on page 1. updateAvsList builds the device bean through CloudPurchaseManager, fills the
 * header and tips, and then shows the cached list for the current page. Starting a pull-to-refresh
 * runs queryVideoList, which asks CloudRecordHandler for records; replies arrive on the shared
 * Handler and pass through handleMessage, selectUpdateAdapter and updateAvsVideoList, which pick
 * the list or an empty layout and rewrite the cache. currentShowAvs and currentFileType are the
 * shared state that each step reads, and setViewAction must run after onCreateView because it uses
 * the views and creates the adapters.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

import com.selvavan.global.angelaeyes.viewer.CaptureActivity;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.ShowWebViewActivity;
import com.selvavan.global.angelaeyes.viewer.UserLoginToCidList;
import com.selvavan.global.angelaeyes.viewer.adapter.ViewListPagerAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cloud.bean.AppIconInfo;
import com.selvavan.global.angelaeyes.viewer.cloud.bean.CloudAvsBean;
import com.selvavan.global.angelaeyes.viewer.cloud.bean.CloudDeviceEntry;
import com.selvavan.global.angelaeyes.viewer.cloud.download.CloudPurchaseManager;
import com.selvavan.global.angelaeyes.viewer.cloud.download.CloudRecordHandler;
import com.selvavan.global.angelaeyes.viewer.cloud.query.CloudSearchParams;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.CloudFileCache;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LinkOpener;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BitmapLoader;
import com.selvavan.global.angelaeyes.viewer.viewtools.MyViewPager;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.view.toast.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;
import app.common.prefs.FlagStore;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own Handler callback for cloud replies, its own click, touch and refresh listener,
 * the ImageSwitcher's view factory and the pager's page listener, so most events end up in methods
 * of this class.
 */
public class CloudFragment extends Fragment implements Handler.Callback, View.OnClickListener,
		DialogInterface.OnCancelListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnTouchListener,
		ViewSwitcher.ViewFactory, ViewPager.OnPageChangeListener {
	/**
	 * Request code used when opening CaptureActivity from the add-device dialog.
	 */
	private static final int ADD_DEVICE = 1002;

	/**
	 * Label on the time-lapse page whose text depends on the camera picture type when time-lapse
	 * is not supported.
	 */
	private TextView tv_unsupport_timelapse;
	/**
	 * Request code for the login screen opened by the login button.
	 */
	private static final int LOGIN_REQ_CODE = 1001;

	private static final int MORE_VIDEO_REQ = 1003;
	
	/**
	 * Request code for CloudSetting_; cloudSetResult handles what it returns.
	 */
	private static final int CLOUD_SET_REQ = 1004;
	
	/**
	 * Minimum vertical travel in pixels for a fling to collapse or expand the header.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
	
	private static final String TAG = CloudFragment.class.getSimpleName();
	Context context;

	/**
	 * Device whose recordings are shown; null until updateAvsList finds it, and saved and restored
	 * across recreation.
	 */
	private CloudAvsBean currentShowAvs;

	/**
	 * Created in onCreate with this fragment as its callback, so the purchase and record helpers
	 * post their replies to handleMessage on the main thread.
	 */
	private Handler handler;

	/**
	 * Builds the CloudAvsBean for the cid and holds the session id that onLoginResult checks.
	 */
	private CloudPurchaseManager cloudHandler;
	/**
	 * Sends cloud record queries and deletions; results come back as handler messages.
	 */
	private CloudRecordHandler videoHandler;
	private ChargeInfoHelper infoHandler;

	private AvsVideoListAdapter avsvideoListAdapter;
	PullToRefreshListView avs_video_listview;
	RelativeLayout cloud_video_list_layout;
	RelativeLayout cloud_alarm_tips_layout;
	PullToRefreshScrollView cloud_novideo_hint;
	LinearLayout set_btn_layout;
	LinearLayout back_linlayout;
	RelativeLayout cloud_video_title;

	LinearLayout alarm_video_isnull_layout;
	LinearLayout alarm_video_not_setting_layout;

	Button cloud_introduce_btn; // Introducion Button
	Button cloud_login_btn; // Login Button
	Button buy_cloud_btn; // Buy Button
	RelativeLayout cloud_login_hint; // Login Hint Layout
	ScrollView cloud_cid_paid_hint; // Buy Hint Layout
	RelativeLayout cid_renew_layout; // Renew Layout
	Button cloud_setting_btn; // Cloud Setting Button
	AvsInfoBean avsInfoBean;
	/**
	 * Record type of the pending delete, saved when the delete request is received so that the
	 * delete reply updates the matching adapter.
	 */
	int delRecordType;
	/**
	 * Files of the pending delete; updateAdapter removes these same entries from the list after
	 * the server confirms.
	 */
	CloudDeleteFile[] deleFile;
	ImageView cloud_selected_avs_icon;
	TextView cloud_selected_avs_name;
	TextView avs_cid;
	TextView avs_name;
	/* Cloud Images */
	ImageSwitcher cloud_switcher;
	/**
	 * Layout params reused to enlarge the image switcher on tablets.
	 */
	ViewGroup.MarginLayoutParams cloud_switcher_params;
	ImageView cloud_openAlarm_step1_pic;
	ImageView cloud_openAlarm_step2_pic;
	ImageView cloud_openAlarm_step3_pic;

	/* Time Lapse Video */
	LinearLayout timelapse_no_video_scrollview;
	RelativeLayout ipc_not_support_timelapse;
	PullToRefreshScrollView cloud_timelapse_novideo_hint;
	private Button cloudSettingBtnTimelapse;
	ImageView timelapse_demo_playicon;
	PullToRefreshListView timelapse_video_pull_refresh_list;
	RelativeLayout timelapse_video_list_layout;
	private AvsVideoListAdapter timeLapseVideoListAdapter;
	RelativeLayout cid_renew_layout_timelapse;
	RelativeLayout cloud_alarm_tips_layout_timelapse;
	ImageView cloud_selected_avs_icon_timelapse_ipc;
	RelativeLayout cid_buy_layout_timelapse;
	TextView cloud_selected_avs_name_timelapse_ipc;
	TextView timelapse_no_video_text;
	Button cloud_setting_btn_timelapse;
	Button cloud_video_head_renew_btn;
	Button cloud_video_head_renew_btn_timelapse;
	/**
	 * Pager holding the alarm page at index 0 and the time-lapse page at index 1, in the order
	 * they are added to mViews.
	 */
	MyViewPager cloudPager;
	ArrayList<View> mViews;
	
	private TextView cloud_service_time;
	/**
	 * Connection state from the arguments, passed on to both list adapters.
	 */
	private int connectState;
	/**
	 * Device id from the fragment arguments; the capability checks use it, while queries use
	 * currentShowAvs.getCid().
	 */
	private String mCid;
	
	ImageView id_tab_line_iv;
	/**
	 * Tab the indicator line is measured from in onPageScrolled.
	 */
	private int currentIndex;
	TextView title_cloud_video_label;
	TextView title_timelapse_video_label;
	/**
	 * Screen width in pixels; each of the two tabs is half of it.
	 */
	int screenWidth;
	LinearLayout cid_paid_container;
	
	/**
	 * Record type of the visible page; it decides which list loadCacheAndLoad and queryVideoList
	 * work on and forms part of the cache key.
	 */
	private int currentFileType = RvsRecordType.PRERECORD
			.intValue();
	
	/**
	 * Set when the device list changes while the fragment is hidden, so onShowFragment reloads
	 * later.
	 */
	private boolean cidListChanged = false;
	private boolean userLoginAgain = false;
	/**
	 * True after the fragment is recreated from saved state; it stops setViewAction from loading
	 * at once and makes the next onShowFragment reload.
	 */
	private boolean isaction = false;

	/**
	 * Pattern used to reduce the service time string to a plain date in showCache.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");

	private String sessionid;

	/**
	 * Set in initScrollable; receives every touch on the paid container so flings can resize the
	 * header.
	 */
	GestureDetector mGestureDetector = null;
	LinearLayout head_view;
	/**
	 * Full header height in pixels; stays -1 until the first fling records the measured height.
	 */
	int headViewHeight = -1;
	/**
	 * Kept true while a header animation runs so that further flings are ignored.
	 */
	boolean isAnimRunning = false;
	GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// An upward fling of more than 50 px collapses the header and a downward fling expands
			// it. Because the velocity test uses the vertical velocity with a threshold of 0, a
			// fling with zero vertical velocity triggers neither.
			if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                // 向上滑行
            	if (!isAnimRunning) {
            		startUpAnim();
				}
            } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                // 向下滑行
            	if (!isAnimRunning) {
            		startDownAnim();
				}
            }
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};
	
	/**
	 * Set once a time-lapse query is sent; onPageSelected then stops reloading the cache each time
	 * the page is shown.
	 */
	boolean isLoadShortVideo = false;// 判断时延视频列表是否加载
	boolean isLoadAlarmVideo = false;// 判断是否加载
	/**
	 * Alarm type filter passed with every record query.
	 */
	private int alarmType = 0;// Alarm Video Type
	/**
	 * Last known cloud flag of the device, or -1 before a reload.
	 */
	int avsCloudType = -1;

	/**
	 * Persistent list cache keyed by cid plus record type, for example cid "1001" with a type
	 * value of 3 gives the key "10013".
	 */
	CloudFileCache cloudVideoListCache;

	/* Auto switch CloudImage */

	float startX = 0;
	/**
	 * Touch-down and touch-up x positions on the image switcher; their difference decides between
	 * swipe and tap.
	 */
	float netX = 0;
	// start switch
	List<AppIconInfo> picVlaue_cloud;
	/**
	 * Position of the image shown in the switcher; the timer and swipes both move it and wrap it
	 * at the ends.
	 */
	private int index;
	Timer timer = new Timer();
	/**
	 * Runs on the Timer's own thread, so it only moves index and sends a message to switchhandler,
	 * which changes the image on the main thread; for 3 images index goes 0, 1, 2, 0.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {

			index++;
			if (index > picVlaue_cloud.size() - 1) {
				index = 0;
			}
			switchhandler.sendEmptyMessage(0);
		}
	};
	
	
	Animation silde_up_out ;
	Animation silde_up_in ;

	/**
	 * Returns true when the device is unknown to ChargeInfoHelper or its status equals ONLINE, and
	 * false for any other known status.
	 */
	private boolean checkAvsStatus() {
		AvsBean avsBean = ChargeInfoHelper.getInstance().findAvsByCid(mCid);
		
		return avsBean == null|| avsBean.getStatus() == StreamerPresenceState.ONLINE
				.intValue() ? true : false;
	}

	/**
	 * Linear search that returns the first bean whose cid equals the given one, or null when none
	 * matches or the list is empty.
	 */
	private CloudAvsBean getAvsBean(List<CloudAvsBean> ab, String cid) {
		CloudAvsBean temp = null;
		for (CloudAvsBean avs : ab) {
			if (avs.getCid().equals(cid)) {
				temp = avs;
				break;
			}
		}
		return temp;
	}

	/**
	 * Sizes the tab indicator to half the screen, for example 540 px on a 1080 px screen, matching
	 * the two tabs.
	 */
	private void initTabLineWidth() {
		screenWidth = ViewerHelper.getScreenWidth(getActivity());
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) id_tab_line_iv.getLayoutParams();
		lp.width = screenWidth / 2;
		id_tab_line_iv.setLayoutParams(lp);
	}

	/**
	 * Offers to add a device; the positive button opens CaptureActivity with ADD_DEVICE as the
	 * request code.
	 */
	private void openDiaLogToAddCid() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tips_title);
		builder.setMessage(R.string.menu_create_more_group_blankcid_alert);
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
					}
				});
		builder.setPositiveButton(R.string.ok_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent().setClass(context,
								CaptureActivity.class);
						startActivityForResult(intent, ADD_DEVICE);
						builder.create().dismiss();
					}
				});
		builder.show();
	}

	ProgressDialog dialog = null;

	/**
	 * Creates the progress dialog once and reuses it on later calls, so one dialog serves every
	 * delete.
	 */
	private void progressDialogs() {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the activity as context; onCreate needs it, since the helpers created there take
		// it.
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be created before the helpers below, which receive it and post their results to it.
		handler = new Handler(this);
		cloudHandler = new CloudPurchaseManager(context, handler);
		videoHandler = new CloudRecordHandler(handler, context);
		infoHandler = ChargeInfoHelper.getInstance();
		// On recreation, restores the shown device and sets isaction so that the first
		// onShowFragment reloads the data.
		if (savedInstanceState != null) {
			isaction = true;
			currentShowAvs = (CloudAvsBean) savedInstanceState
					.getSerializable("currentShowAvs");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both pages are built here; setViewAction, which needs these views, must run after this.
		View view = inflater.inflate(R.layout.cloud, container, false);
		initViewPager(view);
		initScrollable(view);
		sessionid = ChargeInfoHelper.getInstance().getUserAccount();
		Bundle bundle = getArguments();
		// Requires arguments holding "cid" and "connected"; getArguments returns null when none
		// were set.
		mCid = bundle.getString("cid");
		connectState = bundle.getInt("connected");
		
		return view;
	}

	/**
	 * Ends refreshing with a no-service dialog when there is no device or its cloud flag is 0;
	 * otherwise sends an asynchronous record query for the current page.
	 */
	private void queryVideoList() {
		if (currentShowAvs == null
				|| currentShowAvs.getCloudFlag() == 0) {
			// The 500 ms delay lets the pull-to-refresh views finish starting their refresh before
			// they are told to complete; all four are reset because the user may have pulled
			// either page.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					cloud_novideo_hint.onRefreshComplete();
					avs_video_listview.onRefreshComplete();
					cloud_timelapse_novideo_hint.onRefreshComplete();
					timelapse_video_pull_refresh_list.onRefreshComplete();
					// Drops the 60 s timeout posted by the refresh listener, since refreshing has
					// already been ended.
					handler.removeCallbacks(refreshRunnable);
					showNoServiceDialog();
				}
			}, 500);
		} else {
			CloudSearchParams searchParams = new CloudSearchParams();
			searchParams.setCid(currentShowAvs.getCid());
			
			// Query index 5 is sent on every request; the call does not page through records.
			searchParams.setIndex(5);
			// Marking the page as loaded stops onPageSelected from reloading the cache, and with
			// it the refresh, each time the user returns to the page.
			if (currentFileType == RvsRecordType.SHORTVIDEO.intValue()) {
				isLoadShortVideo = true;
			} else {
				isLoadAlarmVideo = true;
			}
			// The reply arrives later as message 99002 or 99005, handled in handleMessage.
			videoHandler.requestCloudRecords(searchParams,
					RvsRecordType.valueOfInt(currentFileType), alarmType);
		}
	}

	@SuppressWarnings("deprecation")
	private void setCurrentAvs() {
		// Fills both pages' headers from currentShowAvs and also loads avsInfoBean, which
		// setTitleStatus reads afterwards.
		String name = currentShowAvs.getName();
		if (TextUtils.isEmpty(name)) {
			// Devices without a name get the default device name in all three labels.
			name = context.getString(R.string.default_new_device_name);
		}
		avs_name.setText(name);
		avs_cid.setText("CID: " + currentShowAvs.getCid());
		cloud_selected_avs_name.setText(name);
		cloud_selected_avs_name_timelapse_ipc.setText(name);
		setCidIcon(cloud_selected_avs_icon, currentShowAvs.getType());
		setCidIcon(cloud_selected_avs_icon_timelapse_ipc, currentShowAvs.getType());
		avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(
				currentShowAvs.getCid());
		
		// Linux-type devices and cameras with picture type 4 or 5 get no time-lapse settings
		// button.
		if (currentShowAvs.getType() == DeviceStateConstants.linuxOsType
				|| DeviceCapabilities
						.hasPicType5Camera(mCid) || DeviceCapabilities
				.hasPicType4Camera(mCid)) {
			cloudSettingBtnTimelapse.setVisibility(View.GONE);
		} else {
			cloudSettingBtnTimelapse.setVisibility(View.VISIBLE);
		}

		if (DeviceCapabilities.hasPicType5Camera(mCid)
				|| DeviceCapabilities.hasPicType4Camera(mCid)) {
			// INVISIBLE rather than GONE keeps the layout space of the settings button on picture
			// type 4 and 5 cameras.
			set_btn_layout.setVisibility(View.INVISIBLE);
		} else {

			set_btn_layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Sets the tip and buy or renew banners from avsInfoBean and the cloud flag; avsInfoBean may
	 * be null, and then the tips are left as they were.
	 */
	private void setTitleStatus() {
		// Alarm video tips
		if (avsInfoBean != null) {
			// The alarm tip shows only on SDK 3220 or later devices whose cloud record flag is 0
			// and whose camera is not picture type 4 or 5.
			if (DeviceCapabilities.isSdk3220OrLater(currentShowAvs.getCid())) {
				if (avsInfoBean.getBasicInfo().getCloudRecordFlag() == 0) {
					if (DeviceCapabilities
							.hasPicType5Camera(currentShowAvs.getCid())
							|| DeviceCapabilities
									.hasPicType4Camera(currentShowAvs.getCid())) {
						cloud_alarm_tips_layout.setVisibility(View.GONE);
					} else {
						cloud_alarm_tips_layout.setVisibility(View.VISIBLE);
					}
				} else {
					cloud_alarm_tips_layout.setVisibility(View.GONE);
				}
			} else {
				cloud_alarm_tips_layout.setVisibility(View.GONE);
			}

			// Timelapse video tips
			if (avsInfoBean.getTimeLapseRecordInfo() != null
					&& avsInfoBean.getTimeLapseRecordInfo().timeLapseVideoCloudRecordFlag == 0
					&& DeviceCapabilities.isSdk3220OrLater(currentShowAvs
							.getCid())) {
				if (DeviceCapabilities.hasPicType5Camera(currentShowAvs
						.getCid())
						|| DeviceCapabilities
								.hasPicType4Camera(currentShowAvs.getCid())) {
					cloud_alarm_tips_layout_timelapse.setVisibility(View.GONE);
				} else {
					if (DeviceCapabilities.hasPicType5Camera(currentShowAvs
							.getCid())
							|| DeviceCapabilities
									.hasPicType4Camera(currentShowAvs.getCid())) {
						cloud_alarm_tips_layout_timelapse.setVisibility(View.GONE);
					} else {
						cloud_alarm_tips_layout_timelapse.setVisibility(View.VISIBLE);
					}
				}
			} else {
				cloud_alarm_tips_layout_timelapse.setVisibility(View.GONE);
			}
		}

		// Cloud flag 0 shows the time-lapse buy banner and hides both renew banners; flag 1 shows
		// both renew banners; any other value hides all three.
		if (currentShowAvs.getCloudFlag() == 0) {
			cid_buy_layout_timelapse.setVisibility(View.VISIBLE);
			cid_renew_layout.setVisibility(View.GONE);
			cid_renew_layout_timelapse.setVisibility(View.GONE);

		} else {
			cid_buy_layout_timelapse.setVisibility(View.GONE);

			if (currentShowAvs.getCloudFlag() == 1) {
				cid_renew_layout.setVisibility(View.VISIBLE);
			} else {
				cid_renew_layout.setVisibility(View.GONE);
			}

			if (currentShowAvs.getCloudFlag() == 1) {
				cid_renew_layout_timelapse.setVisibility(View.VISIBLE);
			} else {
				cid_renew_layout.setVisibility(View.GONE);
				cid_renew_layout_timelapse.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the cached video list of the current device for the given record type.
	 * 
	 * @param recordType
	 */
	private void showCache(int recordType) {

		// Does nothing when no device is loaded; the caller then keeps the paid hint it has
		// already shown.
		if (currentShowAvs == null) {
			return;
		}
		// Snapshot of the device given to the adapter at the end, so that the list rows know the
		// device's credentials and cloud flag.
		CloudDeviceEntry cloudAvsInfo = new CloudDeviceEntry(
				currentShowAvs.getType(), currentShowAvs.getName(),
				currentShowAvs.getCid(), currentShowAvs.getUserName(),
				currentShowAvs.getPassword(), currentShowAvs.getCloudFlag());
		// Show the service expiry date
		if (currentShowAvs.getCloudFlag() == 2) {
			try {
				String prefix = getString(R.string.cloudlist_cloud_service_expire_label);
				// Parsing and formatting with the same pattern keeps only the leading date part of
				// the service time; a string that does not parse throws ParseException, and the
				// label stays as it was.
				String date = formater.format(formater
						.parse(currentShowAvs.getCloudTime()));
				// The label resource is used as a format string with the date as its argument.
				date = String.format(prefix, date);

				cloud_service_time.setText(date);
				cloud_service_time.setVisibility(View.VISIBLE);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			cloud_service_time.setVisibility(View.GONE);
		}

		// Cache
		List<CloudFileInfoList> videoCache = cloudVideoListCache
				.load(currentShowAvs.getCid() + currentFileType);

		if (videoCache != null && videoCache.size() > 0) {

			// Cached records are shown at once; a refresh is then started to fetch fresh ones
			// unless the cloud flag is 0.
			if (recordType == RvsRecordType.PRERECORD.intValue()) {
				showThatLayout(cloud_video_list_layout.getId());
				avsvideoListAdapter.addData(videoCache);
				if (currentShowAvs.getCloudFlag() != 0){
					// In the pull-to-refresh library, setRefreshing(true) runs the refresh
					// listener, which is this fragment's onRefresh, so a query follows.
					avs_video_listview.setRefreshing(true);
				}
			} else {
				showTimeLapseLayout(timelapse_video_list_layout.getId());
				timeLapseVideoListAdapter.addData(videoCache);
				if (currentShowAvs.getCloudFlag() != 0){
					timelapse_video_pull_refresh_list.setRefreshing(true);
				}
			}
		} else {
			// 若云服务过期且当前点击的是报警录像
			if (currentShowAvs.getCloudFlag() == 0
					&& recordType == RvsRecordType.PRERECORD.intValue()) {

				showThatLayout(R.id.cloud_cid_paid_hint);
			} else if (recordType == RvsRecordType.PRERECORD.intValue()) {
				// A detect-set flag of 0 means the not-configured screen; otherwise a detect flag
				// of 1 gives the configured-but-empty screen and any other value the
				// not-configured one.
				if (NativeConfig.getInstance().getStreamerDetectSetFlag(
						Long.valueOf(currentShowAvs.getCid())) == 0) {
					showThatLayout(alarm_video_not_setting_layout.getId());
				} else {
					long ret = NativeConfig.getInstance()
							.getStreamerDetectFlag(
									Long.valueOf(currentShowAvs.getCid()));
					if (ret == 1) {
						showThatLayout(alarm_video_isnull_layout.getId());
					} else {
						showThatLayout(alarm_video_not_setting_layout.getId());
					}
				}
				// A height of 0 means the scroll view is not laid out yet, and refreshing it then
				// would not show; the check is retried after 400 ms and falls back to the list
				// view.
				if (cloud_novideo_hint.getHeight() != 0){
					cloud_novideo_hint.setRefreshing(true);
				} else{
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (cloud_novideo_hint.getHeight() != 0){
								cloud_novideo_hint.setRefreshing(true);
							}
							else{
								avs_video_listview.setRefreshing(true);
							}
						}
					}, 400);
				}
			} else {
				// 显示时延视频列表
				if (currentShowAvs.getType() == DeviceStateConstants.linuxOsType
						|| DeviceCapabilities
								.hasPicType4Camera(mCid)
						|| DeviceCapabilities.hasPicType5Camera(mCid)) {
					cid_renew_layout_timelapse.setVisibility(View.GONE);
					showTimeLapseLayout(R.id.ipc_not_support_timelapse);
					cloud_timelapse_novideo_hint.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					showTimeLapseLayout(R.id.timelapse_no_video_scrollview);
					
					// Starts the time-lapse query through the scroll view's refresh listener.
					cloud_timelapse_novideo_hint.setRefreshing(true);
				}

			}
		}

		// Updates the adapter for the page that was shown, on the cache path as well as the empty
		// path.
		if (recordType == RvsRecordType.PRERECORD.intValue()) {
			avsvideoListAdapter.setAvsCloudInfo(cloudAvsInfo);
			avsvideoListAdapter.notifyDataSetChanged();
		} else {
			timeLapseVideoListAdapter.setAvsCloudInfo(cloudAvsInfo);
			timeLapseVideoListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Wires adapters and listeners to the views from onCreateView; unless restoring from saved
	 * state, it also loads the device at once.
	 */
	void setViewAction() {

		initTabLineWidth();
		cloudVideoListCache = CloudFileCache.getInstance(getActivity());

		cloud_login_btn.setOnClickListener(this);
		/* Video List */
		avsvideoListAdapter = new AvsVideoListAdapter(this,
				avs_video_listview.getRefreshableView(), handler,
				RvsRecordType.PRERECORD.intValue(), mCid, connectState);
		avs_video_listview.setAdapter(avsvideoListAdapter);
		avs_video_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		avs_video_listview.setOnRefreshListener(this);
		cloud_novideo_hint.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		cloud_novideo_hint
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						queryVideoList();
						// Timeout that ends the spinners after 60 s if no reply arrives; a reply
						// removes it in handleMessage.
						handler.postDelayed(refreshRunnable, 60000);
					}
				});

		/* Timelapse Video List */
		timeLapseVideoListAdapter = new AvsVideoListAdapter(this,
				timelapse_video_pull_refresh_list.getRefreshableView(),
				handler, RvsRecordType.SHORTVIDEO.intValue(), mCid,
				connectState);
		timelapse_video_pull_refresh_list.setAdapter(timeLapseVideoListAdapter);
		timelapse_video_pull_refresh_list.setOnRefreshListener(this);
		cloud_timelapse_novideo_hint.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				queryVideoList();
				handler.postDelayed(refreshRunnable, 60000);
			}
		});

		cloud_introduce_btn.setOnClickListener(this); // Go To Intro ClounServce
		buy_cloud_btn.setOnClickListener(this);// Go To Buy CloudService
		set_btn_layout.setOnClickListener(this);// Go To Setting
		back_linlayout.setOnClickListener(this);// Go Back
		title_cloud_video_label.setOnClickListener(this);
		title_timelapse_video_label.setOnClickListener(this);

		// After recreation the load waits for onShowFragment, which sees isaction set.
		if (!isaction) {
			avsCloudType = -1;
			updateAvsList();
		}
		/* Image switcher */
		cloud_switcher.setOnClickListener(this);
		cloud_switcher.setOnTouchListener(this);
		cloud_switcher.setFactory(this);

		if (ViewerHelper.isTablet(context)) {
			int height = ViewerHelper.dipToPx(context, 420);
			cloud_switcher_params = (ViewGroup.MarginLayoutParams) cloud_switcher
					.getLayoutParams();
			cloud_switcher_params.height = height;
			cloud_switcher.setLayoutParams(cloud_switcher_params);
		}

	}

	/**
	 * Inflates the alarm and time-lapse page layouts, keeps references to their views, and
	 * registers this fragment for their buttons.
	 */
	void initViewPager(View view) {
		mViews = new ArrayList<View>();
		cloudPager = (MyViewPager) view.findViewById(R.id.cloudPager);
		getActivity().getLayoutInflater();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent; the pager adapter attaches the page when it is shown.
		View cloud_video_layout = inflater
				.inflate(R.layout.cloud_video, null);

		/* Normal Cloud Info */
		avs_video_listview = (PullToRefreshListView) cloud_video_layout
				.findViewById(R.id.cloudvideo_pull_refresh_list);
		cloud_video_list_layout = (RelativeLayout) cloud_video_layout
				.findViewById(R.id.cloud_video_list_layout);

		cloud_novideo_hint = (PullToRefreshScrollView) cloud_video_layout
				.findViewById(R.id.cloud_novideo_hint);
		alarm_video_isnull_layout = (LinearLayout) cloud_video_layout
				.findViewById(R.id.alarm_video_isnull_layout);
		alarm_video_not_setting_layout = (LinearLayout) cloud_video_layout
				.findViewById(R.id.alarm_video_not_setting_layout);

		cloud_selected_avs_icon = (ImageView) cloud_video_layout
				.findViewById(R.id.cloud_selected_avs_icon);
		cloud_openAlarm_step1_pic = (ImageView) cloud_video_layout
				.findViewById(R.id.cloud_openAlarm_step1_pic);
		cloud_openAlarm_step2_pic = (ImageView) cloud_video_layout
				.findViewById(R.id.cloud_openAlarm_step2_pic);
		cloud_openAlarm_step3_pic = (ImageView) cloud_video_layout
				.findViewById(R.id.cloud_openAlarm_step3_pic);

		cloud_selected_avs_name = (TextView) cloud_video_layout
				.findViewById(R.id.cloud_selected_avs_name);

		cid_renew_layout = (RelativeLayout) cloud_video_layout
				.findViewById(R.id.cid_renew_layout);
		cloud_alarm_tips_layout = (RelativeLayout) cloud_video_layout
				.findViewById(R.id.cloud_alarm_tips_layout);

		cloud_video_layout.findViewById(R.id.cloud_video_head_renew_btn)
				.setOnClickListener(this);

		cloud_video_layout.findViewById(R.id.cloud_setting_btn)
				.setOnClickListener(this);

		/* Timelapse */
		View timelapse_video_layout = inflater.inflate(
				R.layout.timelapse_video, null);

		cloud_timelapse_novideo_hint = (PullToRefreshScrollView) timelapse_video_layout
				.findViewById(R.id.cloud_timelapse_novideo_hint);
		timelapse_video_pull_refresh_list = (PullToRefreshListView) timelapse_video_layout
				.findViewById(R.id.timelapse_video_pull_refresh_list);
		timelapse_video_list_layout = (RelativeLayout) timelapse_video_layout
				.findViewById(R.id.timelapse_video_list_layout);
		timelapse_no_video_scrollview = (LinearLayout) timelapse_video_layout
				.findViewById(R.id.timelapse_no_video_scrollview);
		ipc_not_support_timelapse = (RelativeLayout) timelapse_video_layout
				.findViewById(R.id.ipc_not_support_timelapse);
		tv_unsupport_timelapse = (TextView) timelapse_video_layout
				.findViewById(R.id.tv_unsupport_timelapse);

		cloud_selected_avs_icon_timelapse_ipc = (ImageView) timelapse_video_layout
				.findViewById(R.id.cloud_selected_avs_icon_timelapse_ipc);
		cloud_selected_avs_name_timelapse_ipc = (TextView) timelapse_video_layout
				.findViewById(R.id.cloud_selected_avs_name_timelapse_ipc);

		timelapse_demo_playicon = (ImageView) timelapse_video_layout
				.findViewById(R.id.timelapse_demo_playicon);
		timelapse_no_video_text = (TextView) timelapse_video_layout
				.findViewById(R.id.timelapse_no_video_text);

		cid_renew_layout_timelapse = (RelativeLayout) timelapse_video_layout
				.findViewById(R.id.cid_renew_layout_timelapse);
		cloud_alarm_tips_layout_timelapse = (RelativeLayout) timelapse_video_layout
				.findViewById(R.id.cloud_alarm_tips_layout_timelapse);

		cid_buy_layout_timelapse = (RelativeLayout) timelapse_video_layout
				.findViewById(R.id.cid_buy_layout_timelapse);

		timelapse_video_layout.findViewById(R.id.cloud_video_head_buy_btn_timelapse)
				.setOnClickListener(this);

		timelapse_video_layout
				.findViewById(R.id.cloud_video_head_renew_btn_timelapse)
				.setOnClickListener(this);

		cloudSettingBtnTimelapse = (Button) timelapse_video_layout
				.findViewById(R.id.cloud_setting_btn_timelapse);
		cloudSettingBtnTimelapse.setOnClickListener(this);

		timelapse_demo_playicon.setOnClickListener(this);

		// The add order fixes the page indexes used by onPageSelected and the title clicks: alarm
		// first, time-lapse second.
		mViews.add(cloud_video_layout);
		mViews.add(timelapse_video_layout);

		cloudPager.setAdapter(new ViewListPagerAdapter(mViews));
		cloudPager.setOnPageChangeListener(this);

		// The expiry label lies in the fragment's own layout, outside the pager pages.
		cloud_service_time = (TextView) view.findViewById(R.id.cloud_service_time);
		cloud_service_time.setOnClickListener(this);
	}
	
	/**
	 * Lets flings on the paid-hint container collapse or expand the header.
	 */
	void initScrollable(View view){
		cid_paid_container = (LinearLayout) view.findViewById(R.id.cid_paid_container);
		head_view = (LinearLayout) view.findViewById(R.id.head_view);
		cid_paid_container.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, including ACTION_DOWN, so the detector
                // receives the whole gesture needed to detect a fling.
                mGestureDetector.onTouchEvent(event);  
                return true;  
            }  
        });
		// Created after the listener is registered but before the first touch can reach it.
		mGestureDetector = new GestureDetector(context, gestureListener);
		view.findViewById(R.id.know_more_details).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.cloud_login_btn:
			startActivityForResult(new Intent(getActivity(),
					UserLoginToCidList.class), LOGIN_REQ_CODE);
			break;

		case R.id.cloud_introduce_btn: {
			// MessageFormat fills the pattern chosen by adDisplayMode with the language code as
			// argument 0 and the serial number as argument 1.
			String url = "";
			if (AdUnitIds.adDisplayMode == 1) {
				url = MessageFormat.format(UrlConstants.cloudIntroUrl,
						ViewerUtils.getLanguageCode(),
						AdUnitIds.adSerialNumber);
			} else {
				url = MessageFormat.format(UrlConstants.cloudIntroUrlAlt,
						ViewerUtils.getLanguageCode(),
						AdUnitIds.adSerialNumber);
			}

			Intent intent = new Intent(context,
					ShowWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title",
					R.string.cloudservice_introduction_title);
			// Same page and extras as the introduction button, built again for the know-more link.
			intent.putExtra("activityTapt", 0);
			startActivity(intent);
			break;
		}

		case R.id.know_more_details:
			String url2 = "";
			if (AdUnitIds.adDisplayMode == 1) {
				url2 = MessageFormat.format(UrlConstants.cloudIntroUrl,
						ViewerUtils.getLanguageCode(),
						AdUnitIds.adSerialNumber);
			} else {
				url2 = MessageFormat.format(UrlConstants.cloudIntroUrlAlt,
						ViewerUtils.getLanguageCode(),
						AdUnitIds.adSerialNumber);
			}
			Intent intent2 = new Intent(context,
					ShowWebViewActivity.class);
			intent2.putExtra("url", url2);
			intent2.putExtra("title",
					R.string.cloudservice_introduction_title);
			intent2.putExtra("activityTapt", 0);
			startActivity(intent2);
			break;

		case R.id.set_btn_layout:
		case R.id.cloud_setting_btn_timelapse:
		case R.id.cloud_setting_btn:
			// All three settings buttons open the same screen for the current device;
			// CLOUD_SET_REQ routes the result to cloudSetResult.
			if (currentShowAvs != null) {
					startActivityForResult(new Intent(context, CloudSetting_.class)
							.putExtra("avsname", currentShowAvs.getName())
							.putExtra("avscid", currentShowAvs.getCid()), CLOUD_SET_REQ);
			}
			break;

		case R.id.cloud_video_head_buy_btn_timelapse:
			// Buy and renew both open the purchase screen for the current cid without asking for a
			// result.
			if (currentShowAvs != null) {
				Intent intent2_buy = new Intent().setClass(
						getActivity(), CloudBuyActivity_.class);
				intent2_buy.putExtra("cid", currentShowAvs.getCid());
				context.startActivity(intent2_buy);
			}

			break;
		case R.id.cloud_video_head_renew_btn:
		case R.id.cloud_video_head_renew_btn_timelapse:
			if (currentShowAvs != null) {
				Intent intent2_buy = new Intent().setClass(
						getActivity(), CloudBuyActivity_.class);
				intent2_buy.putExtra("cid", currentShowAvs.getCid());
				context.startActivity(intent2_buy);
			}
			break;
		case R.id.buy_cloud_btn:
			// With no device loaded the button offers to add one; otherwise it opens the purchase
			// screen for the cid.
			if (currentShowAvs != null) {
				if (DeviceCapabilities.hasPicType3Camera(currentShowAvs
						.getCid())) {
					Intent intent2_buy = new Intent().setClass(context,
							CloudBuyActivity_.class);
					intent2_buy.putExtra("cid", currentShowAvs.getCid());
					startActivity(intent2_buy);
				} else {
					Intent intent2_buy = new Intent().setClass(context,
							CloudBuyActivity_.class);
					intent2_buy.putExtra("cid", currentShowAvs.getCid());
					startActivity(intent2_buy);
				}
			} else {
				openDiaLogToAddCid();
			}

			break;
		case R.id.back_linlayout:
			getActivity().finish();
			break;

		case R.id.timelapse_demo_playicon:

			// ACTION_VIEW with a video/mp4 type lets an installed player show the demo clip.
			Intent intent3_timelapse = new Intent("android.intent.action.VIEW");
			Uri uri_timelapse = Uri
					.parse("http://media.example/TimeLapse.mp4");
			intent3_timelapse.setDataAndType(uri_timelapse, "video/mp4");
			startActivity(intent3_timelapse);
			break;
		case R.id.title_cloud_video_label:
			cloudPager.setCurrentItem(0);
			break;
		case R.id.title_timelapse_video_label:
			cloudPager.setCurrentItem(1);
			break;
		case R.id.cloud_service_time:
			// The expiry label opens purchasing only when showLoginPromptIfRestricted returns
			// true; first it asks the viewer to activate cloud service on the cid.
			if (ViewerHelper.showLoginPromptIfRestricted(sessionid,
					getActivity())) {
				Viewer.getViewer()
						.activateCloudService(Long.valueOf(mCid));
				Intent intent = new Intent(context, CloudBuyActivity_.class);
				intent.putExtra("cid", mCid);
				startActivityForResult(intent, 8010);
			}
			break;
		}
	}

	/**
	 * Sets the device icon from the OS type and also resets the three alarm setup pictures, so the
	 * camera versions chosen for Linux devices do not carry over to another device.
	 */
	private void setCidIcon(ImageView iconView, int cidSystemType) {
		cloud_openAlarm_step1_pic.setImageBitmap(BitmapLoader.getInstance()
				.getBitmap(R.drawable.alarm_set_step1, context));
		cloud_openAlarm_step2_pic.setImageBitmap(BitmapLoader.getInstance()
				.getBitmap(R.drawable.alarm_set_step2, context));
		cloud_openAlarm_step3_pic.setImageBitmap(BitmapLoader.getInstance()
				.getBitmap(R.drawable.alarm_set_step3, context));
		if (cidSystemType == DeviceStateConstants.androidOsType
				|| cidSystemType == DeviceStateConstants.androidTvOsType) {
			iconView.setImageResource(R.drawable.avs_android);
		} else if (cidSystemType == DeviceStateConstants.iosOsType
				|| cidSystemType == DeviceStateConstants.macOsType) {
			iconView.setImageResource(R.drawable.avs_ios);
		} else if (cidSystemType == DeviceStateConstants.windowsOsType) {
			iconView.setImageResource(R.drawable.avs_win);
		} else if (cidSystemType == DeviceStateConstants.linuxOsType) {
			iconView.setImageResource(R.drawable.avs_camera);
			cloud_openAlarm_step1_pic.setImageBitmap(BitmapLoader.getInstance()
					.getBitmap(R.drawable.alarm_set_step1_ipc, context));
			cloud_openAlarm_step2_pic.setImageBitmap(BitmapLoader.getInstance()
					.getBitmap(R.drawable.alarm_set_step2_ipc, context));
			cloud_openAlarm_step3_pic.setImageBitmap(BitmapLoader.getInstance()
					.getBitmap(R.drawable.alarm_set_step3_ipc, context));
		} else {
			iconView.setImageResource(R.drawable.avs_type_default_cloud);
		}
	}

	/**
	 * Reloads now if visible; otherwise it leaves a flag for onShowFragment.
	 */
	protected void onCidListChanged() {
		if (isVisible()) {
			updateAvsList();
		} else {
			cidListChanged = true;
		}
	}

	/**
	 * Marks the data as stale so that the next onShowFragment reloads it for the new login.
	 */
	protected void onUserLogin() {
		userLoginAgain = true;
		cloud_login_hint.setVisibility(View.GONE);
	}

	/**
	 * Reloads only when something changed while hidden, then clears all three flags so the next
	 * showing does not reload again.
	 */
	public void onShowFragment() {
		if (cidListChanged || userLoginAgain || isaction) {

			avsCloudType = -1;
			updateAvsList();
			
			cidListChanged = false;
			userLoginAgain = false;
			isaction = false;
		}
	}

	@SuppressWarnings("static-access")
	private void updateAvsList() {

		currentShowAvs = cloudHandler.buildCloudAvsBean(mCid);
		if (currentShowAvs == null) {
			showThatLayout(R.id.cloud_cid_paid_hint);
		} else {
			avsCloudType = currentShowAvs.getCloudFlag();
			avs_cid.setVisibility(View.VISIBLE);
			// Pending refreshes and their timeout are cleared before reloading, so a spinner from
			// the previous state does not stay up.
			cloud_novideo_hint.onRefreshComplete();
			avs_video_listview.onRefreshComplete();
			handler.removeCallbacks(refreshRunnable);
			// setCurrentAvs must come before setTitleStatus because it loads the avsInfoBean that
			// the tips read.
			setCurrentAvs();
			setTitleStatus();
			loadCacheAndLoad();
			setNoTimelapseText();
		}

	}

	/**
	 * Devices before SDK 3220 get a version warning in place of the time-lapse tip text, and in a
	 * different color.
	 */
	void setNoTimelapseText() {
		if (DeviceCapabilities.isSdk3220OrLater(currentShowAvs.getCid())) {
			timelapse_no_video_text
					.setText(getString(R.string.timelapse_recording_tips));
			timelapse_no_video_text.setTextColor(getResources().getColor(
					R.color.text_color_2));
		} else {
			timelapse_no_video_text
					.setText(getString(R.string.warning_stream_version_too_low_tips));
			timelapse_no_video_text.setTextColor(getResources().getColor(
					R.color.athome_title));
		}

	}

	/**
	 * Ends refreshing on all four pull views; used as the 60 s timeout after a query.
	 */
	Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			cloud_novideo_hint.onRefreshComplete();
			avs_video_listview.onRefreshComplete();
			cloud_timelapse_novideo_hint.onRefreshComplete();
			timelapse_video_pull_refresh_list.onRefreshComplete();
		}
	};

	/**
	 * Resets the current page's list and shows its cache; recycling bitmaps before clear frees the
	 * images of the old rows.
	 */
	void loadCacheAndLoad() {
		if (currentShowAvs != null) {
			cloud_cid_paid_hint.setVisibility(View.GONE);
			if (currentFileType == RvsRecordType.PRERECORD.intValue()) {
				cloud_novideo_hint.setVisibility(View.GONE);
				cloud_video_list_layout.setVisibility(View.VISIBLE);

				avsvideoListAdapter.recycleBitmaps();
				avsvideoListAdapter.clear();

				showCache(RvsRecordType.PRERECORD.intValue());
			} else {
				setNoTimelapseText();
				cloud_timelapse_novideo_hint.setVisibility(View.GONE);
				timelapse_video_list_layout.setVisibility(View.VISIBLE);

				timeLapseVideoListAdapter.recycleBitmaps();
				timeLapseVideoListAdapter.clear();

				// Re-enables pull on the time-lapse empty view, which showCache disables for
				// devices without time-lapse.
				cloud_timelapse_novideo_hint.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

				showCache(RvsRecordType.SHORTVIDEO.intValue());
			}
		}
	}

	/**
	 * Shows the alarm page section for the given id and hides the others; an id that matches none
	 * of them hides every section but leaves cloud_novideo_hint as it was.
	 */
	private void showThatLayout(int type) {
		if (type == R.id.cloud_login_hint) {
			cloud_login_hint.setVisibility(View.VISIBLE);
		} else {
			cloud_login_hint.setVisibility(View.GONE);
		}

		if (type == R.id.cloud_cid_paid_hint) {
			cloud_cid_paid_hint.setVisibility(View.VISIBLE);
		} else {
			cloud_cid_paid_hint.setVisibility(View.GONE);
		}

		if (type == R.id.alarm_video_not_setting_layout) { // 未配置页面
			// The two empty states live inside cloud_novideo_hint, so it is shown with them and
			// hidden when the list is shown.
			cloud_novideo_hint.setVisibility(View.VISIBLE);
			alarm_video_not_setting_layout.setVisibility(View.VISIBLE);
		} else {
			alarm_video_not_setting_layout.setVisibility(View.GONE);
		}

		if (type == R.id.alarm_video_isnull_layout) { // 已配置，但当前无视频列表
			alarm_video_isnull_layout.setVisibility(View.VISIBLE);
			cloud_novideo_hint.setVisibility(View.VISIBLE);
		} else {
			alarm_video_isnull_layout.setVisibility(View.GONE);
		}

		if (type == R.id.cloud_video_list_layout) {
			cloud_video_list_layout.setVisibility(View.VISIBLE);
			cloud_novideo_hint.setVisibility(View.GONE);
		} else {
			cloud_video_list_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rule as showThatLayout for the time-lapse page: the matching section is shown and the
	 * rest are hidden.
	 */
	private void showTimeLapseLayout(int type) {
		if (type == R.id.timelapse_no_video_scrollview) {
			cloud_timelapse_novideo_hint.setVisibility(View.VISIBLE);
			timelapse_no_video_scrollview.setVisibility(View.VISIBLE);

		} else {
			timelapse_no_video_scrollview.setVisibility(View.GONE);
		}
		if (type == R.id.ipc_not_support_timelapse) {
			cloud_timelapse_novideo_hint.setVisibility(View.VISIBLE);
			ipc_not_support_timelapse.setVisibility(View.VISIBLE);
			// Picture type 4 and 5 cameras get the general not-supported text; other devices get
			// the camera-specific one.
			if (DeviceCapabilities.hasPicType5Camera(mCid)||DeviceCapabilities.hasPicType4Camera(mCid)) {
				tv_unsupport_timelapse
						.setText(context.getString(R.string.not_support_timelapse_label));
			} else {
				tv_unsupport_timelapse.setText(context.getString(R.string.ipc_not_support_timelapse_label));
			}

		} else {
			ipc_not_support_timelapse.setVisibility(View.GONE);
		}
		if (type == R.id.timelapse_video_list_layout){
			timelapse_video_list_layout.setVisibility(View.VISIBLE);
			cloud_timelapse_novideo_hint.setVisibility(View.GONE);
		} else {
			timelapse_video_list_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears isAnimRunning when a header animation ends or is cancelled; the update listeners set
	 * it again while frames run.
	 */
	class InStopAnimatorListener implements Animator.AnimatorListener{

		@Override
		public void onAnimationCancel(Animator animator) {
			isAnimRunning = false;			
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			isAnimRunning = false;
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
			
		}

		@Override
		public void onAnimationStart(Animator animator) {
			isAnimRunning = true;
		}
		
	}
	
	/**
	 * Collapses the header; the first call records the full height, and later calls stop when the
	 * header is already at 0 px.
	 */
	private void startUpAnim(){
		if (headViewHeight == -1) {
			headViewHeight = head_view.getHeight();
		} else{
			if (head_view.getHeight() == 0) {
				return;
			}
		}
		// The animated value goes from 1 to 0 and only drives the update listener; each frame sets
		// the height to headViewHeight times the value, for example 300 px at 0.5 gives 150 px.
		ObjectAnimator heightAnim = ObjectAnimator.ofFloat(head_view, "", 1f,0f);
        heightAnim.start();
        heightAnim.addListener(new InStopAnimatorListener());
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				isAnimRunning = true;
				float cWidth = headViewHeight;
				float rate = (float) valueAnimator.getAnimatedValue();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (cWidth * rate));
				head_view.setLayoutParams(params);
		        head_view.invalidate();
			}
		});
	}
	
	/**
	 * Expands the header back to headViewHeight; the first call only records the height, and a
	 * header already at full height is left alone.
	 */
	private void startDownAnim(){
		if (headViewHeight == -1) {
			headViewHeight = head_view.getHeight();
			return;
        } else{
			if (headViewHeight == head_view.getHeight()) {
				return;
			}
		}

		// Same scaling as the collapse, with the value going from 0 to 1, so at 0.25 a 300 px
		// header is 75 px tall.
		ObjectAnimator widthAnim = ObjectAnimator.ofFloat(head_view, "", 0f,1f);
        widthAnim.start();
        widthAnim.addListener(new InStopAnimatorListener());

        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				isAnimRunning = true;
				float cWidth = headViewHeight;
				float rate = (float) valueAnimator.getAnimatedValue();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (cWidth * rate));
				head_view.setLayoutParams(params);
		        head_view.invalidate();
			}
		});
	}
	
	
	/**
	 * Offers purchasing for the current device; without a device no dialog is shown.
	 */
	private void showNoServiceDialog() {
		if (currentShowAvs != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.alert_title);
			builder.setMessage(R.string.dialog_no_service_message);
			builder.setNegativeButton(R.string.cancel_btn,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							builder.create().dismiss();
						}
					});
			builder.setPositiveButton(R.string.cidlist_purchase_btn_title,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							builder.create().dismiss();
							Intent intent = new Intent().setClass(context,
									CloudBuyActivity_.class);
							intent.putExtra("cid", currentShowAvs.getCid());
							context.startActivity(intent);
						}
					});
			builder.show();
		}
	}

	/**
	 * Handle Message
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Alarm list reply: arg1 holds the cid, arg2 the error code and obj the record list.
		if (msg.what == 99002) {

			cloud_novideo_hint.onRefreshComplete();
			avs_video_listview.onRefreshComplete();
			handler.removeCallbacks(refreshRunnable);
			selectUpdateAdapter(msg.arg1, msg.arg2, 1, (List<CloudFileInfoList>) msg.obj);

			return true;
		} else if (msg.what == 99005) {

			timelapse_video_pull_refresh_list.onRefreshComplete();
			cloud_timelapse_novideo_hint.onRefreshComplete();
			handler.removeCallbacks(refreshRunnable);
			selectUpdateAdapter(msg.arg1, msg.arg2, 2, (List<CloudFileInfoList>) msg.obj);
			return true;
		} else if (msg.what == 99006) {

			if (dialog != null) {
				dialog.dismiss();
			}

			if (msg.arg1 == 1) {
				if (delRecordType == RvsRecordType.PRERECORD.intValue()) {
					updateAdapter(1, avsvideoListAdapter);
				} else {
					updateAdapter(2, timeLapseVideoListAdapter);
				}
			} else {
				ToastUtils.makeText(context, R.string.warnning_delete_fail, Toast.LENGTH_SHORT);
			}
			return true;
		} else if (msg.what == 1000001) {
			progressDialogs();
			delRecordType = msg.arg1;
			deleFile = (CloudDeleteFile[]) msg.obj;
			videoHandler.deleteCloudFiles(currentShowAvs.getCid(), deleFile);
			return true;
		} else if (msg.what == 99999) {

			ToastUtils.makeText(context,
					R.string.cloud_videolist_request_user_pwd_error_tips,
					1);
			return true;
		}

		// Unknown message codes are also reported as handled.
		return true;
	}

	@SuppressLint("WrongConstant")
	private void selectUpdateAdapter(long cid, int error_code, int fileType,
			List<CloudFileInfoList> lists) {
	
		// Replies for another cid, for example after switching device, are ignored.
		if (cid == Long.parseLong(currentShowAvs.getCid())) {
			// Success and CBMD_CLOUD_PARM_NULL both update the list, which may then be empty.
			if (error_code == RvsError.SUCESS.intValue()
					|| error_code == RvsError.CBMD_CLOUD_PARM_NULL
							.intValue()) {

				if (fileType == 1) {
					updateAvsVideoList(lists, RvsRecordType.PRERECORD);
				}
				else {
					updateAvsVideoList(lists, RvsRecordType.SHORTVIDEO);
				}

			} else if (error_code == RvsError.CBMD_CLOUD_SERVER_PARM.intValue()) {

				if (fileType == 1) {
					cloudVideoListCache.remove(currentShowAvs.getCid()
							+ RvsRecordType.PRERECORD.intValue());
					avsvideoListAdapter.addData(null);
					avsvideoListAdapter.notifyDataSetChanged();
					showThatLayout(alarm_video_isnull_layout.getId());
				} else {
					ToastUtils
							.makeText(
									context,
									R.string.cloud_videolist_request_user_pwd_error_tips,
									3000);

					cloudVideoListCache.remove(currentShowAvs.getCid()
							+ RvsRecordType.SHORTVIDEO.intValue());
					timeLapseVideoListAdapter.addData(null);
					timeLapseVideoListAdapter.notifyDataSetChanged();
					showTimeLapseLayout(timelapse_no_video_scrollview.getId());
				}

				ToastUtils
						.makeText(
								context,
								R.string.cloud_videolist_request_user_pwd_error_tips,
								3000);
			} else if (error_code == RvsError.SECRET_ERR.intValue()) {
				ToastUtils
						.makeText(
								context,
								R.string.cloud_videolist_request_user_pwd_error_tips,
								3000);
			} else if (error_code == RvsError.CBMD_CLOUD_NOT_SUPPORT
					.intValue()
					|| error_code == RvsError.CBMD_CLOUD_PARM_NULL
							.intValue()) {
				// Do nothing.
			} else {
				// Other Error
				ToastUtils
						.makeText(
								context,
								context.getString(R.string.warnning_request_failed)
										+ "(Code=" + error_code + ")", 0);

			}
		}
	}

	/**
	 * Factory for the ImageSwitcher's children: each fills the switcher, is center-cropped and
	 * starts with the no-service image.
	 */
	@Override
	public View makeView() {
		ImageView i = new ImageView(context);
		i.setScaleType(ImageView.ScaleType.CENTER_CROP);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		i.setImageDrawable(getResources().getDrawable(
				R.drawable.cloud_no_service_img));
		return i;
	}

	/**
	 * Refresh listener of both list views; the scroll views use their own listeners, which do the
	 * same.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		queryVideoList();
		handler.postDelayed(refreshRunnable, 60000);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the switcher: a horizontal move of more than 20 px changes the image, and a
		// smaller move counts as a tap on the current image.
		if (v.getId() == R.id.cloud_switcher) {
			int actions = event.getAction();
			switch (actions) {
			case MotionEvent.ACTION_DOWN:
				// Returning true on down makes the switcher receive the matching up event.
				startX = event.getX();
				return true;
			case MotionEvent.ACTION_UP:
				
				if (picVlaue_cloud != null && picVlaue_cloud.size() > 0) {
					netX = event.getX();
					// Moving left, for example from 300 to 250, shows the next image and wraps
					// from the last one to 0.
					if (startX - netX > 20) {
						if(index + 1 < picVlaue_cloud.size()){
							index ++;
						} else {
							index = 0;
						}

						setSwitcherAnim(true);
						
						cloud_switcher.setImageDrawable(picVlaue_cloud.get(index).getIcon());
					} else if (netX - startX > 20) {
						if(index - 1 >= 0){
							index --;
						} else {
							index = picVlaue_cloud.size() -1;
						}
						setSwitcherAnim(false);
						cloud_switcher.setImageDrawable(picVlaue_cloud.get(index).getIcon());
					} else{
						// A tap opens the image's label as a link when it is not blank.
						String link = picVlaue_cloud.get(index).getLabel();
						if (ViewerUtils.isNotBlank(link)) {
							LinkOpener.openLink(context, link);
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Forward slides the new image in from the right and the old one out to the left; backward
	 * does the reverse.
	 */
	private void setSwitcherAnim(boolean forward){
		if (forward) {
			cloud_switcher.setInAnimation(context, R.anim.slide_right_in);
			cloud_switcher.setOutAnimation(context, R.anim.slide_left_out);
		} else {
			cloud_switcher.setInAnimation(context, R.anim.slide_left_in);
			cloud_switcher.setOutAnimation(context, R.anim.slide_right_out);
		}
	}
	
	/**
	 * Runs on the thread that created the fragment, so the timer's image changes reach the
	 * switcher from there.
	 */
	Handler switchhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {

				setSwitcherAnim(true);
				cloud_switcher.setImageDrawable(picVlaue_cloud.get(index).getIcon());

			} catch (Exception e) {
			}

		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread together with the fragment.
		timer.cancel();
	}

	/**
	 * Applies a list reply only while the fragment is attached; an empty list selects the empty
	 * layout and removes the cache, and a non-empty list replaces the adapter data and saves it.
	 */
	private void updateAvsVideoList(List<CloudFileInfoList> lists,
			RvsRecordType recordType) {
		if (isAdded()) {
			try {
				if (recordType == RvsRecordType.PRERECORD) {
					if (lists == null || lists.isEmpty()) {
						// Same empty-screen choice as showCache: detect-set 0 or detect flag other
						// than 1 means not configured, and detect flag 1 means configured with no
						// videos.
						if (NativeConfig.getInstance()
								.getStreamerDetectSetFlag(
										Long.valueOf(currentShowAvs.getCid())) == 0) {
							showThatLayout(alarm_video_not_setting_layout
									.getId());
						} else {
							long ret = NativeConfig.getInstance()
									.getStreamerDetectFlag(
											Long.valueOf(currentShowAvs.getCid()));
							if (ret == 1) {
								showThatLayout(alarm_video_isnull_layout
										.getId());
							} else {
								showThatLayout(alarm_video_not_setting_layout
										.getId());
							}
						}
						cloudVideoListCache.remove(currentShowAvs.getCid()
								+ RvsRecordType.PRERECORD.intValue());
					} else {
						

						showThatLayout(cloud_video_list_layout.getId());

						// Clearing first replaces the list rather than appending to the cached
						// rows shown earlier.
						avsvideoListAdapter.clear();
						avsvideoListAdapter.addData(lists);
						avsvideoListAdapter.notifyDataSetChanged();
						cloudVideoListCache.save(
								currentShowAvs.getCid() + recordType.intValue(),
								lists);
					}
				} else {
					if (lists == null || lists.isEmpty()) {
						showTimeLapseLayout(timelapse_no_video_scrollview
								.getId());
						cloudVideoListCache.remove(currentShowAvs.getCid()
								+ RvsRecordType.SHORTVIDEO.intValue());
					} else {
						showTimeLapseLayout(timelapse_video_list_layout.getId());

						timeLapseVideoListAdapter.clear();
						timeLapseVideoListAdapter.addData(lists);
						timeLapseVideoListAdapter.notifyDataSetChanged();
						cloudVideoListCache.save(
								currentShowAvs.getCid() + recordType.intValue(),
								lists);
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Removes the deleted files from the adapter after the server confirms, then saves the
	 * remaining list as the new cache.
	 */
	private void updateAdapter(int recordType, AvsVideoListAdapter avsAdapter) {

		ToastUtils.makeText(context, R.string.warnning_delete_success, Toast.LENGTH_SHORT);
		for (int i = 0; i < deleFile.length; i++) {
			// Rows are found by the first eight characters of the file's day string together with
			// its event id.
			avsAdapter.delenNifyAdapter(deleFile[i].getPucDay().substring(0, 8),
					deleFile[i].getPucEid());
		}
		// Clears the adapter's delete selections so that no rows stay marked.
		avsAdapter.deleteMap.clear();
		avsAdapter.deleteVideoMap.clear();

		avsAdapter.notifyDataSetChanged();

		// Show the empty layout once every video is deleted
		if (avsAdapter.avsvideoList.size() < 1) {
			if (recordType == 1) {
				showThatLayout(alarm_video_isnull_layout.getId());
			} else {
				showTimeLapseLayout(timelapse_no_video_scrollview.getId());
			}
		}

		if (recordType == 1) {
			cloudVideoListCache.save(currentShowAvs.getCid()
					+ RvsRecordType.PRERECORD.intValue(),
					avsAdapter.avsvideoList);
		} else {
			cloudVideoListCache.save(currentShowAvs.getCid()
					+ RvsRecordType.SHORTVIDEO.intValue(), avsAdapter.avsvideoList);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Moves the tab line with the swipe; with screenWidth 1080 and currentIndex 0, an offset of
	 * 0.5 gives a margin of 270, and with currentIndex 1 an offset of 0.25 gives -0.75 × 540 + 540
	 * = 135.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) id_tab_line_iv.getLayoutParams();
		if (currentIndex == 0 && arg0 == 0) {
			lp.leftMargin = (int) (arg1 * (screenWidth * 1.0 / 2) + currentIndex
					* (screenWidth / 2));
		} else if (currentIndex == 1 && arg0 == 0) {
			lp.leftMargin = (int) (-(1 - arg1) * (screenWidth * 1.0 / 2) + currentIndex
					* (screenWidth / 2));
		}
		id_tab_line_iv.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int arg0) {
		// Resets both titles to the normal color, then marks the selected one.
		title_cloud_video_label.setTextColor(getResources().getColor(
				R.color.cid_list_page_title_color));

		title_timelapse_video_label.setTextColor(getResources().getColor(
				R.color.cid_list_page_title_color));
		if (arg0 == 0) {
			title_cloud_video_label.setTextColor(getResources().getColor(
					R.color.athome_title));

		} else {
			title_timelapse_video_label.setTextColor(getResources().getColor(
					R.color.athome_title));
		}
		CloudDeviceEntry cloudAvsInfo = null;
		if (currentShowAvs != null) {
			cloudAvsInfo = new CloudDeviceEntry(currentShowAvs.getType(),
					currentShowAvs.getName(), currentShowAvs.getCid(),
					currentShowAvs.getUserName(), currentShowAvs.getPassword(),
					currentShowAvs.getCloudFlag());
		}

		// Switching pages changes currentFileType, so later queries and cache keys use the
		// selected page's type.
		if (arg0 == 0) {// Cloud Video

			currentFileType = RvsRecordType.PRERECORD.intValue();
			if (cloudAvsInfo != null) {
				avsvideoListAdapter.setAvsCloudInfo(cloudAvsInfo);
			}
			avsvideoListAdapter.setPagePostion(arg0);
			avsvideoListAdapter.notifyDataSetChanged();
			// The cache is loaded only until a query has been sent for this page.
			if (!isLoadAlarmVideo) {
				loadCacheAndLoad();
			}
		} else {// Timelapse Video

			currentFileType = RvsRecordType.SHORTVIDEO.intValue();
			if (cloudAvsInfo != null) {
				timeLapseVideoListAdapter.setAvsCloudInfo(cloudAvsInfo);
			}
			timeLapseVideoListAdapter.setPagePostion(arg0);
			timeLapseVideoListAdapter.notifyDataSetChanged();
			if (!isLoadShortVideo) {
				loadCacheAndLoad();
			}

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate, where it also marks the fragment for a reload.
		outState.putSerializable("currentShowAvs", currentShowAvs);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Records in FlagStore that a dialog was cancelled.
		FlagStore.setFlag("mayCancel", true);
	}

	/**
	 * A successful add reloads the device, which may now have cloud data.
	 */
	public void onAddDeviceResult(int resultCode, Intent data) {
		getActivity();
		if (resultCode == Activity.RESULT_OK) {
			updateAvsList();
		}
	}

	public void onLoginResult(int resultCode, Intent data) {
		// An empty session id means the login did not succeed, so the login hint stays up.
		if (TextUtils.isEmpty(cloudHandler.getSessionId())) {
			showThatLayout(R.id.cloud_login_hint);
		} else {
			showThatLayout(R.id.alarm_video_not_setting_layout);
			avsCloudType = -1;
			updateAvsList();
		}
	}

	/**
	 * Removes the entries deleted on the given day from the alarm list; when the list is then
	 * empty, it shows the empty layout and saves the empty list to the cache.
	 */
	public void deleteResult(int resultCode, Intent data) {
		getActivity();
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				List list;
				list = (List) data.getSerializableExtra("avsList");
				String aucDate = data.getStringExtra("aucDay");
				if (list != null) {

					avsvideoListAdapter.delenNifyAdapter(list, aucDate);
				}
				avsvideoListAdapter.notifyDataSetChanged();
			}

			if (avsvideoListAdapter.avsvideoList.size() < 1) {
				showThatLayout(alarm_video_isnull_layout.getId());

				cloudVideoListCache.save(currentShowAvs.getCid()
						+ RvsRecordType.PRERECORD.intValue(),
						avsvideoListAdapter.avsvideoList);
			}

			// Starts a refresh in every case, so that the list matches the server after the
			// deletion.
			avs_video_listview.setRefreshing(true);
		}
	}

	/**
	 * After settings change, redraws both lists and reloads the device info so that the tips
	 * reflect the new record flags.
	 */
	public void cloudSetResult(int resultCode, Intent data) {
		getActivity();

		if (resultCode == Activity.RESULT_OK) {
				
			avsvideoListAdapter.notifyDataSetChanged();
			timeLapseVideoListAdapter.notifyDataSetChanged();
			avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(
					currentShowAvs.getCid());
			setTitleStatus();
		}
	}


}
