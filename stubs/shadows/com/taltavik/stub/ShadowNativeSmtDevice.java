/*
 * Keeps each online camera's paired devices in a list under its settings, changed under a lock on
 * FakeCloud.class by add, control, remove and clear. Each call posts a source-26 answer with a
 * fresh request id and returns that id. The list answer carries one SmtDeviceInfo per device,
 * built with no device fields, read back later by handle.
 */
package com.taltavik.stub;

import static com.taltavik.stub.FakeCloud.post;

import com.taltavik.rvs.jni.NativeSmtDevice;
import com.taltavik.rvs.viewer.bean.SmtDeviceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native side of com.taltavik.rvs.jni.NativeSmtDevice (library sdk30) and for
 * the smart devices (sensors, plugs ...) paired with a camera, kept on the camera in FakeCloud.
 * Answers go on the loop as Viewer.handleCmdMsg reads them (source 26; field 0 request, field 1
 * error 0/1): 174 add, 171 control, 172 remove, 173 remove all, 170 list (field 901 count,
 * field 900 handle of the SmtDeviceInfo array).
 */
@Implements(NativeSmtDevice.class)
public class ShadowNativeSmtDevice {

	static final class Dev {
		int id, type, state;
		byte[] data;
	}

	@SuppressWarnings("unchecked")
	static List<Dev> devs(FakeCloud.Camera c) {
		Object v = c.settings.get("smtDevices");
		if (!(v instanceof List)) {
			v = new ArrayList<Dev>();
			c.settings.put("smtDevices", v);
		}
		return (List<Dev>) v;
	}

	static long answer(int msg, boolean ok) {
		long req = FakeCloud.nextId();
		post(26, msg, 0, req, 1, ok ? 0 : 1);
		return req;
	}

	@Implementation
	protected int init() {
		return 0;
	}

	@Implementation
	protected int destroy() {
		return 0;
	}

	@Implementation
	protected long addSmtDevice(long cid, int type, byte[] data) {
		FakeCloud.Camera c = ShadowNativeCommand.online(cid);
		if (c == null) {
			return answer(174, false);
		}
		synchronized (FakeCloud.class) {
			Dev d = new Dev();
			d.id = devs(c).size() + 1;
			d.type = type;
			d.data = data;
			devs(c).add(d);
		}
		return answer(174, true);
	}

	@Implementation
	protected long ctrlSmtDevice(long cid, int id, int order, byte[] data) {
		FakeCloud.Camera c = ShadowNativeCommand.online(cid);
		boolean ok = false;
		if (c != null) {
			synchronized (FakeCloud.class) {
				for (Dev d : devs(c)) {
					if (d.id == id) {
						d.state = order;
						ok = true;
					}
				}
			}
		}
		return answer(171, ok);
	}

	@Implementation
	protected long removeSmtDevice(long cid, int id, byte[] data) {
		FakeCloud.Camera c = ShadowNativeCommand.online(cid);
		boolean ok = false;
		if (c != null) {
			synchronized (FakeCloud.class) {
				for (int i = devs(c).size() - 1; i >= 0; i--) {
					if (devs(c).get(i).id == id) {
						devs(c).remove(i);
						ok = true;
					}
				}
			}
		}
		return answer(172, ok);
	}

	@Implementation
	protected long removeAllSmtDevice(long cid) {
		FakeCloud.Camera c = ShadowNativeCommand.online(cid);
		if (c != null) {
			synchronized (FakeCloud.class) {
				devs(c).clear();
			}
		}
		return answer(173, c != null);
	}

	@Implementation
	protected long getSmtDeviceList(long cid) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = ShadowNativeCommand.online(cid);
		if (c == null) {
			post(26, 170, 0, req, 1, 1);
			return req;
		}
		List<SmtDeviceInfo> out = new ArrayList<SmtDeviceInfo>();
		synchronized (FakeCloud.class) {
			for (Dev d : devs(c)) {
				out.add(FakeCloud.bean(SmtDeviceInfo.class));
			}
		}
		SmtDeviceInfo[] arr = out.toArray(new SmtDeviceInfo[0]);
		post(26, 170, 0, req, 1, 0, 901, arr.length, 900, FakeCloud.handleOf(arr));
		return req;
	}

	@Implementation
	protected SmtDeviceInfo[] getSmtDevListByAddress(long handle, int count) {
		Object o = FakeCloud.fromHandle(handle);
		return o instanceof SmtDeviceInfo[] ? (SmtDeviceInfo[]) o : new SmtDeviceInfo[0];
	}
}
