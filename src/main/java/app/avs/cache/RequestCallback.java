package app.avs.cache;

import com.taltavik.rvs.viewer.constant.RvsError;

/** Receives the result of an account request (destroy account, bind, ...) by request id. */
public interface RequestCallback {
	void reqeustResult(long requestId, RvsError error);
}
