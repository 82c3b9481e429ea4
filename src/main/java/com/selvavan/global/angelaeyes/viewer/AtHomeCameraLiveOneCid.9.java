package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.NetworkUtil;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.LightModeData;
import com.selvavan.global.modelBean.Videoqualitylevelset;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.constant.VRProjectionMode;
import com.taltavik.rvs.viewer.ui.GLMediaView360;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view for one camera given by cid. It drives the 360° projection buttons, the light-mode
 * popup, the preset dialog and the connection info overlays.
 */
public class AtHomeCameraLiveOneCid extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		ViewPager.i_2, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,
		View.OnLongClickListener, AdViewContent.CloseAdListener, AdViewContent.AdEventListener {

	TextView avs_link_info_txt;
	ImageView avs_link_info_img;
	LinearLayout avs_link_info;

	TextView athome_link_info_txt;
	TextView athome_link_info_type_txt;
	ImageView athome_link_info_img;
	LinearLayout athome_link_info;

	List<Videoqualitylevelset> showVideoqualitylevelset;

	private GLMediaView360 mGLMediaView360;

	/**
	 * A value of 1 routes capture prompts to the portrait views. Any other value uses the
	 * landscape views.
	 */
	int orientationStatus = 1;

	/**
	 * 0 selects the head-mode buttons and layout. Any other value selects wall mode.
	 */
	private int setupMode = 0;

	/**
	 * showLandShapeModeWindow maps only the six listed modes to a button. Any other mode leaves
	 * the buttons as they are.
	 */
	private VRProjectionMode shapeMode = VRProjectionMode.VRProjectionModeDome180;

	CameraCommandHandler avsCameraSetHandler;

	String cid;

	private ImageButton hHeadModeBtn;
	private ImageButton hWallModeBtn;
	private ImageButton vOriginalBtn;
	private ImageButton vCylinderBtn;
	private ImageButton vTwoPlaneBtn;
	private ImageButton vFourOriginalBtn;
	private ImageButton vWallOriginalBtn;
	private ImageButton vWallPlaneBtn;

	private Timer timer;
	private Timer timerCenter;
	/**
	 * Makes sure showConection schedules its two repeating tasks only once.
	 */
	boolean isScheduled;

	private int uid;

	int cameraId = 0;
	Animation alpha_out;
	LinearLayout record_capture_prompt_layout;
	TextView record_capture_prompt_label;
	int promptType;

	LinearLayout land_record_capture_prompt_layout;
	TextView land_record_capture_prompt_label;
	ImageView land_setup_mode_image;

	PopupWindow landsteupPopupWindow;
	PopupWindow landshapePopupWindow;
	RelativeLayout landscape_video_quailty_image_layout;
	RelativeLayout video_quailty_image_layout;

	View landshapeContentView;

	TextView avs_up_speed;
	TextView avs_down_speed;

	private View view;
	View view1;

	private EditText et_preset_num;
	private boolean configPreset;
	private AlertDialog.Builder builder;
	private int presetNum;

	private boolean isClickPresetNum = true;
	private AlertDialog.Builder modeBuilder;
	private AlertDialog modeDialog;

	private PopupWindow lightModePopu;

	private TextView tv_infrared;
	private TextView tv_color;
	private TextView tv_smart;

	private ImageView iv_line_under_infrared;
	private ImageView iv_line_under_color;

	private LinearLayout hHeadModeRelativeLayout;
	private LinearLayout hWallModeRelativeLayout;

	private LightModeData modeBean;

	/**
	 * 1-Infrared、2-Color、3-Smart
	 */
	private int lightMode;

	ImageView portrait_switch_light_mode;
	private ImageView land_iv_light;


	Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hidePrompt();
		}
	};


	/**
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
	 * There are separate task instances because a TimerTask can be scheduled only once. This one
	 * goes on timer, and avsconnectionTaskAtHome goes on timerCenter.
	 */
	TimerTask avsconnectionTask = new TimerTask() {
		@Override
		public void run() {
			avsCameraSetHandler.getAvsConnection();
		}
	};

	TimerTask avsconnectionTaskAtHome = new TimerTask() {
		@Override
		public void run() {
			avsCameraSetHandler.getAvsConnection();
		}
	};

	/********************************************
	 * 设备模式
	 ********************************************/

	private void setSelectLightMode() {
		// Mode codes match lightMode: 1 infrared, 2 color, 3 smart. With a null or empty list
		// every option keeps its inflated visibility, but the click listeners are still attached.
		int[] arrayMs = modeBean.getParam().getMode_list();
		if (arrayMs != null && arrayMs.length > 0) {
			List<Integer> listMs = new ArrayList<Integer>();
			for (int i = 0; i < arrayMs.length; i++) {
				listMs.add(arrayMs[i]);
			}
			// With only one mode there is nothing to separate, so both divider lines go.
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

			// The line under color survives only when both color and smart are offered.
			if (listMs.contains(3)) {
				tv_smart.setVisibility(View.VISIBLE);
			} else {
				tv_smart.setVisibility(View.GONE);
				iv_line_under_color.setVisibility(View.GONE);
			}
		}

		// Each option stores the mode, sends it with setLightMode, then moves the selection
		// highlight.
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
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

			}
		});

		// Only a completed share reacts, by posting message 9000. Cancel and error are ignored.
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
		// Exactly one option ends up selected. A value outside 1..3 leaves the selection
		// unchanged.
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
		// An existing list only updates entries whose camera index equals cameraId. No entry is
		// added when none match, and an empty list is sent as is. Only a null list gets a new
		// single entry for cameraId.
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
		// Both quality buttons are made unclickable before the request is sent.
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

	private void showAthomeConnection() {
		int connetType = NetworkUtil.getNetworkType(this);
		// cid must parse as a long, or Long.parseLong throws NumberFormatException.
		boolean tonPlatFlag = Viewer.getViewer().checkSameLanNetwork(Long.parseLong(cid));
		int p2pType = Viewer.getViewer().getRvsPerrConnType(Long.parseLong(cid));
		// Here 0 means mobile and 1 means wifi. Other values keep the previous icon.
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

	private void showAvsConnection(long txSpeed, long rxSpeed, int netType, int connType) {
		// In this method 1 means mobile and 2 means wifi, unlike the codes used in
		// showAthomeConnection.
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
		// The pending hide is dropped before reposting, so the prompt stays 5 s after the latest
		// capture rather than the first.
		handlerdisplay.removeCallbacks(hideRunnable);
		handlerdisplay.postDelayed(hideRunnable, 5000);
		AtHomeMain.isShowAlbumDate = "";
	}

	private void showConection() {
		if (!isScheduled) {
			timer = new Timer();
			uid = StorageUtils.getAppUid(this);
			// Both tasks start at once and repeat every 1000 ms on the same timer.
			timer.schedule(athomeconnectTask, 0, 1000);
			timer.schedule(avsconnectionTask, 0, 1000);
			isScheduled = true;
			DeviceStateConstants.isDebugBuild = true;
		}
		// The info is refreshed immediately on every call, even when the tasks are already
		// running.
		showAthomeConnection();
		avsCameraSetHandler.getAvsConnection();
	}

	private void showConectionCenter() {
		// A new Timer is created on every call, before the null check on the task.
		timerCenter = new Timer();
		uid = StorageUtils.getAppUid(this);
		if (avsconnectionTaskAtHome == null){
			return;
		}
		timerCenter.schedule(avsconnectionTaskAtHome, 0, 1000);
		avsCameraSetHandler.getAvsConnection();
	}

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

		// The popup opens 10 px to the right of the anchor, top-aligned with it. For example, an
		// anchor at x=100 with width 60 gives x=170.
		landsteupPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() + 10, location[1]);
	}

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

		// measure(0, 0) passes an UNSPECIFIED spec, so the content reports its natural size before
		// it is shown.
		landshapeContentView.measure(0, 0);

		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		landshapePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() + 10, location[1]);
	}

	/**
	 * 显示切换休眠模式的对话框
	 */
	private void showModeChangeDialog() {
		modeBuilder = new AlertDialog.Builder(this);
		modeBuilder.setTitle(R.string.alert_title);
		modeBuilder.setMessage(R.string.mode_select_sleep_video_play_tip);
		modeBuilder.setCancelable(false);
		// The dialog cannot be cancelled, so confirming and closing the activity is the only way
		// out.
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
		this.configPreset = configPreset;
		// The builder is reused across calls, but the content view is inflated fresh each time.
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
			// When invoking a preset, the invoke label takes precedence. Otherwise configPreset
			// picks the set or remove label.
			tvConfirm.setText(configPreset ? R.string.cid_cell_setting_label : R.string.remove_btn);
		}

		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Dialog width is the screen width minus 48 dp, leaving 24 dp on each side. For example, a
		// 1080 px screen at density 3 gives 1080 − 144 = 936 px.
		p.width = ViewerHelper.getScreenWidth(this) - ViewerHelper.dipToPx(this, 48.0F);
		dialog.getWindow().setAttributes(p);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		view.findViewById(R.id.preset_cancle).setOnClickListener(v -> dialog.dismiss());
		tvConfirm.setOnClickListener(v -> {
			dialog.dismiss();
			if (TextUtils.isEmpty(et_preset_num.getText().toString().trim())) {
				setPresetNum(false);
			}
			presetNum = Integer.valueOf(et_preset_num.getText().toString().trim());
			if (isCallPreset) {
				isClickPresetNum = true;
				// Action codes passed to handlePresetPoint are 3 invoke, 1 set and 2 remove. The
				// preset number doubles as its name.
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
				// Accepted presets are 1..255. Below 1 calls setPresetNum(false), above 255 calls
				// setPresetNum(true).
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

	private void showRadioGroupPopu(String orientation) {
		// A second tap works as a toggle: an open popup is dismissed and nothing is rebuilt.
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
		// Touches outside the popup dismiss it. Because it is not focusable, it does not take key
		// focus from the activity.
		lightModePopu.setTouchable(true);
		lightModePopu.setFocusable(false);

		// Measured before showing, because the offsets below need its width and height.
		contentView.measure(0, 0);
		// 获取布局的宽度
		int width = contentView.getMeasuredWidth();
		// 获取布局的高度
		int height = contentView.getMeasuredHeight();

		int[] location = new int[2];
		// Any orientation other than "portrait" or "landscape" builds the popup but never shows
		// it.
		if ("portrait".equals(orientation)) {
			portrait_switch_light_mode.getLocationOnScreen(location);
			// The popup is centred over the anchor, with its bottom 5 px above it. For example, an
			// anchor at (200, 1500) with width 80 and a 120×90 popup gives (180, 1405).
			lightModePopu.showAtLocation(portrait_switch_light_mode, Gravity.NO_GRAVITY,
					location[0] + portrait_switch_light_mode.getWidth() / 2 - width / 2, location[1] - height - 5);

		} else if ("landscape".equals(orientation)) {
			land_iv_light.getLocationOnScreen(location);
			// The landscape position is also shifted left by the status bar height.
			lightModePopu.showAtLocation(land_iv_light, Gravity.NO_GRAVITY,
					location[0] + land_iv_light.getWidth() / 2 - width / 2 - ViewerHelper.getStatusBarHeight(this), location[1] - height - 5);
		}
	}
}
