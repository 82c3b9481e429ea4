package com.taltavik.rvs.internal;

import com.taltavik.rvs.viewer.constant.RvsError;

/**
 * SDK-internal calls into the native library about a user's and a device's services: charge
 * (service package) information, whether the user paid, server addresses, and getting a cid for a
 * licence. The answer to getAvsCidByLicense arrives as a message that Viewer hands to the
 * AvsCidCallback set here.
 */
public class RvsInternal {

	/** Told the outcome of getAvsCidByLicense: its request id, the cid and the error. */
	public interface AvsCidCallback {
		void onGetAvsCid(int requestId, long cid, RvsError error);
	}

	private static RvsInternal instance;

	private AvsCidCallback avsCidCallback;

	private RvsInternal() {
	}

	/** Created on the first call; the same object afterwards. */
	public static RvsInternal getRvsInternalInstance() {
		if (instance == null) {
			instance = new RvsInternal();
		}
		return instance;
	}

	public AvsCidCallback getAvsCidCallback() {
		return avsCidCallback;
	}

	public void setAvsCidCallback(AvsCidCallback callback) {
		this.avsCidCallback = callback;
	}

	/** Request id of the query; the answer goes to the AvsCidCallback. */
	public native int getAvsCidByLicense(String appId, String license);

	public native ChargeInfo[] getChargeInfo(long cid);

	public native int setChargeInfo(long cid, int packageId, int expireDay, String expireDate, String bindMid, String payPlatform);

	public native int refreshChargePacketInfo(long cid);

	/** Greater than 0 when the user has paid, 0 otherwise. */
	public native int isPaidUser();

	public native int setRemoveAdsFlag(boolean removeAds);

	/** Whether the device has the service of the given ServiceType code. */
	public native boolean hasService(long cid, int serviceType);

	/** Seconds of real-time viewing the device's service allows. */
	public native int getRealtimeDuration(long cid);

	public native String getInfoAddr(long cid);

	public native String getUserAddr();

	public native String getRecommendedUrl();
}
