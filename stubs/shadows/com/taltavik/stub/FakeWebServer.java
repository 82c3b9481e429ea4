package com.taltavik.stub;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.selvavan.global.angelaeyes.viewer.utils.ByteCipher;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stands in for the vendor's web server, the app's server of the setting viewer.server.url: a JDK
 * HttpServer on loopback, started on the app's first read of that address (this class shadows
 * ServerConfig.getBaseUrl), which then points the setting at it unless the user set it. It answers
 * only the calls the app makes, with the fields the app reads, from FakeCloud's state and the request:
 * POST /orders/transaction/prepay an unpaid order for a plan on sale (FakeCloud.addPlan) of the
 * logged-in account's camera; POST /pays/google/verify paid only for an order that a test paid
 * (FakeCloud.payOrder) with the purchase's token, once; POST /payforpoint and /payforcard (sealed
 * with the app's cipher) a plan for the account's points or for a scratch card a test issued
 * (FakeCloud.issueCard), once; GET / and /version/ipc the newest firmware of the cameras' models
 * (FakeCloud.releaseFirmware); GET /config/app the app's remote config (FakeCloud.setAppConfig), as
 * JSON; GET /ai/alarm/sound/list/... and /ai/alarm/sound/file/ID the
 * downloadable alarm sounds (FakeCloud.addAlarmSound); a .html page is only loaded into a WebView:
 * a plain page. Anything else: 404.
 */
@Implements(ServerConfig.class)
public class FakeWebServer {
	static final int OK = 1000, NOT_ENOUGH_POINTS = 2005, CARD_USED = 2004, CARD_INVALID = 2103, REFUSED = 4001;
	static HttpServer http;
	static String url;

	@Implementation
	protected static String getBaseUrl() {
		start();
		return reflector(ServerConfigReflector.class).getBaseUrl();
	}

	@ForType(ServerConfig.class)
	interface ServerConfigReflector {
		@Static
		@Direct
		String getBaseUrl();
	}

	/** Starts the server on first use, unless the user set the address. */
	static synchronized void start() {
		if (http != null || System.getProperty(ServerConfig.BASE_URL_PROPERTY) != null) {
			return;
		}
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		http.createContext("/", FakeWebServer::handle);
		http.start();
		url = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
		System.setProperty(ServerConfig.BASE_URL_PROPERTY, url);
	}

	static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), query = x.getRequestURI().getQuery();
		byte[] in = x.getRequestBody().readAllBytes(), out;
		boolean sealed = path.endsWith("/payforpoint") || path.endsWith("/payforcard");
		try {
			synchronized (FakeCloud.class) {
				if (sealed) {
					JSONObject q = new JSONObject(text(cipher(false, in)));
					String reply = (path.endsWith("/payforpoint") ? payForPoints(q) : payForCard(q)).toString();
					out = cipher(true, (reply + "       ".substring((reply.length() + 7) % 8)).getBytes(StandardCharsets.UTF_8));
				} else if ("POST".equals(x.getRequestMethod())) {
					JSONObject q = new JSONObject(text(in));
					out = bytes(path.endsWith("/orders/transaction/prepay") ? order(q) : path.endsWith("/pays/google/verify") ? verify(q) : null);
				} else {
					out = get(path, query == null ? "" : query);
				}
			}
		} catch (JSONException e) {
			out = null;
		}
		x.sendResponseHeaders(out == null ? 404 : 200, out == null || out.length == 0 ? -1 : out.length);
		if (out != null && out.length > 0) {
			x.getResponseBody().write(out);
		}
		x.close();
	}

	/** The logged-in account when the request carries its session, and it holds the camera (cid 0: none asked). */
	static FakeCloud.Account account(String session, long cid) {
		FakeCloud.Account a = FakeCloud.current;
		return a != null && a.session != null && a.session.equals(session) && (cid == 0 || a.cids.contains(cid)) ? a : null;
	}

	static JSONObject order(JSONObject q) throws JSONException {
		long cid = q.optLong("avs_cid");
		if (account(q.optString("session_id"), cid) == null || !FakeCloud.plans.containsKey(q.optString("model_id"))) {
			return code(REFUSED);
		}
		String no = FakeCloud.addOrder(cid, q.optString("model_id")).tradeNo;
		return code(OK).put("data", new JSONObject().put("trade_no", no))
				.put("desc", new JSONObject().put("packageValue", "trade_no=" + no).put("noncestr", no));
	}

	static JSONObject verify(JSONObject q) throws JSONException {
		FakeCloud.Order o = FakeCloud.orders.get(q.optString("trade_no"));
		if (o == null || o.verified || o.paidToken == null || !o.paidToken.equals(q.optString("purchase_token"))) {
			return code(REFUSED); // not paid
		}
		o.verified = true;
		int[] plan = FakeCloud.plans.get(o.productId);
		if (o.cid != 0 && plan != null) {
			FakeCloud.setCloudPlan(o.cid, plan[0]);
		}
		return code(OK);
	}

	static JSONObject payForPoints(JSONObject q) throws JSONException {
		FakeCloud.Account a = account(q.optString("sessionid"), q.optLong("cid"));
		int[] plan = FakeCloud.plans.get(q.optString("poid"));
		if (a == null || plan == null || plan[1] <= 0 || q.optLong("cid") == 0) {
			return code(REFUSED);
		}
		if (a.points < plan[1]) {
			return code(NOT_ENOUGH_POINTS);
		}
		a.points -= plan[1];
		FakeCloud.setCloudPlan(q.optLong("cid"), plan[0]);
		return code(OK);
	}

	static JSONObject payForCard(JSONObject q) throws JSONException {
		long cid = q.optLong("avscid");
		int[] card = FakeCloud.cards.get(q.optString("coupon"));
		if (account(q.optString("sessionid"), cid) == null || cid == 0) {
			return code(REFUSED);
		}
		if (card == null || card[1] != 0) {
			return code(card == null ? CARD_INVALID : CARD_USED);
		}
		card[1] = 1;
		FakeCloud.setCloudPlan(cid, card[0]);
		return code(OK);
	}

	static byte[] get(String path, String query) throws JSONException {
		if (path.equals("/")) { // the newest firmware of each camera's model, by the app id the cameras report ("")
			JSONArray values = new JSONArray();
			for (FakeCloud.Camera c : FakeCloud.cameras.values()) {
				String newest = FakeCloud.firmwareReleases.get(model(c.firmware));
				if (newest != null) {
					values.put(new JSONObject().put("appid", "").put("version", newest));
				}
			}
			return bytes(code(OK).put("values", values));
		}
		if (path.equals("/config/app")) {
			return bytes(new JSONObject(FakeCloud.appConfig));
		}
		if (path.equals("/version/ipc")) {
			String newest = FakeCloud.firmwareReleases.get(param(query, "soc") + "." + param(query, "project"));
			return newest == null ? null : newest.getBytes(StandardCharsets.UTF_8);
		}
		if (path.startsWith("/ai/alarm/sound/list/")) {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, Object[]> s : FakeCloud.alarmSounds.entrySet()) {
				list.put(new JSONObject().put("sound_id", s.getKey()).put("content", s.getValue()[0]).put("source_url", url + "/ai/alarm/sound/file/" + s.getKey()));
			}
			return bytes(code(OK).put("data", new JSONObject().put("result_list", list)));
		}
		if (path.startsWith("/ai/alarm/sound/file/")) {
			Object[] sound = FakeCloud.alarmSounds.get(path.substring(path.lastIndexOf('/') + 1));
			return sound == null ? null : (byte[]) sound[1];
		}
		if (path.endsWith(".html")) {
			return ("<html><head><title>" + path.substring(path.lastIndexOf('/') + 1) + "</title></head><body></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}

	/** "SOC.PROJECT" of a version text "SOC.PROJECT-v1.2.3" ("" without a '-'). */
	static String model(String version) {
		return version.lastIndexOf('-') < 0 ? "" : version.substring(0, version.lastIndexOf('-'));
	}

	static String param(String query, String name) {
		for (String kv : query.split("&")) {
			if (kv.startsWith(name + "=")) {
				return kv.substring(name.length() + 1);
			}
		}
		return null;
	}

	static JSONObject code(int code) throws JSONException {
		return new JSONObject().put("code", code);
	}

	static String text(byte[] b) {
		return new String(b, StandardCharsets.UTF_8).trim();
	}

	static byte[] bytes(JSONObject o) {
		return o == null ? null : o.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The app's message cipher (ByteCipher: Blowfish, whole 8-byte blocks, the sender pads with spaces). */
	static byte[] cipher(boolean encrypt, byte[] in) {
		ByteCipher c = new ByteCipher();
		c.setKey("YOUR_CIPHER_KEY");
		byte[] out = new byte[in.length];
		if (encrypt) {
			c.encrypt(in, 0, out, 0, in.length);
		} else {
			c.decrypt(in, 0, out, 0, in.length);
		}
		return out;
	}
}
