/*
 * Registration screen that checks an email and password and asks AccountController to register
 * them, with the result coming back as messages to the handler field. On code 0 it turns on auto
 * login, saves the account, sets RESULT_OK for the activity that started it and sends a broadcast
 * with a fixed login action before finishing. Other codes only show a toast. The password field
 * starts unmasked, and the checkbox toggles masking.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;

public class UserCreateAccoutToCidList extends BaseActivity {

    private EditText emailet;
    private EditText pwdet;
    private View athome_server_login;
    private String email;
    private String pwd;

    AccountController userHanle;
    InputMethodManager imm;
    CheckBox show_pwd_cbox;

    /**
     * Handler() binds to the UI thread that builds the activity. Every reply first dismisses the
     * BaseActivity progress dialog, so any result ends the loading state that onClick started.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    userHanle.setAutoLogin(true);
                    userHanle.saveAccount();
                    // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                    imm.hideSoftInputFromWindow(emailet.getWindowToken(), 2);
                    showToast(R.string.warnning_member_login_success);
                    // The result and the broadcast are both issued before finish(), so the caller
                    // receives RESULT_OK and any registered receivers see the login action.
                    setResult(Activity.RESULT_OK);
                    sendBroadcast(new Intent(
                            "com.selvavan.global.angelaeyes.viewer.login"));
                    finish();
                    break;

                case 1005:
                    showToast(R.string.member_cid_status_wrong_password);
                    break;
                case 1006:
                    showToast(R.string.warnning_member_account_already_exist);
                    break;
                case 1007:
                    showToast(R.string.warnning_recommend_mail_result_sent);
                    break;
                case 1023:
                    showToast(R.string.warnning_register_failed_msg);
                    break;
                case 1020:
                    showToast(R.string.warnning_invalid_account);
                    break;
                case 1003:
                    showToast(R.string.warnning_request_time_out);
                    break;
                case 1:
                    showToast(R.string.warnning_request_failed);
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    public void onClick(View view) {

        super.onClick(view);
        if (view.getId() == R.id.athome_server_login) {// 自主服务器登陆 普通登陆

            // The email is trimmed and the password is used as typed. A blank email or blank
            // password focuses that field and opens the keyboard with no toast, while only a
            // malformed address shows a toast.
            email = emailet.getText().toString().trim();
            pwd = pwdet.getText().toString();
            if (ViewerUtils.isBlank(email)) {
                emailet.setFocusableInTouchMode(true);
                emailet.requestFocus();
                imm.showSoftInput(emailet, 0);
                return;
            } else if (ViewerUtils.isBlank(pwd)) {
                pwdet.setFocusableInTouchMode(true);
                pwdet.requestFocus();
                imm.showSoftInput(pwdet, 0);
                return;
            }
            if (!ViewerUtils.isEmail(email)) {
                showToast(R.string.warnning_email_address_validation);
                return;
            }
            // The loading dialog stays open until the handler gets any message back from register.
            progressDialog(R.string.loading_label);
            userHanle.register(email, pwd);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The custom title feature must be requested before setContentView. customTitleBar from
        // BaseActivity then fills it with the back and cancel labels.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercreateaccouttocidlist);

        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.register_create_btn,
                R.string.back_nav_item, R.string.cancel_btn, 2);
        emailet = (EditText) findViewById(R.id.email);
        pwdet = (EditText) findViewById(R.id.password);
        // The password starts in plain text, matching the registration form on the login screen.
        pwdet.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
        athome_server_login = findViewById(R.id.athome_server_login);
        athome_server_login.setOnClickListener(this);
        show_pwd_cbox = (CheckBox) findViewById(R.id.show_pwd_cbox);
        show_pwd_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    pwdet.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    pwdet.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }

            }
        });
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The controller is created last, after imm, which the handler's success branch uses.
        userHanle = new AccountController(handler, userInfo, this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller created in onCreate once the screen is destroyed.
        userHanle.release();
    }
}
