/*
 * Sends the app's HTTP calls and turns the replies into text or typed response objects. execute is
 * the entry point: it picks a sender by request method and, for POST, by URL substring, then fills
 * a new instance of the result type through deSerialize. GET bodies are read by fetchBytes, and
 * POST bodies are built or encrypted and handed to postBytes. Both of these open a fresh
 * HttpURLConnection with 20-second timeouts and return null on any status other than 200.
 */
package com.selvavan.global.http;

import android.text.TextUtils;
import android.util.Log;

import com.selvavan.global.angelaeyes.viewer.utils.ByteCipher;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.http.request.CreateSuborderReq;
import com.selvavan.global.http.request.GoogleOrderInfoBean;
import com.selvavan.global.http.request.GoogleOrderInfoBeanDesc;
import com.selvavan.global.http.request.GooglePayInfoBean;
import com.selvavan.global.http.request.GoogleVerifyInfoBean;
import com.selvavan.global.http.request.HttpRequest;
import com.selvavan.global.http.response.HttpResponse;
import com.google.gson.Gson;
import com.taltavik.rvs.viewer.Viewer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpSender {
	/**
	 * Created lazily on the first getInstance call and shared after that.
	 */
	private static HttpSender instance;

	public HttpSender() {
		Viewer.getViewer();
	}

	public static HttpSender getInstance() {
		if (instance == null) {
			instance = new HttpSender();
		}
		return instance;
	}

	/**
	 * Uses the Apache DefaultHttpClient rather than HttpURLConnection; BasicResponseHandler
	 * returns the body as a string and throws HttpResponseException for a status of 300 or above.
	 */
	protected String sendGet(String url) throws ClientProtocolException,
			IOException {
		HttpGet get = new HttpGet(url);
		BasicHttpParams httpParams = new BasicHttpParams();
		// 300 * 1000 ms is 300000 ms, five minutes, used for both the connect timeout and the
		// socket read timeout.
		int connectionTimeout = 300 * 1000;
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout);
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String response = client.execute(get, responseHandler);
			return response;
		} finally {
			// Each call builds its own client, so its connection manager is shut down here whether
			// execute returned or threw.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 请求后台并返回内容，可能抛出Exception，需要加try
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	protected String sendGetEncrypted(String url) throws Exception {
		Log.e("Http", "sendhttpGetAndEncrypt url : " + url);
		String response = null;
		byte[] data = null;
		ByteCipher c = new ByteCipher();
		// 密钥已设置，但返回内容不做解密
		c.setKey("YOUR_CIPHER_KEY");
		// On a non-200 status fetchBytes returns null and the String constructor below throws,
		// which execute catches.
		data = fetchBytes(url);
		byte[] decre_data;
		decre_data = data;
		response = new String(decre_data, "utf-8");
		return response;
	}

	/**
	 * 发送suborder url
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	protected String sendSuborder(String param, String url) throws Exception {
		LogUtils.debug("sendHttp---content: " + param + "---usersystemurl: " + url);
		byte[] data = null;
		byte[] decre_data = null;
		Gson gson = new Gson();
		// param must be CreateSuborderReq JSON; its fields are copied into a GoogleOrderInfoBean,
		// which is what goes on the wire.
		CreateSuborderReq suborderObj = gson
				.fromJson(param, CreateSuborderReq.class);
		GoogleOrderInfoBean googleObj = new GoogleOrderInfoBean();
		googleObj.setApp_id(suborderObj.getAppid());// appid
		googleObj.setCompany_id(suborderObj.getCompanyid());
		googleObj.setSession_id(suborderObj.getSessionid());
		// avscid is optional and parsed only when non-empty, but language below is required: a
		// non-numeric value in either makes the parse throw NumberFormatException.
		if (!TextUtils.isEmpty(suborderObj.getAvscid())) {
			long avscid = Long.parseLong(suborderObj.getAvscid());
			googleObj.setAvs_cid(avscid);
		}
		googleObj.setModel_id(suborderObj.getPoid()); // poid
		googleObj.setUser_host(suborderObj.getUserurl());
		googleObj.setInfo_host(suborderObj.getInfourl());
		googleObj.setRegion_id(suborderObj.getRegion_id());
		googleObj.setPayment_mode(suborderObj.getPaytype());
		googleObj.setLanguage(Integer.parseInt(suborderObj.getLanguage()));
		googleObj.setTrade_type("APP");
		String json = gson.toJson(googleObj);
		data = json.getBytes("utf-8");

		// Unlike sendEncryptedPost, this body is sent as plain UTF-8 JSON and the reply is not
		// decrypted.
		decre_data = postBytes(url, data, data.length);
		String response = new String(decre_data, "utf-8");
		LogUtils.debug("http response json : " + response);
		return response;
	}

	/**
	 * 加密后POST发送，并解密返回内容
	 * 
	 * @param param
	 * @param url
	 * @return
	 * @throws Exception
	 */
	protected String sendEncryptedPost(String param, String url)
			throws Exception {
		LogUtils.info("http request url : " + url);
		LogUtils.info("http request json :" + param);
		Log.e("Http", "http request url : " + url + "\nrequest json : " + param);
		String response = null;
		byte[] data = null;
		byte[] decre_data = null;
		ByteCipher c = new ByteCipher();
		c.setKey("YOUR_CIPHER_KEY");
		// Length is counted in UTF-8 bytes, not chars, because the cipher works on the encoded
		// bytes.
		int totalParamLength = param.getBytes("utf-8").length;
		int totalEncryptDataLength = totalParamLength;
		// 用空格补齐到8字节的整数倍
		if (totalParamLength % 8 != 0) {
			int paddingLength = 8 - (totalParamLength % 8);
			totalEncryptDataLength = totalParamLength + paddingLength;
			String paddingStr = param;
			for (int i = totalParamLength; i < totalEncryptDataLength; i++) {
				paddingStr = paddingStr + " ";
			}
			param = paddingStr;
		}
		byte[] buRTCP = param.getBytes("utf-8");
		// 数据存储缓冲区
		byte[] byteCry = new byte[totalEncryptDataLength];// 加密后的密文
		// 获得加密后的密文
		c.encrypt(buRTCP, 0, byteCry, 0, byteCry.length);
		// The ciphertext is as long as the padded plaintext. If the server answers with a status
		// other than 200, postBytes returns null and data.length below throws, which execute turns
		// into a null result.
		data = postBytes(url, byteCry, byteCry.length);
		// 数据解密缓冲区
		byte[] byteDec = new byte[data.length];// 解密后的明文
		c.decrypt(data, 0, byteDec, 0, byteDec.length);
		decre_data = byteDec;
		response = new String(decre_data, "utf-8");
		LogUtils.info("http response url : " + url);
		LogUtils.info("http response json : " + response);
		Log.e("Http", "http request url : " + url + "\nresponse json : "
				+ response);
		return response;
	}

	/**
	 * 验证支付
	 * 
	 * @param param
	 *            包含orderid和payedid的json
	 * @param url
	 *            user server
	 * @return
	 * @throws Exception
	 */
	protected String sendGooglePayVerify(String param, String url)
			throws Exception {
		LogUtils.debug("sendHttp---content: " + param + "---usersystemurl: " + url);
		byte[] data = null;
		byte[] decre_data = null;
		Gson gson = new Gson();
		// param carries orderid and payedid, and payedid is itself a JSON string that is parsed a
		// second time into GoogleOrderInfoBeanDesc.
		GooglePayInfoBean payInfo = gson.fromJson(param,
				GooglePayInfoBean.class);// param是一段包括orderid和
											// payedid的字符串
		String orderid = payInfo.getOrderid();
		GoogleOrderInfoBeanDesc suborderObj = gson.fromJson(
				payInfo.getPayedid(), GoogleOrderInfoBeanDesc.class);

		// 赋值
		GoogleVerifyInfoBean googleObj = new GoogleVerifyInfoBean();
		googleObj.setPackage_name(suborderObj.getPackageName());
		googleObj.setProduct_id(suborderObj.getProductId());
		googleObj.setPurchase_token(suborderObj.getPurchaseToken());
		googleObj.setTrade_no(orderid);
		googleObj.setThird_transaction_no(suborderObj.getOrderId());

		String json = gson.toJson(googleObj);
		LogUtils.debug("sendHttp---toJson: " + json);
		data = json.getBytes("utf-8");

		decre_data = postBytes(url, data, data.length);
		String response = new String(decre_data, "utf-8");
		LogUtils.debug("http response json : " + response);
		return response;
	}

	/**
	 * Posts len bytes of param and returns the whole reply body. Callers pass param.length as len,
	 * because fixed-length streaming mode and Content-Length are both set from param.length.
	 */
	public byte[] postBytes(String urlstr, byte[] param, int len)
			throws SocketTimeoutException, ConnectTimeoutException,
			MalformedURLException, IOException {
		URL url = new URL(urlstr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setUseCaches(false);// 不适用Cache
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setRequestProperty("User-Agent", "AvsViewer/1.3.0 Android");
		conn.setFixedLengthStreamingMode(param.length);
		conn.setRequestProperty("Content-Length", String.valueOf(param.length));
		conn.setRequestProperty("Connection", "close");
		try {
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(param, 0, len);
			// 以上是连接服务器，从本地读取数据流，然后传到服务器去
			dos.flush();
			dos.close();
			int resCode = conn.getResponseCode();
			// A non-200 status gives null rather than an exception; the callers above that build a
			// String from the result then throw.
			if (resCode != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is1 = conn.getInputStream();
			ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (true) {
				int ch = is1.read(buf);
				if (-1 == ch)
					break;
				baos2.write(buf, 0, ch);
			}
			byte[] data = baos2.toByteArray();
			baos2.close();
			is1.close();
			return data;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * GET counterpart of postBytes with the same timeouts and User-Agent; returns the whole body,
	 * or null when the status is not 200.
	 */
	protected byte[] fetchBytes(String urlstr)
			throws SocketTimeoutException, ConnectTimeoutException,
			MalformedURLException, IOException {
		URL url = new URL(urlstr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setUseCaches(false);// 不适用Cache
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setRequestProperty("User-Agent", "AvsViewer/1.3.0 Android");
		try {
			int responseCode = conn.getResponseCode();
			DataInputStream dis1 = new DataInputStream(conn.getInputStream());
			if (responseCode != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is1 = conn.getInputStream();
			ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (true) {
				int ch = is1.read(buf);
				if (-1 == ch)
					break;
				baos2.write(buf, 0, ch);
			}
			byte[] data = baos2.toByteArray();
			baos2.close();
			is1.close();
			return data;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 执行请求并反序列化响应
	 * 
	 * @param request
	 * @param clazz
	 * @return
	 */
	public <T extends HttpResponse> T execute(HttpRequest request,
			Class<T> clazz) {
		// A null request gives null without any network call.
		if (request == null) {
			return null;
		}
		String response = null;
		try {
			// GET replies are deserialized as they arrive, without the empty check the POST branch
			// makes.
			if ("GET".equals(request.requestMethod())) {
				response = sendGetEncrypted(request.requestUrl());
				T httpResponse = clazz.newInstance();
				httpResponse = httpResponse.deSerialize(response, clazz);
				return httpResponse;
			} else if ("POST".equals(request.requestMethod())) {
				// Checked in order: a URL containing pays/google/verify goes to
				// sendGooglePayVerify, one with orders/transaction/prepay to sendSuborder, and any
				// other POST is encrypted through sendEncryptedPost.
				if (request.requestUrl().contains("pays/google/verify")) {
					response = sendGooglePayVerify(request.requestBody(),
							request.requestUrl());
				}
				else if (request.requestUrl().contains(
						"orders/transaction/prepay")) {
					response = sendSuborder(request.requestBody(),
							request.requestUrl());
				} else {
					response = sendEncryptedPost(request.requestBody(),
							request.requestUrl());
				}

				// An empty or null reply falls through to the null return instead of being
				// deserialized.
				if (!TextUtils.isEmpty(response)) {
					// clazz needs an accessible no-argument constructor; the blank instance only
					// serves to call deSerialize, whose result replaces it.
					T httpResponse = clazz.newInstance();
					httpResponse = httpResponse.deSerialize(response, clazz);
					return httpResponse;
				}
			}
		} catch (Exception e) {
			// Any network, parse or decryption failure is printed and swallowed, so callers see
			// only null.
			e.printStackTrace();
		}

		// Also reached for a request method other than GET or POST.
		return null;
	}

}
