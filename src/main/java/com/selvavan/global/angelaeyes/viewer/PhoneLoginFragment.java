/*
 * Drives the phone-number login screen: the user picks an area code, requests an SMS verification
 * code, then logs in with the number and that code. Clicks arrive in onClick, which reads the area
 * code from areaCodeView with any "+" removed and hands the work to an AccountController built in
 * onAttach around this fragment's handler. The controller's results come back as handler messages,
 * and the message's what value selects a toast or the success path. The same handler runs a
 * once-per-second countdown that locks the send-code view after each request. onAttach must run
 * before any click, because onClick and the handler use the controller and input manager it
 * creates.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseFragment;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.modelBean.SmsErrorBean;

public class PhoneLoginFragment extends BaseFragment {

    private Context context;
    private Button loginBtn;
    private TextView sendVerifyCodeView;
    private TextView loginByAccountView;
    private EditText verifyCodeEdit;
    private EditText phoneNumberEdit;
    private TextView areaCodeView;
    private TextView areaCodeNameView;
    private RelativeLayout phoneAreaLayout;
    private String phoneNumber;
    private InputMethodManager inputMethodManager;
    private AccountController authManager;
    private String verifyCode;
    private SharedPreferences prefs;
    private String zoneCode;
    /**
     * Seconds left before the send-code view is re-enabled. It is reset to 60 on each send request
     * and counted down by countdownRunnable.
     */
    private int countdownSeconds = 60;

    /**
     * Receives result messages from the AccountController and also runs countdownRunnable, so both
     * kinds of UI update happen on this handler's thread. Each message first dismisses any open
     * loading dialog. msg.what then chooses the reaction, and a value not listed here does nothing
     * more than close that dialog.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            int code = msg.what;
            // what 0 is the success path. Auto-login is enabled before the controller is released.
            // The host activity is then cast to LoginMainActivity and told through loginSuccess,
            // so this fragment must sit inside that activity.
            if (code == 0) {
                // 登录成功
                authManager.setAutoLogin(true);
                authManager.release();
                showToast(R.string.warnning_member_login_success);
                ((LoginMainActivity)getActivity()).loginSuccess();

            } else if (code == 1) {
                showToast(R.string.warnning_request_failed);
            } else if (code == 1005) {
                showToast(R.string.member_cid_status_wrong_password);
            } else if (code == 1022) {
                showToast(R.string.warnning_login_failed_msg);
            } else if (code == 1020) {
                showToast(R.string.warnning_invalid_account);
            } else if (code == 1003) {
                showToast(R.string.warnning_request_time_out);
            } else if (code == 1007) {
                showToast(R.string.warnning_recommend_mail_result_sent);
            } else if (code == 1011) {
                showToast(R.string.client_send_verify_code_failed_invaild);
            } else if (code == 1026) {
                // For what 1026, msg.obj carries the error JSON text, which is logged and parsed
                // into SmsErrorBean. Its status picks the toast: "457" or "603" give the
                // incorrect-number toast, "477" gives the upper-limit toast, and any other status
                // gives the common failure. An exception in the cast, the parse or the comparison
                // also falls back to the common failure toast. A null bean shows nothing.
                try {
                    String json = (String) msg.obj;
                    LogUtils.writeLog2("send_verify_code error:" + json);
                    SmsErrorBean sms = JsonSerializer.fromJson(json, SmsErrorBean.class);
                    if (sms != null) {
                        String status = sms.getStatus();
                        if (status.equals("457") || status.equals("603")) {
                            // 号码不对
                            showToast(R.string.client_send_verify_code_incorrect_phonenumber);
                        } else if (status.equals("477")) {
                            // 到上限
                            showToast(R.string.client_send_verify_code_failed_upper_limit);
                        } else {
                            showToast(R.string.client_send_verify_code_failed_common);
                        }
                    }
                } catch (Exception e) {
                    showToast(R.string.client_send_verify_code_failed_common);
                }
            } else if (code == 1025) {
                showToast(R.string.client_send_verify_code_success);

            } else if (code == 1024) {
                // 关闭键盘
                inputMethodManager.hideSoftInputFromWindow(
                        phoneNumberEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // The loading dialog is reopened here because the dismissal at the top of
                // handleMessage has just closed it.
                showLoading(R.string.loading_label);
            }
        }
    };

    /**
     * Checks only the length of the number against the area code, which has its "+" already
     * removed. "86" needs exactly 11 characters, so a 13-character number fails. Any other code,
     * including a blank one, accepts 2 to 14 characters, so 15 fails. The characters themselves
     * are not checked.
     */
    private boolean isValidPhone(String code, int numberLength) {
        boolean isValid = false;
        // 中国
        if (code.equals("86")) {
            isValid = (numberLength == 11);
        } else {
            // 国际
            // 国际的长度很复杂
            isValid = ((numberLength > 1) && (numberLength < 15));
        }
        return isValid;
    }

    /**
     * Binds the layout's views and routes all four clickable views to this fragment's onClick.
     * onCreateView calls this before any click can arrive.
     */
    private void initView(View view) {
        phoneNumberEdit = view.findViewById(R.id.phone_number_edit);
        verifyCodeEdit = view.findViewById(R.id.verify_code_edit);

        sendVerifyCodeView = view.findViewById(R.id.send_verify_code);
        loginByAccountView = view.findViewById(R.id.login_by_account_tv);
        areaCodeNameView = view.findViewById(R.id.area_cede_name);
        phoneAreaLayout = view.findViewById(R.id.select_phone_area);
        areaCodeView = view.findViewById(R.id.area_cede_tv);
        loginBtn = view.findViewById(R.id.login_btn);

        sendVerifyCodeView.setOnClickListener(this);
        loginByAccountView.setOnClickListener(this);
        phoneAreaLayout.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 is the ZoneCodeActivity launched from onClick. On RESULT_OK its zone_name
        // and zone_code extras replace the displayed area. The code text set here is what the next
        // onClick reads as zoneCode.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            areaCodeNameView.setText(data.getStringExtra("zone_name").trim());
            areaCodeView.setText(data.getStringExtra("zone_code").trim());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The controller keeps this fragment's handler and reports through it. It is released on
        // login success and again in onDestroy.
        authManager = new AccountController(handler, prefs, context);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The area code is re-read from the displayed text on every click and its "+" is stripped.
        // A shown "+86" therefore becomes "86" for both validation and requests.
        zoneCode = areaCodeView.getText().toString().trim();

        if (ViewerUtils.isNotBlank(zoneCode) && zoneCode.contains("+")) {
            zoneCode = zoneCode.replace("+", "");
        }
        switch (viewId) {
            // Switches the host LoginMainActivity to tab 0.
            case R.id.login_by_account_tv:
                ((LoginMainActivity)getActivity()).setTabSelection(0);
                break;
            case R.id.send_verify_code: {
                // 发送验证码流程
                phoneNumber = phoneNumberEdit.getText().toString().trim();
                // A blank number only focuses the number field and opens the keyboard, and nothing
                // is sent. A non-blank number of the wrong length only shows a toast.
                if (ViewerUtils.isBlank(phoneNumber)) {
                    phoneNumberEdit.setFocusableInTouchMode(true);
                    phoneNumberEdit.requestFocus();
                    inputMethodManager.showSoftInput(phoneNumberEdit, 0);
                } else if (isValidPhone(zoneCode, phoneNumber.length())) {
                    // The loading dialog shown here is closed by the next message the handler
                    // receives.
                    showLoading(R.string.loading_label);
                    authManager.getPhoneVerifyCode(zoneCode, phoneNumber, true);
                    // Any pending countdownRunnable is removed before the new one is posted, so a
                    // repeat request cannot run two countdowns at once. A delay of 0 shows the
                    // first count straight away.
                    countdownSeconds = 60;
                    handler.removeCallbacks(countdownRunnable);
                    handler.postDelayed(countdownRunnable, 0);
                } else {
                    showToast(R.string.client_send_verify_code_incorrect_phonenumber);
                }
            }
            break;
            case R.id.login_btn: {
                // 登录按钮
                phoneNumber = phoneNumberEdit.getText().toString().trim();
                // The code is checked for blank but, unlike the number, it is not trimmed.
                verifyCode = verifyCodeEdit.getText().toString();

                // Fields are checked in order, number first and then code. The first blank one
                // gets focus and the keyboard, and no login request is made.
                if (ViewerUtils.isBlank(phoneNumber)) {
                    phoneNumberEdit.setFocusableInTouchMode(true);
                    phoneNumberEdit.requestFocus();
                    inputMethodManager.showSoftInput(phoneNumberEdit, 0);
                } else if (ViewerUtils.isBlank(verifyCode)) {
                    verifyCodeEdit.setFocusableInTouchMode(true);
                    verifyCodeEdit.requestFocus();
                    inputMethodManager.showSoftInput(verifyCodeEdit, 0);
                } else {
                    showLoading(R.string.loading_label);
                    authManager.loginByVerifyCode(zoneCode, phoneNumber, verifyCode);
                }
            }
            break;
            case R.id.select_phone_area:
                // Starts the area-code picker with request code 1000, which onActivityResult
                // matches.
                Intent codePageIntent = new Intent(context, ZoneCodeActivity.class);
                startActivityForResult(codePageIntent, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View loginView = inflater.inflate(
                R.layout.login_verifycode_layout, container, false);
        initView(loginView);
        return loginView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer reposts itself after destruction. It then releases
        // the controller if onAttach created one.
        handler.removeCallbacks(countdownRunnable);
        Log.e("", "onDestroy: AccountLoginFragment");
        if (authManager != null) {
            authManager.release();
        }
    }

    /**
     * While countdownSeconds is above 1, each run disables the send view, shows the count,
     * decrements it and reposts itself one second later. At 1 it shows the resend text and
     * re-enables the view. Starting from 60, it shows 60 at once and 59 a second later, reaches 2
     * at 58 s, and restores the view at 59 s.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds <= 1) {
                sendVerifyCodeView.setText(R.string.client_send_verify_code_resend);
                sendVerifyCodeView.setClickable(true);
                handler.removeCallbacks(this);

            } else {
                sendVerifyCodeView.setClickable(false);
                sendVerifyCodeView.setText(String.format(getString(
                        R.string.client_send_verify_code_countdown),
                        countdownSeconds));
                countdownSeconds--;
                handler.postDelayed(this, 1000);
            }
        }
    };

}
