/*
 * This class routes custom data that native code hands to Java and sends custom data out through
 * JNI. It also declares native calls for remote device commands. Incoming bytes enter at
 * onRecvCustomData. A four-byte marker selects raw binary delivery; otherwise a zero-terminated
 * header of at most 512 bytes is parsed as JSON, and its command id and type choose between the
 * internal listeners and the user-facing ones. Payload bytes always start at offset 512. Listeners
 * live on the single instance from getInstance.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.InternalCommand;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.CustomDataSsidCallback;
import com.taltavik.rvs.viewer.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeCommand {

	private final static String TAG = "NativeCommand";
	/**
	 * This is the command id given to callbacks when the header is not a usable JSON command.
	 */
	private final static int NO_COMMAND_ID = -1;

	private NativeCommand() {
	}

	/**
	 * This method is private with no Java caller, so it runs from native code. Every early return
	 * skips the raw onReceiveCustomData delivery near the end, so only user commands and non-JSON
	 * data reach it. A null array throws at the first copy.
	 */
	private void onRecvCustomData(long cid, byte[] bytes) {

		RvsLog.i(NativeCommand.class, "onRecvCustomData()", "enter onRecvCustomData");

		// copyOf pads with zero bytes when fewer than four bytes arrive, so short messages are
		// still converted and compared.
		byte[] firstFourBytes = Arrays.copyOf(bytes, 4);
		int firstFourBytesInt = AppUtil.byteArrayToInt(firstFourBytes);

		// Data whose first four bytes convert to this value goes untouched to
		// binaryDataReceiverListener only. If that listener is null, the data is dropped.
		if (0x1A2B3C4D == firstFourBytesInt) {
			// 用原始数据
			if (binaryDataReceiverListener != null) {
				binaryDataReceiverListener.onReceiveCustomData(cid, bytes);
			}
			return;
		}

		// 数据回调出去
		if (customDataSsidCallback != null) {
			// Every message that fails the marker check reaches the SSID callback here, as the
			// full array, before any header parsing.
			customDataSsidCallback.onReceiveCustomData(cid, bytes);
		}

		String dataToStr;
		// 原始数据，应该是经由JNI的旧命令
		boolean oldCommand = true;

		// 内部指令头最长512字节，以0结尾
		int end;
		// The loop finds the first zero byte, and end++ keeps that terminator in the header. For
		// bytes A,B,0,C, end becomes 3. A 3-byte array with no zero gives 4, and copyOf pads one
		// zero byte. A zero at index 700 gives 701, which is capped at 512.
		for (end = 0; end < bytes.length; end++) {

			if (bytes[end] == 0) {
				break;
			}
		}
		end++;

		if (end > 512) {
			end = 512;
		}

		// 截取内部处理指令保存
		byte[] target = Arrays.copyOf(bytes, end);
		dataToStr = new String(target);

		// 如果是json格式的命令
		try {
			JSONObject jo = new JSONObject(dataToStr);
			// getInt throws JSONException when either key is missing or not an int, which sends
			// the message down the non-JSON path in the catch block.
			int commandID = jo.getInt("zy_command_id");
			int commandType = jo.getInt("zy_command_type");
			RvsLog.i(NativeCommand.class, "onRecvCustomData()", "commandID = " + commandID + ", commandType = "
					+ commandType);

			// The payload starts at offset 512, not after the terminator, so the header region is
			// treated as fixed-size. For example, 600 bytes give an 88-byte payload, and 512 bytes
			// or fewer give an empty one.
			byte[] targetByte = Arrays.copyOfRange(bytes, Math.min(512, bytes.length), bytes.length);
			boolean isInternalCommand = InternalCommand.isInternalCommand(commandID);
			// An internal type 0 command goes only to internalCommandListener, and type 1 only to
			// internalDataReceiverListener. Any other internal case, including a null listener, is
			// dropped by the return below.
			if (isInternalCommand && internalCommandListener != null && 0 == commandType) {
				// 如果是内部命令
				internalCommandListener.onCustomCommandListener(cid, commandID, new String(targetByte));

				RvsLog.i(NativeCommand.class, "onRecvCustomData()", "InternalCommand.COMMAND_TYPE_STRING");
				return;
			}
			else if (isInternalCommand && internalDataReceiverListener != null
					&& 1 == commandType) {
				internalDataReceiverListener.onReceiveCustomData(cid, commandID, dataToStr, targetByte);

				RvsLog.i(NativeCommand.class, "onRecvCustomData()", "InternalCommand.COMMAND_TYPE_BYTE");
				return;
			}
			else if (isInternalCommand) {
				return;
			}
			else {
				RvsLog.i(NativeCommand.class, "onRecvCustomData()", "user command begin...");
				if (customDataRcvCallback != null) {
					customDataRcvCallback.onCustomCommandListener(cid, commandID, new String(targetByte));

					RvsLog.i(NativeCommand.class, "onRecvCustomData()",
							"customDataRcvCallback.onCustomCommandListener()");
				}

				// The entry is not removed after use, so every later message with this id also
				// reaches it until sendCustomData replaces it.
				CustomCommandListener commandListener = commandMap.get(commandID);
				if (commandListener != null) {
					commandListener.onCustomCommandListener(cid, commandID, new String(targetByte));

					RvsLog.i(NativeCommand.class, "onRecvCustomData()", "specified CustomCommandListener ...");
				}

				// The loop runs over a copy, so a listener that adds or removes listeners during
				// its callback causes no ConcurrentModificationException. The change takes effect
				// from the next message.
				for (CustomCommandListener callback : new ArrayList<CustomCommandListener>(onUserCustomCommandListeners)) {
					if (callback != null) {
						callback.onCustomCommandListener(cid, commandID, new String(targetByte));

						RvsLog.i(NativeCommand.class, "onRecvCustomData()", "onUserCustomCommandListener ...");
					}
				}
			}
			oldCommand = false;
		}
		catch (JSONException e) {
			e.printStackTrace();
			RvsLog.i(NativeCommand.class, "onRecvCustomData()", "not json type command");
			if (customDataRcvCallback != null) {
				customDataRcvCallback.onCustomCommandListener(cid, NO_COMMAND_ID, dataToStr);
			}
		}

		// 原始数据回调出去
		if (customDataRcvCallback != null) {
			customDataRcvCallback.onReceiveCustomData(cid, bytes);

			RvsLog.i(NativeCommand.class, "onRecvCustomData()", "customDataRcvCallback.onReceiveCustomData()");
		}
		else {
			RvsLog.i(NativeCommand.class, "onRecvCustomData()", "customDataRcvCallback == null");
		}

		if (!oldCommand) {
			return;
		}

		// For old commands, the whole array, not just the header, is decoded and passed with
		// NO_COMMAND_ID.
		if (customDataRcvCallback != null) {
			customDataRcvCallback.onCustomCommandListener(cid, NO_COMMAND_ID, new String(bytes));
		}

		for (CustomCommandListener callback : new ArrayList<CustomCommandListener>(onUserCustomCommandListeners)) {
			if (callback != null) {
				callback.onCustomCommandListener(cid, NO_COMMAND_ID, new String(bytes));
			}
		}

		// 旧指令
		RvsLog.i(NativeCommand.class, "onRecvCustomData()", "old command: onUserCustomCommandListener");
	}

	public interface InternalDataReceiverListener {

		public void onReceiveCustomData(long cid, long command, String des, byte[] bytes);
	}

	public interface BinaryDataReceiverListener {

		public void onReceiveCustomData(long cid, byte[] bytes);
	}

	public void setInternalDataReceiverListener(InternalDataReceiverListener listener) {

		internalDataReceiverListener = listener;
	}

	public void setBinaryDataReceiverListener(BinaryDataReceiverListener listener) {

		binaryDataReceiverListener = listener;
	}

	public void setCustomDataSsidCallback(CustomDataSsidCallback customDataSsidCallback) {
		this.customDataSsidCallback = customDataSsidCallback;
	}

	/**
	 * add user's custom command listener。当有自定义命令到达时，这些所有的回调都会被触发
	 */
	public void addUserCustomCommandListener(CustomCommandListener listener) {
		// Null is ignored. A listener added twice is called twice for each message.
		if (listener != null) {
			onUserCustomCommandListeners.add(listener);
		}
	}

	/**
	 * remove user's custom command listener。不想接收自定义命令的话，就remove掉
	 */
	public void removeUserCustomCommandListener(CustomCommandListener listener) {
		// Only one matching entry is removed, so a listener added twice needs two removals.
		if (onUserCustomCommandListeners.contains(listener)) {
			onUserCustomCommandListeners.remove(listener);
		}
	}

	/** 发送指定标志的指令，用于频繁不同命令的区分
	 * @param command 设置标志，触发对应的CustomCommandListener
	 * @param listener CustomCommandListener的回调，不设置这个可以设置null
	 */
	public int sendCustomData(long cid, byte[] data, int command, CustomCommandListener listener) {
		// The earlier listener for this id is always dropped, so a null listener clears the id and
		// a non-null one replaces it.
		if (commandMap.get(command) != null) {
			commandMap.remove(command);
		}
		// 如果传入 CustomCommandListener 对象
		if (listener != null) {
			commandMap.put(command, listener);

		}
		// The command id is not passed to native code. It only keys commandMap, which incoming
		// headers with that zy_command_id then reach.
		return sendCustomData(cid, data);

	}

	private CustomDataSsidCallback customDataSsidCallback;
	private CustomDataRecvCallback customDataRcvCallback;
	private InternalDataReceiverListener internalDataReceiverListener;
	private BinaryDataReceiverListener binaryDataReceiverListener;

	private HashMap<Integer, CustomCommandListener> commandMap = new HashMap<Integer, CustomCommandListener>();
	private CustomCommandListener internalCommandListener;
	private ArrayList<CustomCommandListener> onUserCustomCommandListeners = new ArrayList<CustomCommandListener>();

	public void setInternalCommandListener(CustomCommandListener internalCommandListener) {

		this.internalCommandListener = internalCommandListener;
	}

	public void setCustomDataRecvCallback(CustomDataRecvCallback customDataRecvCallback) {

		this.customDataRcvCallback = customDataRecvCallback;
	}

	public native int setOldIPCAlarm(long cid, int alarmType, String alarmName, int yzApOwn, int bHaveHis, int bHaveLocalVideo, int nPara, int bAlarmOut,
			int bHaveHisPic);

	private native int setCustomDataCB();

	public native int sendCustomData(long cid, byte[] data);

	public native int sendCustomDatabySsid(String cid, byte[] data);

	public native RecordFileInfo[] getRecordFileByAddress(long cid, int result);

	public native RecordFileInfo[] getRecordFileByAddress2(long cid, int n);

	public native long requestStreamerTimeZone(long cid);

	public native long setStreamerTimeZone(long cid, String timeZoneId, int zoneOffsetInSec, boolean isDaylightTime);

	public native long setStreamerWifi(long cid, String ssid, int autoType, String pwd);

	public native long requestStreamerWifiStatus(long cid);

	public native long requestStreamerSDCardInfo(long cid);

	public native long formatStreamerSDCard(long cid);

	public native long requestRmtIframe(long cid, int hVideoPort, int hAudioPort);

	public native long setRmtStreamQuality(long cid, int channel, int width, int height, int s1, int quality, int type);

	public native long changeStreamerEncoderQulity(long cid, int hVideoPort, int width,
			int height, int bitRate, int frameRate, int keyIntervl);

	public native long rotateRmtCamera(long cid, int n, int m);

	public native long ptzMoveCtrl(long cid, int status, int ctrlMoveType, int speed, int ir, int controlType);

	public native long setRmtLoginInfo(long cid, String ipcUserName, String ipcPassWord);

	public native long searchRmtRecordFileList(long cid, int year, int daystart, int dayend, String A, String B,int bit, int type);

	public native long searchRmtRecordFileListByAlarmType(long cid, int year, int daystart, int dayend, String A, String B,
			int bit, int alarmType);

	public native long delRmtRecordFileByName(long cid, String recordFileName, int recordFileSize);

	public native long delRmtRecordFileByTime(long cid, int n, String A, String B, int bit);

	public native long switchCamColorMode(long cid);
	
	public native long switchRmtCamTorch(long cid, int torch);

	public native long switchRmtFrontRearCam(long cid);

	public native int init();

	public native int destroy();

	private static NativeCommand instance;

	/**
	 * The instance is created on the first call, and later calls return the same object.
	 */
	public static NativeCommand getInstance() {
		if (instance == null) {
			instance = new NativeCommand();
		}
		return instance;
	}

}
