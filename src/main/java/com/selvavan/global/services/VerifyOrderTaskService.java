/*
 * Retries completion of locally stored payment orders in the background. onCreate sets the static
 * DAO and purchase manager before any intent is handled; each onHandleIntent call then walks every
 * stored order, asks CloudPurchaseManager to finish it, and deletes it from the store only when
 * that call returns true.
 */
package com.selvavan.global.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.selvavan.global.angelaeyes.viewer.cloud.download.CloudPurchaseManager;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;

import app.avs.cache.UserOrder;
import app.avs.cache.UserOrderDao;

import java.util.Iterator;
import java.util.List;

public class VerifyOrderTaskService extends IntentService {
	private static CloudPurchaseManager cloudHandler;
	private static UserOrderDao userOrderDAO;

	public VerifyOrderTaskService() {
		super("VerifyOrderTaskService");
	}

	@Override
	public IBinder onBind(Intent intent){
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		userOrderDAO = UserOrderDao.getInstance(this.getApplication());
		// new Handler() here binds to the main thread's looper, since onCreate runs on the main
		// thread.
		cloudHandler = new CloudPurchaseManager(this.getApplication(), new Handler());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		List orders = userOrderDAO.getAllOrders();
		if(orders != null) {
			Iterator iterator = orders.iterator();

			while(iterator.hasNext()) {
				UserOrder order = (UserOrder)iterator.next();
				// Orders with a blank id or cid are skipped and stay in the store.
				if(ViewerUtils.isNotBlank(order.getOrderId()) && ViewerUtils.isNotBlank(order.getCid())) {
					boolean isPaidSuccess = cloudHandler.finishPaidOrder(order.getPrice(), order.getGoodsName(), order.getOrderId(), order.getCid(), order.getExtra());
					if(isPaidSuccess) {
						userOrderDAO.deleteOrder(order.getOrderId());
					}
				}
			}
		}

	}
}
