/*
 * Sends a test email through AccountManager and reports the result to a Handler: 2 on success and
 * 3 on any error. The result is matched by the request id stored from the latest
 * requestEmailVerify call. stop removes the listener that the constructor registers.
 */
package com.selvavan.global.angelaeyes.viewer.cameracontrol;

import android.content.Context;
import android.os.Handler;

import com.taltavik.rvs.viewer.constant.RvsError;

import app.avs.cache.AccountManager;
import app.avs.cache.RequestCallback;

public class EmailVerifier implements RequestCallback {
	
	Handler handler;
	AccountManager requestManager;
	long requestId;
	public EmailVerifier(Context context, Handler handler){
		this.handler = handler;
		requestManager = AccountManager.getInstance();
		requestManager.addRequestListener(this);		
	}
	public void stop(){
		requestManager.removeRequestListener(this);
	}
	@Override
	public void reqeustResult(long requestId, RvsError re) {
		if(requestId == this.requestId){
			if (re == RvsError.SUCESS) {
				handler.sendEmptyMessage(2);
			}else{
				handler.sendEmptyMessage(3);
			}
		}
	}
	public long requestEmailVerify(String email) {
		// Overwrites the stored id, so only the result of the latest request is reported.
		requestId = requestManager.sendTestEmail(email);
		
		System.out.println("emialRequestid===="+requestId);
		
		return requestId;
	}
	

}
