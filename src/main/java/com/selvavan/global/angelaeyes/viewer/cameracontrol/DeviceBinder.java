package com.selvavan.global.angelaeyes.viewer.cameracontrol;

import android.content.Context;
import android.os.Handler;

import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.taltavik.rvs.viewer.constant.RvsError;

import app.avs.cache.AccountManager;
import app.avs.cache.RequestCallback;

/**
 * Binds a device (cid) to the logged-in account, or unbinds it, through AccountManager and
 * reports the result to the handler: 1000 bound, 1004 unbound, 1040 the device must be bound
 * from its own LAN (BindStreamer), 1041 bind failed, 1042 bound by another account, 1 unbind
 * failed. With a handler the constructor registers for request results, so release() must be
 * called; without one (null) only isBound is meant to be used.
 */
public class DeviceBinder implements RequestCallback {
	Handler handler;
	Context context;
	AccountManager accountManager;
	private long bindRequestId = -1;
	private long unbindRequestId = -1;

	public DeviceBinder(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
		accountManager = AccountManager.getInstance();
		if (handler != null) {
			accountManager.addRequestListener(this);
		}
	}

	public boolean isBound(String cid) {
		return accountManager.isDeviceBoundBySelf(Long.parseLong(cid));
	}

	public void bindDevice(String cid) {
		bindRequestId = accountManager.bindDevice(Long.parseLong(cid));
		LogUtils.writeLog2("bindDevice requestId===" + bindRequestId);
		if (bindRequestId <= 0) {
			send(1041);
		}
	}

	public void unbindDevice(String cid) {
		unbindRequestId = accountManager.unbindDevice(Long.parseLong(cid));
		LogUtils.writeLog2("unbindDevice requestId===" + unbindRequestId);
		if (unbindRequestId <= 0) {
			send(1);
		}
	}

	public void release() {
		accountManager.removeRequestListener(this);
	}

	@Override
	public void reqeustResult(long requestId, RvsError re) {
		if (requestId == bindRequestId) {
			bindRequestId = -1;
			if (re == RvsError.SUCESS) {
				send(1000);
			} else if (re == RvsError.INF_AVS_HAVEBINDBYOUTHER) {
				send(1042);
			} else if (re == RvsError.PEER_NORIGHT) {
				send(1040);
			} else {
				send(1041);
			}
		} else if (requestId == unbindRequestId) {
			unbindRequestId = -1;
			send(re == RvsError.SUCESS ? 1004 : 1);
		}
	}

	private void send(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
