package com.taltavik.stub;

import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.viewer.constant.RvsError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of com.taltavik.rvs.internal.RvsInternal (library sdk30): the
 * cloud's service packages of a camera and licences. A camera has a package only when a test gave
 * it one (FakeCloud.setCloudPlan), bound to the account the camera is bound to; nobody is a paid user; setChargeInfo (the app's local copy of a
 * package) changes nothing in the cloud. The recommend page is on the server of viewer.server.url.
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
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		return c != null && c.cloudPlanDays > 0;
	}

	/** -1 (no limit) with a package, else 0 s of real-time viewing. */
	@Implementation
	protected int getRealtimeDuration(long cid) {
		return hasService(cid, 0) ? -1 : 0;
	}

	/** The cid a licence stands for (FakeCloud.addLicense): message 120 on source 15 (5 request, 4 cid, 3 error). */
	@Implementation
	protected int getAvsCidByLicense(String appId, String license) {
		Long cid = license == null ? null : FakeCloud.licenses.get(license);
		long req = FakeCloud.nextId();
		FakeCloud.post(15, 120, 5, (int) req, 4, cid == null ? 0L : cid, 3,
				(cid == null ? RvsError.AUTHER_LICENSE_NOTEXIST : RvsError.SUCESS).intValue());
		return (int) req;
	}
}
