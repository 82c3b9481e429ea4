/*
 * Robolectric shadow that keeps camera settings in FakeCloud under string keys such as "vibrate"
 * plus the camera index. Set calls go through the shared set helper, which stores the value while
 * holding the FakeCloud class lock and posts the change message. Get calls read through setting or
 * intSetting and do not check whether the camera is online. Cache calls return a fresh request id
 * and post their result as a message before they return.
 */
package com.taltavik.stub;

import static com.taltavik.stub.FakeCloud.post;

import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.bean.AngelaPrivateProtectInfo;
import com.taltavik.rvs.viewer.bean.CloudInfo;
import com.taltavik.rvs.viewer.bean.EmailDataDesc;
import com.taltavik.rvs.viewer.bean.PrivateProtectInfo;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.bean.RvsCameraInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerAlarmCloudRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerTimeLapseRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.constant.CloudBaseStatus;
import com.taltavik.rvs.viewer.constant.LocalStoreType;
import com.taltavik.rvs.viewer.constant.ServiceType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/**
 * Stands in for the native side of com.taltavik.rvs.jni.NativeConfig (library sdk30) and for the
 * settings that a camera keeps: every set call stores its value on the camera in FakeCloud (only
 * for a camera of the logged-in account that is online; 0 = done, -1 = not), every get call reads
 * it back (a value never written reads as the camera's default: 0, off, empty). A change is
 * announced on the loop as StreamerInfoMgr reads it: source 0, field 0 cid, field 1 tag (1 streamer
 * info, 7 alarm cloud record, 6 with field 2 sub-tag 4 time record / 0x21 alarm record / 7
 * sensors), and tag 5 (config ready) after a refresh.
 */
@Implements(NativeConfig.class)
public class ShadowNativeConfig {

	static int set(long cid, String key, Object v, int tag, int subTag) {
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		if (c == null || !c.online) {
			return -1;
		}
		synchronized (FakeCloud.class) {
			c.settings.put(key, v);
		}
		post(0, 0, 0, cid, 1, tag, 2, subTag);
		return 0;
	}

	static int intSetting(long cid, String key) {
		return FakeCloud.cfgInt(cid, key, 0);
	}

	static Object setting(long cid, String key) {
		synchronized (FakeCloud.class) {
			return FakeCloud.cfg(cid).get(key);
		}
	}

	@Implementation
	protected int init() {
		return 0;
	}

	@Implementation
	protected int destroy() {
		return 0;
	}

	/** Fetches the camera's settings again: info updated (tag 1), then config ready (tag 5). */
	@Implementation
	protected int refreshStreamerInfo(long cid) {
		if (FakeCloud.ownCamera(cid) == null) {
			return -1;
		}
		post(0, 0, 0, cid, 1, 1);
		post(0, 0, 0, cid, 1, 5);
		return 0;
	}

	@Implementation
	protected int forceRefreshStreamerInfo(long cid) {
		return refreshStreamerInfo(cid);
	}

	/**
	 * The camera's description and settings; null for a camera the account does not hold. Its
	 * resolutions (definition: SD 1 | SD2 2 | HD 4) are all three unless the setting "resolutions" says otherwise.
	 */
	@Implementation
	protected StreamerInfo getStreamerInfo(long cid) {
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		if (c == null) {
			return null;
		}
		RvsCameraInfo cam = FakeCloud.bean(RvsCameraInfo.class, "camIndex", 0, "cameraName", setting(cid, "camName0") == null ? c.name
				: setting(cid, "camName0"), "definition", FakeCloud.cfgInt(cid, "resolutions", 7), "picType", intSetting(cid, "picType"), "rotationAngle", intSetting(cid, "rotate0"),
				"streamCount", 1);
		Object email = setting(cid, "emailAddr");
		return FakeCloud.bean(StreamerInfo.class, "runMode", intSetting(cid, "runMode"), "streamerType", intSetting(cid, "streamerType"), "appId", "",
				"appVersion", c.firmware, "deviceName", c.name, "sdkVersion", c.sdkVersion, "osVersion", "", "camCount", 1, "recordMode",
				intSetting(cid, "recordMode"), "pushMode", intSetting(cid, "pushMode"), "micCount", 1, "autoDelDay", intSetting(cid, "delDays"), "alarmSetFlag",
				intSetting(cid, "detectFlag"), "echoCancelFlag", 0, "vibrateFlag", intSetting(cid, "vibrate0"), "timeZoneMode", 1, "enableEmail",
				intSetting(cid, "emailEnable") != 0, "emailAddr", email == null ? "" : email, "enableSMS", intSetting(cid, "smsEnable") != 0, "SMSInterval",
				intSetting(cid, "smsFrequency"), "SMSCondition", intSetting(cid, "smsPhone"), "vehicleFlag", intSetting(cid, "vehicle0"), "enablePush",
				intSetting(cid, "pushEnable") != 0, "enaleNotice", intSetting(cid, "noticeEnable") != 0, "language", 0, "cloudRecordFlag",
				intSetting(cid, "cloudRecord"), "cameraInfo", new RvsCameraInfo[] { cam });
	}

	@Implementation
	protected int setStreamerName(long cid, String name) {
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		int r = set(cid, "name", name, 1, 0);
		if (r == 0) {
			c.name = name;
		}
		return r;
	}

	@Implementation
	protected int setStreamerCameName(long cid, int index, String name) {
		return set(cid, "camName" + index, name, 1, 0);
	}

	// ---- plain flags ----

	@Implementation
	protected int getStreamerDelDays(long cid) {
		return intSetting(cid, "delDays");
	}

	@Implementation
	protected int setStreamerDelDays(long cid, int days) {
		return set(cid, "delDays", days, 1, 0);
	}

	@Implementation
	protected int getStreamerDetectFlag(long cid) {
		return intSetting(cid, "detectFlag");
	}

	@Implementation
	protected int setStreamerDetectFlag(long cid, int v) {
		return set(cid, "detectFlag", v, 1, 0);
	}

	@Implementation
	protected int getStreamerDetectSetFlag(long cid) {
		return setting(cid, "detectFlag") == null ? 0 : 1;
	}

	@Implementation
	protected int getStreamerAlarmRecordFlag(long cid) {
		return intSetting(cid, "alarmRecord");
	}

	@Implementation
	protected int setStreamerAlarmRecordFlag(long cid, int v) {
		return set(cid, "alarmRecord", v, 1, 0);
	}

	@Implementation
	protected int setStreamerPushEnable(long cid, boolean v) {
		return set(cid, "pushEnable", v ? 1 : 0, 1, 0);
	}

	@Implementation
	protected int setStreamerPushMode(long cid, int mode) {
		return set(cid, "pushMode", mode, 1, 0);
	}

	@Implementation
	protected int setStreamerNoticeEnable(long cid, boolean v) {
		return set(cid, "noticeEnable", v ? 1 : 0, 1, 0);
	}

	@Implementation
	protected int setStreamerEmailInfo(long cid, boolean enable, String email) {
		int r = set(cid, "emailEnable", enable ? 1 : 0, 1, 0);
		return r == 0 ? set(cid, "emailAddr", email, 1, 0) : r;
	}

	@Implementation
	protected int setSMSInfo(long cid, int phoneNum, int enabled, int frequency) {
		int r = set(cid, "smsPhone", phoneNum, 1, 0);
		if (r == 0) {
			set(cid, "smsEnable", enabled, 1, 0);
			set(cid, "smsFrequency", frequency, 1, 0);
		}
		return r;
	}

	@Implementation
	protected int getPowerSaveFlag(long cid) {
		return intSetting(cid, "powerSave");
	}

	@Implementation
	protected int setPowerSaveFlag(long cid, int v) {
		return set(cid, "powerSave", v, 1, 0);
	}

	@Implementation
	protected int getVehicleFlag(long cid, int type) {
		return intSetting(cid, "vehicle" + type);
	}

	@Implementation
	protected int setVehicleFlag(long cid, int type, int v) {
		return set(cid, "vehicle" + type, v, 1, 0);
	}

	@Implementation
	protected int getVibrateFlag(long cid, int cam) {
		return intSetting(cid, "vibrate" + cam);
	}

	@Implementation
	protected int getStreamerCamVibration(long cid, int cam) {
		return intSetting(cid, "vibrate" + cam);
	}

	@Implementation
	protected int setVibrateInfo(long cid, int cam, int v) {
		return set(cid, "vibrate" + cam, v, 1, 0);
	}

	@Implementation
	protected int getStreamerCamEncMod(long cid, int cam) {
		return intSetting(cid, "encMode" + cam);
	}

	// ---- schedules, sensors, privacy cover, face detect: the bean written is the bean read ----

	@Implementation
	protected int setStreamerAlarmRecordInfo(long cid, int index, RvsAlarmRecordInfo info) {
		return set(cid, "alarmSchedule" + index, info, 6, 0x21);
	}

	@Implementation
	protected RvsAlarmRecordInfo getStreamerMotionSchedule(long cid, int index) {
		Object v = setting(cid, "alarmSchedule" + index);
		return v instanceof RvsAlarmRecordInfo ? (RvsAlarmRecordInfo) v : FakeCloud.bean(RvsAlarmRecordInfo.class, "camIndex", index);
	}

	@Implementation
	protected int setStreamerTimeReocrdInfo(long cid, int index, RvsTimeRecordInfo info) {
		return set(cid, "timeSchedule" + index, info, 6, 4);
	}

	@Implementation
	protected RvsTimeRecordInfo getStreamerRecordSchedule(long cid, int index) {
		Object v = setting(cid, "timeSchedule" + index);
		return v instanceof RvsTimeRecordInfo ? (RvsTimeRecordInfo) v : FakeCloud.bean(RvsTimeRecordInfo.class, "camIndex", index);
	}

	/** Stores the sensor at index of the sensor list (grown as needed); type, then index, as StreamerInfoMgr passes them. */
	@Implementation
	protected int setStreamerSensorSchedule(long cid, int sensorType, int index, RvsSensorInfo info) {
		RvsSensorInfo[] old = getStreamerSensors(cid);
		RvsSensorInfo[] now = java.util.Arrays.copyOf(old, Math.max(old.length, index + 1));
		now[index] = info;
		for (int k = 0; k < now.length; k++) {
			if (now[k] == null) {
				now[k] = FakeCloud.bean(RvsSensorInfo.class);
			}
		}
		return set(cid, "sensors", now, 6, 7);
	}

	@Implementation
	protected RvsSensorInfo[] getStreamerSensors(long cid) {
		Object v = setting(cid, "sensors");
		return v instanceof RvsSensorInfo[] ? (RvsSensorInfo[]) v : new RvsSensorInfo[0];
	}

	@Implementation
	protected int setPriProtects(long cid, PrivateProtectInfo info) {
		return set(cid, "privacy", info, 1, 0);
	}

	@Implementation
	protected PrivateProtectInfo getPriProtects(long cid, int type) {
		Object v = setting(cid, "privacy");
		return v instanceof PrivateProtectInfo ? (PrivateProtectInfo) v : FakeCloud.bean(PrivateProtectInfo.class);
	}

	@Implementation
	protected int setAngelaPriProtects(long cid, AngelaPrivateProtectInfo info) {
		return set(cid, "angelaPrivacy", info, 1, 0);
	}

	@Implementation
	protected AngelaPrivateProtectInfo getAngelaPriProtects(long cid, int type) {
		Object v = setting(cid, "angelaPrivacy");
		return v instanceof AngelaPrivateProtectInfo ? (AngelaPrivateProtectInfo) v : FakeCloud.bean(AngelaPrivateProtectInfo.class);
	}

	@Implementation
	protected int setBodyFaceDetectInfo(long cid, int cam, RvsBodyFaceDetectInfo info) {
		return set(cid, "faceDetect" + cam, info, 1, 0);
	}

	@Implementation
	protected RvsBodyFaceDetectInfo getBodyFaceDetectInfo(long cid, int cam) {
		Object v = setting(cid, "faceDetect" + cam);
		return v instanceof RvsBodyFaceDetectInfo ? (RvsBodyFaceDetectInfo) v : FakeCloud.bean(RvsBodyFaceDetectInfo.class);
	}

	// ---- e-mail alarm (SMTP) settings ----

	@Implementation
	protected int setEmailInfo(long cid, boolean enable, String toAddr, String subject, String smtpServer, String fromAddr, int port) {
		int r = set(cid, "smtp", new Object[] { enable, toAddr, subject, smtpServer, fromAddr, port }, 1, 0);
		return r;
	}

	/** Fills emailDataDesc from what setEmailInfo stored; -1 when nothing was set. */
	@Implementation
	protected int getEmailInfo(long cid, EmailDataDesc desc) {
		Object v = setting(cid, "smtp");
		if (!(v instanceof Object[]) || desc == null) {
			return -1;
		}
		Object[] a = (Object[]) v;
		String[][] names = { { "enable", "isEnable", "enabled" }, { "toAddr", "to", "receiver" }, { "subject", "alertTitle", "title" },
				{ "smtpServer", "url", "server" }, { "fromAddr", "userName", "from" }, { "smtpPort", "port", "alertType" } };
		for (int k = 0; k < a.length; k++) {
			for (String n : names[k]) {
				FakeCloud.set(desc, n, a[k]);
			}
		}
		return 0;
	}

	// ---- cloud recording settings; a plan only from a test's own FakeCloud.setCloudPlan ----

	@Implementation
	protected int setStreamerCloudRecordFlag(long cid, int enabled) {
		if (!FakeCloud.hasService(cid, ServiceType.CLOUD)) {
			return -1;
		}
		return set(cid, "cloudRecord", enabled, 7, 0);
	}

	@Implementation
	protected CloudInfo getStreamerAlarmReocrdCloudInfo(long cid) {
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		if (c == null) {
			return null;
		}
		return FakeCloud.bean(CloudInfo.class);
	}

	@Implementation
	protected RvsStreamerAlarmCloudRecordInfo getStreamerAlarmCloudRecordInfo(long cid) {
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		if (c == null) {
			return null;
		}
		return FakeCloud.bean(RvsStreamerAlarmCloudRecordInfo.class);
	}

	@Implementation
	protected int setStreamerTimeLapseVideoRecordMode(long cid, int type, int interval) {
		int r = set(cid, "lapseType", type, 1, 0);
		return r == 0 ? set(cid, "lapseInterval", interval, 1, 0) : r;
	}

	@Implementation
	protected int setStreamerTimeLapseVideoCloudRecordFlag(long cid, int enabled) {
		if (!FakeCloud.hasService(cid, ServiceType.CLOUD)) {
			return -1;
		}
		return set(cid, "lapseCloud", enabled, 1, 0);
	}

	@Implementation
	protected RvsStreamerTimeLapseRecordInfo getStreamerTimeLapseRecordInfo(long cid) {
		if (FakeCloud.ownCamera(cid) == null) {
			return null;
		}
		return FakeCloud.bean(RvsStreamerTimeLapseRecordInfo.class, "timeLapseVideoRecordMode", intSetting(cid, "lapseType"),
				"timeLapseVideoRecordDuration", intSetting(cid, "lapseInterval"), "timeLapseVideoCloudRecordFlag", intSetting(cid, "lapseCloud"));
	}

	// ---- the SDK's local cache: its cloud space (the cloud record cache, setCloudFileDownloadPath) and
	// its other space (the timeline pictures in its cache folder) ----

	static java.io.File otherSpace() {
		return new java.io.File(FakeCloud.cachePath == null ? System.getProperty("java.io.tmpdir") : FakeCloud.cachePath, "timeline");
	}

	/** Bytes in the local cache: message 15 on source 11 (21 request, 35 size). */
	@Implementation
	protected long getLocalCache(long cid, int type) {
		long req = FakeCloud.nextId();
		post(11, 15, 21, req, 35, ShadowNativeMedia.size(ShadowNativeMedia.cacheDir) + ShadowNativeMedia.size(otherSpace()));
		return req;
	}

	/** Deletes the files of the cloud space (type 1) or the other space (2) last changed from day from to day to ("yyyy-MM-dd"); message 14. */
	@Implementation
	protected long delLocalCache(long cid, String from, String to, int type) {
		long req = FakeCloud.nextId();
		java.io.File dir = type == LocalStoreType.EN_CBMD_CLOUDSPACE_DEL.intValue() ? ShadowNativeMedia.cacheDir
				: type == LocalStoreType.EN_CBMD_OTHERSAPCE_DEL.intValue() ? otherSpace() : null;
		java.io.File[] files = dir == null ? null : dir.listFiles();
		long lo = ShadowNativeMedia.ms(from), hi = ShadowNativeMedia.ms(to) + 86400000L;
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile() && files[i].lastModified() >= lo && files[i].lastModified() < hi) {
				files[i].delete();
			}
		}
		post(11, 14, 21, req, 37, (dir == null ? CloudBaseStatus.FAIL : CloudBaseStatus.SUCCESS).intValue(), 25, 0);
		return req;
	}

	static Map<String, Object> settings(long cid) {
		return FakeCloud.cfg(cid);
	}
}
