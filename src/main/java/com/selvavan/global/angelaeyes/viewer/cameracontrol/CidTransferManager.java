/*
 * Moves a camera's cloud service from its cid to a target mid and lists which cameras can be
 * moved. bindCloud sends the transfer request and keeps its id. reqeustResult receives every
 * AccountManager result but acts only on that id. On success it activates cloud service for the
 * mid, copies each charge entry from the source cid's cached info onto the mid, and resets the
 * source cid to a non-expiring entry. getTransferableCids scans the shared camera list for charges
 * bound to the current user that were not paid with points.
 */
package com.selvavan.global.angelaeyes.viewer.cameracontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.http.bean.CidTransferInfo;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.constant.RvsError;

import app.avs.cache.AccountManager;
import app.avs.cache.RequestCallback;
import app.avs.cache.StreamerInfoCache;

import java.util.ArrayList;
import java.util.List;

public class CidTransferManager implements RequestCallback{
	
	Handler handler;
	AccountManager requestManager;
	ChargeInfoHelper chargeHelper;
	String mid;
	String cid;
	long transferRequestId;
	boolean transferRequested;
	/**
	 * Registers with AccountManager; stop removes the listener.
	 */
	public CidTransferManager(Handler handler, SharedPreferences preferences,Context context){
		this.handler = handler;
		requestManager = AccountManager.getInstance();
		requestManager.addRequestListener(this);
		chargeHelper = ChargeInfoHelper.getInstance();
	}

	public void bindCloud(String cid, String mid){
		this.mid = mid;
		this.cid = cid;
		// The returned request id is kept to match the result.
		transferRequestId = requestManager.transferService(Long.parseLong(cid), Long.parseLong(mid));
		// The flag stops results that arrive before any transfer from matching the default id of
		// 0.
		transferRequested = true;
	}
	

	public void stop(){
		requestManager.removeRequestListener(this);
	}
	
	@Override
	public void reqeustResult(long requestId, RvsError re) {
		if (!transferRequested || requestId != transferRequestId) {
			return;
		}
		try{
			if(re == RvsError.SUCESS){
				// A blank mid sends no message at all, even on success.
				if(ViewerUtils.isNotBlank(mid)){
					Viewer.getViewer().activateCloudService(Long.valueOf(mid));
					AvsInfoBean avs = StreamerInfoCache.getInstance().getCachedAvsInfo(
							cid);
					if (avs != null) {
						ChargeInfo[] charges = ChargeInfoHelper.getInstance().getChargeInfos(avs);
						RvsInternal rvsInternal = RvsInternal
								.getRvsInternalInstance();
						// Each non-null entry is applied to both ids, so with several entries the
						// source cid is reset once per entry.
						for (ChargeInfo info : charges) {
							if (info != null) {
								// 将计费信息设置到目标MID
								rvsInternal.setChargeInfo(Long.parseLong(mid),
										info.getPackageId(),
										info.expireDay(),
										info.getExpireDate(),
										info.getBindMid(), info.getPayPlatform());
								// 原CID重设为流服务，此处重设为不过期
								rvsInternal.setChargeInfo(Long.parseLong(cid),
										1, -1, "",
										info.getBindMid(), info.getPayPlatform());
							}
						}
					}
							
					// 1000 signals a finished transfer; a failure sends the RvsError's int value
					// as the message code instead.
					handler.sendEmptyMessage(1000);
				}
							
			}else{
				handler.sendEmptyMessage(re.intValue());
			}
		}catch (Exception e) {
			
		}
		
		
	}
	
	public List<CidTransferInfo> getTransferableCids(){
		List<AvsBean> cids = CidListViewAdapter.avsList;
		// Stays null when the shared list is null or empty, and is an empty list when no camera
		// qualifies, so callers must handle both.
		List<CidTransferInfo> transferList = null;
		if (cids != null && !cids.isEmpty()) {
			transferList = new ArrayList<CidTransferInfo>(0);
			
			String userMid = chargeHelper.getUserMid();
			AvsInfoBean info=null;
			ChargeInfo[] chargeInfos = null;
			for (AvsBean avs : cids) {
				if (avs == null)
					continue;
				
				// Charge data comes from StreamerInfoCache; a camera with no cached info yields
				// null charges and is skipped.
				info = StreamerInfoCache.getInstance().getCachedAvsInfo(avs.getCid());
				chargeInfos = chargeHelper.getChargeInfos(info);
				
				if (chargeInfos != null) {
					for (ChargeInfo ci : chargeInfos) {
						if (ci != null) {
							LogUtils.writeLog2("chargeInfo.getBindMid()===" + ci.getBindMid() 
									 + ",,,,,,userMid===" + userMid + ",,,,,,,PayPlatform=" 
									 + ci.getPayPlatform());
							// 非point
							if (ci.getBindMid().equals(userMid)
									&& isNotPointCharge(ci)) {
								transferList.add(new CidTransferInfo(avs
										.getCid(), ci.getExpireDate(), info
										.getBasicInfo().getDeviceName()));
								// break adds each camera at most once, using the expiry of its
								// first qualifying entry.
								break;
							}
						}
					}
				}
			}
		}
		return transferList;
	}

	/**
	 * 非point支付，可转移
	 */
	private boolean isNotPointCharge(ChargeInfo charge) {
		// Exact, case-sensitive comparison with "point".
		return !charge.getPayPlatform().equals("point");
	}

	public boolean isCidTransferable(String cid) {
		// Rebuilds the whole list on every call; a blank cid always returns false.
		List<CidTransferInfo> data = getTransferableCids();
		if (data != null && data.size() > 0) {
			for (CidTransferInfo ci : data) {
				if (ViewerUtils.isNotBlank(cid) && ci != null) {
					if (cid.equals(ci.getCid())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
}
