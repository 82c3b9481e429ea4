package app.avs.core.weixin;

import android.content.Context;

import com.selvavan.global.http.response.SuborderRespDesc;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay of a created suborder: its pay fields go to the WeChat client as a PayReq.
 * payOrder answers whether the request reached the client (false when WeChat is not installed).
 */
public class WeixinPayer {
	private final Context context;

	public WeixinPayer(Context context) {
		this.context = context;
	}

	public boolean payOrder(SuborderRespDesc order) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, order.getAppid());
		api.registerApp(order.getAppid());
		PayReq req = new PayReq();
		req.appId = order.getAppid();
		req.partnerId = order.getPartnerid();
		req.prepayId = order.getPrepayid();
		req.packageValue = order.getPackageValue();
		req.nonceStr = order.getNoncestr();
		req.timeStamp = order.getTimestamp();
		req.sign = order.getSign();
		return api.sendReq(req);
	}
}
