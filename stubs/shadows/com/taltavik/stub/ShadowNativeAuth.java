package com.taltavik.stub;

import static com.taltavik.stub.FakeCloud.post;

import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.viewer.bean.AccountInfo;
import com.taltavik.rvs.viewer.bean.CidInfo;
import com.taltavik.rvs.viewer.bean.PushInfoBean;
import com.taltavik.rvs.viewer.bean.UserInfo;
import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.AuthState;
import com.taltavik.rvs.viewer.constant.DeviceBindStatus;
import com.taltavik.rvs.viewer.constant.RemoteStreamerState;
import com.taltavik.rvs.viewer.constant.RvsError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native side of com.taltavik.rvs.jni.NativeAuth (library sdk30/viewer30): the
 * SDK login, the account system of the vendor cloud, the account's camera list and binding, and
 * the connection to a camera. Answers come from FakeCloud's state; results are posted on the
 * CbpSys loop to source 15 (request id in field 5, error in field 3) and source 0 (notices), as
 * Viewer.handleLoginMsg / handleBaseMsg read them.
 */
@Implements(NativeAuth.class)
public class ShadowNativeAuth {

	static final int SRC_LOGIN = 15;

	static int ok() {
		return RvsError.SUCESS.intValue();
	}

	/** Posts a request result (source 15) for the id returned to the caller. */
	static long result(int msgId, RvsError err, Object... more) {
		long req = FakeCloud.nextId();
		Object[] kv = new Object[4 + more.length];
		kv[0] = 5;
		kv[1] = (int) req;
		kv[2] = 3;
		kv[3] = err.intValue();
		System.arraycopy(more, 0, kv, 4, more.length);
		post(SRC_LOGIN, msgId, kv);
		return req;
	}

	@Resetter
	public static void reset() {
		FakeCloud.reset();
		ShadowNativeMedia.streams.clear();
		ShadowNativeChannel.open.clear();
		lanListener = null;
	}

	// ---- SDK start; the app key and secret are taken as the app passes them ----

	@Implementation
	protected int setAuthInfo(String configPath, String cachePath, String gate, String user, String appKey, String appSecret,
			String symbol) {
		FakeCloud.cachePath = cachePath;
		return 0;
	}

	@Implementation
	protected int init(int cancelEncrypt) {
		return 0;
	}

	@Implementation
	protected int start() {
		boolean first;
		synchronized (FakeCloud.class) {
			first = FakeCloud.phoneCid == 0;
			if (first) {
				FakeCloud.phoneCid = FakeCloud.nextId();
				FakeCloud.symbol = "sym" + FakeCloud.phoneCid;
			}
		}
		post(SRC_LOGIN, 0, 0, AuthState.SUCCESS.intValue(), 3, ok());
		post(0, 0, 0, -1L, 1, 0); // this phone's cid (Viewer: onUpdateCID)
		if (first) {
			post(0, 0, 0, -1L, 1, 4); // the symbol to keep (Viewer: SymbolPersistTool)
		}
		demoList();
		synchronized (FakeCloud.class) {
			if (FakeCloud.autoLogin && FakeCloud.remembered != null && FakeCloud.current == null) {
				login(FakeCloud.remembered, FakeCloud.remembered.password);
			}
		}
		return 0;
	}

	@Implementation
	protected long getOneReqId() {
		return FakeCloud.nextId();
	}

	@Implementation
	protected int autoLogin(boolean flag) {
		FakeCloud.autoLogin = flag;
		if (flag && FakeCloud.current != null) {
			FakeCloud.remembered = FakeCloud.current; // the account to log in at the next start
		}
		return 0;
	}

	@Implementation
	protected int rememberAccountAndPwd(boolean flag) {
		FakeCloud.remember = flag;
		if (!flag) {
			FakeCloud.remembered = null;
		}
		return 0;
	}

	// ---- login ----

	/** Logs a in when password matches; posts message 10 (state field 2, error field 3). */
	static synchronized boolean login(FakeCloud.Account a, String password) {
		RvsError err = a == null ? RvsError.AUTHER_USR_NOTEXIST
				: a.password != null && a.password.equals(password) ? RvsError.SUCESS : RvsError.AUTHER_USRINF_ERR;
		boolean okLogin = err == RvsError.SUCESS;
		if (okLogin) {
			FakeCloud.current = a;
			a.session = "s" + FakeCloud.nextId();
			if (FakeCloud.remember) {
				FakeCloud.remembered = a;
			}
		}
		post(SRC_LOGIN, 10, 2, (okLogin ? AccountLoginState.USRSYSTEM_LOGSUCCED : AccountLoginState.USRSYSTEM_FAIL).intValue(),
				3, err.intValue());
		return okLogin;
	}

	@Implementation
	protected long loginByEmail(String email, String password) {
		long req = FakeCloud.nextId();
		login(FakeCloud.find(email), password);
		return req;
	}

	/** (zone, phone, password) as AccountController passes them. */
	@Implementation
	protected long loginByPhoneNumber(String zone, String phone, String password) {
		long req = FakeCloud.nextId();
		login(FakeCloud.find(phone), password);
		return req;
	}

	/** (phone, verify code, zone) as AccountManager passes them; result 103, then message 10. */
	@Implementation
	protected long loginByPhoneNumberVerifyCode(String phone, String code, String zone) {
		FakeCloud.Account a = FakeCloud.find(phone);
		boolean okCode = FakeCloud.checkCode(phone, code);
		long req = result(103, a == null ? RvsError.AUTHER_USR_NOTEXIST : okCode ? RvsError.SUCESS : RvsError.AUTHER_VERIFYCODE_ERR);
		if (a != null && okCode) {
			login(a, a.password);
		}
		return req;
	}

	/** Third-party login: no third-party platform can vouch for anyone here, so it fails. */
	@Implementation
	protected long loginByThirdSymBol(String symbol, String account, String platform) {
		return result(103, RvsError.AUTHER_USRINF_ERR);
	}

	@Implementation
	protected String getSessionId() {
		FakeCloud.Account a = FakeCloud.current;
		return a == null ? "" : a.session;
	}

	@Implementation
	protected boolean setUsrSessionId(String sessionId) {
		synchronized (FakeCloud.class) {
			for (FakeCloud.Account a : FakeCloud.accounts.values()) {
				if (sessionId != null && sessionId.equals(a.session)) {
					FakeCloud.current = a;
					return true;
				}
			}
		}
		return false;
	}

	@Implementation
	protected String getUsrMid() {
		FakeCloud.Account a = FakeCloud.current;
		return a == null ? "" : a.mid;
	}

	@Implementation
	protected UserInfo getUserInfo() {
		FakeCloud.Account a = FakeCloud.current;
		if (a == null) {
			return null;
		}
		return FakeCloud.bean(UserInfo.class);
	}

	@Implementation
	protected AccountInfo getAccountInfo() {
		FakeCloud.Account a = FakeCloud.current;
		if (a == null) {
			return null;
		}
		return FakeCloud.bean(AccountInfo.class, "phoneNumber", a.phone, "zone", a.zone);
	}

	@Implementation
	protected long setAccountInfo(boolean a, boolean b, String nickName, String d, String e, String f, String g, String h,
			String i) {
		FakeCloud.Account cur = FakeCloud.current;
		if (cur == null) {
			return result(118, RvsError.USR_SESSION_NOTEXIST);
		}
		if (nickName != null && !nickName.isEmpty()) {
			cur.nickname = nickName;
		}
		return result(118, RvsError.SUCESS);
	}

	@Implementation
	protected long logout() {
		synchronized (FakeCloud.class) {
			if (FakeCloud.current == null) {
				return result(117, RvsError.USR_SESSION_NOTEXIST);
			}
			FakeCloud.current.session = null;
			FakeCloud.current = null;
			FakeCloud.remembered = null;
		}
		return result(117, RvsError.SUCESS);
	}

	@Implementation
	protected long loginOutDestoryAccount() {
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.current;
			if (a == null) {
				return result(130, RvsError.USR_SESSION_NOTEXIST);
			}
			for (FakeCloud.Camera c : FakeCloud.cameras.values()) {
				if (a.mid.equals(c.boundTo)) {
					c.boundTo = null;
				}
			}
			FakeCloud.accounts.remove(a.mid);
			FakeCloud.current = FakeCloud.remembered = null;
		}
		return result(130, RvsError.SUCESS);
	}

	// ---- registration, verify codes, passwords, binding e-mail/phone ----

	@Implementation
	protected long registerByEmail(String email, String password) {
		synchronized (FakeCloud.class) {
			if (FakeCloud.find(email) != null) {
				return result(102, RvsError.AUTHER_EMAIL_HAVEEXIS);
			}
			FakeCloud.addAccount(email, password);
		}
		return result(102, RvsError.SUCESS);
	}

	/** (zone, phone, verify code, password) as AccountController passes them. */
	@Implementation
	protected long registerByPhoneNumber(String zone, String phone, String code, String password) {
		synchronized (FakeCloud.class) {
			if (FakeCloud.find(phone) != null) {
				return result(104, RvsError.AUTHER_MOBILE_HAVEEXIST);
			}
			if (!FakeCloud.checkCode(phone, code)) {
				return result(104, RvsError.AUTHER_VERIFYCODE_ERR);
			}
			FakeCloud.addAccount(phone, password).zone = zone;
		}
		return result(104, RvsError.SUCESS);
	}

	/** Sends a code to the phone (kept in FakeCloud.lastVerifyCode); message 100, phone in field 6. */
	@Implementation
	protected long getRegisterOrBindVerifyCode(String phone, String zone) {
		FakeCloud.issueVerifyCode(phone);
		return result(100, RvsError.SUCESS, 6, phone);
	}

	@Implementation
	protected long getServiceVerifyCode(String userAccount, String accountType) {
		if (FakeCloud.find(userAccount) == null) {
			return result(101, RvsError.AUTHER_USR_NOTEXIST, 6, userAccount);
		}
		FakeCloud.issueVerifyCode(userAccount);
		return result(101, RvsError.SUCESS, 6, userAccount);
	}

	/** Mails a code (message 132, read by the e-mail event callback). */
	@Implementation
	protected long getEmailVerifyCode(String email) {
		FakeCloud.issueVerifyCode(email);
		return result(132, RvsError.SUCESS);
	}

	/** Mails a reset code to a registered address. */
	@Implementation
	protected long findPwdByEmail(String email) {
		if (FakeCloud.find(email) == null) {
			return result(105, RvsError.AUTHER_USR_NOTEXIST);
		}
		FakeCloud.issueVerifyCode(email);
		return result(105, RvsError.SUCESS);
	}

	/** (e-mail, verify code, new password) as AccountController passes them; message 133. */
	@Implementation
	protected long resetEmailPwd(String email, String code, String newPassword) {
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.find(email);
			if (a == null) {
				return result(133, RvsError.AUTHER_USR_NOTEXIST);
			}
			if (!FakeCloud.checkCode(email, code)) {
				return result(133, RvsError.AUTHER_VERIFYCODE_ERR);
			}
			a.password = newPassword;
			FakeCloud.verifyCodes.remove(email);
		}
		return result(133, RvsError.SUCESS);
	}

	/** (phone, new password, verify code, zone) as Account passes them. */
	@Implementation
	protected long resetPwdByMobilephone(String phone, String newPassword, String code, String zone) {
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.find(phone);
			if (a == null) {
				return result(106, RvsError.AUTHER_USR_NOTEXIST);
			}
			if (!FakeCloud.checkCode(phone, code)) {
				return result(106, RvsError.AUTHER_VERIFYCODE_ERR);
			}
			a.password = newPassword;
			FakeCloud.verifyCodes.remove(phone);
		}
		return result(106, RvsError.SUCESS);
	}

	/** (e-mail, account password) as BindEmailActivity passes them. */
	@Implementation
	protected long bindEmail(String email, String password) {
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.current;
			FakeCloud.Account other = FakeCloud.find(email);
			if (a == null) {
				return result(107, RvsError.USR_SESSION_NOTEXIST);
			}
			if (other != null && other != a) {
				return result(107, RvsError.AUTHER_EMAIL_HAVEEXIS);
			}
			if (a.email != null && !a.email.isEmpty()) {
				return result(107, RvsError.AUTHER_EMAIL_HAVEBIND);
			}
			if (a.password == null || !a.password.equals(password)) {
				return result(107, RvsError.AUTHER_USRINF_ERR);
			}
			a.email = email;
		}
		return result(107, RvsError.SUCESS);
	}

	/** (zone, phone, verify code) as BindPhoneNumberActivity passes them. */
	@Implementation
	protected long bindPhoneNumber(String zone, String phone, String code) {
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.current;
			FakeCloud.Account other = FakeCloud.find(phone);
			if (a == null) {
				return result(108, RvsError.USR_SESSION_NOTEXIST);
			}
			if (other != null && other != a) {
				return result(108, RvsError.AUTHER_MOBILE_HAVEEXIST);
			}
			if (!FakeCloud.checkCode(phone, code)) {
				return result(108, RvsError.AUTHER_VERIFYCODE_ERR);
			}
			a.phone = phone;
			a.zone = zone;
		}
		return result(108, RvsError.SUCESS);
	}

	// ---- the account's cameras ----

	@Implementation
	protected long updateCidList() {
		long req = result(111, FakeCloud.current == null ? RvsError.USR_SESSION_NOTEXIST : RvsError.SUCESS);
		// the SDK keeps a session with each camera of the account's list
		synchronized (FakeCloud.class) {
			for (long cid : FakeCloud.current == null ? new ArrayList<Long>() : FakeCloud.current.cids) {
				String[] login = FakeCloud.current.cidLogin.get(cid);
				session(cid, login[0], login[1]);
			}
		}
		return req;
	}

	@Implementation
	protected CidInfo[] getCidList() {
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.current;
			if (a == null) {
				return null;
			}
			CidInfo[] out = new CidInfo[a.cids.size()];
			for (int i = 0; i < out.length; i++) {
				long cid = a.cids.get(i);
				String[] login = a.cidLogin.get(cid);
				FakeCloud.Camera c = FakeCloud.cameras.get(cid);
				out[i] = FakeCloud.bean(CidInfo.class, "cid", cid, "user", login[0], "pwd", login[1]);
			}
			return out;
		}
	}

	/**
	 * Adds the camera to the logged-in account. Result 110 (field 5 request, 3 error), then the
	 * device notice (source 0, field 0 cid, field 1 = 2) that makes Viewer read the bind status.
	 */
	@Implementation
	protected long addCid(long cid, String user, String pwd, long req) {
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.current;
			FakeCloud.Camera c = FakeCloud.cameras.get(cid);
			RvsError err;
			if (a == null) {
				err = RvsError.USR_SESSION_NOTEXIST;
			} else if (c == null) {
				err = RvsError.AUTHER_STREAMCID_NOTEXIST;
			} else if (a.cids.contains(cid)) {
				err = RvsError.USR_AVS_EXISTED;
			} else {
				if (c.boundTo == null || c.boundTo.equals(a.mid)) {
					a.cids.add(cid);
					a.cidLogin.put(cid, new String[] { user, pwd });
				}
				err = !c.online ? RvsError.PEER_OFFLINE
						: c.password != null && c.password.equals(pwd) && c.user != null && c.user.equals(user) ? RvsError.SUCESS
								: RvsError.PEER_ERRSECRET;
			}
			post(SRC_LOGIN, 110, 5, (int) req, 3, err.intValue());
			if (c != null && a != null && err != RvsError.USR_AVS_EXISTED) {
				post(0, 0, 0, cid, 1, 2);
				if (a.cids.contains(cid)) {
					session(cid, user, pwd); // a session with the camera now in the list
				}
			}
		}
		return req;
	}

	@Implementation
	protected int getDeviceBindStatus(long cid) {
		FakeCloud.Camera c = FakeCloud.camera(cid);
		FakeCloud.Account a = FakeCloud.current;
		if (c == null || c.boundTo == null) {
			return DeviceBindStatus.UNBIND.intValue();
		}
		return (a != null && c.boundTo.equals(a.mid) ? DeviceBindStatus.BIND_BY_SELF : DeviceBindStatus.BIND_BY_OTHERS).intValue();
	}

	/** Asks who holds the camera: message 122, phone in field 12, e-mail in field 13. */
	@Implementation
	protected static long getBindDeviceAccount(long cid) {
		FakeCloud.Camera c = FakeCloud.camera(cid);
		FakeCloud.Account owner = c == null || c.boundTo == null ? null : FakeCloud.accounts.get(c.boundTo);
		if (owner == null) {
			return 0;
		}
		return result(122, RvsError.SUCESS, 12, owner.phone == null ? "" : owner.phone, 13, owner.email == null ? "" : owner.email);
	}

	@Implementation
	protected long bindDevice(long cid) {
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.current;
			FakeCloud.Camera c = FakeCloud.ownCamera(cid);
			if (a == null || c == null) {
				return result(115, a == null ? RvsError.USR_SESSION_NOTEXIST : RvsError.AUTHER_STREAMCID_NOTEXIST);
			}
			if (c.boundTo != null && !c.boundTo.equals(a.mid)) {
				return result(115, RvsError.INF_AVS_HAVEBINDBYOUTHER);
			}
			c.boundTo = a.mid;
		}
		return result(115, RvsError.SUCESS);
	}

	@Implementation
	protected long unbindDevice(long cid) {
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.current;
			FakeCloud.Camera c = FakeCloud.ownCamera(cid);
			if (a == null || c == null || !a.mid.equals(c.boundTo)) {
				return result(116, RvsError.PEER_NORIGHT);
			}
			c.boundTo = null;
		}
		return result(116, RvsError.SUCESS);
	}

	@Implementation
	protected long removeCid(long cid) {
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.current;
			if (a == null) {
				return result(113, RvsError.USR_SESSION_NOTEXIST);
			}
			a.cids.remove(Long.valueOf(cid));
			a.cidLogin.remove(cid);
			FakeCloud.Camera c = FakeCloud.cameras.get(cid);
			if (c != null && a.mid.equals(c.boundTo)) {
				c.boundTo = null;
			}
		}
		return result(113, RvsError.SUCESS);
	}

	/** (cid, user, password) as CidManager.updateCid passes them. */
	@Implementation
	protected long updateCidInfo(long cid, String user, String pwd) {
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.current;
			if (a == null || !a.cids.contains(cid)) {
				return result(112, a == null ? RvsError.USR_SESSION_NOTEXIST : RvsError.AUTHER_STREAMCID_NOTEXIST);
			}
			a.cidLogin.put(cid, new String[] { user, pwd });
		}
		long req = result(112, RvsError.SUCESS);
		session(cid, user, pwd); // the session goes on with the new login
		return req;
	}

	/**
	 * Moves the cloud plan of oldCid to newCid, both of this account and bound to it, newCid
	 * without a plan; message 119, then both cameras' cloud record info changed (tag 7).
	 */
	@Implementation
	protected long transferService(long oldCid, long newCid) {
		synchronized (FakeCloud.class) {
			FakeCloud.Camera from = FakeCloud.ownCamera(oldCid), to = FakeCloud.ownCamera(newCid);
			String mid = FakeCloud.current == null ? null : FakeCloud.current.mid;
			if (from == null || to == null || from.cloudPlanDays == 0 || to.cloudPlanDays != 0 || !mid.equals(from.boundTo)
					|| !mid.equals(to.boundTo)) {
				return result(119, RvsError.PEER_NORIGHT);
			}
			to.cloudPlanDays = from.cloudPlanDays;
			to.planExpireDate = from.planExpireDate;
			to.planServices.addAll(from.planServices);
			from.cloudPlanDays = 0;
			from.planExpireDate = "";
			from.planServices.clear();
		}
		long req = result(119, RvsError.SUCESS);
		post(0, 0, 0, oldCid, 1, 7);
		post(0, 0, 0, newCid, 1, 7);
		return req;
	}

	/** Only a test's own setCloudPlan gives a camera a plan; no plan, no cloud service. */
	@Implementation
	protected int setCloudBegin(long cid) {
		return FakeCloud.hasService(cid, com.taltavik.rvs.viewer.constant.ServiceType.CLOUD) ? 0 : -1;
	}

	// ---- connection to a camera ----

	/**
	 * connectStreamer: message 5 (field 1 state, 3 error, 4 cid). CONNECTED then CANUSE when the
	 * camera is online and user/password match; otherwise the error says why.
	 */
	/** The session state (message 5) the SDK reports for a camera of the account's list. */
	static void session(long cid, String user, String pwd) {
		FakeCloud.Camera c = FakeCloud.camera(cid);
		RvsError err = c == null || !c.online ? RvsError.PEER_OFFLINE
				: c.user != null && c.user.equals(user) && c.password != null && c.password.equals(pwd) ? RvsError.SUCESS : RvsError.PEER_ERRSECRET;
		post(SRC_LOGIN, 5, 1, (err == RvsError.SUCESS ? RemoteStreamerState.CANUSE : RemoteStreamerState.CONNECTED).intValue(), 3, err.intValue(), 4, cid);
	}

	@Implementation
	protected int setAvsCid(long cid, String user, String pwd) {
		FakeCloud.Camera c = FakeCloud.camera(cid);
		if (c == null || !c.online) {
			post(SRC_LOGIN, 5, 1, RemoteStreamerState.CONNECTED.intValue(), 3, RvsError.PEER_OFFLINE.intValue(), 4, cid);
		} else if (!(c.user != null && c.user.equals(user) && c.password != null && c.password.equals(pwd))) {
			post(SRC_LOGIN, 5, 1, RemoteStreamerState.CONNECTED.intValue(), 3, RvsError.PEER_ERRSECRET.intValue(), 4, cid);
		} else {
			post(SRC_LOGIN, 5, 1, RemoteStreamerState.CONNECTED.intValue(), 3, ok(), 4, cid);
			post(SRC_LOGIN, 5, 1, RemoteStreamerState.CANUSE.intValue(), 3, ok(), 4, cid);
			post(0, 0, 0, cid, 1, 1);
			post(0, 0, 0, cid, 1, 5);
		}
		return 0;
	}

	/** Ends the session to the camera: message 5 DISCONNECTED; -1 for a camera that does not exist. */
	@Implementation
	protected int delAvsCid(long cid) {
		if (FakeCloud.camera(cid) == null) {
			return -1;
		}
		post(SRC_LOGIN, 5, 1, RemoteStreamerState.DISCONNECTED.intValue(), 3, ok(), 4, cid);
		return 0;
	}

	// ---- a camera's own access point (AP mode) ----

	@Implementation
	protected long getCidFromSsid(String ssid) {
		FakeCloud.Camera c = FakeCloud.byApSsid(ssid);
		return c == null ? 0 : c.cid;
	}

	/** Joins the camera's access point: message 5 with the SSID in field 16 (CANUSE, or PEER_OFFLINE). */
	@Implementation
	protected long addSsid(String ssid, String pwd) {
		FakeCloud.Camera c = FakeCloud.byApSsid(ssid);
		boolean ok = c != null && (c.online || c.listening);
		post(SRC_LOGIN, 5, 1, (ok ? RemoteStreamerState.CANUSE : RemoteStreamerState.DISCONNECTED).intValue(), 3,
				ok ? ok() : RvsError.PEER_OFFLINE.intValue(), 4, c == null ? 0L : c.cid, 16, ssid);
		return ok ? 0 : -1;
	}

	@Implementation
	protected long removeSsid(String ssid) {
		return 0;
	}

	// ---- LAN search: cameras that a test put on this phone's LAN ----

	private static NativeAuth lanListener;

	@org.robolectric.annotation.RealObject
	private NativeAuth real;

	@Implementation
	protected int setLansearchCallback() {
		lanListener = real;
		return 0;
	}

	/** Each camera on the LAN answers through NativeAuth.onLanSearchResult(cid, uid, osType). */
	@Implementation
	protected int startLansearch() {
		final List<FakeCloud.Camera> found = new ArrayList<FakeCloud.Camera>();
		synchronized (FakeCloud.class) {
			for (FakeCloud.Camera c : FakeCloud.cameras.values()) {
				if (c.onLan && c.online) {
					found.add(c);
				}
			}
		}
		final NativeAuth target = lanListener;
		FakeCloud.later(50, new Runnable() {
			public void run() {
				for (FakeCloud.Camera c : found) {
					try {
						java.lang.reflect.Method m = NativeAuth.class.getDeclaredMethod("onLanSearchResult", long.class, String.class, int.class);
						m.setAccessible(true);
						m.invoke(target, c.cid, String.valueOf(c.cid), c.osType);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		});
		return 0;
	}

	@Implementation
	protected boolean checkSameLanNetWork(long cid) {
		FakeCloud.Camera c = FakeCloud.camera(cid);
		return c != null && c.onLan;
	}

	// ---- demo cameras: source 32, message 2 (field 10 count, field 8 handle) ----

	/** Asks the cloud for its demo cameras (those a test added with FakeCloud.addDemoCamera). */
	static void demoList() {
		List<com.taltavik.rvs.viewer.bean.DemoCameraInfo> out = new ArrayList<com.taltavik.rvs.viewer.bean.DemoCameraInfo>();
		synchronized (FakeCloud.class) {
			for (Long cid : FakeCloud.demoCameras) {
				out.add(FakeCloud.bean(com.taltavik.rvs.viewer.bean.DemoCameraInfo.class, "auCid", cid, "status",
						FakeCloud.cameras.containsKey(cid) && FakeCloud.cameras.get(cid).online ? 0 : 1));
			}
		}
		com.taltavik.rvs.viewer.bean.DemoCameraInfo[] arr = out.toArray(new com.taltavik.rvs.viewer.bean.DemoCameraInfo[0]);
		post(32, 2, 10, arr.length, 8, FakeCloud.handleOf(arr));
	}

	@Implementation
	protected com.taltavik.rvs.viewer.bean.DemoCameraInfo[] getDemoCamerainfo(long handle, int n) {
		Object o = FakeCloud.fromHandle(handle);
		return o instanceof com.taltavik.rvs.viewer.bean.DemoCameraInfo[] ? (com.taltavik.rvs.viewer.bean.DemoCameraInfo[]) o
				: new com.taltavik.rvs.viewer.bean.DemoCameraInfo[0];
	}

	// ---- push messages, points ----

	/**
	 * Message 134: the messages of camera lcid, newest first, from startTime and before endTime; count in field 24, handle of the
	 * PushInfoBean array in field 25. The pictures of a message are in the store as one blob (4 bytes, then per picture a 4-byte
	 * big-endian length and the JPEG), imageType 0.
	 */
	@Implementation
	protected long getPushList(long lcid, String startTime, String endTime, int pageSize) {
		List<PushInfoBean> out = new ArrayList<PushInfoBean>();
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.current;
			if (a == null) {
				return result(134, RvsError.USR_SESSION_NOTEXIST);
			}
			List<FakeCloud.Push> pushes = new ArrayList<FakeCloud.Push>(a.pushes);
			pushes.sort((x, y) -> y.time.compareTo(x.time));
			for (FakeCloud.Push p : pushes) {
				if (p.cid == lcid && (startTime == null || startTime.isEmpty() || p.time.compareTo(startTime) >= 0)
						&& (endTime == null || endTime.isEmpty() || p.time.compareTo(endTime) < 0) && (pageSize <= 0 || out.size() < pageSize)) {
					java.io.ByteArrayOutputStream blob = new java.io.ByteArrayOutputStream();
					blob.write(new byte[4], 0, 4);
					for (byte[] pic : p.pictures) {
						blob.write(java.nio.ByteBuffer.allocate(4).putInt(pic.length).array(), 0, 4);
						blob.write(pic, 0, pic.length);
					}
					FakeCloud.objects.put("push/" + p.id, blob.toByteArray());
					out.add(FakeCloud.bean(PushInfoBean.class, "mid", p.id, "createTime", p.time, "type", p.type, "name", p.text,
							"pushImageUrl", FakeCloud.storeUrl() + "push/" + p.id, "imageType", 0));
				}
			}
		}
		PushInfoBean[] arr = out.toArray(new PushInfoBean[0]);
		return result(134, RvsError.SUCESS, 24, arr.length, 25, FakeCloud.handleOf(arr));
	}

	@Implementation
	protected PushInfoBean[] getPushListArray(long handle, int count) {
		Object o = FakeCloud.fromHandle(handle);
		return o instanceof PushInfoBean[] ? (PushInfoBean[]) o : new PushInfoBean[0];
	}

	/** Message 135: count of camera oldCid's messages at or after time in field 26. */
	@Implementation
	protected long getPushCount(long oldCid, String time) {
		int n = 0;
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.current;
			if (a == null) {
				return result(135, RvsError.USR_SESSION_NOTEXIST);
			}
			for (FakeCloud.Push p : a.pushes) {
				if (p.cid == oldCid && (time == null || p.time.compareTo(time) >= 0)) {
					n++;
				}
			}
		}
		return result(135, RvsError.SUCESS, 4, oldCid, 26, n); // field 4: the camera (PushCountCallBack's cid)
	}

	/** Message 136: deletes the messages of camera lcid whose ids are given. */
	@Implementation
	protected long deletePushMsg(long lcid, String[] ids, int count) {
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.current;
			if (a == null) {
				return result(136, RvsError.USR_SESSION_NOTEXIST);
			}
			for (int i = 0; ids != null && i < Math.min(count, ids.length); i++) {
				for (int j = a.pushes.size() - 1; j >= 0; j--) {
					if (a.pushes.get(j).cid == lcid && a.pushes.get(j).id.equals(ids[i])) {
						a.pushes.remove(j);
					}
				}
			}
		}
		return result(136, RvsError.SUCESS);
	}

	/** Message 121: points of the account in field 8. */
	@Implementation
	protected long getTotalPoint() {
		FakeCloud.Account a = FakeCloud.current;
		return result(121, a == null ? RvsError.USR_SESSION_NOTEXIST : RvsError.SUCESS, 8, a == null ? 0L : a.points);
	}

	/**
	 * Message 109: a task done earns its points (FakeCloud.setTaskPoints; an unknown task none) once
	 * a day (field 7 this time, field 8 total, field 14 remaining progress).
	 */
	@Implementation
	protected long getTaskPoint(int taskId) {
		synchronized (FakeCloud.class) {
			FakeCloud.Account a = FakeCloud.current;
			if (a == null) {
				return result(109, RvsError.USR_SESSION_NOTEXIST);
			}
			int today = (int) java.time.LocalDate.now().toEpochDay();
			int earned = Integer.valueOf(today).equals(a.tasks.get(taskId)) ? 0 : FakeCloud.taskPoints.getOrDefault(taskId, 0);
			if (earned > 0) {
				a.tasks.put(taskId, today);
			}
			a.points += earned;
			return result(109, RvsError.SUCESS, 7, earned, 8, (int) a.points, 14, 0);
		}
	}

	/** Message 129: the task (field 21) and whether it can still be done today (field 22: 0 = done). */
	@Implementation
	protected int queryTaskStatus(int taskId, int taskType) {
		FakeCloud.Account a = FakeCloud.current;
		boolean done = a != null && Integer.valueOf((int) java.time.LocalDate.now().toEpochDay()).equals(a.tasks.get(taskId));
		return (int) result(129, a == null ? RvsError.USR_SESSION_NOTEXIST : RvsError.SUCESS, 21, taskId, 22, done ? 0 : 1);
	}

	/** Message 128 with the caller's request number (field 5): the account's SMS alerts (field 19) and those sent (field 20). */
	@Implementation
	protected int getShortMsgNum(int requestId) {
		FakeCloud.Account a = FakeCloud.current;
		post(SRC_LOGIN, 128, 5, requestId, 3, (a == null ? RvsError.USR_SESSION_NOTEXIST : RvsError.SUCESS).intValue(),
				19, a == null ? 0 : a.smsTotal, 20, a == null ? 0 : a.smsUsed);
		return requestId;
	}

	@Implementation
	protected long sendTestEmail(String to, String[] addr, int n) {
		return result(126, FakeCloud.current == null ? RvsError.USR_SESSION_NOTEXIST : RvsError.SUCESS);
	}
}
