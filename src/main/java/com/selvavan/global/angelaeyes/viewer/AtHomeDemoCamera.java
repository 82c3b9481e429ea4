/*
 * Shows a demo camera screen that plays either a live stream through CameraStreamController, when
 * the launching intent's "showCameraIsReal" extra is "1", or a looping bundled video in a
 * VideoView otherwise. onCreate builds the views and a two-page ViewPager that the bottom arrows
 * step through. It also adds a banner ad for users who have not paid, unless adDisplayMode is 1.
 * onStart opens the stream or starts the video; in live mode the handler hides the waiting overlay
 * once the controller posts message 8001. onStop, onDestroy and the exit dialog stop and release
 * the controller, and orientation changes switch fullscreen, the bars and the ad on or off.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import app.avs.cache.CameraStreamController;
import app.avs.cache.VideoRenderer;

import com.selvavan.global.angelaeyes.viewer.adapter.ViewListPagerAdapter;
import com.selvavan.global.angelaeyes.viewer.sdk.ViewerSdkManager;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.MyViewPager;
import com.taltavik.rvs.internal.RvsInternal;

import java.util.ArrayList;

public class AtHomeDemoCamera extends BaseActivity implements ViewPager.OnPageChangeListener,
		AdViewContent.CloseAdListener, AdViewContent.AdEventListener {
	VideoView videoView;
	LinearLayout showVideoLayout;
	MyViewPager viewPager;
	/**
	 * 底部左边箭头
	 */
	RelativeLayout bottom_arrow_left_layout;

	/**
	 * 底部右边箭头
	 */
	RelativeLayout bottom_arrow_right_layout;
	/**
	 * cid and cameraId are passed together to openStream, getRenderer, startAudioPlay and
	 * stopStream, so every call addresses the same stream.
	 */
	String cid = "12345";
	int cameraId = 0;
	/**
	 * Only the exact string "1" selects the live stream; any other value, including null when the
	 * extra is absent, selects the bundled video.
	 */
	String showCameraIsReal;
	/**
	 * Created only in live mode and set back to null after release, so it stays null in video
	 * mode; later uses check for null, except onStart and the handler, which reach it only in live
	 * mode.
	 */
	CameraStreamController surfaceViewForCamera;
	VideoRenderer myRenderForScreen;


	/**
	 * 底部View集合
	 */
	ArrayList<View> mViews = new ArrayList<>();
	private AdViewContent adViewContentTop;
	private LinearLayout ad_view;
	private ViewGroup fl_tx_banner;
	private RelativeLayout rv_ad_container;
	RelativeLayout camera_title, camera_bottom_bar;
	RelativeLayout wait_relayout, wait_relayout_center;

	TextView camera_name;
	LinearLayout back_linlayout;
	ViewGroup.MarginLayoutParams wait_relayout_params;
	/**
	 * 当前图标下标
	 */
	int currentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// When the activity is being restored from saved state it finishes at once, so no views or
		// controller are set up and no stream is opened.
		if (savedInstanceState == null) {
			setContentView(R.layout.demo_camera);
			showCameraIsReal = getIntent().getStringExtra("showCameraIsReal");
			if ("1".equals(showCameraIsReal)) {
				// The controller gets this activity's handler, and that is how the stream-started
				// message reaches handleMessage below.
				surfaceViewForCamera = new CameraStreamController(this, handler, true, false);
				surfaceViewForCamera.autoClose = false;
			}
			initView();
			initViewPager();
			// isPaidUser() returns a number, and anything greater than zero counts as paid; for
			// example 0 leads on to the ad check.
			boolean isPaidUser = RvsInternal.getRvsInternalInstance().isPaidUser() > 0 ? true : false;
			if (!isPaidUser) {
				if (AdUnitIds.adDisplayMode != 1) {
					getAdmob();
				}

			}

		} else {
			this.finish();
		}

	}

	/**
	 * Built with no explicit Looper during construction, so the handler runs messages on the
	 * thread that creates the activity, where touching views is allowed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while the activity is finishing are dropped, because the
			// controller and views may already be torn down.
			if (!(isFinishing())) {
				switch (msg.what) {
					case 8001: // 视频流已开始
						// The renderer is kept for this cid and cameraId, and the waiting overlay
						// is hidden only now, so it covers the layout until frames are ready.
						myRenderForScreen = surfaceViewForCamera.getRenderer(cid, cameraId);
						wait_relayout.setVisibility(View.GONE);
						surfaceViewForCamera.startAudioPlay(cid, cameraId);
						surfaceViewForCamera.setAudioPlayRequested(false);//设置静音
						break;

				}
			}

		}
	};

	/**
	 * Relies on initView having already found ad_view, which onCreate ensures by calling initView
	 * first.
	 */
	private void getAdmob() {
		ad_view.setVisibility(View.VISIBLE);
		// AdunitID is static, so the value set here is shared with every other AdViewContent in
		// the process.
		AdViewContent.AdunitID = AdUnitIds.largeBannerAdUnitId;
		adViewContentTop = new AdViewContent(this);
		adViewContentTop.setAdViewContentListener(this);
		adViewContentTop.setClickCloseAdListener(this);
		ad_view.addView(adViewContentTop);
	}


	private void initView() {
		showVideoLayout = (LinearLayout) this.findViewById(R.id.camera_bg);
		wait_relayout = (RelativeLayout) this.findViewById(R.id.wait_relayout);
		wait_relayout_center = (RelativeLayout) this.findViewById(R.id.wait_relayout_center);
		wait_relayout_params = (ViewGroup.MarginLayoutParams) wait_relayout_center.getLayoutParams();

		// Integer math gives a 4:3 box: on a 1080-pixel-wide screen the centre area becomes 1080 *
		// 3 / 4 = 810 pixels high.
		wait_relayout_params.height = ViewerHelper.getScreenWidth(this) * 3 / 4;
		wait_relayout_center.setLayoutParams(wait_relayout_params);

		findViewById(R.id.opt_relayout).setVisibility(View.GONE);
		findViewById(R.id.down_img).setVisibility(View.GONE);
		camera_name = (TextView) this.findViewById(R.id.camera_name);
		camera_name.setText(R.string.athome_demo_camera_label);
		back_linlayout = (LinearLayout) this.findViewById(R.id.back_linlayout);
		// The activity is the click listener for the back link and both arrows, and onClick below
		// tells them apart by view id.
		back_linlayout.setOnClickListener(this);
		bottom_arrow_left_layout = (RelativeLayout) this.findViewById(R.id.bottom_arrow_left_layout);
		bottom_arrow_left_layout.setOnClickListener(this);
		bottom_arrow_right_layout = (RelativeLayout) this.findViewById(R.id.bottom_arrow_right_layout);
		bottom_arrow_right_layout.setOnClickListener(this);
		ImageView imageView = (ImageView) this.findViewById(R.id.img_click);
		// Alpha runs from 0 to 255, so 150 leaves the background about 59% opaque.
		imageView.getBackground().setAlpha(150);
		videoView = (VideoView) this.findViewById(R.id.demo_view);
		camera_title = (RelativeLayout) this.findViewById(R.id.camera_title);
		camera_bottom_bar = (RelativeLayout) this.findViewById(R.id.camera_bottom_bar);
		ad_view = (LinearLayout) findViewById(R.id.ad_view);
		fl_tx_banner = (ViewGroup) findViewById(R.id.fl_tx_banner);
		rv_ad_container = (RelativeLayout) findViewById(R.id.rv_ad_container);

	}

	/**
	 * 初始化ViewPager
	 */

	private void initViewPager() {
		viewPager = (MyViewPager) findViewById(R.id.setPager);
		getLayoutInflater();
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view1 = mInflater.inflate(R.layout.setcamerapager1, null);
		View view2 = mInflater.inflate(R.layout.setcamerapager2, null);

		mViews.add(view1);
		mViews.add(view2);

		// Exactly two pages are added, and onPageSelected treats mViews.size() - 1 as the last
		// index.
		ViewListPagerAdapter mAdapter = new ViewListPagerAdapter(mViews);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(this);

	}

	private void playVideo() {
		// Builds an android.resource URI that points at the raw demo clip packaged with the app.
		String uri = "android.resource://" + getPackageName() + "/" + R.raw.demo;
		videoView.setVideoURI(Uri.parse(uri));
		videoView.start();
		// The completion listener restarts playback each time the clip ends, so the demo loops for
		// as long as the view lives.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//循环播放
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.start();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_linlayout:
				// The back link behaves the same as the hardware back key and asks for
				// confirmation before leaving.
				openDialogMessageExit(R.string.alert_title, R.string.warnning_quit_connection, true);
				break;
			case R.id.bottom_arrow_left_layout:
				//当前页面减1
				viewPager.setCurrentItem(currentIndex - 1);
				break;

			case R.id.bottom_arrow_right_layout:
				//当前页面加1
				viewPager.setCurrentItem(currentIndex + 1);
				break;

		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		// With two pages, index 0 shows only the right arrow and index 1 shows only the left one;
		// the final else branch runs only when there are three or more pages.
		if (currentIndex == 0) {
			bottom_arrow_left_layout.setVisibility(View.INVISIBLE);
			bottom_arrow_right_layout.setVisibility(View.VISIBLE);
		} else if (currentIndex == mViews.size() - 1) {
			bottom_arrow_left_layout.setVisibility(View.VISIBLE);
			bottom_arrow_right_layout.setVisibility(View.INVISIBLE);
		} else {
			bottom_arrow_left_layout.setVisibility(View.VISIBLE);
			bottom_arrow_right_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}


	@Override
	protected void onStart() {
		super.onStart();
		// In live mode the stream is drawn into showVideoLayout, and the handler's message later
		// signals that it has started; it is opened again on each onStart after onStop closed it.
		if ("1".equals(showCameraIsReal)) {
			surfaceViewForCamera.openStream(cid, cameraId,0,showVideoLayout,ViewerSdkManager.demoCameraCid,4);

		} else {
			// Video mode hides the live layout and the waiting overlay so that nothing covers the
			// VideoView.
			showVideoLayout.setVisibility(View.GONE);
			wait_relayout.setVisibility(View.GONE);
			playVideo();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the stream whenever the screen leaves the foreground; onStart opens it again on
		// return.
		if (surfaceViewForCamera != null) {
			surfaceViewForCamera.stopStream(cid, cameraId, true);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Portrait restores the ad, the title and the bottom bars and clears fullscreen; landscape
		// reverses all of these. Any other orientation value changes nothing.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ad_view.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// ANDing with the complement clears only the fullscreen bit and keeps every other
			// window flag.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			camera_title.setVisibility(View.VISIBLE);
			camera_bottom_bar.setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_lin).setVisibility(View.VISIBLE);
			ViewerHelper.setFullScreen(AtHomeDemoCamera.this, false);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ad_view.setVisibility(View.GONE);
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			camera_title.setVisibility(View.GONE);
			camera_bottom_bar.setVisibility(View.GONE);
			findViewById(R.id.bottom_lin).setVisibility(View.GONE);
			ViewerHelper.setFullScreen(AtHomeDemoCamera.this, true);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Streams are stopped before release, and the field is set to null so that later null
		// checks skip it.
		if (surfaceViewForCamera != null) {
			surfaceViewForCamera.stopAllStreams();
			surfaceViewForCamera.release();
			surfaceViewForCamera = null;

		}
		if (adViewContentTop != null) {
			adViewContentTop.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so leaving always goes through the
		// confirmation dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openDialogMessageExit(R.string.alert_title, R.string.warnning_quit_connection, true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adViewContentTop != null) {
			adViewContentTop.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, it lets the system pick the orientation, so rotating the device
		// reaches onConfigurationChanged.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if (adViewContentTop != null) {
			adViewContentTop.resume();
		}

	}

	/**
	 * Cancel only closes the dialog, while OK stops this stream and all others, releases the
	 * controller and finishes; bCancelable decides whether back or an outside tap can close it.
	 */
	public void openDialogMessageExit(int nTitle, int nMessage, boolean bCancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(nTitle);
		builder.setMessage(nMessage);
		builder.setCancelable(bCancelable);
		builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogInterface dlg = (DialogInterface) builder.create();
				dlg.dismiss();
			}
		});

		builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogInterface dlg = (DialogInterface) builder.create();
				dlg.dismiss();
				// The null check covers video mode and a controller that has already been
				// released.
				if (surfaceViewForCamera != null) {
					surfaceViewForCamera.stopStream(cid, cameraId, true);
					surfaceViewForCamera.stopAllStreams();
					surfaceViewForCamera.release();
					surfaceViewForCamera = null;
				}
				AtHomeDemoCamera.this.finish();

			}
		});
		builder.show();
	}

	@Override
	public void close(String posid) {
		// Only a close for the large banner unit hides the top ad view; closes for any other id
		// are ignored.
		if (posid.equals(AdUnitIds.largeBannerAdUnitId)) {
			adViewContentTop.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAdFailedToLoad() {
		// Ad load and open events are only logged and change no state.
		LogUtils.setDebug("onAdFailedToLoad");
	}

	@Override
	public void onAdLoaded() {
		LogUtils.setDebug("onAdLoaded");
	}

	@Override
	public void onAdOpened() {
		LogUtils.setDebug("onAdOpened");
	}
}
