/*
 * Provides one shared entry object for an Android app to drive a native streaming and account
 * layer. init stores the context and paths, starts the native system and listens for connectivity
 * changes. setLoginInfo passes the login data to the native side, starts the CbpSys message loop,
 * sets up the sub-modules and registers this object for four message sources. onRecvMsg then sends
 * each message, by its source id, to a handler that reads numbered fields and passes them to
 * whichever listener field is set. Most public methods forward to a native object and return its
 * request id or status, and destroy undoes the setup.
 */
package com.taltavik.rvs.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.jni.NativeBase;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.jni.NativeDeviceInfo;
import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.jni.NativeSmtDevice;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.bean.EmailDataDesc;
import com.taltavik.rvs.viewer.bean.GpsInfoFile;
import com.taltavik.rvs.viewer.bean.PushInfoBean;
import com.taltavik.rvs.viewer.bean.SmtDeviceInfo;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.DemoCameraListCallback;
import com.taltavik.rvs.viewer.callback.EmailEventCallBack;
import com.taltavik.rvs.viewer.callback.GpsInfoCallBack;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;
import com.taltavik.rvs.viewer.callback.PushCountCallBack;
import com.taltavik.rvs.viewer.callback.PushListCallBack;
import com.taltavik.rvs.viewer.callback.PushListDeleteCallBack;
import com.taltavik.rvs.viewer.callback.RvsNetworkStatusListener;
import com.taltavik.rvs.viewer.callback.SmtDeviceListener;
import com.taltavik.rvs.viewer.callback.StreamerLocationListener;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.AuthState;
import com.taltavik.rvs.viewer.constant.DeviceBindStatus;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RemoteStreamerState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsNetworkStatus;
import com.taltavik.rvs.viewer.constant.RvsPerrConnType;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.util.AppUtil;
import com.taltavik.rvs.viewer.util.NetUtil;
import com.taltavik.rvs.viewer.util.SymbolPersistTool;

import java.util.ArrayList;

/**
 * Implements CbpSysCb so the message loop started in setLoginInfo can deliver native messages to
 * onRecvMsg.
 */
public final class Viewer implements CbpSysCb
{
	private static final String VERSION_2 = "4.3.1";

	private static Viewer instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, including
	 * after destroy, so the sub-modules built in the constructor exist before init.
	 */
	public static Viewer getViewer()
	{
		if (instance == null)
		{
			instance = new Viewer();
		}
		return instance;
	}

	/**
	 * Set when setAuthInfo returns 999. login then reports a login result with error 999 before
	 * starting authentication.
	 */
	private boolean wrongPackage = false;
	/**
	 * True once setLoginInfo has finished and false again after destroy. While it is true,
	 * setLoginInfo returns at once, so login setup runs once per init and destroy cycle.
	 */
	private boolean isInit = false;

	private Context appContext;

	/**
	 * Records whether the connectivity receiver is registered. init then registers it only once,
	 * and destroy unregisters it only when it was registered.
	 */
	private boolean registRecerver;

	/**
	 * Kept free of duplicates by setSmtDeviceCallback. Each smart-device reply in handleCmdMsg
	 * goes to every listener, in the order they were added.
	 */
	private ArrayList<SmtDeviceListener> smtDeviceListeners = new ArrayList<SmtDeviceListener>();

	/**
	 * Connected to Command in the constructor. Only type 2 is handled: it is parsed as a location
	 * reply and passed to the listener that getStreamerLocation stored, so that call must come
	 * first.
	 */
	private CustomCommandListener internalCommandLister = new CustomCommandListener()
	{
		public void onCustomCommandListener(long requestId, int type, String data)
		{
			// reply to the streamer location request
			if (2 == type)
			{
				InternalCommand.StreamerLocationCommand.StreamerLocation streamerlocation = InternalCommand.StreamerLocationCommand.Get.getLocation(data);
				streamerLocationListener.onGetStreamerLocation(streamerlocation.latitude, streamerlocation.longitude);
			}
		}
	};

	/**
	 * Registered by init for connectivity-change broadcasts. Each change reads the local address
	 * again and sends it to the native auth layer.
	 */
	private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			RvsLog.i(Viewer.class, "connectionChangeReceiver : onReceive()", "network changed...");
			setLocalIp(context);
		}
	};

	/**
	 * Handles messages from source 0. Field 0 is read as a 64-bit id (default -1), and field 1 is
	 * the notify type that picks the branch. In the device-info branch the same id is used as a
	 * cid to find a pending add-device entry.
	 */
	private void handleBaseMsg(CbpMessage msg)
	{
		int msgid = msg.getMsgID();
		RvsLog.i(Viewer.class, "handleBaseMsg()", "get msg = " + msgid);
		long requestId = msg.getXXLSIZE(0, -1L);
		int nty = msg.getUI(1, 0);
		RvsLog.i(Viewer.class, "handleBaseMsg()", "get tag = " + nty);
		switch (nty)
		{
		case 0:
			RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_AUTH begin;");

			// The auth notify carries no cid of its own, so the current cid is read from native
			// device info and reported through onUpdateCID.
			final long cid = nativeDevice.getCid();
			if (this.viewerCallback != null)
			{
				this.viewerCallback.onUpdateCID(cid);
			}
			RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_AUTH end;");
			break;
		case 4:
			RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_SYMBOL begin;");
			// The symbol is saved here so setLoginInfo can read it back and pass it to setAuthInfo
			// in a later session.
			String symbolStr = nativeBase.getSymbol();
			SymbolPersistTool.saveAvsSymbol(symbolStr);

			RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_SYMBOL end;");
			break;
		// Device info has arrived for a cid that may be waiting in an add-device flow, and its
		// bind status decides the outcome.
		case 2:
			RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_DEVICEINF begin;");
			if (account != null)
			{
				Account.AddCidInfo info = account.getAddCidInfoByCid(requestId);

				RvsLog.i(Viewer.class, "EN_CBBS_NTY_TYPE_DEVICEINF", " info = " + info);

				if (info != null)
				{
					DeviceBindStatus bindStatus = account.getDeviceBindStatus(requestId);
					RvsLog.i(Viewer.class, "EN_CBBS_NTY_TYPE_CFGBREADY", " DeviceBindStatus = " + bindStatus);
					// Bound by this account, or unbound below, counts as success: the caller is
					// told and the pending entry is dropped, but the cid is kept.
					if (bindStatus == DeviceBindStatus.BIND_BY_SELF)
					{
						info.callback.onAddCidFinish(info.requestId, RvsError.SUCESS, null);
						account.removeAddCidInfo(info);
					}
					else if (bindStatus == DeviceBindStatus.BIND_BY_OTHERS)
					{
						// Starts a query for the account that holds the device. Its reply comes
						// back as login message 122, which finds this entry through
						// getAccountRequestId.
						long requestid = NativeAuth.getBindDeviceAccount(requestId);
						info.getAccountRequestId = requestid;
						RvsLog.i(Viewer.class, "EN_CBBS_NTY_TYPE_DEVICEINF", "getBindDeviceAccount requestId = " + requestid);
						// A zero id means the query did not start. The add fails at once with
						// INF_AVS_HAVEBINDBYOUTHER, and both the cid and the entry are removed.
						if (0 == requestid)
						{
							info.callback.onAddCidFinish(info.requestId, RvsError.INF_AVS_HAVEBINDBYOUTHER, null);
							account.removeCid(info.cid);
							account.removeAddCidInfo(info);
						}
					}
					else if (bindStatus == DeviceBindStatus.UNBIND)
					{
						info.callback.onAddCidFinish(info.requestId, RvsError.SUCESS, null);
						account.removeAddCidInfo(info);
					}
				}
			}
			RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_DEVICEINF end;");
			break;
		case 5:
			RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_CFGBREADY begin;");
			// Config-ready notify: the listener gets INFOGETSUCCESS for the id read from field 0.
			if (this.streamerStateListener != null)
			{
				this.streamerStateListener.onStreamerConfigState(requestId, StreamerConfigState.INFOGETSUCCESS);
			}
			RvsLog.i(Viewer.class, "handleBaseMsg()", "EN_CBBS_NTY_TYPE_SYMBOL end;");
			break;
		default:
			RvsLog.w(Viewer.class, "handleBaseMsg()", "no case msg tag: " + nty);
			break;
		}

	}

	/**
	 * Handles messages from source 15. Most account replies use field 5 as the request id and
	 * field 3 as the error code. Field 4 holds a 64-bit cid or id.
	 */
	private void handleLoginMsg(CbpMessage msg)
	{
		int msgid = msg.getMsgID();
		// authentication progress
		if (0 == msgid)
		{
			if (this.viewerCallback != null)
			{
				int authState = msg.getUI(0, 0);
				int authError = msg.getUI(3, 0);
				RvsLog.i(Viewer.class, "handleLoginMsg()", "auth progess: " + authState + ", error=" + authError);
				// Starts as CONNECTING and becomes CONNECTED only when the state is SUCCESS and
				// the error is SUCESS. For example, a FAIL state still reports CONNECTING, with
				// the error in the last argument.
				LoginState loginState = LoginState.CONNECTING;
				if (AuthState.SUCCESS.intValue() == authState && authError == RvsError.SUCESS.intValue())
				{
					loginState = LoginState.CONNECTED;
				}

				if (loginState == LoginState.CONNECTED)
				{
					// After a connection, the app version stored by init is pushed to the native
					// side. A null version is skipped.
					if (this.appVersion != null)
					{
						this.nativeDevice.setVersion(this.appVersion);
					}
				}
				// Both callbacks fire on every auth progress message. The LoginError code is 0
				// when the raw error is 0, and 13 for any other error.
				this.viewerCallback.onLoginResult(loginState, authState, LoginError.valueOfInt(authError == 0 ? 0 : 13));
				this.viewerCallback.onAuthResult(AuthState.valueOfInt(authState), RvsError.valueOfInt(authError));
			}
		}
		// remote streamer connection state
		else if (5 == msgid)
		{
			int errcode = msg.getUI(3, 0);
			int state = msg.getUI(1, 0);
			long id = msg.getXXLSIZE(4, 0);
			String ssidStr = msg.getStr(16);
			StringBuilder s = new StringBuilder().append(id).append(" progess: ").append(state).append(", error=")
					.append(errcode).append(", ssid:").append(ssidStr);
			RvsLog.i(Viewer.class, "handleLoginMsg()", s.toString());
			// The session counts as CONNECTED only when the state is CANUSE and the error is
			// SUCESS. Any other pair gives DISCONNECTED.
			RvsSessionState sessionState = RvsSessionState.DISCONNECTED;

			if (RemoteStreamerState.CANUSE.intValue() == state && errcode == RvsError.SUCESS.intValue())
			{
				sessionState = RvsSessionState.CONNECTED;
			}

			// If an SSID callback is set and the message carries a non-empty SSID, that callback
			// is the only one told. The viewer callback and the presence listener are skipped.
			if (mSsidCallback != null && ssidStr != null && !ssidStr.isEmpty())
			{
				this.mSsidCallback.onRemoteStreamerStateChange(ssidStr, RemoteStreamerState.valueOfInt(state), RvsError.valueOfInt(errcode));
			}
			else
			{
				if (this.viewerCallback != null)
				{
					this.viewerCallback.onSessionStateChange(id, sessionState);
					this.viewerCallback.onRemoteStreamerStateChange(id, RemoteStreamerState.valueOfInt(state),
							RvsError.valueOfInt(errcode));
				}
				// INIT never reaches the listener: each path below replaces it.
				StreamerPresenceState streamerPresence = StreamerPresenceState.INIT;

				// CONNECTED or CANUSE with no error means ONLINE. A PEER_ERRSECRET error in any
				// state means a bad user name or password. Every other pair means OFFLINE.
				if (RemoteStreamerState.CONNECTED.intValue() == state && errcode == RvsError.SUCESS.intValue())
				{
					streamerPresence = StreamerPresenceState.ONLINE;
				}
				else if (RemoteStreamerState.CANUSE.intValue() == state && errcode == RvsError.SUCESS.intValue())
				{
					streamerPresence = StreamerPresenceState.ONLINE;
				}
				else if (RvsError.PEER_ERRSECRET.intValue() == errcode)
				{
					streamerPresence = StreamerPresenceState.USRNAME_PWD_ERR;
				}
				else
				{
					streamerPresence = StreamerPresenceState.OFFLINE;
				}

				if(this.streamerStateListener!=null)
				{
				    this.streamerStateListener.onStreamerPresenceState(id, streamerPresence);
				}
			}
		}
		else if (126 == msgid)
		{
			// Generic request result: request id from field 5, error from field 3.
			if (this.account != null && this.account.accountCallback != null)
			{
				int requestId = msg.getUI(5, 0);
				int errcode = msg.getUI(3, 0);
				this.account.accountCallback.onGetRequestResult(requestId, RvsError.valueOfInt(errcode));
			}
		}
		// account login result
		else if (10 == msgid)
		{
			// Account login outcome: state from field 2, error from field 3.
			int loginState = msg.getUI(2, 0);
			int errcode = msg.getUI(3, 0);
			if (this.account != null && this.account.accountCallback != null)
			{
				this.account.accountCallback.onLoginResult(AccountLoginState.valueOfInt(loginState), RvsError.valueOfInt(errcode));
			}
		}
		// network status change
		else if (11 == msgid)
		{
			// Network status comes from field 15 and is tagged with the cid in field 4.
			int status = msg.getUI(15, 0);
			long cid = msg.getXXLSIZE(4, 0);
			if (this.rvsNetworkStatusListener != null)
			{
				this.rvsNetworkStatusListener.onRvsNetworkStatusChange(cid, RvsNetworkStatus.valueOfInt(status));
			}
		}
		else
		{
			switch (msgid)
			{
			// Verify-code replies (100 and 101) also carry the phone number from field 6.
			case 100:
			case 101:
				if (this.account != null && this.account.accountCallback != null)
				{
					int requestId = msg.getUI(5, 0);
					int errcode = msg.getUI(3, 0);
					String phone = msg.getStr(6);
					this.account.accountCallback.onGetPhoneNumberVerifyCode(requestId, phone, RvsError.valueOfInt(errcode));
				}
				break;
			case 102:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
			case 111:
			case 112:
			case 113:
			case 115:
			case 116:
			case 117:
				// These ids only report a request id and an error, so they share one path.
				if (this.account != null && this.account.accountCallback != null)
				{
					int requestId = msg.getUI(5, 0);
					int errcode = msg.getUI(3, 0);
					this.account.accountCallback.onGetRequestResult(requestId, RvsError.valueOfInt(errcode));
				}
				break;
			case 103:
				if (this.account != null && this.account.accountCallback != null)
				{
					int requestId = msg.getUI(5, 0);
					int errcode = msg.getUI(3, 0);
					// a failed request here also means the account login failed
					if (errcode != RvsError.SUCESS.intValue())
					{
						this.account.accountCallback.onLoginResult(AccountLoginState.USRSYSTEM_FAIL, RvsError.valueOfInt(errcode));
					}
					this.account.accountCallback.onGetRequestResult(requestId, RvsError.valueOfInt(errcode));
				}
				break;
			case 118:
			case 119:
				if (this.account != null && this.account.accountCallback != null)
				{
					int requestId = msg.getUI(5, 0);
					int errcode = msg.getUI(3, 0);
					this.account.accountCallback.onGetRequestResult(requestId, RvsError.valueOfInt(errcode));
				}
				break;
			// EN_ACTIONMSG_ADDPEERCID_STATUS
			case 110:
				// Add-peer-cid status. SUCESS, PEER_OFFLINE and PEER_ERRSECRET leave the pending
				// entry open so a later message can finish it. Only the other errors end the add
				// here.
				if (this.account != null)
				{
					int requestId = msg.getUI(5, 0);
					int errcode = msg.getUI(3, 0);
					Account.AddCidInfo info = account.getAddCidInfoByRequestId(requestId);

					RvsLog.i(Viewer.class, "EN_ACTIONMSG_ADDPEERCID_STATUS", " info = " + info +
							", error = " + errcode);

					if (info != null
							&& (errcode != RvsError.SUCESS.intValue())
							&& (errcode != RvsError.PEER_OFFLINE.intValue())
							&& (errcode != RvsError.PEER_ERRSECRET.intValue()))
					{
						// USR_AVS_EXISTED is reported as success and the cid is kept. Any other
						// error is reported as itself and the cid is removed. The entry is dropped
						// in both cases.
						info.callback.onAddCidFinish(requestId, errcode == RvsError.USR_AVS_EXISTED.intValue() ? RvsError.SUCESS
								: RvsError.valueOfInt(errcode), null);

						if (errcode != RvsError.USR_AVS_EXISTED.intValue())
						{
							account.removeCid(info.cid);
						}
						account.removeAddCidInfo(info);
					}
				}
				break;
			// EN_ACTIONMSG_GETBINDCIDACCOUNTINF
			case 122:
				// Reply to the bound-account query started in the device-info branch. It is
				// matched by the account request id saved there, not by the request id.
				if (this.account != null)
				{
					int requestId = msg.getUI(5, 0);
					String mobStr = msg.getStr(12);
					String mailStr = msg.getStr(13);
					int errcode = msg.getUI(3, 0);
					Account.AddCidInfo info = account.getAddCidInfoByAccountRequestId(requestId);

					RvsLog.i(Viewer.class, "EN_ACTIONMSG_GETBINDCIDACCOUNTINF", " info = " + info +
							", error = " + errcode + ",accountStr = " + mobStr + ",mobileStr = " + mailStr);

					if (info != null)
					{

						// A non-empty mail string (field 13) is passed to the caller. Otherwise
						// the field 12 string is passed, which may be empty or null. The error
						// code is only logged.
						if (mailStr != null && !mailStr.equals(""))
						{
							info.callback.onAddCidFinish(info.requestId, RvsError.INF_AVS_HAVEBINDBYOUTHER, mailStr);
						}
						else
						{
							info.callback.onAddCidFinish(info.requestId, RvsError.INF_AVS_HAVEBINDBYOUTHER, mobStr);
						}

						account.removeCid(info.cid);
						account.removeAddCidInfo(info);
					}
				}
				break;
			case 109:
				// Task points: fields 7, 8 and 14 give points, points needed and progress.
				if (this.account != null && this.account.accountCallback != null)
				{
					int requestId = msg.getUI(5, 0);
					int errcode = msg.getUI(3, 0);
					int point = msg.getUI(7, 0);
					int need = msg.getUI(8, 0);
					int progess = msg.getUI(14, 0);
					this.account.accountCallback.onGetTaskPoint(requestId, point, need, progess, RvsError.valueOfInt(errcode));
				}
				break;
			case 121:
				if (this.account != null && this.account.accountCallback != null)
				{
					int requestId = msg.getUI(5, 0);
					// Field 8 is read here as a 64-bit total. Message 109 reads the same field
					// number as an int, because each message id has its own layout.
					long point = msg.getXXLSIZE(8, 0);
					int errcode = msg.getUI(3, 0);
					this.account.accountCallback.onGetTotalPoint(requestId, point, RvsError.valueOfInt(errcode));
				}
				break;
			case 120:
				// This reply goes to the callback held by RvsInternal, so it does not depend on an
				// account being present.
				if (RvsInternal.getRvsInternalInstance().getAvsCidCallback() != null)
				{
					int requestId = msg.getUI(5, 0);
					long cid = msg.getXXLSIZE(4, 0);
					int errcode = msg.getUI(3, 0);
					RvsInternal.getRvsInternalInstance().getAvsCidCallback()
							.onGetAvsCid(requestId, cid, RvsError.valueOfInt(errcode));
				}
				break;

			case 129:
				if (this.account != null && this.account.accountCallback != null)
				{
					int requestId = msg.getUI(5, 0);
					// Field 22 gives validity and field 21 gives status.
					int isvalid = msg.getUI(22, 0);
					int errcode = msg.getUI(3, 0);
					int status = msg.getUI(21, 0);
					this.account.accountCallback.onQueryTaskStatus(requestId, isvalid, status, RvsError.valueOfInt(errcode));
				}
				break;

			case 128:
				if (this.account != null && this.account.accountCallback != null)
				{
					int requestId = msg.getUI(5, 0);
					// Field 19 gives message capacity and field 20 the number used.
					int capacity = msg.getUI(19, 0);
					int num = msg.getUI(20, 0);
					int errcode = msg.getUI(3, 0);
					this.account.accountCallback.onGetShortMsgNum(requestId, capacity, num, RvsError.valueOfInt(errcode));
				}
				break;
			// EN_ACTIONMSG_REMOVECIDFORBIND
			case 114:
				// Device removed because another account bound it. The account callback is told
				// first, then any pending add for that cid fails with INF_AVS_HAVEBINDBYOUTHER.
				// That clean-up only runs when an account callback is set.
				if (this.account != null && this.account.accountCallback != null)
				{
					long cid = msg.getXXLSIZE(4, 0);
					this.account.accountCallback.onCidBindedByOtherAccount(cid);
					Account.AddCidInfo info = account.getAddCidInfoByCid(cid);
					RvsLog.i(Viewer.class, "EN_ACTIONMSG_REMOVECIDFORBIND", " info = " + info);
					if (info != null)
					{
						info.callback.onAddCidFinish(info.requestId, RvsError.INF_AVS_HAVEBINDBYOUTHER, null);
						account.removeCid(info.cid);
						account.removeAddCidInfo(info);
					}
				}
				break;
			case 130:
				if (this.account != null && this.account.accountCallback != null)
				{
					int requestId = msg.getUI(5, 0);
					int errcode = msg.getUI(3, 0);
					this.account.accountCallback.onDestoryAccountResult(requestId, RvsError.valueOfInt(errcode));
				}
				break;
			case 132:
				// Ids 132 and 133 both go to the same email callback with only a request id and an
				// error.
				if (emailEventCallBack != null)
				{
					int requestId = msg.getUI(5, 0);
					int errCode = msg.getUI(3, 0);
					emailEventCallBack.emailEventCallBack(requestId, RvsError.valueOfInt(errCode));
				}
				break;
			case 133:
				if (emailEventCallBack != null)
				{
					int requestId = msg.getUI(5, 0);
					int errCode = msg.getUI(3, 0);
					emailEventCallBack.emailEventCallBack(requestId, RvsError.valueOfInt(errCode));
				}
				break;
			case 134:
				// The push list arrives as a native handle (field 25) with a count (field 24).
				// nativeAuth turns it into beans, which happens only when a callback is set.
				if (pushListCallBack != null)
				{
					int requestId = msg.getUI(5, 0);
					int errCode = msg.getUI(3, 0);
					int pushCount = msg.getUI(24, 0);
					long handle = msg.getHandle(25);
					PushInfoBean[] infoBeans = nativeAuth.getPushListArray(handle, pushCount);
					pushListCallBack.getPushListCallBack(requestId, infoBeans, RvsError.valueOfInt(errCode));
				}
				break;
			case 135:
				if (pushCountCallBack != null)
				{
					int requestId = msg.getUI(5, 0);
					long timestamp = msg.getXXLSIZE(4, 0);
					int errCode = msg.getUI(3, 0);
					int pushCount = msg.getUI(26, 0);
					pushCountCallBack.pushCountCallBack(requestId, timestamp, pushCount, RvsError.valueOfInt(errCode));
				}
				break;
			case 136:
				if (pushListDeleteCallBack != null)
				{
					int requestId = msg.getUI(5, 0);
					int errCode = msg.getUI(3, 0);
					pushListDeleteCallBack.onPushListDeleteCallBack(requestId, RvsError.valueOfInt(errCode));
				}
				break;
			// Unknown login message ids are dropped without a log entry, unlike in handleBaseMsg.
			default:
				break;
			}
		}
	}

	/**
	 * Handles messages from source 26. The request id is field 0 as a 64-bit value and the error
	 * is field 1, read with a default of -1, so a missing error field counts as failure. Listeners
	 * get a boolean that is true only when the error is 0.
	 */
	private void handleCmdMsg(CbpMessage msg)
	{
		int msgid = msg.getMsgID();
		if (150 == msgid)
		{
			if (this.account != null && this.account.accountCallback != null)
			{
				long requestId = msg.getXXLSIZE(0, 0);
				int errcode = msg.getUI(1, 0);
				
				RvsLog.i(Viewer.class, "handleCmdMsg()", "requestId = " + requestId + ", error = " + errcode);
				
				this.account.accountCallback.onGetRequestResult(requestId, RvsError.valueOfInt(errcode));
			}
		}               
		// gps info reply
		else if (180 == msgid)
		{
			long reqId = msg.getXXLSIZE(0, 0);
			int errcode = msg.getUI(1, -1);
			// The native GPS element is read from the handle in field 910 even when no callback is
			// set.
			long handle = msg.getHandle(910);
			GpsInfoFile info = NativeMedia.getInstance().getGpsInfoElement(handle);
			if (gpsInfoCallBack != null)
			{
				gpsInfoCallBack.onGpsInfoCallBack(reqId, info, errcode == 0);
			}
		}
		else if (174 == msgid)
		{
			long requestId = msg.getXXLSIZE(0, 0);
			int errCode = msg.getUI(1, -1);
			// Replies to smart-device requests are sent to every registered SmtDeviceListener.
			// With no listeners they are dropped.
			if (smtDeviceListeners != null && smtDeviceListeners.size() > 0)
			{
				for (SmtDeviceListener l : smtDeviceListeners)
				{
					l.onAddResponses(requestId, errCode == 0);
				}
			}
		}
		else if (171 == msgid)
		{
			long requestId = msg.getXXLSIZE(0, 0);
			int errCode = msg.getUI(1, -1);
			if (smtDeviceListeners != null && smtDeviceListeners.size() > 0)
			{
				for (SmtDeviceListener l : smtDeviceListeners)
				{
					l.onCtrlResponses(requestId, errCode == 0);
				}
			}
		}
		else if (172 == msgid)
		{
			long requestId = msg.getXXLSIZE(0, 0);
			int errCode = msg.getUI(1, -1);
			if (smtDeviceListeners != null && smtDeviceListeners.size() > 0)
			{
				for (SmtDeviceListener l : smtDeviceListeners)
				{
					l.onRemoveResponses(requestId, errCode == 0);
				}
			}
		}
		else if (173 == msgid)
		{
			long requestId = msg.getXXLSIZE(0, 0);
			int errCode = msg.getUI(1, -1);
			if (smtDeviceListeners != null && smtDeviceListeners.size() > 0)
			{
				for (SmtDeviceListener l : smtDeviceListeners)
				{
					l.onRemoveResponses(requestId, errCode == 0);
				}
			}
		}
		// smart device list reply
		else if (170 == msgid)
		{
			long requestId = msg.getXXLSIZE(0, 0);
			int errCode = msg.getUI(1, -1);
			// The device count is in field 901 and the native list handle in field 900. The list
			// is converted once, and the same array goes to every listener.
			int aw_dev_num = msg.getUI(901, -1);
			long aw_dev_vect = msg.getHandle(900);

			SmtDeviceInfo[] smtDeviceInfos = nativeSmtDevice.getSmtDevListByAddress(aw_dev_vect, aw_dev_num);
			if (smtDeviceListeners != null && smtDeviceListeners.size() > 0)
			{
				for (SmtDeviceListener l : smtDeviceListeners)
				{
					l.onSmtDeviceList(requestId, errCode == 0, smtDeviceInfos, aw_dev_num);
				}
			}
		}
	}

	/**
	 * Handles messages from source 32. Only message 2, the demo camera list, is decoded: the count
	 * is in field 10 and the native vector handle in field 8.
	 */
	private void handleCbrrMsg(CbpMessage msg)
	{
		int msgid = msg.getMsgID();
		// demo camera list reply
		if (msgid == 2)
		{
			if (demoCameraListCallback != null)
			{
				int sum = msg.getUI(10, 0);
				long vector = msg.getHandle(8);
				DemoCameraInfo[] info = nativeAuth.getDemoCamerainfo(vector, sum);
				demoCameraListCallback.cameraList(info);
			}
		}
	}

	/**
	 * Returns true only when the native call returns 0. connectStreamer and disconnectStreamer
	 * follow the same rule.
	 */
	public boolean activateCloudService(long cid)
	{
		return nativeAuth.setCloudBegin(cid) == 0;
	}

	/**
	 * Returns the native request id. The outcome reaches the registered SmtDeviceListener
	 * instances through handleCmdMsg.
	 */
	public long addSmtDevice(long cid, int type, byte[] data)
	{
	    return nativeSmtDevice.addSmtDevice(cid, type, data);
	}

	public void addSsid(String ssid, String pwd)
	{
		nativeAuth.addSsid(ssid, pwd);
	}

	public boolean checkSameLanNetwork(long cid)
	{
		return nativeAuth.checkSameLanNetWork(cid);
	}

	public void closeLog()
	{
		nativeBase.closeLog();
	}

	public boolean connectStreamer(long cid, String userName, String password)
	{
		return nativeAuth.setAvsCid(cid, userName, password) == 0;
	}

	public long ctrlSmtDevice(long cid, int id, int order, byte[] data)
	{
	    return nativeSmtDevice.ctrlSmtDevice(cid, id, order, data);
	}

	public long deletePushList(long requestId, String[] pushIds, int pushIdCount)
	{
		return nativeAuth.deletePushMsg(requestId, pushIds, pushIdCount);
	}

	/**
	 * Undoes the setup in this order: receiver, command and media, account, native auth and
	 * smart-device layers, the four message sources, the message loop, then the native system.
	 * init does not rebuild the account, so after this call getAccount returns null and account
	 * messages are ignored.
	 */
	public void destroy()
	{
		if (registRecerver)
		{
			try
			{
				// A failed unregister is only logged. The flag is cleared either way, so a later
				// init registers the receiver again.
				appContext.getApplicationContext().unregisterReceiver(connectionChangeReceiver);
			} catch (Exception e)
			{
				RvsLog.e(Viewer.class, "destroy()", "unregisterReceiver fail");
			}
			registRecerver = false;
		}

		this.command.destroy();
		this.media.destroy();
		if (this.account != null)
		{
			this.account.destroy();
			this.account = null;
		}
		this.nativeAuth.destroy();
        this.nativeSmtDevice.destroy();
		CbpSys.unregisterCallBack(0, this);
		CbpSys.unregisterCallBack(15, this);
		CbpSys.unregisterCallBack(32, this);
        CbpSys.unregisterCallBack(26, this);
		CbpSys.destroyMsgLoop();
		this.nativeBase.sysDestroy();
		// Cleared so setLoginInfo can run again after the next init.
		this.isInit = false;
	}

	public boolean disconnectStreamer(long cid)
	{
		return nativeAuth.delAvsCid(cid) == 0;
	}

	public Account getAccount()
	{
		return account;
	}

	public long getCID()
	{
		return nativeDevice.getCid();
	}

	public long getCidFromSsid(String ssid)
	{
		// The cid found is also written to the native log through writeLog.
		long s = nativeAuth.getCidFromSsid(ssid);
		writeLog(new StringBuilder().append(s).toString());
		return s;

	}

	public Combo getCombo()
	{
		return combo;
	}

	public Command getCommand()
	{
		return command;
	}

	public int getEmailInfo(long reqId, EmailDataDesc emailDataDesc)
	{
		return NativeConfig.getInstance().getEmailInfo(reqId, emailDataDesc);
	}

	public long getGpsInfoRequest(long cid)
	{
		return NativeMedia.getInstance().getGpsInfoRequest(cid);
	}

	public Media getMedia()
	{
		return media;
	}

	public long getPushCount(long requestId, String date)
	{
		return nativeAuth.getPushCount(requestId, date);
	}

	public long getPushList(long requestId, String startDate, String endDate, int pageSize)
	{
		return nativeAuth.getPushList(requestId, startDate, endDate, pageSize);
	}

	public RvsPerrConnType getRvsPerrConnType(long cid)
	{
		return RvsPerrConnType.valueOfInt(nativeAuth.getPerrConnType(cid));
	}

	public String getRvsVersion()
	{
		return nativeBase.getSDKVersion();
	}

	public long getSmtDeviceList(long cid)
	{
		return nativeSmtDevice.getSmtDeviceList(cid);
	}

	public int getStreamerCamEncMod(long requestId, int camIndex)
	{
		return NativeConfig.getInstance().getStreamerCamEncMod(requestId, camIndex);
	}

	public StreamerInfoMgr getStreamerInfoMgr()
	{
		return this.streamerInfoMgr;
	}

	public boolean getStreamerLocation(long cid, StreamerLocationListener locationCallback)
	{
		// The listener is stored before sending so internalCommandLister can deliver the reply. A
		// later call replaces it, so only the latest caller hears replies.
		this.streamerLocationListener = locationCallback;
		// The request body is the command string encoded with the platform default charset by
		// getBytes().
		return this.command.sendInternalCommand(cid, 1, 0, "GET_STREAMER_LOCATION".getBytes(), null);
	}

	/**
	 * Starting of SDK
	 * 
	 * @param appCtx
	 *            context
	 * @param appVersion
	 *            version of app
	 * @param configPath
	 *            external path of config
	 * @param cachePath
	 *            external path of cache
	 */
	public boolean init(Context appCtx, String appVersion, String configPath, String cachePath)
	{
		return init(appCtx, appVersion, configPath, cachePath, null);
	}

	/**
	 * Stores the context, version and paths used later by setLoginInfo and login, so it must run
	 * first. databasePath may be null, as in the four-argument overload. If the native system init
	 * returns non-zero, this returns false before the receiver is registered.
	 */
	public boolean init(Context appCtx, String appVersion, String configPath, String cachePath, String databasePath)
	{

		this.appContext = appCtx;

		this.appVersion = appVersion;

		SymbolPersistTool.init(appContext, databasePath);
		this.configPath = configPath;
		this.cachePath = cachePath;
		if (this.nativeBase.sysInit(appCtx) != 0)
		{
			return false;
		}

		if (!registRecerver)
		{
			// Registered on the application context, the same context destroy uses to unregister
			// it.
			this.appContext.getApplicationContext().registerReceiver(connectionChangeReceiver,
					new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			registRecerver = true;
		}

		RvsLog.i(Viewer.class, "init()", "sdk init success");

		return true;
	}

	public void lanSearchStreamer(LanSearchCallback callback)
	{
		// The result callback is installed before the search starts, so it is in place for the
		// first result.
		this.nativeAuth.setLanSearchResultCallback(callback);
		this.nativeAuth.startLansearch();
	}

	public void login()
	{
		// With a rejected package name, the callback gets state 3 and error 999. The native start
		// below is still called in both cases.
		if (wrongPackage)
		{
			if (this.viewerCallback != null)
			{
				this.viewerCallback.onLoginResult(LoginState.valueOfInt(3), 0, LoginError.valueOfInt(999));
			}
		}
		this.nativeAuth.start();
	}

	public void logout()
	{
		this.nativeAuth.stop();
	}

	@Override
	public int onRecvMsg(CbpMessage msg)
	{
		// Sends each message by its source id. The four cases match the ids registered in
		// setLoginInfo, and the return value is always 0.
		int sender = msg.getSrcPid();
		switch (sender)
		{
		case 0:
			this.handleBaseMsg(msg);
			break;
		case 15:
			this.handleLoginMsg(msg);
			break;
		case 32:
			this.handleCbrrMsg(msg);
			break;
        case 26:
			this.handleCmdMsg(msg);
			break;
		default:
			RvsLog.w(Viewer.class, "handleBaseMsg()", "unkonwn msg from source id: " + msg.getSrcPid());
			break;
		}
		return 0;
	}

	public void refreshPushToken(String token)
	{
		this.nativeDevice.refreshPushToken(token);
	}

	public long removeAllSmtDevice(long cid)
	{
	    return nativeSmtDevice.removeAllSmtDevice(cid);
	}

	public long removeSmtDevice(long cid, int id, byte[] data)
	{
	    return nativeSmtDevice.removeSmtDevice(cid, id, data);
	}

	public void removeSmtDeviceCallback(SmtDeviceListener l)
	{
		// Removes the listener only when it is present, keeping the list without duplicates.
		if (smtDeviceListeners.contains(l))
			smtDeviceListeners.remove(l);
	}

	public void removeSsid(String ssid)
	{
		this.nativeAuth.removeSsid(ssid);
	}

	public void setCallBack(ViewerCallback callback)
	{
		this.viewerCallback = callback;
	}

	public void setDebugEnable(boolean enable)
	{
		this.nativeBase.enableDebug(enable);
		RvsLog.enableLog(enable);
	}

	public void setDemoCameraListListener(DemoCameraListCallback demoCameraListCallback)
	{
		this.demoCameraListCallback = demoCameraListCallback;
	}

	public void setEmailEventListener(EmailEventCallBack emailEventListener)
	{
		this.emailEventCallBack = emailEventListener;
	}

	public int setEmailInfo(long requestID, boolean enable, String url, String userName, String password,
			String alertTitle, int alertType)
	{
		return NativeConfig.getInstance().setEmailInfo(requestID, enable, url, userName, password, alertTitle, alertType);
	}

	public void setGpsInfoCallBackListener(GpsInfoCallBack callBack)
	{
		this.gpsInfoCallBack = callBack;
	}

	public void setLocalIp(Context context)
	{
		String ip = NetUtil.getLocalIp();
		nativeAuth.setLoacalIp(ip);
		if ("0.0.0.0".equals(ip))
		{
			if (this.viewerCallback != null)
			{
				this.viewerCallback.onLoginResult(LoginState.DISCONNECT, 0, LoginError.LOCAL_IP_ERR);
				this.viewerCallback.onAuthResult(AuthState.FAIL, RvsError.LOCAL_IP_ERR);
			}
		}
	}

	public void setLoginInfo(String gateUrl, String userName, String appKey, String appSecret)
	{
	    setLoginInfo(gateUrl, userName, appKey, appSecret, false);
	}
	
	/**
	 * Does nothing once isInit is true. Null gate URL, key and secret become empty strings, but
	 * userName is passed as given.
	 */
	public void setLoginInfo(String gateUrl, String userName, String appKey, String appSecret, boolean isEnableLan)
	{
	    if (isInit)
            return;
	    
		// Reads the symbol saved by the base notify of type 4 in an earlier session.
		String symbol = SymbolPersistTool.getAvsSymbol();

		if (gateUrl == null)
		{
			gateUrl = "";
		}
		if (appKey == null)
		{
			appKey = "";
		}
		if (appSecret == null)
		{
			appSecret = "";
		}

		int ret = this.nativeAuth.setAuthInfo(configPath, cachePath, gateUrl, userName, appKey, appSecret, symbol);
		// the native layer rejected the package name
		if (999 == ret)
		{
			wrongPackage = true;
		}
		// The message loop is started before the modules are set up and before this object
		// registers for sources 0, 15, 32 and 26.
		CbpSys.initMsgLoop();
		
		// The LAN flag is passed to the native side as 1 or 0.
		this.nativeAuth.init(isEnableLan ? 1:0);
		this.command.init();
		this.media.init();
		this.streamerInfoMgr.init();
		this.nativeSmtDevice.init();
		CbpSys.registerCallBack(0, this);
		CbpSys.registerCallBack(15, this);
		CbpSys.registerCallBack(32, this);
		CbpSys.registerCallBack(26, this);

		setLocalIp(appContext);
		this.nativeDevice.setLanguage(AppUtil.getDefaultRvsLanguage());
		this.nativeDevice.setOsVersion("Android-" + Build.VERSION.RELEASE);

		// Set last, so an earlier return would leave login setup able to run again.
		isInit = true;
	}

	public void setPushCountCallBack(PushCountCallBack callBack)
	{
		this.pushCountCallBack = callBack;
	}

	public void setPushListCallBack(PushListCallBack callBack)
	{
		this.pushListCallBack = callBack;
	}

	public void setPushListDeleteCallBack(PushListDeleteCallBack callBack)
	{
		this.pushListDeleteCallBack = callBack;
	}

	public void setPushToken(String token)
	{
		this.nativeDevice.setPushToken(token);
	}

	public void setRvsNetworkStatusListener(RvsNetworkStatusListener listener)
	{
		rvsNetworkStatusListener = listener;
	}

	public void setSmtDeviceCallback(SmtDeviceListener l)
	{
		// Adding the same listener twice has no effect, so each reply reaches it once.
		if (!smtDeviceListeners.contains(l))
			smtDeviceListeners.add(l);
	}

	public void setSsidStateCallback(SsidStateCallback callback)
	{
		// When set, streamer-state messages that carry an SSID go only to this callback.
		this.mSsidCallback = callback;
	}

	public void setStreamerStateListener(StreamerStateListener listener)
	{
		this.streamerStateListener = listener;
	}

	public void stopLanSearchStreamer()
	{
		this.nativeAuth.stopLansearch();
	}

	public void writeLog(String log)
	{
		// A null log is ignored instead of being passed to native code.
		if (log != null)
			this.nativeBase.writeLog(log);
	}

	private static final String TAG = "Viewer";

	private ViewerCallback viewerCallback;

	private String configPath;

	private String cachePath;

	private NativeBase nativeBase = new NativeBase();

	private NativeAuth nativeAuth = new NativeAuth();

	private NativeDeviceInfo nativeDevice = NativeDeviceInfo.getInstance();

	private NativeSmtDevice nativeSmtDevice = NativeSmtDevice.getInstance();

	private Account account;

	private Command command;

	private Media media;

	private Combo combo;

	/**
	 * Set by init and pushed to native device info once auth reports CONNECTED.
	 */
	private String appVersion;

	private StreamerInfoMgr streamerInfoMgr;

	private GpsInfoCallBack gpsInfoCallBack;

	private DemoCameraListCallback demoCameraListCallback;

	private EmailEventCallBack emailEventCallBack;

	private PushListCallBack pushListCallBack;

	private PushCountCallBack pushCountCallBack;

	private PushListDeleteCallBack pushListDeleteCallBack;

	private RvsNetworkStatusListener rvsNetworkStatusListener;

	private SsidStateCallback mSsidCallback;

	private StreamerLocationListener streamerLocationListener;

	private StreamerStateListener streamerStateListener;

	/**
	 * Builds the account on the shared nativeAuth object, and connects Command's internal listener
	 * so location replies reach internalCommandLister.
	 */
	private Viewer()
	{
		this.account = new Account(this.nativeAuth);
		this.command = new Command();
		this.media = new Media();
		this.combo = new Combo();
		this.streamerInfoMgr = new StreamerInfoMgr();
		this.command.setInternalCommandListener(internalCommandLister);
	}

	/**
	 * Callback of ssid state
	 */
	public static interface SsidStateCallback
	{
		/**
		 * Callback of ssid state change
		 *
		 * @param ssid       ssid
		 * @param state {@link RemoteStreamerState}
		 * @param error    {@link RvsError}
		 */
		void onRemoteStreamerStateChange(String ssid, RemoteStreamerState state, RvsError error);
	}
}
