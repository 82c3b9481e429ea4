/*
 * Sends the phone's current Wi‑Fi name and a typed password to a camera through PlayThread, then
 * waits up to 120 seconds for that camera, identified by the cid extra, to come online. A
 * background thread counts `count` down once per second and posts each remaining value to
 * `handler`, which drives the progress bar and reports failure at zero. An online broadcast for
 * the same cid triggers a CidManager add request using the intent's username and password. Both
 * CidManager and PlayThread report on `addhandler`, which shows a retry dialog, a rename prompt or
 * a toast. `count` is shared with the countdown thread: Stop, success and onDestroy end the loop
 * by writing -1 or 0.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.sdk.StreamerStateHandler;
import com.selvavan.global.angelaeyes.viewer.utils.NetworkUtil;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CidManager;
import com.selvavan.global.view.toast.ToastUtils;
import com.drarivo.VoiceRecog.PlayThread;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

public class WifiSettingAndAddCid extends BaseActivity {
    TextView wifi_name, times;
    EditText wifi_pass;
    Button start, stop;
    ProgressBar setting_progress;
    String cid, username, password;
    LinearLayout backLayout;
    private Thread getTime;
    InputMethodManager imm;
    /**
     * Seconds left in the wait. The progress bar's maximum is set from this initial 120, so
     * progress is 120 minus the remaining count; for example, 30 seconds left gives 90 of 120.
     */
    int count = 120;
    CidManager cidListHandle;
    /**
     * Set by requestStr so that repeated online broadcasts for the same cid send the add request
     * only once; the retry dialog calls requestStr regardless of this flag.
     */
    boolean isAdd = false;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isDestory) {
                // The countdown thread posts the value it has just decremented to, so what runs
                // from 119 down to 0, and positive values are progress ticks.
                if (msg.what > 0) {
                    setting_progress.setProgress(120 - count);
                    times.setText(String.format(getString(R.string.wait_time_txt), String.valueOf(msg.what)));
                } else if (msg.what == 0) {
                    start.setEnabled(true);
                    stop.setEnabled(false);
                    start.getBackground().setAlpha(255);
                    stop.getBackground().setAlpha(128);
                    times.setVisibility(View.GONE);
                    setting_progress.setVisibility(View.GONE);
                    ToastUtils.makeText(WifiSettingAndAddCid.this, R.string.wifi_settting_fail_warn, Toast.LENGTH_LONG);
                }
            }
        }
    };
    Handler addhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Result codes from CidManager and PlayThread: 1 offers a retry of the add, 0 is
            // success, 10 means the cid is already added and closes the screen, and 11 shows the
            // invalid-cid tip.
            switch (msg.what) {
                case 1:
                    openDialogMessages();
                    break;
                case 0:
                    // The rename dialog needs a live window, so a success arriving while the
                    // activity is finishing is ignored.
                    if (!isFinishing())
                        openDialogMessagesTosetName();
                    break;
                case 10:
                    showToast(R.string.warnning_cid_already_exist);
                    finish();
                    break;
                case 11:
                    showToast(R.string.client_add_invalid_cid_tips);
                    break;
            }

        }
    };

    /**
     * 收到该cid上线的广播后添加设备
     */
    private final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selvavan.global.angelaeyes.viewer.cidstatus")) {
                // Only the cid this screen is configuring counts, and only when its status equals
                // ONLINE; a missing status reads as 0.
                if (intent.getStringExtra("cid").equals(cid) && intent.getIntExtra("status", 0) == StreamerPresenceState.ONLINE.intValue()) {
                    if (!isAdd) {
                        requestStr();
                    }

                }
            }
        }
    };

    private void getIntentStr() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.selvavan.global.angelaeyes.viewer.cidstatus");
        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as the activity.
        mFilter.setPriority(1000);
        registerReceiver(broadReceiver, mFilter);
        Bundle bundle = getIntent().getExtras();
        cid = bundle.getString("cid");
        username = bundle.getString("username");
        password = bundle.getString("password");

        StreamerStateHandler.getInstance(WifiSettingAndAddCid.this).broadcastInfoLoaded(cid, username, password);

        // 手机未连接wifi时提示
        int networkType = NetworkUtil.getNetworkType(this);
        // The network name sent to the camera is read from the phone's current Wi‑Fi connection in
        // initView, so on any other network type the user is warned first. The screen still stays
        // usable.
        if (networkType != ConnectivityManager.TYPE_WIFI) {
            openDialogMessage(R.string.alert_title, R.string.warnning_try_after_wifi_connect, false);
        }

    }

    private void initView() {
        times = (TextView) findViewById(R.id.times);
        wifi_name = (TextView) findViewById(R.id.wifi_name);
        wifi_pass = (EditText) findViewById(R.id.wifi_pass);
        start = (Button) findViewById(R.id.start);
        stop = (Button) findViewById(R.id.stop);
        start.setOnClickListener(this);
        stop.setOnClickListener(this);
        stop.getBackground().setAlpha(128);
        stop.setEnabled(false);
        setting_progress = (ProgressBar) findViewById(R.id.setting_progress);
        // The maximum equals the starting 120 seconds, so the bar is full exactly when count
        // reaches 0.
        setting_progress.setMax(count);
        backLayout = (LinearLayout) findViewById(R.id.back_linlayout);
        backLayout.setOnClickListener(this);
        wifi_name.setText(NetworkUtil.getWifiSsid(this));
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void openDialogMessages() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.alert_title);
        builder.setMessage(R.string.add_cid_fail_when_set_wifi_with_audio);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel_btn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        builder.create().dismiss();
                    }
                }
        );
        builder.setPositiveButton(R.string.ok_btn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        builder.create().dismiss();
                        // OK retries the add directly with the same cid and credentials, without
                        // sending the sound signal again.
                        requestStr();
                    }
                }
        );
        builder.show();
    }

    private void openDialogMessagesTosetName() {
        start.setEnabled(true);
        stop.setEnabled(false);
        // Setting -1 stops the countdown loop at its next check without posting 0, so the failure
        // toast does not follow a success.
        count = -1;
        times.setVisibility(View.GONE);
        setting_progress.setVisibility(View.GONE);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.wifi_settting_sucess_warn);
        builder.setMessage(R.string.set_rename_warn);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel_btn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        builder.create().dismiss();
                        startActivity(new Intent(WifiSettingAndAddCid.this, AtHomeMain.class));
                        finish();
                    }
                });
        builder.setPositiveButton(R.string.ok_btn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        builder.create().dismiss();
                        // The rename screen receives the cid and a flag saying it was reached from
                        // Wi‑Fi setup.
                        startActivity(new Intent(WifiSettingAndAddCid.this, SettingIpcameraName.class).putExtra("cidStr", cid).putExtra("wifiSetting", true));
                        finish();
                    }
                }
        );
        builder.show();
    }

    private void requestStr() {
        // The flag is set before the request so that an online broadcast arriving while the
        // request is pending does not start a second one.
        isAdd = true;
        cidListHandle.addCid(cid, username, password);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start:
                // An empty password sends nothing; focus moves to the field and the keyboard opens
                // instead.
                if (ViewerUtils.isBlank(wifi_pass.getText().toString())) {
                    wifi_pass.setFocusableInTouchMode(true);
                    wifi_pass.requestFocus();
                    imm.showSoftInput(wifi_pass, 0);
                } else {
                    imm.hideSoftInputFromWindow(start.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Start stays disabled while a countdown runs, so only one countdown thread
                    // exists at a time.
                    start.setEnabled(false);
                    start.getBackground().setAlpha(128);
                    stop.setEnabled(true);
                    stop.getBackground().setAlpha(255);
                    times.setVisibility(View.VISIBLE);
                    setting_progress.setVisibility(View.VISIBLE);
                    // Reset to 120 before the thread starts, because Stop, success or a timeout
                    // left it at -1 or 0.
                    count = 120;
                    startCountdown();
                    // The sound wave carries "S", the network name, a newline and the password
                    // to the camera, as WiFiSettingForSound sends it.
                    new PlayThread(this, "S" + wifi_name.getText() + "\n" + wifi_pass.getText(), addhandler);
                }

                break;
            case R.id.stop:
                start.setEnabled(true);
                start.getBackground().setAlpha(255);
                stop.setEnabled(false);
                stop.getBackground().setAlpha(128);
                // Interrupting only cuts the current sleep short; the loop actually ends because
                // count is now -1.
                count = -1;
                times.setVisibility(View.GONE);
                setting_progress.setVisibility(View.GONE);
                if (getTime != null) {
                    getTime.interrupt();
                    getTime = null;
                }
                break;
            case R.id.back_linlayout:
                quiteActivity();
                break;
            default:
                break;
        }

    }

    private void startCountdown() {

        // Each pass decrements first, posts the new value and then sleeps one second, so starting
        // from 120 it posts 119 through 0 over about two minutes.
        getTime = new Thread() {
            @Override
            public void run() {
                while (count > 0) {

                    count--;
                    try {
                        handler.sendEmptyMessage(count);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        getTime.start();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifisettingandaddcid);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.setting_page_set_wifi, R.string.back_nav_item, 0, 2);
        initView();
        getIntentStr();

        // Created with addhandler, so add results land on the same handler as the sound thread's
        // results.
        cidListHandle = new CidManager(addhandler, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Zero ends the countdown loop at its next check.
        count = 0;
        unregisterReceiver(broadReceiver);
        if (getTime != null) {
            getTime.interrupt();
            getTime = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quiteActivity();
            // Back is consumed here and goes through quiteActivity rather than the default finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void quiteActivity() {
        application.exit(false);
        // After application.exit(false), this returns to AtHomeMain; the activity does not call
        // finish itself here.
        startActivity(new Intent(this, AtHomeMain.class));
    }
}
