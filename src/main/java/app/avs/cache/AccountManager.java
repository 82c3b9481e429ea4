/*
 * Wraps the SDK's Account object as a shared singleton that the app talks to for login,
 * registration, device binding, points, short messages and tasks. Request methods forward straight
 * to the account and return whatever value it gives. The SDK's asynchronous results come back
 * through the AccountCallback and AddCidCallback methods implemented here, and each one logs its
 * values and then passes them to the matching listener list. UI code subscribes with an
 * add…Listener call, and a listener stays in its list until it is removed again. The account
 * callback is registered in the constructor, while add-cid results use the callback passed with
 * each addCid call.
 */
package app.avs.cache;

import android.content.Intent;

import com.selvavan.global.angelaeyes.viewer.PeekaViewApplication;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.taltavik.rvs.viewer.Account;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.AccountInfo;
import com.taltavik.rvs.viewer.bean.CidInfo;
import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.DeviceBindStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsTaskId;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountManager implements Account.AccountCallback, Account.AddCidCallback {	
	/**
	 * Created on the first getInstance call; because the field is public, other code can also read
	 * or replace it directly.
	 */
	public static AccountManager instance = null;
	Account account;
	// 请求结果监听器队列
	private List<RequestCallback> requestListeners = new CopyOnWriteArrayList<RequestCallback>();
	// 设备登录状态监听器队列
	private List<LoginCallback> loginListeners = new CopyOnWriteArrayList<LoginCallback>();
	// 总观豆监听器队列
	private List<PointCallback> pointListeners = new CopyOnWriteArrayList<PointCallback>();
	//添加cid监听器队列
	private List<AddCidCallback> addCidListeners = new CopyOnWriteArrayList<AddCidCallback>();
	// 查询短信监听器队列
	private List<ShortMsgCallback> shortMsgListeners = new CopyOnWriteArrayList<ShortMsgCallback>();
	// 任务监听器队列
	private List<TaskStatusCallback> queryTaskListeners = new CopyOnWriteArrayList<TaskStatusCallback>();

	/**
	 * Creates the manager on the first call and returns the same object afterwards, so all callers
	 * share one set of listener lists and one callback registration with the SDK.
	 */
	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();

		}
		return instance;
	}

	public AccountManager() {
		// Registers this object for the account's results, so the listeners below only hear about
		// results once an instance has been constructed.
		account = Viewer.getViewer().getAccount();
		account.setAccountCallback(this);
	}

	//请求接口结果监听器
	public void addRequestListener(RequestCallback l) {
		// Null listeners are ignored. There is no duplicate check, so a listener added twice is
		// called twice for every result.
		if (l != null) 
			requestListeners.add(l);
	}
	
	//添加cid监听器
	public void addAddCidListener(AddCidCallback l) {
		if (l != null) 
			addCidListeners.add(l);
	}

	//登录口请求结果监听
	public void addLoginListener(LoginCallback l){
		if (l != null)  
			loginListeners.add(l);
	}

	//观豆接口监听器
	public void addPointListener(PointCallback l){
		if (l != null) 
			pointListeners.add(l);
	}

	//查询短信接口监听
	public void addShortMsgListener(ShortMsgCallback l){
		if (l != null) 
			shortMsgListeners.add(l);
	}

    //查询任务接口监听
    public void addQueryTaskListener(TaskStatusCallback l){
        if (l != null)
            queryTaskListeners.add(l);
    }

	public void removeRequestListener(RequestCallback l) {
		// List.remove drops only the first match, so a listener that was added twice needs two
		// removals; the contains check only skips the call when the listener is absent.
		if (l != null && requestListeners.contains(l)) 
			requestListeners.remove(l);
	}
	
	public void removeAddCidListener(AddCidCallback l) {
		if (l != null && addCidListeners.contains(l)) 
			addCidListeners.remove(l);
	}

	public void removeLoginListener(LoginCallback l) {
		if (l != null && loginListeners.contains(l)) 
			loginListeners.remove(l);
	}
	
	public void removePointListener(PointCallback l) {
		if (l != null && pointListeners.contains(l)) 
			pointListeners.remove(l);
	}

	public void removeShortMsgListener(ShortMsgCallback l){
		if (l != null && shortMsgListeners.contains(l)) 
			shortMsgListeners.remove(l);
	}

	public void removeQueryTaskListener(TaskStatusCallback l){
		// This remover has no contains check, but removing an absent listener leaves the list
		// unchanged, so the effect is the same as for the other removers.
		if (l != null)
			queryTaskListeners.remove(l);
	}

	//提供app往sdk设置session
	public boolean setUsrSessionId(String sessionId) {
	    // Hands the app's session to the SDK and returns the SDK's boolean answer unchanged.
	    return account.setUsrSessionId(sessionId);
	}
	
	//SDK返回的当前session
	public String getSessionId() {
		return account.getSessionId();
	}

	// 登录结果
	@Override
	public void onLoginResult(AccountLoginState credentialType,RvsError error) {
		// Both arguments are dereferenced for this log line, so a null state or error from the SDK
		// would throw before any listener is called.
		LogUtils.writeLog2("login http state====" + credentialType.intValue() + ",,,,,,,error===" + error.intValue());
		if (loginListeners.size() > 0) {
			// A CopyOnWriteArrayList is iterated over a snapshot, so a listener may add or remove
			// listeners inside its callback without a ConcurrentModificationException; listeners
			// added during the loop are not called this round.
			for(LoginCallback l : loginListeners){
				if(l != null){
					l.loginResult(credentialType, error);
				}
			}
		}
	}

	public long loginByEmail(String email, String password) {
		// Returns the SDK's value at once; the login outcome is delivered later through
		// onLoginResult, which carries no request id.
		return account.loginByEmail(email, password);
	}
	
	// 第三方登陆
	public long loginByThirdParty(String thirdParty, String side3Id, String thirdToken) {
		return account.loginByThirdSymBol(thirdParty, side3Id, thirdToken);
	}
	
	public long loginByPhoneVerifyCode(String strPhoneNum, String strVerifyCode, String strCountry) {
		return account.loginByPhoneNumberVerifyCode(strPhoneNum, strVerifyCode, strCountry);
	}
	public long loginByPhoneNumber(String strPhoneNum, String strPwd, String strCountry) {
		return account.loginByPhoneNumber(strPhoneNum, strPwd, strCountry);
	}
	
	public long logout() {
		return account.logout();
	}

	// 注册账号，邮箱或者手机
	public long registerByEmail(String email, String password) {
		return account.registerByEmail(email, password);
	}
	
	public long registerByPhoneNumber(String strCountry, String strPhoneNum, String strPwd, String strVerifyCode) {
		return account.registerByPhoneNumber(strCountry, strPhoneNum, strPwd, strVerifyCode);
	}

	//注销
	public long logoutAndDestroyAccount() {
		// The outcome reaches the request listeners through onDestoryAccountResult.
		return account.loginOutDestoryAccount();
	}
	
	@Override
	public void onDestoryAccountResult(long reqId, RvsError result) {
		// Destroy-account results share requestListeners with verification-code and generic
		// request results, so each RequestCallback has to pick out its own calls by reqId.
		LogUtils.writeLog2("Http result requestId===" + reqId + ",,,," + result.intValue());
		if (requestListeners.size() > 0) {
			for(RequestCallback l : requestListeners){
				if(l != null){
					l.reqeustResult(reqId, result);
				}
			}
		}
	}

	@Override
	public void onGetPhoneNumberVerifyCode(long reqId, String phoneNumber,
			RvsError result) {
		// The phone number reported by the SDK is neither logged nor forwarded; listeners receive
		// only reqId and result.
		if (requestListeners.size() > 0) {
			for(RequestCallback l : requestListeners){
				if(l != null){
					l.reqeustResult(reqId, result);
				}
			}
		}
	}

	// 手机验证码：注册或绑定手机用前者，验证码登录用后者
	public long getRegisterVerifyCode(String strPhoneNum, String strCountry) {
		return account.getRegisterVerifyCode(strPhoneNum, strCountry);
	}

	public long getServiceVerifyCode(String strPhoneNum, String strCountry) {
		return account.getServiceVerifyCode(strPhoneNum, strCountry);
	}

	//邮箱绑定
	public long bindEmail(final String email, String strPwd) {
		return account.bindEmail(email, strPwd);
	}
	
	//手机绑定用户
	public long bindPhoneNumber(final String strPhoneNum, String strPwd, final String strCountry) {
		return account.bindPhoneNumber(strPhoneNum, strPwd, strCountry);
	}

	// 设备是否被本账号绑定
	public boolean isDeviceBoundBySelf(long cid){
		DeviceBindStatus deviceBindStatus = account.getDeviceBindStatus(cid);
		// Any other status, including a binding by a different account, gives false.
		return deviceBindStatus == DeviceBindStatus.BIND_BY_SELF;
	}
	// cid绑定
	public long bindDevice(long cid) {
		return account.bindDevice(cid);  
	}
	
	// cid解绑
	public long unbindDevice(long cid) {
		return account.unbindDevice(cid);  
	}
	
	@Override
	public void onGetRequestResult(long reqId, RvsError result) {
		LogUtils.writeLog2("Http result requestId===" + reqId + ",,,," + result.intValue());
		if (requestListeners.size() > 0) {
			for(RequestCallback l : requestListeners){
				if(l != null){
					l.reqeustResult(reqId, result);
				}
			}
		}
	}

	// Get Point：总观豆
	public long getTotalPoint(){
		return account.getTotalPoint();
	}

	// 接口结果
	@Override
	public void onGetTotalPoint(long reqId, long point, RvsError result) {
		String strToken = "onGetTotalPoint" + " requestId===" + reqId + ",,,," + "point====" + point + ",,,," + "error===" + result.intValue();
		LogUtils.writeLog2(strToken);
		if (pointListeners.size() > 0) {
			for(PointCallback l : pointListeners){
				if(l != null){
					l.totalPointResult(reqId, point, result);
				}
			}
		}
	}

	// Get Point：查询任务/完成任务）返回剩余观豆
	public long getTaskPoint(RvsTaskId taskId){
		return account.getTaskPoint(taskId);
	}

	public long updateCidList() {
		return account.updateCidList();
	}

	//删除设备
	public long removeCid(long cid){
		return account.removeCid(cid);
	}

	// 接口结果
	@Override
	public void onGetTaskPoint(long reqId, int thisTimePoint, int totalPoint, int remainPoint, RvsError result) {
		String strToken = "onGetTaskPoint" + " requestId ===" + reqId + ",," + "taskPoint====" + thisTimePoint + ",,," + "totalPoint==" + totalPoint + ",,,,,,," + "remain===" + remainPoint + ",,,,,,," + "error===" + result.intValue();
		LogUtils.writeLog2(strToken);
		if (pointListeners.size() > 0) {
			for(PointCallback l : pointListeners){
				if(l != null){
					l.pointResult(reqId, thisTimePoint, totalPoint, remainPoint, result);
				}
			}
		}
	}

	//短信查询
	public int getShortMsgNum(int type) {
		return account.getShortMsgNum(type);
	}
	
	@Override
	public void onGetShortMsgNum(long reqId, int totalMsgNum, int msgNum,RvsError result) {
		String strToken = "onGetShortMsgTotalNum" + " requestId===" + reqId + ",totalMsgNum====" + totalMsgNum + ",msgNum====" + msgNum + ",error===" + result.intValue();
		LogUtils.writeLog2(strToken);
		if (shortMsgListeners.size() > 0) {
			for(ShortMsgCallback l : shortMsgListeners){
				if(l != null){
					l.onGetShortMsgNum(reqId, totalMsgNum, msgNum, result);
				}
			}
		}
	}

    /**
     * 任务接口
     * @param type 任务类型
     * @param subType 任务子类型
     */
    public int queryTaskStatus(int type,int subType){
        return account.queryTaskStatus(type,subType);
    }

	// 接口结果
	@Override
	public void onQueryTaskStatus(long reqId, int status, int type, RvsError result) {
		// The task type is passed on to listeners but is not written to the log.
		String strToken = "onQueryTaskStatus" + " requestId===" + reqId + ",,,," + "status====" + status + ",,,," + "error===" + result.intValue();
		LogUtils.writeLog2(strToken);
		if (queryTaskListeners.size() > 0) {
			for(TaskStatusCallback l : queryTaskListeners){
				if(l != null){
					l.onQueryTaskStatus(reqId, status, type, result);
				}
			}
		}
	}

	/**
	 * 通过二维码扫描接口，申请授权码
	 * @param strUsrMid, 第三方应用(和账号关联)
	 * @param strUsrData，第三方应用扩展传入
	 * @return 本次调用唯一标识
	 */
	public long qrcodeAuthorize(String strUsrMid, String strUsrData, int fps){
		return account.qrcodeAuthorize(strUsrMid, strUsrData, fps);
	}
	
	/**
	 * 通过二维码扫描接口，扫描二维码
	 * @param strQrcodeContent ，二维码内容
	 * @param strUsrData, 第三方应用扩展传入数据
	 * @return 本次调用唯一标识
	 */
	public long qrcodeScan(String strQrcodeContent, String strUsrData) {
		return account.qrcodeScan(strQrcodeContent, strUsrData);
	}

	/**
	 * 发送获取邮箱验证码，绑定邮箱
	 * @param email,
	 */
	public long getEmailVerifyCode(String email) {
		return account.getEmailVerifyCode(email);
	}
	
	/**
	 * 通过邮箱获取重置密码验证码
	 * @param email,
	 */
	public long findPwdByEmail(String email) {
		return account.findPwdByEmail(email);
	}
	
	/**
	 * 重置密码
	 * @param email,
	 * @param verify,
	 * @param pwd,
	 */
	public long resetEmailPassword(String email, String verify, String pwd) {
		return account.resetEmailPwd(email, verify, pwd);
	}
	
	/**
	 * 添加设备
	 * @param cid,
	 * @param name,
	 * @param pwd,
	 */
	public long addCid(long cid, String name, String pwd) {
		// Passes this object as the per-call callback, so the outcome arrives in onAddCidFinish
		// and from there reaches addCidListeners.
		return account.addCid(cid, name, pwd, this);
	}

	public CidInfo[] getCidList() {
		return account.getCidList();
	}

	public AccountInfo getAccountInfo() {
		return account.getAccountInfo();
	}

	public String getUsrMid() {
		return account.getUsrMid();
	}
	
	/**
	 * 设置自动登录
	 */
	public void setAutoLogin(boolean accountLogin){
		account.autoLogin(accountLogin);
	}

	/**
	 * 发送测试邮件
	 * @param email
	 */
	public long sendTestEmail(String email) {
		// The SDK's second parameter is always given null here.
		return account.sendTestEmail(email,null);
	}

	// 添加cid结果
	@Override
	public void onAddCidFinish(long reqId, RvsError error, String cid) {
		String strToken = "onAddCidFinish" + " requestId===" + reqId + ",,,," + error.intValue() + ",,,,,," + cid;
		LogUtils.writeLog2(strToken);
		// The replacement happens after logging, so the log may show null, but listeners always
		// receive a non-null cid, which is empty when the SDK gave none.
		if (cid == null) cid = "";
		if (addCidListeners.size() > 0) {
			for(AddCidCallback l : addCidListeners){
				if(l != null){
					l.onAddCidFinish(reqId, error, cid);
				}
			}
		}
		
	}

	@Override
	public void onCidBindedByOtherAccount(long cid) {
		String strToken = "onCidBindedByOtherAccount" + "  cid is " + cid;
		LogUtils.writeLog2(strToken);
		// This event does not go to any listener list but is sent as an app-wide broadcast; its
		// extra bindDeleteCid holds the cid as a decimal string, for example 12345 becomes
		// "12345".
		Intent intent = new Intent("com.selvavan.global.angelaeyes.viewer.delete_bind_cid");
		intent.putExtra("bindDeleteCid", String.valueOf(cid));
		PeekaViewApplication.getInstance().getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * 设置机器名
	 * @param cid,
	 * @param name
	 * @param password
	 */
	public long updateCidInfo(long cid, String name, String password) {
		return account.updateCidInfo(cid, name, password);
	}
	
	/**
	 * 移交设备服务
	 * @param srcCid,
	 * @param taskId,
	 */
	public long transferService(long srcCid ,long taskId){
	    return account.transferService(srcCid, taskId);
	   }
	
}
