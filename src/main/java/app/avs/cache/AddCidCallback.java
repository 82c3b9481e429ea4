package app.avs.cache;

import com.taltavik.rvs.viewer.constant.RvsError;

/** Receives the end of adding a camera to the account. */
public interface AddCidCallback {
	void onAddCidFinish(long requestId, RvsError error, String cid);
}
