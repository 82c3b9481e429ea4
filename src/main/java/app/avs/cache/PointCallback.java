package app.avs.cache;

import com.taltavik.rvs.viewer.constant.RvsError;

/** Receives the points of the account: the total, and the result of a points task. */
public interface PointCallback {
	void totalPointResult(long requestId, long totalPoint, RvsError error);

	void pointResult(long requestId, int thisTimePoint, int totalPoint, int remainPoint, RvsError error);
}
