package com.taltavik.rvs.viewer;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.bean.AngelaPrivateProtectInfo;
import com.taltavik.rvs.viewer.bean.CloudInfo;
import com.taltavik.rvs.viewer.bean.PrivateProtectInfo;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerAlarmCloudRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerTimeLapseRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.constant.PushMode;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;

public final class StreamerInfoMgr implements CbpSysCb{
	private static final String TAG = "StreamerInfoMgr";
	private StreamerInfoUpdateCallback callback;
	private NativeConfig nativeConfig;
	private boolean isInit = false;
	public static final int MANUAL_RUN_MODE = 0;//手动运行模式
	public static final int AUTO_RUN_MODE = 1;//自动运行模式
	public static final int BACKGROUND_RUN_MODE = 2;//后台运行模式
	public static final int SUSPEND_RUN_MODE = 4;//休眠运行模式
	
	public final static int NO_RECORD_MODE = 0;// 没有录像模式
	public final static int SDCARD_RECORD_MODE = 1;// SD卡录像模式
	public final static int STORAGE_RECORD_MODE = 2;// 行车/监控客户端存储录像模式
	
	public final static int ONE_STREAM_CONCURRENTLY = 0;//一路流并发
	public static final int MULTI_STREAM_CONCURRENTLY = 1;//多路流并发
	
	public final static int FLAG_NO_SET = 0;//没有设置
	public final static int FLAG_SET_OPEN = 1;//设置为打开
	public final static int FLAG_SET_CLOSE = 2;//设置为关闭
	
	public final static int NOT_SUPPORT_ECHOCANCEL = 0;
	public final static int SUPPORT_ECHOCANCEL = 1;
	public final static int NOT_SUPPORT_SETTIMEZONE = 0;
	public final static int SUPPORT_SETTIMEZONE = 1;

	/**
	 * Package-private, so instances come only from this package. init must succeed before native
	 * callbacks are delivered.
	 */
	StreamerInfoMgr() {
		nativeConfig = NativeConfig.getInstance();
	}
	
	/**
	 * 销毁StreamerInfoMgr
	 */
	void destroy() {
		// Undoes the registration done in init. Clearing isInit lets a later init run the native
		// setup again.
		CbpSys.unregisterCallBack(0, this);
		nativeConfig.destroy();
		isInit = false;
	}
	
	/**
	 * Idempotent once it has succeeded. If the native init returns non-zero, nothing is registered
	 * and isInit stays false, so a later call retries.
	 */
	boolean init() {
		if(isInit) {
			return true;
		}
		if(nativeConfig.init() != 0) {
			return false;
		}
		// Registration comes only after the native config is ready, so no message reaches
		// onRecvMsg before that.
		CbpSys.registerCallBack(0, this);
		isInit = true;
		return true;
	}
	
	@Override
	public int onRecvMsg(CbpMessage message) {
		// Only messages from source pid 0 are handled. All others are ignored, and 0 is always
		// returned.
		if(message.getSrcPid() == 0) {
			handleBaseMsg(message);
		}
		return 0;
	}
	
	private void handleBaseMsg(CbpMessage msg) {
		int msgid = msg.getMsgID();
		RvsLog.i(StreamerInfoMgr.class, "handleBaseMsg()", "get msg = " + msgid);
		// With no callback set, the update is dropped, not queued.
		if(callback == null) {
			return;
		}
		// Field 0 carries the streamer CID (default -1), field 1 the tag and field 2 the sub-tag
		// (both default 0).
		long remoteCID = msg.getXXLSIZE(0, -1);
		int tag = msg.getUI(1, 0);
		RvsLog.i(StreamerInfoMgr.class, "handleBaseMsg()", "get tag = " + tag);
		int subTag = msg.getUI(2, 0);
		switch (tag) {
		// Tags 0 to 3 all map to the same general streamer-info update.
		case 0:
		case 1:
		case 2:
		case 3:
		    callback.onStreamerInfoUpdate(remoteCID, StreamerInfoType.STREAMERINFO);
            break;
		case 7:
            callback.onStreamerInfoUpdate(remoteCID, StreamerInfoType.ALARMCLOUDRECORD);
		    break;
		// Tag 6 needs a sub-tag. Sub-tags other than 4, 0x21, 7 and 20 are dropped here without
		// any log.
		case 6:
		    if(4 == subTag) { //TimeRecordInfo
		        callback.onStreamerInfoUpdate(remoteCID, StreamerInfoType.TIMERECORDINFO);
		    }else if(0x21 == subTag) {// AlarmRecordInfos
                callback.onStreamerInfoUpdate(remoteCID, StreamerInfoType.ALARMRECORDINFO);
            }else if(7 == subTag) {//SensorsInfo
                callback.onStreamerInfoUpdate(remoteCID, StreamerInfoType.SENSORSINFO);
            }else if(20 == subTag) {//ShortVideoInfo
                callback.onStreamerInfoUpdate(remoteCID, StreamerInfoType.SHORT_VIDEO);
            }
            break;
        default:
            // The warning logs the message id, not the unmatched tag.
            int msgType = msg.getMsgID();
            RvsLog.w(StreamerInfoMgr.class, "handleBaseMsg()", "no case msg type: " + msgType);
            break;
		}
	}
	
	public void setStreamerInfoUpdateCallback(StreamerInfoUpdateCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * 获取官网配置的StreamerInfo信息
	 * @param remoteCID 被监控端CID
	 * @return StreamerInfo 监控设备信息
	 */
	public StreamerInfo getStreamerInfo(long remoteCID) {
		StreamerInfo streamerInfo = nativeConfig.getStreamerInfo(remoteCID);
		// String.valueOf lets a null result be logged as "null" instead of throwing.
		String info = String.valueOf(streamerInfo);
		RvsLog.i(StreamerInfoMgr.class, "getStreamerInfo", "info = " + info);
		return streamerInfo;
	}
	
	/**
	 * 强行更新 streamerInfo 信息(从服务器获取最新的信息)
	 * @param streamerCID 被监控端CID
	 * @return 成功时返回true
	 */
	public boolean forceRefreshStreamerInfo(long streamerCID){
		return nativeConfig.forceRefreshStreamerInfo(streamerCID) == 0;
	}
	
	/**
	 * 更新 streamerInfo 信息(从服务器获取最新的信息)
	 * @param streamerCID 被监控端CID
	 * @return 成功时返回true
	 */
	public boolean refreshStreamerInfo(long streamerCID){
		return nativeConfig.refreshStreamerInfo(streamerCID) == 0;
	}
	
	/**
	 * 设置PushEnable
	 * @param streamerCID 被监控端CID
	 * @param enable true:开启; false:关闭
	 * @return 成功时返回true
	 */
	public boolean setStreamerPushEnable(long streamerCID,boolean enable){
		return nativeConfig.setStreamerPushEnable(streamerCID, enable) == 0;
	}

    /**
	 * 设置PushMode
     * @param streamerCID 被监控端CID
     * @param pushMode 推送模式 {@link PushMode}
     * @return 成功时返回true
     */
	public boolean setStreamerPushMode(long streamerCID, int pushMode){
        // The int overload maps a native 0 to true. The PushMode overload below returns the raw
        // native code.
        return nativeConfig.setStreamerPushMode(streamerCID, pushMode) == 0;
    }

    /**
     * 设置PushMode
     * @param streamerCID 被监控端CID
     * @param pushMode 推送模式 {@link PushMode}
     * @return 成功时返回0， 其他表示失败
     */
    public int setStreamerPushMode(long streamerCID, PushMode pushMode) {
        return nativeConfig.setStreamerPushMode(streamerCID, pushMode.intValue());
    }


    /**
	 * 设置通知enable
	 * @param streamerCID 被监控端CID
	 * @param enable true:开启; false:关闭
	 * @return 成功时返回true
	 */
	public boolean setStreamerNoticeEnable(long streamerCID,boolean enable){
		return nativeConfig.setStreamerNoticeEnable(streamerCID, enable) == 0;
	}
	
	/**
	 * 为被监控端设置名称
	 * @param streamerCID 被监控端CID
	 * @param name 被监控端的名称
	 * @return 成功时返回true
	 */
	public boolean setStreamerName(long streamerCID, String name){
		return nativeConfig.setStreamerName(streamerCID, name) == 0;
	}
	
	/**
	 * 为被监控端的摄像头设置名称
	 * @param streamerCID 被监控端CID
	 * @param camIdx 指定下标的摄像头
	 * @param name 摄像头的名字
	 * @return 成功时返回true
	 */
	public boolean setStreamerCameName(long streamerCID, int camIdx, String name){
		return nativeConfig.setStreamerCameName(streamerCID, camIdx, name) == 0;
	}
	
	/**
	 * 获取被监控端的隐私设置
	 * @param streamerCID 被监控端CID
	 * @param camIdx 指定下标的摄像头
	 * @return 返回摄像头的PrivateProtectInfo对象
	 */
	public PrivateProtectInfo getPriProtect(long streamerCID, int camIdx) {
		return nativeConfig.getPriProtects(streamerCID, camIdx);
	}
	
	/**
	 * 设置被监控端的隐私设置
	 * @param streamerCID 被监控端CID
	 * @param pri 包含了隐私设置需要设置的具体参数
	 * @return 成功时返回CBP_SUCCESS
	 */
	public int setPriProtects(long streamerCID, PrivateProtectInfo pri) {
		// Returns the raw native code instead of a boolean, as does setAngelaPriProtects.
		return nativeConfig.setPriProtects(streamerCID, pri);
	}
	
	/**
	 * 获取被监控端的Angela隐私设置
	 * @param streamerCID 被监控端CID
	 * @param camIdx 指定下标的摄像头
	 * @return 返回Angela摄像头的隐私设置
	 */
	public AngelaPrivateProtectInfo getAngelaPriProtect(long streamerCID, int camIdx) {
		return nativeConfig.getAngelaPriProtects(streamerCID, camIdx);
	}

	/**
	 * 设置被监控端的Angela隐私设置
	 * @param streamerCID 被监控端CID
	 * @param angelaPri 包含了Angela隐私设置的具体参数
	 * @return 成功时返回CBP_SUCCESS
	 */
	public int setAngelaPriProtects(long streamerCID, AngelaPrivateProtectInfo angelaPri) {
		return nativeConfig.setAngelaPriProtects(streamerCID, angelaPri);
	}

	/**
	 * 获取被监控端Sensor信息
	 * @param streamerCID 被监控端CID
	 * @return 返回sensor数据数组
	 */
	public RvsSensorInfo[] getStreamerSensorsInfo(long streamerCID){
		return nativeConfig.getStreamerSensors(streamerCID);
	}
	
	/**
	 * 设置被监控端的Sensor信息
	 * @param streamerCID 被监控端CID
	 * @param sensorInfo Sensor对象
	 * @return 成功时返回true
	 */
	public boolean setStreamerSensorInfo(long streamerCID, RvsSensorInfo sensorInfo){
		// A null sensorInfo returns false without calling native code.
		if (null == sensorInfo) {
		    return false;
        }
		// The sensor type, index and schedule all come from sensorInfo, so only streamerCID is
		// passed separately.
		return nativeConfig.setStreamerSensorSchedule(
			streamerCID, 
			sensorInfo.getSensorType().intValue(), 
			sensorInfo.getSensorIndex(), 
			sensorInfo) == 0;
	}
	
	/**
	 * 获取 云录像报警时间与报警标志信息
	 * @param streamerCID 被监控端CID
	 * @return RvsStreamerAlarmCloudRecordInfo 云录像报警时间与报警标志信息
	 */
	public RvsStreamerAlarmCloudRecordInfo getStreamerAlarmCloudRecordInfo(long streamerCID){
		return nativeConfig.getStreamerAlarmCloudRecordInfo(streamerCID);
	}
	
	/**
	 * 获取 摄像机报警记录
	 * @param streamerCID 被监控端CID
	 * @param camIndex 摄像头下标
	 * @return RvsAlarmRecordInfo 摄像机报警记录
	 */
	public RvsAlarmRecordInfo getStreamerAlarmRecordInfo(long streamerCID,int camIndex){
		return nativeConfig.getStreamerMotionSchedule(streamerCID, camIndex);
	}
	
	/**
	 * 设置 被监控端的报警录像计划
	 * @param streamerCID 被监控端CID
	 * @param rvsAlarmRecordInfo RvsAlarmRecordInfo 对象
	 * @return 成功时返回true
	 */
	public boolean setStreamerAlarmRecordInfo(long streamerCID, RvsAlarmRecordInfo rvsAlarmRecordInfo){
		if (rvsAlarmRecordInfo == null) {
			RvsLog.e(StreamerInfoMgr.class, "setStreamerAlarmRecordInfo()", "rvsAlarmRecordInfo == null");
			return false;
		}

		// The camera index is read from the info object, not passed by the caller.
		return nativeConfig.setStreamerAlarmRecordInfo(streamerCID, rvsAlarmRecordInfo.getCamIndex(), rvsAlarmRecordInfo) == 0;
	}


	/**
	 * 获取 某个摄像机的时间录像计划
	 * @param streamerCID 被监控端CID
	 * @param camIndex 指定下标的摄像头
	 * @return  RvsTimeRecordInfo 时间录像信息
	 */
	public RvsTimeRecordInfo getStreamerTimeRecordInfo(long streamerCID,int camIndex){
		return nativeConfig.getStreamerRecordSchedule(streamerCID, camIndex);
	}
	
	/**
	 * 设置 被监控端的摄像头时间录像计划
	 * @param streamerCID 被监控端CID
	 * @param rvsTimeRecordInfo  RvsTimeRecordInfo 对象
	 * @return 成功时返回true
	 */
	public boolean setStreamerTimeReocrdInfo(long streamerCID, RvsTimeRecordInfo rvsTimeRecordInfo){
		if (rvsTimeRecordInfo == null)
			return false;
		// A null info returns false, but unlike setStreamerAlarmRecordInfo it is not logged.
		return nativeConfig.setStreamerTimeReocrdInfo(streamerCID, rvsTimeRecordInfo.getCamIndex(), rvsTimeRecordInfo) == 0;
	}
	
	/**
	 * 设置 被监控端的云录像使能标志
	 * @param streamerCID 被监控端CID
	 * @param cloudFlag 云录像使能标志位,1表示使能,0表示不使能
	 * @return 成功时返回true
	 */
	public boolean setStreamerCloudRecordFlag(long streamerCID, int cloudFlag){
		return nativeConfig.setStreamerCloudRecordFlag(streamerCID, cloudFlag) == 0;
	}
	
 
	/**
	 * 设置被监控端的声纹 报警使能开关
	 * @param streamerCID 被监控端CID
	 * @param index 摄像头下标
	 * @param alarmRecordEnable 报警标志位,1表示使能,0表示不使能
	 * @param index1 通知报警标志位,1表示使能,0表示不使能
	 * @return 成功时返回 true
	 */
	public boolean setSMSInfo(long streamerCID, int index, int alarmRecordEnable, int index1){
		return nativeConfig.setSMSInfo(streamerCID, index, alarmRecordEnable, index1) == 0;
	}
	
	
	/**
	 * 获取 云录像报警信息
	 * @param streamerCID 被监控端CID
	 * @return CloudInfo 云录像报警信息
	 */
	 public CloudInfo getStreamerAlarmReocrdCloudInfo(long streamerCID){
		 return nativeConfig.getStreamerAlarmReocrdCloudInfo(streamerCID);
	 }
	 
	 /**
	  * 设置被监控端的E-mail通知信息
	  * @param streamerCID 被监控端CID
	  * @param flag E-mail通知标志位,false表示不使能,true表示使能
	  * @param emailAddress 邮件地址
	  * @return 设置成功返回true
	  */
	 public boolean setStreamerEmailInfo(long streamerCID, boolean flag, String emailAddress){
		 return nativeConfig.setStreamerEmailInfo(streamerCID, flag, emailAddress) == 0;
	 }
	 
	 /**
     * 获取 摄像头震动标志信息
     * @param streamerCID 被监控端CID
     * @param camIndex 摄像头下标
     * @return vibrateflag 震动标志
     */
	public int getStreamerCamVibration(long streamerCID, int camIndex) {
		return nativeConfig.getStreamerCamVibration(streamerCID, camIndex);
	}
	
	/**
     * 设置被监控端的震动停车检测
     * @param streamerCID 被监控端CID
     * @param index 摄像头下标
     * @param vibrateflag 震动停车检测标志位,1表示使能,0表示不使能
     * @return 底层返回值非0时返回true
     */
	public boolean setVibrateInfo(long streamerCID, int index, int vibrateflag) {
		// Unlike most setters here, a non-zero native result maps to true. The same applies to
		// setVehicleFlag.
		return nativeConfig.setVibrateInfo(streamerCID, index, vibrateflag) != 0;
	}
	
	/**
	 * 获取 摄像头车辆标志信息
	 * @param streamerCID 被监控端CID
	 * @param camIndex 摄像头下标
	 * @return 车辆标志信息
	 */
	public int getVehicleFlag(long streamerCID, int camIndex) {
		return nativeConfig.getVehicleFlag(streamerCID, camIndex);
	}
	
	/**
	 * 设置被监控端的车辆标志
	 * @param streamerCID 被监控端CID
	 * @param index 摄像头下标
	 * @param flag 报警标志位,1表示使能,0表示不使能
	 * @return 底层返回值非0时返回true
	 */
	public boolean setVehicleFlag(long streamerCID, int index, int flag) {
		return nativeConfig.setVehicleFlag(streamerCID, index, flag) != 0;
	}
	
	/**
	 * 获取 摄像头震动标志信息
	 * @param streamerCID 被监控端CID
	 * @param camIndex 摄像头下标
	 * @return 震动标志
	 */
	public int getVibrateFlag(long streamerCID, int camIndex) {
		return nativeConfig.getVibrateFlag(streamerCID, camIndex);
	}
	
	/**
	 * 设置被监控端的延时录像模式
	 * @param streamerCID 被监控端CID
	 * @param camIndex 摄像头下标
	 * @param recordMode 录像模式
	 * @return 成功时返回true
	 */
	public boolean setStreamerTimeLapseVideoRecordMode(long streamerCID, int camIndex, int recordMode) {
		return nativeConfig.setStreamerTimeLapseVideoRecordMode(streamerCID, camIndex, recordMode) == 0;
	}
	
	/**
	 * 获取 延时录像信息
	 * @param streamerCID 被监控端CID
	 * @return RvsStreamerTimeLapseRecordInfo 延时录像信息
	 */
	public RvsStreamerTimeLapseRecordInfo getStreamerTimeLapseRecordInfo(long streamerCID){
		return nativeConfig.getStreamerTimeLapseRecordInfo(streamerCID);
	}
	
	/**
	 * 设置被监控端的延时录像上传到云端计划
	 * @param streamerCID 被监控端CID
	 * @param recordMode 录像模式
	 * @return 成功时返回true
	 */
	public boolean setStreamerTimeLapseVideoCloudRecordFlag(long streamerCID, int recordMode) {
		return nativeConfig.setStreamerTimeLapseVideoCloudRecordFlag(streamerCID, recordMode) == 0;
	}

	/**
	 * 获取智慧视频侦测
	 * @param remoteCID 被监控端CID
	 * @param camIndex 摄像头下标
	 * @return 返回智能视频侦测具体参数数据
	 */
	public RvsBodyFaceDetectInfo getBodyFaceDetectInfo(long remoteCID,int camIndex){
		return nativeConfig.getBodyFaceDetectInfo(remoteCID,camIndex);
	}

    /**
     * 设置智慧视频侦测
     * @param remoteCID 被监控端CID
     * @param bodyFaceDetectInfo 智慧视频侦测具体参数数据
     * @return 成功时返回true
     */
    public boolean setBodyFaceDetectInfo(long remoteCID, RvsBodyFaceDetectInfo bodyFaceDetectInfo){
        // bodyFaceDetectInfo must not be null, since the camera index is read from it before the
        // native call.
        return nativeConfig.setBodyFaceDetectInfo(
                remoteCID,
                bodyFaceDetectInfo.getCamIndex(),
                bodyFaceDetectInfo
                ) == 0;
    }
    
}
