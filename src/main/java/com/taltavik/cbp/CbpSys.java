package com.taltavik.cbp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's message loop. The native side posts messages with postMsg; they are delivered, in
 * order, on the app's main thread (the app's callbacks update their views directly) to every
 * callback registered for the message's source pid. initMsgLoop starts the loop, destroyMsgLoop
 * stops it and drops what is still queued; messages posted while no loop runs are dropped.
 */
public final class CbpSys {
	private static final HashMap<Integer, List<CbpSysCb>> callbacks = new HashMap<Integer, List<CbpSysCb>>();
	private static Handler handler;

	private CbpSys() {
	}

	public static synchronized int initMsgLoop() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message m) {
					dispatch((CbpMessage) m.obj);
				}
			};
		}
		return 0;
	}

	public static synchronized int destroyMsgLoop() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		return 0;
	}

	public static int registerCallBack(int srcPid, CbpSysCb cb) {
		synchronized (callbacks) {
			List<CbpSysCb> list = callbacks.get(srcPid);
			if (list == null) {
				list = new ArrayList<CbpSysCb>();
				callbacks.put(srcPid, list);
			}
			if (!list.contains(cb)) {
				list.add(cb);
			}
		}
		return 0;
	}

	public static int unregisterCallBack(int srcPid, CbpSysCb cb) {
		synchronized (callbacks) {
			List<CbpSysCb> list = callbacks.get(srcPid);
			if (list != null) {
				list.remove(cb);
			}
		}
		return 0;
	}

	/** Queues msg for the loop; returns -1 when no loop runs. */
	public static synchronized int postMsg(CbpMessage msg) {
		if (handler == null) {
			return -1;
		}
		handler.sendMessage(handler.obtainMessage(0, msg));
		return 0;
	}

	private static void dispatch(CbpMessage msg) {
		List<CbpSysCb> targets;
		synchronized (callbacks) {
			List<CbpSysCb> list = callbacks.get(msg.getSrcPid());
			if (list == null) {
				return;
			}
			targets = new ArrayList<CbpSysCb>(list);
		}
		for (CbpSysCb cb : targets) {
			cb.onRecvMsg(msg);
		}
	}
}
