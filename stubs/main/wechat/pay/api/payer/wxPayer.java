// Stand-in for the WeChat pay helper wechat.pay.api.payer.wxPayer. No WeChat client is installed here, so
// pay() starts no payment and answers false (the caller then tells the user WeChat is not installed).
package wechat.pay.api.payer;

import android.content.Context;

import com.selvavan.global.http.response.SuborderRespDesc;

public class wxPayer {
    private final Context context;

    public wxPayer(Context context) {
        this.context = context;
    }

    public boolean pay(SuborderRespDesc order) {
        return false;
    }
}
