package com.taltavik.cbp;

/**
 * Listener of the SDK message loop: registered with CbpSys.registerCallBack for one source pid, it
 * gets every message of that source on the main thread. The return value is not used by the loop.
 */
public interface CbpSysCb {
	int onRecvMsg(CbpMessage msg);
}
