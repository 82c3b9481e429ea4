/*
 * Drives cloud-service purchases for devices through AppHttpSender, whose execute calls return the
 * response directly. It builds per-device cloud summaries from the adapter's device list and the
 * streamer info cache, creates suborders, redeems codes and scratch cards, and confirms paid
 * orders. A confirmed purchase ends in activateCloudForCid, markSmsBoughtAndActivate or
 * enableProFeatures, which update the cache, tell the viewer SDK, save flags in SharedPreferences
 * and broadcast a status change. RvsInternal is fetched lazily by the methods that need its server
 * addresses, and the CloudCacheController made in the constructor pushes record settings on its
 * own thread.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import app.avs.cache.AvsDatabase;
import app.avs.cache.StreamerInfoCache;

import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.cloud.BuyType;
import com.selvavan.global.angelaeyes.viewer.cloud.bean.CloudAvsBean;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.http.AppHttpSender;
import com.selvavan.global.http.request.CreateSuborderReq;
import com.selvavan.global.http.request.PaidOrderReq;
import com.selvavan.global.http.request.PayforCardReq;
import com.selvavan.global.http.request.RedeemBuyReq;
import com.selvavan.global.http.response.CreateSuborderResp;
import com.selvavan.global.http.response.PaidOrderResp;
import com.selvavan.global.http.response.PayforCardResp;
import com.selvavan.global.http.response.RedeemBuyResp;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.Viewer;

import java.util.List;

/**
 * cloud购买的统一管理
 */
public class CloudPurchaseManager {
	/**
	 * Holds the isBuySMS and isProUser flags; writes use commit, which completes before returning.
	 */
	private SharedPreferences prefs;
	private AppHttpSender httpClient;
	Context context;
	CloudCacheController cacheController;
	ChargeInfoHelper sessionManager;
	/**
	 * Null until first needed; each method that uses it assigns it from
	 * RvsInternal.getRvsInternalInstance when still null.
	 */
	RvsInternal rvsInternal;

	public CloudPurchaseManager(Context context, Handler cacheCtlHandler) {
		this.context = context;
		httpClient = AppHttpSender.getInstance();
		// The returned instance is not kept; only the call with this context takes place.
		AvsDatabase.getInstance(context);
		prefs = this.context.getSharedPreferences(
				"", Context.MODE_PRIVATE);

		// Cache-size, delete and apply-settings results from this controller all go to the handler
		// passed in.
		cacheController = new CloudCacheController(cacheCtlHandler);
		sessionManager = ChargeInfoHelper.getInstance();
	}

	/**
	 * Scans CidListViewAdapter.avsList for the cid and returns null when no device matches or the
	 * cache holds no info for it; a null cid throws at equals.
	 */
	public CloudAvsBean buildCloudAvsBean(String cid) {
		List<AvsBean> avsList = CidListViewAdapter.avsList;
		for (AvsBean avsBean : avsList) {
			if (cid.equals(avsBean.getCid())) {
				AvsInfoBean bean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
				if (bean != null) {
					int type = bean.getBasicInfo().getStreamerType();
					//总容量和使用容量为固定值
					CloudAvsBean cloudAvsBean = new CloudAvsBean(type,
							bean.getBasicInfo().getDeviceName(),
							avsBean.getCid(), 50f, 20f);
					cloudAvsBean.setUserName(avsBean.getCuser());
					cloudAvsBean.setPassword(avsBean.getCpasswd());
					// The flag becomes 1 when the device has cloud service and isRenewable is
					// true, 2 when it has service but isRenewable is false, and stays 0 without
					// service.
					if (sessionManager.isCloudService(avsBean.getCid())) {
						if (sessionManager.isRenewable(bean)) {
							cloudAvsBean.setCloudFlag(1);
						} else {
							cloudAvsBean.setCloudFlag(2);
						}
					}
					// The expiry text is set whether or not the device has cloud service.
					cloudAvsBean.setCloudTime(sessionManager.getLastExpireDate(bean));
					return cloudAvsBean;
				}
			}
		}
		return null;
	}

	public String getSessionId() {
		return ChargeInfoHelper.getInstance().getUserAccount();
	}

	/**
	 * 标记智能告警为付费状态，并激活所有在线设备的云服务
	 */
	public void markSmsBoughtAndActivate() {
		// The flag is saved before any device work, so it stays set even if activation fails; only
		// devices whose status equals onlineState are activated, and a non-numeric cid throws,
		// skipping the rest of the loop.
		try {
			prefs.edit().putBoolean("isBuySMS", true)
					.commit();
			List<AvsBean> avsBeans = CidListViewAdapter.avsList;
			if (avsBeans != null && avsBeans.size() > 0) {
				for (AvsBean avsBean : avsBeans) {
					if (avsBean.getStatus() == DeviceStateConstants.onlineState) {
						Viewer.getViewer().activateCloudService(Long.valueOf(avsBean.getCid()));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Order matters: cached record settings are defaulted and pushed, the SDK activates cloud
	 * service, charge info is refreshed and reloaded, then a broadcast announces the cid's new
	 * cloud status; any exception, such as from a non-numeric cid, is printed and stops the
	 * remaining steps.
	 */
	public void activateCloudForCid(String cidStr) {
		try {
			AvsInfoBean bean = StreamerInfoCache.getInstance().getCachedAvsInfo(cidStr);
			// Settings are touched only when cached info and time-lapse info exist and the device
			// type is not linuxOsType; other devices go straight to activation.
			if (bean != null && bean.getTimeLapseRecordInfo() != null
					&& bean.getBasicInfo().getStreamerType() != DeviceStateConstants.linuxOsType) {
				// Only a time-lapse mode of 0 gets the values below; any other mode is kept, but
				// the bean is still re-cached and pushed.
				if (bean.getTimeLapseRecordInfo().timeLapseVideoRecordMode == 0) {
					bean.getBasicInfo().setCloudRecordFlag(1);
					bean.getTimeLapseRecordInfo().timeLapseVideoCloudRecordFlag = 1;
					bean.getTimeLapseRecordInfo().timeLapseVideoRecordMode = 2;
					bean.getTimeLapseRecordInfo().timeLapseVideoRecordDuration = 20;
				}
				// The cache is updated before the settings push, which runs on the controller's
				// thread; if the device rejects a setting, the controller refreshes this entry.
				StreamerInfoCache.getInstance().putAvsInfo(cidStr, bean);
				if (cacheController != null) {
					cacheController.applyCloudRecordSettings(cidStr, bean);
				}
			}
			Viewer.getViewer().activateCloudService(Long.valueOf(cidStr));
			if (rvsInternal == null)
				rvsInternal = RvsInternal.getRvsInternalInstance();
			rvsInternal.refreshChargePacketInfo(Long.valueOf(cidStr));
			// Runs after the charge-packet refresh; its return value is not used.
			StreamerInfoCache.getInstance().getAvsInfoWithCharge(cidStr);
			Intent intent = new Intent(
					"com.selvavan.global.angelaeyes.viewer.update_cid_cloud_status");
			context.sendBroadcast(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 兑换码兑换
	 */
	public boolean redeemCloud(long cid, long redeemNo) {

		// Sends the redeem request with the user and info server addresses plus app and company
		// identifiers; returns true and activates the cid only for code 1000, false for any other
		// code or no response.
		String sessionId = ChargeInfoHelper.getInstance().getUserAccount();
		RedeemBuyReq redeemReq = new RedeemBuyReq(cid,sessionId,redeemNo);
		if(rvsInternal==null)
			rvsInternal = RvsInternal.getRvsInternalInstance();
		redeemReq.setUserurl(rvsInternal.getUserAddr());
		redeemReq.setInfourl(rvsInternal.getInfoAddr(cid));
		redeemReq.setAppid(AdUnitIds.adSerialNumber);
		redeemReq.setCompanyid("YOUR_COMPANY_ID");
		redeemReq.setCompany_key("YOUR_COMPANY_KEY");
		RedeemBuyResp resp = httpClient.execute(redeemReq, RedeemBuyResp.class);
		if(resp!=null&&resp.getCode()==1000){
			activateCloudForCid(String.valueOf(cid));
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 刮刮卡消费
	 */
	public int payForCard(String cid,String coupon){

		// Returns -1 when no response arrives, otherwise the server's code, activating the cid
		// only when that code is 1000; a non-numeric cid makes parseLong throw, which is not
		// caught here.
		String sessionId = ChargeInfoHelper.getInstance().getUserAccount();
		PayforCardReq cardReq = new PayforCardReq(cid,sessionId);
		if(rvsInternal==null)
			rvsInternal = RvsInternal.getRvsInternalInstance();
		cardReq.setCoupon(coupon);
		cardReq.setUserurl(rvsInternal.getUserAddr());
		cardReq.setInfourl(rvsInternal.getInfoAddr(Long.parseLong(cid)));
		cardReq.setAppid(AdUnitIds.adSerialNumber);
		cardReq.setCompanyid("YOUR_COMPANY_ID");
		PayforCardResp resp = httpClient.execute(cardReq, PayforCardResp.class);
		if(resp==null){
			return -1;
		}else{
			int code = resp.getCode();
			if(code==1000){
				activateCloudForCid(String.valueOf(cid));
			}
			return code;
		}
	}

	/**
	 * 创建欲购买子定单
	 *
	 */
	public CreateSuborderResp createSuborder(String cid, int plat_platForm, String poid, int Country) {
		// Returns the response only for code 1000; a blank session, no response or any other code
		// all give null. Country is sent as region_id.
		String sessionId = ChargeInfoHelper.getInstance().getUserAccount();
		if (ViewerUtils.isBlank(sessionId)) {
			LogUtils.writeLog2("requestNewOrder failed,sessionId is null!!!");
			return null;
		}
		CreateSuborderReq suborderReq = new CreateSuborderReq(sessionId, cid, plat_platForm);
		suborderReq.setPoid(poid);
		suborderReq.setAppid(AdUnitIds.adSerialNumber);
		suborderReq.setCompanyid("YOUR_COMPANY_ID");
		suborderReq.setRegion_id(Country);
		suborderReq.setCompany_key("YOUR_COMPANY_KEY");
		if (rvsInternal == null)
			rvsInternal = RvsInternal.getRvsInternalInstance();
		suborderReq.setUserurl(rvsInternal.getUserAddr());

		// The info address is resolved only for a non-blank cid, so a blank cid sends the request
		// without it.
		if (!ViewerUtils.isBlank(cid)) {
			suborderReq.setInfourl(rvsInternal.getInfoAddr(Long.parseLong(cid)));
		}
		suborderReq.setLanguage(String.valueOf(ViewerUtils.getLanguageCode()));
		// Platform numbers map 5 to google, 2 to weixin, 3 to paypal and 1 to alipay; any other
		// number leaves payplatform unset.
		if (plat_platForm == 5) {
			suborderReq.setPayplatform("google");
		} else if (plat_platForm == 2) {
			suborderReq.setPayplatform("weixin");
		} else if (plat_platForm == 3) {
			suborderReq.setPayplatform("paypal");
		} else if (plat_platForm == 1) {
			suborderReq.setPayplatform("alipay");
		}
		CreateSuborderResp resp = httpClient.execute(suborderReq,
				CreateSuborderResp.class);
		if (resp == null) {
			return null;
		}
		if (resp.getCode() == 1000) {
			return resp;
		} else {
			return null;
		}
	}

	/**
	 * 完成查询该订单是否支付成功
	 *
	 */
	public boolean finishPaidOrderWithBuyType(String cid, String mid,
											  String avscid, String payAccount, String purchaseToken,int buy_type) {
		// The request is built from avscid, not cid; on code 1000 the buy type picks the
		// follow-up: ad-free enables pro features, SMS marks SMS bought and activates online
		// devices, and any other type activates the given cid.
		PaidOrderReq paidOrderRequest = new PaidOrderReq(avscid,
				payAccount, mid, purchaseToken);
		PaidOrderResp postBackResp = httpClient.execute(paidOrderRequest,
				PaidOrderResp.class);

		if (postBackResp != null
				&& postBackResp.getCode() == 1000) {

			if(buy_type==BuyType.BUY_TYPE_ADFREE.intValue()){
				// 去广告
				enableProFeatures();
			}else if(buy_type== BuyType.BUY_TYPE_SMS.intValue()){
				// 智能告警
				markSmsBoughtAndActivate();
			}else{
				activateCloudForCid(cid);
			}
			// activateCloudForCid and markSmsBoughtAndActivate catch their own exceptions, so true
			// is returned even if their work fails partway.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 完成查询该订单是否支付成功
	 *
	 */
	public boolean finishPaidOrder(String cid, String mid,
								   String avscid, String payAccount, String purchaseToken) {

		// Same confirmation as finishPaidOrderWithBuyType, but a confirmed order always activates
		// the given cid.
		PaidOrderReq paidOrderRequest = new PaidOrderReq(avscid, payAccount, mid, purchaseToken);
		PaidOrderResp postBackResp = httpClient.execute(paidOrderRequest, PaidOrderResp.class);

		if (postBackResp != null && postBackResp.getCode() == 1000) {
			activateCloudForCid(cid);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 开启去广告并标记为专业用户
	 */
	public void enableProFeatures() {
		// Uses a fresh local RvsInternal rather than the field, sets the SDK's remove-ads flag,
		// then saves isProUser before returning.
		RvsInternal rvsInternal = RvsInternal.getRvsInternalInstance();
		rvsInternal.setRemoveAdsFlag(true);
		prefs.edit().putBoolean("isProUser", true)
				.commit();
	}
}
