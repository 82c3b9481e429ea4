package com.taltavik.rvs.viewer;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.CustomBinaryDataRecvCallback;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.CustomDataReceiveListener;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.QueryCommandCallback;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.RvsWifiEncryptType;
import com.taltavik.rvs.viewer.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Commands to a streamer, over NativeCommand. The request calls return the request id (0 or less
 * when the request could not be sent); the outcome arrives as a CbpMessage from source 26 with the
 * request id in field 0: msg 10 is a command's status (field 1, 0 = success) for the
 * CommandCallback, msgs 11-13 answer the queries for the QueryCommandCallback (11 SD card: fields
 * 2 capacity, 3 remaining; 12 time zone: string 2, fields 3 standard and 4 daylight offset in
 * seconds; 13 Wi-Fi status: field 2).
 *
 * Custom data: an internal command is a 512-byte zero-terminated JSON header
 * {"zy_command_id", "zy_command_type", "zy_msg_id"} followed by the payload (the layout
 * NativeCommand parses on receipt); binary data is the marker 0x1A2B3C4D, the request id (4 bytes)
 * and the payload.
 */
public class Command implements CbpSysCb {

	private static final int SRC_CMD = 26;
	private static final int MSG_CMD_STATUS = 10;
	private static final int MSG_SDCARD_INFO = 11;
	private static final int MSG_TIME_ZONE = 12;
	private static final int MSG_WIFI_STATUS = 13;
	private static final int BINARY_MARKER = 0x1A2B3C4D;
	private static final int HEADER_SIZE = 512;

	private final NativeCommand nativeCommand = NativeCommand.getInstance();
	private CommandCallback cmdCallback;
	private QueryCommandCallback queryCmdCallback;
	private CustomBinaryDataRecvCallback binaryDataRecvCallback;
	private CustomDataReceiveListener customDataReceiveListener;
	private int internalMsgId = 0;

	public Command() {
		nativeCommand.setBinaryDataReceiverListener(new NativeCommand.BinaryDataReceiverListener() {
			public void onReceiveCustomData(long cid, byte[] bytes) {
				// The marker and the request id are dropped; the callback gets the frame after them.
				if (binaryDataRecvCallback != null && bytes.length >= 8) {
					binaryDataRecvCallback.onReceiveCustomBinaryData(cid, Arrays.copyOfRange(bytes, 8, bytes.length));
				}
			}
		});
		nativeCommand.setInternalDataReceiverListener(new NativeCommand.InternalDataReceiverListener() {
			public void onReceiveCustomData(long cid, long command, String des, byte[] bytes) {
				// The listener gets the tag "<command id>=<msg id>", the msg id read from the header.
				if (customDataReceiveListener != null) {
					String msgId = "";
					try {
						msgId = String.valueOf(new JSONObject(des.trim()).optInt("zy_msg_id"));
					} catch (JSONException e) {
						msgId = "0";
					}
					customDataReceiveListener.onReceiveCustomData(cid, command + "=" + msgId, bytes);
				}
			}
		});
	}

	/** Starts the native command module and listens for command answers; 0 on success. */
	public int init() {
		int ret = nativeCommand.init();
		CbpSys.registerCallBack(SRC_CMD, this);
		return ret;
	}

	public int destroy() {
		CbpSys.unregisterCallBack(SRC_CMD, this);
		return nativeCommand.destroy();
	}

	@Override
	public int onRecvMsg(CbpMessage msg) {
		if (msg.getSrcPid() != SRC_CMD) {
			return 0;
		}
		long requestId = msg.getXXLSIZE(0, 0);
		switch (msg.getMsgID()) {
			case MSG_CMD_STATUS:
				if (cmdCallback != null) cmdCallback.onCmdRequestStatus(requestId, msg.getUI(1, -1));
				break;
			case MSG_SDCARD_INFO:
				if (queryCmdCallback != null) queryCmdCallback.onReqStreamerSDCardInfo(requestId, msg.getXXLSIZE(2, 0), msg.getXXLSIZE(3, 0));
				break;
			case MSG_TIME_ZONE:
				if (queryCmdCallback != null) queryCmdCallback.onReqStreamerTimeZone(requestId, msg.getStr(2), msg.getUI(3, 0), msg.getUI(4, 0));
				break;
			case MSG_WIFI_STATUS:
				if (queryCmdCallback != null) queryCmdCallback.onReqStreamerWifiStatus(requestId, msg.getUI(2, 0));
				break;
			default:
				break;
		}
		return 0;
	}

	public void setCmdCallback(CommandCallback callback) { this.cmdCallback = callback; }

	public void setQueryCmdCallback(QueryCommandCallback callback) { this.queryCmdCallback = callback; }

	public void setCustomDataRecvCallback(CustomDataRecvCallback callback) { nativeCommand.setCustomDataRecvCallback(callback); }

	public void setCustomBinaryDataRecvCallback(CustomBinaryDataRecvCallback callback) { this.binaryDataRecvCallback = callback; }

	public void setInternalCommandListener(CustomCommandListener listener) { nativeCommand.setInternalCommandListener(listener); }

	public void setOnCustomDataReceiveListener(CustomDataReceiveListener listener) { this.customDataReceiveListener = listener; }

	/** True when the data was handed to the native layer. */
	public boolean sendCustomData(long cid, byte[] data) {
		return nativeCommand.sendCustomData(cid, data) == 0;
	}

	public boolean sendCustomDatabySsid(String ssid, byte[] data) {
		return nativeCommand.sendCustomDatabySsid(ssid, data) == 0;
	}

	public boolean sendCustomDatabyBinary(long cid, byte[] data, int requestId) {
		byte[] packet = new byte[8 + data.length];
		System.arraycopy(AppUtil.intToByteArray(BINARY_MARKER), 0, packet, 0, 4);
		System.arraycopy(AppUtil.intToByteArray(requestId), 0, packet, 4, 4);
		System.arraycopy(data, 0, packet, 8, data.length);
		return nativeCommand.sendCustomData(cid, packet) == 0;
	}

	/**
	 * Sends an internal command (type 0: string payload, 1: byte payload); listener, when not
	 * null, hears the answer with the same command id.
	 */
	public boolean sendInternalCommand(long cid, int commandId, int commandType, byte[] data, CustomCommandListener listener) {
		return nativeCommand.sendCustomData(cid, buildInternal(commandId, commandType, data), commandId, listener) == 0;
	}

	/** An internal byte command whose answer goes to the CustomDataReceiveListener. */
	public boolean sendInternalCustomCommand(long cid, int commandId, String data) {
		return nativeCommand.sendCustomData(cid, buildInternal(commandId, 1, data.getBytes()), commandId, null) == 0;
	}

	private byte[] buildInternal(int commandId, int commandType, byte[] data) {
		JSONObject header = new JSONObject();
		try {
			header.put("zy_command_id", commandId);
			header.put("zy_command_type", commandType);
			header.put("zy_msg_id", ++internalMsgId);
		} catch (JSONException e) {
			// keys and values are fixed
		}
		byte[] head = header.toString().getBytes();
		byte[] packet = new byte[HEADER_SIZE + (data == null ? 0 : data.length)];
		System.arraycopy(head, 0, packet, 0, Math.min(head.length, HEADER_SIZE - 1));
		if (data != null) System.arraycopy(data, 0, packet, HEADER_SIZE, data.length);
		return packet;
	}

	public long cameraRotate(long cid, int cameraIndex, CameraRotateType type) {
		return nativeCommand.rotateRmtCamera(cid, cameraIndex, type.intValue());
	}

	public long changeStreamerEncoderQulity(long cid, int cameraIndex, int streamId, int bitRate, int frameRate, int keyInterval, int quality) {
		return nativeCommand.changeStreamerEncoderQulity(cid, cameraIndex, streamId, bitRate, frameRate, keyInterval, quality);
	}

	public long changeStreamerLoginUserPwd(long cid, String userName, String password) {
		return nativeCommand.setRmtLoginInfo(cid, userName, password);
	}

	public long ctrlPTZorMove(long cid, int status, int moveType, int speed, int ir, int controlType) {
		return nativeCommand.ptzMoveCtrl(cid, status, moveType, speed, ir, controlType);
	}

	public long forceIFrame(long cid, int videoPort, int audioPort) {
		return nativeCommand.requestRmtIframe(cid, videoPort, audioPort);
	}

	public long switchCamColorMode(long cid) { return nativeCommand.switchCamColorMode(cid); }

	public long switchFrontRearCamemar(long cid) { return nativeCommand.switchRmtFrontRearCam(cid); }

	public long switchTorch(long cid, int torch) { return nativeCommand.switchRmtCamTorch(cid, torch); }

	public long formatStreamerSDCard(long cid) { return nativeCommand.formatStreamerSDCard(cid); }

	public long reqStreamerSDCardInfo(long cid) { return nativeCommand.requestStreamerSDCardInfo(cid); }

	public long reqStreamerTimeZone(long cid) { return nativeCommand.requestStreamerTimeZone(cid); }

	public long setStreamerTimeZone(long cid, String timeZoneId, int zoneOffsetInSec, boolean isDaylightTime) {
		return nativeCommand.setStreamerTimeZone(cid, timeZoneId, zoneOffsetInSec, isDaylightTime);
	}

	public long setStreamerWifi(long cid, String ssid, RvsWifiEncryptType type, String password) {
		return nativeCommand.setStreamerWifi(cid, ssid, type.intValue(), password);
	}
}
