/*
 * Sends settings commands for one camera (login password, time zone, SD card, Wi-Fi) through the
 * viewer's command object and turns the answers into Handler messages. Each command keeps its
 * returned id, and the callbacks act only when an answer's id matches. The password change and
 * both queries also start a 20 s timer under a string tag; the matching answer cancels it by the
 * same tag, and otherwise onResult reports the timeout. The other three commands start no timer,
 * so without an answer they send nothing.
 */
package com.selvavan.global.angelaeyes.viewer.cameracontrol;

import android.content.Context;
import android.os.Handler;

import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.QueryCommandCallback;
import com.taltavik.rvs.viewer.constant.RvsWifiEncryptType;

import app.avs.cache.StreamCallback;
import app.avs.cache.TimeoutWatcher;

public class StreamerSettingsController implements CommandCallback, StreamCallback,
		QueryCommandCallback {

	Handler handler;
	String cid;

	public StreamerSettingsController(Context context, Handler handler,
			String cid) {
		this.handler = handler;
		this.cid = cid;
		command = Viewer.getViewer().getCommand();
		// Status answers then arrive in onCmdRequestStatus and query answers in the onReq methods.
		command.setCmdCallback(this);
		command.setQueryCmdCallback(this);
		// Requests without an answer within 20 seconds are reported through onResult
		timeoutWatcher = new TimeoutWatcher(handler, 20000);
		timeoutWatcher.setCallback(this);
	}

	TimeoutWatcher timeoutWatcher;
	long changePwdRequestId = -1;

	public void changeLoginPwd(String user, String pwd) {
		// cid must parse as a long or Long.valueOf throws NumberFormatException out of this call;
		// the same holds for every command method here.
		changePwdRequestId = command.changeStreamerLoginUserPwd(
				Long.valueOf(cid), user, pwd);
		LogUtils.writeLog2("changeStreamerLoginUserPwd==" + changePwdRequestId);
		// The tag must match the strings in cancelTimer and onResult exactly, or the timer is
		// neither cancelled nor recognised.
		timeoutWatcher.startTimer("changeStreamerLoginUserPwd");
	}
	long sdCardInfoQueryId = -1;

	public void reqSdCardInfo() {
		sdCardInfoQueryId = command.reqStreamerSDCardInfo(Long.valueOf(cid));
		LogUtils.writeLog2("reqStreamerSDCardInfo==" + sdCardInfoQueryId);
		timeoutWatcher.startTimer("reqStreamerSDCardInfo");
	}

	long timeZoneQueryId = -1;

	public void reqTimeZone() {
		timeZoneQueryId = command.reqStreamerTimeZone(Long.valueOf(cid));
		LogUtils.writeLog2("reqStreamerTimeZone==" + timeZoneQueryId);
		timeoutWatcher.startTimer("reqStreamerTimeZone");
	}

	@Override
	public void onReqStreamerTimeZone(long requestId, String timeZone,
			int standTimeOffset, int dayLightTimeOffset) {
		LogUtils.writeLog2("onReqStreamerTimeZone==" + requestId + ",,,,"
				+ timeZone + ",,,," + standTimeOffset + ",,,,"
				+ dayLightTimeOffset);
		if (timeZoneQueryId == requestId) {
			timeoutWatcher.cancelTimer("reqStreamerTimeZone");
			// Message 3 carries the standard offset in arg1, the daylight offset in arg2 and the
			// zone name in obj.
			handler.sendMessage(handler.obtainMessage(3, standTimeOffset,
					dayLightTimeOffset, timeZone));
		}

	}

	long timeZoneSetId = -1;

	public void setTimeZone(String timeZone, int standTime, boolean isDoubleTime) {
		timeZoneSetId = command.setStreamerTimeZone(Long.valueOf(cid),
				timeZone, standTime, isDoubleTime);

	}

	long formatSdCardId = -1;

	public void formatSdCard() {
		formatSdCardId = command.formatStreamerSDCard(Long.valueOf(cid));
	}

	long wifiSetId = -1;

	public void setWifi(String wifiName, String password) {
		// The encryption type is always WEP here, whatever the network uses.
		wifiSetId = command.setStreamerWifi(Long.valueOf(cid), wifiName,
				RvsWifiEncryptType.WEP, password);
	}

	@Override
	public void onCmdRequestStatus(long requestId, int status) {
		if (requestId == changePwdRequestId) {
			timeoutWatcher.cancelTimer("changeStreamerLoginUserPwd");
			// Status 0 counts as success. The password change sends 2, or 1 on failure, while the
			// time-zone, format and Wi-Fi commands send 0, or 1 on failure, so the handler cannot
			// tell those three apart.
			if (status == 0) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(1);
			}

		} else if (timeZoneSetId == requestId) {
			if (status == 0) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}

		} else if (formatSdCardId == requestId) {
			if (status == 0) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
		} else if (wifiSetId == requestId) {
			if (status == 0) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
		}

	}

	@Override
	public void onResult(String type) {
		// On timeout the password change sends 1, the same as a refused change, and both queries
		// send -1.
		if (type.equals("changeStreamerLoginUserPwd")) {
			handler.sendEmptyMessage(1);
		} else if (type.equals("reqStreamerSDCardInfo")) {
			handler.sendEmptyMessage(-1);
		} else if (type.equals("reqStreamerTimeZone")) {
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	public void onReqStreamerSDCardInfo(long requestId, long sdCap,
			long sdRemaining) {
		LogUtils.writeLog2("onReqStreamerSDCardInfo==" + requestId + ",,,,"
				+ sdCap + ",,,," + sdRemaining);
		if (sdCardInfoQueryId == requestId) {
			timeoutWatcher.cancelTimer("reqStreamerSDCardInfo");

			// Two messages follow in order: 5 with the capacity and 6 with the remaining space,
			// each as a Long in obj.
			handler.sendMessage(handler.obtainMessage(5,
					Long.valueOf(sdCap)));
			handler.sendMessage(handler.obtainMessage(6,
					Long.valueOf(sdRemaining)));
		}

	}

	private Command command;

	/**
	 * Cancels the watcher's pending timers; the command callbacks set in the constructor stay in
	 * place.
	 */
	public void release() {
		if (timeoutWatcher != null) {
			timeoutWatcher.cancelAll();
		}

	}

	@Override
	public void onReqStreamerWifiStatus(long requestId, int status) {

	}

}
