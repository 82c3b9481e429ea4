/*
 * Static Android helpers for a camera viewer app: screen and dimension math, a space-padded
 * ByteCipher plus Base64 string codec, thumbnails, fisheye checks on cached camera info, version
 * parsing, APK download and install, network and MAC lookups, time zone loading from XML assets,
 * and login prompt dialogs. No instances are made; the shared state is the static apkFileName and
 * the AdUnitIds static fields. downloadApk sets apkFileName and installApk reads it, so the
 * download must be started first in the same process. saveSettings and loadSettings map the
 * AdUnitIds fields to the same preference keys, and the download folder comes from
 * AdUnitIds.languageTag.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.FileProvider;

import app.avs.cache.StreamerInfoCache;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.UserLoginToCidList;
import com.selvavan.global.modelBean.TimeZoneBean;
import com.taltavik.rvs.viewer.bean.RvsCameraInfo;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

@SuppressLint("NewApi")
public class ViewerHelper {
	/**
	 * Null until downloadApk runs; installApk builds its path from it, so it depends on that
	 * earlier call.
	 */
	static String apkFileName;

	/**
	 * Get the screen height in pixels.
	 */
	public static int getScreenHeight(Activity activity) {
		// getMetrics fills the empty DisplayMetrics in place with the default display's current
		// size, so the result follows the window's orientation at call time.
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels; // 屏幕高度（像素）
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels; // 屏幕宽度（像素）
	}

	/**
	 * Blank input is returned unchanged. Otherwise the UTF-8 bytes are padded to whole 8-byte
	 * blocks, enciphered with the fixed key and Base64-encoded; an encoding failure yields an
	 * empty string.
	 */
	public static String encrypt(String str) {
		String encryptedString = str;
		if (ViewerUtils.isNotBlank(str))
			try {
				ByteCipher ivc = new ByteCipher();
				ivc.setKey("dayton9780");
				// UTF-8 encoding, padded with spaces to a multiple of 8 bytes
				int length = str.getBytes("utf-8").length;
				// Padding is counted in bytes, not characters, and each appended space is one
				// UTF-8 byte. Example: "abc" is 3 bytes, so length becomes (3+7)/8*8 = 8 and five
				// spaces are added; a 16-byte string is left alone.
				if (length % 8 != 0) {
					length = (length + 7) / 8 * 8;
					for (int index = str.getBytes("utf-8").length; index < length; index++) {
						str += " ";
					}
				}
				// The output buffer matches the padded input length, so the cipher writes whole
				// blocks.
				byte[] newByte = new byte[length];
				ivc.encrypt(str.getBytes("utf-8"), 0, newByte, 0, length);
				encryptedString = Base64.encodeToString(newByte, Base64.DEFAULT);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				encryptedString = "";
			}
		return encryptedString;
	}

	/**
	 * Reverses encrypt with the same key: Base64-decode, decipher the whole buffer, then trim to
	 * drop the space padding. Trim also removes any leading or trailing whitespace that was part
	 * of the original text.
	 */
	public static String decrypt(String str) {
		ByteCipher ivc = new ByteCipher();
		ivc.setKey("dayton9780");
		byte[] data = Base64.decode(str, Base64.DEFAULT);
		byte[] newByte = new byte[data.length];
		ivc.decrypt(data, 0, newByte, 0, data.length);
		return new String(newByte).trim();
	}

	/**
	 * Uses only the first camera's picture type. Type 2 gives setup mode 1 with 180, type 1 gives
	 * setup mode 0 with 360, and any other type or an empty camera list returns an Intent with no
	 * extras. The chained cache calls expect an entry for cid to exist.
	 */
	public static Intent getFisheyeIntent(String cid) {
		Intent intent = new Intent();
		RvsCameraInfo[] cameraInfos = StreamerInfoCache.getInstance().getCachedAvsInfo(cid).getBasicInfo().getCameraInfo();
		if (cameraInfos != null && cameraInfos.length > 0) {
			int picType = cameraInfos[0].getPicType();
			// pic type 2: 180 degree fisheye, 1: 360 degree fisheye
			if (picType == 2) {
				intent.putExtra("isfisheyecamera", true);
				intent.putExtra("setupMode", 1);
				intent.putExtra("fisheyeMode", 180);
			} else if (picType == 1) {
				intent.putExtra("isfisheyecamera", true);
				intent.putExtra("setupMode", 0);
				intent.putExtra("fisheyeMode", 360);
			}
		}
		return intent;
	}

	public static int dipToPx(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 10 dip at density 2.75 is 27.5 +
		// 0.5 = 28.
		return (int) (dip * scale + 0.5f);
	}

	public static int scaleByThree(Context context, float dip) {
		// Ignores the context and the real density and uses a fixed factor of 3, truncated: 1.5
		// gives 4.
		return (int) (dip * 3);
	}

	public static Bitmap createVideoThumbnail(String videoPath) {
		Bitmap bitmap = null;
		// A micro-kind frame is taken first, then cropped and scaled to 100x80;
		// OPTIONS_RECYCLE_INPUT frees the intermediate bitmap.
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	public static Bitmap createThumbnailFromFile(String filePath) {
		Bitmap bitmap = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		// First pass reads only the image bounds into op so the sample size can be chosen before
		// any pixels are decoded.
		op.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(filePath, op); // 获取尺寸信息
		op.inJustDecodeBounds = false;
		int be = 1;
		int w = op.outWidth / 100;
		int h = op.outHeight / 80;
		// The smaller ratio is used so the decoded image stays at least 100x80. Example: 1600x1200
		// gives w=16, h=15, so be=15; the decoder rounds the sample size down to a power of two,
		// here 8.
		be = w > h ? h : w;
		// Images smaller than 100x80 give a ratio of 0, which is raised to 1 (no subsampling).
		if (be <= 0) {
			be = 1;
		}
		op.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(filePath, op);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Reads the stored encrypted account from the preferences file named by an empty string,
	 * decrypts it, and returns true when it equals the fixed account literal.
	 */
	public static boolean isBestUser(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		String token = "";
		boolean success = false;
		String user = decrypt(sharedPreferences.getString("useraccount", ""));
		if ("guest@example.com".equals(user))
		{
			success = true;
		} else {
			if (ViewerUtils.isNotBlank(token) && ViewerUtils.isNotBlank(user) && token.contains(user)) {
				success = true;
			}
		}
		return success;
	}

	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		// Looks up the framework dimension by name and returns it in pixels.
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		int height = resources.getDimensionPixelSize(resourceId);

		return height;
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier gives 0 when the framework defines no such dimension, and the method then
		// returns 0.
		if (resourceId > 0)
			result = context.getResources().getDimensionPixelSize(resourceId);
		return result;
	}

	public static String getAppVersionName(Context context) {
		// Stays null when the package lookup fails.
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * Packs up to four dot-separated parts into the bytes of an int, major part highest, so packed
	 * versions can be compared as numbers. Each part is masked to 8 bits, so 256 becomes 0, and a
	 * major part of 128 or more makes the result negative.
	 */
	public static int versionToInt(String version) {
		int versionInt = 0;

		try {
			String[] array = version.split("[.]");
			versionInt += ((Integer.parseInt(array[0]) << 24) & 0xFF000000);
			versionInt += ((Integer.parseInt(array[1]) << 16) & 0x00FF0000);
			versionInt += ((Integer.parseInt(array[2]) << 8) & 0x0000FF00);
			versionInt += (Integer.parseInt(array[3]) & 0x000000FF);
		} catch (Exception e) {
			// missing or invalid parts count as zero
		}
		return versionInt;
	}

	/**
	 * Rebuilds the same path downloadApk used (app external files dir or external storage root,
	 * then the languageTag folder, then apkFileName). Shares the file as a file Uri with the
	 * package archive MIME type, so the system installer handles it.
	 */
	public static void installApk(Context context) {
		File apkFile;
		if (ViewerUtils.useAppExternalDir(context))
			apkFile = new File(context.getExternalFilesDir(""), AdUnitIds.languageTag.concat("/").concat(apkFileName));
		else
			apkFile = new File(Environment.getExternalStorageDirectory(), AdUnitIds.languageTag.concat("/").concat(apkFileName));

		Intent intent = new Intent();
		// Needed because the context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static boolean hasNoPhysicalMenuKey(Context context) {
		boolean hasMenu = ViewConfiguration.get(context).hasPermanentMenuKey();
		boolean hasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

		// True only when the device reports neither a permanent menu key nor a hardware back key.
		return !hasMenu && !hasBack;
	}

	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static float applyDimension(Context context, int unit, float value) {
		DisplayMetrics metrics;
		// A null context falls back to the system display metrics. Example: COMPLEX_UNIT_DIP with
		// 16 at density 2 gives 32.0.
		if (context == null) {
			metrics = Resources.getSystem().getDisplayMetrics();
		} else {
			metrics = context.getResources().getDisplayMetrics();
		}
		return TypedValue.applyDimension(unit, value, metrics);
	}

	/**
	 * Versions with at most two parts pass. Otherwise the major part must be above 3, or 3 with a
	 * non-zero minor, or exactly 3.0 with a patch of at least 1. Examples: "3.0.0" false, "3.0.1"
	 * true, "2.9.9" false. A null or non-numeric version is caught and gives false.
	 */
	public static boolean isVersionSupported(String version) {
		boolean isOk = false;
		try {
			String[] array = version.split("[.]");
			if (array.length <= 2) {
				isOk = true;
			} else {
				if (Integer.parseInt(array[0]) >= 3) {
					if (Integer.parseInt(array[0]) == 3 && Integer.parseInt(array[1]) == 0) {
						if (Integer.parseInt(array[2]) >= 1) {
							isOk = true;
						}
					} else {
						isOk = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOk;
	}

	public static boolean isTablet(Context context) {
		// Masks the size bits of screenLayout; both LARGE and XLARGE count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void setFullScreen(Activity activity, boolean isFullScreen) {

		int currentApiVersion = android.os.Build.VERSION.SDK_INT;

		// Does nothing on API 14 and below, because the comparison is strictly greater.
		if (currentApiVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (isFullScreen) {
				// KitKat and later use sticky immersive mode so the bars return only briefly after
				// a swipe; earlier versions hide navigation and dim the status bar.
				final int flags = currentApiVersion >= Build.VERSION_CODES.KITKAT
						? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						: View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				activity.getWindow().getDecorView().setSystemUiVisibility(flags);

			} else {
				// Clearing every flag restores the system bars, including any flags set by other
				// code.
				activity.getWindow().getDecorView().setSystemUiVisibility(0);
			}

		}
	}

	public static boolean isFeatureDisabled(Context context)
 {
		// Returns false whatever the context.
		boolean isDisable = false;
		return isDisable;
	}

	/**
	 * Preference keys do not match the field names (for example languageTag is stored under
	 * "local_apk_url"), and loadSettings reads the same keys. A new field must use the same key in
	 * both methods. commit writes synchronously, and its result is ignored.
	 */
	public static void saveSettings(SharedPreferences sharedPreferences) {
		sharedPreferences.edit().putInt("token_type", AdUnitIds.cacheVersion).putInt("user_system", AdUnitIds.adLoadCount).putString("appid", AdUnitIds.adSerialNumber)
				.putBoolean("isNeedShowAdvert", AdUnitIds.isAdEnabled).putBoolean("isNeedShowShop", AdUnitIds.isLoggingEnabled).putBoolean("isNeedShowVideo", AdUnitIds.isAutoPlay)
				.putString("market_url", AdUnitIds.remoteGifUrl).putString("local_video_url", AdUnitIds.gifDirectory).putString("local_pic_url", AdUnitIds.appVersion)
				.putString("local_icon_url", AdUnitIds.deviceId).putInt("viewVount", AdUnitIds.viewMode).putInt("app_type", AdUnitIds.adDisplayMode)
				.putString("local_apk_url", AdUnitIds.languageTag).putString("local_cidicon_url", AdUnitIds.username).putString("local_log_url", AdUnitIds.themeName)
				.putString("local_cloud_video_url", AdUnitIds.serverHost).putString("local_record_video_url", AdUnitIds.userToken).putString("local_gif_url", AdUnitIds.localGifUrl)
				.commit();

	}

	public static void loadSettings(SharedPreferences sharedPreferences) {

		// Missing keys fall back to 0, false or "". downloadApk and installApk read languageTag,
		// so they see whatever was loaded here or set since.
		AdUnitIds.cacheVersion = sharedPreferences.getInt("token_type", 0);
		AdUnitIds.adLoadCount = sharedPreferences.getInt("user_system", 0);
		AdUnitIds.isAdEnabled = sharedPreferences.getBoolean("isNeedShowAdvert", false);
		AdUnitIds.isLoggingEnabled = sharedPreferences.getBoolean("isNeedShowShop", false);
		AdUnitIds.isAutoPlay = sharedPreferences.getBoolean("isNeedShowVideo", false);
		AdUnitIds.remoteGifUrl = sharedPreferences.getString("market_url", "");
		AdUnitIds.gifDirectory = sharedPreferences.getString("local_video_url", "");
		AdUnitIds.appVersion = sharedPreferences.getString("local_pic_url", "");
		AdUnitIds.deviceId = sharedPreferences.getString("local_icon_url", "");
		AdUnitIds.adSerialNumber = sharedPreferences.getString("appid", "");
		AdUnitIds.viewMode = sharedPreferences.getInt("viewVount", 0);
		AdUnitIds.adDisplayMode = sharedPreferences.getInt("app_type", 0);
		AdUnitIds.languageTag = sharedPreferences.getString("local_apk_url", "");
		AdUnitIds.username = sharedPreferences.getString("local_cidicon_url", "");
		AdUnitIds.localGifUrl = sharedPreferences.getString("local_gif_url", "");
		AdUnitIds.themeName = sharedPreferences.getString("local_log_url", "");
		AdUnitIds.serverHost = sharedPreferences.getString("local_cloud_video_url", "");
		AdUnitIds.userToken = sharedPreferences.getString("local_record_video_url", "");
	}

	public static void shareFile(Context context, String filePath) {
		String packageName = context.getApplicationContext().getPackageName();
		Intent intent = new Intent();
		// On API 24 and later the file is exposed through a FileProvider content Uri with
		// authority packageName + ".fileprovider", with read permission granted. That provider
		// must be declared for the path, or getUriForFile throws.
		if (android.os.Build.VERSION.SDK_INT >= 24) {
			File file = new File(filePath);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri imageUri = FileProvider.getUriForFile(context, packageName + ".fileprovider", file);// 通过FileProvider创建一个content类型的Uri
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		} else {
			Uri uri = Uri.fromFile(new File(filePath));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		intent.setAction(Intent.ACTION_SEND);
		// The MIME type is chosen by a plain substring test, so ".mp4" anywhere in the path
		// selects video.
		if (filePath.contains(".mp4"))
			intent.setType("video/*");
		else
			intent.setType("image/*");
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}

	/**
	 * Sets apkFileName to the app name plus ".apk", prepares the folder under languageTag, and
	 * queues the download. It returns the DownloadManager id the caller can use to track
	 * completion.
	 */
	public static Long downloadApk(Context context, String downloadUrl) {
		apkFileName = context.getString(R.string.app_name) + ".apk";
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(downloadUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);

		File fileFolder;

		if (ViewerUtils.useAppExternalDir(context))
			fileFolder = new File(context.getExternalFilesDir(""), AdUnitIds.languageTag);
		else
			fileFolder = new File(Environment.getExternalStorageDirectory(), AdUnitIds.languageTag);

		// 如果目录不存在，创建
		if (!fileFolder.exists()) {
			fileFolder.mkdirs();
		}

		File file = new File(fileFolder, apkFileName);

		// Removes any earlier copy so the new download lands at the path installApk will open; a
		// missing file is ignored.
		file.delete();

		// 设置下载路径
		if (ViewerUtils.useAppExternalDir(context))
			request.setDestinationUri(Uri.fromFile(file));
		else
			request.setDestinationInExternalPublicDir(AdUnitIds.languageTag, apkFileName);
		// 允许通过 Wi-Fi 和移动网络下载
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

		// enqueue returns at once; the file exists only after the system finishes the download.
		long downloadId = downloadManager.enqueue(request);

		return downloadId;
	}

	/**
	 * Returns 0 for none or unknown, 1 when Wi-Fi is connected or connecting, and 2, 3 or 4 for
	 * the cellular generation. The Wi-Fi state is checked whatever the active network is. A device
	 * that reports no Wi-Fi NetworkInfo returns 0 even on mobile data.
	 */
	public static int getNetworkType2(Context context) {
		/*************************************************
		 * 如何获取用户网络的当前状态, 包括用户是否已连接网络, 以及是通过何种方式连接网络 (Wi-Fi 还是移动网络).
		 *************************************************
		 */
		int networkType = 0;
		ConnectivityManager connectivityManager;
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
			return networkType;
		NetworkInfo netWkInfo = connectivityManager.getActiveNetworkInfo();
		if (netWkInfo == null || !netWkInfo.isAvailable()) {
			return networkType;
		}

		NetworkInfo wLanNet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wLanNet == null) {
			return networkType;
		}

		NetworkInfo.State wifiState = wLanNet.getState();
		if (wifiState != null && (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)) {
			networkType = 1;
			return networkType;
		}

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int TelephonyNetworkType = telephonyManager.getNetworkType();
		// Any radio type not listed leaves the result at 0.
		switch (TelephonyNetworkType) {
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case 0x0B:
			networkType = 2;// 2G
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case 0x0E:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_UMTS:
			networkType = 3;// 3G
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			networkType = 4;// 4G
			break;
		}

		return networkType;
	}

	/**
	 * True when the first camera's picture type is 1 or 2, the same types getFisheyeIntent maps to
	 * fisheye extras.
	 */
	public static boolean isFisheyeCamera(String cid) {
		RvsCameraInfo[] cameraInfos = StreamerInfoCache.getInstance().getCachedAvsInfo(cid).getBasicInfo().getCameraInfo();
		if (cameraInfos != null && cameraInfos.length > 0) {
			int picType = cameraInfos[0].getPicType();
			cameraInfos[0].getRotationAngle();
			if (picType == 2 || picType == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Chooses the asset by language code (1 for zh-CN, 3 for zh-TW, otherwise English) and
	 * pull-parses it. Each timezone element becomes one bean. Any exception is logged and the
	 * beans finished so far are returned, so a bad file gives a partial list.
	 */
	public static List<TimeZoneBean> loadTimeZones(Context context) {

		List<TimeZoneBean> timeZoneBeans = new ArrayList<TimeZoneBean>(0);
		TimeZoneBean timeZoneBean = null;
		InputStream xml = null;
		try {
			int currentLanguage = ViewerUtils.getLanguageCode();
			if (currentLanguage == 1)
				xml = context.getResources().getAssets().open("timezones_zh-CN.xml");
			else if (currentLanguage == 3) {
				xml = context.getResources().getAssets().open("timezones_zh-TW.xml");
			} else
				xml = context.getResources().getAssets().open("timezones_en.xml");

			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(xml, "utf-8");// 为pull解释器设置要解析的XML数据
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equals("timezone")) {
						timeZoneBean = new TimeZoneBean();
					} else if (xmlPullParser.getName().equals("timezone_id")) {
						// Advances once so getText reads the text right after the start tag. The
						// loop's own next() then moves past the child's end tag.
						eventType = xmlPullParser.next();
						timeZoneBean.setId(xmlPullParser.getText()); // 获取String结点文本时调用
					} else if (xmlPullParser.getName().equals("timezone_time")) {
						eventType = xmlPullParser.next();
						timeZoneBean.setTime(xmlPullParser.getText()); // 获取String结点文本时调用
					} else if (xmlPullParser.getName().equals("timezone_rawoffset")) {
						eventType = xmlPullParser.next();
						timeZoneBean.setRawoffset(xmlPullParser.getText()); // 获取String结点文本时调用
					} else if (xmlPullParser.getName().equals("timezone_name")) {
						eventType = xmlPullParser.next();
						timeZoneBean.setName(xmlPullParser.getText()); // 获取String结点文本时调用
					}
					break;

				case XmlPullParser.END_TAG:
					// A bean is added only when its timezone element closes, then cleared. A child
					// tag outside a timezone element then fails on the null bean and ends parsing
					// through the catch.
					if (xmlPullParser.getName().equals("timezone")) {
						timeZoneBeans.add(timeZoneBean);
						timeZoneBean = null;
					}
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}

			xml.close();
			xml = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeZoneBeans;

	}

	/**
	 * On API 23 and later the network interfaces are tried first, with WifiManager as the
	 * fallback. Any Throwable is swallowed and gives null.
	 */
	public static String getMacAddress(Context context) {
		String mac = null;
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				mac = getWlanMacAddress(context);
				if (!TextUtils.isEmpty(mac))
					return mac;
			}

			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				mac = info.getMacAddress();
				return mac;
			}
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * Formats each interface's hardware address as uppercase hex pairs joined by colons, for
	 * example bytes 0x1A, 0xAB give "1A:AB" (a negative byte formats as its unsigned value). Only
	 * the interface named wlan0 is returned; otherwise the result is null. The context is not
	 * used.
	 */
	private static String getWlanMacAddress(Context context) {
		String macSerial = null;
		try {
			Enumeration<NetworkInterface> networkInterface = NetworkInterface.getNetworkInterfaces();
			while (networkInterface.hasMoreElements()) {
				NetworkInterface ni = networkInterface.nextElement();
				byte[] hardwareAddress = ni.getHardwareAddress();
				if (hardwareAddress == null || hardwareAddress.length == 0) {
					continue;
				}
				StringBuilder builder = new StringBuilder();
				for (byte b : hardwareAddress) {
					builder.append(String.format("%02X:", b));
				}
				if (builder.length() > 0) {
					// Drops the trailing colon left by the loop.
					builder.deleteCharAt(builder.length() - 1);
				}
				macSerial = builder.toString();
				if (ni.getName().equals("wlan0"))
					return macSerial;
			}
		} catch (SocketException e) {
		}
		return null;
	}

	/**
	 * True when the package manager resolves the name; NameNotFoundException is logged and gives
	 * false.
	 */
	public static boolean isPackageInstalled(Context context, String packagename) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Starts from the framework's config_showNavigationBar value, then applies overrides. The
	 * qemu.hw.mainkeys system property is read by reflection (the receiver is ignored because the
	 * method is static), and so is the navigationbar_is_min setting. If reflection fails, the
	 * config value stands.
	 */
	public static boolean hasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			int value;
			if (Build.VERSION.SDK_INT < 21) {
				value = Settings.System.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
			} else {
				value = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
			}
			// A property of "1" or a minimized-bar setting of 1 forces false and takes precedence
			// over a property of "0", which forces true.
			if ("1".equals(navBarOverride) || 1 == value) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {

		}
		return hasNavigationBar;
	}

	/**
	 * With a blank account, shows a dialog and returns false at once without waiting for a choice;
	 * otherwise returns true and shows nothing. OK opens UserLoginToCidList for a result, which
	 * reaches the caller's onActivityResult with request code 5000.
	 */
	public static boolean showLoginPromptIfRestricted(String useraccount, final Activity activity) {
		if (ViewerUtils.isBlank(useraccount)) {
			String title = activity.getResources().getString(R.string.alert_title);
			final String message = activity.getResources().getString(R.string.warnning_experience_select_function_alert);

			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(message);

			builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					builder.create().dismiss();
				}
			});

			builder.setPositiveButton(R.string.warning_alert_ok_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					builder.create().dismiss();
					Intent intent = new Intent(activity, UserLoginToCidList.class);
					activity.startActivityForResult(intent, 5000);
				}
			});

			builder.show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Same flow as showLoginPromptIfRestricted, but with a caller-supplied message. Cancel also
	 * finishes the activity when finishOnCancel is true.
	 */
	public static boolean showAlertDialog(String useraccount, String message, final Activity activity, final boolean finishOnCancel) {
		if (ViewerUtils.isBlank(useraccount)) {
			String title = activity.getResources().getString(R.string.alert_title);

			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(message);

			builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					builder.create().dismiss();
					if (finishOnCancel) {
						activity.finish();
					}
				}
			});

			builder.setPositiveButton(R.string.warning_alert_ok_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					builder.create().dismiss();

					Intent intent = new Intent(activity, UserLoginToCidList.class);
					activity.startActivityForResult(intent, 5000);
				}
			});

			builder.show();
			return false;
		}
		return true;
	}
}
