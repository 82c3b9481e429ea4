package com.taltavik.stub;

import com.taltavik.cbp.CbpSys;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Stand-in for the end of the app's process: before Robolectric sets up the next test's
 * application, the last test's SDK message loop stops, so what the native side still posts is
 * dropped instead of reaching an app callback while no application exists. The next start's
 * FakeCloud.reset runs a new loop. Robolectric finds it through
 * src/test/resources/META-INF/services.
 */
public class ProcessEnd implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		CbpSys.destroyMsgLoop();
	}
}
