package app.avs.cache;

import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.RvsError;

/** Receives the result of a login. */
public interface LoginCallback {
	void loginResult(AccountLoginState state, RvsError error);
}
