/*
 * Carries the description a streamer sends back once a viewer connects: identity and version
 * strings, camera and mic counts, recording, alarm, push, email, SMS and cloud-record settings,
 * and per-camera details. Each setter stores its argument and each getter returns the field
 * unchanged, with one exception. The Wi-Fi pairing mode is stored as a raw int and converted to
 * WLanSettingMode by its getter on every read. Several int fields are bit masks or codes whose
 * meanings are given in the field comments, and the class passes them through without checking
 * them.
 */
package com.taltavik.rvs.viewer.bean;

import com.taltavik.rvs.viewer.constant.WLanSettingMode;

/**
 * 连接上导播端后返回的导播端信息
 *
 */
public class StreamerInfo {

    /**
     * 运行模式
     */
    private int runMode;

    /**
     * Stored and returned as a raw int; no values for it are defined or checked in this class.
     */
    private int streamerType;

    /**
     * app id
     */
    private String appId;

    /**
     * app 版本
     */
    private String appVersion;

    /**
     * 设备的名字
     */
    private String deviceName;

    /**
     * sdk版本
     */
    private String sdkVersion;

    /**
     * 操作系统名字和版本
     */
    private String osVersion;

    /**
     * 摄像头个数
     */
    private int camCount;

    /**
     * 录像模式
     * RECORD_MODE_NONE    = 0 , //不录像
     * RECORD_MODE_ALWAY   = 1 , //一直录像
     * RECORD_MODE_ALARM   = 2 , //报警录像
     */
    private int recordMode;

    /**
     * 推送方式
     */
    private int pushMode;

    /**
     * Raw count set independently of camCount and of any array; nothing here relates it to other
     * fields.
     */
    private int micCount;

    /**
     * 自动删除天数
     */
    private int autoDelDay;

    /**
     * 阿里云的日志服务器的信息
     */
    private String infoServerUrl;

    /**
     * 报警设置的掩码
     * <p>
     * ALARM_SET_MASK_RECORD               = 0x1    ,   //报警录像开关
     * ALARM_SET_MASK_UPLOAD_PIC           = 0x2    ,   //报警上传图片开关
     * ALARM_SET_MASK_SEND_PUSH_MESSAGE    = 0x4    ,   //报警推送开关
     * ALARM_SET_MASK_BLUE_LED             = 0x8    ,   //报警蓝色ledd开关
     * ALARM_SET_MASK_RED_LED              = 0x10   ,   //报警红色led
     * ALARM_SET_MASK_MIC                  = 0x20   ,   //mic开关
     * ALARM_SET_MASK_BUZZER               = 0x40   ,   //蜂鸣器开关
     */
    private int alarmSetFlag;

    /**
     * 此掩码表示支持的WIfi配对模式,如下:
     * enum WLAN_SETTING_MODE {
     * WLAN_SETTING_UNKNOW   = 0    , //未知
     * WLAN_SETTING_QR       = 0x1  , //二维码
     * WLAN_SETTING_SOUND    = 0x2  , //声波
     * WLAN_SETTING_SOFTAP   = 0x4  , //AP模式
     * WLAN_SETTING_DLINK    = 0x8  , //智联模块
     * WLAN_SETTING_MIRACAST = 0x10                          //蓝牙
     * };
     * 当值大于前面任意个异或后的值则支持这个模式.
     * 为 26则不支持AP模式，其他支持
     */
    private int supportWLanMode;

    /**
     * 是否支持回声消除(完全消除声音)
     */
    private int echoCancelFlag;

    /**
     * 是否开启震动灵敏度检测
     * vibrate_state_disable 为震动检测关闭
     * vibrate_state_low 为震动检测低灵敏度
     * vibrate_state_mid 为震动检测中灵敏度
     * vibrate_state_high 为震动检测高灵敏度
     */
    private int vibrateFlag;

    /**
     * 时区模式
     */
    private int timeZoneMode;

    /**
     * 是否支持邮件报警
     */
    private boolean enableEmail;
    /**
     * 报警邮箱地址
     */
    private String emailAddr;
    /**
     * 是否支持短信报警
     */
    private boolean enableSMS;
    /**
     * 报警间隔
     */
    private int SMSInterval;
    /**
     * 短信报警触发条件
     */
    private int SMSCondition;
    /**
     * 导播端自定义信息
     */
    private int vehicleFlag;

    /**
     * 是否支持推送消息
     */
    private boolean enablePush;

    /**
     * 是否支持推送帖子
     */
    private boolean enaleNotice;

    /**
     * 语言
     */
    private int language;
    /**
     * 是否开启云录制 0x0f开关定时 0x10 开启  0x20关闭
     */
    private int cloudRecordFlag;

    /**
     * Filled only through setCameraInfo, which keeps the array reference without copying, and is
     * not checked against camCount.
     */
    private RvsCameraInfo[] cameraInfo;


    /**
     * Returns the whole mask, so test one switch with a bitwise AND. For example, with a value of
     * 0x5, (flag & 0x4) != 0 reports push as on and (flag & 0x1) != 0 reports alarm recording as
     * on, while 0x8 is off.
     */
    public int getAlarmSetFlag() {
        return alarmSetFlag;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAutoDelDay() {
        return autoDelDay;
    }

    /**
     * camCount and cameraInfo are set separately, so this count need not equal
     * getCameraInfo().length.
     */
    public int getCamCount() {
        return camCount;
    }

    public RvsCameraInfo[] getCameraInfo() {
        return cameraInfo;
    }

    /**
     * Returns the raw combined value. With 0x13, for example, masking with 0x0f gives the timer
     * bits 0x3, and masking with 0x10 gives 0x10, so the on bit is set.
     */
    public int getCloudRecordFlag() {
        return cloudRecordFlag;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getEchoCancelFlag() {
        return echoCancelFlag;
    }

    public String getEmailAddr() {
        return emailAddr;
    }

    public String getInfoServerUrl() {
        return infoServerUrl;
    }

    public int getLanguage() {
        return language;
    }

    public int getMicCount() {
        return micCount;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getPushMode() {
        return pushMode;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public int getRunMode() {
        return runMode;
    }

    public int getSMSCondition() {
        return SMSCondition;
    }

    public int getSMSInterval() {
        return SMSInterval;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getStreamerType() {
        return streamerType;
    }

    /**
     * Builds a new enum result on each call through WLanSettingMode.valueOfInt. The raw mask is
     * never returned, so how combined mode bits are reported depends entirely on that conversion.
     */
    public WLanSettingMode getSupportWLanMode() {
        return WLanSettingMode.valueOfInt(supportWLanMode);
    }

    public int getTimeZoneMode() {
        return timeZoneMode;
    }

    public int getVehicleFlag() {
        return vehicleFlag;
    }

    /**
     * Returns the stored int as is; the disable, low, mid and high states named on the field have
     * no numeric values defined in this class.
     */
    public int getVibrateFlag() {
        return vibrateFlag;
    }

    public boolean isEnableEmail() {
        return enableEmail;
    }

    public boolean isEnablePush() {
        return enablePush;
    }

    public boolean isEnableSMS() {
        return enableSMS;
    }

    public boolean isEnaleNotice() {
        return enaleNotice;
    }

    public void setAlarmSetFlag(int alarmSetFlag) {
        this.alarmSetFlag = alarmSetFlag;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAutoDelDay(int autoDelDay) {
        this.autoDelDay = autoDelDay;
    }

    public void setCamCount(int camCount) {
        this.camCount = camCount;
    }

    /**
     * Keeps the caller's array reference; replacing elements in it later also changes what
     * getCameraInfo returns.
     */
    public void setCameraInfo(RvsCameraInfo[] cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void setCloudRecordFlag(int cloudRecordFlag) {
        this.cloudRecordFlag = cloudRecordFlag;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEchoCancelFlag(int echoCancelFlag) {
        this.echoCancelFlag = echoCancelFlag;
    }

    public void setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
    }

    public void setEnableEmail(boolean enableEmail) {
        this.enableEmail = enableEmail;
    }

    public void setEnablePush(boolean enablePush) {
        this.enablePush = enablePush;
    }

    public void setEnableSMS(boolean enableSMS) {
        this.enableSMS = enableSMS;
    }

    public void setEnaleNotice(boolean enaleNotice) {
        this.enaleNotice = enaleNotice;
    }

    public void setInfoServerUrl(String infoServerUrl) {
        this.infoServerUrl = infoServerUrl;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setMicCount(int micCount) {
        this.micCount = micCount;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPushMode(int pushMode) {
        this.pushMode = pushMode;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public void setSMSCondition(int SMSCondition) {
        this.SMSCondition = SMSCondition;
    }

    public void setSMSInterval(int SMSInterval) {
        this.SMSInterval = SMSInterval;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setStreamerType(int streamerType) {
        this.streamerType = streamerType;
    }

    /**
     * Accepts the raw mask int while the getter returns a WLanSettingMode, so a value read through
     * the getter cannot be passed straight back here.
     */
    public void setSupportWLanMode(int supportWLanMode) {
        this.supportWLanMode = supportWLanMode;
    }

    public void setTimeZoneMode(int timeZoneMode) {
        this.timeZoneMode = timeZoneMode;
    }

    public void setVehicleFlag(int vehicleFlag) {
        this.vehicleFlag = vehicleFlag;
    }

    public void setVibrateFlag(int vibrateFlag) {
        this.vibrateFlag = vibrateFlag;
    }
}
