/*
 * Settings screen for one camera device, chosen by the "cid" extra. It builds its rows from the
 * cached streamer info, opens the per-feature setting screens, and handles bind, unbind, delete,
 * transfer and cloud-service actions. onCreate reads the cid, creates the manager objects that
 * report back through handler, binds the views, then getInfo and avsVersionAlter decide which rows
 * to show. onResume re-reads the cache and refreshes the status text and charge info. For
 * Linux-type streamers it also runs a firmware upgrade exchange: JSON sent with sendCustomData is
 * answered in onReceiveCustomData, which chains upgradeChk, versionReq and a server version
 * lookup, while mHandler polls during an upgrade.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.anjia.bean.UpgradeGetBean;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.UpgradeReqBean;
import com.selvavan.global.angelaeyes.viewer.anjia.ui.WifiListActivity;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudFaceAdvanceSearchActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.AvsVersionChecker;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidManager;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidTransferManager;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.DeviceBinder;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DateUtils;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.http.AppHttpSender;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.bean.ScheduleSetting;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.constant.ServiceType;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;

import org.apache.http.client.ClientProtocolException;

/**
 * Implements CustomDataRecvCallback so the Viewer command object can deliver device replies here.
 * Every send method registers this activity as the callback just before sending, and onDestroy
 * clears it.
 */
public class CidAllSettingMenu extends BaseActivity implements CustomDataRecvCallback{
	ImageView arrow1;
	TextView camera_name, wifi_name, sd_card_size,sync_txt,alarm_settings_txt,scheduled_recording_txt,stream_version_text;
	private LinearLayout opt_linlayout;
	TextView cid_list_set_title;
	AvsInfoBean avsInfoBean;
	CidManager cidListHandle;
	DeviceBinder cidBindInfoHandler;
	SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
	String deviceName;
	String cidStr;
    String status_ok,status_unknown;
    LinearLayout ipcamer_setting_layout;
	TextView newsting_image;
	SharedPreferences soundInfo ;
	/**
	 * bindFlag mirrors DeviceBinder.isBound for this cid and is flipped by the bind and unbind
	 * results in handler. isNewAvs is true when the device reports major version 3 or later, and
	 * gates the rename, password and sensor rows.
	 */
	boolean bindFlag,isNewAvs;
	RelativeLayout sensor_setting_layout,stream_version_layout,set_definition_layout,set_powersave_layout;
	RelativeLayout face_recogn_layout;
	private RelativeLayout set_cover_layout;
	private LinearLayout ll_service_container;
	private Button cloud_service_buy_btn, cloud_service_renew_btn;
	Intent intent;
	ChargeInfoHelper cidInfoHandler;
	private Animation push_bottom_in,push_bottom_out;
	LinearLayout set_view;
	ImageView set_definition_line;
	private ImageView iv_line,set_cover_line;
	// 标识点击了界面上的升级才会弹出dialog
	private boolean isFromChick;
	// 远程升级文本
	private TextView title, upgrading_txt, upgrade_txt;
	private RelativeLayout stream_upgrade_layout, stream_upgrading_layout;

    /**
     * appid selects the known latest version in AvsVersionChecker.appVersions and fills the
     * version page URL. sessionid is the charge helper's user account, checked before the cloud
     * purchase screen opens.
     */
    String appid, avsVersion, sessionid;
	private boolean isNewVersion_cover;

	/**
	 * Both flags are 0 or 1; 1 shows status_ok on the matching row and 0 shows status_unknown.
	 */
	int setAlarmFlag = 0;
	int setTimeRecordFlag = 0;
	private boolean isSetAlarmRecord;
	private boolean isSetBodyFaceDetect;
	private ImageView line_upgrade;
	private ScrollView set_scrollview;
	/**
	 * SOC and project names are cut out of the device version string in avsVersionAlter and stay
	 * null when it does not match, in which case getServerIpcVersion skips the server lookup.
	 */
	private String IPC_SOC_NAME;

	private String IPC_PROJECT_NAME; // 项目名

	/**
	 * Version string returned by the server lookup; isNeedUpgrade trims it and compares it against
	 * mCurVersion.
	 */
	private String mSerVersion;

	/**
	 * Device firmware version, first taken from the cached basic info and later replaced by the
	 * versionRsp reply.
	 */
	private String mCurVersion;
	private static final int REAPTER_TIME = 5000; // 升级后，轮询间隔时间
	private Dialog mUpgradeDialog;

	LinearLayout ad_view;
	/**
	 * Set when an unbind runs as part of deleting the device, so the 1004 handler case skips its
	 * unbind success toast.
	 */
	boolean deleteFlag = false;
	/**
	 * Streamer type copied from the cached basic info in getInfo; it stays 0 when there is no
	 * cached info.
	 */
	int service_type;
	private static final int CLOUD_TRANSFER = 101;

	/**
	 * Set after a transfer screen returns OK; once true, delete no longer offers the transfer
	 * sheet.
	 */
	boolean isTransferSuccess = false;

	/**
	 * Number of sensors in the cached info; zero makes the sensor row show an empty message
	 * instead of opening the sensor screen.
	 */
	int sensorLength = 0;
	private int alarmCtrlValue;

	/**
	 * Shows the device version and, for Linux-type streamers, sets up the upgrade row. It restores
	 * the persisted upgrading state and starts the device upgrade check. For every streamer type
	 * it also compares the version with the app's known latest one to show the new-version badge.
	 */
	private void avsVersionAlter(){
		if(avsInfoBean != null && avsInfoBean.getBasicInfo() != null){
			avsVersion = avsInfoBean.getBasicInfo().getAppVersion();
			System.out.println("avsVersion===="+avsVersion);
			SharedPreferences sp = getSharedPreferences("isUpgrading", MODE_PRIVATE);
			// The upgrading flag survives restarts in the "isUpgrading" preferences under cid plus
			// "_upgrading", e.g. key "123_upgrading" for cid "123".
			isUpgrading = sp.getBoolean(cidStr + _UPGRADING, false);
			int streamerType = avsInfoBean.getBasicInfo().getStreamerType();
			mCurVersion = avsVersion;
			if(streamerType == DeviceStateConstants.linuxOsType){
				stream_upgrade_layout.setVisibility(View.GONE);
				line_upgrade.setVisibility(View.GONE);
				if (mCurVersion != null && !mCurVersion.isEmpty()) {

					// Example: "ABC.P1-v2.0" shows "v2.0". DotDex is 3 and compineDex is 6, so
					// IPC_SOC_NAME is "ABC" and IPC_PROJECT_NAME is "P1". Strings lacking any of
					// 'v', '.' or '-' leave both names null.
					if (mCurVersion.contains("v") && mCurVersion.contains(".")
							&& mCurVersion.contains("-")) {
						stream_version_text.setText(mCurVersion.substring(mCurVersion.lastIndexOf("v"), mCurVersion.length()));
						int DotDex = mCurVersion.indexOf(".");
						int compineDex = mCurVersion.lastIndexOf("-");
						IPC_SOC_NAME = mCurVersion.substring(0, DotDex);
						IPC_PROJECT_NAME = mCurVersion.substring(DotDex + 1, compineDex);
						if (IPC_SOC_NAME.equals("YGT")) {
							IPC_SOC_NAME = "yangge";
						}
					}
				}
				// For a version containing this exact text, the row is shown as up to date and
				// made unclickable. No upgrade check is sent to the device.
				if (mCurVersion != null && mCurVersion.contains("YGT.AJ0006-v170727")) {
					stream_upgrade_layout.setClickable(false);
					upgrade_txt.setVisibility(View.VISIBLE);
					upgrade_txt.setText(R.string.client_streamr_new_version);
					upgrade_txt.setTextColor(getResources().getColor(R.color.btn_login));
				}else{
					// Restores the upgrading panel from the persisted flag, hiding the settings
					// list and the bottom button until a later reply clears it.
					if (isUpgrading) {
						stream_upgrading_layout.setVisibility(View.VISIBLE);
						set_scrollview.setVisibility(View.GONE);
						opt_linlayout.setVisibility(View.INVISIBLE);
						upgrading_txt.setText(R.string.client_streamr_version_upgradeing);
						title.setText(R.string.client_streamr_upgrade);
					} else {
						stream_upgrading_layout.setVisibility(View.GONE);
						set_scrollview.setVisibility(View.VISIBLE);
						opt_linlayout.setVisibility(View.VISIBLE);
						title.setText(R.string.cid_cell_setting_label);
					}
					// Starts the device exchange: the upgradeChk reply arrives in
					// onReceiveCustomData and leads on to the version request and server lookup.
					checkUpgrade();
				}
			}else{
				// Non-Linux streamers never show the upgrade row and display the raw version text.
				stream_upgrade_layout.setVisibility(View.GONE);
				line_upgrade.setVisibility(View.GONE);
				stream_version_text.setText(avsVersion);
			}
			appid = avsInfoBean.getBasicInfo().getAppId();
			// The badge and a clickable version row appear only when a known latest version exists
			// for appid and versionToInt ranks it above the device version. Otherwise the row
			// keeps the non-clickable state set in initView.
			if(AvsVersionChecker.appVersions.get(appid) != null && ViewerUtils.isNotBlank(avsVersion) && ViewerHelper.versionToInt(AvsVersionChecker.appVersions.get(appid)) > ViewerHelper.versionToInt(avsVersion)){
				newsting_image.setVisibility(View.VISIBLE);
				arrow1.setVisibility(View.VISIBLE);
				stream_version_layout.setClickable(true);
			} else {
				newsting_image.setVisibility(View.GONE);
				arrow1.setVisibility(View.INVISIBLE);
			}
		}else{
			// Without basic info the version stays null and no badge or arrow is shown.
			avsVersion = null;
			newsting_image.setVisibility(View.GONE);
			arrow1.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Receives result codes for this activity on the handler given to CidManager, DeviceBinder and
	 * CidTransferManager in onCreate. Any message first closes the progress dialog.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (dialog != null)
				dialog.dismiss();
			switch (msg.what)
			{
				// Code 0 closes the screen with RESULT_OK so the caller can react to the device
				// change.
				case 0:
					CidAllSettingMenu.this.setResult(RESULT_OK);
					CidAllSettingMenu.this.finish();
					break;
				case 1:
					showToast(R.string.warnning_request_failed);
					break;
				case 9000:
					showToast(R.string.client_warning_update_athome_latest_tips);
					break;
				case 1000:
					// Bind succeeded: the button switches to unbind and the per-cid "remindDind"
					// preference is set to false; 1004 sets it back to true.
					optBtn.setText(R.string.setting_page_unbind);
					showToast(R.string.setting_hud_bind_success);
					soundInfo.edit().putBoolean(cidStr+"remindDind", false).commit();
					bindFlag = true;
					break;
				// Code 1040 opens the bind screen with request code 4. An OK result there makes
				// onActivityResult call bindDevice again.
				case 1040:
					Intent intent = new Intent();
					intent.setClass(CidAllSettingMenu.this, BindStreamer.class);
					intent.putExtra("cidStr", cidStr);
					CidAllSettingMenu.this.startActivityForResult(intent, 4);
					break;
				case 1041:
					showToast(R.string.setting_bind_failed_alert);
					break;
				case 1042:
					showToast(R.string.warnning_binded_by_other_account);
					break;
				// Unbind finished. The toast is skipped when the unbind was part of a delete
				// (deleteFlag), but the label and stored flag still update.
				case 1004:
					if(!deleteFlag){
						showToast(R.string.setting_hud_unbind_success);
					}
					optBtn.setText(R.string.setting_page_bind);
					soundInfo.edit().putBoolean(cidStr+"remindDind", true).commit();
					bindFlag = false;
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Suffix added to the cid to form the preference key for the upgrading flag.
	 */
	private String _UPGRADING = "_upgrading";
	private boolean isUpgrading;
	/**
	 * @discription 比较设备当前版本与服务器版本，服务器版本更新时返回 true
	 */
	private boolean isNeedUpgrade() {

		// Both strings keep only the part after their last 'v', with the dots removed, and are
		// compared as numbers. For example, "ABC.P1-v1.2.3" gives 123 and a server "v1.2.4" gives
		// 124, so an upgrade is needed. A non-numeric tail makes Long.valueOf throw, which
		// getServerIpcVersion catches.
		if (mCurVersion != null && !mCurVersion.isEmpty() && mSerVersion != null && !mSerVersion.isEmpty()) {

			int curIndex = mCurVersion.lastIndexOf("v");
			long curVersion = Long.valueOf(mCurVersion.substring(curIndex+1,mCurVersion.length()).replace(".", ""));
			// The server reply is trimmed and its CR/LF characters removed so only the version
			// text reaches the numeric parse.
			mSerVersion = mSerVersion.trim();
			mSerVersion = mSerVersion.replaceAll("\r|\n", "");
			int serIndex = mSerVersion.lastIndexOf("v");
			long serVersion = Long.valueOf(mSerVersion.substring(serIndex + 1, mSerVersion.length()).replace(".",""));
			if (serVersion > curVersion) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Asks the device for its current version; the versionRsp reply sets mCurVersion and triggers
	 * the server lookup.
	 */
	public void getAvsNewVersion() {
		try {
			Viewer.getViewer().getCommand().setCustomDataRecvCallback(this);
			// Long.valueOf needs a numeric cid; a null or non-numeric cidStr throws
			// NumberFormatException here, which this try does not catch.
			Viewer.getViewer()
					.getCommand()
					.sendCustomData(Long.valueOf(cidStr),
							"{\"msgname\":\"versionReq\",\"param\":\"\",\"requestid\":\"\"}"
									.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	/** 
	 * 向设备发送升级检测请求
	 */   
	public void checkUpgrade() {
		// The device replies with upgradeRsp. Status "0" leads to a version request and "1" means
		// an upgrade is running, which starts polling.
		try {
			Viewer.getViewer().getCommand().setCustomDataRecvCallback(this);
			Viewer.getViewer()
					.getCommand()
					.sendCustomData(Long.valueOf(cidStr),
							"{\"msgname\":\"upgradeChk\",\"param\":\"\",\"requestid\":\"\"}"
									.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the device to start upgrading by sending an upgradeReq with startUpgrade "yes"; its
	 * upgradeRsp reply moves the screen into the upgrading state.
	 */
	public void sendUpgrade() {

		try {

			UpgradeReqBean bean = new UpgradeReqBean();
			bean.setMsgname("upgradeReq");
			bean.setRequestid("");
			UpgradeReqBean.Param param = new UpgradeReqBean.Param();
			param.setStartUpgrade("yes");
			bean.setParam(param);
			String json = JsonSerializer.toJson(bean);
			Viewer.getViewer().getCommand().setCustomDataRecvCallback(this);
			Viewer.getViewer().getCommand()
					.sendCustomData(Long.valueOf(cidStr), json.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Poll loop during an upgrade: each message re-sends the upgrade check and schedules the next
	 * one REAPTER_TIME (5000 ms) later. It stops only when resetUpgradingState or onDestroy
	 * removes the pending message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == UPGRADING_CHK_REPEATE) {

				checkUpgrade();

				mHandler.sendEmptyMessageDelayed(UPGRADING_CHK_REPEATE,
						REAPTER_TIME);

			}

		}
	};
	/**
	 * onDestroy removes the literal 102, which equals this constant.
	 */
	protected static final int UPGRADING_CHK_REPEATE = 102;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled sub-screens leave the displayed values
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 101:
					if (resultCode == RESULT_OK) {
						isTransferSuccess = true;
						ToastUtils.makeText(this, R.string.cloudservice_transfer_success_alert, Toast.LENGTH_SHORT);
						finish();
					}
					break;
				case 1:
					// The rename screen returns the new name as "avsname"; it is trimmed before
					// display.
					deviceName = data.getStringExtra("avsname");
					camera_name.setText(deviceName.trim());
					break;
				case 2:
					wifi_name.setText(data.getStringExtra("wifi_name"));
					break;
				case 3:
					sd_card_size.setText(data.getStringExtra("sd_card_free"));
					break;
				// An OK result for request code 4 starts a bind, with a progress dialog until
				// handler reports the outcome.
				case 4:
					progressDialogs();
					cidBindInfoHandler.bindDevice(cidStr);
					break;
				case 5:// 报警设置
					break;
				// Returning from the cloud purchase screen (8010 or 8011) rebuilds the service
				// list from the charge info.
				case 8010:
				case 8011:
					refreshChargeInfo();
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		// One Intent per click already carries "cidStr"; each branch sets its own target class and
		// returns.
		intent = new Intent();
		intent.putExtra("cidStr", cidStr);
		// When the device can have its cloud service moved and has not been moved yet, delete
		// opens the bottom sheet offering a transfer. Otherwise it asks to confirm deletion with
		// dialog type 0.
		if (viewId == R.id.delete_device_onset) {
			if (cidTransferhandler != null && cidTransferhandler.isCidTransferable(cidStr) && !isTransferSuccess) {
				checkStatus();
			} else {
				openBindDialog(R.string.warnning_be_sure_to_del_cid, getString(R.string.warnning_prompt_delete_server), R.string.remove_btn, 0);
			}
			return;
		}
		// Renaming is only offered to Linux-type or version-3 streamers; others get a
		// not-supported toast.
		if (viewId == R.id.camer_name_layout) {
			if (service_type == DeviceStateConstants.linuxOsType || isNewAvs) {
				intent.setClass(this, SettingIpcameraName.class);
				intent.putExtra("servername", deviceName);
				startActivityForResult(intent, 1);
				return;
			} else {
				showToast(R.string.warning_feature_not_support_by_streamer);
				return;
			}

		}

		if (viewId == R.id.scheduled_recording_layout) {
			intent.setClass(this, AtHomeCameraSettingRecording.class);
			intent.putExtra("iCam", 0);
			startActivityForResult(intent, 6);
			return;
		}
		// The bound state is re-read before opening alarm settings so the child screen gets the
		// current value. The screen class depends on whether the streamer is Linux-type.
		if (viewId == R.id.alarm_settings_layout) {
			bindFlag = cidBindInfoHandler.isBound(cidStr);
			intent.putExtra("iCam", 0);
			intent.putExtra("bindFlag", bindFlag);
			if(service_type == DeviceStateConstants.linuxOsType){
				intent.setClass(this, IPCameraAlarmSetting.class);
			}else{
				intent.setClass(this, AtHomeCameraAlarmSetting.class);
			}
			startActivityForResult(intent, 5);
			return;
		}
		if (viewId == R.id.change_password_layout) {
			if (service_type == DeviceStateConstants.linuxOsType || isNewAvs) {

				intent.setClass(this, IPCameraChangePassword.class);
				intent.putExtra("avsname", deviceName);
				intent.putExtra("service_type", service_type);
				startActivity(intent);
				return;
			} else {
				showToast(R.string.warning_feature_not_support_by_streamer);
				return;
			}
		}
		if (viewId == R.id.wifi_ssid_layout) {
			// A flag other than -1 selects WifiListActivity, which reads "cid"; otherwise the
			// older Wi-Fi screen, which gets only "cidStr".
			int ygtAj = DeviceCapabilities.getYgtAjFlag(cidStr);

			if(ygtAj != -1){
				intent.putExtra("cid", cidStr);
				intent.setClass(this, WifiListActivity.class);
			}else{
				intent.setClass(this, IPCameraWiFiSetting.class);
			}
			startActivityForResult(intent, 2);
			return;
		}

		if (viewId == R.id.sd_card_layout) {
			intent.setClass(this, IPCameraSDSetting.class);
			startActivityForResult(intent, 3);
			return;
		}
		if (viewId == R.id.sync_setting_layout) {
			intent.setClass(this, IpCameraTimeSetting.class);
			startActivityForResult(intent, 4);
			return;
		}
		if (viewId == R.id.sensor_setting_layout) {
			// Needs a version-3 streamer and at least one cached sensor.
			if (isNewAvs){
				if(sensorLength>0){
					Intent sensorIntent = new Intent(this,SensorInfoActivity.class).putExtra("cidStr", cidStr);
					startActivity(sensorIntent);
				}else{
					showToast(R.string.sensor_info_empty);
				}

			}else{
				showToast(R.string.warning_feature_not_support_by_streamer);
			}
			return;
		}
		// Bound devices get an unbind confirmation naming the decrypted stored account (dialog
		// type 6); unbound ones get a bind confirmation (type 4).
		if (viewId == R.id.opt_linlayout) {
			if(bindFlag){
				openBindDialog(R.string.alert_title, String.format(getString(R.string.bindcid_page_tips_unbind), ViewerHelper.decrypt(userInfo.getString("useraccount", ""))), R.string.bindcid_page_unbind_btntitle, 6);
			}else{
				openBindDialog(R.string.tips_title, getString(R.string.setting_bind_alert_msg), R.string.setting_bind_btn, 4);
			}
			return;
		}

		if(viewId == R.id.stream_version_layout){
			// The web page URL is built from appid and the app language code; the row is only
			// clickable once a newer version was found.
			String url = MessageFormat.format(UrlConstants.streamVersionUrlFormat, appid ,ViewerUtils.getLanguageCode());
			intent.setClass(this, ShowWebViewActivity.class);
			intent.putExtra("title", R.string.setting_page_avs_version);
			intent.putExtra("url", url);
			startActivity(intent);
			return;
		}

		if(viewId == R.id.set_definition_layout){
			// Resolution settings need a device SDK version of 3220 or later; older devices get an
			// explanatory dialog.
			if(DeviceCapabilities.isSdk3220OrLater(cidStr)){
				intent.setClass(this, CidVideoResolutionSetting_.class);
				intent.putExtra("service_type", service_type);
				intent.putExtra("iCam", 0);
				intent.putExtra("cloudPtype", getIntent().getIntExtra("cloudPtype", 0));
				startActivity(intent);
			}else{
				openDialogMessage(R.string.tips_title, R.string.warning_stream_version_too_low_tips, R.string.confirm_know_btn, false);
			}
			return;
		}
		if(viewId == R.id.set_powersave_layout){
			return;
		}
		if (viewId == R.id.face_recogn_layout) {
			// Face search requires either the HUMAN or the AI_FACE cloud service for this cid, and
			// an SDK of at least 3.3.4. Without a service, the user is offered the cloud purchase.
			boolean isOldOwner = ChargeInfoHelper.getInstance().hasService2(Long.parseLong(cidStr), ServiceType.HUMAN.intValue());
			if(isOldOwner || ChargeInfoHelper.getInstance().hasService2(Long.parseLong(cidStr), ServiceType.AI_FACE.intValue())){
				if (DeviceCapabilities.isSdkAtLeast(cidStr, "3.3.4")) {
					long currentTimeMillis = System.currentTimeMillis();
					// Today's date is passed in two formats, a display form and a compact yyyyMMdd
					// form.
					String formatMillisWithPattern = DateUtils.formatDateTime(currentTimeMillis, "yyyy年MM月dd日");
					String formatMillisWithPattern2 = DateUtils.formatDateTime(currentTimeMillis, "yyyyMMdd");
					Intent localIntent = new Intent(this, CloudFaceAdvanceSearchActivity.class);
					localIntent.putExtra("cid", cidStr);
					localIntent.putExtra("date", formatMillisWithPattern);
					localIntent.putExtra("date2", formatMillisWithPattern2);
					startActivity(localIntent);
				}else {

					openDialogMessage(R.string.alert_title, getResources().getString(R.string.client_stream_version_too_low_4_0_0_tips));
				}
				return;
			}else{
				openDialogToBuyCloud(R.string.qulity_level_select_high_alert, R.string.cloudlist_cloud_service_get_btn, cidStr);
				return;
			}
		}
		if (viewId == R.id.cancelBtn) {
			cancelTransferSpace();
			return;
		}
		// Delete chosen from the transfer sheet: the sheet closes, the device is unbound first if
		// bound, then deleted. Handler code 0 then finishes the screen.
		if (viewId == R.id.deleteDeviceBtn) {
			cancelTransferSpace();
			progressDialog(R.string.loading_label);
			if(bindFlag){
				deleteFlag = true;
				cidBindInfoHandler.unbindDevice(cidStr);
			}
			cidListHandle.deleteCid(cidStr);
			return;
		}
		if(viewId == R.id.cloudservice_transfer_btn){
			cancelTransferSpace();
			Intent intent = new Intent(this, CloudServiceTransferSelect.class);
			intent.putExtra("cid", cidStr);
			startActivityForResult(intent, CLOUD_TRANSFER);
			return;
		}

		if(viewId == R.id.cloud_service_buy_btn || viewId == R.id.cloud_service_renew_btn){
			// The purchase screen opens only when showLoginPromptIfRestricted returns true; its
			// result code 8010 triggers a charge info refresh.
			if(ViewerHelper.showLoginPromptIfRestricted(sessionid, this)){
				Intent intent = new Intent(this, CloudBuyActivity_.class);
				intent.putExtra("cid", cidStr);
				startActivityForResult(intent, 8010);
			}
			return;
		}

		if (viewId == R.id.stream_upgrade_layout) {
			// isFromChick marks a user-started check so getServerIpcVersion shows the confirm
			// dialog. Further taps are ignored until it is cleared, at the latest 8 seconds later.
			if (isFromChick) {
				return;
			}
			isFromChick = true;
			checkUpgrade();
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isFromChick = false;
					
				}
			}, 8000);
			return;
		}

		if(viewId == R.id.set_cover_layout){
			// Cover settings need SDK 3.5.7 or later (isNewVersion_cover from getInfo); older
			// devices get an information dialog.
			if(isNewVersion_cover){
				Intent intent = new Intent(this, SettingCoverActivity.class);
				intent.putExtra("cid", cidStr);
				intent.putExtra("iCam", 0);
				startActivity(intent);
			}else{
				isShowUpdateAvsDialog(CidAllSettingMenu.this.getString(R.string.client_streamr_version_too_low_for_timeline_tips));
			}
		}
	}

	/**
	 * Type 0 deletes the device, unbinding first when bound. Type 4 binds, and any other type
	 * unbinds. Results come back through handler.
	 */
	void openBindDialog(int titlesId, String message, int buttonName, final int type){
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titlesId);
		builder.setMessage(message);
		builder.setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// Cleared on every confirm so only a delete, which sets it again below, suppresses
				// the unbind toast.
				deleteFlag = false;
				if(type == 0){
					progressDialog(R.string.loading_label);
					if(bindFlag){
						deleteFlag = true;
						cidBindInfoHandler.unbindDevice(cidStr);
					}
					cidListHandle.deleteCid(cidStr);
				}else{
					progressDialogs();
					if(type == 4){
						cidBindInfoHandler.bindDevice(cidStr);
					}else{
						cidBindInfoHandler.unbindDevice(cidStr);
					}
				}
			}
		});
		builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				builder.create().dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Reuses the shared bottom sheet for the transfer choice by hiding its three other buttons and
	 * replacing the label text before sliding it in.
	 */
	public void checkStatus(){
		findViewById(R.id.setWifiBtnSpace).setVisibility(View.GONE);
		findViewById(R.id.setPswBtnSpace).setVisibility(View.GONE);
		findViewById(R.id.logInBtnSpace).setVisibility(View.GONE);
		((TextView)findViewById(R.id.offline_label)).setText(R.string.client_setting_menu_transfer);

		set_view.startAnimation(push_bottom_in);
		set_view.setVisibility(View.VISIBLE);
		img_add.setVisibility(View.VISIBLE);
	}

	ImageView img_add;

	/**
	 * Slides the sheet out only when it is showing, so the out animation never plays on a hidden
	 * sheet; the overlay image is hidden either way.
	 */
	void cancelTransferSpace(){
		if(set_view != null && set_view.getVisibility() == View.VISIBLE){
			set_view.startAnimation(push_bottom_out);
			set_view.setVisibility(View.GONE);
		}
		img_add.setVisibility(View.GONE);
	}

	/**
	 * Loads cached device info and decides row visibility. Later blocks can hide rows an earlier
	 * block showed, so their order decides the final state.
	 */
	private void getInfo()
	{
		isNewAvs = DeviceCapabilities.isMajorVersion3OrLater(cidStr);
		avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cidStr);

		isNewVersion_cover =  DeviceCapabilities.isSdkAtLeast(cidStr, "3.5.7");

		// Ad display mode 2 hides face recognition outright; otherwise it is shown unless the
		// device has a type-3 picture camera.
		if (AdUnitIds.adDisplayMode == 2) {
			face_recogn_layout.setVisibility(View.GONE);
			findViewById(R.id.face_recogn_line).setVisibility(View.GONE);
		} else {
			if (!DeviceCapabilities.hasPicType3Camera(cidStr)) {
				face_recogn_layout.setVisibility(View.VISIBLE);
				findViewById(R.id.face_recogn_line).setVisibility(View.VISIBLE);
			}
		}

		if (avsInfoBean != null)
		{

			deviceName = avsInfoBean.getBasicInfo().getDeviceName();
			service_type = avsInfoBean.getBasicInfo().getStreamerType();
			if(avsInfoBean.getSensorInfos() != null){
				sensorLength = avsInfoBean.getSensorInfos().length;
			}

		}
		if(ViewerUtils.isNotBlank(deviceName)){
			camera_name.setText(deviceName.trim());
		}else{
			camera_name.setText(R.string.default_new_device_name);
		}

		// Linux-type streamers show the IP camera block but never the definition or face rows; the
		// sensor row stays only for version-3 devices.
		if (service_type == DeviceStateConstants.linuxOsType)
		{
			ipcamer_setting_layout.setVisibility(View.VISIBLE);

			if(!isNewAvs){
				sensor_setting_layout.setVisibility(View.GONE);
			}
			set_definition_layout.setVisibility(View.GONE);
			set_definition_line.setVisibility(View.GONE);
			face_recogn_layout.setVisibility(View.GONE);
			findViewById(R.id.face_recogn_line).setVisibility(View.GONE);

		}

		// The cover row appears only for Android, iOS and Windows streamer types.
		if(service_type==DeviceStateConstants.androidOsType || service_type==DeviceStateConstants.iosOsType || service_type == DeviceStateConstants.windowsOsType){

			set_cover_layout.setVisibility(View.VISIBLE);
			set_cover_line.setVisibility(View.VISIBLE);
		}else{

			set_cover_layout.setVisibility(View.GONE);
			set_cover_line.setVisibility(View.GONE);
		}
		// Streamer type 3 or a type-3 picture camera hides the face and cover rows again, even if
		// the blocks above showed them.
		if (service_type == 3 || DeviceCapabilities.hasPicType3Camera(cidStr)) {
			face_recogn_layout.setVisibility(View.GONE);
			findViewById(R.id.face_recogn_line).setVisibility(View.GONE);
			set_cover_layout.setVisibility(View.GONE);
			set_cover_line.setVisibility(View.GONE);
		}
		// For a type-3 picture camera, alarm settings are shown while scheduled recording and
		// definition are hidden.
		if(DeviceCapabilities.hasPicType3Camera(cidStr)){
			findViewById(R.id.alarm_settings_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.scheduled_recording_layout).setVisibility(View.GONE);
			findViewById(R.id.alarm_settings_line).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_line_above_face).setVisibility(View.GONE);
			set_definition_layout.setVisibility(View.GONE);
			set_definition_line.setVisibility(View.GONE);
		}


		refreshChargeInfo();
	}

	/**
	 * Rebuilds the cloud service list from scratch. With charge entries, one line per package plus
	 * expiry date is shown beside a renew or extend button. With none, or with no cached info, a
	 * purchase prompt and the buy button are shown.
	 */
	@SuppressLint("StringFormatInvalid")
    private void refreshChargeInfo(){
		ll_service_container.removeAllViews();
		if(avsInfoBean!=null){
			cloud_service_buy_btn.setVisibility(View.GONE);
			cloud_service_renew_btn.setVisibility(View.VISIBLE);
			ChargeInfo[] infos = cidInfoHandler.getChargeInfos(avsInfoBean);
			if(infos!=null){
				if(cidInfoHandler.isRenewable(avsInfoBean)){
					cloud_service_renew_btn.setText(getString(R.string.cidlist_cloud_service_renew_btn));
				}else{
					cloud_service_renew_btn.setText(getString(R.string.client_cloud_extend_service_btn));
				}
				for(int i=0;i<infos.length;++i){
					ChargeInfo info = infos[i];
					String packageName = info.getPackageName();
					String date = info.getExpireDate();
					TextView serverDescTxt = new TextView(this);
					serverDescTxt.setTextSize(11);
					serverDescTxt.setText(packageName+date);
					// With two or more entries the first line is red, e.g. length 2 gives a red
					// row 0 and a normal row 1; a single entry uses the normal colour.
					if(infos.length>1&&i==0){
						serverDescTxt.setTextColor((getResources().getColor(R.color.red)));
					}else{
						serverDescTxt.setTextColor((getResources().getColor(R.color.cloud_avs_cid_text)));
					}
					ll_service_container.addView(serverDescTxt);
				}
			}else{
				cloud_service_buy_btn.setVisibility(View.VISIBLE);
				cloud_service_renew_btn.setVisibility(View.GONE);
				TextView serverDescTxt = new TextView(this);
				serverDescTxt.setTextSize(13);
				serverDescTxt.setTextColor((getResources().getColor(R.color.cloud_avs_cid_text)));
				serverDescTxt.setText(R.string.cidlist_purchase_cloud_service_label);
				ll_service_container.addView(serverDescTxt);
			}
		}else{
			cloud_service_buy_btn.setVisibility(View.VISIBLE);
			cloud_service_renew_btn.setVisibility(View.GONE);

			TextView serverDescTxt = new TextView(this);
			serverDescTxt.setTextSize(13);
			serverDescTxt.setTextColor((getResources().getColor(R.color.cloud_avs_cid_text)));
			serverDescTxt.setText(R.string.cidlist_purchase_cloud_service_label);
			ll_service_container.addView(serverDescTxt);
		}
	}

	/**
	 * Information dialog; both buttons only dismiss it.
	 */
	private void isShowUpdateAvsDialog(String Msg)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tips_title));
		builder.setMessage(Msg);
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				builder.create().dismiss();
			}
		});
		builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				builder.create().dismiss();
			}
		});
		builder.show();
	}

	private void initResource()
	{
		// Texts for the unset and set states used by the alarm and recording status rows.
		status_unknown = this.getString(R.string.alram_setting_controller_email_addr_cell_placeholder);
        status_ok = this.getString(R.string.setting_flag_set);
		cid_list_set_title.setText(this.getString(R.string.connecting_controller_server_cid_label) + cidStr);
	}

	/**
	 * Looks up every view field and registers click listeners. It must run before getInfo,
	 * avsVersionAlter and the refresh methods, which all dereference these fields.
	 */
	private void initView()
	{
		ll_service_container = (LinearLayout) this.findViewById(R.id.ll_service_container);
		opt_linlayout = (LinearLayout) this.findViewById(R.id.opt_linlayout);
		title = (TextView)findViewById(R.id.title);
		camera_name = (TextView) this.findViewById(R.id.camera_name);
		wifi_name = (TextView) this.findViewById(R.id.wifi_name);
		sd_card_size = (TextView) this.findViewById(R.id.sd_card_size);
		this.findViewById(R.id.stream_version_layout).setOnClickListener(this);
        newsting_image = (TextView)this.findViewById(R.id.newsting_image);
        arrow1 = (ImageView)this.findViewById(R.id.arrow1);
		this.findViewById(R.id.camer_name_layout).setOnClickListener(this);
		this.findViewById(R.id.alarm_settings_layout).setOnClickListener(this);
		this.findViewById(R.id.scheduled_recording_layout).setOnClickListener(this);
		this.findViewById(R.id.change_password_layout).setOnClickListener(this);
		this.findViewById(R.id.wifi_ssid_layout).setOnClickListener(this);
		this.findViewById(R.id.sd_card_layout).setOnClickListener(this);
		this.findViewById(R.id.sync_setting_layout).setOnClickListener(this);
		this.findViewById(R.id.delete_device_onset).setOnClickListener(this);
		set_definition_layout = ((RelativeLayout)this.findViewById(R.id.set_definition_layout));
		set_definition_layout.setOnClickListener(this);
		sensor_setting_layout = ((RelativeLayout)this.findViewById(R.id.sensor_setting_layout));
		sensor_setting_layout.setOnClickListener(this);
		ipcamer_setting_layout = (LinearLayout) this.findViewById(R.id.ipcamer_setting_layout);

		alarm_settings_txt = (TextView) this.findViewById(R.id.alarm_settings_txt);
		scheduled_recording_txt = (TextView) this.findViewById(R.id.scheduled_recording_txt);
		sync_txt = (TextView) this.findViewById(R.id.sync_txt);
		stream_version_text = (TextView) this.findViewById(R.id.stream_version_text);
		cid_list_set_title = (TextView)this.findViewById(R.id.cid_list_set_title);
		stream_version_layout = (RelativeLayout)this.findViewById(R.id.stream_version_layout);

		cloud_service_buy_btn = (Button) this.findViewById(R.id.cloud_service_buy_btn);
		cloud_service_renew_btn = (Button) this.findViewById(R.id.cloud_service_renew_btn);
		cloud_service_buy_btn.setOnClickListener(this);
		cloud_service_renew_btn.setOnClickListener(this);

		// Starts unclickable; avsVersionAlter enables it only when a newer app version is known.
		stream_version_layout.setClickable(false);
		set_definition_line = ((ImageView) findViewById(R.id.set_definition_line));

		set_view = (LinearLayout)findViewById(R.id.set_view);
		push_bottom_in = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
		push_bottom_out = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		findViewById(R.id.deleteDeviceBtn).setOnClickListener(this);
		findViewById(R.id.cloudservice_transfer_btn).setOnClickListener(this);
		img_add = (ImageView) findViewById(R.id.img_add);

		face_recogn_layout = ((RelativeLayout) findViewById(R.id.face_recogn_layout));
		face_recogn_layout.setOnClickListener(this);
		stream_upgrade_layout = ((RelativeLayout) findViewById(R.id.stream_upgrade_layout));
		stream_upgrade_layout.setOnClickListener(this);
		upgrade_txt = (TextView) this.findViewById(R.id.upgrade_txt);
		line_upgrade = (ImageView) this.findViewById(R.id.line_upgrade);

		set_scrollview = ((ScrollView) findViewById(R.id.set_scrollview));
		stream_upgrading_layout = ((RelativeLayout) findViewById(R.id.stream_upgrading_layout));
		upgrading_txt = (TextView) findViewById(R.id.upgrading_txt);
		set_cover_layout = ((RelativeLayout)this.findViewById(R.id.set_cover_layout));
		set_cover_layout.setOnClickListener(this);
		set_cover_line = ((ImageView) findViewById(R.id.set_cover_line));
	}

	/**
	 * Sets the bind button label from the current bound state.
	 */
	private void readCidBind(){
		bindFlag = cidBindInfoHandler.isBound(cidStr);
		
		String bindStr = getString(R.string.setting_page_bind);
		if(bindFlag){
			bindStr = getString(R.string.setting_page_unbind);
		}
		
		optBtn.setText(bindStr);
	}

	private void readIntentExtra(){
		Intent intent = getIntent();
		// The cid comes from the "cid" extra; every later Long conversion depends on it being
		// numeric.
		cidStr = intent.getStringExtra("cid");
		soundInfo = getSharedPreferences("SOUNDINFO", MODE_PRIVATE);
	}

	/**
	 * The schedule status is set at once from the cache. The alarm status also depends on two
	 * device queries that run on a new thread, and the result is posted back with runOnUiThread
	 * because views may only change on the UI thread.
	 */
	private void showTextView(){
			getAlarmFlag();
			getTimeRecordFlag();
			scheduled_recording_txt.setText(setTimeRecordFlag==0?status_unknown:status_ok);
			new Thread(){
				@Override
				public void run() {
					super.run();
					// A vibrate flag or a detect flag of 1 marks alarms as set, on top of what
					// getAlarmFlag found in the cache.
					int vibrateFlag = Viewer.getViewer().getStreamerInfoMgr().getVibrateFlag(Long.parseLong(cidStr),0);
					if(vibrateFlag == 1){
						setAlarmFlag = 1;
					}

					alarmCtrlValue = NativeConfig.getInstance().getStreamerDetectFlag(Long.valueOf(cidStr));

					if (alarmCtrlValue == 1){
						setAlarmFlag = 1;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							alarm_settings_txt.setText(setAlarmFlag==0?status_unknown:status_ok);
						}
					});
				}
			}.start();

	}

	/**
	 * Sets the flag to 1 if any schedule of any time-record entry is enabled. Exceptions are
	 * swallowed, so a null avsInfoBean leaves it at 0.
	 */
	private void getTimeRecordFlag() {
		try {
			setTimeRecordFlag = 0;
			if(avsInfoBean.getTimeRecordInfo() == null){
				return;
			}
			for(int i = 0; i<avsInfoBean.getTimeRecordInfo().length; i++){
				ScheduleSetting[] timeRecordList = avsInfoBean.getTimeRecordInfo()[i].getScheduleSettings();
				if(timeRecordList == null || timeRecordList.length == 0){
					continue;
				}
				for(ScheduleSetting bean : timeRecordList){
					if(bean.isEnable()){
						setTimeRecordFlag = 1;
						// Only the inner loop is left; later entries are still scanned, but the
						// flag stays 1.
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Alarms count as set when any alarm-record entry has an enabled schedule or any body/face
	 * detect entry has body flag 1. Exceptions are swallowed, so a null avsInfoBean leaves the
	 * flag 0.
	 */
	private void getAlarmFlag(){
		try {
			setAlarmFlag = 0;
			isSetAlarmRecord = false;
			isSetBodyFaceDetect = false;
			if(avsInfoBean.getAlarmRecordInfo() != null){
				for(int i = 0; i<avsInfoBean.getAlarmRecordInfo().length; i++){
					ScheduleSetting bean = avsInfoBean.getAlarmRecordInfo()[i].getScheduleSetting();
					if(bean == null)continue;
					if(bean.isEnable()){
						isSetAlarmRecord = true;
						break;
					}
				}
			}
			if(avsInfoBean.getBodyFaceDetectInfos() != null){
				for(RvsBodyFaceDetectInfo bean : avsInfoBean.getBodyFaceDetectInfos()){
					if(bean ==null)continue;
					if(bean.getBodyFlag() == 1){
						isSetBodyFaceDetect = true;
						break;
					}
				}
			}
			
			if(isSetAlarmRecord || isSetBodyFaceDetect){
				setAlarmFlag = 1;
			}
			// Linux-type streamers get a second chance through the plural schedule lists of the
			// alarm-record entries.
			if(service_type == DeviceStateConstants.linuxOsType){
				if(setAlarmFlag == 0){
					if(avsInfoBean.getAlarmRecordInfo() != null){
						for(int i=0;i<avsInfoBean.getAlarmRecordInfo().length;i++){
							ScheduleSetting[] bean = avsInfoBean.getAlarmRecordInfo()[i].getScheduleSettings();
							if(bean == null || bean.length == 0){
								continue;
							}
							for(ScheduleSetting b : bean){
								if(b.isEnable()){
									setAlarmFlag = 1;
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// A custom title must be requested before the content view is set, which is why this comes
		// first.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cidallsettingmenu);
		// The cid must be read before the managers and views use it.
		readIntentExtra();
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.cid_cell_setting_label, R.string.back_nav_item, 0, 0);

		// All three managers report to the same handler, so their result codes share one switch.
		cidListHandle = new CidManager(handler, this);
		cidBindInfoHandler = new DeviceBinder(handler, this);
		cidTransferhandler = new CidTransferManager(handler, userInfo, this);
		sessionid = ChargeInfoHelper.getInstance().getUserAccount();
		cidInfoHandler = ChargeInfoHelper.getInstance();
		initView();
		readCidBind();
		initResource();
		getInfo();
		avsVersionAlter();
	}

	/**
	 * Stops the managers, detaches the Viewer callback so later device replies no longer reach
	 * this activity, and removes the pending upgrade poll.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (dialog != null)
			dialog.dismiss();
		if (cidListHandle != null){
			cidListHandle.stop();
			cidListHandle = null;
		}
		if (cidBindInfoHandler != null){
			cidBindInfoHandler.release();
			cidBindInfoHandler = null;
		}
		avsInfoBean = null;
		Viewer.getViewer().getCommand().setCustomDataRecvCallback(null);
		mHandler.removeMessages(102);
	}

	/**
	 * Used when the server lookup fails. It marks the device as up to date and disables the
	 * upgrade row, switching to the UI thread first because the caller is a worker thread.
	 */
	public void setTextState(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				upgrade_txt.setVisibility(View.VISIBLE);
				upgrade_txt.setText(R.string.client_streamr_new_version);
				upgrade_txt.setTextColor(getResources().getColor(R.color.btn_login));
				stream_upgrade_layout.setClickable(false);
			}
		});
	}

	/**
	 * The confirm dialog is built once and reused; confirming sends the upgrade request.
	 */
	private void showUpgradeDlg() {
		if (mUpgradeDialog != null) {
			mUpgradeDialog.show();
		} else {
			// 弹框
			mUpgradeDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.alert_title)
					.setMessage(R.string.client_streamer_upgrade_confirm)
					.setPositiveButton(R.string.confirm_btn, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendUpgrade();
						}
					})
					.setNegativeButton(R.string.cancel_btn,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
                                                    int which) {
									dialog.dismiss();
								}
							}).create();
			mUpgradeDialog.show();
		}
	}
	CidTransferManager cidTransferhandler;
	@Override
	protected void onResume()
	{
		super.onResume();
		avsInfoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cidStr);
		showTextView();
		bindFlag = cidBindInfoHandler.isBound(cidStr);
		if(bindFlag){
			optBtn.setText(R.string.setting_page_unbind);
		}
		refreshChargeInfo();
	}

	/**
	 * Fetches the latest server version on a new thread, then posts the UI outcome to mHandler. An
	 * exception, including a bad version number, makes setTextState show the device as up to date.
	 */
	private void getServerIpcVersion() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String urlStr = UrlConstants.ipcVersionUrlFormat;

					// Without a URL format or parsed SOC and project names, mSerVersion is left as
					// it was. When it is null, isNeedUpgrade returns false and the up-to-date
					// branch runs.
					if (urlStr != null&&!"".equals(urlStr) && IPC_SOC_NAME != null
							&& IPC_PROJECT_NAME != null) {

						String formatStr = String.format(urlStr, IPC_SOC_NAME,
								IPC_PROJECT_NAME);

						mSerVersion = AppHttpSender.getInstance()
								.getEncrypted(formatStr);

					}
					if (isNeedUpgrade()) {

						// Still behind the server while marked upgrading: the layout is reset
						// while isUpgrading is still true, so the upgrading panel stays. Then the
						// flag, its stored copy and the polling are cleared.
						if (isUpgrading) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {

									resetUpgradingLayout();
									
									resetUpgradingState();

								}

							});
							return;
						}
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// A user-started check opens the confirm dialog. A background
								// check only marks the row in red as upgradable and makes it
								// clickable.
								if (isFromChick) {
									isFromChick = false;// 触发菜单点击，需要弹对话框
									showUpgradeDlg();
								} else {
									upgrade_txt.setVisibility(View.VISIBLE);
									upgrade_txt.setText(R.string.client_streamr_version_upgrade);
									upgrade_txt.setTextColor(Color.RED);
									stream_upgrade_layout.setClickable(true);
									resetUpgradingLayout();
								}
							}

						});

					} else {

						// Up to date: any upgrading state ends, the tap guard is cleared, and the
						// row shows the latest-version text and becomes unclickable.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if(isUpgrading){
									resetUpgradingState();
								}
								isFromChick = false;
								upgrade_txt.setVisibility(View.VISIBLE);
								upgrade_txt.setText(R.string.client_streamr_new_version);
								upgrade_txt.setTextColor(getResources().getColor(R.color.btn_login));
								stream_upgrade_layout.setClickable(false);
								resetUpgradingLayout();

							}

						});
					}

				} catch (ClientProtocolException e) {
					setTextState();
					e.printStackTrace();
				} catch (IOException e) {
					setTextState();
					e.printStackTrace();
				} catch(Exception e){
					setTextState();
					e.printStackTrace();
				}

			}
		}).start();

	}
	
	

	/**
	 * Clears the upgrading flag in memory and in preferences, and stops the poll loop.
	 */
	private void resetUpgradingState() {
		isUpgrading = false;
		SharedPreferences sp = getSharedPreferences("isUpgrading",
				MODE_PRIVATE);
		sp.edit()
				.putBoolean(cidStr + _UPGRADING,
						false).commit();
		mHandler.removeMessages(UPGRADING_CHK_REPEATE);
	}

	/**
	 * Switches between the upgrading panel and the normal settings list according to isUpgrading;
	 * the title and bottom button follow.
	 */
	private void resetUpgradingLayout() {
		if (isUpgrading) {
			set_scrollview.setVisibility(View.GONE);
			stream_upgrading_layout.setVisibility(View.VISIBLE);
			upgrading_txt.setText(R.string.client_streamr_version_upgradeing);
			upgrading_txt.setTextColor(Color.RED);
			opt_linlayout.setVisibility(View.INVISIBLE);// 按钮不可见
			title.setText(R.string.client_streamr_upgrade);
		} else {

			set_scrollview.setVisibility(View.VISIBLE);
			stream_upgrading_layout.setVisibility(View.GONE);
			opt_linlayout.setVisibility(View.VISIBLE);
			title.setText(R.string.cid_cell_setting_label);
		}
	}

	@Override
	public void onCustomCommandListener(long arg0, int arg1, String arg2) {

	}

	/**
	 * Handles device replies. Upgrade status "0" leads to a version request. Status "1" enters the
	 * upgrading state and starts polling. A versionRsp with a version triggers the server
	 * comparison. UI work is posted to mHandler, which is bound to the thread that created the
	 * activity.
	 */
	@Override
	public void onReceiveCustomData(long arg0, byte[] arg1) {

		String ansStr = "";
		try {
			ansStr = new String(arg1, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		UpgradeGetBean info = JsonSerializer.fromJson(ansStr, UpgradeGetBean.class);
		if (info != null &&info.getMsgname().equals("upgradeRsp")) {
			
			if(info.getParam().getStatus() != null && !info.getParam().getStatus().isEmpty()){
				
				// Status "0" means the device is not upgrading, so its current version is
				// requested next.
				if (info.getParam().getStatus().equals("0")) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							getAvsNewVersion();
						}
					});
				} else if (info.getParam().getStatus().equals("1")) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// The upgrading state is shown and also persisted so reopening the
							// screen restores it.
							isUpgrading = true;
							resetUpgradingLayout();
	                         
							SharedPreferences sp = getSharedPreferences(
									"isUpgrading", MODE_PRIVATE);
							sp.edit()
									.putBoolean(cidStr + _UPGRADING,
											true).commit();
							
							// Removing any pending poll before scheduling keeps only one poll in
							// flight.
							if(mHandler.hasMessages(UPGRADING_CHK_REPEATE)){
								mHandler.removeMessages(UPGRADING_CHK_REPEATE);
							}
							mHandler.sendEmptyMessageDelayed(UPGRADING_CHK_REPEATE, REAPTER_TIME);
						}
					});
				}
			}
		} else if (info != null &&info.getMsgname().equals("versionRsp")&& info.getParam().getVersion() != null && !info.getParam().getVersion().isEmpty()) {
			
			
			// The device version replaces the cached one before the server lookup, which compares
			// against it.
			mCurVersion = info.getParam().getVersion();
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {

					getServerIpcVersion();
					
					if (mCurVersion != null && !mCurVersion.isEmpty() &&
							mCurVersion.contains("v")) {
						// Shows the version from its last 'v', e.g. "ABC.P1-v2.0" becomes "v2.0";
						// strings without 'v' are shown whole.
						stream_version_text.setText(mCurVersion.substring(mCurVersion.lastIndexOf("v"), mCurVersion.length()));
					} else {
						stream_version_text.setText(mCurVersion);
					}
					resetUpgradingLayout();
				}
			});
		}
	}

}
