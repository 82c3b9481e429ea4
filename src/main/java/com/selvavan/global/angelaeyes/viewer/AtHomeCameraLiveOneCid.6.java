package com.selvavan.global.angelaeyes.viewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selvavan.global.angelaeyes.viewer.adapter.CameraListAdapter;
import com.selvavan.global.angelaeyes.viewer.adapter.ViewListPagerAdapter;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.PtzType;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.MyViewPager;
import com.selvavan.global.modelBean.AvsInfoBean;

import app.avs.cache.DeviceCapabilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/*
 * 实况监看页面
 */
public class AtHomeCameraLiveOneCid extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener, View.OnLongClickListener, AdViewContent.CloseAdListener, AdViewContent.AdEventListener {

	private LinearLayout ad_view;
	private AvsInfoBean avsInfoBean;
	boolean isSupportChooseColorAvs = false;
	private int mDisplayHeight = 0;
	private boolean isFisheyeCamera;

	ArrayList<View> mViews;

	boolean CloudFlag;
	TextView athome_down_speed_center;
	LinearLayout athome_link_info;
	MarginLayoutParams athome_link_info_params;
	LinearLayout avs_link_info;
	MarginLayoutParams avs_link_info_params;
	int avstype;
	LinearLayout back_linlayout;
	LinearLayout batterylevel_layout;
	RelativeLayout bottom_arrow_left_layout;
	RelativeLayout bottom_arrow_right_layout;
	CameraListAdapter cameraListAdapter;
	ListView cameraListView;
	LinearLayout camera_bg;
	private MarginLayoutParams camera_bg_params;
	RelativeLayout camera_bottom_bar;
	ImageView camera_on_off_switcher;
	Button cancel_select_video_quality_btn;
	ImageView choose_color_img;
	String cid;
	LinearLayout control_close_layout;
	RelativeLayout control_down_layout;
	LinearLayout control_flip_layout;
	ImageView control_img;
	RelativeLayout control_left_layout;
	RelativeLayout control_right_layout;
	RelativeLayout control_up_layout;
	ImageView cruise_img;
	private MarginLayoutParams down_speed_params;
	ImageView flash_img;
	ImageView focus_box_img;
	MarginLayoutParams focus_box_img_params;
	MarginLayoutParams imageView_params;
	ImageView img_click;
	ImageView img_screen;
	private boolean isCidCloud;
	boolean isOTGCamera;
	ImageView iv_explain_close;
	ImageView iv_line;
	ImageView iv_stretch;
	ImageView land_cruise_mode_image;
	LinearLayout land_fish_mode_control;
	LinearLayout land_record_capture_prompt_close;
	LinearLayout land_record_capture_prompt_layout;
	LinearLayout land_record_capture_prompt_look;
	LinearLayout land_record_capture_prompt_share;
	ImageView land_setup_mode_image;
	ImageView land_show_mode_image;
	TextView landscape_cloud_service_upgrade_text;
	ImageView landscape_flash_image;
	ImageView landscape_flip_img;
	ImageView landscape_mic_image;
	ImageView landscape_night_vision;
	ImageView landscape_record_video;
	ImageView landscape_sound_image;
	ImageView landscape_switch_image;
	ImageView landscape_switch_light_mode;
	RelativeLayout landscape_video_quailty_image_layout;
	TextView landscape_video_quailty_text_high;
	TextView landscape_video_quailty_text_low;
	TextView landscape_video_quailty_text_middle;
	MarginLayoutParams layoutBatteryLevel_params;
	MarginLayoutParams light_mode_params;
	TextView link_hide_txt;
	TextView live_need_cloud_cancel;
	TextView live_need_cloud_to_buy;
	private GestureDetector mGestureDetector;
	ImageView mic_disable_image;
	ImageView mic_image;
	ImageView night_vision;
	RelativeLayout opt_relayout;
	ImageView portrait_switch_light_mode;
	LinearLayout privacy_mode_layout;
	private int ptzType;
	private MarginLayoutParams record_capture_params;
	LinearLayout record_capture_prompt_close;
	LinearLayout record_capture_prompt_layout;
	LinearLayout record_capture_prompt_look;
	LinearLayout record_capture_prompt_share;
	RelativeLayout recording;
	MarginLayoutParams recording_params;
	RelativeLayout relayout_camera_bg;
	RelativeLayout rl_container_buy_cloud;
	RelativeLayout rl_container_help;
	private RelativeLayout rl_night_vision;
	private RelativeLayout rl_video_quality;
	ImageView run_image;
	private RelativeLayout rv_ad_container;
	ImageView select_camera_bg;
	ImageView sound_disable_image;
	ImageView sound_image;
	ProgressBar sound_progress;
	MarginLayoutParams sound_progress_params;
	ImageView speed_mode_image;
	LinearLayout speed_mode_layout;
	ImageView switch_img;
	TextView text_quality;
	MarginLayoutParams text_quality_params;
	RelativeLayout video_quailty_image_layout;
	TextView video_quailty_text;
	RelativeLayout videoqualitylevel_high_layout;
	Button videoqualitylevel_low_btn;
	Button videoqualitylevel_middle_btn;
	View view1;
	View view2;
	View view3;
	View view4;
	View view5;
	View view6;
	MyViewPager viewPager;
	RelativeLayout wait_relayout_center;
	MarginLayoutParams wait_relayout_params;
	RelativeLayout.LayoutParams params = null;
	/**
	 * This field holds the pan-tilt step. initView replaces it according to ptz_type, as -50 or
	 * -25.
	 */
	private int ptzValue = -25;

	private void initView(){
		// 判断是否连接官方云
		SharedPreferences sharedPreferences_cid=getSharedPreferences("CIDLIST", Context.MODE_PRIVATE);
		// With no stored set, or a set without this cid, isCidCloud stays false and the
		// explanation layout is shown.
		Set<String> stringSet = sharedPreferences_cid.getStringSet("cid", null);
		if (stringSet != null) {
			if (stringSet.contains(cid)) {
				isCidCloud = true;
			}
		}
		isShowExplantLayout(isCidCloud);
		// The activity handles both single gestures and double taps through onDoubleTapListener.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setOnDoubleTapListener(onDoubleTapListener);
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
		// The alpha range is 0 to 255, so 150 leaves the background about 59 percent opaque.
		img_click.getBackground().setAlpha(150);
		img_click.setOnClickListener(this);
		select_camera_bg.setOnClickListener(this);

		// An adapter is built here only for more than one camera. Otherwise the list gets whatever
		// cameraListAdapter already holds.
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
		// The waiting area gets a 4:3 height from the screen width, with integer division, for
		// example 1080 wide gives 810.
		wait_relayout_params.height = ViewerHelper.getScreenWidth(this) * 3 / 4;
		wait_relayout_center.setLayoutParams(wait_relayout_params);

		wait_relayout_center.setOnClickListener(this);
		// A cloud account hides the buy entry and its divider and shows the close icon. Without
		// one, the opposite is shown.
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
		// The landscape share popup is three fifths of mDisplayHeight in integer pixels, for
		// example 1080 gives 648. If mDisplayHeight is still 0 at this point, the width is 0.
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
		getStreamId();
		iv_stretch.setOnTouchListener(new StretchTouchListener());
		initControllView();
	}

	private void initViewPager() {
		// Colour choice is offered only for the three Android OS types, and only when the reported
		// app version passes isVersionSupported.
		if ((avstype == DeviceStateConstants.androidTvOsType || avstype == DeviceStateConstants.androidOsType || avstype == DeviceStateConstants.androidZstOsType)
				&& ViewerHelper.isVersionSupported(avsInfoBean.getBasicInfo().getAppVersion())) {
			isSupportChooseColorAvs = true;
		}
		viewPager = (MyViewPager) findViewById(R.id.setPager);
		mViews = new ArrayList<View>();
		getLayoutInflater();
		LayoutInflater inflater=LayoutInflater.from(this);

		// The pages are inflated without a parent. ViewListPagerAdapter receives them through
		// mViews.
		view1 = inflater.inflate(R.layout.setcamerapager1, null);
		view2 = inflater.inflate(R.layout.setcamerapager2, null);
		view3 = inflater.inflate(R.layout.setcamerapager3, null);
		view4 = inflater.inflate(R.layout.setcamerapager4, null);
		view5 = inflater.inflate(R.layout.setcamerapager5, null);
		view6 = inflater.inflate(R.layout.setcamerapager6, null);
		// Controls on view1, view3 and view4 are bound whether or not those pages end up in
		// mViews.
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


		// For pic type 4 and 5 cameras, night vision is made INVISIBLE rather than GONE with
		// weight 0.5. It still takes half a slot, so the row layout does not collapse.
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
			if (isOTGCamera) {
				mViews.add(view1);
				mViews.add(view5);
				// For OTG the quality controls are rebound from view3 to view5, the page this
				// branch shows.
				video_quailty_image_layout = (RelativeLayout) view5.findViewById(R.id.video_quailty_image_layout);
				video_quailty_text = (TextView) view5.findViewById(R.id.video_quailty_text);
				video_quailty_image_layout.setOnClickListener(this);
				view5.findViewById(R.id.capture_img).setOnClickListener(this);

				view5.findViewById(R.id.choose_color_layout).setOnClickListener(this);

			} else {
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
		// video_quailty_image_layout refers to whichever page's view was bound last: view3 by
		// default, view5 for OTG, view2 for Linux. The listener goes to that one only.
		video_quailty_image_layout.setOnClickListener(this);
		viewPager.setAdapter(new ViewListPagerAdapter(mViews));
		viewPager.setOnPageChangeListener(this);

		// Only the iOS and Android branches pick a start page. In the non-OTG order view4 sits at
		// index 0, so index 1 is view1. For OTG, index 0 is view1. Linux and the other types keep
		// the pager default of index 0.
		if (avstype == DeviceStateConstants.iosOsType || avstype == DeviceStateConstants.androidOsType || avstype == DeviceStateConstants.androidZstOsType) {
			if (isOTGCamera) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(1);
			}
		}
		// This runs after the choice above and overrides it. On the Linux path view6 is added
		// first for fisheye, so index 1 is view1 there as well.
		if (isFisheyeCamera)
			viewPager.setCurrentItem(1);

		// 判断该摄像头是否支持拾音，默认支持； 如果该摄像头在黑名单中则不支持。
		String audioSupportCids = userInfo.getString("sp_audio_support", "");
		LogUtils.writeLog2("AthomeCameraLiveOneCid---supportAudioStr: " + audioSupportCids + "---cid: " + cid);
		if (ViewerUtils.isNotBlank(audioSupportCids) && audioSupportCids.contains(cid)) {
			sound_disable_image.setVisibility(View.VISIBLE);
			mic_disable_image.setVisibility(View.VISIBLE);
		} else {
			sound_disable_image.setVisibility(View.GONE);
			mic_disable_image.setVisibility(View.GONE);
		}
	}

	/**
	 * The buy-cloud entry with its divider and the close icon are never visible together.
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

	private CountDownTimer countDownTimer;

	/**
	 * The timer is built once, on the first call, from freeDuration at that moment, for example 60
	 * gives 60000 ms with one tick per second. Later calls reuse it, so a changed freeDuration
	 * does not change its length.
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
			// Cancelling first makes each call restart the countdown from its full length. When it
			// ends, the buy-cloud dialog opens.
			countDownTimer.cancel();
			countDownTimer.start();
		}
	}

	/**
	 * The flag works inverted. true hides explanation_layout and false shows it. When the layout
	 * is null, the call does nothing.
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

}
