package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.SmtDeviceInfo;

/**
 * Java side of the native calls on smart (sub-)devices attached to a streamer. The request calls
 * return a request id that the answer (a CbpMessage handled by Viewer) carries again.
 */
public class NativeSmtDevice {

	private static NativeSmtDevice instance;

	private NativeSmtDevice() {
	}

	/** Created on the first call; the same object afterwards. */
	public static NativeSmtDevice getInstance() {
		if (instance == null) {
			instance = new NativeSmtDevice();
		}
		return instance;
	}

	public native int init();

	public native int destroy();

	public native long addSmtDevice(long cid, int type, byte[] data);

	public native long ctrlSmtDevice(long cid, int id, int order, byte[] data);

	public native long removeSmtDevice(long cid, int id, byte[] data);

	public native long removeAllSmtDevice(long cid);

	public native long getSmtDeviceList(long cid);

	/** Reads the device list an answer message points to (its handle and count). */
	public native SmtDeviceInfo[] getSmtDevListByAddress(long address, int count);
}
