package com.taltavik.stub;

import static com.taltavik.stub.FakeCloud.post;

import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.constant.RvsError;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the native side of com.taltavik.rvs.jni.NativeCommand (library sdk30) and for the
 * camera that answers its commands. Command answers go on the loop to source 26 as Command reads
 * them (message 10 status: field 0 request, 1 status; 11 SD card: 2 total MB, 3 free MB; 12 time
 * zone: 2 zone id, 3 offset s, 4 daylight), record searches as Media reads them (message 30:
 * field 0 request, 1 error, 202 time spent, 203 count, 200 handle; message 20: delete). The
 * camera's JSON commands ({"msgname": "xxxReq", "param": {...}}) are answered with "xxxRsp"
 * through NativeCommand.onRecvCustomData: a set/select/update/delete/handle request stores its
 * param under its name (answer: result "0", status 0), a get request returns what was stored (its "result" being the single
 * stored value, or "0").
 */
@Implements(NativeCommand.class)
public class ShadowNativeCommand {

	static FakeCloud.Camera online(long cid) {
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		return c != null && c.online ? c : null;
	}

	/** Message 10: 0 when the camera is there and did it. */
	static long status(long cid, boolean done) {
		long req = FakeCloud.nextId();
		post(26, 10, 0, req, 1, online(cid) != null && done ? 0 : RvsError.PEER_OFFLINE.intValue());
		return req;
	}

	static void put(long cid, String key, Object v) {
		synchronized (FakeCloud.class) {
			FakeCloud.cfg(cid).put(key, v);
		}
	}

	@Implementation
	protected int init() {
		return 0;
	}

	@Implementation
	protected int destroy() {
		return 0;
	}

	// ---- custom data: the camera's JSON commands ----

	@Implementation
	protected int sendCustomData(final long cid, byte[] data) {
		final FakeCloud.Camera c = online(cid);
		if (c == null || data == null) {
			return -1;
		}
		return send(c, data);
	}

	static int send(final FakeCloud.Camera c, byte[] data) {
		final long cid = c.cid;
		if (data.length >= 20 && java.nio.ByteBuffer.wrap(data).getInt() == 0x1A2B3C4D) {
			java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(data, 8, data.length - 8);
			return in.getInt(8) <= 5 ? personFrames(c, in) : sounds(c, in);
		}
		int end = 0;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		final byte[] answer;
		try {
			answer = answer(c, new JSONObject(new String(data, 0, end, "utf-8")));
		} catch (Exception e) {
			return 0; // not a command the camera knows: taken, not answered
		}
		if (answer != null) {
			ShadowNativeMedia.later(50, new Runnable() {
				public void run() {
					deliver(cid, answer);
				}
			});
		}
		return 0;
	}

	/** To a camera by its own access point (AP mode, up while it is online or in Wi-Fi setup): answered like sendCustomData. */
	@Implementation
	protected int sendCustomDatabySsid(String ssid, byte[] data) {
		FakeCloud.Camera c = FakeCloud.byApSsid(ssid);
		if (c == null || !(c.online || c.listening) || data == null) {
			return -1;
		}
		return send(c, data);
	}

	static byte[] answer(FakeCloud.Camera c, JSONObject req) throws JSONException {
		String name = req.optString("msgname", null);
		if (name == null || name.isEmpty()) {
			return null; // internal commands (zy_command_id) have no camera-side handler here
		}
		JSONObject param = req.optJSONObject("param");
		JSONObject out = new JSONObject();
		String rsp = name.endsWith("Req") ? name.substring(0, name.length() - 3) + "Rsp" : name.endsWith("Chk") ? name.substring(0,
				name.length() - 3) + "Rsp" : name + "Rsp";
		out.put("msgname", rsp);
		out.put("requestid", req.optString("requestid", ""));
		JSONObject p = new JSONObject();
		String base = name.endsWith("Req") ? name.substring(0, name.length() - 3) : name;
		String lower = base.toLowerCase();
		String[] setters = { "set", "select", "update", "delete", "handle" };
		boolean isSet = false;
		for (String s : setters) {
			if (lower.startsWith(s)) {
				isSet = true;
				base = base.substring(s.equals("select") || s.equals("update") || s.equals("delete") || s.equals("handle") ? 0 : 3);
				break;
			}
		}
		if (name.equals("ListWifiReq") || name.equals("GetNettypeReq") || name.equals("SelectWifiReq") || name.equals("SelectEthReq")) {
			out.put("param", network(c, name, param));
			return out.toString().getBytes();
		}
		if (name.endsWith("PersonFaceDataListReq") || name.startsWith("updatePerson") || name.startsWith("deletePerson")) {
			persons(c, name, param, p);
		} else if (name.equals("handlePresetPointReq") || name.equals("getPresetPointsReq")) {
			presets(c, param, p);
		} else if (name.equals("getPtzSpeedReq")) {
			// pan/tilt speed 1..PTZ_SPEED_RANGE, as last set (setPtzSpeedReq), else the middle
			Object set;
			synchronized (FakeCloud.class) {
				set = c.settings.get("json:ptzspeed");
			}
			int v = set instanceof String ? new JSONObject((String) set).optInt("value", PTZ_SPEED_RANGE / 2) : PTZ_SPEED_RANGE / 2;
			p.put("value", v).put("range", PTZ_SPEED_RANGE).put("result", "0");
		} else if ("upgradeChk".equals(name) || "upgradeReq".equals(name)) {
			synchronized (FakeCloud.class) { // an upgrade asked for runs from then on: status "1" (else "0")
				if ("upgradeReq".equals(name) && param != null && "yes".equals(param.optString("startUpgrade"))) {
					c.settings.put("upgrading", 1);
				}
				p.put("status", c.settings.containsKey("upgrading") ? "1" : "0");
			}
		} else if ("version".equals(base)) {
			p.put("version", c.firmware);
		} else if (isSet) {
			synchronized (FakeCloud.class) {
				c.settings.put("json:" + base.toLowerCase(), param == null ? "{}" : param.toString());
			}
			p.put("result", "0").put("status", 0);
		} else {
			String key = lower.startsWith("get") ? base.substring(3).toLowerCase() : lower.startsWith("list") ? base.substring(4).toLowerCase() : lower;
			Object stored;
			synchronized (FakeCloud.class) {
				stored = c.settings.get("json:" + key);
			}
			if (stored == null && (key.equals("nightvisionconfig") || key.equals("videoqualitylevel") || key.equals("curresolution"))) {
				// a camera never set reports its one camera with night vision off / the lowest quality / the lowest resolution (SD, 1)
				stored = "{\"" + key + "set\":[{\"cameraindex\":0,\"" + key + "\":" + (key.equals("curresolution") ? 1 : 0) + "}]}";
			}
			if (stored instanceof String) {
				p = new JSONObject((String) stored);
			}
			if (!p.has("result")) {
				Iterator<String> keys = p.keys();
				p.put("result", p.length() == 1 ? String.valueOf(p.get(keys.next())) : "0");
			}
		}
		out.put("param", p);
		return out.toString().getBytes();
	}

	/**
	 * The camera's network: the Wi-Fi networks it sees (FakeCloud.addWifi; current = the one it is
	 * on), wired or wireless (eth / wlan), joining a network by SSID and password (result "0", or
	 * "1" when it is not in range or the password is wrong; an empty SSID switches to its Wi-Fi).
	 */
	static Object network(FakeCloud.Camera c, String name, JSONObject param) throws JSONException {
		boolean eth;
		String on;
		org.json.JSONArray list = new org.json.JSONArray();
		synchronized (FakeCloud.class) {
			eth = Integer.valueOf(1).equals(c.settings.get("eth"));
			on = (String) c.settings.get("wifiSsid");
			for (java.util.Map.Entry<String, Object[]> w : FakeCloud.wifis.entrySet()) {
				list.put(new JSONObject().put("ssid", w.getKey()).put("mgmt", w.getValue()[0].equals("") ? "NONE" : "WPA-PSK")
						.put("signal", w.getValue()[1]).put("current", !eth && w.getKey().equals(on) ? 1 : 0));
			}
		}
		if (name.equals("ListWifiReq")) {
			return list;
		}
		if (name.equals("GetNettypeReq")) {
			return new org.json.JSONArray().put(new JSONObject().put("name", "eth").put("enable", 1).put("current", eth ? "1" : "0"))
					.put(new JSONObject().put("name", "wlan").put("enable", 1).put("current", eth ? "0" : "1"));
		}
		String ssid = param == null ? "" : param.optString("ssid");
		boolean ok = name.equals("SelectEthReq") || ssid.isEmpty() ? on != null || name.equals("SelectEthReq")
				: FakeCloud.joinWifi(c, ssid, param.optString("password"));
		if (ok) {
			put(c.cid, "eth", name.equals("SelectEthReq") ? 1 : 0);
		}
		return new JSONObject().put("result", ok ? "0" : "1");
	}

	static final int PTZ_SPEED_RANGE = 10;

	/**
	 * The camera's preset points: handle_type 1 stores the current position under point_data.index,
	 * 2 removes it, 3 moves to it (result 1 when there is no such point); a get lists them.
	 */
	@SuppressWarnings("unchecked")
	static void presets(FakeCloud.Camera c, JSONObject param, JSONObject p) throws JSONException {
		synchronized (FakeCloud.class) {
			java.util.TreeSet<Integer> points = (java.util.TreeSet<Integer>) c.settings.get("presets");
			if (points == null) {
				c.settings.put("presets", points = new java.util.TreeSet<Integer>());
			}
			if (param != null && param.has("handle_type")) {
				int type = param.optInt("handle_type"), index = param.optJSONObject("point_data").optInt("index");
				boolean ok = type == 1 ? points.add(index) || true : type == 2 ? points.remove(index) : points.contains(index);
				if (ok && type == 3) {
					c.settings.put("presetCalled", index);
				}
				p.put("result", ok ? "0" : "1");
				return;
			}
			org.json.JSONArray list = new org.json.JSONArray();
			for (int i : points) {
				list.put(new JSONObject().put("index", i));
			}
			p.put("points_array", list).put("result", "0");
		}
	}

	/**
	 * The camera's alarm sounds, over binary frames (after the marker and request id: command,
	 * request id, payload length, payload; answer command = request + 1, payload status then a
	 * length-prefixed JSON): 15 list, 11 add (label, name, mp3 bytes: the camera keeps them, and refuses
	 * a sound without them with status 2), 17 use and 19 delete (mp3 id).
	 */
	static int sounds(final FakeCloud.Camera c, java.nio.ByteBuffer in) {
		int type = in.getInt(), req = in.getInt();
		in.getInt();
		int status = 0;
		String json = null;
		synchronized (FakeCloud.class) {
			if (type == 15) {
				org.json.JSONArray list = new org.json.JSONArray();
				for (java.util.Map.Entry<String, String> e : c.sounds.entrySet()) {
					list.put(new JSONObject(java.util.Map.of("mp3_id", e.getKey(), "mp3_name", e.getValue())));
				}
				json = new JSONObject(java.util.Map.of("mp3_used", c.soundUsed, "mp3_inf_list", list)).toString();
			} else if (type == 11) {
				String label = text(in), name = text(in), id = label.isEmpty() ? String.valueOf(FakeCloud.nextId()) : label;
				java.io.ByteArrayOutputStream mp3 = new java.io.ByteArrayOutputStream();
				while (in.remaining() >= 4) {
					mp3.writeBytes(bytes(in));
				}
				if (mp3.size() == 0) {
					status = 2;
				} else {
					c.sounds.put(id, name);
					c.soundData.put(id, mp3.toByteArray());
					json = new JSONObject(java.util.Map.of("mp3_id", id, "mp3_name", name)).toString();
				}
			} else if (type == 17 || type == 19) {
				String id = text(in);
				status = c.sounds.containsKey(id) ? 0 : 1;
				if (status == 0 && type == 17) {
					c.soundUsed = id;
				} else if (status == 0) {
					c.sounds.remove(id);
				}
			} else {
				return 0;
			}
		}
		byte[] body = json == null ? new byte[0] : json.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		int len = 4 + (json == null ? 0 : 4 + body.length);
		java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(20 + len).putInt(0x1A2B3C4D).putInt(req).putInt(type + 1).putInt(req).putInt(len)
				.putInt(status);
		if (json != null) {
			out.putInt(body.length).put(body);
		}
		final long cid = c.cid;
		final byte[] answer = out.array();
		ShadowNativeMedia.later(50, new Runnable() {
			public void run() {
				deliver(cid, answer);
			}
		});
		return 0;
	}

	static String text(java.nio.ByteBuffer in) {
		return new String(bytes(in), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** A length-prefixed field. */
	static byte[] bytes(java.nio.ByteBuffer in) {
		byte[] b = new byte[Math.max(0, Math.min(in.getInt(), in.remaining()))];
		in.get(b);
		return b;
	}

	/**
	 * The camera's person database over binary frames (TaltavikPersonCmdType; answer command =
	 * request + 1): 1 a person's picture (payload person id; answer status, length, JPEG), 3 a new
	 * person (name length byte, name, count byte, then length-prefixed JPEGs; answer status, person
	 * id, create time).
	 */
	static int personFrames(final FakeCloud.Camera c, java.nio.ByteBuffer in) {
		int type = in.getInt(), req = in.getInt();
		in.getInt();
		java.nio.ByteBuffer body;
		synchronized (FakeCloud.class) {
			if (type == 1) {
				int id = in.getInt();
				Object[] p = c.persons.get(id);
				byte[] pic = p == null ? null : p.length > 3 ? (byte[]) p[3] : ShadowNativeMedia.jpeg(id * 1000L);
				body = pic == null ? java.nio.ByteBuffer.allocate(4).putInt(1) : java.nio.ByteBuffer.allocate(8 + pic.length).putInt(0).putInt(pic.length).put(pic);
			} else if (type == 3) {
				byte[] name = new byte[in.get() & 0xff];
				in.get(name);
				byte[] first = null;
				for (int n = in.get() & 0xff; n > 0; n--) {
					byte[] pic = new byte[in.getInt()];
					in.get(pic);
					first = first == null ? pic : first;
				}
				if (first == null) {
					body = java.nio.ByteBuffer.allocate(4).putInt(1);
				} else {
					int id = FakeCloud.addPerson(c.cid, new String(name, java.nio.charset.StandardCharsets.UTF_8));
					Object[] p = c.persons.get(id);
					c.persons.put(id, new Object[] { p[0], p[1], p[2], first });
					body = java.nio.ByteBuffer.allocate(12).putInt(0).putInt(id).putInt((Integer) p[2]);
				}
			} else {
				return 0;
			}
		}
		final byte[] answer = java.nio.ByteBuffer.allocate(20 + body.capacity()).putInt(0x1A2B3C4D).putInt(req).putInt(type + 1).putInt(req)
				.putInt(body.capacity()).put(body.array()).array();
		ShadowNativeMedia.later(50, new Runnable() {
			public void run() {
				deliver(c.cid, answer);
			}
		});
		return 0;
	}

	/** The camera's person database (faces added through NativeMedia.addFace). */
	static void persons(FakeCloud.Camera c, String name, JSONObject param, JSONObject p) throws JSONException {
		synchronized (FakeCloud.class) {
			if (name.startsWith("get")) {
				org.json.JSONArray list = new org.json.JSONArray();
				for (java.util.Map.Entry<Integer, Object[]> e : c.persons.entrySet()) {
					list.put(new JSONObject().put("personid", e.getKey()).put("personname", e.getValue()[0]).put("active", e.getValue()[1])
							.put("createtime", e.getValue()[2]));
				}
				p.put("personlist", list).put("status", 0).put("result", "0");
				return;
			}
			int id = param == null ? -1 : param.optInt("personid", -1);
			Object[] person = c.persons.get(id);
			if (person != null) {
				if (name.startsWith("deletePerson")) {
					c.persons.remove(id);
				} else if (param.has("personname")) {
					person[0] = param.optString("personname");
				} else if (param.has("active")) {
					person[1] = param.optInt("active");
				}
			}
			p.put("status", person != null ? 0 : 1).put("result", person != null ? "0" : "1");
		}
	}

	/** Hands the camera's answer to NativeCommand as the native side does. */
	static void deliver(long cid, byte[] bytes) {
		try {
			Method m = NativeCommand.class.getDeclaredMethod("onRecvCustomData", long.class, byte[].class);
			m.setAccessible(true);
			m.invoke(NativeCommand.getInstance(), cid, bytes);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- camera commands ----

	@Implementation
	protected long setRmtLoginInfo(long cid, String user, String pwd) {
		FakeCloud.Camera c = online(cid);
		if (c != null) {
			synchronized (FakeCloud.class) {
				c.user = user;
				c.password = pwd;
			}
		}
		return status(cid, c != null);
	}

	@Implementation
	@SuppressWarnings("unchecked")
	protected long ptzMoveCtrl(long cid, int status, int moveType, int speed, int ir, int controlType) {
		put(cid, "ptz", moveType);
		synchronized (FakeCloud.class) { // every move the camera was sent, in order
			List<int[]> moves = (List<int[]>) FakeCloud.cfg(cid).get("ptzMoves");
			if (moves == null) {
				put(cid, "ptzMoves", moves = new ArrayList<int[]>());
			}
			moves.add(new int[] { status, moveType, speed, ir, controlType });
		}
		return status(cid, true);
	}

	@Implementation
	protected long rotateRmtCamera(long cid, int cameraIndex, int type) {
		put(cid, "rotate" + cameraIndex, type);
		return status(cid, true);
	}

	@Implementation
	protected long changeStreamerEncoderQulity(long cid, int cam, int stream, int bitRate, int frameRate, int keyInterval, int quality) {
		put(cid, "quality" + cam, quality);
		return status(cid, true);
	}

	@Implementation
	protected long requestRmtIframe(long cid, int videoPort, int audioPort) {
		return status(cid, true);
	}

	@Implementation
	protected long switchCamColorMode(long cid) {
		put(cid, "colorMode", 1 - FakeCloud.cfgInt(cid, "colorMode", 0));
		return status(cid, true);
	}

	@Implementation
	protected long switchRmtFrontRearCam(long cid) {
		put(cid, "rearCam", 1 - FakeCloud.cfgInt(cid, "rearCam", 0));
		return status(cid, true);
	}

	@Implementation
	protected long switchRmtCamTorch(long cid, int torch) {
		put(cid, "torch", torch);
		return status(cid, true);
	}

	/** Formatting empties the SD card: its recordings go, its free space is its size. */
	@Implementation
	protected long formatStreamerSDCard(long cid) {
		FakeCloud.Camera c = online(cid);
		if (c != null) {
			synchronized (FakeCloud.class) {
				c.sdRecords.clear();
			}
		}
		return status(cid, c != null && c.sdTotalMb > 0);
	}

	/** Message 11: total and free MB of the SD card (0 and 0 without a card). */
	@Implementation
	protected long requestStreamerSDCardInfo(long cid) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = online(cid);
		if (c == null) {
			post(26, 10, 0, req, 1, RvsError.PEER_OFFLINE.intValue());
			return req;
		}
		long used = 0;
		synchronized (FakeCloud.class) {
			for (FakeCloud.Recording r : c.sdRecords) {
				used += r.size;
			}
		}
		post(26, 11, 0, req, 2, c.sdTotalMb, 3, Math.max(0, c.sdTotalMb - used / (1024 * 1024)));
		return req;
	}

	/** Message 12: the time text last set (a camera never set answers its clock, yyyy-MM-dd-HH:mm:ss), offset, sync flag. */
	@Implementation
	protected long requestStreamerTimeZone(long cid) {
		long req = FakeCloud.nextId();
		if (online(cid) == null) {
			post(26, 10, 0, req, 1, RvsError.PEER_OFFLINE.intValue());
			return req;
		}
		Object zone = FakeCloud.cfg(cid).get("timeZone");
		post(26, 12, 0, req, 2, zone == null ? String.format("%tF-%<tT", System.currentTimeMillis()) : (String) zone, 3, FakeCloud.cfgInt(cid, "zoneOffset", 0), 4,
				FakeCloud.cfgInt(cid, "daylight", 0));
		return req;
	}

	@Implementation
	protected long setStreamerTimeZone(long cid, String zone, int offset, boolean daylight) {
		if (online(cid) != null) {
			put(cid, "timeZone", zone);
			put(cid, "zoneOffset", offset);
			put(cid, "daylight", daylight ? 1 : 0);
		}
		return status(cid, true);
	}

	@Implementation
	protected long setStreamerWifi(long cid, String ssid, int type, String pwd) {
		FakeCloud.Camera c = online(cid);
		boolean joined = c != null && FakeCloud.joinWifi(c, ssid, pwd);
		if (joined) {
			put(cid, "wifiType", type);
		}
		return status(cid, joined);
	}

	/** Message 13: 1 when a Wi-Fi network was set on the camera, else 0. */
	@Implementation
	protected long requestStreamerWifiStatus(long cid) {
		long req = FakeCloud.nextId();
		post(26, 13, 0, req, 2, FakeCloud.cfg(cid).get("wifiSsid") != null ? 1 : 0);
		return req;
	}

	// ---- recordings on the SD card ----

	/**
	 * (cid, channel, page from 1, per page, start, end "yyyy-MM-dd HH:mm:ss", record type, event
	 * type) as the timeline views pass them; message 30.
	 */
	@Implementation
	protected long searchRmtRecordFileList(long cid, int channel, int page, int perPage, String start, String end, int type,
			int eventType) {
		return search(cid, page, perPage, start, end, type);
	}

	@Implementation
	protected long searchRmtRecordFileListByAlarmType(long cid, int start, int end, int page, String a, String b, int type,
			int alarmType) {
		return search(cid, page, 0, a, b, type);
	}

	/** type: RvsRecordType bits the recordings must have (0 = any). */
	static long search(long cid, int page, int perPage, String start, String end, int type) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = online(cid);
		if (c == null) {
			post(26, 30, 0, req, 1, RvsError.PEER_OFFLINE.intValue());
			return req;
		}
		long s = start == null || start.isEmpty() ? Long.MIN_VALUE : ShadowNativeMedia.ms(start);
		long e = end == null || end.isEmpty() ? Long.MAX_VALUE : ShadowNativeMedia.ms(end);
		List<RecordFileInfo> all = new ArrayList<RecordFileInfo>();
		synchronized (FakeCloud.class) {
			for (FakeCloud.Recording r : c.sdRecords) {
				if (r.startMs >= s && r.startMs <= e && (type == 0 || (r.type & type) != 0)) {
					all.add(FakeCloud.bean(RecordFileInfo.class, "fileName", r.name, "createTime", ShadowNativeMedia.time(r.startMs),
							"fileDuration", r.seconds * 1000));
				}
			}
		}
		int per = perPage > 0 ? perPage : Math.max(all.size(), 1);
		int from = Math.min(all.size(), (Math.max(page, 1) - 1) * per), to = Math.min(all.size(), from + per);
		RecordFileInfo[] arr = all.subList(from, to).toArray(new RecordFileInfo[0]);
		post(26, 30, 0, req, 1, 0, 202, 0, 203, arr.length, 200, FakeCloud.handleOf(arr));
		return req;
	}

	@Implementation
	protected RecordFileInfo[] getRecordFileByAddress(long handle, int n) {
		Object o = FakeCloud.fromHandle(handle);
		return o instanceof RecordFileInfo[] ? (RecordFileInfo[]) o : new RecordFileInfo[0];
	}

	@Implementation
	protected RecordFileInfo[] getRecordFileByAddress2(long handle, int n) {
		return getRecordFileByAddress(handle, n);
	}

	/** Message 20: deleted when a recording of that name was on the card. */
	@Implementation
	protected long delRmtRecordFileByName(long cid, String name, int type) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = online(cid);
		boolean done = false;
		if (c != null) {
			synchronized (FakeCloud.class) {
				FakeCloud.Recording r = ShadowNativeMedia.find(c.sdRecords, name);
				done = r != null && c.sdRecords.remove(r);
			}
		}
		post(26, 20, 0, req, 1, done ? 0 : RvsError.CBMD_STATUS_CODE_FILEERROR.intValue());
		return req;
	}

	/** Deletes the named files (comma separated in names) of the card; message 20. */
	@Implementation
	protected long delRmtRecordFileByTime(long cid, int range, String group, String names, int type) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = online(cid);
		int n = 0;
		if (c != null && names != null) {
			synchronized (FakeCloud.class) {
				for (String name : names.split("[,;]")) {
					FakeCloud.Recording r = ShadowNativeMedia.find(c.sdRecords, name.trim());
					if (r != null && c.sdRecords.remove(r)) {
						n++;
					}
				}
			}
		}
		post(26, 20, 0, req, 1, n > 0 ? 0 : RvsError.CBMD_STATUS_CODE_FILEERROR.intValue());
		return req;
	}
}
