/*
 * Drives phone-number registration: the user picks an area code, requests an SMS verification
 * code, then submits the number, password and code to create an account, which is also logged in
 * on success. onClick reads the area code from areaCodeView with "+" removed, validates the input
 * and calls an AccountController created in onAttach around this fragment's handler. The
 * controller's results return as handler messages whose what value picks a toast or the success
 * path. The same handler runs the countdown that locks the send-code view after each request, so
 * onAttach must precede any click.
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

public class PhoneRegisterFragment extends BaseFragment{

    private Context context;
    private EditText verifyCodeEdit;
    private EditText phoneNumberEdit;
    private EditText passwordEdit;
    private Button registerBtn;
    private TextView sendVerifyCodeView;
    private TextView registerByEmailView;
    /* 区号 */
    private TextView areaCodeNameView;
    private TextView areaCodeView;
    private RelativeLayout phoneAreaLayout;
    private String phoneNumber;
    private String password;
    private String verifyCode;
    private InputMethodManager inputMethodManager;
    private AccountController authManager;

    private SharedPreferences prefs;
    /**
     * Seconds left before the send-code view unlocks. It is reset to 60 on each send request and
     * decremented by countdownRunnable.
     */
    private int countdownSeconds = 60;
    private String zoneCode;

    /**
     * Handles AccountController result messages and also runs countdownRunnable on the same
     * thread. Every message first dismisses any open loading dialog, then msg.what picks the
     * reaction. Unlisted values do nothing more.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            int code = msg.what;
            // what 0 means the account was registered and logged in. Auto-login is enabled, the
            // controller is released and the keyboard is hidden. The host is then cast to
            // RegisterMainActivity and notified through registerAndLoginSuccess.
            if (code == 0) {
                authManager.setAutoLogin(true);
                authManager.release();

                inputMethodManager.hideSoftInputFromWindow(
                        phoneNumberEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                showToast(R.string.warnning_member_login_success);
                ((RegisterMainActivity)getActivity()).registerAndLoginSuccess();

            } else if (code == 1) {
                showToast(R.string.warnning_request_failed);
            } else if (code == 1005) {
                showToast(R.string.member_cid_status_wrong_password);
            } else if (code == 1023) {
                showToast(R.string.warnning_register_failed_msg);
            } else if (code == 1020) {
                showToast(R.string.warnning_invalid_account);
            } else if (code == 1003) {
                showToast(R.string.warnning_request_time_out);
            } else if (code == 1006) {
                showToast(R.string.warnning_member_account_already_exist);
            } else if (code == 1007) {
                showToast(R.string.warnning_recommend_mail_result_sent);
            } else if (code == 1010) {
                showToast(R.string.client_register_phonenumber_have_exist);
            } else if (code == 1011) {
                showToast(R.string.client_send_verify_code_failed_invaild);
            } else if (code == 1025) {
                showToast(R.string.client_send_verify_code_success);
            } else if (code == 1026) {
                // For what 1026, msg.obj holds the error JSON text, which is logged and parsed
                // into SmsErrorBean. Status "457" or "603" shows the incorrect-number toast, "477"
                // shows the upper-limit toast, and any other status shows the common failure. An
                // exception anywhere in this block also ends in the common failure toast. A null
                // bean shows nothing.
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
            }
        }
    };

    /**
     * Validates only the length of the number for the "+"-stripped area code. "86" requires
     * exactly 11 characters. Any other code accepts 2 to 14, so for example 1 or 15 characters
     * fail. The characters themselves are not examined.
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
     * Looks up the layout's views and sends clicks from the area picker, send-code view, email
     * link and register button to this fragment's onClick.
     */
    private void initView(View view) {
        phoneAreaLayout = view.findViewById(R.id.select_phone_area);
        phoneNumberEdit = view.findViewById(R.id.phone_number_edit);
        verifyCodeEdit = view.findViewById(R.id.verify_code_edit);
        passwordEdit = view.findViewById(R.id.password_edit);
        sendVerifyCodeView = view.findViewById(R.id.send_verify_code);
        registerByEmailView = view.findViewById(R.id.register_by_email_tv);
        areaCodeNameView = view.findViewById(R.id.area_cede_name);
        areaCodeView = view.findViewById(R.id.area_cede_tv);
        registerBtn = view.findViewById(R.id.register_btn);

        phoneAreaLayout.setOnClickListener(this);
        sendVerifyCodeView.setOnClickListener(this);
        registerByEmailView.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 comes back from ZoneCodeActivity. On RESULT_OK the zone_name and zone_code
        // extras replace the displayed area, and the next click reads that code text.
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
        // The controller posts its results to this fragment's handler. It is released on success
        // and in onDestroy.
        authManager = new AccountController(handler, prefs, context);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The area code comes from the displayed text on each click, with "+" removed, so "+86" is
        // validated and sent as "86".
        zoneCode = areaCodeView.getText().toString().trim();

        if (ViewerUtils.isNotBlank(zoneCode) && zoneCode.contains("+")) {
            zoneCode = zoneCode.replace("+", "");
        }
        switch (vId) {
            case R.id.select_phone_area:
                // 选择地区码
                Intent codePageIntent = new Intent(context, ZoneCodeActivity.class);
                startActivityForResult(codePageIntent, 1000);
                break;
            case R.id.send_verify_code:
                // 准备发送验证码
                phoneNumber = phoneNumberEdit.getText().toString().trim();
                // A blank number focuses its field and opens the keyboard instead of requesting a
                // code. A number of the wrong length shows a toast.
                if (ViewerUtils.isBlank(phoneNumber)) {
                    phoneNumberEdit.setFocusableInTouchMode(true);
                    phoneNumberEdit.requestFocus();
                    inputMethodManager.showSoftInput(phoneNumberEdit, 0);
                } else if (isValidPhone(zoneCode, phoneNumber.length())) {
                    // No loading dialog is shown for this request here; a dialog opened elsewhere
                    // is still closed by the next handler message. The third argument is false
                    // here, whereas the login screen passes true.
                    authManager.getPhoneVerifyCode(zoneCode, phoneNumber, false);
                    countdownSeconds = 60;
                    // Clearing any queued countdownRunnable before posting keeps repeated taps
                    // from running several countdowns at once. A delay of 0 shows 60 immediately.
                    handler.removeCallbacks(countdownRunnable);
                    handler.postDelayed(countdownRunnable, 0);
                } else {
                    showToast(R.string.client_send_verify_code_incorrect_phonenumber);
                }
                break;
            // Switches the host RegisterMainActivity to tab 1.
            case R.id.register_by_email_tv:
                // 用邮箱注册
                ((RegisterMainActivity)getActivity()).setTabSelection(1);
                break;
            case R.id.register_btn:
                // 注册按钮
                phoneNumber = phoneNumberEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                verifyCode = verifyCodeEdit.getText().toString().trim();

                // All three fields are trimmed, then checked in order: number, password, code. The
                // first blank one gets focus and the keyboard, and only when all are filled does
                // the request go out, with the loading dialog shown.
                if (ViewerUtils.isBlank(phoneNumber)) {
                    phoneNumberEdit.setFocusableInTouchMode(true);
                    phoneNumberEdit.requestFocus();
                    inputMethodManager.showSoftInput(phoneNumberEdit, 0);
                } else if (ViewerUtils.isBlank(password)) {
                    passwordEdit.setFocusableInTouchMode(true);
                    passwordEdit.requestFocus();
                    inputMethodManager.showSoftInput(passwordEdit, 0);
                } else if (ViewerUtils.isBlank(verifyCode)) {
                    verifyCodeEdit.setFocusableInTouchMode(true);
                    verifyCodeEdit.requestFocus();
                    inputMethodManager.showSoftInput(verifyCodeEdit, 0);
                } else {
                    showLoading(R.string.loading_label);
                    // Arguments go in the order zone, number, code, password.
                    authManager.registerByPhone(zoneCode, phoneNumber, verifyCode, password);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_phone_layout, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("", "onDestroy: PhoneRegisterFragment");
        // Stops the self-reposting countdown so it cannot keep posting after destruction. The
        // controller is released only if onAttach created it.
        handler.removeCallbacks(countdownRunnable);
        if (authManager != null) {
            authManager.release();
        }
    }

    /**
     * Each run above 1 second locks the send view, shows the count, decrements it and reposts
     * after 1000 ms. At 1 it shows the resend text and unlocks the view. From 60 the labels run
     * 60, 59, down to 2 over 58 s, and the view unlocks at 59 s.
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
