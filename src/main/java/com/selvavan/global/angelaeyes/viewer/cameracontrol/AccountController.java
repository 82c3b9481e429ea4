/*
 * Drives the account operations of the shared AccountManager and turns their asynchronous answers
 * into empty Handler messages whose what code names the outcome, with 1 as the general failure.
 * These operations are email, phone, verify-code and third-party login, registration, email and
 * phone binding, password recovery and reset, logout and account removal. Most starting methods
 * keep the request id the manager returns and send 1 at once when that id is not positive. Answers
 * come back through loginResult, reqeustResult and emailEventCallBack. The constructor registers
 * all three listeners and release removes them.
 */
package com.selvavan.global.angelaeyes.viewer.cameracontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.selvavan.global.angelaeyes.viewer.utils.CloudFileCache;
import com.selvavan.global.angelaeyes.viewer.utils.FreePointsManager;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.login.SharePlatformManager;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.EmailEventCallBack;
import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.RvsError;

import app.avs.cache.AccountManager;
import app.avs.cache.AvsDatabase;
import app.avs.cache.LoginCallback;
import app.avs.cache.RequestCallback;
import app.avs.cache.StreamerInfoCache;

public class AccountController implements LoginCallback, RequestCallback,
        EmailEventCallBack {
    /**
     * Every outcome reaches this handler as a message code: 0 is a successful login, 1 a refused
     * request, a failed result or a login timeout, and the other codes are picked in the three
     * callbacks.
     */
    Handler handler;
    AccountManager accountManager;
    AvsDatabase avsDatabase;
    SharedPreferences prefs;
    Context context;

    /**
     * Ids of the pending password reset and email-code request; their answers are matched in
     * emailEventCallBack, not in reqeustResult.
     */
    private long resetPwdRequestId;
    private long emailCodeRequestId;

    public AccountController(Handler handler, SharedPreferences prefs,
                             Context context) {
        this.handler = handler;
        this.prefs = prefs;
        this.context = context;
        // Keeps the shared database instance that the logout answer in reqeustResult closes.
        avsDatabase = AvsDatabase.getInstance(context);
        accountManager = AccountManager.getInstance();
        // loginResult carries no request id, so it handles whatever login the manager reports,
        // while the other two callbacks act only on ids this object stored.
        accountManager.addLoginListener(this);
        accountManager.addRequestListener(this);
        Viewer.getViewer().setEmailEventListener(this);
    }

    /**
     * Credentials of the last login or registration; reqeustResult reuses them to log in after a
     * registration succeeds, and loginResult stores the account encrypted.
     */
    String account;
    String password;

    public void login(String account, String password) {
        this.account = account;
        this.password = password;
        // Cleared so that a successful answer stores this email account and not an earlier
        // third-party identity.
        isThirdParty = false;
        if (accountManager.loginByEmail(account, password) <= 0) {
            handler.sendEmptyMessage(1);
        }
        // Removing the pending runnable before posting keeps a single timeout queued, so each new
        // attempt restarts the 45 s window instead of adding another failure message.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMillis);

    }

    /**
     * Same flow as login: a non-positive id sends 1 now, otherwise loginResult answers or the
     * timer sends 1 after 45 s.
     */
    public void loginByPhone(String verifyCode, String account, String password) {

        LogUtils.writeLog2("loginByPhoneNumber:" + verifyCode + "," + account);
        this.account = account;
        this.password = password;
        if (accountManager.loginByPhoneNumber(verifyCode, account, password) <= 0) {
            handler.sendEmptyMessage(1);
        }
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMillis);

    }

    /**
     * Undoes the three registrations made in the constructor, clearing the email listener by
     * setting it to null.
     */
    public void release() {
        accountManager.removeLoginListener(this);
        accountManager.removeRequestListener(this);
        Viewer.getViewer().setEmailEventListener(null);
    }

    /**
     * 45 000 ms, the time a login may wait for loginResult before timeoutRunnable sends 1.
     */
    private int timeoutMillis = 1000 * 45;

    /**
     * The answer arrives through emailEventCallBack; the returned id is not checked here, so no
     * immediate failure message is sent.
     */
    public void resetEmailPassword(String email, String verifyCode, String pwd) {
        resetPwdRequestId = accountManager.resetEmailPassword(email,
                verifyCode, pwd);
    }

    /**
     * Email-code answers give 1000 for AUTHER_REQST_FREQUENTLY and 1001 for every other result,
     * success included. Reset answers give 1003 on success, 1020 for AUTHER_USR_NOTEXIST and 1002
     * for either verify-code error; any other error sends no message.
     */
    @Override
    public void emailEventCallBack(long requestId, RvsError connectResult) {
        if (emailCodeRequestId == requestId) {
            switch (connectResult) {
                case AUTHER_REQST_FREQUENTLY:
                    handler.sendEmptyMessage(1000);
                    break;
                default:
                    handler.sendEmptyMessage(1001);
            }
        } else if (requestId == resetPwdRequestId) {
            switch (connectResult) {
                case SUCESS:
                    handler.sendEmptyMessage(1003);
                    break;
                case AUTHER_USR_NOTEXIST:
                    handler.sendEmptyMessage(1020);
                    break;

                case AUTHER_VERIFYCODE_ERR:
                case EN_KERNEL_USR_ERR_VERIFY_CODE:
                    handler.sendEmptyMessage(1002);
                    break;
            }
        }
    }

    /**
     * isThirdParty picks which account loginResult stores, and thirdPartyAccount, nickname and
     * userIcon are saved only in that case; isPhoneRegister makes a successful registration log in
     * by phone instead of email.
     */
    boolean isThirdParty;
    String thirdPartyAccount;
    boolean isPhoneRegister;

    @Override
    public void loginResult(AccountLoginState state, RvsError connectResult) {
        LogUtils.writeLog2("loginResult->state: " + state.intValue()
                + "->error: " + connectResult.intValue());

        // Cancelling the timeout first keeps a late timer from sending 1 after a real answer has
        // arrived.
        handler.removeCallbacks(timeoutRunnable);
        if (state == AccountLoginState.USRSYSTEM_LOGSUCCED) {

            LogUtils.writeLog2("athomehttp.getSessionId()===="
                    + accountManager.getSessionId());
            // commit writes synchronously, so the stored account is in place before message 0
            // reaches the handler. A non-blank account is the only one stored on a normal login,
            // so a blank account leaves earlier values unchanged.
            if (isThirdParty) {
                prefs.edit()
                        .putBoolean("hasUserAccount", true)
                        .putBoolean("isLoginByThird", true)
                        .putString("useraccount",
                                ViewerHelper.encrypt(thirdPartyAccount))
                        .putString("nickname",
                                nickname).putString("userIcon",
                        userIcon).commit();
            } else {

                if (ViewerUtils.isNotBlank(account)) {
                    prefs.edit()
                            .putBoolean("hasUserAccount", true)
                            .putString("useraccount",
                                    ViewerHelper.encrypt(account)).commit();
                }

            }
            handler.sendEmptyMessage(0);

            // Runs on every successful login, after message 0 has been queued.
            FreePointsManager.getInstance(context).
                    requestFreeCloud();
        } else {
            // AUTHER_USRINF_ERR gives 1005, AUTHER_USR_NOTEXIST 1020, either missing-session error
            // 2000, AUTHER_VERIFYCODE_ERR 1011, and any other failure 1.
            if (connectResult == RvsError.AUTHER_USRINF_ERR) {
                handler.sendEmptyMessage(1005);
            } else if (connectResult == RvsError.AUTHER_USR_NOTEXIST) {
                handler.sendEmptyMessage(1020);
            } else if (connectResult == RvsError.AUTHER_SESSION_NOTEXIST
                    || connectResult == RvsError.USR_SESSION_NOTEXIST) {
                handler.sendEmptyMessage(2000);
            } else if (connectResult == RvsError.AUTHER_VERIFYCODE_ERR) {
                handler.sendEmptyMessage(1011);
            } else {
                handler.sendEmptyMessage(1);
            }

        }

    }

    /**
     * Arms the same 45 s timeout as the other logins; the result comes through loginResult.
     */
    public void loginByPhoneVerifyCode(String phoneNum, String verifyCode,
                                       String phoneNumber) {
        LogUtils.writeLog2("loginByPhoneNumberVerifyCode:" + verifyCode + ","
                + phoneNumber);
        account = verifyCode;
        long loginPhoneVerifyCodeId = accountManager
                .loginByPhoneVerifyCode(phoneNum, verifyCode, phoneNumber);
        if (loginPhoneVerifyCodeId <= 0) {
            handler.sendEmptyMessage(1);
        }
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMillis);

    }

    // Reports a failed login when no login result arrives in time
    Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Pending registration id, -1 when none; reqeustResult sets it back to -1 once handled so a
     * repeated id is ignored, and the other id fields follow the same pattern.
     */
    long registerRequestId = -1;

    /**
     * The third-party identity is kept before the request so loginResult can store it. The
     * returned id is not checked, so a refused request shows up only as the timeout's 1 after 45
     * s.
     */
    public void loginByThirdParty(String symbol, String account, String type,
                                  String nickname, String url) {
        LogUtils.writeLog2("LoginByThirdSymBol: symbol:" + symbol + ",account:"
                + account);
        isThirdParty = true;
        thirdPartyAccount = account;
        this.nickname = nickname;
        this.userIcon = url;
        accountManager.loginByThirdParty(symbol,
                account, type);
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMillis);

    }

    /** Login with a verify code sent to phoneNumber; the phone number is the saved account. */
    public void loginByVerifyCode(String zoneCode, String phoneNumber, String verifyCode) {
        // Setting account after the call replaces the value loginByPhoneVerifyCode stored, so a
        // later loginResult or saveAccount stores the phone number.
        loginByPhoneVerifyCode(phoneNumber, verifyCode, zoneCode);
        account = phoneNumber;
    }

    /** Keeps the logged-in account (encrypted) as the app's user account. */
    public void saveAccount() {
        if (ViewerUtils.isNotBlank(account)) {
            prefs.edit().putBoolean("hasUserAccount", true)
                    .putString("useraccount", ViewerHelper.encrypt(account)).commit();
        }
    }

    /**
     * Answered in reqeustResult: 1110 on success, 1111 for AUTHER_EMAIL_HAVEBIND, 1112 for
     * AUTHER_EMAIL_HAVEEXIS, 1 otherwise.
     */
    public void bindEmail(String account, String email) {
        bindEmailRequestId = accountManager.bindEmail(account, email);
        LogUtils.writeLog2("bindEmail bindEmailRequestid:" + bindEmailRequestId
                + ",email:" + account);
        if (bindEmailRequestId <= 0) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Keeps the credentials because a successful registration logs in with them straight away.
     * That login arms no timeout, and its outcome arrives only through loginResult.
     */
    public void register(String account, String password) {
        this.account = account;
        this.password = password;
        isPhoneRegister = false;
        isThirdParty = false;
        registerRequestId = accountManager.registerByEmail(account, password);
        LogUtils.writeLog2("register registerRequestid:" + registerRequestId
                + ",account:" + account);
        if (registerRequestId <= 0) {
            handler.sendEmptyMessage(1);
        }
    }

    long phoneCodeRequestId = -1;

    /**
     * Asks the cloud to text a verify code to phoneNumber, for logging in (isLogin) or for
     * registering or binding the number. A sent code answers 1025.
     */
    public void getPhoneVerifyCode(String zoneCode, String phoneNumber, boolean isLogin) {
        phoneCodeRequestId = isLogin ? accountManager.getServiceVerifyCode(phoneNumber, zoneCode)
                : accountManager.getRegisterVerifyCode(phoneNumber, zoneCode);
        if (phoneCodeRequestId <= 0) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Answered through emailEventCallBack with 1000 or 1001.
     */
    public void getEmailVerifyCode(String email) {
        emailCodeRequestId = accountManager.getEmailVerifyCode(email);
        if (emailCodeRequestId <= 0) {
            handler.sendEmptyMessage(1);
        }
    }

    public void setAutoLogin(boolean auto) {
        accountManager.setAutoLogin(auto);
    }

    long logoutRequestId = -1;

    /**
     * Answered in reqeustResult with 8000 whatever the result, after local caches are cleared.
     */
    public void logout() {
        logoutRequestId = accountManager.logout();
        LogUtils.writeLog2("logoutRequestid====" + logoutRequestId);
        if (logoutRequestId <= 0) {
            handler.sendEmptyMessage(1);
        }
    }

    String phoneNumber;
    String nickname;
    String userIcon;

    @Override
    public void reqeustResult(long requestId, RvsError connectResult) {
        LogUtils.writeLog2("reqeustResult->requestId: " + requestId
                + "->error: " + connectResult.intValue());
        // The stored ids are tried in this order, and each handled id except destroyRequestId is
        // set back to -1.
        if (requestId == registerRequestId) {
            registerRequestId = -1;
            // A successful registration sends no message of its own; it starts the matching login
            // and marks newregister, so the caller learns the outcome from loginResult.
            if (connectResult == RvsError.SUCESS) {
                if (this.isPhoneRegister) {
                    accountManager.loginByPhoneNumber(this.phoneNumber,
                            this.account, this.password);
                } else {
                    accountManager.loginByEmail(this.account, this.password);
                }
                prefs.edit().putBoolean("newregister", true).commit();
            } else if (connectResult == RvsError.AUTHER_EMAIL_HAVEEXIS) {
                handler.sendEmptyMessage(1006);
            } else if (connectResult == RvsError.AUTHER_MOBILE_HAVEEXIST) {
                handler.sendEmptyMessage(1010);
            } else if (connectResult == RvsError.AUTHER_VERIFYCODE_ERR) {
                handler.sendEmptyMessage(1011);
            } else {
                handler.sendEmptyMessage(1);
            }
        } else if (requestId == findPwdRequestId) {
            findPwdRequestId = -1;
            if (connectResult == RvsError.SUCESS) {
                handler.sendEmptyMessage(1007);
            } else if (connectResult == RvsError.AUTHER_USR_NOTEXIST) {
                handler.sendEmptyMessage(1020);
            } else {
                handler.sendEmptyMessage(1);
            }
        } else if (requestId == logoutRequestId) {
            logoutRequestId = -1;
            // Logout clears local state regardless of connectResult: it closes the database,
            // empties both streamer caches and the cloud file cache, and logs out of the sharing
            // platforms before sending 8000.
            avsDatabase.closeDb();
            StreamerInfoCache.avsInfoMap.clear();
            StreamerInfoCache.enabledFlags.clear();
            CloudFileCache.getInstance(context).clearAll();
            SharePlatformManager.getInstance(context).logoutAll();
            handler.sendEmptyMessage(8000);
        } else if (requestId == bindPhoneRequestId) {
            bindPhoneRequestId = -1;
            if (connectResult == RvsError.SUCESS) {
                handler.sendEmptyMessage(1009);
            } else if (connectResult == RvsError.AUTHER_MOBILE_HAVEBIND
                    || connectResult == RvsError.AUTHER_MOBILE_HAVEEXIST) {
                handler.sendEmptyMessage(1010);
            } else if (connectResult == RvsError.AUTHER_VERIFYCODE_ERR) {
                handler.sendEmptyMessage(1011);
            } else {
                handler.sendEmptyMessage(1);
            }
        } else if (requestId == bindEmailRequestId) {
            bindEmailRequestId = -1;
            if (connectResult == RvsError.SUCESS) {
                handler.sendEmptyMessage(1110);
            } else if (connectResult == RvsError.AUTHER_EMAIL_HAVEBIND) {
                handler.sendEmptyMessage(1111);
            } else if (connectResult == RvsError.AUTHER_EMAIL_HAVEEXIS) {
                handler.sendEmptyMessage(1112);
            } else {
                handler.sendEmptyMessage(1);
            }
        } else if (requestId == phoneCodeRequestId) {
            phoneCodeRequestId = -1;
            if (connectResult == RvsError.SUCESS) {
                handler.sendEmptyMessage(1025);
            } else if (connectResult == RvsError.AUTHER_USR_NOTEXIST) {
                handler.sendEmptyMessage(1020);
            } else {
                handler.sendEmptyMessage(1);
            }
        } else if (requestId == verifyCodeRequestId) {
            verifyCodeRequestId = -1;
            if (connectResult == RvsError.SUCESS) {
                handler.sendEmptyMessage(1008);
            } else if (connectResult == RvsError.AUTHER_USR_NOTEXIST) {
                handler.sendEmptyMessage(1020);
            } else if (connectResult == RvsError.AUTHER_VERIFYCODE_ERR) {
                handler.sendEmptyMessage(1011);
            } else {
                handler.sendEmptyMessage(1);
            }
        } else if (requestId == destroyRequestId) {
            if (connectResult == RvsError.SUCESS) {
                handler.sendEmptyMessage(1999);
            } else {
                handler.sendEmptyMessage(1998);
            }

        }

    }

    long bindPhoneRequestId = -1;

    long verifyCodeRequestId = -1;

    long bindEmailRequestId = -1;

    /**
     * Setting isPhoneRegister makes the follow-up login after success use loginByPhoneNumber with
     * the stored phone number, account and password.
     */
    public void registerByPhone(String phoneNumber, String account,
                                String verifyCode, String password) {
        isPhoneRegister = true;
        this.account = account;
        this.phoneNumber = phoneNumber;
        this.password = password;
        registerRequestId = accountManager.registerByPhoneNumber(phoneNumber,
                account, verifyCode, password);
        LogUtils.writeLog2("registerByPhoneNumber registerRequestid:"
                + registerRequestId + ",phoneNumber:" + account);
        if (registerRequestId <= 0) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Answered in reqeustResult: 1009 on success, 1010 for AUTHER_MOBILE_HAVEBIND or
     * AUTHER_MOBILE_HAVEEXIST, 1011 for a verify-code error, 1 otherwise.
     */
    public void bindPhone(String phoneNum, String phoneNumber,
                          String verifyCode) {
        bindPhoneRequestId = accountManager.bindPhoneNumber(phoneNum,
                phoneNumber, verifyCode);
        LogUtils.writeLog2("bindPhoneNumber bindPhoneNumberRequestid:"
                + bindPhoneRequestId + ",phoneNumber:" + phoneNumber);

        if (bindPhoneRequestId <= 0) {
            handler.sendEmptyMessage(1);
        }
    }

    long findPwdRequestId = -1;

    /**
     * Answered with 1007 on success, 1020 for AUTHER_USR_NOTEXIST and 1 otherwise.
     */
    public void findPwdByEmail(String email) {
        findPwdRequestId = accountManager.findPwdByEmail(email);
        LogUtils.writeLog2("findAccoutRequestid====" + findPwdRequestId);
        if (findPwdRequestId <= 0) {
            handler.sendEmptyMessage(1);
        }
    }

    private long destroyRequestId;

    /**
     * A non-positive id sends 1 at once; otherwise reqeustResult sends 1999 or 1998.
     */
    public void logoutAndDestroyAccount() {
        destroyRequestId = accountManager.logoutAndDestroyAccount();
        LogUtils.writeLog2("loginOutDestoryAccount====" + destroyRequestId);
        LogUtils.setDebug("loginOutDestoryAccount====" + destroyRequestId);
        if (destroyRequestId <= 0) {
            handler.sendEmptyMessage(1);
        }
    }

}
