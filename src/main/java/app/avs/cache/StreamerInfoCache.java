/*
 * Caches one AvsInfoBean per device id, built from the SDK's streamer info manager, along with a
 * per-device enabled flag. loadAvsInfo builds a new bean holding basic info, per-camera time,
 * alarm and body/face records, sensors, time-lapse and charge data, and it replaces the cached
 * entry. The load… and refresh… methods then update parts of that cached bean in place, and most
 * of them return null for a device that was never loaded. Device ids are strings in the maps but
 * are parsed as decimal longs for every SDK call, so a non-numeric id throws NumberFormatException
 * at that point. The single instance is built in the static initializer.
 */
package app.avs.cache;

import android.text.TextUtils;

import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;

import java.util.HashMap;
import java.util.Map;

public class StreamerInfoCache {

	private static StreamerInfoCache instance;
	
	/**
	 * The field is static, but the private constructor fills it, and that constructor runs once
	 * from the static block.
	 */
	public static Map<String, AvsInfoBean> avsInfoMap;
	
	public static Map<String, Boolean> enabledFlags;
	
	private StreamerInfoMgr streamerInfoMgr;

	RvsInternal rvsInternal;
	
	static {
        instance = new StreamerInfoCache();
    }
	
	private StreamerInfoCache() {
		avsInfoMap = new HashMap<String, AvsInfoBean>();
		enabledFlags = new HashMap<String, Boolean>();
		streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
		rvsInternal = RvsInternal.getRvsInternalInstance();
	}
	
	public static StreamerInfoCache getInstance() {
        return instance;
    }
	
	public boolean isEnabled(String cid) {
		if (TextUtils.isEmpty(cid)) return false;
		// Unknown or empty ids count as disabled; for example, after setEnabled("123", true),
		// isEnabled("123") is true and isEnabled("456") is false.
		if (enabledFlags.get(cid) == null) return false;
		boolean enable = enabledFlags.get(cid);
		return enable;
	}

	/**
	 * 刷新单个设备的报警录像信息
	 * 
	 * @param deviceId
	 */
	public AvsInfoBean loadAlarmRecords(String deviceId) {
		AvsInfoBean mAvsInfoBean = avsInfoMap.get(deviceId);
		
		if (mAvsInfoBean == null) return null;
		// Expects the cached bean to hold basic info. A camera count of zero returns null instead
		// of an empty array and leaves the cached records unchanged.
		if (mAvsInfoBean.getBasicInfo().getCamCount() == 0) {
			return null;
		}
		RvsAlarmRecordInfo[] alarmRecordInfo = new RvsAlarmRecordInfo[mAvsInfoBean.getBasicInfo().getCamCount()];
		// Makes one SDK query per camera channel, so a camCount of 2 fetches channels 0 and 1.
		for (int i = 0; i < alarmRecordInfo.length; i++) {
			alarmRecordInfo[i] = streamerInfoMgr.getStreamerAlarmRecordInfo(Long.valueOf(deviceId), i);
		}
		mAvsInfoBean.setAlarmRecordInfo(alarmRecordInfo);
		return mAvsInfoBean;
	}

	/**
	 * 刷新单个设备的基本信息
	 * 
	 * @param deviceId
	 */
	public AvsInfoBean refreshBasicInfo(String deviceId) {
		AvsInfoBean mAvsInfoBean = avsInfoMap.get(deviceId);
		// The SDK is queried even when nothing is cached. The old basic info is kept if the SDK
		// returns null, and null is returned for an uncached device.
		StreamerInfo streamerInfo = streamerInfoMgr.getStreamerInfo(Long.valueOf(deviceId));
		if (mAvsInfoBean != null && streamerInfo != null) {
			mAvsInfoBean.setBasicInfo(streamerInfo);
		}
		return mAvsInfoBean;
	}

	/**
	 * 刷新单个设备的定时录像信息
	 * 
	 * @param deviceId
	 */
	public AvsInfoBean loadTimeRecords(String deviceId) {
		AvsInfoBean mAvsInfoBean = avsInfoMap.get(deviceId);
		
		if (mAvsInfoBean == null) return null;
		if (mAvsInfoBean.getBasicInfo().getCamCount() == 0) {
			return null;
		}

		RvsTimeRecordInfo[] timeRecordInfo = new RvsTimeRecordInfo[mAvsInfoBean.getBasicInfo().getCamCount()];
		for (int i = 0; i < timeRecordInfo.length; i++) {
			timeRecordInfo[i] = streamerInfoMgr.getStreamerTimeRecordInfo(Long.valueOf(deviceId), i);
		}
		mAvsInfoBean.setTimeRecordInfo(timeRecordInfo);
		return mAvsInfoBean;
	}

	/**
	 * 刷新单个设备的传感器信息
	 * 
	 * @param deviceId
	 */
	public AvsInfoBean refreshSensorInfos(String deviceId) {
		AvsInfoBean mAvsInfoBean = avsInfoMap.get(deviceId);
		
		if (mAvsInfoBean == null) return null;
		RvsSensorInfo[] result = mAvsInfoBean.getSensorInfos();
		// Sensors are refreshed only when the cached bean already holds at least one; a null or
		// empty sensor array is left unchanged.
		if (null != result && result.length != 0) {
			mAvsInfoBean.setSensorInfos(streamerInfoMgr.getStreamerSensorsInfo(Long.valueOf(deviceId)));
		}
		return mAvsInfoBean;
	}

	/**
	 * 刷新单个设备的人脸体感信息
	 * 
	 * @param deviceId
	 */
	public AvsInfoBean loadBodyFaceDetects(String deviceId) {
		AvsInfoBean mAvsInfoBean = avsInfoMap.get(deviceId);
		
		if (mAvsInfoBean == null) return null;
		if (mAvsInfoBean.getBasicInfo().getCamCount() == 0) {
			return null;
		}
		RvsBodyFaceDetectInfo[] rvsBodyFaceDetectInfo = new RvsBodyFaceDetectInfo[mAvsInfoBean.getBasicInfo().getCamCount()];
		for (int i = 0; i < rvsBodyFaceDetectInfo.length; i++) {
			rvsBodyFaceDetectInfo[i] = streamerInfoMgr.getBodyFaceDetectInfo(Long.valueOf(deviceId), i);
		}
		mAvsInfoBean.setBodyFaceDetectInfos(rvsBodyFaceDetectInfo);
		return mAvsInfoBean;
	}
	
	/**
	 * 一次性刷新单个设备的所有信息
	 * 
	 * @param deviceId
	 */
	public AvsInfoBean loadAvsInfo(String deviceId) {

		AvsInfoBean mAvsInfoBean = new AvsInfoBean();
		
		StreamerInfo streamerInfo = streamerInfoMgr.getStreamerInfo(Long.valueOf(deviceId));
		mAvsInfoBean.setBasicInfo(streamerInfo);
		
		// When there is no streamer info, camCnt stays 0, so every per-camera array is empty
		// rather than null and no per-camera query runs.
		int camCnt = 0;
		if(streamerInfo != null) {
			camCnt = streamerInfo.getCamCount();
		}
		RvsTimeRecordInfo[] timeRecordInfos = new RvsTimeRecordInfo[camCnt];
		for (int i = 0; i < camCnt; i++) {
			timeRecordInfos[i] = streamerInfoMgr.getStreamerTimeRecordInfo(Long.valueOf(deviceId), i);
		}
		mAvsInfoBean.setTimeRecordInfo(timeRecordInfos);

		RvsAlarmRecordInfo[] alarmRecordInfos = new RvsAlarmRecordInfo[camCnt];
		for (int i = 0; i < camCnt; i++) {
			alarmRecordInfos[i] = streamerInfoMgr.getStreamerAlarmRecordInfo(Long.valueOf(deviceId), i);
		}
		mAvsInfoBean.setAlarmRecordInfo(alarmRecordInfos);
		mAvsInfoBean.setSensorInfos(streamerInfoMgr.getStreamerSensorsInfo(Long.valueOf(deviceId)));
		mAvsInfoBean.setTimeLapseRecordInfo(streamerInfoMgr.getStreamerTimeLapseRecordInfo(Long.valueOf(deviceId)));

		loadChargeInfo(mAvsInfoBean, deviceId);
 
		RvsBodyFaceDetectInfo[] rvsBodyFaceDetectInfo = new RvsBodyFaceDetectInfo[camCnt];
		for (int i = 0; i < rvsBodyFaceDetectInfo.length; i++) {
			rvsBodyFaceDetectInfo[i] = streamerInfoMgr.getBodyFaceDetectInfo(Long.valueOf(deviceId), i);
		}
		mAvsInfoBean.setBodyFaceDetectInfos(rvsBodyFaceDetectInfo);
		
		if (streamerInfo != null) {
			// The vibrate flag is read for channel 0 only.
			mAvsInfoBean.getBasicInfo().setVibrateFlag(streamerInfoMgr.getVibrateFlag(Long.parseLong(deviceId), 0));
			
			mAvsInfoBean.getBasicInfo().setEnaleNotice(streamerInfo.isEnaleNotice());
		}

		// put avs info
		avsInfoMap.put(deviceId, mAvsInfoBean);

		// The whole bean is serialised to JSON for the log on every load.
		String strToken = "cid: " + deviceId + "avsBean is " + JsonSerializer.toJson(mAvsInfoBean);
		LogUtils.writeLog2(strToken);
		return mAvsInfoBean;
	}
	
	public AvsInfoBean getAvsInfoWithCharge(String deviceId) {
		// Refreshes only the charge info of the cached bean, and returns null if the device was
		// never loaded.
		AvsInfoBean mAvsInfoBean = avsInfoMap.get(deviceId);
		
		if (mAvsInfoBean == null) return null;
		loadChargeInfo(mAvsInfoBean, deviceId);
		return mAvsInfoBean;
	}
	
	public AvsInfoBean getCachedAvsInfo(String deviceId) {
		if (TextUtils.isEmpty(deviceId)) return null;
		AvsInfoBean mAvsInfoBean = avsInfoMap.get(deviceId);
		return mAvsInfoBean;
	}
	
	public void putAvsInfo(String deviceId, AvsInfoBean avsInfoBean) {
		if (TextUtils.isEmpty(deviceId))return;
		avsInfoMap.put(deviceId, avsInfoBean);
	}
	
	public void setEnabled(String deviceId, boolean enabled) {
		if (TextUtils.isEmpty(deviceId))return;
		enabledFlags.put(deviceId, enabled);
	}
	
	private void loadChargeInfo(AvsInfoBean mAvsInfoBean, String deviceId) {
		ChargeInfo[] chargeInfo = rvsInternal.getChargeInfo(Long.parseLong(deviceId));
		// Both branches store the SDK result, so a null answer clears any charge info left from an
		// earlier load.
		if (chargeInfo != null) {
			mAvsInfoBean.setChargeInfo(chargeInfo);
		} else {
			mAvsInfoBean.setChargeInfo(null);
		}
	}
}
