/*
 * Reads billing data for cameras identified by cid. It finds a camera in the adapter's shared
 * list, pulls charge entries from its info bean, and asks RvsInternal whether a cid has a given
 * service type. It also forwards account values from AccountManager.
 */
package com.selvavan.global.angelaeyes.viewer.cameracontrol;

import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.constant.ServiceType;

import app.avs.cache.AccountManager;

public class ChargeInfoHelper {

	/**
	 * Created lazily by getInstance, which does no locking.
	 */
	private static ChargeInfoHelper instance;
	
	RvsInternal rvsInternal;

	public static ChargeInfoHelper getInstance() {
		if(instance == null){
			instance = new ChargeInfoHelper();
		}
		return instance;
	}
	
	public ChargeInfoHelper(){
		if(rvsInternal == null){
			rvsInternal = RvsInternal.getRvsInternalInstance();
		}
	}
	
	public boolean isCloudService(String cid) {
		// Long.parseLong throws NumberFormatException for a non-numeric cid.
		return hasService2(Long.parseLong(cid), ServiceType.CLOUD.intValue());
	}
	
	public  AvsBean findAvsByCid(String cid) {
	AvsBean avs = null;
	// Linear scan that returns the first exact string match, or null when none match.
	for (AvsBean as : CidListViewAdapter.avsList) {
		if (as.getCid().equals(cid)) {
			avs = as;
			break;
		}
	}
	return avs;
	}
	
	public ChargeInfo[] getChargeInfos(AvsInfoBean avs) {
		ChargeInfo[] list = null;
		if (avs != null) {
			list = avs.getChargeInfo();
		}
		return list;
	}
	
	public String getUserMid(){
		return AccountManager.getInstance().getUsrMid();
	}
	
	public String getLastExpireDate(AvsInfoBean avs){
		String date = "";
		if (avs != null) {
			ChargeInfo[] infos=avs.getChargeInfo();
			if(infos!=null&&infos.length>0){
				// Returns the expiry date of the last array entry; with three entries, index 2 is
				// read. A null bean or an empty or null array returns the empty string.
				int i=infos.length-1;
				if(i>=0){
					date=infos[i].getExpireDate();
				}					
			}
		}
		return date;
	}
	
	
	public boolean hasService2(long cid, int servicrType){
		// Queries the RvsInternal singleton directly rather than the field set in the constructor.
		return RvsInternal.getRvsInternalInstance().hasService(cid, servicrType);
	}
	
	/**
	 * 是否可续费：只有一条计费信息且为循环续费时才可以手动续费
	 */
	public boolean isRenewable(AvsInfoBean avs) {
		if (avs != null) {
			ChargeInfo[] infos=avs.getChargeInfo();
			if(infos!=null && infos.length==1 
					&& isFlagSet(infos[0].getIFlagRenew())){
				return true;
			}			
		}
		return false;
	}
	
	public void clearUserCache(String sessionId) {
		// Only stores the given session id on AccountManager.
		AccountManager.getInstance().setUsrSessionId(sessionId);
	}
	
	public String getUserAccount(){
		return AccountManager.getInstance().getSessionId();
	}
	
	public boolean isFlagSet(int value) {
		return value == 1 ? true : false;
	}
}
