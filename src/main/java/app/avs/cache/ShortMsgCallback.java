package app.avs.cache;

import com.taltavik.rvs.viewer.constant.RvsError;

/** Receives the short-message counts of the account. */
public interface ShortMsgCallback {
	void onGetShortMsgNum(long requestId, int totalMsgNum, int msgNum, RvsError error);
}
