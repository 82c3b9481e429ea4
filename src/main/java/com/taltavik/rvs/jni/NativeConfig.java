/*
 * This class declares the native entry points for reading and writing per-device settings, each
 * keyed by a long cid. Callers reach it through a lazily created single instance. Apart from the
 * private constructor, the instance field and getInstance, every member is a native method, so
 * behaviour lies in the loaded native library and the class keeps no Java state of its own.
 * Several calls pass or return bean objects, which native code must read or build across JNI.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.AngelaPrivateProtectInfo;
import com.taltavik.rvs.viewer.bean.CloudInfo;
import com.taltavik.rvs.viewer.bean.EmailDataDesc;
import com.taltavik.rvs.viewer.bean.PrivateProtectInfo;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerAlarmCloudRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerTimeLapseRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;

public class NativeConfig {

	/**
	 * The constructor is private, so getInstance is the only way to obtain an object.
	 */
	private NativeConfig() {
	}

	/**
	 * Each native method here is linked by class, method name and parameter types. Renaming one,
	 * moving the package or changing a signature breaks that link, and the call then fails with
	 * UnsatisfiedLinkError.
	 */
	public native RvsStreamerTimeLapseRecordInfo getStreamerTimeLapseRecordInfo(long cid);

	public native int setStreamerCloudRecordFlag(long cid, int enabled);

	public native int setStreamerTimeLapseVideoRecordMode(long cid, int type, int interval);

	public native int setStreamerTimeLapseVideoCloudRecordFlag(long cid, int enabled);

	public native int getPowerSaveFlag(long cid);

	public native int setPowerSaveFlag(long cid, int arg);

	public native int getVehicleFlag(long cid, int type);

	public native int setVehicleFlag(long cid, int type, int arg);

	public native int getStreamerCamEncMod(long cid, int a);

	public native int getVibrateFlag(long cid, int a);

	public native int setVibrateInfo(long cid, int a, int b);
	

	// ------------ LocalCache - Begin----------------
	public native long getLocalCache(long cid, int type);

	public native long delLocalCache(long cid, String alarmID, String alarmTime, int alarmFlag);

	public native int setSMSInfo(long cid, int phoneNum, int enabled, int smsFrequency);

	public native RvsAlarmRecordInfo getStreamerMotionSchedule(long cid, int arg);

	public native RvsTimeRecordInfo getStreamerRecordSchedule(long cid, int arg);

	public native int setStreamerAlarmRecordInfo(long cid, int index, RvsAlarmRecordInfo alarmRecordInfo);

	public native int setStreamerTimeReocrdInfo(long cid, int index, RvsTimeRecordInfo timeRecordInfo);

	// primary config
	public native int refreshStreamerInfo(long cid);

	public native int getStreamerCamVibration(long cid, int arg1);

	public native int forceRefreshStreamerInfo(long cid);

	
	public native int getStreamerDelDays(long cid);

	public native int getStreamerDetectFlag(long cid);

	public native int getStreamerAlarmRecordFlag(long cid);
	
	public native StreamerInfo getStreamerInfo(long cid);

	public native int getStreamerDetectSetFlag(long cid);

	public native int setStreamerName(long cid, String name);

	public native int setStreamerCameName(long cid, int type, String str);

	public native int setStreamerAlarmRecordFlag(long cid, int start);

	public native int setStreamerPushEnable(long cid, boolean arg1);

	public native int setStreamerPushMode(long cid, int mode);

	public native int setStreamerEmailInfo(long cid, boolean arg1, String email);

	public native int setStreamerDetectFlag(long cid, int start);

	public native int setStreamerNoticeEnable(long cid, boolean arg1);

	public native int setStreamerDelDays(long cid, int days);

	public native PrivateProtectInfo getPriProtects(long cid, int type);

	public native RvsStreamerAlarmCloudRecordInfo getStreamerAlarmCloudRecordInfo(long cid);

	public native int setPriProtects(long cid, PrivateProtectInfo protect);

	public native CloudInfo getStreamerAlarmReocrdCloudInfo(long cid);

	/**
	 * Besides the cid, this call takes a caller-supplied EmailDataDesc object and returns only an
	 * int, unlike the getters that return a bean.
	 */
	public native int getEmailInfo(long cid, EmailDataDesc emailDataDesc);

	public native int setEmailInfo(long cid, boolean arg1, String toAddr, String subject, String smtpServer,
			String fromAddr, int smtpPort);

	/**
	 * This is the only void native method here, so callers get no status back from it.
	 */
	public native void resetAvsVersion(long cid);
	
	
	public native int setStreamerSensorSchedule(long cid, int index, int sensor_type, RvsSensorInfo sensor_info);

	public native RvsSensorInfo[] getStreamerSensors(long cid);

	public native AngelaPrivateProtectInfo getAngelaPriProtects(long cid, int type);

	public native int setAngelaPriProtects(long cid, AngelaPrivateProtectInfo info);

	public native int setBodyFaceDetectInfo(long cid, int camIndex, RvsBodyFaceDetectInfo info);

	public native RvsBodyFaceDetectInfo getBodyFaceDetectInfo(long cid, int camIndex);

	
	/**
	 * Nothing in this class orders init and destroy or calls them itself, so the caller decides
	 * their sequence.
	 */
	public native int destroy();

	public native int init();
	/**
	 * This is the shared reference, assigned once by getInstance.
	 */
	private static NativeConfig instance;
	/**
	 * The instance is created on the first call, and afterwards every caller gets the same object.
	 */
	public static NativeConfig getInstance() {
		if (instance == null) {
			instance = new NativeConfig();
		}
		return instance;
	}

}
