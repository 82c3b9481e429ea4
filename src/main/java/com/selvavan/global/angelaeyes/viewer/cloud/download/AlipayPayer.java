/*
 * Runs an Alipay payment for a prepared order string on a background thread and reports the SDK's
 * result string to the Handler supplied at construction.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

public class AlipayPayer {

    Handler handler;
    private Activity activity;

    public AlipayPayer(Activity activity,Handler handler){
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * PayTask.pay blocks until the payment flow ends, so it runs on a new thread; the result
     * arrives as a message with what 2 and the raw result string in obj, handled on the Handler's
     * own thread.
     */
    public void payOrder(String data){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(data, true);
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
