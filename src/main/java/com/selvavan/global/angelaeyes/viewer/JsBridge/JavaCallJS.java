/*
 * Sends native results back to the page. Each method fills a response bean with a status code and
 * data, serializes it with JsonSerializer, and runs jKanjia.onSuccess(callbackId, 'json') in the
 * given WebView through a javascript: URL. The callback id is inserted as raw script text, so it
 * must be a valid JavaScript expression, while the JSON sits inside a single-quoted string
 * literal. Most responses also carry the client app id from AdUnitIds.adSerialNumber and the
 * language code from ViewerUtils.
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge;

import android.content.Context;
import android.webkit.WebView;

import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.BuyCloudSuccessRsp;
import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.GetCidListRsp;
import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.GetMsgNumRsp;
import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.GetPointTaskStatusRsp;
import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.GetUserInfoRsp;
import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.GooglePlayInfo;
import com.selvavan.global.angelaeyes.viewer.JsBridge.bean.PointRsp;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.http.JsonSerializer;

import java.util.List;

public class JavaCallJS {
    /**
     * Created lazily by getInstacne and kept for the life of the process; the class holds no other
     * state.
     */
    private static JavaCallJS instacne;
    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized JavaCallJS getInstacne() {
        if (instacne == null) {
            instacne=new JavaCallJS();
        }
        return instacne;
    }

    /**
     * Escapes backslashes first, so the backslashes added for quotes are not doubled again; then
     * single quotes, so the JSON cannot end the '...' literal; then % as \x25, because loadUrl
     * treats the script as a URL and would percent-decode sequences such as %41. Example: it's 50%
     * becomes it\'s 50\x25, which JavaScript reads back as it's 50%.
     */
    private static String escapeJsString(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25");
    }
    /**
     * status becomes the response code and num the only data field; the whole JSON is written to
     * the log.
     */
    public void GetMsgNumJsCallback(WebView webView, int status, int num, String callbackid) {
        GetMsgNumRsp msgNumRsp = new GetMsgNumRsp();
        GetMsgNumRsp.DataBean dataBean = new GetMsgNumRsp.DataBean();
        dataBean.setNum(num);

        msgNumRsp.setCode(status);
        msgNumRsp.setData(dataBean);

        String json = JsonSerializer.toJson(msgNumRsp);

        LogUtils.writeLog2("GetMsgNumJsCallback->json: " + json);
        // As with any WebView method, loadUrl has to run on the WebView's UI thread.
        webView.loadUrl("javascript:jKanjia.onSuccess(" + callbackid + ", '" + json + "');");

    }

    public void GetUserInfoJsCallBack(WebView webView, String do_callback, String avsCid, String avsName, int avsOstype, String avs_app_version, String session_id, String client_app_version, String show_cloud_card, String show_gif, int code) {
        // User fields are set directly on the response bean, next to the code, rather than on a
        // nested DataBean as in the other responses.
        GetUserInfoRsp userInfoRsp = new GetUserInfoRsp();
        userInfoRsp.setAvs_cid(avsCid);
        userInfoRsp.setAvs_name(avsName);
        userInfoRsp.setAvs_os_type(avsOstype);
        userInfoRsp.setAvs_app_version(avs_app_version);
        userInfoRsp.setSession_id(session_id);
        userInfoRsp.setClient_app_version(client_app_version);
        userInfoRsp.setShow_cloud_card(show_cloud_card);
        userInfoRsp.setShow_gif(show_gif);
        userInfoRsp.setCode(code);
        String json = JsonSerializer.toJson(userInfoRsp);
        // json 含 session_id，不写入日志
        LogUtils.setDebug("GetUserInfoJsCallBack-code: " + code);
        // The JSON is escaped because names and version strings are free text that may hold
        // quotes, backslashes or percent signs.
        webView.loadUrl("javascript:jKanjia.onSuccess(" + do_callback + ", '" + escapeJsString(json) + "');");
    }

    /**
     * Reports the code with client app id, language and the app version name read from ctx.
     */
    public void buyCloudRspJson(WebView webView, int code, String callbackId, Context ctx) {
        BuyCloudSuccessRsp buyCloudSuccessRsp = new BuyCloudSuccessRsp();
        BuyCloudSuccessRsp.DataBean dataBean = new BuyCloudSuccessRsp.DataBean();

        buyCloudSuccessRsp.setCode(code);

        dataBean.setClient_app_id(AdUnitIds.adSerialNumber);
        dataBean.setLanguage(ViewerUtils.getLanguageCode());
        dataBean.setClient_app_version(ViewerHelper.getAppVersionName(ctx));

        buyCloudSuccessRsp.setData(dataBean);

        String json = JsonSerializer.toJson(buyCloudSuccessRsp);

        webView.loadUrl("javascript:jKanjia.onSuccess(" + callbackId + ", '" + json + "');");

    }
    /**
     * Same content as buyCloudRspJson, plus the payment mode and trade number passed in.
     */
    public void buyCloudRspJsonForPay(WebView webView, int code, String callbackId, int paymentMode, String tradeNo, Context ctx) {
        LogUtils.setDebug("buyCloudRspJsonForPay");
        BuyCloudSuccessRsp buyCloudSuccessRsp = new BuyCloudSuccessRsp();
        BuyCloudSuccessRsp.DataBean dataBean = new BuyCloudSuccessRsp.DataBean();

        buyCloudSuccessRsp.setCode(code);

        dataBean.setClient_app_id(AdUnitIds.adSerialNumber);
        dataBean.setLanguage(ViewerUtils.getLanguageCode());
        dataBean.setClient_app_version(ViewerHelper.getAppVersionName(ctx));
        dataBean.setPayment_mode(paymentMode);
        dataBean.setTrade_no(tradeNo);

        buyCloudSuccessRsp.setData(dataBean);
        String json = JsonSerializer.toJson(buyCloudSuccessRsp);
        webView.loadUrl("javascript:jKanjia.onSuccess(" + callbackId + ", '" + json + "');");
    }


    /**
     * 获取设备信息
     */
    public void getCidListJsCallback(WebView webView, int code, List<GetCidListRsp.avsCidListBean> cidList, String callbackid) {
        GetCidListRsp getCidListRsp = new GetCidListRsp();
        GetCidListRsp.DataBean dataBean = new GetCidListRsp.DataBean();

        dataBean.setClient_app_id(AdUnitIds.adSerialNumber);
        dataBean.setLanguage(ViewerUtils.getLanguageCode());
        // The caller's device list goes into the data object unchanged, and the JSON is escaped
        // before insertion since device entries may hold quotes or percent signs.
        dataBean.setAvs_cid_list(cidList);
        getCidListRsp.setCode(code);
        getCidListRsp.setData(dataBean);

        String json = JsonSerializer.toJson(getCidListRsp);
        webView.loadUrl("javascript:jKanjia.onSuccess(" + callbackid + ", '" + escapeJsString(json) + "');");

    }

    /**
     * 获取积分
     */
    public void pointJsCallback(WebView webView, int code, int point, String callbackId, Context ctx) {
        // The bean named request is what the page receives: point and app version name go into its
        // data object along with app id and language.
        PointRsp request = new PointRsp();
        PointRsp.DataBean dataBean = new PointRsp.DataBean();
        dataBean.setClient_app_id(AdUnitIds.adSerialNumber);

        dataBean.setLanguage(ViewerUtils.getLanguageCode());
        dataBean.setPoint(point);

        dataBean.setClient_app_version(ViewerHelper.getAppVersionName(ctx));

        request.setCode(code);
        request.setData(dataBean);

        String json = JsonSerializer.toJson(request);

        webView.loadUrl("javascript:jKanjia.onSuccess(" + callbackId + ", '" + json + "');");
    }

    public void getPointTaskStatusJsCallback(WebView webView, int code, int status, String callbackId) {
        // status is the task state inside data, separate from code, which is the outcome of the
        // query.
        GetPointTaskStatusRsp getPointTaskStatusRsp = new GetPointTaskStatusRsp();
        GetPointTaskStatusRsp.DataBean dataBean = new GetPointTaskStatusRsp.DataBean();
        dataBean.setClient_app_id(AdUnitIds.adSerialNumber);
        dataBean.setLanguage(ViewerUtils.getLanguageCode());
        dataBean.setStatus(status);
        getPointTaskStatusRsp.setCode(code);
        getPointTaskStatusRsp.setData(dataBean);
        String json = JsonSerializer.toJson(getPointTaskStatusRsp);
        webView.loadUrl("javascript:jKanjia.onSuccess(" + callbackId + ", '" + json + "');");
    }

    // 将商品价格信息回调给网页
    public void obtainGooglePlayPrice(WebView webView, int code, List<GooglePlayInfo.PackageBean> packBeanList, String callbackId) {
        // packageX holds the price list built by the caller; the full JSON is logged before
        // delivery.
        GooglePlayInfo googlePlayInfo = new GooglePlayInfo();
        GooglePlayInfo.DataBean dataBean = new GooglePlayInfo.DataBean();
        dataBean.setLanguage(ViewerUtils.getLanguageCode());
        dataBean.setClient_app_id(AdUnitIds.adSerialNumber);
        dataBean.setPackageX(packBeanList);
        googlePlayInfo.setCode(code);
        googlePlayInfo.setData(dataBean);
        String json =JsonSerializer.toJson(googlePlayInfo);
        LogUtils.writeLog2("google result setPoductInfo===" + json);
        webView.loadUrl("javascript:jKanjia.onSuccess(" + callbackId + ", '" + json + "');");
    }

}
