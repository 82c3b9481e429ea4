/*
 * This class is the Java side of a JNI binding. Nearly every member is a native method whose body
 * comes from a loaded native library, and those methods return ints, longs, strings or bean
 * objects built on the native side. The only Java logic is the LAN search relay.
 * setLanSearchResultCallback stores a LanSearchCallback and then makes the native registration
 * call. Native code later calls the private onLanSearchResult, which converts the raw OS type
 * integer and forwards the result. The stored listener is the only state the Java code keeps
 * between calls.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.AccountInfo;
import com.taltavik.rvs.viewer.bean.CidInfo;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.bean.PushInfoBean;
import com.taltavik.rvs.viewer.bean.UserInfo;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;
import com.taltavik.rvs.viewer.constant.RvsOSType;

public class NativeAuth {

	/**
	 * Holds the receiver for LAN search results. It is null until setLanSearchResultCallback runs,
	 * and while it is null onLanSearchResult drops every result.
	 */
	private LanSearchCallback lanSearchResultCallback;

	/**
	 * This method is private and has no Java caller, so it is reached from native code through
	 * JNI. Native code that looks it up does so by this name and this (long, String, int)
	 * signature, so both must stay as they are. The int osType is mapped through
	 * RvsOSType.valueOfInt before forwarding, and lcid and uid pass through unchanged.
	 */
	private void onLanSearchResult(long lcid, String uid, int osType) {
		if (lanSearchResultCallback != null) {
			lanSearchResultCallback.onLanSearchStreamer(lcid, uid, RvsOSType.valueOfInt(osType));
		}
	}

	/**
	 * This is the only static native method in the class, so it can be called without a NativeAuth
	 * instance, and its native body receives the class rather than an object.
	 */
	public static native long getBindDeviceAccount(long cid);

	public native boolean checkSameLanNetWork(long cid);

	public native long getCidFromSsid(String ssid);

	public native CidInfo[] getCidList();

	public native long removeCid(long cid);

	public native long removeSsid(String ssid);

	public native int getCurrentSessionNum();

	public native AccountInfo getAccountInfo();

	public native long resetEmailPwd(String oldPassword, String newPassword, String verifyCode);

	public native long setAccountInfo(boolean autoLogin, boolean rememberAccountAndPwd, String userName, String password, String nickName, String email, String phoneNumber, String mobileCountryCode, String avatarName);

	public native long loginOutDestoryAccount();

	public native boolean setUsrSessionId(String sessionId);

	public native String getSessionId();

	public native int setAuthInfo(String appId, String appSecret, String language, String timeZone, String appVer, String tmnVer, String addition);

	public native int rememberAccountAndPwd(boolean flag);

	public native int getShortMsgNum(int n);

	public native int autoLogin(boolean flag);

	public native int setCloudBegin(long lcid);

	public native int cancelRequest(int seq);

	public native int init(int cancelEncrypt);

	public native int destroy();

	public native int start();

	public native int stop();

	public native long logout();

	public native boolean isShowAd();

	public native int setLoacalIp(String ip);

	public native int startLansearch();

	public native int stopLansearch();

	public native long addCid(long lcid, String streamerUid, String streamerPwd, long str_seq);

	public native int delAvsCid(long lcid);

	public native int setAvsCid(long lcid, String nick, String screenIcon);

	public native long updateCidInfo(long lcid, String nick, String iconName);

	public native long updateCidList();

	public native long qrcodeScan(String sessionId, String password);

	public native long qrcodeAuthorize(String sessionId, String userName, int result);

	public native String getUsrMid();

	public native UserInfo getUserInfo();

	public native long getOneReqId();

	public native long loginByEmail(String email, String password);

	public native long loginByPhoneNumber(String mobilePhone, String mobileCountryCode, String password);

	public native long loginByThirdSymBol(String thirdSymBol, String userName, String thirdSdkPlatformType);

	public native long getRegisterOrBindVerifyCode(String mobilePhone, String mobileCountryCode);

	public native long getServiceVerifyCode(String userAccount, String accountType);

	public native long loginByPhoneNumberVerifyCode(String mobilePhone, String mobileCountryCode,
			String verifyCode);

	public native long findPwdByEmail(String email);

	public native long resetPwdByMobilephone(String mobilePhone, String mobileCountryCode,
			String password, String verifyCode);

	public native long bindEmail(String email, String verifyCode);

	public native long bindPhoneNumber(String mobilePhone, String mobileCountryCode, String verifyCode);

	public native long registerByEmail(String email, String password);

	public native long sendTestEmail(String to, String[] emailAddr, int bAuthenticated);

	public native long bindDevice(long str_seq);

	public native long unbindDevice(long str_seq);

	public native int getDeviceBindStatus(long str_seq);

	public native long registerByPhoneNumber(String mobilePhone, String mobileCountryCode,
			String password, String verifyCode);

	public native int getPerrConnType(long str_seq);

	public native DemoCameraInfo[] getDemoCamerainfo(long str_seq, int interruptDemo);

	public native long addSsid(String ssid, String body);

	public native long transferService(long oldCid, long newCid);

	public native long getEmailVerifyCode(String email);

	public native long getPushList(long lcid, String startTime, String endTime, int pushIndex);

	public native long deletePushMsg(long lcid, String[] mids, int pushIndex);

	public native PushInfoBean[] getPushListArray(long cid, int pushMsg);

	public native long getPushCount(long oldCid, String time);

	public native int setMaxSessionNum(int maxSN);

	public native long getTotalPoint();

	public native long getTaskPoint(int point);

	public native int queryTaskStatus(int status, int taskId);

	public interface LanSearchResultCallback {

		/** 搜索到lan网络的streamer回调
		 * 
		 * @param osType
		 *            ios、android、linux等
		 */
		public void onSearchStreamerReturn(long cid, String nickName, int osType, String inIp, String mac);

	}

	/**
	 * The listener is stored before the native registration call, so results delivered right after
	 * registration already find it. Passing null still makes the native call, after which results
	 * are dropped. The int result of setLansearchCallback is discarded.
	 */
	public void setLanSearchResultCallback(LanSearchCallback cb) {
		lanSearchResultCallback = cb;
		setLansearchCallback();
	}

	/**
	 * This native registration step is called only from setLanSearchResultCallback. Each new
	 * listener therefore repeats the native call after replacing the stored field.
	 */
	private native int setLansearchCallback();
}
