package com.taltavik.stub;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.constant.ServiceType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the vendor cloud and the cameras behind the RVS SDK's native libraries (sdk30,
 * viewer30, ...). It keeps, in memory, only what the app (through the Native* shadows) or a test's
 * own setup call put into it: accounts, the cameras that exist and whom they are bound to, their
 * settings, recordings on the camera and in the cloud, faces, push messages, points and SMS alerts. Answers go
 * back as return values or as CbpMessages posted on the SDK message loop (CbpSys).
 * Test setup calls: addAccount, addCamera, addCameraToAccount, setOnline, addWifi, resetWifi, addRecording,
 * setCloudPlan, setTaskPoints, addSensor, addPushMessage, issueVerifyCode / lastVerifyCode, reset; for the vendor's web server
 * (FakeWebServer): addPlan, issueCard, addOrder / payOrder / orders, releaseFirmware, addAlarmSound, setAppConfig.
 */
public final class FakeCloud {

	/** An account of the cloud. */
	public static final class Account {
		public String email, phone, zone, password, nickname, mid, session;
		public long points;
		/** SMS alerts the account's packs give, and those already sent */
		public int smsTotal, smsUsed;
		public final List<Long> cids = new ArrayList<Long>();
		/** user and password under which the account holds each camera */
		public final Map<Long, String[]> cidLogin = new HashMap<Long, String[]>();
		public final List<Push> pushes = new ArrayList<Push>();
		public final Map<Integer, Integer> tasks = new HashMap<Integer, Integer>();
	}

	/** A camera that exists (it was made, e.g. by a test, and is on the network unless set offline). */
	public static final class Camera {
		public long cid;
		public String user, password, name;
		public boolean online = true;
		/** mid of the account the camera is bound to, or null */
		public String boundTo;
		/** days of cloud recording that a plan gives; 0 = no plan */
		public int cloudPlanDays;
		/** "yyyy-MM-dd" end of the plan */
		public String planExpireDate = "";
		/** the services (ServiceType codes) that the plan gives */
		public final Set<Integer> planServices = new HashSet<Integer>();
		/** SD card size in MB; 0 = no card */
		public long sdTotalMb;
		public String firmware = "v1.0.0";
		/** version of the SDK in the camera (Media treats "3.0.0" and later as the new protocol) */
		public String sdkVersion = "3.1.0";
		/** SSID of the camera's own access point (AP mode), or null */
		public String apSsid;
		/** samples of the phone's voice (talk) that reached the camera */
		public long talkSamples;
		/** in Wi-Fi setup (resetWifi): off the network, it hears the phone's sound-wave tones */
		public boolean listening;
		/** on this phone's LAN (found by LAN search) */
		public boolean onLan;
		/** RvsOSType value the camera reports in a LAN search */
		public int osType = 1;
		public final Map<String, Object> settings = new HashMap<String, Object>();
		public final List<Recording> sdRecords = new ArrayList<Recording>();
		public final List<Recording> cloudRecords = new ArrayList<Recording>();
		/** alarm sounds stored on the camera: mp3 id -> name, and the id in use */
		public final Map<String, String> sounds = new LinkedHashMap<String, String>();
		/** the MP3 bytes of each alarm sound that the app sent the camera: mp3 id -> bytes */
		public final Map<String, byte[]> soundData = new HashMap<String, byte[]>();
		public String soundUsed = "";
		/** the camera's person database: personid -> {personname, active, createtime} */
		public final Map<Integer, Object[]> persons = new LinkedHashMap<Integer, Object[]>();
	}

	/** A recording: on the camera's SD card or in the cloud. */
	public static final class Recording {
		public long startMs;
		public int seconds, type;
		public String name;
		public long size;
		/** person id seen in the recording (0 = no face) */
		public int faceId;
		/** what set an alarm recording off, as the app filters it (1 motion, 2 a person, 64 vibration; 0 = not given) */
		public int alarm;
	}

	public static final class Push {
		public String id, time, text;
		public long cid;
		public int type;
		/** the pictures (JPEG) the message carries; the list hands out their address in the store */
		public final List<byte[]> pictures = new ArrayList<byte[]>();
	}

	static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	static final Map<Long, Camera> cameras = new LinkedHashMap<Long, Camera>();
	static final List<Long> demoCameras = new ArrayList<Long>();
	/** Wi-Fi networks in range of the phone and the cameras: SSID -> {password, signal dBm} (addWifi) */
	static final Map<String, Object[]> wifis = new LinkedHashMap<String, Object[]>();
	static final Map<String, String> verifyCodes = new HashMap<String, String>();
	/** points a task (RvsTaskId code) earns once a day (setTaskPoints); a task not here earns none */
	static final Map<Integer, Integer> taskPoints = new HashMap<Integer, Integer>();
	static final Map<Long, Object> handles = new HashMap<Long, Object>();
	static Account current;
	/** this phone as the cloud knows it: its cid (from the first authentication) and its settings */
	static long phoneCid;
	static final Map<String, String> phone = new java.util.concurrent.ConcurrentHashMap<String, String>();
	/** the SDK's cache folder, as the app passed it to setAuthInfo */
	static String cachePath;
	/** symbol handed to this install at the first authentication */
	static String symbol;
	static Account remembered;
	static boolean autoLogin, remember;
	static long seq = 1000;
	static final Random random = new Random();
	/** Counts resets: what an earlier test started (e.g. a GL thread) stops when it changes. */
	static volatile int generation;

	private FakeCloud() {
	}

	/** Empties the cloud (each test calls it at its start, through ShadowNativeAuth.reset). */
	public static synchronized void reset() {
		generation++;
		accounts.clear();
		cameras.clear();
		verifyCodes.clear();
		taskPoints.clear();
		wifis.clear();
		demoCameras.clear();
		handles.clear();
		plans.clear();
		cards.clear();
		orders.clear();
		firmwareReleases.clear();
		alarmSounds.clear();
		appConfig.clear();
		current = remembered = null;
		autoLogin = remember = false;
		phoneCid = 0;
		objects.clear();
		phone.clear();
		symbol = null;
		// as a new process has: a fresh SDK message loop (an exception in an app callback ends one)
		com.taltavik.cbp.CbpSys.destroyMsgLoop();
		com.taltavik.cbp.CbpSys.initMsgLoop();
	}

	/** A registered account; login is e-mail (contains '@') or phone number. */
	public static synchronized Account addAccount(String emailOrPhone, String password) {
		Account a = new Account();
		if (emailOrPhone.contains("@")) {
			a.email = emailOrPhone;
		} else {
			a.phone = emailOrPhone;
		}
		a.password = password;
		a.mid = "mid" + nextId();
		a.nickname = emailOrPhone;
		accounts.put(a.mid, a);
		return a;
	}

	/** A camera that exists, not yet added to any account. */
	public static synchronized Camera addCamera(long cid, String user, String password) {
		Camera c = new Camera();
		c.cid = cid;
		c.user = user;
		c.password = password;
		c.name = String.valueOf(cid);
		cameras.put(cid, c);
		return c;
	}

	/** A camera added to (and bound by) the account registered as emailOrPhone. */
	public static synchronized Camera addCameraToAccount(String emailOrPhone, long cid, String user, String password) {
		Camera c = cameras.containsKey(cid) ? cameras.get(cid) : addCamera(cid, user, password);
		Account a = find(emailOrPhone);
		if (!a.cids.contains(cid)) {
			a.cids.add(cid);
		}
		a.cidLogin.put(cid, new String[] { user, password });
		c.boundTo = a.mid;
		return c;
	}

	/** The points that the task of RvsTaskId code taskId earns once a day. */
	public static synchronized void setTaskPoints(int taskId, int points) {
		taskPoints.put(taskId, points);
	}

	/** A demo camera that the cloud offers to everyone (it must exist: addCamera). */
	public static synchronized void addDemoCamera(long cid) {
		demoCameras.add(cid);
	}

	public static synchronized void setOnline(long cid, boolean online) {
		cameras.get(cid).online = online;
	}

	/** A Wi-Fi network in range; password "" for an open one. */
	public static synchronized void addWifi(String ssid, String password, int signalDbm) {
		wifis.put(ssid, new Object[] { password, signalDbm });
	}

	/**
	 * The camera's Wi-Fi setting is cleared (its reset key): it is off the network and listens
	 * for the phone's sound-wave setting (tones an AudioTrack plays reach it).
	 */
	public static synchronized Camera resetWifi(long cid) {
		Camera c = cameras.get(cid);
		c.online = false;
		c.listening = true;
		c.settings.remove("wifiSsid");
		org.robolectric.shadows.ShadowAudioTrack.removeAudioDataListener(EAR);
		org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener(EAR);
		return c;
	}

	/** how long a camera takes to join a network it heard of */
	static final long JOIN_MS = 1000;

	/** Listening cameras decode what the phone plays ("S" + SSID + "\n" + password, "\n\r" = none) and join. */
	static final org.robolectric.shadows.ShadowAudioTrack.OnAudioDataWrittenListener EAR = (track, pcm, format) -> {
		String text = ShadowVoiceEncoder.decode(pcm, track.getSampleRate());
		int nl = text == null ? -1 : text.indexOf('\n');
		if (nl > 0 && text.charAt(0) == 'S') {
			String pwd = text.substring(nl + 1);
			List<Camera> near = new ArrayList<Camera>();
			synchronized (FakeCloud.class) {
				for (Camera c : cameras.values()) {
					if (c.listening) {
						near.add(c);
					}
				}
			}
			for (Camera c : near) {
				later(JOIN_MS, () -> joinWifi(c, text.substring(1, nl), pwd.equals("\r") ? "" : pwd));
			}
		}
	};

	/**
	 * The camera joins network ssid when it is in range and pwd is its password: it is online
	 * there, the SDK reports it to the app (when the account holds it) and it announces itself on
	 * the LAN (a smart-link "AJONLINE" datagram, on loopback). Returns whether it joined.
	 */
	static boolean joinWifi(Camera c, String ssid, String pwd) {
		String[] login;
		synchronized (FakeCloud.class) {
			Object[] w = wifis.get(ssid);
			if (w == null || !w[0].equals(pwd) || cameras.get(c.cid) != c) {
				return false;
			}
			c.settings.put("wifiSsid", ssid);
			c.settings.put("wifiPwd", pwd);
			c.settings.put("eth", 0);
			c.online = true;
			c.listening = false;
			login = current != null && current.cids.contains(c.cid) ? current.cidLogin.get(c.cid) : null;
		}
		if (login != null) {
			new ShadowNativeAuth().setAvsCid(c.cid, login[0], login[1]);
		}
		try (java.net.DatagramSocket s = new java.net.DatagramSocket()) {
			byte[] b = ("<AJONLINE>" + java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":0:0:" + c.cid + "</AJONLINE>").getBytes();
			s.send(new java.net.DatagramPacket(b, b.length, java.net.InetAddress.getLoopbackAddress(), 8899));
		} catch (java.io.IOException e) {
			// no one listening on the LAN
		}
		return true;
	}

	/** A recording of the camera, on its SD card (cloud false) or in the cloud. */
	public static synchronized Recording addRecording(long cid, boolean cloud, long startMs, int seconds, int type) {
		Recording r = new Recording();
		r.startMs = startMs - startMs % 1000; // recordings start at a whole second, as their names and times say
		r.seconds = seconds;
		r.type = type;
		r.size = seconds * 64000L;
		r.name = String.format("%tY%<tm%<td%<tH%<tM%<tS_%d.mp4", startMs, type);
		Camera c = cameras.get(cid);
		(cloud ? c.cloudRecords : c.sdRecords).add(r);
		return r;
	}

	/**
	 * Gives the camera a cloud plan of the given days from today (0: none): cloud recording and the
	 * services listed, nothing else.
	 */
	public static synchronized void setCloudPlan(long cid, int days, ServiceType... services) {
		Camera c = cameras.get(cid);
		c.cloudPlanDays = days;
		c.planExpireDate = days <= 0 ? "" : String.format("%tF", System.currentTimeMillis() + days * 86400000L);
		c.planServices.clear();
		if (days > 0) {
			c.planServices.add(ServiceType.CLOUD.intValue());
			for (ServiceType t : services) {
				c.planServices.add(t.intValue());
			}
		}
	}

	/** Whether the logged-in account's camera has a plan, not yet ended, that gives the service. */
	static synchronized boolean hasService(long cid, ServiceType service) {
		Camera c = ownCamera(cid);
		return c != null && c.cloudPlanDays > 0 && c.planExpireDate.compareTo(String.format("%tF", System.currentTimeMillis())) >= 0
				&& c.planServices.contains(service.intValue());
	}

	/** A sensor paired with the camera (next index), as the camera reports it. */
	public static synchronized void addSensor(long cid, int type, String name) {
		Camera c = cameras.get(cid);
		Object old = c.settings.get("sensors");
		RvsSensorInfo[] list = old instanceof RvsSensorInfo[] ? (RvsSensorInfo[]) old : new RvsSensorInfo[0];
		list = java.util.Arrays.copyOf(list, list.length + 1);
		list[list.length - 1] = bean(RvsSensorInfo.class, "sensorIndex", list.length - 1, "sensorType", type, "sensorName", name);
		c.settings.put("sensors", list);
	}

	/** A person in the camera's face database; returns its person id. */
	public static synchronized int addPerson(long cid, String name) {
		Camera c = cameras.get(cid);
		int id = c.persons.size() + 1;
		while (c.persons.containsKey(id)) {
			id++;
		}
		c.persons.put(id, new Object[] { name, 1, (int) (System.currentTimeMillis() / 1000) });
		return id;
	}

	/** Objects uploaded to the cloud store (by PUT to the address PrefechUrl hands out). */
	static final Map<String, byte[]> objects = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
	static com.sun.net.httpserver.HttpServer store;

	/** Address of the cloud's object store on loopback (started on first use). */
	static synchronized String storeUrl() {
		if (store == null) {
			try {
				store = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			store.createContext("/", new com.sun.net.httpserver.HttpHandler() {
				public void handle(com.sun.net.httpserver.HttpExchange x) throws java.io.IOException {
					String key = x.getRequestURI().getPath().substring(1);
					java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = x.getRequestBody().read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					byte[] out = new byte[0];
					int code = 200;
					if ("PUT".equals(x.getRequestMethod()) || "POST".equals(x.getRequestMethod())) {
						objects.put(key, body.toByteArray());
					} else if (objects.containsKey(key)) {
						out = objects.get(key);
					} else {
						code = 404;
					}
					x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
					if (out.length > 0) {
						x.getResponseBody().write(out);
					}
					x.close();
				}
			});
			store.start();
		}
		return "http://" + store.getAddress().getAddress().getHostAddress() + ":" + store.getAddress().getPort() + "/";
	}

	public static synchronized Push addPushMessage(String emailOrPhone, long cid, String time, int type, String text) {
		Push p = new Push();
		p.id = "p" + nextId();
		p.cid = cid;
		p.time = time;
		p.type = type;
		p.text = text;
		find(emailOrPhone).pushes.add(p);
		return p;
	}

	/** Issues a fresh 6-digit code to an e-mail address or phone number (as the SMS/mail would). */
	public static synchronized String issueVerifyCode(String target) {
		String code = String.format("%06d", random.nextInt(1000000));
		verifyCodes.put(target, code);
		return code;
	}

	public static synchronized String lastVerifyCode(String target) {
		return verifyCodes.get(target);
	}

	/** The camera whose access point has this SSID, or null. */
	public static synchronized Camera byApSsid(String ssid) {
		for (Camera c : cameras.values()) {
			if (ssid != null && ssid.equals(c.apSsid)) {
				return c;
			}
		}
		return null;
	}

	public static synchronized Account currentAccount() {
		return current;
	}

	public static synchronized Camera camera(long cid) {
		return cameras.get(cid);
	}

	/** The account whose e-mail, phone or nickname is name, or null. */
	public static synchronized Account find(String name) {
		if (name == null) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (name.equalsIgnoreCase(a.email) || name.equals(a.phone) || name.equals(a.nickname)) {
				return a;
			}
		}
		return null;
	}

	// ---- the vendor's web server (FakeWebServer answers from these) ----

	/** An order the app made on the vendor's server; only a test's own payOrder pays it. */
	public static final class Order {
		public String tradeNo, productId;
		public long cid;
		/** the store's purchase token the order was paid with (payOrder), or null: unpaid */
		public String paidToken;
		/** the server verified the payment and gave the camera the plan */
		public boolean verified;
	}

	/** plans on sale: product id -> {days of cloud recording, price in points (0: not for points)} */
	static final Map<String, int[]> plans = new HashMap<String, int[]>();
	/** scratch cards issued: number -> {days of cloud recording, 1 once used} */
	static final Map<String, int[]> cards = new HashMap<String, int[]>();
	static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** newest firmware of each camera model: "SOC.PROJECT" -> "SOC.PROJECT-v1.2.3" */
	static final Map<String, String> firmwareReleases = new HashMap<String, String>();
	/** the downloadable alarm sounds: sound id -> {name, MP3 bytes} */
	static final Map<String, Object[]> alarmSounds = new LinkedHashMap<String, Object[]>();

	/** the app's remote config: UmengConfigBean's field name -> value (empty: none set) */
	static final Map<String, Object> appConfig = new LinkedHashMap<String, Object>();

	/** A value of the app's remote config, by UmengConfigBean's field ("DiscoveryVersion", "ScreenAdSwitch", ...). */
	public static synchronized void setAppConfig(String field, Object value) {
		appConfig.put(field, value);
	}

	public static synchronized void addPlan(String productId, int days, int points) {
		plans.put(productId, new int[] { days, points });
	}

	/** A scratch card of the vendor's, good once for a plan of the given days. */
	public static synchronized void issueCard(String number, int days) {
		cards.put(number, new int[] { days, 0 });
	}

	/** An unpaid order for a plan of the camera (cid 0: none), numbered by the server. */
	public static synchronized Order addOrder(long cid, String productId) {
		Order o = new Order();
		o.tradeNo = "T" + nextId();
		o.cid = cid;
		o.productId = productId;
		orders.put(o.tradeNo, o);
		return o;
	}

	/** The order is paid in the store with that purchase token (a test's own call). */
	public static synchronized void payOrder(String tradeNo, String purchaseToken) {
		orders.get(tradeNo).paidToken = purchaseToken;
	}

	public static synchronized List<Order> orders() {
		return new ArrayList<Order>(orders.values());
	}

	/** The newest firmware of a model, as its version text names it ("SOC.PROJECT-v1.2.3"). */
	public static synchronized void releaseFirmware(String version) {
		firmwareReleases.put(version.substring(0, version.lastIndexOf('-')), version);
	}

	public static synchronized void addAlarmSound(String soundId, String name, byte[] mp3) {
		alarmSounds.put(soundId, new Object[] { name, mp3 });
	}

	// ---- used by the shadows ----

	static synchronized long nextId() {
		return ++seq;
	}

	static synchronized boolean checkCode(String target, String code) {
		return code != null && code.equals(verifyCodes.get(target));
	}

	/** Registers an array (or any object) for a native handle that a message field carries. */
	static synchronized long handle(Object o) {
		long h = nextId();
		handles.put(h, o);
		return h;
	}

	static synchronized Object fromHandle(long h) {
		return handles.get(h);
	}

	/** Camera of cid that the logged-in account holds, or null. */
	static synchronized Camera ownCamera(long cid) {
		return current != null && current.cids.contains(cid) ? cameras.get(cid) : null;
	}

	/** Settings of a camera (an empty map for an unknown cid, so a read gives the default). */
	static synchronized Map<String, Object> cfg(long cid) {
		Camera c = cameras.get(cid);
		return c == null ? new HashMap<String, Object>() : c.settings;
	}

	static synchronized int cfgInt(long cid, String key, int def) {
		Object v = cfg(cid).get(key);
		return v instanceof Integer ? (Integer) v : def;
	}

	/** Marks a value as a native handle in post(). */
	static final class Handle {
		final long v;

		Handle(long v) {
			this.v = v;
		}
	}

	static Handle handleOf(Object array) {
		return new Handle(handle(array));
	}

	/** The native side's own thread: it posts answers after the call that asked has returned. */
	static final ScheduledExecutorService nativeThread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FakeNative");
			t.setDaemon(true);
			return t;
		}
	});

	/** Runs r on the native thread ms later, unless the cloud was reset meanwhile (a new process). */
	static void later(long ms, final Runnable r) {
		final int asked = generation;
		nativeThread.schedule(new Runnable() {
			public void run() {
				if (asked == generation) {
					r.run();
				}
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	/**
	 * Posts (30 ms later, from the native thread, in order) a message of source src on the loop; kv is field, value, field, value ... (Integer: UI,
	 * Long: XXLSIZE, String: Str, Handle: handle).
	 */
	static void post(int src, int id, Object... kv) {
		CbpMessage m = new CbpMessage(src, id);
		for (int i = 0; i < kv.length; i += 2) {
			int f = (Integer) kv[i];
			Object v = kv[i + 1];
			if (v instanceof Integer) {
				m.setUI(f, (Integer) v);
			} else if (v instanceof Long) {
				m.setXXLSIZE(f, (Long) v);
			} else if (v instanceof Handle) {
				m.setHandle(f, ((Handle) v).v);
			} else if (v instanceof String) {
				m.setStr(f, (String) v);
			}
		}
		final CbpMessage msg = m;
		later(30, new Runnable() {
			public void run() {
				CbpSys.postMsg(msg);
			}
		});
	}

	/**
	 * Builds a bean the way the native side does (it sets fields by name): each name, value pair
	 * sets the field of that name when the bean has one.
	 */
	static <T> T bean(Class<T> type, Object... kv) {
		try {
			java.lang.reflect.Constructor<T> k = type.getDeclaredConstructor();
			k.setAccessible(true);
			T o = k.newInstance();
			for (int i = 0; i < kv.length; i += 2) {
				set(o, (String) kv[i], kv[i + 1]);
			}
			return o;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets field name of o (searching superclasses) when it exists; converts numbers and booleans. */
	static void set(Object o, String name, Object v) {
		for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				Class<?> t = f.getType();
				if (v instanceof Number) {
					Number n = (Number) v;
					if (t == int.class || t == Integer.class) v = n.intValue();
					else if (t == long.class || t == Long.class) v = n.longValue();
					else if (t == short.class) v = n.shortValue();
					else if (t == byte.class) v = n.byteValue();
					else if (t == boolean.class) v = n.intValue() != 0;
					else if (t == String.class) v = String.valueOf(n);
				} else if (v instanceof Boolean && (t == int.class)) {
					v = ((Boolean) v) ? 1 : 0;
				}
				if (v == null && t.isPrimitive()) {
					return;
				}
				if (v != null && !t.isPrimitive() && !t.isInstance(v)) {
					return;
				}
				f.set(o, v);
				return;
			} catch (NoSuchFieldException e) {
				// try the superclass
			} catch (IllegalAccessException | IllegalArgumentException e) {
				return;
			}
		}
	}

	/** Reads field name of o, or def when it has none. */
	static Object get(Object o, String name, Object def) {
		for (Class<?> c = o == null ? null : o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// try the superclass
			} catch (IllegalAccessException e) {
				return def;
			}
		}
		return def;
	}
}
