package com.taltavik.stub;

import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.ServiceType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of com.taltavik.rvs.internal.RvsInternal (library sdk30): the
 * cloud's service packages of a camera and licences. A camera has a package only when a test gave
 * it one (FakeCloud.setCloudPlan), bound to the account the camera is bound to; it gives cloud
 * recording and the services the test listed, until its end date. Nobody is a paid user;
 * setChargeInfo (the app's local copy of a package) changes nothing in the cloud; the licence
 * server knows no licence. The recommend page is on the server of viewer.server.url.
 */
@Implements(RvsInternal.class)
public class ShadowRvsInternal {

	@Implementation
	protected ChargeInfo[] getChargeInfo(long cid) {
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		if (c == null || c.cloudPlanDays <= 0) {
			return null; // no package: null, as the app's callers read it
		}
		return new ChargeInfo[] { FakeCloud.bean(ChargeInfo.class, "packageId", c.cloudPlanDays, "packageName", "cloud " + c.cloudPlanDays + " days",
				"expireDay", c.cloudPlanDays, "expireDate", c.planExpireDate, "bindMid", c.boundTo == null ? "" : c.boundTo, "payPlatform", "") };
	}

	/** The cloud's page that recommends the app, on the server of the setting viewer.server.url. */
	@Implementation
	protected String getRecommendedUrl() {
		return ServerConfig.getBaseUrl() + "/wap/share/download.html?language=en";
	}

	/** The cloud's user server (and each camera's info server): the server of the setting viewer.server.url. */
	@Implementation
	protected String getUserAddr() {
		return ServerConfig.getBaseUrl();
	}

	@Implementation
	protected String getInfoAddr(long cid) {
		return getUserAddr();
	}

	@Implementation
	protected int isPaidUser() {
		return 0;
	}

	@Implementation
	protected boolean hasService(long cid, int serviceType) {
		return FakeCloud.hasService(cid, ServiceType.valueOfInt(serviceType));
	}

	/** -1 (no limit) with the real-time video service, else 0 s of real-time viewing. */
	@Implementation
	protected int getRealtimeDuration(long cid) {
		return FakeCloud.hasService(cid, ServiceType.REAL_VIEDO) ? -1 : 0;
	}

	/** The licence server knows no licence: message 120 on source 15 (5 request, 4 cid, 3 error) refuses. */
	@Implementation
	protected int getAvsCidByLicense(String appId, String license) {
		long req = FakeCloud.nextId();
		FakeCloud.post(15, 120, 5, (int) req, 4, 0L, 3, RvsError.AUTHER_LICENSE_NOTEXIST.intValue());
		return (int) req;
	}
}
