/*
 * Abstract base that an app extends to supply credentials, storage paths and SDK event handlers,
 * while the base drives the shared Viewer through library loading, setup, login and logout.
 * Constructing the first instance loads the native libraries. login checks the subclass values,
 * configures Viewer, registers this object for its callbacks and starts login; logout logs out and
 * destroys Viewer. Static flags shared by every instance make loading and login happen once until
 * logout resets them, after which a new instance repeats the cycle.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.pm.PackageManager;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.AuthState;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RemoteStreamerState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

public abstract class ViewerInitHelper implements ViewerCallback, StreamerStateListener, StreamerInfoUpdateCallback {
  private static final String TAG = ViewerInitHelper.class.getSimpleName();

  protected Context context;
  protected Viewer viewer;

  /**
   * Process-wide flags: hasInit is set once the libraries load, hasLogin once login starts, and
   * hasLogout once logout runs. logout clears the first two, and the constructor or login clears
   * hasLogout.
   */
  private static boolean hasInit = false;
  private static boolean hasLogin = false;
  private static boolean hasLogout = false;

  public ViewerInitHelper(Context context) {
    this.context = context;
    // A later instance skips loading but still gets the Viewer below.
    if (hasInit) {
      RvsLog.w(ViewerInitHelper.class, "Has init, should init once.");
    } else {
      init();
      hasLogout = false;
    }
    if (null == viewer) {
      viewer = Viewer.getViewer();
    }
  }

  /**
   * 获取公司编号ID
   *
   * @return 公司id
   */
  public abstract String getCompanyID();

  /**
   * 获取公司秘钥
   *
   * @return 公司秘钥
   */
  public abstract String getCompanyKey();

  /**
   * 获得app唯一id
   *
   * @return app唯一id
   */
  public abstract String getAppID();

  /**
   * 获取授权许可
   *
   * @return license授权许可内容
   */
  public abstract String getLicense();

  /**
   * 获取配置文件需要存放路径
   * 默认为当前料程的私有文件路径（context.getFilesDir()）
   *
   * @return 配置文件存放路径
   */
  public String getConfigPath() {
    // The app's internal files directory; login rejects a null or empty path.
    return context.getFilesDir().getAbsolutePath();
  }

  /**
   * 获取持久文件路径
   */
  public String getPersistentPath() {
    // Passed as-is to viewer.init, so by default no persistent path is supplied.
    return null;
  }

  /**
   * 获取缓存文件路径
   * 默认为sdcard的private文件路径,不用申请sdcard读写权限
   *
   * @return 缓存文件路径
   */
  public String getCachePath() {
    // A "Viewer_" plus package name folder under the app's external files directory, which needs
    // no storage permission. getExternalFilesDir returns null when shared storage is unavailable,
    // and this call then throws NullPointerException.
    String pathName = "/Viewer_" + context.getPackageName();
    return context.getExternalFilesDir(pathName).getAbsolutePath().toString();
  }

  /**
   * 如果app自身使用的是ichano账号登陆体系,请返回true
   * 如果app自身有account体系请设置false
   *
   * @return true or false
   */
  public abstract boolean useTaltavikUserSystem();

  private void init() {
    // hasInit is set only if loadLibs returns, since a load failure ends the process.
    loadLibs();
    hasInit = true;
  }

  /** 加载SDK所需的库 */
  private void loadLibs() {
    try {
      // Any load failure prints the stack trace and kills the process, rather than running on with
      // libraries missing.
      System.loadLibrary("gnustl_shared");
      System.loadLibrary("rtmp");
      System.loadLibrary("sdk30");
      System.loadLibrary("vr360");
      System.loadLibrary("viewer30");
      System.loadLibrary("ichaudio");
    } catch (Exception | UnsatisfiedLinkError e) {
      e.printStackTrace();
      android.os.Process.killProcess(android.os.Process.myPid());
    }
  }

  /**
   * 初始化方法，主要作用：
   * 1、初始化SDK必要参数，添加监听等
   * 2、设置登录信息
   * 3、登录
   */
  public void login() {
    // Returns early on every instance after the first login, until logout clears the flag.
    if (hasLogin) {
      RvsLog.w(ViewerInitHelper.class, "login()", "Has login, should login once.");
      return;
    }

    // The paths are checked before viewer.init receives them; both null and empty throw
    // NullPointerException.
    String configPath = getConfigPath();
    if (configPath == null)
      throw new NullPointerException("getConfigPath() can not return null.");
    else if ("".equals(configPath))
      throw new NullPointerException("getConfigPath() can not return \"\".");
    String cachePath = getCachePath();
    if (cachePath == null)
      throw new NullPointerException("getCachePath() can not return null.");
    else if ("".equals(cachePath))
      throw new NullPointerException("getCachePath() can not return \"\".");

    // --设置SDK运行环境
    viewer.init(context, getAppVersion(), configPath, cachePath, getPersistentPath());
    RvsLog.i(ViewerInitHelper.class, "login()", "configPath = " + configPath + ", cachePath = " + cachePath);

    // --设置是调试阶段还是release
    viewer.setDebugEnable(true);

    // --公司id、公司key、APPID和License
    String companyID = getCompanyID();
    // The company ID and app ID must be non-empty, and the license only non-null; the company key
    // is passed on unchecked.
    if (companyID == null)
      throw new NullPointerException("getCompanyID() can not return null.");
    else if ("".equals(companyID))
      throw new NullPointerException("getCompanyID() can not return \"\".");
    String appID = getAppID();
    if (appID == null)
      throw new NullPointerException("getAppID() can not return null.");
    else if ("".equals(appID))
      throw new NullPointerException("getAppID() can not return \"\".");
    String license = getLicense();
    if (license == null)
      throw new NullPointerException("getLicense() can not return null.");

    // --设置登录信息
    RvsLog.i(ViewerInitHelper.class, "login()", "setLoginInfo ...");
    viewer.setLoginInfo(companyID, getCompanyKey(), appID, license, useTaltavikUserSystem());
    RvsLog.i(ViewerInitHelper.class, "login()", "companyID = " + companyID + ", appID = " + appID);

    // --注册Viewer事件回调接口
    viewer.setCallBack(this);
    // 设置设备状态跟踪
    viewer.setStreamerStateListener(this);

    // --注册Streamer状态变化回调接口
    Viewer.getViewer().getStreamerInfoMgr().setStreamerInfoUpdateCallback(this);
    // --登录
    viewer.login();

    // Set once viewer.login() returns, before the outcome is known; results arrive through the
    // callbacks below.
    hasLogin = true;
    hasLogout = false;
    RvsLog.i(ViewerInitHelper.class, "login()", "start to login.");
  }

  /**
   * 登出方法，主要作用：
   * 1、登出
   * 2、销毁Viewer
   */
  public void logout() {
    // hasLogout starts false, so a logout before any login still calls viewer.logout and destroy.
    if (hasLogout) {
      RvsLog.w(ViewerInitHelper.class, "logout()", "Has logout");
      return;
    }
    viewer.logout();
    viewer.destroy();

    hasLogout = true;
    // Clearing these lets the next instance run init and lets the next login proceed.
    hasInit = false;
    hasLogin = false;
  }

  /**以下为ViewerCallback接口 */

  @Override
  @Deprecated
  public void onLoginResult(LoginState loginState, int runtime, LoginError error) {
  }

  /**
   * Like onLoginResult, these deprecated callbacks get empty bodies so subclasses need not
   * implement them.
   */
  @Override
  @Deprecated
  public void onSessionStateChange(long sessionId, RvsSessionState sessionState) {
  }

  @Override
  @Deprecated
  public void onStreamerPresenceState(long streamerId, StreamerPresenceState streamerPresenceState) {
  }

  /**
   * Redeclared abstract so each subclass must handle these events itself.
   */
  @Override
  public abstract void onAuthResult(AuthState authState, RvsError error);

  @Override
  public abstract void onRemoteStreamerStateChange(long streamerId,
      RemoteStreamerState remoteStreamerState, RvsError error);

  @Override
  public abstract void onStreamerConfigState(long streamerId,
      StreamerConfigState streamerConfigState);

  @Override
  public abstract void onUpdateCID(long cid);

  @Override
  public abstract void  onStreamerInfoUpdate(long streamerId, StreamerInfoType StreamerInfoType);

  /**
   * The versionName of this app, passed to viewer.init; null when the package lookup fails.
   */
  private String getAppVersion() {
    try {
      String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      RvsLog.i(ViewerInitHelper.class, "getAppVersion()", "Developer's app version = " + version);
      return version;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      RvsLog.e(ViewerInitHelper.class, "getAppVersion()", "get Developer's app version fail.");
      return null;
    }
  }
}
