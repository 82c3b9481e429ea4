package com.selvavan.global.angelaeyes.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.FreeServiceManager;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.ui.GLMediaView360;

import app.avs.cache.CameraStreamController;
import app.avs.cache.VideoRenderer;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Live video display activity for one camera.
 */
/*****************************************************************************/
public class AtHomeCameraLiveOneCid extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,
		View.OnLongClickListener, AdViewContent.CloseAdListener, AdViewContent.AdEventListener {

	// Show fishCamera 360 view.
	private GLMediaView360 mGLMediaView360;
	// Live streaming surfaceview for normal camera.
	CameraStreamController surfaceViewForCamera;
	// receive camera set command
	CameraCommandHandler avsCameraSetHandler;
	boolean cameraRecord = false;
	private Timer timer;
	private int mDisplayHeight = 0;
	private boolean isCruising;
	MotionEvent lastEvent;
	/**
	 * The sign carries direction: onFling sends it as-is for one direction and Math.abs of it for
	 * the opposite.
	 */
	private int ptzValue = -25;
	RelativeLayout wait_relayout_center;
	private ImageView fishFullScreen;
	int cameraId = 0;

	private LinearLayout ad_view;
	private long liveStreamId = 0;
	boolean isCloseFlag = false;
	int orientationStatus = 1;
	int mode = 0;
	FrameLayout fishview_contentView;
	ImageView img_screen;
	boolean getStream;
	boolean CloudReNew;
	boolean CloudFlag;
	boolean isOTGCamera;
	TextView athome_down_speed_center;
	boolean isAction = true;
	boolean hiddenFucntionFlag = true;
	android.view.ViewGroup.MarginLayoutParams wait_relayout_params;
	android.view.ViewGroup.MarginLayoutParams sound_progress_params;
	boolean isSupportChooseColorAvs = false;
	private AdViewContent adViewContentTop;
	boolean isCloseAd = false;
	private boolean isAdFlag;
	private RelativeLayout rv_ad_container;
	private boolean oldProUser;
	ImageView landscape_sound_image;
	private ImageView iv_voice;

	private ModeChangeReceiver modeChangeReceiver;
	private ImageView land_iv_voice;

	LinearLayout athome_link_info;
	LinearLayout avs_link_info;
	RelativeLayout bottom_arrow_left_layout;
	RelativeLayout bottom_arrow_right_layout;
	private ViewGroup.MarginLayoutParams camera_bg_params;
	RelativeLayout camera_bottom_bar;
	RelativeLayout camera_title;
	String cid;
	ChargeInfoHelper cidInfoHandler;
	private CountDownTimer countDownTimer;
	ImageView cruise_img;
	int currentIndex;
	String deviceName;
	LinearLayout explanation_layout;
	ImageView img_click;
	private boolean isCidCloud;
	private boolean isFisheyeCamera;
	ImageView iv_explain_close;
	ImageView iv_line;
	LinearLayout land_fish_mode_control;
	LinearLayout landscape_video_quailty_layout;
	ArrayList<View> mViews;
	VideoRenderer myRenderForScreen;
	ImageView portrait_switch_light_mode;
	RelativeLayout relative_down;
	RelativeLayout relative_up;
	RelativeLayout relayout_camera_bg;
	RelativeLayout rl_container_buy_cloud;
	RelativeLayout rl_container_help;
	ImageView select_camera_bg;
	LinearLayout select_videoqualitylevel_layout;
	ImageView sound_image;
	ProgressBar sound_progress;
	TextView tv_change_color_tip;
	private View view;
	boolean sound0n = true;
	boolean isOpenLiveStream = false;
	Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hidePrompt();
		}
	};

	/**
	 * Shows the low-power mode dialog when the camera reports power-save flag 1, and dismisses an
	 * open one for any other value.
	 */
	private class ModeChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.selvavan.global.angelaeyes.viewer.mode_change_status")) {
				try {
					if (cid != null) {
						// A cid that is not a number throws here; the catch only logs it, and the
						// dialog is left as it was.
						int isSupportLowPower = NativeConfig.getInstance().getPowerSaveFlag(Long.parseLong(cid));
						if (isSupportLowPower == 1) {
							showModeChangeDialog();
						} else if (modeDialog != null && modeDialog.isShowing()) {
							modeDialog.dismiss();
						}
					}
				}catch (Exception e){
					LogUtils.writeLog2("ModeChangeReceiver--cid: " + cid);
				}
			}
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Drops a pending hide so it cannot fire after the new layout is applied.
		handlerdisplay.removeCallbacks(hideRunnable);
		hidePrompt();
		setLightModeStatus();
		setLightModePopuGone();
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Static and shared: 1 for portrait, 2 for landscape, matching orientationStatus.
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
			// Keeps a 4:3 box across the width; a 1080 px wide screen gives 810 px.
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
				// Without the fisheye container the rest of the fisheye setup is skipped.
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

			// Delayed 5000 ms after entering landscape.
			handlerdisplay.postDelayed(runnable, 5000);
			if (myRenderForScreen != null) {
				myRenderForScreen.setDisplayMode(orientationStatus);
			}
			if (isFisheyeCamera) {
				// The full-screen button is hidden before the null check, so it stays hidden even
				// when the method returns early.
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
		// Window features must be requested before the content view exists, so this stays ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// An exception from the orientation request is ignored so creation continues without the
		// portrait lock.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e) {
		}
		// A recreated instance is not rebuilt; it is finished at once and none of the views are
		// initialised.
		if (savedInstanceState == null) {
			mDisplayHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
			cidInfoHandler = ChargeInfoHelper.getInstance();
			setContentView(R.layout.athomecameracameralist);
			VideoRenderer.useRotatedViewport = true;
			initValue();
			initAvsInfo();
			initSocial();
			// Any value above 0 counts as a paid user.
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
		FreeServiceManager freeServiceManager = FreeServiceManager.getInstance(this);
		// Skipped while cid is null.
		if (cid != null) {
			freeServiceManager.requestFree(Long.valueOf(cid), deviceName);
		}
		// Registered on both branches, including the one that finishes immediately, so onDestroy
		// always has a receiver to unregister.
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
		// Null only if onCreate never reached registration.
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
			// Pan and tilt by fling only work in mode 0 and while the picture is not zoomed, that
			// is, while viewWidth still equals fitWidth.
			if (mode == 0 && myRenderForScreen != null && myRenderForScreen.viewWidth == myRenderForScreen.fitWidth) {
				// Flings that start in the top 55dp, or below the video band (viewHeight plus that
				// 55dp offset), are left to other handlers.
				if (e1.getY() < ViewerHelper.dipToPx(AtHomeCameraLiveOneCid.this, 55.0F)
						|| e1.getY() > myRenderForScreen.viewHeight
						+ ViewerHelper.dipToPx(AtHomeCameraLiveOneCid.this, 55.0F)) {
					return false;
				}
				lastEvent = e1;
				float xPos = e2.getX() - e1.getX();
				float yPos = e2.getY() - e1.getY();
				// The larger axis wins, so a diagonal fling moves only one axis. Horizontal flings
				// send the signed ptzValue for rightward and its absolute value for leftward;
				// vertical flings do the reverse, absolute for downward and signed for upward.
				// With ptzValue at -25, a right fling sends -25 and a down fling sends 25.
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

		// Returns true even when no command was sent because of mode or zoom; only starts outside
		// the band return false.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		isOpenLiveStream = false;
		if (!isFisheyeCamera) {
			// The old stream must be stopped before cameraId is reassigned, or the stop would
			// target the newly selected camera.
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
		// Back in landscape first returns to portrait instead of leaving. The event is consumed
		// either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// After 2000 ms the lock is lifted, but only if system auto-rotate is on;
				// otherwise the screen stays fixed in portrait.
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
		// Returning false leaves the long press unconsumed, so a click can still follow on
		// release.
		return false;
	}


	@Override
	public void onPageSelected(int index) {
		currentIndex = index; 
		// Page 0 has no left arrow and the last page has no right arrow; with a single page only
		// this first branch runs.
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
            // Fisheye cameras never show the colour tip, even when the check above turned it on.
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
			// The buy-cloud entry is hidden only when CloudFlag is true and CloudReNew is false;
			// in every other case this second check shows it again. For example, CloudFlag true
			// with CloudReNew true is hidden by the check above, then shown here.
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
			// Same rule as the last page: hidden only for CloudFlag true and CloudReNew false,
			// otherwise shown.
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
		// Releases the portrait lock from onCreate before the activity resumes, so rotation
		// follows the device again.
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
		// The handler must be set before onStop, which uses it without a null check for
		// non-fisheye cameras.
		avsCameraSetHandler = CameraCommandHandler.getInstance();
		getCameraConfig();
		super.onStart();
		// The controller is created once and reused across restarts; its callback is registered
		// again on every start.
		if (surfaceViewForCamera == null && !isFisheyeCamera) {
			surfaceViewForCamera = new CameraStreamController(this, handlerdisplay, true, false);
			surfaceViewForCamera.autoClose = false;
		}
		if (surfaceViewForCamera != null && !isFisheyeCamera) {
			surfaceViewForCamera.registerCallback();
		}
		// Reset so the next onStop stops the stream again.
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
		// Guards the stream stop so it runs at most once per start.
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
			// Local recording is stopped on every stop, whether or not the live stream was already
			// closed.
			avsCameraSetHandler.stopLocalRecord(liveStreamId);
		}
	}

	/*****************************************************************************/

}
