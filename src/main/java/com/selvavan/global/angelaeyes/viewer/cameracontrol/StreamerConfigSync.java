package com.selvavan.global.angelaeyes.viewer.cameracontrol;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.ScheduleSetting;
import com.taltavik.rvs.viewer.bean.SensitivityType;
import com.taltavik.rvs.viewer.bean.StreamerInfo;

import app.avs.cache.StreamerInfoCache;

/**
 * Writes the alarm settings held in avsInfo to the streamer cid and maps the motion sensitivity
 * (the schedule's interval value) to the rows of R.array.video_quality: low, middle, high.
 * updateAlarm reports to the handler with 0 (saved) or 1 (failed, the cached info reloaded).
 */
public class StreamerConfigSync {
	private static final int[] SENSITIVITIES = {SensitivityType.SENSITIVITY_LOW.intValue(),
			SensitivityType.SENSITIVITY_MIDDLE.intValue(), SensitivityType.SENSITIVITY_HIGH.intValue()};

	Context context;
	Handler handler;
	AvsInfoBean avsInfo;
	String cid;
	/** Streamers 3.x and later have their own push switch; older ones push when motion alarm is on. */
	boolean isNewAvs;
	StreamerInfoMgr streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();

	public StreamerConfigSync(Context context, Handler handler, AvsInfoBean avsInfo, String cid, boolean isNewAvs) {
		this.context = context;
		this.handler = handler;
		this.avsInfo = avsInfo;
		this.cid = cid;
		this.isNewAvs = isNewAvs;
	}

	/**
	 * Shows the row of sensitivity in textView and returns its index; an unknown value counts as
	 * low.
	 */
	public int applyVideoQuality(int sensitivity, TextView textView) {
		int index = 0;
		for (int i = 0; i < SENSITIVITIES.length; i++) {
			if (SENSITIVITIES[i] == sensitivity) {
				index = i;
			}
		}
		textView.setText(context.getResources().getStringArray(R.array.video_quality)[index]);
		return index;
	}

	/** Stores the sensitivity of row index in the schedule; it is sent by updateAlarm. */
	public void setScheduleInterval(ScheduleSetting scheduleSetting, int index) {
		scheduleSetting.setIntervalValue(SENSITIVITIES[index]);
	}

	/**
	 * Sends, off the calling thread, the motion schedules, smart detection, sensor schedules
	 * (all turned off when sensorAlarm is false) and the vibration, vehicle, notice, push, e-mail
	 * and SMS settings of the basic info. Stops at the first write the streamer refuses.
	 */
	public void updateAlarm(final boolean sensorAlarm) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success;
				try {
					success = writeAlarm(sensorAlarm);
				} catch (Exception e) {
					LogUtils.writeLog2("updateAlarm failed: " + e);
					success = false;
				}
				if (!success) {
					StreamerInfoCache.getInstance().loadAvsInfo(cid);
				}
				handler.sendEmptyMessage(success ? 0 : 1);
			}
		}).start();
	}

	private boolean writeAlarm(boolean sensorAlarm) {
		long id = Long.parseLong(cid);
		RvsAlarmRecordInfo[] alarmInfos = avsInfo.getAlarmRecordInfo();
		if (alarmInfos != null) {
			for (RvsAlarmRecordInfo info : alarmInfos) {
				if (info != null && !streamerInfoMgr.setStreamerAlarmRecordInfo(id, info)) {
					return false;
				}
			}
		}
		if (!writeBodyFaceDetectInfos(id)) {
			return false;
		}
		RvsSensorInfo[] sensors = avsInfo.getSensorInfos();
		if (sensors != null) {
			for (RvsSensorInfo sensor : sensors) {
				if (sensor == null) {
					continue;
				}
				if (!sensorAlarm && sensor.getScheduleSettings() != null) {
					for (ScheduleSetting setting : sensor.getScheduleSettings()) {
						setting.setEnable(false);
					}
				}
				if (!streamerInfoMgr.setStreamerSensorInfo(id, sensor)) {
					return false;
				}
			}
		}
		StreamerInfo basic = avsInfo.getBasicInfo();
		boolean push = basic.isEnablePush();
		if (!isNewAvs) {
			push = alarmInfos != null && alarmInfos.length > 0 && alarmInfos[0] != null
					&& alarmInfos[0].getScheduleSettings() != null
					&& alarmInfos[0].getScheduleSettings()[0].isEnable();
			basic.setEnablePush(push);
		}
		// Vibration and vehicle detection are paid extras a streamer may lack, so a refusal there
		// is only logged.
		if (!streamerInfoMgr.setVibrateInfo(id, 0, basic.getVibrateFlag())
				| !streamerInfoMgr.setVehicleFlag(id, 0, basic.getVehicleFlag())) {
			LogUtils.writeLog2("updateAlarm: vibration/vehicle flag not taken, cid " + cid);
		}
		return streamerInfoMgr.setStreamerNoticeEnable(id, basic.isEnaleNotice())
				&& streamerInfoMgr.setStreamerPushEnable(id, push)
				&& streamerInfoMgr.setStreamerPushMode(id, basic.getPushMode())
				&& streamerInfoMgr.setStreamerEmailInfo(id, basic.isEnableEmail(), basic.getEmailAddr() == null ? "" : basic.getEmailAddr())
				&& streamerInfoMgr.setSMSInfo(id, basic.getSMSCondition(), basic.isEnableSMS() ? 1 : 0, basic.getSMSInterval());
	}

	private boolean writeBodyFaceDetectInfos(long id) {
		RvsBodyFaceDetectInfo[] infos = avsInfo.getBodyFaceDetectInfos();
		if (infos != null) {
			for (RvsBodyFaceDetectInfo info : infos) {
				if (info != null && !streamerInfoMgr.setBodyFaceDetectInfo(id, info)) {
					return false;
				}
			}
		}
		return true;
	}

	/** Sends the smart detection settings at once, off the calling thread, without a message. */
	public void pushBodyFaceDetectInfos() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!writeBodyFaceDetectInfos(Long.parseLong(cid))) {
						LogUtils.writeLog2("pushBodyFaceDetectInfos refused, cid " + cid);
					}
				} catch (Exception e) {
					LogUtils.writeLog2("pushBodyFaceDetectInfos failed: " + e);
				}
			}
		}).start();
	}
}
