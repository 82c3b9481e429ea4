/*
 * Wraps a NativeAuth handle for account work. Login, registration, verification codes, points,
 * device (cid) lists and binding, and QR code steps mostly pass straight through, returning
 * whatever NativeAuth returns, often a long request id. Results of such requests are reported
 * through the public AccountCallback, which this class only stores. Its own logic covers adding a
 * cid: addCid records the request in a locked list and defers the native call onto a Timer. A
 * periodic task started in the constructor ages each pending entry and, after enough ticks,
 * reports NET_TIMEOUT and asks for the cid to be removed; destroy cancels that timer.
 */
package com.taltavik.rvs.viewer;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.viewer.bean.AccountInfo;
import com.taltavik.rvs.viewer.bean.CidInfo;
import com.taltavik.rvs.viewer.bean.UserInfo;
import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.DeviceBindStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsTaskId;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Account {
    private NativeAuth nativeAuth;

    /**
     * Starts the timeout check at once. Its first run comes after TIMER_PERIOD and it then repeats
     * every TIMER_PERIOD. new Timer() creates a non-daemon thread, which keeps running until
     * destroy cancels it.
     */
    Account(NativeAuth nativeAuth) {
        this.nativeAuth = nativeAuth;
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                checkTimeOut();
            }
        }, TIMER_PERIOD, TIMER_PERIOD);
    }

    /**
     * This field is public and also set through setAccountCallback. This class never reads it
     * itself.
     */
    public AccountCallback accountCallback;

    public interface AccountCallback {

        void onLoginResult(AccountLoginState status, RvsError error);

        void onCidBindedByOtherAccount(long cid);

        void onGetShortMsgNum(long requestId, int sms, int mobile, RvsError error);

        void onGetPhoneNumberVerifyCode(long requestId, String verifyCode, RvsError result);

        void onGetTaskPoint(long requestId, int taskId, int status, int point, RvsError error);

        void onGetTotalPoint(long requestId, long point, RvsError error);

        void onQueryTaskStatus(long requestId, int taskId, int status, RvsError error);

        void onDestoryAccountResult(long requestId, RvsError error);

		void onGetRequestResult(long requestId, RvsError result);

    }

    public void setAccountCallback(AccountCallback accountCallback) {
        this.accountCallback = accountCallback;
    }

    public String getSessionId() {
        return nativeAuth.getSessionId();
    }

    public boolean setUsrSessionId(String usrSessionId) {
        return nativeAuth.setUsrSessionId(usrSessionId);
    }

    public UserInfo getUserInfo() {
        return nativeAuth.getUserInfo();
    }
    
    public String getUsrMid() {
        return nativeAuth.getUsrMid();
    }
    
    public AccountInfo getAccountInfo() {
        return nativeAuth.getAccountInfo();
    }
    
    public long setAccountInfo(boolean isPhone, boolean isEmail, String nickName, String mid, String mobile, String imeiPhoneType,
            String getuiClientId, String thirdRegType, String thirdRegId) {
        return nativeAuth.setAccountInfo(isPhone, isEmail, nickName, mid, mobile, imeiPhoneType, getuiClientId, thirdRegType, thirdRegId);
    }
    
    public long loginByPhoneNumberVerifyCode(String phoneNumber, String vCode, String imeiPhoneType) {
        return nativeAuth.loginByPhoneNumberVerifyCode(phoneNumber, vCode, imeiPhoneType);
    }
    
    public void autoLogin(boolean isAuto) {
        nativeAuth.autoLogin(isAuto);
    }
    
    public long getServiceVerifyCode(String mobileNumber, String countryCode) {
        return nativeAuth.getServiceVerifyCode(mobileNumber, countryCode);
    }

    public long loginByPhoneNumber(String phoneNumber, String password, String imeiPhoneType) {
        return nativeAuth.loginByPhoneNumber(phoneNumber, password, imeiPhoneType);
    }

    public long loginByEmail(String email, String password) {
        return nativeAuth.loginByEmail(email, password);
    }

    public void rememberAccountAndPwd(boolean isRemember) {
        nativeAuth.rememberAccountAndPwd(isRemember);
    }

    public long registerByEmail(String email, String password) {
        return nativeAuth.registerByEmail(email, password);
    }
    
    public long registerByPhoneNumber(String phoneNumber, String password, String vCode, String imeiPhoneType) {
        return nativeAuth.registerByPhoneNumber(phoneNumber, password, vCode, imeiPhoneType);
    }
    
    public long getRegisterVerifyCode(String mobileNumber, String countryCode) {
        return nativeAuth.getRegisterOrBindVerifyCode(mobileNumber, countryCode);
    }
    
    public long getEmailVerifyCode(String email) {
        return nativeAuth.getEmailVerifyCode(email);
    }

    public long findPwdByEmail(String email) {
        return nativeAuth.findPwdByEmail(email);
    }

    public long resetEmailPwd(String email, String vcode, String resetpwd) {
        return nativeAuth.resetEmailPwd(email, vcode, resetpwd);
    }

    public long resetPwdByMobilephone(String mobileNumber, String resetpwd, String vCode, String countryCode) {
        return nativeAuth.resetPwdByMobilephone(mobileNumber, resetpwd, vCode, countryCode);
    }

    public long getTotalPoint() {
        return nativeAuth.getTotalPoint();
    }

    /**
     * Converts the enum to its int value before passing it to the native side.
     */
    public long getTaskPoint(RvsTaskId taskId) {
        return nativeAuth.getTaskPoint(taskId.intValue());
    }

    public int queryTaskStatus(int taskId, int taskType) {
        return nativeAuth.queryTaskStatus(taskId, taskType);
    }

    public int getShortMsgNum(int requestId) {
        return nativeAuth.getShortMsgNum(requestId);
    }

    public long updateCidList() {
        return nativeAuth.updateCidList();
    }

    public CidInfo[] getCidList() {
        return nativeAuth.getCidList();
    }

    public long updateCidInfo(long cid, String name, String note) {
        return nativeAuth.updateCidInfo(cid, name, note);
    }

    public long transferService(long cid, long userId) {
        return nativeAuth.transferService(cid, userId);
    }

    public long removeCid(long cid) {
    	return nativeAuth.removeCid(cid);  	
    }
     
    public long bindDevice(long cid) {
    	return nativeAuth.bindDevice(cid);
    }
    
    public long unbindDevice(long cid) {
    	return nativeAuth.unbindDevice(cid);
    }

    public long logout() {
        return nativeAuth.logout();
    }

    public long loginOutDestoryAccount() {
        return nativeAuth.loginOutDestoryAccount();
    }

    public long bindPhoneNumber(String phoneNumber, String vCode, String password) {
        return nativeAuth.bindPhoneNumber(phoneNumber, vCode, password);
    }

    public long bindEmail(String email, String pwd) {
        return nativeAuth.bindEmail(email, pwd);
    }

    public long sendTestEmail(String host, String[] emailList) {
        // Sends the list length along with the list, using 0 when the list is null, so a null list
        // is accepted here.
        return nativeAuth.sendTestEmail(host, emailList, emailList == null ? 0 : emailList.length);
    }

    public long qrcodeScan(String qrcode, String usrMid) {
        return nativeAuth.qrcodeScan(qrcode, usrMid);
    }

    public long qrcodeAuthorize(String qrcode, String usrMid, int appType) {
        return nativeAuth.qrcodeAuthorize(qrcode, usrMid, appType);
    }

    public long loginByThirdSymBol(String appId, String token, String platform) {
        return nativeAuth.loginByThirdSymBol(appId, token, platform);
    }

    public DeviceBindStatus getDeviceBindStatus(long cid) {
    	// Maps the native int status onto the DeviceBindStatus enum.
    	return DeviceBindStatus.valueOfInt(nativeAuth.getDeviceBindStatus(cid));
    }

	public int cancelRequest(int requestId) {
		return 	nativeAuth.cancelRequest(requestId);
	}
    
    
    /**
     * Checks run every 10,000 ms, and an entry expires after 6 ticks. An entry added just before a
     * tick is counted almost at once and reaches 6 about 50 s later. One added just after a tick
     * takes about 60 s, so a timeout is reported roughly 50 to 60 seconds after addCid.
     */
    private static final int TIMER_PERIOD = 1000 * 10;
    private static final int TIMER_OUT = 6;

    private Timer timer;
    /**
     * Every access, including the timer's, synchronizes on this list itself. Any new code that
     * touches it must take the same lock.
     */
    private ArrayList<AddCidInfo> addCidInfoList = new ArrayList<AddCidInfo>();

    /**
     * Tracks one pending addCid request. addCid sets cid, requestId and callback, leaving
     * getAccountRequestId at 0. timeOutCount counts timer ticks since the entry was added.
     */
    class AddCidInfo {
        long cid;
        long requestId;
        long getAccountRequestId;
        int timeOutCount;
        AddCidCallback callback;
    }

    public interface AddCidCallback {
        public void onAddCidFinish(long requestId, RvsError error, String devName);
    }

    public void destroy() {
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * AddCidInfo does not override equals, so contains compares by identity. Two different entries
     * for the same cid can therefore both be in the list.
     */
    void addAddCidInfo(AddCidInfo addCidInfo) {
        synchronized (addCidInfoList) {
            if (!addCidInfoList.contains(addCidInfo)) {
                addCidInfoList.add(addCidInfo);
            }
        }
    }

    void removeAddCidInfo(AddCidInfo addCidInfo) {
        synchronized (addCidInfoList) {
            if (addCidInfoList.contains(addCidInfo)) {
                addCidInfoList.remove(addCidInfo);
            }
        }
    }

    /**
     * Returns the first entry in insertion order whose cid matches, or null if none does. The
     * lookups by request id below work the same way.
     */
    AddCidInfo getAddCidInfoByCid(long cid) {
        synchronized (addCidInfoList) {
            for (AddCidInfo addCidInfo : addCidInfoList) {
                if (cid == addCidInfo.cid) {
                    return addCidInfo;
                }
            }
        }
        return null;
    }

    AddCidInfo getAddCidInfoByRequestId(long requestId) {
        synchronized (addCidInfoList) {
            for (AddCidInfo addCidInfo : addCidInfoList) {
                if (requestId == addCidInfo.requestId) {
                    return addCidInfo;
                }
            }
        }
        return null;
    }

    AddCidInfo getAddCidInfoByAccountRequestId(long accountRequestId) {
        synchronized (addCidInfoList) {
            for (AddCidInfo addCidInfo : addCidInfoList) {
                if (accountRequestId == addCidInfo.getAccountRequestId) {
                    return addCidInfo;
                }
            }
        }
        return null;
    }

    /**
     * An entry is tracked only when a callback is given, so a call without a callback never gets a
     * timeout report. The native addCid runs about 100 ms later on the timer thread, which means
     * this method returns the request id before that request is even sent. Once destroy has
     * cancelled the timer, timer.schedule throws IllegalStateException.
     */
    public long addCid(final long cid, final String mid, final String pwd, AddCidCallback callback) {
        final long requestId = nativeAuth.getOneReqId();

        if (callback != null) {
            AddCidInfo addCidInfo = new AddCidInfo();
            addCidInfo.requestId = requestId;
            addCidInfo.cid = cid;
            addCidInfo.callback = callback;
            addAddCidInfo(addCidInfo);
        }

        // With a request id of 0 no native call is scheduled. An entry that was recorded with a
        // callback is still aged, though, and later reported as NET_TIMEOUT.
        if (0 != requestId) {
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    nativeAuth.addCid(cid, mid, pwd, requestId);
                }
            }, 100);
        }

        return requestId;
    }

    /**
     * Runs on the timer thread while holding the list lock, so callbacks fire on that thread with
     * the lock held. Expired entries are first collected into a separate list because removing
     * them inside the first loop would throw ConcurrentModificationException.
     */
    void checkTimeOut() {
        synchronized (addCidInfoList) {
            ArrayList<AddCidInfo> needDeleteList = new ArrayList<AddCidInfo>();
            for (AddCidInfo addCidInfo : addCidInfoList) {
                addCidInfo.timeOutCount++;
                if (addCidInfo.timeOutCount >= TIMER_OUT) {
                    needDeleteList.add(addCidInfo);
                }
            }
            for (AddCidInfo addCidInfo : needDeleteList) {
                RvsLog.i(Account.class, "checkTimeOut()", "time out...");
                addCidInfo.callback.onAddCidFinish(addCidInfo.requestId, RvsError.NET_TIMEOUT, null);
                // Besides reporting the timeout, this issues a native removal request for the cid.
                removeCid(addCidInfo.cid);
                addCidInfoList.remove(addCidInfo);
            }
        }
    }

}
