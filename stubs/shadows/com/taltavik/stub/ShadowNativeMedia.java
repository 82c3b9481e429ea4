package com.taltavik.stub;

import static com.taltavik.stub.FakeCloud.post;

import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.CloudTimeLineFile;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.TimelineFile;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.codec.PicType;
import com.taltavik.rvs.viewer.constant.CloudBaseStatus;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.LocalRecordState;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.VideoDownloadState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stands in for the native side of com.taltavik.rvs.jni.NativeMedia (libraries viewer30, rtmp,
 * ichaudio) and for the camera's and cloud's media: live, SD-card and cloud streams of the cameras
 * in FakeCloud. A stream reports its state on the loop (source 11, message 0: handle field 3 =
 * stream id, field 0 = MediaStreamState, field 9 = error), CREATED when it plays and CLOSED when
 * it stops or a recording ends; its decoded frames are a generated picture (moving bar over colour
 * bars, 640x360 I420) and its audio a soft 440 Hz tone. Snapshots are JPEG files of that picture;
 * local recordings are written where the app asks (as YUV4MPEG2, no video encoder being here).
 * Cloud lists, deletes and downloads use the camera's cloud recordings (source 11, fields 21
 * request, 26 count, 27 handle, 37 status, 25 error).
 */
@Implements(NativeMedia.class)
public class ShadowNativeMedia {

	static final int W = 640, H = 360;
	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static final class Stream {
		long id, cid;
		long baseMs; // media time of the first frame (recording start, or 0 for live)
		long realStart = System.currentTimeMillis();
		long durationMs; // 0 = live
		boolean paused;
		long pausedAt;
		double phase;
		OutputStream record;
	}

	static final Map<Long, Stream> streams = new ConcurrentHashMap<Long, Stream>();

	/** How many streams the camera sends now (open and not yet stopped). */
	public static long openStreams(long cid) {
		return streams.values().stream().filter(s -> s.cid == cid).count();
	}

	static void later(long ms, Runnable r) {
		FakeCloud.later(ms, r);
	}

	static void state(final long streamId, final MediaStreamState s, final int err) {
		post(11, 0, 3, new FakeCloud.Handle(streamId), 0, s.intValue(), 9, err);
	}

	static final long OPEN_MS = 300;

	static long open(long cid, long baseMs, long durationMs) {
		final Stream s = new Stream();
		s.id = FakeCloud.nextId();
		s.cid = cid;
		s.baseMs = baseMs;
		s.durationMs = durationMs;
		streams.put(s.id, s);
		// a stream takes a while to be set up on the peer before it reports CREATED
		later(OPEN_MS, new Runnable() {
			public void run() {
				if (streams.containsKey(s.id)) {
					state(s.id, MediaStreamState.CREATED, 0);
				}
			}
		});
		if (durationMs > 0) {
			later(OPEN_MS + durationMs + 50, new Runnable() {
				public void run() {
					if (streams.remove(s.id) != null) {
						post(11, 0, 3, new FakeCloud.Handle(s.id), 0, MediaStreamState.CLOSED.intValue(), 9, 0);
					}
				}
			});
		}
		return s.id;
	}

	/** A stream that cannot be had: it reports CLOSED with err. */
	static long fail(int[] errCode, RvsError err) {
		long id = FakeCloud.nextId();
		if (errCode != null && errCode.length > 0) {
			errCode[0] = err.intValue();
		}
		state(id, MediaStreamState.CLOSED, err.intValue());
		return id;
	}

	static synchronized String day(long t) {
		return DAY.format(new Date(t));
	}

	/** Whether t falls on day ("yyyy-MM-dd" or "yyyyMMdd", a time may follow). */
	static boolean sameDay(long t, String day) {
		return day(t).replace("-", "").equals(day.trim().split(" ")[0].replace("-", ""));
	}

	/** Cloud times are "yyyyMMddHHmmss" (cloud days "yyyyMMdd"). */
	static String stamp(long t) {
		return String.format("%tY%<tm%<td%<tH%<tM%<tS", t);
	}

	static synchronized String time(long t) {
		return TIME.format(new Date(t));
	}

	static FakeCloud.Recording find(List<FakeCloud.Recording> list, String name) {
		synchronized (FakeCloud.class) {
			for (FakeCloud.Recording r : list) {
				if (name != null && (name.equals(r.name) || name.endsWith("/" + r.name))) {
					return r;
				}
			}
		}
		return null;
	}

	static synchronized long ms(String time) {
		try {
			return TIME.parse(time.trim()).getTime();
		} catch (Exception e) {
			try {
				return DAY.parse(time.trim()).getTime();
			} catch (Exception e2) {
				return -1;
			}
		}
	}

	// ---- the generated picture ----

	/** Media time of stream s now. */
	static long mediaTime(Stream s) {
		long now = s.paused ? s.pausedAt : System.currentTimeMillis();
		return s.baseMs + (now - s.realStart);
	}

	/** Fills I420 planes: colour bars, with a bright bar that moves with media time t. */
	static void picture(long t, byte[] y, byte[] u, byte[] v) {
		int bar = (int) ((t / 40) % W);
		for (int j = 0; j < H; j++) {
			for (int i = 0; i < W; i++) {
				int k = j * W + i;
				if (y != null && k < y.length) {
					y[k] = (byte) (Math.abs(i - bar) < 8 ? 235 : 40 + (i * 160 / W));
				}
			}
		}
		for (int j = 0; j < H / 2; j++) {
			for (int i = 0; i < W / 2; i++) {
				int k = j * (W / 2) + i, band = i * 8 / (W / 2);
				if (u != null && k < u.length) {
					u[k] = (byte) (band * 32);
				}
				if (v != null && k < v.length) {
					v[k] = (byte) (255 - band * 32);
				}
			}
		}
	}

	static byte[] jpeg(long t) {
		byte[] y = new byte[W * H], u = new byte[W * H / 4], v = new byte[W * H / 4];
		picture(t, y, u, v);
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		for (int j = 0; j < H; j++) {
			for (int i = 0; i < W; i++) {
				int yy = y[j * W + i] & 0xff, cb = (u[(j / 2) * (W / 2) + i / 2] & 0xff) - 128,
						cr = (v[(j / 2) * (W / 2) + i / 2] & 0xff) - 128;
				int r = clamp(yy + 1.402 * cr), g = clamp(yy - 0.344 * cb - 0.714 * cr), b = clamp(yy + 1.772 * cb);
				img.setRGB(i, j, (r << 16) | (g << 8) | b);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static int clamp(double d) {
		return (int) Math.max(0, Math.min(255, d));
	}

	/** Writes the generated picture of media time t as a JPEG file; false when it cannot. */
	static boolean writeJpeg(String path, long t) {
		if (path == null) {
			return false;
		}
		File f = new File(path);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(jpeg(t));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// ---- module ----

	@Implementation
	protected long init() {
		return 0;
	}

	@Implementation
	protected long destroy() {
		streams.clear();
		return 0;
	}

	// ---- opening and closing streams ----

	@Implementation
	protected long startLiveStream(long cid, boolean playCmd, int camIdx, int tryTime, int audioOnly, int[] errCode) {
		FakeCloud.Camera c = FakeCloud.camera(cid);
		if (c == null || !c.online) {
			return fail(errCode, RvsError.PEER_OFFLINE);
		}
		return open(cid, 0, 0);
	}

	/** A camera reached directly, on its own access point (by its SSID, as GLMediaViewExDirect passes it) or by its cid. */
	@Implementation
	protected long startDirectLiveStream(String midOrIp, boolean playCmd, int streamType, int quality, int port, int[] errCode) {
		FakeCloud.Camera c = FakeCloud.byApSsid(midOrIp);
		if (c == null && midOrIp != null && midOrIp.matches("\\d+")) {
			c = FakeCloud.camera(Long.parseLong(midOrIp));
		}
		if (c == null || !(c.online || c.listening)) {
			return fail(errCode, RvsError.PEER_OFFLINE);
		}
		return open(c.cid, 0, 0);
	}

	/** The broadcast of a demo camera, by its cid as AtHomeDemoCamera passes it: plays while the cloud offers it and it is online. */
	@Implementation
	protected long startBroadCastStream(String liveUrl, int[] error) {
		FakeCloud.Camera c = liveUrl != null && liveUrl.matches("\\d+") ? FakeCloud.camera(Long.parseLong(liveUrl)) : null;
		synchronized (FakeCloud.class) {
			if (c == null || !c.online || !FakeCloud.demoCameras.contains(c.cid)) {
				return fail(error, RvsError.PEER_OFFLINE);
			}
		}
		return open(c.cid, 0, 0);
	}

	/** A recording on the camera's SD card, by file name. */
	@Implementation
	protected long startRecordStream(long cid, boolean playCmd, String name, int[] errCode) {
		FakeCloud.Camera c = FakeCloud.camera(cid);
		FakeCloud.Recording r = c == null ? null : find(c.sdRecords, name);
		if (r == null || !c.online) {
			return fail(errCode, r == null ? RvsError.CBMD_STATUS_CODE_FILEERROR : RvsError.PEER_OFFLINE);
		}
		return open(cid, r.startMs, r.seconds * 1000L);
	}

	/** A recording on the SD card that covers time ("yyyy-MM-dd HH:mm:ss"). */
	@Implementation
	protected long recordStreamByTime(long cid, int timeout, String time, int status, int[] errCode) {
		return byTime(cid, false, time, errCode);
	}

	@Implementation
	protected long startCloudStream(long cid, String fileIdOrUrl, String day, int slice, int type, int[] errCode) {
		FakeCloud.Camera c = FakeCloud.camera(cid);
		FakeCloud.Recording r = c == null ? null : find(c.cloudRecords, fileIdOrUrl);
		if (r == null) {
			return fail(errCode, RvsError.CBMD_STATUS_CODE_FILEERROR);
		}
		return open(cid, r.startMs, r.seconds * 1000L);
	}

	@Implementation
	protected long startCloudStreamByTime(long cid, int timeout, String playFrom, int[] errCode) {
		return byTime(cid, true, playFrom, errCode);
	}

	static long byTime(long cid, boolean cloud, String time, int[] errCode) {
		FakeCloud.Camera c = FakeCloud.camera(cid);
		long t = time == null ? -1 : ms(time);
		synchronized (FakeCloud.class) {
			for (FakeCloud.Recording r : c == null ? new ArrayList<FakeCloud.Recording>() : cloud ? c.cloudRecords : c.sdRecords) {
				if (t >= r.startMs && t < r.startMs + r.seconds * 1000L) {
					return open(cid, t, r.startMs + r.seconds * 1000L - t);
				}
			}
		}
		return fail(errCode, RvsError.CBMD_STATUS_CODE_FILEERROR);
	}

	/** A file in the app's album: plays when the file exists. */
	@Implementation
	protected long startLocalRecordFileStream(String path, int[] errCode) {
		File f = path == null ? null : new File(path);
		if (f == null || !f.isFile()) {
			return fail(errCode, RvsError.CBMD_STATUS_CODE_FILEERROR);
		}
		return open(0, 0, Math.max(1000, f.length() / (W * H * 3 / 2) * 1000));
	}

	@Implementation
	protected int stopStream(boolean playCmd, long streamId, int type) {
		Stream s = streams.remove(streamId);
		if (s == null) {
			return -1;
		}
		closeRecord(s);
		state(streamId, MediaStreamState.CLOSED, 0);
		return 0;
	}

	@Implementation
	protected int pauseStream(boolean playCmd, long streamId) {
		Stream s = streams.get(streamId);
		if (s == null || s.paused) {
			return -1;
		}
		s.pausedAt = System.currentTimeMillis();
		s.paused = true;
		return 0;
	}

	@Implementation
	protected int resumeStream(boolean playCmd, long streamId) {
		Stream s = streams.get(streamId);
		if (s == null || !s.paused) {
			return -1;
		}
		s.realStart += System.currentTimeMillis() - s.pausedAt;
		s.paused = false;
		return 0;
	}

	/** Seeks to time (seconds into the recording). */
	@Implementation
	protected int setPlayTime(boolean playCmd, long streamId, int time) {
		Stream s = streams.get(streamId);
		if (s == null) {
			return -1;
		}
		s.realStart = (s.paused ? s.pausedAt : System.currentTimeMillis()) - time * 1000L;
		return 0;
	}

	@Implementation
	protected int changeLiveStream(long streamId, int streamType, int quality, int port) {
		return streams.containsKey(streamId) ? 0 : -1;
	}

	@Implementation
	protected int getVideoStreamCnt(long streamId) {
		return streams.containsKey(streamId) ? 1 : 0;
	}

	// ---- decoding: description, frames, audio ----

	@Implementation
	protected long getMediaDes(MediaDataDesc desc, boolean playCmd, long streamId, long decoder, int lineStride) {
		if (!streams.containsKey(streamId) || desc == null) {
			return decoder;
		}
		FakeCloud.set(desc, "videoType", Integer.valueOf(1));
		FakeCloud.set(desc, "videoWidth", W);
		FakeCloud.set(desc, "videoHeight", H);
		FakeCloud.set(desc, "audioType", AudioType.PCM16);
		FakeCloud.set(desc, "sampRate", 8000);
		FakeCloud.set(desc, "channel", 1);
		FakeCloud.set(desc, "depth", 16);
		FakeCloud.set(desc, "picType", PicType.NORMAL);
		return decoder;
	}

	@Implementation
	protected long initVideoDecoder(int type) {
		return FakeCloud.nextId();
	}

	@Implementation
	protected long initAudioDecoder(int type) {
		return FakeCloud.nextId();
	}

	/** Decoded frame: frameInfo[0] width, [1] height; returns the frame's time in ms since the stream's start (> 0). */
	@Implementation
	protected int getYUVFrame(boolean playCmd, long streamId, long timeout, byte[] y, byte[] u, byte[] v, int lineStride,
			int[] frameInfo, int scale) {
		Stream s = streams.get(streamId);
		if (s == null) {
			return 0;
		}
		long t = mediaTime(s);
		picture(t, y, u, v);
		if (frameInfo != null && frameInfo.length > 1) {
			frameInfo[0] = W;
			frameInfo[1] = H;
		}
		if (s.record != null) {
			try {
				s.record.write("FRAME\n".getBytes());
				byte[] yy = new byte[W * H], uu = new byte[W * H / 4], vv = new byte[W * H / 4];
				picture(t, yy, uu, vv);
				s.record.write(yy);
				s.record.write(uu);
				s.record.write(vv);
			} catch (IOException e) {
				closeRecord(s);
			}
		}
		return (int) Math.max(1, (t - s.baseMs) % Integer.MAX_VALUE); // ms since the stream's start
	}

	/** Encoded frames: none (no encoder here); info[0] time, info[1] length 0. */
	@Implementation
	protected void getVideoRaw2(boolean playCmd, long streamId, byte[] raw, long[] info) {
		Stream s = streams.get(streamId);
		if (info != null && info.length > 1) {
			info[0] = s == null ? 0 : mediaTime(s);
			info[1] = 0;
		}
	}

	@Implementation
	protected int getPcmFrame2(boolean playCmd, long streamId, long decoder, short[] pcm, int len) {
		Stream s = streams.get(streamId);
		if (s == null || pcm == null || s.paused) {
			return 0;
		}
		int n = Math.min(len > 0 ? len : pcm.length, pcm.length);
		for (int i = 0; i < n; i++) {
			pcm[i] = (short) (2000 * Math.sin(s.phase));
			s.phase += 2 * Math.PI * 440 / 8000;
		}
		return n;
	}

	@Implementation
	protected int getPcmFrame(boolean playCmd, long streamId, long decoder, byte[] pcm) {
		if (pcm == null) {
			return 0;
		}
		short[] tmp = new short[pcm.length / 2];
		int n = getPcmFrame2(playCmd, streamId, decoder, tmp, tmp.length);
		for (int i = 0; i < n; i++) {
			pcm[2 * i] = (byte) tmp[i];
			pcm[2 * i + 1] = (byte) (tmp[i] >> 8);
		}
		return n * 2;
	}

	// ---- talk: the phone's audio written to a camera ----

	@Implementation
	protected long audioOpenWritenChannel(int type, int sampleRate, int channels, int bytesPerSample, int port) {
		return FakeCloud.nextId();
	}

	@Implementation
	protected long audioCloseWritenChannel(long channel) {
		return 0;
	}

	/** (cid, new protocol, channel, samples, count) as Media passes them: the camera hears them. */
	@Implementation
	protected long audioWriteData(long cid, boolean isNew, long channel, short[] src, int len) {
		return talk(cid, channel, len);
	}

	@Implementation
	protected long audioWriteData2(long cid, boolean isNew, long channel, byte[] src, int len) {
		return talk(cid, channel, len / 2);
	}

	static long talk(long cid, long channel, int samples) {
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		if (c == null || channel == 0 || !ShadowNativeChannel.open.containsKey(cid + "a")) {
			return 0;
		}
		synchronized (FakeCloud.class) {
			c.talkSamples += samples;
		}
		return samples;
	}

	// ---- local recording and snapshots ----

	/** Records the stream's frames into toPath (YUV4MPEG2); local record state on source 11 msg 5. */
	@Implementation
	protected int startLocalRecord(boolean playCmd, long streamId, String toPath, int width, int height) {
		Stream s = streams.get(streamId);
		if (s == null || toPath == null) {
			return -1;
		}
		try {
			File f = new File(toPath);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			s.record = new FileOutputStream(f);
			s.record.write(("YUV4MPEG2 W" + W + " H" + H + " F20:1 Ip A1:1 C420jpeg\n").getBytes());
		} catch (IOException e) {
			post(11, 5, 25, LocalRecordState.ERROR.intValue());
			return -1;
		}
		post(11, 5, 25, LocalRecordState.START.intValue());
		post(11, 5, 25, LocalRecordState.RECORDING.intValue());
		return 0;
	}

	@Implementation
	protected int stopLocalRecord(boolean playCmd, long streamId) {
		Stream s = streams.get(streamId);
		if (s == null || s.record == null) {
			return -1;
		}
		closeRecord(s);
		post(11, 5, 25, LocalRecordState.STOP.intValue());
		return 0;
	}

	static void closeRecord(Stream s) {
		if (s.record != null) {
			try {
				s.record.close();
			} catch (IOException e) {
				// nothing more to write
			}
			s.record = null;
		}
	}

	/** Snapshot of a camera: JPEG bytes handed to NativeMedia.onJpegResponse on the native thread. */
	@Implementation
	protected long getJpegLive(long cid, int type, int timeout, int maxRetry) {
		final long req = FakeCloud.nextId();
		FakeCloud.Camera c = FakeCloud.camera(cid);
		final byte[] data = c != null && c.online ? jpeg(System.currentTimeMillis()) : null;
		later(50, new Runnable() {
			public void run() {
				deliverJpeg(req, data);
			}
		});
		return req;
	}

	/** Thumbnail of a recording (SD card or cloud) by its name. */
	@Implementation
	protected long getJpegFile(long cid, String url) {
		final long req = FakeCloud.nextId();
		FakeCloud.Camera c = FakeCloud.camera(cid);
		FakeCloud.Recording r = c == null ? null : find(c.sdRecords, url);
		if (r == null && c != null) {
			r = find(c.cloudRecords, url);
		}
		final byte[] data = r == null ? null : jpeg(r.startMs);
		later(50, new Runnable() {
			public void run() {
				deliverJpeg(req, data);
			}
		});
		return req;
	}

	static void deliverJpeg(long req, byte[] data) {
		try {
			Method m = NativeMedia.class.getDeclaredMethod("onJpegResponse", long.class, byte[].class);
			m.setAccessible(true);
			m.invoke(NativeMedia.getInstance(), req, data);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- cloud recordings ----

	static FakeCloud.Camera cloudCamera(long cid) {
		return FakeCloud.hasService(cid, com.taltavik.rvs.viewer.constant.ServiceType.CLOUD) ? FakeCloud.ownCamera(cid) : null;
	}

	static CloudFileInfo info(FakeCloud.Recording r) {
		return FakeCloud.bean(CloudFileInfo.class, "eid", r.name, "createTime", stamp(r.startMs), "duration", r.seconds,
				"recordType", r.type, "version", 1);
	}

	/** Whether recording r is of record type type (RvsRecordType bits, 0 = any) and alarm kind alarm (0 = any). */
	static boolean kind(FakeCloud.Recording r, int type, int alarm) {
		return (type == 0 || (r.type & type) != 0) && (alarm == 0 || (r.alarm & alarm) != 0);
	}

	/**
	 * Cloud files grouped by day (message 16: field 2 the camera's cid, as the callers read it),
	 * newest day first, as CloudRecordHandler asks: (cid, record type, page from 1 (below 1: the
	 * first), days a page (below 1: all), video, alarm kind).
	 */
	@Implementation
	protected long searchFileInfoList(long cid, int fileType, int page, int perPage, int isVideo, int alarm) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = cloudCamera(cid);
		if (c == null) {
			post(11, 16, 21, req, 2, cid, 26, 0, 37, CloudFileStatus.FAIL.intValue(), 25, RvsError.CBMD_CLOUD_NOT_SUPPORT.intValue());
			return req;
		}
		Map<String, List<CloudFileInfo>> days = new LinkedHashMap<String, List<CloudFileInfo>>();
		synchronized (FakeCloud.class) {
			for (FakeCloud.Recording r : c.cloudRecords) {
				if (!kind(r, fileType, alarm)) {
					continue;
				}
				String d = day((r.startMs)).replace("-", "");
				if (!days.containsKey(d)) {
					days.put(d, new ArrayList<CloudFileInfo>());
				}
				days.get(d).add(info(r));
			}
		}
		List<CloudFileInfoList> out = new ArrayList<CloudFileInfoList>();
		for (String d : new TreeSet<String>(days.keySet()).descendingSet()) {
			CloudFileInfo[] files = days.get(d).toArray(new CloudFileInfo[0]);
			out.add(FakeCloud.bean(CloudFileInfoList.class, "aucDay", d, "fileInfoNum", files.length, "cloudinfo", files));
		}
		int from = perPage < 1 ? 0 : Math.min(out.size(), (Math.max(page, 1) - 1) * perPage);
		int to = perPage < 1 ? out.size() : Math.min(out.size(), from + perPage);
		CloudFileInfoList[] arr = out.subList(from, to).toArray(new CloudFileInfoList[0]);
		post(11, 16, 21, req, 2, cid, 26, arr.length, 27, FakeCloud.handleOf(arr), 37,
				(to >= out.size() ? CloudFileStatus.END : CloudFileStatus.SUCCESS).intValue(), 25, 0);
		return req;
	}

	/**
	 * Cloud files of one day (message 4), as CloudTimeLineViewEx asks: (cid, record type, channel,
	 * page from 1, per page, day "yyyy-MM-dd", local, alarm type).
	 */
	@Implementation
	protected long searchFileInfoListByDate(long cid, int fileType, int channel, int page, int perPage, String day, int isLocal,
			int alarmType) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = cloudCamera(cid);
		if (c == null) {
			post(11, 4, 21, req, 26, 0, 37, CloudFileStatus.FAIL.intValue(), 25, RvsError.CBMD_CLOUD_NOT_SUPPORT.intValue());
			return req;
		}
		List<CloudFileInfo> all = new ArrayList<CloudFileInfo>();
		synchronized (FakeCloud.class) {
			for (FakeCloud.Recording r : c.cloudRecords) {
				if (day == null || sameDay(r.startMs, day)) {
					all.add(info(r));
				}
			}
		}
		int from = Math.max(0, (Math.max(page, 1) - 1) * Math.max(perPage, 1)), to = Math.min(all.size(), from + Math.max(perPage, 1));
		CloudFileInfo[] arr = from < to ? all.subList(from, to).toArray(new CloudFileInfo[0]) : new CloudFileInfo[0];
		post(11, 4, 21, req, 2, (long) all.size(), 26, arr.length, 27, FakeCloud.handleOf(arr), 37,
				(to >= all.size() ? CloudFileStatus.END : CloudFileStatus.SUCCESS).intValue(), 25, 0);
		return req;
	}

	@Implementation
	protected CloudFileInfoList[] getCloudFileArray(long handle, int n) {
		Object o = FakeCloud.fromHandle(handle);
		return o instanceof CloudFileInfoList[] ? (CloudFileInfoList[]) o : new CloudFileInfoList[0];
	}

	@Implementation
	protected CloudFileInfo[] getCloudFileArrayByDate(long handle, int n, boolean isHomeDevice) {
		Object o = FakeCloud.fromHandle(handle);
		return o instanceof CloudFileInfo[] ? (CloudFileInfo[]) o : new CloudFileInfo[0];
	}

	/** Deletes cloud files by their eid (message 17). */
	@Implementation
	protected long delCloudFile(long cid, CloudDeleteFile[] files, int count) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = cloudCamera(cid);
		int removed = 0;
		if (c != null && files != null) {
			synchronized (FakeCloud.class) {
				for (int i = 0; i < Math.min(count, files.length); i++) {
					Object eid = FakeCloud.get(files[i], "pucEid", null);
					for (int j = c.cloudRecords.size() - 1; j >= 0; j--) {
						if (c.cloudRecords.get(j).name.equals(eid)) {
							c.cloudRecords.remove(j);
							removed++;
						}
					}
				}
			}
		}
		boolean ok = c != null && removed > 0;
		post(11, 17, 21, req, 37, (ok ? CloudBaseStatus.SUCCESS : CloudBaseStatus.FAIL).intValue(), 25,
				ok ? 0 : RvsError.CBMD_CLOUD_PARM_NULL.intValue());
		return req;
	}

	@Implementation
	protected long delCloudFilesByDay(long cid, int fileType, String day) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = cloudCamera(cid);
		if (c != null) {
			synchronized (FakeCloud.class) {
				for (int j = c.cloudRecords.size() - 1; j >= 0; j--) {
					if (day != null && sameDay(c.cloudRecords.get(j).startMs, day)) {
						c.cloudRecords.remove(j);
					}
				}
			}
		}
		post(11, 17, 21, req, 37, (c != null ? CloudBaseStatus.SUCCESS : CloudBaseStatus.FAIL).intValue(), 25, 0);
		return req;
	}

	/**
	 * Downloads a cloud recording, as the app passes it (cid, record type, day, file id, version,
	 * destination path), into the destination (message 18: handle field 8, status 37, path 1,
	 * total 41, current 40). The file holds the recording's frames (YUV4MPEG2), one a second.
	 */
	@Implementation
	protected long downloadCloudVideoToMP4(long cid, int choiceTime, String localPath, String fileListUrls, int encodeType,
			String jpegPath) {
		FakeCloud.Camera c = FakeCloud.camera(cid);
		return download(c == null ? null : find(c.cloudRecords, fileListUrls), jpegPath);
	}

	/** Downloads a recording of the camera's SD card, as Media passes it (cid, file name, destination path); message 18 as above. */
	@Implementation
	protected long downloadRecordVideoToMP4(long cid, String name, String toPath) {
		FakeCloud.Camera c = ShadowNativeCommand.online(cid);
		return download(c == null ? null : find(c.sdRecords, name), toPath);
	}

	/** Writes recording r (null: not there) into path on the native thread, then posts message 18. */
	static long download(final FakeCloud.Recording r, final String path) {
		final long handle = FakeCloud.nextId();
		later(50, new Runnable() {
			public void run() {
				boolean ok = r != null && writeFrames(path, r);
				int total = r == null ? 0 : r.seconds;
				post(11, 18, 8, new FakeCloud.Handle(handle), 37, (ok ? VideoDownloadState.END : VideoDownloadState.INVALID).intValue(), 1, path, 41,
						total, 40, ok ? total : 0, 25, ok ? 0 : RvsError.CBMD_STATUS_CODE_FILEERROR.intValue());
			}
		});
		return handle;
	}

	@Implementation
	protected int cancelDownloadVideoToMP4(long handle, int reqId) {
		return 0;
	}

	static boolean writeFrames(String path, FakeCloud.Recording r) {
		if (path == null) {
			return false;
		}
		File f = new File(path);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(("YUV4MPEG2 W" + W + " H" + H + " F1:1 Ip A1:1 C420jpeg\n").getBytes());
			byte[] y = new byte[W * H], u = new byte[W * H / 4], v = new byte[W * H / 4];
			for (int i = 0; i < Math.min(Math.max(r.seconds, 1), 10); i++) {
				picture(r.startMs + i * 1000L, y, u, v);
				out.write("FRAME\n".getBytes());
				out.write(y);
				out.write(u);
				out.write(v);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// ---- camera timeline (source 26, fields 0 request, 1 error, 700 count, 600 handle, 800 end) ----

	/** Recorded sections of the SD card between start and end ("yyyy-MM-dd HH:mm:ss"); message 160. */
	@Implementation
	protected long getTimelineRecord(long cid, int channel, String start, String end) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		if (c == null || !c.online) {
			post(26, 160, 0, req, 1, RvsError.PEER_OFFLINE.intValue(), 700, 0);
			return req;
		}
		long s = ms(start), e = end == null ? Long.MAX_VALUE : ms(end);
		List<TimelineFile> out = new ArrayList<TimelineFile>();
		synchronized (FakeCloud.class) {
			for (FakeCloud.Recording r : c.sdRecords) {
				if (r.startMs + r.seconds * 1000L > s && r.startMs < e) {
					out.add(FakeCloud.bean(TimelineFile.class, "section", out.size(), "startTime", time((r.startMs)), "endTime",
							time((r.startMs + r.seconds * 1000L))));
				}
			}
		}
		TimelineFile[] arr = out.toArray(new TimelineFile[0]);
		post(26, 160, 0, req, 1, 0, 800, 1, 700, arr.length, 600, FakeCloud.handleOf(arr));
		return req;
	}

	@Implementation
	protected TimelineFile[] getTimelineRecordFileByAddress(long handle, int n) {
		Object o = FakeCloud.fromHandle(handle);
		return o instanceof TimelineFile[] ? (TimelineFile[]) o : new TimelineFile[0];
	}

	/** Days ("yyyy-MM-dd") with SD-card recordings between start and end ("yyyy-MM-dd HH:mm:ss"); message 161. */
	@Implementation
	protected long getTimelineCalendar(long cid, int channel, String start, String end) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		if (c == null || !c.online) {
			post(26, 161, 0, req, 1, RvsError.PEER_OFFLINE.intValue(), 700, 0);
			return req;
		}
		long s = ms(start), e = end == null ? Long.MAX_VALUE : ms(end);
		TreeSet<String> days = new TreeSet<String>();
		synchronized (FakeCloud.class) {
			for (FakeCloud.Recording r : c.sdRecords) {
				if (r.startMs + r.seconds * 1000L > s && r.startMs < e) {
					days.add(day((r.startMs)));
				}
			}
		}
		String[] arr = days.toArray(new String[0]);
		post(26, 161, 0, req, 1, 0, 700, arr.length, 600, FakeCloud.handleOf(arr));
		return req;
	}

	@Implementation
	protected String[] getTimelineCalendarByAddress(long handle, int n) {
		Object o = FakeCloud.fromHandle(handle);
		return o instanceof String[] ? (String[]) o : new String[0];
	}

	/** Cloud timeline records of a day (message 22: count 26, handle 27). */
	@Implementation
	protected long getCloudTimelineRecord(long cid, int channel, String day) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = cloudCamera(cid);
		List<CloudTimeLineFile> out = new ArrayList<CloudTimeLineFile>();
		if (c != null) {
			synchronized (FakeCloud.class) {
				for (FakeCloud.Recording r : c.cloudRecords) {
					if (day == null || sameDay(r.startMs, day)) {
						out.add(FakeCloud.bean(CloudTimeLineFile.class, "eid", r.name, "createTime", stamp(r.startMs), "duration",
								r.seconds));
					}
				}
			}
		}
		CloudTimeLineFile[] arr = out.toArray(new CloudTimeLineFile[0]);
		post(11, 22, 21, req, 26, arr.length, 27, FakeCloud.handleOf(arr), 25, c == null ? RvsError.CBMD_CLOUD_NOT_SUPPORT.intValue() : 0);
		return req;
	}

	@Implementation
	protected CloudTimeLineFile[] getCloudTimelineRecordFileByAddress(long handle, int n) {
		Object o = FakeCloud.fromHandle(handle);
		return o instanceof CloudTimeLineFile[] ? (CloudTimeLineFile[]) o : new CloudTimeLineFile[0];
	}

	// ---- icons, faces ----

	/** Icon of a cloud recording (message 3: 21 request, 29 path, 2/31 size, 30 handle, 37, 25). */
	@Implementation
	protected long getFileIcon(long cid, String path, int width, int height, String filePath, int faceId) {
		return icon(cid, path, 3);
	}

	@Implementation
	protected long getCloudEventIcon(long cid, CloudFileInfo info) {
		return icon(cid, info == null ? null : (String) FakeCloud.get(info, "eid", null), 3);
	}

	static long icon(long cid, String name, int msg) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		FakeCloud.Recording r = c == null ? null : find(c.cloudRecords, name);
		if (r == null) {
			post(11, msg, 21, req, 29, name == null ? "" : name, 31, 0, 37, CloudFileStatus.FAIL.intValue(), 25,
					RvsError.CBMD_STATUS_CODE_FILEERROR.intValue());
			return req;
		}
		byte[] jpg = jpeg(r.startMs);
		post(11, msg, 21, req, 29, name, 2, (long) jpg.length, 31, jpg.length, 30, FakeCloud.handleOf(jpg), 37, CloudFileStatus.SUCCESS.intValue(), 25, 0);
		return req;
	}

	@Implementation
	protected byte[] getCloudIconData(long handle, int size) {
		Object o = FakeCloud.fromHandle(handle);
		return o instanceof byte[] ? (byte[]) o : new byte[0];
	}

	/** Where the app uploads a face picture: the cloud's object store on loopback. */
	@Implementation
	protected com.taltavik.rvs.viewer.bean.PrefechUrlInfo PrefechUrl(long cid, String type) {
		if (FakeCloud.ownCamera(cid) == null) {
			return null;
		}
		String key = "face" + FakeCloud.nextId() + "." + type;
		return FakeCloud.bean(com.taltavik.rvs.viewer.bean.PrefechUrlInfo.class, "pucPutUrl", FakeCloud.storeUrl() + "faces/" + key,
				"pBucketName", "faces", "pObjectKey", key, "puiStoreType", 1);
	}

	/** Adds a person from an uploaded picture: 0 when the picture is in the store, else 1 (not fit). */
	@Implementation
	protected int addFace(long cid, String bucket, String key, String info, int storeType) {
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		byte[] pic = FakeCloud.objects.get(bucket + "/" + key);
		if (c == null || pic == null || pic.length == 0) {
			return 1;
		}
		FakeCloud.addPerson(cid, "");
		return 0;
	}

	/** Deletes the person whose face id the app passes as text (mid), as the face list hands it out. */
	@Implementation
	protected int deleteFace(long cid, int faceId, String mid) {
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		synchronized (FakeCloud.class) {
			return c != null && mid != null && mid.matches("\\d+") && c.persons.remove(Integer.parseInt(mid)) != null ? 0 : -1;
		}
	}

	/** Picture of a face (message 25, field 29 the face id as the app passed it in dataPath): the person's own picture, else a generated one. */
	@Implementation
	protected long getFaceIcon(long cid, int type, String date, String dataPath, String iconPath) {
		long req = FakeCloud.nextId();
		int id = dataPath != null && dataPath.matches("\\d+") ? Integer.parseInt(dataPath) : 0;
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		Object[] p = c == null ? null : c.persons.get(id);
		byte[] jpg = p != null && p.length > 3 ? (byte[]) p[3] : jpeg(id * 1000L);
		post(11, 25, 21, req, 29, dataPath == null ? "" : dataPath, 37, CloudFileStatus.SUCCESS.intValue(), 25, 0, 30, FakeCloud.handleOf(jpg), 31,
				jpg.length);
		return req;
	}

	/**
	 * Cloud recordings of one day (date "yyyyMMdd", as the app passes it in mid), page page of
	 * size (size 0 = all), newest first, that match face: null = no face, else the person id as text.
	 */
	static long faces(int msg, long cid, String date, int page, int size, String face) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = cloudCamera(cid);
		List<CloudFileInfo> out = new ArrayList<CloudFileInfo>();
		if (c != null) {
			synchronized (FakeCloud.class) {
				for (int k = c.cloudRecords.size() - 1; k >= 0; k--) {
					FakeCloud.Recording r = c.cloudRecords.get(k);
					if (String.format("%tY%<tm%<td", r.startMs).equals(date) && (face == null ? r.faceId == 0 : face.equals(String.valueOf(r.faceId)))) {
						out.add(info(r));
					}
				}
			}
		}
		int from = size <= 0 ? 0 : Math.min(out.size(), Math.max(0, page - 1) * size);
		CloudFileInfo[] arr = out.subList(from, size <= 0 ? out.size() : Math.min(out.size(), from + size)).toArray(new CloudFileInfo[0]);
		post(11, msg, 21, req, 26, arr.length, 27, FakeCloud.handleOf(arr), 37, CloudFileStatus.END.intValue(), 25,
				c == null ? RvsError.CBMD_CLOUD_NOT_SUPPORT.intValue() : 0);
		return req;
	}

	@Implementation
	protected long searchFaceDetectList(long cid, int type, int start, int page, int size, String date, int mark, String faceName) {
		return faces(23, cid, date, page, size, faceName == null ? "" : faceName);
	}

	/**
	 * Faces (message 24, eid the person id): mark 1 the camera's person database, mark 2 the
	 * faces seen in the cloud recordings of the day date.
	 */
	@Implementation
	protected long searchFaceIdList(long cid, int type, int start, int end, int trans, String date, int mark) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = cloudCamera(cid);
		TreeSet<Integer> ids = new TreeSet<Integer>();
		if (c != null) {
			synchronized (FakeCloud.class) {
				if (mark == 1) {
					ids.addAll(c.persons.keySet());
				}
				for (FakeCloud.Recording r : c.cloudRecords) {
					if (mark != 1 && r.faceId != 0 && String.format("%tY%<tm%<td", r.startMs).equals(date)) {
						ids.add(r.faceId);
					}
				}
			}
		}
		List<CloudFileInfo> out = new ArrayList<CloudFileInfo>();
		for (int id : ids) {
			out.add(FakeCloud.bean(CloudFileInfo.class, "eid", String.valueOf(id), "version", 1));
		}
		CloudFileInfo[] arr = out.toArray(new CloudFileInfo[0]);
		post(11, 24, 21, req, 26, arr.length, 27, FakeCloud.handleOf(arr), 37, CloudFileStatus.END.intValue(), 25,
				c == null ? RvsError.CBMD_CLOUD_NOT_SUPPORT.intValue() : 0);
		return req;
	}

	@Implementation
	protected long searchNofaceList(long cid, int type, int start, int page, int size, String date, int mark) {
		return faces(26, cid, date, page, size, null);
	}

	/** Cloud recordings between start and end (epoch s; 0/0 = all), newest first. */
	static CloudFileInfo[] cloudRange(FakeCloud.Camera c, int start, int end) {
		List<CloudFileInfo> out = new ArrayList<CloudFileInfo>();
		if (c != null) {
			synchronized (FakeCloud.class) {
				for (int k = c.cloudRecords.size() - 1; k >= 0; k--) {
					long t = c.cloudRecords.get(k).startMs / 1000;
					if (end <= start || (t >= start && t <= end)) {
						out.add(info(c.cloudRecords.get(k)));
					}
				}
			}
		}
		return out.toArray(new CloudFileInfo[0]);
	}

	/**
	 * Cloud events of a day, as CloudTimeLineViewEx asks: (cid, record type, channel, page from 1,
	 * per page, day "yyyyMMdd", alarm kind); message 20.
	 */
	@Implementation
	protected long getCloudTimelineEvent(long cid, int type, int channel, int page, int perPage, String day, int alarm) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = cloudCamera(cid);
		List<CloudFileInfo> all = new ArrayList<CloudFileInfo>();
		if (c != null) {
			synchronized (FakeCloud.class) {
				for (FakeCloud.Recording r : c.cloudRecords) {
					if (day != null && sameDay(r.startMs, day) && kind(r, type, alarm)) {
						all.add(info(r));
					}
				}
			}
		}
		int from = Math.min(all.size(), (Math.max(page, 1) - 1) * Math.max(perPage, 1)), to = Math.min(all.size(), from + Math.max(perPage, 1));
		CloudFileInfo[] arr = all.subList(from, to).toArray(new CloudFileInfo[0]);
		post(11, 20, 21, req, 2, (long) all.size(), 26, arr.length, 27, FakeCloud.handleOf(arr), 37,
				(to >= all.size() ? CloudFileStatus.END : CloudFileStatus.SUCCESS).intValue(), 25,
				c == null ? RvsError.CBMD_CLOUD_NOT_SUPPORT.intValue() : 0);
		return req;
	}

	/** The latest cloud files, returned at once (cid, type, page, start, end, group, sync, alarm). */
	@Implementation
	protected CloudFileInfo[] getLastFileInfoList(long cid, int type, int page, int start, int end, String group, int sync, int alarm) {
		return cloudRange(cloudCamera(cid), start, end);
	}

	/**
	 * The camera's position, its setting "gps" (a GpsInfoFile): message 180 on source 26 (0 request,
	 * 1 error, 910 handle), error 1 when it has none, PEER_OFFLINE when it cannot be reached.
	 */
	@Implementation
	protected long getGpsInfoRequest(long cid) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = ShadowNativeCommand.online(cid);
		Object gps = c == null ? null : FakeCloud.cfg(cid).get("gps");
		post(26, 180, 0, req, 1, c == null ? RvsError.PEER_OFFLINE.intValue() : gps == null ? 1 : 0, 910, FakeCloud.handleOf(gps));
		return req;
	}

	@Implementation
	protected com.taltavik.rvs.viewer.bean.GpsInfoFile getGpsInfoElement(long handle) {
		Object o = FakeCloud.fromHandle(handle);
		return o instanceof com.taltavik.rvs.viewer.bean.GpsInfoFile ? (com.taltavik.rvs.viewer.bean.GpsInfoFile) o : null;
	}

	/** SD-card thumbnail at time (written into the SDK cache path); paths[0] gets its path; message 21. */
	@Implementation
	protected long getTimelineIconPath(long cid, int channel, String time, String[] paths) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = ShadowNativeCommand.online(cid);
		long t = time == null ? -1 : ms(time);
		String path = new File(ShadowNativeConfig.otherSpace(), cid + "_" + t + ".jpg").getPath();
		boolean ok = c != null && t >= 0 && writeJpeg(path, t);
		if (ok && paths != null && paths.length > 0) {
			paths[0] = path;
		}
		post(11, 21, 21, req, 1, ok ? 0 : 1);
		return req;
	}

	/** Start times of a day's cloud recordings (cid, channel, day, event type); message 27. */
	@Implementation
	protected long getCloudMediaTimeAxis(long cid, int channel, String day, int eventType) {
		long req = FakeCloud.nextId();
		FakeCloud.Camera c = cloudCamera(cid);
		List<com.taltavik.rvs.viewer.bean.CloudTimeLineCreatTime> out = new ArrayList<com.taltavik.rvs.viewer.bean.CloudTimeLineCreatTime>();
		if (c != null) {
			synchronized (FakeCloud.class) {
				for (FakeCloud.Recording r : c.cloudRecords) {
					if (day == null || sameDay(r.startMs, day)) {
						out.add(FakeCloud.bean(com.taltavik.rvs.viewer.bean.CloudTimeLineCreatTime.class, "eid", r.name, "createTime",
								String.format("%tY%<tm%<td%<tH%<tM%<tS", r.startMs), "duration", r.seconds));
					}
				}
			}
		}
		Object[] arr = out.toArray(new com.taltavik.rvs.viewer.bean.CloudTimeLineCreatTime[0]);
		post(11, 27, 21, req, 26, arr.length, 27, FakeCloud.handleOf(arr), 25, c == null ? RvsError.CBMD_CLOUD_NOT_SUPPORT.intValue() : 0);
		return req;
	}

	@Implementation
	protected com.taltavik.rvs.viewer.bean.CloudTimeLineCreatTime[] getCloudTimelineCreatTime(long handle, int n) {
		Object o = FakeCloud.fromHandle(handle);
		return o instanceof com.taltavik.rvs.viewer.bean.CloudTimeLineCreatTime[] ? (com.taltavik.rvs.viewer.bean.CloudTimeLineCreatTime[]) o
				: new com.taltavik.rvs.viewer.bean.CloudTimeLineCreatTime[0];
	}

	/** A file of the cloud's store (cloudPath = its key) saved as saveFileName; message 19. */
	@Implementation
	protected long downloadCloudFile(long cid, String saveFileName, String cloudPath, int type) {
		final long handle = FakeCloud.nextId();
		final byte[] data = cloudPath == null ? null : FakeCloud.objects.get(cloudPath.startsWith("/") ? cloudPath.substring(1) : cloudPath);
		final String path = saveFileName;
		later(50, new Runnable() {
			public void run() {
				boolean ok = false;
				if (data != null && path != null) {
					File f = new File(path);
					if (f.getParentFile() != null) {
						f.getParentFile().mkdirs();
					}
					try (FileOutputStream out = new FileOutputStream(f)) {
						out.write(data);
						ok = true;
					} catch (IOException e) {
						ok = false;
					}
				}
				int n = data == null ? 0 : data.length;
				post(11, 19, 8, new FakeCloud.Handle(handle), 37, (ok ? com.taltavik.rvs.viewer.constant.CustomCloudFileDownloadState.END
						: com.taltavik.rvs.viewer.constant.CustomCloudFileDownloadState.INVALID).intValue(), 1, path, 41, n, 40, ok ? n : 0, 25,
						ok ? 0 : RvsError.CBMD_STATUS_CODE_FILEERROR.intValue());
			}
		});
		return handle;
	}

	@Implementation
	protected int cancelDownloadCloudFile(long handle) {
		return 0;
	}

	/** Empties the download folder (setCloudFileDownloadPath); message 14. */
	@Implementation
	protected long delCloudRecordCache() {
		long req = FakeCloud.nextId();
		delete(cacheDir, false);
		post(11, 14, 21, req, 37, CloudBaseStatus.SUCCESS.intValue(), 25, 0);
		return req;
	}

	static void delete(File f, boolean self) {
		File[] kids = f == null ? null : f.listFiles();
		for (int i = 0; kids != null && i < kids.length; i++) {
			delete(kids[i], true);
		}
		if (self && f != null) {
			f.delete();
		}
	}

	// ---- local cache of cloud files (message 15 size in field 35) ----

	static File cacheDir;

	@Implementation
	protected int setCloudFileDownloadPath(String path) {
		cacheDir = path == null ? null : new File(path);
		return 0;
	}

	@Implementation
	protected long getCloudRecordCacheSize() {
		long req = FakeCloud.nextId();
		post(11, 15, 21, req, 35, size(cacheDir));
		return req;
	}

	static long size(File f) {
		if (f == null || !f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long n = 0;
		File[] kids = f.listFiles();
		for (int i = 0; kids != null && i < kids.length; i++) {
			n += size(kids[i]);
		}
		return n;
	}
}
