// Stand-in for the WeChat pay helper app.avs.core.weixin.WeixinPayer. No WeChat client is installed here,
// so payOrder() starts no payment and answers false (the caller then shows "WeChat not installed").
package app.avs.core.weixin;

import android.content.Context;

import com.selvavan.global.http.response.SuborderRespDesc;

public class WeixinPayer {
    private final Context context;

    public WeixinPayer(Context context) {
        this.context = context;
    }

    public boolean payOrder(SuborderRespDesc order) {
        return false;
    }
}
