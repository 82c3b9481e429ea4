/*
 * Drives add, update, delete and list requests for the user's cameras through AccountManager and
 * reports each outcome to a UI Handler as a message code. Each request method stores the returned
 * request id. The async callbacks match results by that id and then update the local AvsDatabase,
 * the shared CidListViewAdapter.avsList and the StreamerStateHandler cache. The cid, user and pwd
 * fields hold the arguments of the latest request so the callbacks can act on them, which means
 * only one request of each kind is tracked at a time. stop unregisters the listeners that the
 * constructor adds.
 */
package com.selvavan.global.angelaeyes.viewer.cameracontrol;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.sdk.StreamerStateHandler;
import com.selvavan.global.angelaeyes.viewer.utils.CloudFileCache;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.modelBean.AvsBean;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.bean.CidInfo;
import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import app.avs.cache.AccountManager;
import app.avs.cache.AddCidCallback;
import app.avs.cache.AvsDatabase;
import app.avs.cache.GroupDatabase;
import app.avs.cache.LoginCallback;
import app.avs.cache.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class CidManager implements RequestCallback,
		AddCidCallback ,
		RvsInternal.AvsCidCallback ,
		LoginCallback{
	
	Handler handler;	
	SharedPreferences preferences;
	SharedPreferences soundPreferences;
	Context context;
	
	/**
	 * 各请求的id
	 */
	private long updateCidRequestId = -1;
	/**
	 * -1 means no request of this kind is pending; a callback resets the id to -1 once it matches,
	 * so a repeated result for the same id is ignored.
	 */
	private long addCidRequestId = -1;
	private long cidListRequestId = -1;
	private long deleteCidRequestId = -1;
	/**
	 * 获取avs_cid的请求id
	 */
	int avsCidRequestId;
	
	/**
	 * Set by getAvsCid and read in onGetAvsCid to choose the success message code; it is -1 until
	 * the first lookup.
	 */
	private int avsType = -1;
	
	/**
	 * Arguments of the most recent add, update or delete, used by the callbacks. Starting another
	 * request before a result arrives makes that result act on the newer values.
	 */
	String cid;
	String user;
	String pwd;
	AvsDatabase cidDb;
	AccountManager requestManager;
	RvsInternal rvsInternal;
	List<AvsBean> cidList;
	
	public CidManager(Handler handler_, Context context_){
		this.handler=handler_;	
		this.context = context_;
		preferences = context_.getSharedPreferences("", Activity.MODE_PRIVATE);
		soundPreferences = context_.getSharedPreferences("SOUNDINFO",
				Activity.MODE_PRIVATE);
		cidDb = AvsDatabase.getInstance(context);		
		if(rvsInternal == null){
			rvsInternal = RvsInternal.getRvsInternalInstance();
		}
		requestManager = AccountManager.getInstance();
		// Registers for request, add-cid and login callbacks on the AccountManager singleton; stop
		// removes all three.
		requestManager.addRequestListener(this);
		requestManager.addAddCidListener(this);
		requestManager.addLoginListener(this);
	}
	
	public void loadCids(){
		// Uses the list AccountManager already holds, without a network request; a null list sends
		// no message.
		CidInfo[] infos = requestManager.getCidList();
		if(infos != null) {
			syncCidInfos(infos);
			Message message = handler.obtainMessage();
			// Message 1000 carries the synced cidList in obj.
			message.what = 1000;
			message.obj = cidList;
			message.sendToTarget();
			
		}
	}
	
	public void stop(){
		requestManager.removeRequestListener(this);
		requestManager.removeAddCidListener(this);
		requestManager.removeLoginListener(this);
	}
	
	public void requestCidList() {		
		cidListRequestId = requestManager.updateCidList();
		System.out.println("updateCidListRequestid======="+cidListRequestId);
		LogUtils.writeLog2("updateCidListRequestid======" + cidListRequestId);
	}
	
	public void updateCid(String cid,String user,String pwd){
		this.cid = cid;
		this.user = user;
		this.pwd = pwd;
		// Long.parseLong throws for a non-numeric cid. A request id of 0 or less means the request
		// was not started and is reported at once as failure code 1.
		updateCidRequestId = requestManager.updateCidInfo(Long.parseLong(cid), user, pwd);
		String str="updateCidRequestid===="+updateCidRequestId;
		LogUtils.writeLog2("updateCidRequestid=====" + updateCidRequestId);
		if(updateCidRequestId <= 0){
			handler.sendEmptyMessage(1);
		}
		
	}

	@Override
	public void loginResult(AccountLoginState state, RvsError error) {
		// A successful login refreshes the camera list. Missing-session errors send 2000 (1000 *
		// 2), the same code reqeustResult uses. Other states are ignored.
		if(state == AccountLoginState.USRSYSTEM_LOGSUCCED){
			requestCidList();
		}else if(error == RvsError.AUTHER_SESSION_NOTEXIST || error == RvsError.USR_SESSION_NOTEXIST){
			handler.sendEmptyMessage(1000 * 2);
		}
	}

	@Override
	public void onAddCidFinish(long id, RvsError re, String account) {
		String str="onAddCidFinish======"+id+",,,,,,re "+re.intValue()+",,,,,,error==="+re.intValue()+",,,,,account==="+account;
		LogUtils.writeLog2("onAddCidFinish======" + id + ",,,,,,re " + re.intValue()
				+",,,,,,error===" + re.intValue() + ",,,,,account===" + account);
		// Only the pending add is handled; clearing the id makes a duplicate callback a no-op.
		if(id == addCidRequestId){
			addCidRequestId = -1; 
			// Success and these peer states all count as added. The camera is kept locally even
			// when it is offline or its secret is rejected, and the handler gets 0.
			if(re == RvsError.SUCESS || RvsError.PEER_OFFLINE == re 
					|| re == RvsError.PEER_ERRSECRET 
					|| re == RvsError.PEER_NEEDONLINE){
				// The null check stops a second AvsBean and DB row from being added for a cid
				// already in the shared list.
				if(ChargeInfoHelper.getInstance().findAvsByCid(cid) == null){
					AvsBean avsBean = new AvsBean(cid,user,pwd);
					CidListViewAdapter.avsList.add(avsBean);
					cidDb.insertAvsRecord(user, pwd, cid);
				}
				saveCidLocal(cid, user, pwd);
				handler.sendEmptyMessage(0);
			}else if(re == RvsError.INF_AVS_HAVEBINDBYOUTHER){
				// The camera is bound to another account; handleAuthError parses that account
				// string for the handler.
				handleAuthError(account);
			}else if(re == RvsError.USR_AVS_EXISTED){
				if(ChargeInfoHelper.getInstance().findAvsByCid(cid) == null){
					AvsBean avsBean = new AvsBean(cid,user,pwd);
					CidListViewAdapter.avsList.add(avsBean);
					cidDb.insertAvsRecord(user, pwd, cid);
				}
				saveCidLocal(cid, user, pwd);	
				handler.sendEmptyMessage(10);
			}else if(re == RvsError.PEER_NORIGHT 
					|| re == RvsError.AUTHER_STREAMCID_NOTEXIST){
				handler.sendEmptyMessage(11);
			}else if(re == RvsError.USR_LISTNODE_FULL){
				handler.sendEmptyMessage(99);
			}else {
				handler.sendEmptyMessage(1);
			}
		}
		
	}

	@Override
	public void reqeustResult(long requestId, RvsError re) {
		String str="requestId======"+requestId+
				",,,,,,re "+cidListRequestId+",,,,,,"+addCidRequestId+",,,,,"+updateCidRequestId+",,,,,,"+deleteCidRequestId;
		LogUtils.writeLog2("requestId======" + requestId + 
				",,,,,,re "+cidListRequestId+",,,,,,"+addCidRequestId+",,,,,"+updateCidRequestId+",,,,,,"+deleteCidRequestId);
		// Ids are compared in the order list, update, delete; add results arrive through
		// onAddCidFinish instead.
		if(requestId == cidListRequestId){
			cidListRequestId = -1; 
			if(re == RvsError.SUCESS){
				CidInfo[] info ;
				info= requestManager.getCidList();
				if(info != null) {
					LogUtils.writeLog2("info=========" + info.length);
					syncCidInfos(info);
					Message message = handler.obtainMessage();
					message.what = 1000;
					message.obj = cidList;
					// arg1 carries the result code, which on this branch is always the success
					// value.
					message.arg1 = re.intValue();
					message.sendToTarget();
				}
				
				
			}else if(RvsError.AUTHER_SESSION_NOTEXIST == re || RvsError.USR_SESSION_NOTEXIST == re){
				handler.sendEmptyMessage(1000 * 2);
			}
			
		}else if(requestId == updateCidRequestId){
			updateCidRequestId = -1; 
			if(re == RvsError.SUCESS){
				// The DB row, the in-memory bean and the streamer cache all get the new
				// credentials before the handler receives 0.
				cidDb.updateAvsRecord(user, cid, pwd);
				updateLocalAvs(false, cid, user, pwd);
				saveCidLocal(cid, user, pwd);
				handler.sendEmptyMessage(0);
			}else{
				handler.sendEmptyMessage(1);
			}			
		}else if(requestId == deleteCidRequestId){
			deleteCidRequestId = -1;
			// A failed delete leaves every local store untouched.
			if(re != RvsError.SUCESS){
				handler.sendEmptyMessage(1);
				return;
			}
			// Removes the cid from every place it is cached: its group entry under the saved
			// "useraccount", its DB row, the shared list, both cloud file cache keys (the cid
			// string followed by the record type's int value), the streamer cache and its sound
			// preference.
			GroupDatabase.getInstance(context).removeGroupItem(
					preferences.getString("useraccount", ""), cid);
			cidDb.deleteAvsRecord(cid);
			updateLocalAvs(true, cid, user, pwd);				
			CloudFileCache.getInstance(context).remove(
					cid + RvsRecordType.PRERECORD.intValue());
			CloudFileCache.getInstance(context).remove(
					cid + RvsRecordType.SHORTVIDEO.intValue());			
			removeCidLocal(cid, user, pwd);
			// SharedPreferences.commit writes synchronously on the calling thread.
			soundPreferences.edit().remove(cid).commit();
			handler.sendEmptyMessage(0);
		}			
		
	}
	
	public void saveCidLocal(String cid,String user,String pwd){
		// Passes the camera's credentials to StreamerStateHandler through broadcastInfoLoaded;
		// nothing is written to the DB here.
		StreamerStateHandler.getInstance(context).broadcastInfoLoaded(cid, user, pwd);
	}
	
	public void removeCidLocal(String cid,String user,String pwd){
		// Clears only the cid's entry in StreamerStateHandler's cache.
		StreamerStateHandler.getInstance(context).clearCidCache(cid);
	}
	
	private void handleAuthError(String account){
		// The "|:|" separator is stripped first. Then the first matching platform marker, checked
		// in the order below, sets arg1 to 1 through 5 and is removed from the text; with no
		// marker, arg1 is 0. For example, "abc|:|" with no marker becomes "abc" with arg1 0.
		if(account.contains("|:|"))
		account = account.replace("|:|", "");
		
		Message message = handler.obtainMessage();
		// Message 1042 carries the remaining account text in obj.
		message.what = 1042;
		if(account.contains("QQ")){
			message.arg1 = 1;
			account = account.replace("QQ", "");
		}else if(account.contains("Wechat")){
			message.arg1 = 2;
			account = account.replace("Wechat", "");
			
		}else if(account.contains("SinaWeibo")){
			message.arg1 = 3;
			account = account.replace("SinaWeibo", "");
			
		}else if(account.contains("Facebook")){
			message.arg1 = 4;
			account = account.replace("Facebook", "");
			
		}else if(account.contains("Twitter")){
			message.arg1 = 5;
			account = account.replace("Twitter", "");
		}else{
			message.arg1 = 0;
		}
				
		message.obj = account;
		message.sendToTarget();						
		
	}
	
	/**
	 * A non-numeric cid is caught below and reported to the handler as failure (1).
	 */
	public void addCid(String cid, String user, String pwd){
		this.cid = cid;
		this.user = user;
		this.pwd = pwd;
		// A flag of 0 sends code 10 without contacting the server; any other value sends the add
		// request.
		int re = cidDb.getCidExistsFlag(cid);
		LogUtils.writeLog2("addCid->result: " + re);
		if(re == 0){
			handler.sendEmptyMessage(10);
		}else{			
			try {
				addCidRequestId = requestManager.addCid(Long.parseLong(cid), user, pwd);
				String str="addCidRequestid===="+addCidRequestId+",,,cid=="+cid+",,user=="+user+",,,pwd=="+pwd;
				LogUtils.writeLog2("addCidRequestid====" + addCidRequestId + ",,,cid==" + cid + 
						",,user==" + user + ",,,pwd==***");
				// A request id of 0 or less means the add was not started.
				if(addCidRequestId <= 0){
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}
		
	}
	
	public void deleteCid(String cid){
		this.cid = cid;
		// Long.parseLong throws NumberFormatException for a non-numeric cid, and it propagates to
		// the caller.
		deleteCidRequestId = requestManager.removeCid(Long.parseLong(cid));
		String str="deleteReqeustid===="+deleteCidRequestId;
		LogUtils.writeLog2("deleteReqeustid=====" + deleteCidRequestId);
		if(deleteCidRequestId <= 0){
			handler.sendEmptyMessage(1);
		}
		
	}
	
	private void syncCidInfos(CidInfo cids[]) {
		cidDb.closeDb();
		if (cidList == null) {
			cidList = new ArrayList<AvsBean>();
		}
		// The same list object is reused and cleared, so a reference already sent to the handler
		// in a 1000 message sees the new contents.
		cidList.clear();
		for (int i = 0; i < cids.length; i++) {
			LogUtils.writeLog2("sycid====" + cids[i].cid + ",,,," + cids[i].user);
			String cid = String.valueOf(cids[i].cid);
			String user = cids[i].user;
			String pwd = cids[i].pwd;
			// Every server entry is inserted; local rows absent from the server list are not
			// removed here.
			cidDb.insertAvsRecord(user, pwd, cid);
			cidList.add(new AvsBean(cid,user,pwd));
		}
	}

	@Override
	public void onGetAvsCid(int id, long cid, RvsError re) {
		String str="onGetAvsCid requestId=="+id+",,,cid=="+cid+",,,,error=="+re.intValue();
		LogUtils.writeLog2("onGetAvsCid requestId==" + id + ",,,cid==" + cid + ",,,,error=="+re.intValue());
		// Only the lookup started by getAvsCid is answered. On success the code depends on avsType
		// (4 gives 5, 3 gives 4, 10 gives 407, anything else gives 5006), and obj holds the cid as
		// a decimal string. A missing license gives 5007, and other errors give 1.
		if(id == avsCidRequestId){
			Message message = handler.obtainMessage();
			if(re == RvsError.SUCESS){
				if(avsType == 4){
					message.what = 5;
				}else if(avsType == 3){
					message.what = 4;
				}else if(avsType == 10){
					message.what = 407;
				}else {
					message.what = 5006;
				}
				
				message.obj = String.valueOf(cid);
			}else if(re == RvsError.AUTHER_LICENSE_NOTEXIST){
				message.what = 5007;
			}else{
				message.what = 1;
			}
			
			message.sendToTarget();
		}
	}

	public void getAvsCid(String appId,String license, int type){
		
		avsType = type;
		// Registers this object as the RvsInternal callback before requesting, so the result
		// reaches onGetAvsCid.
		rvsInternal.setAvsCidCallback(this);
		//根据license获取CID
		avsCidRequestId = rvsInternal.getAvsCidByLicense(appId, license);
		System.out.println("getAvsCidRequestid===="+avsCidRequestId+",,,,appId=="+appId+",,,license=="+license);
		LogUtils.writeLog2("getAvsCidRequestid=====" + avsCidRequestId);
		// A request id of 0 or less means the lookup was not started.
		if(avsCidRequestId <= 0){
			handler.sendEmptyMessage(1);
		}
	}
	
	public void bindCids(List<AvsBean> avsCids){
		// Entries with a blank cid are skipped. The rest only go to StreamerStateHandler; neither
		// the DB nor avsList is touched.
		if(avsCids.size() > 0){
			for (AvsBean avsBean : avsCids) {
				if(ViewerUtils.isNotBlank(avsBean.getCid())){
					saveCidLocal(avsBean.getCid(), avsBean.getCuser(), avsBean.getCpasswd());
				}
			}
		}
	}

	private void updateLocalAvs(boolean remove, String cid, String user, String pwd) {
		// Looks the cid up through ChargeInfoHelper's scan of the shared list, so a cid absent
		// from that list is a no-op. remove=true drops the bean; false overwrites its user and
		// password in place.
		AvsBean avsBean = ChargeInfoHelper.getInstance().findAvsByCid(cid);
		if (avsBean != null) {
			if(remove){
				List<AvsBean> avsList =  CidListViewAdapter.avsList;
				avsList.remove(avsBean);
			}else{
				avsBean.setCuser(user);
				avsBean.setCpasswd(pwd);
			}
		}
	}
	
}
