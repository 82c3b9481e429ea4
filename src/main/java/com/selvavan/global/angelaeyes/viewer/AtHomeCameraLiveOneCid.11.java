package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.utils.PtzType;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.MyViewPager;
import com.selvavan.global.angelaeyes.viewer.viewtools.BitmapLoader;
import com.taltavik.rvs.viewer.constant.VRProjectionMode;
import com.taltavik.rvs.viewer.ui.GLMediaView360;

import app.avs.cache.CameraSurfaceView;
import app.avs.cache.DeviceCapabilities;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * 单路摄像头直播界面
 */
public class AtHomeCameraLiveOneCid extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,
        View.OnLongClickListener, AdViewContent.CloseAdListener, AdViewContent.AdEventListener {

	/**
	 * When false, choosing high quality opens the buy-cloud prompt instead of switching.
	 */
	boolean CloudFlag;
	CameraCommandHandler avsCameraSetHandler;
	int avstype;
	LinearLayout back_linlayout;
	ImageView background_img;
	RelativeLayout bottom_arrow_left_layout;
	RelativeLayout bottom_arrow_right_layout;
	private AlertDialog.Builder builder;
	ImageView camera_on_off_switcher;
	Button cancel_select_video_quality_btn;
	ImageView choose_color_img;
	String cid;
	/**
	 * Counts taps on link_hide_txt. It gates the hidden connection view.
	 */
	private int clickCount;
	LinearLayout control_close_layout;
	LinearLayout control_flip_layout;
	ImageView control_img;
	LinearLayout control_panel_layout;
	ImageView cruise_img;
	int currentIndex;
	LinearLayout explanation_layout;
	ImageView flash_img;
	boolean getStream;
	private ImageButton hHeadModeBtn;
	private ImageButton hWallModeBtn;
	ImageView img_screen;
	private boolean isCidCloud;
	private boolean isCruising;
	private boolean isFisheyeCamera;
	private ImageView iv_close_talk;
	ImageView iv_explain_close;
	ImageView iv_privacy;
	ImageView land_cruise_mode_image;
	private ImageView land_iv_back;
	private LinearLayout land_ll_capture_container;
	private LinearLayout land_ll_light_container;
	private LinearLayout land_ll_quality_container;
	private LinearLayout land_ll_record_container;
	private LinearLayout land_ll_switch_container;
	private LinearLayout land_ll_voice_container;
	LinearLayout land_record_capture_prompt_close;
	LinearLayout land_record_capture_prompt_look;
	LinearLayout land_record_capture_prompt_share;
	ImageView land_setup_mode_image;
	ImageView land_show_mode_image;
	TextView landscape_cloud_service_upgrade_text;
	ImageView landscape_flash_image;
	ImageView landscape_flip_img;
	ImageView landscape_night_vision;
	ImageView landscape_record_video;
	ImageView landscape_sound_image;
	ImageView landscape_switch_image;
	ImageView landscape_switch_light_mode;
	RelativeLayout landscape_video_quailty_image_layout;
	TextView landscape_video_quailty_text;
	TextView landscape_video_quailty_text_high;
	TextView landscape_video_quailty_text_low;
	TextView landscape_video_quailty_text_middle;
	PopupWindow landshapePopupWindow;
	PopupWindow landsteupPopupWindow;
	private int lightMode;
	TextView link_hide_txt;
	LinearLayout linlayout_cameras;
	private MyViewPager live_controll_pager;
	TextView live_need_cloud_cancel;
	TextView live_need_cloud_to_buy;
	private LinearLayout ll_capture_container;
	private LinearLayout ll_preset_1;
	private LinearLayout ll_preset_2;
	private LinearLayout ll_preset_3;
	private LinearLayout ll_preset_4;
	private LinearLayout ll_preset_5;
	private LinearLayout ll_preset_more;
	private LinearLayout ll_quality_container;
	private LinearLayout ll_record_container;
	private LinearLayout ll_switch_container;
	private LinearLayout ll_talk_container;
	private LinearLayout ll_voice_container;
	private GLMediaView360 mGLMediaView360;
	LinearLayout need_cloud_layout;
	ImageView night_vision;
	String param;
	ImageView portrait_switch_light_mode;
	LinearLayout privacy_mode_layout;
	int promptType;
	private int ptzType;
	LinearLayout record_capture_prompt_close;
	LinearLayout record_capture_prompt_look;
	LinearLayout record_capture_prompt_share;
	RelativeLayout rl_container_buy_cloud;
	RelativeLayout rl_container_help;
	private RelativeLayout rl_talk_contnainer;
	ImageView select_camera_bg;
	String sessionid;
	PopupWindow shapePopupWindow;
	String sharePath;
	Animation slide_bottom_in;
	Animation slide_bottom_out;
	Animation slide_up_in;
	ImageView sound_image;
	ImageView speed_mode_image;
	LinearLayout speed_mode_layout;
	PopupWindow steupPopupWindow;
	CameraSurfaceView surfaceViewForCamera;
	ImageView switch_img;
	private TextView tv_config_preset;
	private TextView tv_delect_preset;
	private TextView tv_preset;
	private TextView tv_ptz;
	private ImageButton vHeadModeBtn;
	private ImageButton vWallModeBtn;
	RelativeLayout video_quailty_image_layout;
	TextView video_quailty_text;
	RelativeLayout videoqualitylevel_high_layout;
	Button videoqualitylevel_low_btn;
	Button videoqualitylevel_middle_btn;
	View view1;
	View view2;
	View view3;
	MyViewPager viewPager;
	boolean isSupportChooseColorAvs = false;
	/**
	 * The PTZ step: -25 in slow mode, -50 in fast mode. It changes together with ptzType in the
	 * speed toggle.
	 */
	private int ptzValue = -25;
	private boolean canOperate = true;
	/**
	 * 0 is head mode (Dome180) and 1 is wall mode (SideHemisphere). This must stay in step with
	 * shapeMode, which starts at Dome180.
	 */
	private int setupMode = 0;
	private VRProjectionMode shapeMode = VRProjectionMode.VRProjectionModeDome180;
	int cameraId = 0;
	/**
	 * Starts at 1, which equals SCREEN_ORIENTATION_PORTRAIT.
	 */
	int orientationStatus = 1;

	/**
	 * One dispatcher serves both portrait and landscape controls. Ids that do the same job share a
	 * case so both layouts behave alike.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_img:
		case R.id.ll_capture_container:// 截图
		case R.id.landscape_cap_img:
		case R.id.land_ll_capture_container: {
			// The file is named by a compact timestamp. sharePath is kept so the share prompt
			// later shares this same capture.
			sharePath = StorageUtils2.getGifDir(this, AdUnitIds.APPVersion).getAbsolutePath() + "/" + DateUtils.getCurrentTimeCompact() + ".jpg";
			if (isFisheyeCamera) {
				// Fisheye cameras are drawn by the GL view, so the frame is taken from there. 7004
				// is posted on success and 1001 on failure.
				if (mGLMediaView360.takeCapture(sharePath) == true) {
					handlerdisplay.sendEmptyMessage(7004);
				} else {
					handlerdisplay.sendEmptyMessage(1001);
				}
			} else {
				// Without a surface the tap is ignored and no message is posted.
				if (null == surfaceViewForCamera) {
					return;
				}
				// No renderer for this cid and cameraId means there is no frame to save. This
				// reports 1001, the same as a failed fisheye capture.
				if (surfaceViewForCamera.findRenderer(cid, cameraId) == null) {
					handlerdisplay.sendEmptyMessage(1001);
				} else {
					// The result of saveBitmapToFile is posted as the message code unchanged.
					int result = ViewerUtils.saveBitmapToFile(sharePath, surfaceViewForCamera.findRenderer(cid, cameraId));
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
			// The privacy icon resets 300 ms after the panel starts sliding out.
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
			// Stream switching needs SDK 3220 or later, or a Linux device. Older devices get a
			// warning dialog instead.
			if (DeviceCapabilities.isSdk3220OrLater(cid) || avstype == DeviceStateConstants.linuxOsType) {
				cancleTimeCenter();
				chageHdorVga(); // 切换高清/低清
			} else {
				openDialogMessage(R.string.tips_title, R.string.warning_stream_version_too_low_tips, R.string.confirm_know_btn, false);
			}
			break;
		case R.id.bottom_arrow_left_layout:
			// ViewPager clamps indices outside the adapter range, so the arrows do nothing at
			// either end.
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
				// Every purchase entry on this screen uses request code 10, so the result looks
				// the same whichever entry started it.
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
		case R.id.iv_explain_close:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View contentView = LayoutInflater.from(this).inflate(R.layout.live_cancle_explain_tip, null);
			TextView tv_cancle = (TextView) contentView.findViewById(R.id.tv_cancle);
			TextView tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);

			// Not cancelable, so the dialog closes only through its cancel or confirm text.
			builder.setCancelable(false);
			final AlertDialog dialog = builder.create();
			dialog.setView(contentView);
			dialog.show();
			// Attributes are changed after show(). The width is the screen width minus 48 dp: for
			// example, a 1080 px screen at density 3 gives 1080 - 144 = 936 px.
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
					// Confirming stores cid in the "CIDLIST" string set. Because it is a set,
					// confirming the same camera twice adds no duplicate.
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
			// The pending auto-hide is removed so it cannot run after the prompt was closed by
			// hand.
			handlerdisplay.removeCallbacks(hideRunnable);
			hidePrompt();
			break;
		case R.id.record_capture_prompt_look:
		case R.id.land_record_capture_prompt_look:
			// The stream is stopped before leaving. promptType 1 or 2 opens the local list with
			// the same type; any other value stops the stream without navigating.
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
			// The check runs before the increment, so taps 1 to 10 see counts 0 to 9. The
			// connection view can open only from the 11th tap on, and only once getStream is set.
			// It also needs API 18 or later.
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
				// The overlay is hidden whether or not the purchase page then opens.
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
			// Cancelling the cloud requirement closes the live screen.
			finish();
		}
			break;
		case R.id.landscape_video_quailty_text_high:
		case R.id.videoqualitylevel_high_layout: {

			// Quality levels are 0 low, 1 middle and 2 high. Each is stored through
			// setVideoQuality, then chageHdorVga applies it. High is allowed only with cloud
			// service.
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
			// Unlike the quality switch, night vision checks only the SDK version, not the Linux
			// device type.
			if (DeviceCapabilities.isSdk3220OrLater(cid)) {
				setNightvision();
			} else {
				openDialogMessage(R.string.tips_title, R.string.warning_stream_version_too_low_tips, R.string.confirm_know_btn, false);
			}
		}
			break;
		case R.id.ll_talk_container:
			// The check stops the slide-in animation replaying when the talk panel is already
			// visible.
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
			orientationStatus = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			chageScreen();
			break;
		case R.id.land_cruise_mode_image:
			// isCruising is shared by the portrait and landscape cruise buttons.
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
			// TYPE_TWO is fast. Any other ptzType value switches to fast on the next tap. The
			// choice is committed to "ptz_type" synchronously.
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
			// Two PTZ moves of -1000 on separate axes are sent back to back. Further privacy taps
			// are refused until canOperateRunnable runs 5 s later; until then they only show a
			// too-frequent toast.
			if (canOperate) {
				canOperate = false;
				avsCameraSetHandler.ctrlPtzMove(cameraId, 0, -1000, 0, 0);
				avsCameraSetHandler.ctrlPtzMove(cameraId, 0, 0, -1000, 0);
				// Any pending runnable is removed before posting, so only one 5 s timer is ever
				// queued.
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
		case R.id.land_setup_mode_image: {
			// A tap while this button's own popup is open only closes it. Otherwise the sibling
			// popup is closed first, so at most one of the two is showing.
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
		// This case runs in the other order from the ones above. The setup popup is always closed,
		// and a tap while the shape popup is open only closes that popup.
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
		// touchUp runs before the switch to landscape.
		case R.id.img_screen:
			touchUp();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			chageScreen();
			break;
		case R.id.choose_color_img:
			// The button is made unclickable so repeated taps do not send repeated colour-mode
			// commands.
			choose_color_img.setClickable(false);
			choose_color_img.setImageBitmap(BitmapLoader.getInstance().loadBitmap(R.drawable.choose_color_pressed, AtHomeCameraLiveOneCid.this));
			avsCameraSetHandler.switchColorMode();
			break;
		case R.id.wallModeBtn:
			// The mode is already active, so the early return skips re-applying the projection and
			// leaves the popup open.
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

}
