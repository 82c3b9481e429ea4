package app.avs.cache;

import com.taltavik.rvs.viewer.constant.RvsError;

/** Receives the status of a queried task. */
public interface TaskStatusCallback {
	void onQueryTaskStatus(long requestId, int status, int type, RvsError error);
}
