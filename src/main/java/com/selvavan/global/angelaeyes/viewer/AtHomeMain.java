/*
 * Runs the app's main screen: a bottom tab bar whose taps swap five fragments, found by fixed
 * tags, in one shared content container, then redraw the tab icons and text colours to match.
 * onCreate wires the views, reloads settings when needed, starts an order-verification service,
 * begins version polling, checks the gesture-lock state and decides whether the discovery tab
 * shows a red dot. A receiver registered in initView handles three app broadcasts: it may show an
 * ad overlay after a live view closes, shows a points dialog after a grant, and reloads the store
 * after login. When adDisplayMode is 1, a background thread also moves old recordings from a
 * shared external folder into app-specific storage.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.line.Line;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import com.selvavan.global.angelaeyes.viewer.buy.LimitAdBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.AvsVersionChecker;
import com.selvavan.global.angelaeyes.viewer.sdk.ViewerSdkManager;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.FreePointsManager;
import com.selvavan.global.angelaeyes.viewer.utils.FreeServiceManager;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.services.VerifyOrderTaskService;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.bean.AccountInfo;
import com.taltavik.rvs.viewer.constant.RvsError;

import app.avs.cache.AccountManager;
import app.avs.cache.AvsDatabase;
import app.avs.cache.TaskStatusCallback;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

@SuppressLint({ "HandlerLeak", "NewApi", "ResourceAsColor" })
public class AtHomeMain extends FragmentActivity implements OnClickListener, TaskStatusCallback{
	private PeekaViewApplication application;
	private boolean showSmsAlert;
	RelativeLayout custom_toast_bg;
	// Main-thread handler that this class uses only for delayed posts: the ad overlay, the points
	// dialog, hiding the toast background and the bind-phone prompt. handleMessage adds nothing to
	// the default.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
		}
	};
	boolean adLoaded;
	RelativeLayout dialog_ad_bg;
	private RelativeLayout find_layout;
	LinearLayout dialog_ad_view;
	Animation animation_in, animation_out;
	ImageView close_ad;
	String email;
	LinearLayout dialog_ad_buy;
	ImageView new_task_point_view;
	ImageView new_task_point_view_store; // 线程任务通知点
	public static String isShowStoreDate;// 线程任务通知点
	// Filled from the GetAlbumMsgNotify preference in setPointTaskMsgFlat. It is an empty string
	// when that key is missing.
	public static String isShowAlbumDate;
	SharedPreferences userInfo,userGestureInfo;
	// Percentage threshold passed to isShowAd. If it stays at its default of 0, the random draw
	// passes only when it rolls exactly 0, which is 1 value in 101.
	int adPercent;
	// Posted by showDialogAd with a 300 ms delay. It shows the dim background, then fades the ad
	// card in.
	Runnable adTask = new Runnable() {

		@Override
		public void run() {
			dialog_ad_bg.setVisibility(View.VISIBLE);
			dialog_ad_view.startAnimation(animation_in);
			dialog_ad_view.setVisibility(View.VISIBLE);

		}
	};
	int currentPage;
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the three actions added in registerBroadcast reach this receiver, so getAction
			// always matches one of the branches below.
			if (
					intent.getAction().equals(
							"com.selvavan.global.angelaeyes.viewer.exit_live_one_cid")) {
				boolean adLoad = adLoaded;
				boolean canShowAd = AdViewContent.canShowAd(context);

				LogUtils.writeLog2("adLoaded:" + adLoad + ",canShowAd:"
						+ canShowAd + ",isShowAd:" + isShowAd(adPercent));
				// The ad needs all three conditions. isShowAd draws a fresh random number on each
				// call, so the value logged above and the one tested here are separate draws.
				if (adLoaded && AdViewContent.canShowAd(context) && isShowAd(adPercent)) {
					showDialogAd();
				}
			}else if(intent.getAction().equals("com.selvavan.global.angelaeyes.viewer.new_user_give_points_success")){
				// The point count defaults to 0 when the extra is absent. The dialog opens 2 s
				// later through the shared handler.
				final int point=intent.getIntExtra("point", 0);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showFreeDialog(point);
					}
				}, 2000);
			}else if(intent.getAction().equals("com.selvavan.global.angelaeyes.viewer.login")){
				// storeFragment stays null until the store tab is first opened through
				// setTabSelection(3), so a login before then has nothing to reload.
				if (storeFragment!=null) {
					storeFragment.reloadStore();
				}
			}

		}
	};
	private AccountInfo accountInfo;
	private int pointNum;
	private int perPointNum;
	private ImageView find_point_view;
	private int requestid;
	private boolean isExperience = false;
	private boolean registed;

	// Every resource lookup in this activity passes through here and rewrites the shared
	// configuration's fontScale. It is 0.9 unless adDisplayMode is 1, in which case it is 1. The
	// change is then applied with updateConfiguration on each call.
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		if (null != res) {
			Configuration config = res.getConfiguration();
			if (AdUnitIds.adDisplayMode != 1) {
				config.fontScale = (float) 0.9; // 缩放比例
			}else {
				config.fontScale=1;
			}
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}

	private void closeDialogAd() {
		// The dim background vanishes at once while the card plays the push-bottom-out animation
		// before being marked GONE.
		dialog_ad_bg.setVisibility(View.GONE);
		dialog_ad_view.startAnimation(animation_out);
		dialog_ad_view.setVisibility(View.GONE);

	}

	private void showDialogAd() {
		// Removing any pending adTask first means several exit broadcasts within 300 ms still
		// produce only one show.
		handler.removeCallbacks(adTask);
		handler.postDelayed(adTask, 300);

	}

	// 是否进行推出视角广告展示
	private boolean isShowAd(int i) {
		LogUtils.writeLog2("getUmengPercent:" + i);
		// nextInt(101) yields 0 to 100 inclusive. For example, i = 30 passes on 31 of 101 values
		// (about 30.7%), i = 100 or more always passes, and a negative i never does.
		int numRandom = new Random().nextInt(101);
		if (numRandom <= i) {
			return true;
		} else {
			return false;
		}
	}

	// 退出视角广告广播

	private void registerBroadcast() {
		// Called once from initView. registed lets onDestroy skip unregisterReceiver when
		// registration never happened, which would otherwise throw IllegalArgumentException.
		IntentFilter inf = new IntentFilter();
		inf.addAction("com.selvavan.global.angelaeyes.viewer.exit_live_one_cid");
		inf.addAction("com.selvavan.global.angelaeyes.viewer.new_user_give_points_success");
		inf.addAction("com.selvavan.global.angelaeyes.viewer.login");
		registerReceiver(receiver, inf);
		registed = true;
	}

	ImageView cidList_img, user_img, store_img;
	private ImageView localalbum_img;
	private ImageView find_img;
	TextView cidList_txt, user_txt, store_txt, free_point_tv;
	private TextView localalbum_txt;
	private TextView find_txt;
	RelativeLayout user_layout, cidList_layout, store_layout;
	private RelativeLayout localalbum_layout;
	LinearLayout free_point_layout;
	// These fragment references are reassigned in setTabSelection from the FragmentManager by tag,
	// so after recreation they point at the restored instances rather than new ones.
	UserFragment aboutmenuFragment;
	CidListFragment cidFragment;
	StoreFragment2 storeFragment;
	private LocalAlbumFragment localAlbumFragment; // 本地相册
	// Both paths are written by moveFile on the background thread started by moveDir.
	private String oldRecordPath;
	private String newRecordPath;
	private StoreFragment findMenumFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 常亮屏

		setContentView(R.layout.athome_main);

		// A non-null saved state means the activity is being recreated, possibly in a new process
		// whose static AdUnitIds values have started over.
		if (savedInstanceState != null || ViewerUtils.isBlank(AdUnitIds.remoteGifUrl)) {
			// 配置丢失时从本地重新加载
			ViewerHelper.loadSettings(getSharedPreferences("configInfo", MODE_PRIVATE));
		}
		
		isExperience=getIntent().getBooleanExtra("isExperience", false);

		application = (PeekaViewApplication) this.getApplication();
		application.addActivity(this);
		application.getOpenGestureState();
		application.setclockFlag(true);
		cidOperation = AvsDatabase.getInstance(this);
		userInfo = getSharedPreferences("", MODE_PRIVATE);
		userGestureInfo=getSharedPreferences("userGestureInfo", Context.MODE_PRIVATE);
		// useraccount holds an encoded account string. The decrypted value becomes the suffix of
		// the per-account gesturelockstate key written in isResetGesture.
		email=ViewerHelper.decrypt(userInfo.getString("useraccount", ""));
		isNeedSetGestureAlter = application.getOpenGesture();
		// Order matters here. initView must run first, because setTabSelection calls
		// changeImageView on its views. Selecting tab 0 also assigns cidFragment, which
		// setViewVisibility later dereferences.
		initView();
		setTabSelection(0);
		// Sets the static isShowStoreDate, which onStart reads to show or hide the store red dot.
		setPointTaskMsgFlat();
		// startService can throw, for example when the platform refuses a background start. The
		// catch keeps onCreate going.
		try {
			Intent intent=new Intent(this, VerifyOrderTaskService.class);
			startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AvsVersionChecker checker = new AvsVersionChecker();
		checker.startPolling();

		isGestureView();
		isResetGesture();
		mFreeUtil=FreeServiceManager.getInstance(this);
		mFreeUtil.markExistsIfRecorded();
		// freeCloudView is looked up in initView, so this must run after it.
		mFreeUtil.setAnchorView(freeCloudView);
		FreePointsManager.getInstance(this).markBoundIfExists();
		accountInfo = AccountManager.getInstance().getAccountInfo();
		// The red dot on the discovery tab appears when the server's discovery counter exceeds the
		// one saved under FINDPOINT. For example, a server value of 5 against a saved 3 shows the
		// dot, and hindFindRedPoint then saves 5, so the dot stays hidden until the server value
		// rises again.
		pointNum = ServerConfig.getInstance(this).getDiscoveryVersion();
		SharedPreferences sharedPreferences=getSharedPreferences(
				"FINDPOINT", MODE_PRIVATE); 
		perPointNum = sharedPreferences.getInt("pointNum", 0);
		LogUtils.setDebug("pointNum: "+ pointNum+"---perPointNum: "+perPointNum);
		if (pointNum>perPointNum) {
			find_point_view.setVisibility(View.VISIBLE);
		} else {
			find_point_view.setVisibility(View.GONE);
		}
        queryPointStatus();
        // isPaidUser returns a count-like int, and any value above 0 counts as paid. onStart uses
        // this flag to decide whether to read showNewAd.
        paidUser=RvsInternal.getRvsInternalInstance().isPaidUser()>0?true:false;
        
        DeviceStateConstants.isFirstLaunch=true;
        // Only display mode 1 migrates recordings. The work runs on a separate thread so file I/O
        // stays off the main thread.
        if (AdUnitIds.adDisplayMode==1) {
        	moveDir();
		}
	}
	private FreeServiceManager mFreeUtil;

	LinearLayout freeCloudView;
	private void isResetGesture() {
		// State 2 triggers a one-off prompt to set the gesture again. The positive button opens
		// the lock screen with setting flag 1.
		if (application.getOpenGesture() == 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.set_security_title);
			builder.setMessage(R.string.gesture_security_clean_alert);
			// 点击对话框以外的区域是否让对话框消失
			builder.setCancelable(false);
			builder.setNegativeButton(R.string.cancel_btn,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 让弹出框消失
							builder.create().dismiss();
						}
					});
			builder.setPositiveButton(R.string.set_gesture_security_again_btn,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							builder.create().dismiss();
							startActivity(true);

						}
					});
			// 显示对话框
			builder.show();
			// State 3 is written right after the dialog is shown, before the user answers, so the
			// prompt's trigger state is replaced whichever button is chosen.
			userGestureInfo.edit().putInt("gesturelockstate"+email, 3)
					.commit();
		}
	}

	private void initView() {
		cidList_layout = (RelativeLayout) findViewById(R.id.cidList_layout);
		cidList_img = (ImageView) findViewById(R.id.cidList_img);
		cidList_txt = (TextView) findViewById(R.id.cidList_txt);
		cidList_layout.setOnClickListener(this);

		user_layout = (RelativeLayout) findViewById(R.id.user_layout);
		user_img = (ImageView) findViewById(R.id.user_img);
		user_txt = (TextView) findViewById(R.id.user_txt);
		user_layout.setOnClickListener(this);
		
		localalbum_layout = (RelativeLayout) findViewById(R.id.localalbum_layout);
		localalbum_img = (ImageView) findViewById(R.id.localalbum_img);
		localalbum_txt = (TextView) findViewById(R.id.localalbum_txt);
		localalbum_layout.setOnClickListener(this);
		
		find_layout = (RelativeLayout) findViewById(R.id.find_layout);
		// The discovery tab is always hidden here. Its red dot and fragment logic still run, but
		// the tab cannot be clicked while it is GONE.
		find_layout.setVisibility(View.GONE);
		find_img = (ImageView) findViewById(R.id.find_img);
		find_txt = (TextView) findViewById(R.id.find_txt);
		find_point_view = (ImageView) findViewById(R.id.find_point_view);
		find_layout.setOnClickListener(this);

		store_layout = (RelativeLayout) findViewById(R.id.store_layout);
		// Mode 2 hides the store tab. Any other mode shows it.
		if (AdUnitIds.adDisplayMode == 2) {
			store_layout.setVisibility(View.GONE);
		} else {
			store_layout.setVisibility(View.VISIBLE);
		}
		store_img = (ImageView) findViewById(R.id.store_img);
		store_txt = (TextView) findViewById(R.id.store_txt);
		store_layout.setOnClickListener(this);
		// set_view is an overlay. While it is visible, onClick and the back key only close it and
		// do nothing else.
		set_view = (LinearLayout) findViewById(R.id.set_view);
		new_task_point_view = (ImageView) findViewById(R.id.new_task_point_view);
		new_task_point_view_store = (ImageView) findViewById(R.id.new_task_point_view_store);
		freeCloudView=(LinearLayout) findViewById(R.id.share_pic);

		dialog_ad_view = (LinearLayout) findViewById(R.id.dialog_ad_view);
		dialog_ad_bg = (RelativeLayout) findViewById(R.id.dialog_ad_bg);
		animation_in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		animation_out = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);

		// 自定义toast背景
		custom_toast_bg = (RelativeLayout) findViewById(R.id.custom_toast_bg);

		close_ad = (ImageView) findViewById(R.id.dialog_exit);
		close_ad.setOnClickListener(this);
		dialog_ad_buy = (LinearLayout) findViewById(R.id.dialog_ad_buy);
		dialog_ad_buy.setOnClickListener(this);

		// Registering at the end of initView ties the receiver to the lifetime of the views it
		// touches.
		registerBroadcast();

	}

	private void isGestureView() {
		// Gesture state 1 together with a hasaccount extra opens the lock screen in verify mode
		// (flag 3) on top of this activity.
		if (application.getOpenGesture()==1 && getIntent().getBooleanExtra("hasaccount", false)) {
			startActivity(false);
		}
	}

	AvsDatabase cidOperation;
	LinearLayout set_view;

	public static boolean isLogouting = false;

	// Recursively removes a file or a directory tree. Children are deleted before their parent
	// because File.delete fails on a non-empty directory. listFiles returns null for a missing or
	// unreadable path; in that case a single delete is attempted and the method returns. Delete
	// results are ignored, so a partly failed removal is silent.
	public static void deleteDir(String dir) {
		File dirFile = new File(dir);
		if (dirFile.isFile()) {
			dirFile.delete();
		} else {
			File[] files = dirFile.listFiles();
			if (files == null) {
				dirFile.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				deleteDir(files[i].getAbsolutePath());
			}
			dirFile.delete();
		}
	}

	// Tab indexes are 0 camera list, 1 local album, 2 user, 3 store and 4 discovery. Each branch
	// sets the pressed drawable and colour on one tab and the normal ones on the other four. Any
	// other index leaves the bar unchanged.
	private void changeImageView(int activityType) {
		// 清除掉所有的选中状态
		if (activityType == 0) {
			cidList_img.setImageResource(R.drawable.main_camera_pressed);

			localalbum_img.setImageResource(R.drawable.main_local_album);

			user_img.setImageResource(R.drawable.main_user);

			store_img.setImageResource(R.drawable.main_store);

			cidList_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_pressed_color));
			localalbum_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));

			user_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));

			store_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));
			find_img.setImageResource(R.drawable.main_find);
			find_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));
		} else if (activityType == 1) {
			cidList_img.setImageResource(R.drawable.main_camera);

			localalbum_img.setImageResource(R.drawable.main_local_album_pressed);

			user_img.setImageResource(R.drawable.main_user);

			store_img.setImageResource(R.drawable.main_store);

			cidList_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));
			localalbum_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_pressed_color));

			user_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));

			store_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));
			find_img.setImageResource(R.drawable.main_find);
			find_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));
		} else if (activityType == 4) {
			cidList_img.setImageResource(R.drawable.main_camera);

			localalbum_img.setImageResource(R.drawable.main_local_album);

			user_img.setImageResource(R.drawable.main_user);

			store_img.setImageResource(R.drawable.main_store);

			find_img.setImageResource(R.drawable.main_find_press);

			find_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_pressed_color));

			user_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));

			cidList_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));
			localalbum_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));

			store_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));
		} else if (activityType == 2) {
			cidList_img.setImageResource(R.drawable.main_camera);

			localalbum_img.setImageResource(R.drawable.main_local_album);

			user_img.setImageResource(R.drawable.main_user_pressed);

			store_img.setImageResource(R.drawable.main_store);

			cidList_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));
			localalbum_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));

			user_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_pressed_color));

			store_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));
			find_img.setImageResource(R.drawable.main_find);
			find_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));
		} else if (activityType == 3) {
			cidList_img.setImageResource(R.drawable.main_camera);

			localalbum_img.setImageResource(R.drawable.main_local_album);

			user_img.setImageResource(R.drawable.main_user);

			store_img.setImageResource(R.drawable.main_store_pressed);

			cidList_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));
			localalbum_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));

			user_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));

			store_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_pressed_color));
			find_img.setImageResource(R.drawable.main_find);
			find_txt.setTextColor(getResources().getColor(
					R.color.main_bottom_text_color));
		}
	}

	@Override
	public void onClick(View v) {

		int n = v.getId();
		// While set_view is showing, a tap anywhere closes it and the tapped tab is not switched.
		if (set_view.getVisibility() == View.VISIBLE) {
			setViewVisibility();
		} else {
			if (n == R.id.cidList_layout) {
				setTabSelection(0);
				// currentPage is updated after setTabSelection, so inside that call it still holds
				// the previous tab. Case 2 relies on this to refresh points only when arriving
				// from another tab.
				currentPage=0;
			} else if (n == R.id.localalbum_layout) {
				setTabSelection(1);
				currentPage=1;
			} else if (n == R.id.find_layout) {
				setTabSelection(4);
				currentPage=4;
				// Opening discovery or store also clears that tab's red dot and persists the fact
				// that it has been seen.
				hindFindRedPoint();
			} else if (n == R.id.user_layout) {
				setTabSelection(2);
				currentPage=2;
			} else if (n == R.id.store_layout) {
				setTabSelection(3);
				currentPage=3;
				hideRedPoint();
			} else if (n == R.id.dialog_exit) {
				closeDialogAd();
			} else if (n == R.id.dialog_ad_buy) {
				goBuyAd();
				closeDialogAd();
			}
		}

	}

	RelativeLayout dialog_recommend_bind_layout;

	
	private boolean paidUser;
	
	private void goBuyAd() {
		// Request code 1000 is matched in onActivityResult, so a successful purchase closes the ad
		// overlay.
		startActivityForResult(new Intent(this, LimitAdBuyActivity_.class), 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the set_view overlay. Only when the overlay is already closed does
			// it ask to quit the app.
			if (set_view.getVisibility() == View.VISIBLE) {
				setViewVisibility();
				return true;
			}
			String title = getResources().getString(R.string.alert_title);
			String message = getResources().getString(R.string.quite_app);
			// 创建一个AlertDialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setNegativeButton(R.string.cancel_btn,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 让弹出框消失
							builder.create().dismiss();
						}
					});
			builder.setPositiveButton(R.string.confirm_btn,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							builder.create().dismiss();
							// The quit path finishes this screen, asks the application to exit,
							// logs out of and destroys the viewer SDK, then kills the process.
							// Nothing after killProcess runs.
							finish();
							application.exit(true);
							ViewerSdkManager.getInstance(AtHomeMain.this).logoutAndDestroy();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
			// 显示对话框

			builder.show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void setViewVisibility() {
		// Besides animating the overlay away, this hides the camera list's add button. cidFragment
		// is non-null here because onCreate always selects tab 0 first.
		set_view.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_out));
		set_view.setVisibility(View.GONE);
		cidFragment.img_add.setVisibility(View.GONE);
	}

	private void setPointTaskMsgFlat() {
		try {
				// If the saved GetStoreMsgNotify value differs from the fixed marker string, the
				// marker goes into isShowStoreDate. That makes onStart show the store dot until
				// hideRedPoint saves the marker. Any exception, such as a stored value of another
				// type, is swallowed, and the dot state is left as it was.
				if (!userInfo.getString("GetStoreMsgNotify", "")
						.equals("2017-03-31 17:29:00")) {
					// 进行提示
					isShowStoreDate = "2017-03-31 17:29:00";
				}
				isShowAlbumDate = userInfo.getString("GetAlbumMsgNotify", "");
			 }

		 catch (Exception e) {
			
		}
	}

	public boolean isExperience() {
		return isExperience;
	}

	int isNeedSetGestureAlter = 0;

	public void setTabSelection(int index) {
		// Each call hides every tagged fragment, then either adds the requested one under its tag
		// or shows the existing instance. The tag strings must match those in hideFragments
		// exactly, including their spelling as written.
		FragmentManager fm = getSupportFragmentManager();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
		case 0:
		{
			// The account is re-read on each return to the camera list, so the email field follows
			// any account change made elsewhere.
			email=ViewerHelper.decrypt(userInfo.getString("useraccount", ""));
            Fragment fragment = fm.findFragmentByTag("cidListFragment");
			if (fragment == null) {
				// 如果Fragment为空，则创建一个并添加到界面上
				cidFragment = new CidListFragment();
				transaction.add(R.id.content, cidFragment, "cidListFragment");
			} else { // 如果Fragment不为空，则直接将它显示出来
				cidFragment = (CidListFragment) fragment;
				transaction.show(cidFragment);
				cidFragment.setGone();
			}

		}
			break;
		case 1:
		{
			Fragment aboutFragment = fm.findFragmentByTag("loacalAlbumFragment");
			// Cases 1 and 2 read the static CidListFragment.cidListAdapter, so they depend on the
			// camera list having built its adapter first.
			boolean cidListIsCloudFlag = CidListFragment.cidListAdapter
					.getCidListIsCloudFlag();
			boolean adFlag = CidListFragment.cidListAdapter.isAdFlag();
			if (aboutFragment == null) {
				localAlbumFragment = new LocalAlbumFragment();
				localAlbumFragment.setAdHidden(cidListIsCloudFlag, adFlag);
				transaction.add(R.id.content, localAlbumFragment, "loacalAlbumFragment");
			} else {
				localAlbumFragment = (LocalAlbumFragment) aboutFragment;
				localAlbumFragment.setAdHidden(cidListIsCloudFlag, adFlag);
				transaction.show(localAlbumFragment);
			}

		}
			break;
		case 4:
		{
			Fragment findFragment_1 = fm.findFragmentByTag("findFragment");

			if (findFragment_1 == null) {
				findMenumFragment = new StoreFragment();
				// The discovery fragment gets a fresh empty argument Bundle each time, both when
				// added and when shown again.
				Bundle bundles=new Bundle();
				findMenumFragment.setArguments(bundles);
				transaction.add(R.id.content, findMenumFragment, "findFragment");
			} else {
				findMenumFragment = (StoreFragment) findFragment_1;
				Bundle bundles = new Bundle();
				findMenumFragment.setArguments(bundles);
				transaction.show(findMenumFragment);
			}
			
			
		}
			break;
		case 2:
		{
			Fragment aboutFragment = fm.findFragmentByTag("aboutFragment");
			boolean cidListIsCloudFlag = CidListFragment.cidListAdapter
					.getCidListIsCloudFlag();
			boolean adFlag = CidListFragment.cidListAdapter.isAdFlag();
			if (aboutFragment == null) {
				// 如果Fragment为空，则创建一个并添加到界面上
				aboutmenuFragment = new UserFragment();
				aboutmenuFragment.setAdFlagUser(cidListIsCloudFlag, adFlag);
				transaction.add(R.id.content, aboutmenuFragment, "aboutFragment");
			} else {
				aboutmenuFragment = (UserFragment) aboutFragment;
				aboutmenuFragment.setAdFlagUser(cidListIsCloudFlag, adFlag);
				transaction.show(aboutmenuFragment);
				// An existing user fragment is told it is visible again. Its points are refreshed
				// only when the previous tab was not already the user tab.
				aboutmenuFragment.onShowFragment();
				if (currentPage!=2) {
					aboutmenuFragment.refreshPoints();
				}
			}
		}
			break;
		case 3:
		{
			Fragment storeFragment_1 = fm.findFragmentByTag("storeFragment");

			if (storeFragment_1 == null) {
				// 如果Fragment为空，则创建一个并添加到界面上
				storeFragment = new StoreFragment2();
				transaction.add(R.id.content, storeFragment, "storeFragment");
			} else {
				storeFragment = (StoreFragment2) storeFragment_1;

				transaction.show(storeFragment);

			}
		}
			break;
		}
		// The tab bar is redrawn before commit. The fragment change itself happens when the
		// transaction runs.
		changeImageView(index);
		// 执行事务
		transaction.commit();

	}


	
    /**
	 * 隐藏所有的Fragment，避免fragment混乱。
	 * 
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// 先判断是否存在该fragment
		if (getSupportFragmentManager().findFragmentByTag("aboutFragment") != null) {
			transaction.hide(getSupportFragmentManager().findFragmentByTag("aboutFragment"));
		}
		if (getSupportFragmentManager().findFragmentByTag("cidListFragment") != null) {
			transaction.hide(getSupportFragmentManager().findFragmentByTag(
					"cidListFragment"));
		}
		if (getSupportFragmentManager().findFragmentByTag("loacalAlbumFragment") != null) {
			transaction.hide(getSupportFragmentManager().findFragmentByTag(
					"loacalAlbumFragment"));
		}
		if (getSupportFragmentManager().findFragmentByTag("storeFragment") != null) {
			transaction.hide(getSupportFragmentManager().findFragmentByTag("storeFragment"));
		}
		if (getSupportFragmentManager().findFragmentByTag("findFragment") != null) {
			transaction.hide(getSupportFragmentManager().findFragmentByTag("findFragment"));
		}

	}

	public void showToastBgView() {
		custom_toast_bg.setVisibility(View.VISIBLE);
		// Each call posts its own 2 s hide and none is cancelled. Overlapping calls therefore end
		// when the earliest pending timer fires.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 自定义的toast固定显示2s
				custom_toast_bg.setVisibility(View.GONE);

			}
		}, 2000);

	}

	// Overloads Activity.startActivity to open the gesture screen. true passes setting flag 1 (set
	// a new pattern) and false passes 3 (verify). The title extra is a string resource id, not
	// text.
	private void startActivity(boolean islockset) {
		Intent mIntent = null;
		mIntent = new Intent();
		mIntent.setClass(this, GestureLockViewActivity.class);
		if (islockset) {
			mIntent.putExtra("gestruesettingFlag", 1);
		} else {
			mIntent.putExtra("gestruesettingFlag", 3);
		}
		mIntent.putExtra("title", R.string.set_security_title);
		startActivity(mIntent);
	}

	public void hideRedPoint() {
		if (new_task_point_view_store.getVisibility() == View.VISIBLE) {
			new_task_point_view_store.setVisibility(View.GONE);
		}
		// Saving the marker means setPointTaskMsgFlat will not raise the store dot again on later
		// launches. Clearing the static field stops onStart from re-showing it in this session.
		if (ViewerUtils.isNotBlank(isShowStoreDate)) {
			userInfo.edit().putString("GetStoreMsgNotify", isShowStoreDate)
					.commit();
			isShowStoreDate = "";
		}
	}
	public void hindFindRedPoint() {
		if (find_point_view.getVisibility() == View.VISIBLE) {
			find_point_view.setVisibility(View.GONE);
		}
		// The counter is stored only when it is newer, so a later server value above it raises the
		// dot again.
		if (pointNum>perPointNum) {
			getSharedPreferences("FINDPOINT", MODE_PRIVATE).edit().putInt("pointNum",pointNum).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 with RESULT_OK re-opens verify mode if gesture lock is on. Code 1000 is the
		// ad-removal purchase launched by goBuyAd.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				if (application.getOpenGesture() == 1) {
					startActivity(false);
				}
			}
		} else if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK) {
				closeDialogAd();
			}
		}

	}

	private void queryPointStatus() {
		// Incrementing requestid first lets onQueryTaskStatus drop replies to any earlier query.
		// The query asks about task 4.
		requestid++;
		AccountManager.getInstance().addQueryTaskListener(this);
		AccountManager.getInstance().queryTaskStatus(
				4, requestid);
	}
	
	@Override
	public void onQueryTaskStatus(long reqId, int task_id, int task_status,
			RvsError error) {
		// Stale replies (those with an older request id) and failed replies are ignored. A reply
		// with task_id 0 sets the isHasSign flag in ISSIGN.
		if (requestid != reqId || error != RvsError.SUCESS) {
            return;
        }
        if (task_id == 0) {
        	getSharedPreferences("ISSIGN", MODE_PRIVATE).edit().putBoolean("isHasSign", true).commit();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		// showSmsAlert is read only in mode 1 and showNewAd only for unpaid users. Otherwise they
		// keep their previous values, starting at false.
		if (AdUnitIds.adDisplayMode==1) {
			showSmsAlert = getSharedPreferences("", MODE_PRIVATE).getBoolean(
					"showSmsAlert",true);
		}
		if (!paidUser) {
			showNewAd = getSharedPreferences("", MODE_PRIVATE).getBoolean(
					"showNewAd",true);
		} 
		LogUtils.setDebug("AtHomeMain---showSmsAlert: "+ showSmsAlert+"---showNewAd: "+showNewAd+"----paidUser: "+paidUser);
		// new_task_point_view ends up hidden here whatever the two flags hold.
		if (!showSmsAlert && !showNewAd) {
			new_task_point_view.setVisibility(View.GONE);
		}else {
			new_task_point_view.setVisibility(View.GONE);
		}
		if (ViewerUtils.isNotBlank(isShowStoreDate)) {
			new_task_point_view_store.setVisibility(View.VISIBLE);
		} else {
			new_task_point_view_store.setVisibility(View.GONE);
		}

		// This is a one-time prompt for new users in mode 1 whose account lacks a phone number or
		// zone. isnewuser is cleared before the 10 s delayed post, so later onStart calls do not
		// schedule it again.
		if (userInfo.getBoolean("isnewuser", false) && AdUnitIds.adDisplayMode==1 &&(ViewerUtils.isBlank(accountInfo.phoneNumber)||ViewerUtils.isBlank(accountInfo.zone))) {
			userInfo.edit().putBoolean("isnewuser", false).commit();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showRecommendBindDialog();
				}
			}, 10000);
		}
		super.onStart();
	}

	private void showRecommendBindDialog() {
		dialog_recommend_bind_layout = (RelativeLayout) findViewById(R.id.dialog_recommend_bind_layout);
		
		dialog_recommend_bind_layout.startAnimation(animation_in);
		dialog_recommend_bind_layout.setVisibility(View.VISIBLE);
		// Consuming every touch keeps taps on the dim area from reaching the views underneath.
		dialog_recommend_bind_layout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		findViewById(R.id.bind_phone).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog_recommend_bind_layout.startAnimation(animation_out);
				dialog_recommend_bind_layout.setVisibility(View.GONE);
				// The bind button hides the layer and opens the user info screen. The cancel
				// button only hides it.
				startActivity(new Intent(AtHomeMain.this, UserInfoActivity.class));
			}
		});
		findViewById(R.id.cancel_bind_phone).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog_recommend_bind_layout.startAnimation(animation_out);
				dialog_recommend_bind_layout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private boolean showNewAd;

	@Override
	protected void onDestroy() {
		// Undoes what onCreate set on the application, releases the database helper and
		// unregisters the receiver only if registerBroadcast ran.
		if (application != null) {
			application.removeAvtivity(this);
			application.getOpenGestureState();
			application.setclockFlag(false);
		}
		if (cidOperation != null) {
			cidOperation.releaseHelper();
		}
		if (registed) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private void showFreeDialog(final int point) {
		free_point_layout = (LinearLayout)findViewById(R.id.dialog_free_point_layout);
		free_point_tv=(TextView)findViewById(R.id.free_point_message);
		// The grant amount is formatted into the tips string. dialog_ad_bg is reused as the dim
		// background, so both buttons hide it together with the card.
		String message=String.format(getString(R.string.client_dialog_free_point_tips), point);
		free_point_tv.setText(message);
		dialog_ad_bg.setVisibility(View.VISIBLE);
		free_point_layout.setVisibility(View.VISIBLE);
		findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				dialog_ad_bg.setVisibility(View.GONE);
				free_point_layout.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.share_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog_ad_bg.setVisibility(View.GONE);
				free_point_layout.setVisibility(View.GONE);
				share();
			}
		});
	}
	
	private void share() {
		// Builds a classic-theme share panel whose title link, text suffix and target URL all use
		// shareUrl, with a fixed image URL.
		OnekeyShare oks = new OnekeyShare();
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setTitle(getString(R.string.client_dialog_free_point_share_title));
		// The favourites entry is hidden in every mode.
		oks.addHiddenPlatform(WechatFavorite.NAME);// 微信收藏
		oks.setTitleUrl(shareUrl);
		oks.setText(getString(R.string.client_dialog_free_point_share_context)+shareUrl);
		oks.setImageUrl(UrlConstants.shareImageUrl);
		oks.setUrl(shareUrl);
		oks.setSite(getString(R.string.app_name));
		// Mode 2 hides one group of five platforms, and every other mode hides a different group
		// of four, so each mode offers a different set of share targets.
		if (AdUnitIds.adDisplayMode==2) {
			oks.addHiddenPlatform(SinaWeibo.NAME);
            oks.addHiddenPlatform(QQ.NAME);
            oks.addHiddenPlatform(QZone.NAME);
            oks.addHiddenPlatform(Wechat.NAME);//微信好友
            oks.addHiddenPlatform(WechatMoments.NAME);//微信朋友圈
		}else {//外文
			oks.addHiddenPlatform(Twitter.NAME);
            oks.addHiddenPlatform(Line.NAME);
            oks.addHiddenPlatform(WhatsApp.NAME);
            oks.addHiddenPlatform(Facebook.NAME);
		}

		oks.show(this);
	}
	private String shareUrl="http://jump.viewer.example/transfer/static/ext.html";
	//本地相册视频文件
	public void moveDir() {
		// This is a plain thread that is not tied to the activity lifecycle, so the move can
		// continue after this screen is destroyed.
		new Thread() {
			@Override
			public void run() {
				super.run();
				moveFile();
			}
		}.start();
	}

	private void moveFile() {
		// The auth folder for this package on external storage is deleted before the migration
		// check.
		String authFileRoot = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"ViewerAuth_"+getPackageName();
	    deleteDir(authFileRoot);
		oldRecordPath=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"AtHome";
		File oldFile=new File(oldRecordPath);
		// listFiles is null when the old folder is missing or is not a directory. A delete is
		// attempted and nothing is moved.
		if (oldFile.listFiles()==null) {
				oldFile.delete();
				return;
		}
		// An existing but empty old folder fails this test and is left in place.
		if (oldFile.exists()&&oldFile.listFiles().length!=0) {
			newRecordPath=this.getExternalFilesDir("").getPath()+File.separator+"AtHome";
			// The destination is cleared first, so Files.move below moves the directory onto a
			// path that no longer exists rather than onto a non-empty directory.
			deleteDir(newRecordPath);
			// 判断是否高于29
            if (android.os.Build.VERSION.SDK_INT >= 29) {
				Path oldrecord = FileSystems.getDefault().getPath(oldRecordPath);
				Path newrecord = FileSystems.getDefault().getPath(newRecordPath);
				try {
					// A failed move is only printed, and the old folder stays where it was.
					Files.move(oldrecord, newrecord, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
                // renameTo reports failure by returning false, and that result is not checked
                // here.
                new File(oldRecordPath).renameTo(new File(newRecordPath));
			}
		}
	}
}
