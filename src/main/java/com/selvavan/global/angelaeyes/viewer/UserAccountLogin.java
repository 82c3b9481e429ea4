/*
 * Login screen that checks an email and password, passes them to AccountController to log in or
 * register, and reacts to the result codes that come back as messages to the handler field. Three
 * panels share the screen: the login form, the registration form and the password-recovery form,
 * swapped by animated visibility changes in onClick. onCreate builds the views, listeners and
 * animations, then creates imm, userHanle and the SharePlatformManager link, which onClick and the
 * handler use later. Code 0 saves the account and moves to AtHomeMain, and most other codes only
 * show a toast. The back key asks for confirmation before ending the whole process.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.sdk.ViewerSdkManager;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.angelaeyes.viewer.viewtools.BitmapLoader;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.login.SharePlatformManager;

public class UserAccountLogin extends BaseActivity {

    private EditText emailet;
    private EditText pwdet;
    private EditText email_getpwd;
    TextView experience_relayout;
    private View delete_email;
    private View athome_server_login;
    private String email;
    private String pwd;
    RelativeLayout sl_center;
    LinearLayout resgiter_linlayout, getpwd_layout;
    LinearLayout userLogin_linlayout;
    RelativeLayout sms_login_rl_input_name;
    TextView forget_pwd_btn;
    Button userResigter;
    AccountController userHanle;
    InputMethodManager imm;
    RelativeLayout rootLayout;
    LinearLayout otherLogin_cn_layout, otherLogin_en_layout;
    boolean isRegister = false;
    boolean isInput = false;
    boolean isForceLogout = false;
    TextView privacy_policy;
    ViewGroup.MarginLayoutParams privacy_policy_layoutParams;
    Animation animation_alpha_out;
    Animation animation_alpha_in;
    Animation animation_slide_right_in;
    Animation animation_slide_right_out;
    Animation silde_up_out;

    int registerRequestid;
    int findAccoutRequestid;
    private SharePlatformManager otherLoginHandler;
    /**
     * Handler() with no Looper binds to the thread that creates it, which here is the UI thread
     * building the activity, so the toasts and view calls below run on that thread. Every message
     * first dismisses the progress dialog inherited from BaseActivity if one is open, so any reply
     * ends the loading state that progressDialog started.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 1003:// 连接超时
                    showToast(R.string.warnning_request_time_out);
                    break;

                case 1:
                    showToast(R.string.warnning_request_failed);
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
                case 1022: // 用户登录失败
                    showToast(R.string.warnning_login_failed_msg);
                    break;
                case 0:
                    // Only code 0 changes stored state: the controller's auto-login flag is set
                    // and the account saved before finish() closes this screen.
                    userHanle.setAutoLogin(true);
                    userHanle.saveAccount();
                    // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, which hides the keyboard
                    // unless the user opened it explicitly.
                    imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 2);
                    showToast(R.string.warnning_member_login_success);
                    Intent it = new Intent();
                    it.setClass(UserAccountLogin.this, AtHomeMain.class);
                    startActivity(it);
                    finish();
                    break;
                case 1020:
                    showToast(R.string.warnning_invalid_account);
                    break;
                case 1024:
                    // Because the dismissal above has already run, 1024 replaces the loading
                    // dialog rather than stacking a second one.
                    imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 2);
                    progressDialog(R.string.loading_label);
                    break;
                default:
                    break;

            }

        }

    };

    @Override
    public void onClick(View view) {

        super.onClick(view);
        Intent it;
        int id = view.getId();
        if (id == R.id.athome_server_login) {// 自主服务器登陆 普通登陆
            autoLoginOrCreate(0);
        } else if (id == R.id.forget_pwd_btn) {
            // Hides the centre panel and slides in the recovery panel, copying any typed login
            // email into the recovery field so it need not be typed again.
            sl_center.startAnimation(animation_alpha_in);
            sl_center.setVisibility(View.GONE);
            getpwd_layout.startAnimation(animation_slide_right_in);
            getpwd_layout.setVisibility(View.VISIBLE);
            if (ViewerUtils.isNotBlank(emailet.getText().toString())) {
                email_getpwd.setText(emailet.getText().toString());
                delete_email.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.userResigter) {
            // Clears both inputs so text typed for login does not carry over, and shows the
            // password unmasked while the registration panel is up.
            emailet.setText("");
            pwdet.setText("");
            pwdet.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            userLogin_linlayout.startAnimation(animation_alpha_in);
            userLogin_linlayout.setVisibility(View.GONE);
            resgiter_linlayout.startAnimation(animation_slide_right_in);
            resgiter_linlayout.setVisibility(View.VISIBLE);
            isRegister = true;
        } else if (id == R.id.experience_relayout) {
            // Experience mode opens AtHomeMain with the isExperience extra and sends no account
            // request at all.
            it = new Intent(UserAccountLogin.this, AtHomeMain.class);
            it.putExtra("isExperience", true);
            startActivity(it);
            finish();
        } else if (id == R.id.back_btn) {
            // 返回登陆
            emailet.setText("");
            pwdet.setText("");
            // Reverses the registration switch: the fields are cleared again and the password is
            // masked once more.
            pwdet.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            userLogin_linlayout.startAnimation(animation_alpha_out);
            userLogin_linlayout.setVisibility(View.VISIBLE);
            resgiter_linlayout.startAnimation(animation_slide_right_out);
            resgiter_linlayout.setVisibility(View.GONE);
            isRegister = false;
        } else if (id == R.id.privacy_policy) {
            startActivity(new Intent(this, PrivacyActivity.class));
        } else if (id == R.id.usercreate_btn) {
            // 账号注册
            autoLoginOrCreate(1);
        } else if (id == R.id.athome_server_getpwd) {
            // A blank address focuses the field and opens the keyboard with no toast. A malformed
            // one shows a toast. Only a valid address calls findPwdByEmail, and the dialog opened
            // before it closes when the handler receives any message.
            if (ViewerUtils.isBlank(email_getpwd.getText().toString())) {
                email_getpwd.setFocusableInTouchMode(true);
                email_getpwd.requestFocus();
                imm.showSoftInput(email_getpwd, 0);
                return;
            } else if (!ViewerUtils.isEmail(email_getpwd.getText()
                    .toString())) {
                showToast(R.string.warnning_email_address_validation);
                return;
            }
            progressDialog(R.string.loading_label);
            userHanle.findPwdByEmail(email_getpwd.getText().toString());
        } else if (id == R.id.backtologin) {
            getpwd_layout.startAnimation(animation_slide_right_out);
            getpwd_layout.setVisibility(View.GONE);
            sl_center.startAnimation(animation_alpha_out);
            sl_center.setVisibility(View.VISIBLE);
        } else if (id == R.id.delete_email) {
            email_getpwd.setText("");
        } else if (id == R.id.main_layout) {
            // Tapping the background hides the keyboard.
            imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 2);
        } else if (id == R.id.otherLogin_weixin) {
            // Provider keys are plain strings passed to SharePlatformManager, which received
            // userHanle and handler in onCreate.
            otherLoginHandler.login("Wechat");
        } else if (id == R.id.otherLogin_qq) {
            otherLoginHandler.logout("QQ");
        } else if (id == R.id.otherLogin_sina) {
            otherLoginHandler.logout("SinaWeibo");
        } else if (id == R.id.otherLogin_facebook) {
            otherLoginHandler.logout("Facebook");
        } else if (id == R.id.otherLogin_twitter) {
            otherLoginHandler.logout("Twitter");
        }
    }

    // action: 0 = login, 1 = create account
    private void autoLoginOrCreate(int action) {
        // checkContent fills the email and pwd fields that the calls below send, so it must run
        // first, and nothing is sent when it returns false.
        if (checkContent(action)) {
            progressDialog(R.string.loading_label);
            if (action == 0)
                userHanle.login(email, pwd);
            else
                userHanle.register(email, pwd);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Android requires window features to be requested before setContentView, which otherwise
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useraccount_login);
        isExit = false;
        isForceLogout = getIntent().getBooleanExtra("forceLogout", false);

        initView();
        viewAction();
        initAnimation();
        // imm is assigned after initView and viewAction register their listeners. Those listeners
        // only use imm when an event fires, and events arrive only after onCreate returns.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        findViewById(R.id.main_layout).setOnClickListener(this);
        // input_linlayout has no branch in onClick, so a tap on it only reaches
        // BaseActivity.onClick.
        findViewById(R.id.input_linlayout).setOnClickListener(this);
        // userInfo comes from BaseActivity. The controller gets this activity's handler, and the
        // handler's switch shows the codes it acts on.
        userHanle = new AccountController(handler, userInfo, this);
        otherLoginHandler = SharePlatformManager.getInstance(this);
        // SharePlatformManager gets the same controller and handler, so third-party sign-in can
        // end in the same message switch as the email login.
        otherLoginHandler.setCallbacks(userHanle, handler);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void changeScrollView() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 1);
    }

    private boolean checkContent(int action) {

        email = emailet.getText().toString().trim();
        pwd = pwdet.getText().toString();

        if (ViewerUtils.isBlank(email)) {
            emailet.setFocusableInTouchMode(true);
            emailet.requestFocus();
            imm.showSoftInput(emailet, 0);
            return false;
        } else if (ViewerUtils.isBlank(pwd)) {
            pwdet.setFocusableInTouchMode(true);
            pwdet.requestFocus();
            imm.showSoftInput(pwdet, 0);
            return false;
        }
        if (action == 1) {

            if (!ViewerUtils.isEmail(email)) {
                showToast(R.string.warnning_email_address_validation);
                return false;
            }
        } else {
            if (!ViewerUtils.isEmail(email)) {
                showToast(R.string.warnning_email_address_validation);
                return false;
            }
        }
        return true;
    }

    /**
     * The animations are loaded once here and reused by every panel switch in onClick.
     */
    private void initAnimation() {
        animation_alpha_in = AnimationUtils
                .loadAnimation(this, R.anim.alpha_in);
        animation_slide_right_in = AnimationUtils.loadAnimation(this,
                R.anim.slide_right_in);
        animation_alpha_out = AnimationUtils.loadAnimation(this,
                R.anim.alpha_out);
        animation_slide_right_out = AnimationUtils.loadAnimation(this,
                R.anim.slide_right_out);
        silde_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);

    }

    void initView() {
        sl_center = (RelativeLayout) findViewById(R.id.sl_center);
        forget_pwd_btn = (TextView) findViewById(R.id.forget_pwd_btn);
        athome_server_login = findViewById(R.id.athome_server_login);
        emailet = (EditText) findViewById(R.id.emailaccount);
        pwdet = (EditText) findViewById(R.id.password);
        forget_pwd_btn.setOnClickListener(this);
        athome_server_login.setOnClickListener(this);

        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        userResigter = (Button) findViewById(R.id.userResigter);
        userResigter.setOnClickListener(this);
        userLogin_linlayout = (LinearLayout) findViewById(R.id.userLogin_linlayout);
        resgiter_linlayout = (LinearLayout) findViewById(R.id.resgiter_linlayout);
        getpwd_layout = (LinearLayout) findViewById(R.id.getpwd_layout);
        experience_relayout = (TextView) findViewById(R.id.experience_relayout);
        experience_relayout.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.backtologin).setOnClickListener(this);
        findViewById(R.id.athome_server_getpwd).setOnClickListener(this);
        delete_email = findViewById(R.id.delete_email);
        delete_email.setOnClickListener(this);
        privacy_policy = (TextView) findViewById(R.id.privacy_policy);
        // The privacy label gets underlined, coloured text built from the privacy_policy string
        // resource, appended after whatever text the layout already gives it.
        privacy_policy.append(Html
                .fromHtml("<u><font color='#ff8067'>"
                        + getString(R.string.privacy_policy) + "</font></u>"));
        privacy_policy.setOnClickListener(this);
        findViewById(R.id.usercreate_btn).setOnClickListener(this);
        // Pre-fills the login email from the "username" extra only when that extra is present and
        // not blank.
        if (ViewerUtils.isNotBlank(getIntent()
                .getStringExtra("username"))) {
            emailet.setText(getIntent()
                    .getStringExtra("username"));
        }
        email_getpwd = (EditText) findViewById(R.id.email_getpwd);
        // These params are kept so the keyboard listener can change the privacy label's height in
        // place.
        privacy_policy_layoutParams = (ViewGroup.MarginLayoutParams) privacy_policy
                .getLayoutParams();

        ImageView bg = (ImageView) findViewById(R.id.bg);
        bg.setImageBitmap(BitmapLoader.getInstance().getBitmap(R.drawable.login_bg, this));

        otherLogin_cn_layout = (LinearLayout) findViewById(R.id.otherLogin_cn_layout);
        otherLogin_en_layout = (LinearLayout) findViewById(R.id.otherLogin_en_layout);
        // adDisplayMode 1 shows the first third-party row and any other value shows the second.
        // Click listeners are still set on all five provider views either way.
        if (AdUnitIds.adDisplayMode == 1) {
            otherLogin_cn_layout.setVisibility(View.VISIBLE);
            otherLogin_en_layout.setVisibility(View.GONE);
        } else {
            otherLogin_cn_layout.setVisibility(View.GONE);
            otherLogin_en_layout.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.otherLogin_qq).setOnClickListener(this);
        findViewById(R.id.otherLogin_weixin).setOnClickListener(this);
        findViewById(R.id.otherLogin_sina).setOnClickListener(this);
        findViewById(R.id.otherLogin_facebook).setOnClickListener(this);
        findViewById(R.id.otherLogin_twitter).setOnClickListener(this);
    }

    void viewAction() {
        ((CheckBox) findViewById(R.id.show_pwd_cbox))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean isChecked) {
                        // Checked shows the password in plain text and unchecked masks it again.
                        if (isChecked) {
                            pwdet.setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                        } else {
                            pwdet.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                        }

                    }
                });

        // The listener fires on every layout pass. It compares the window's root height with
        // rootLayout's height, and that gap grows while the soft keyboard takes up space.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // a large height difference means the soft keyboard is shown
                        int heightDiff = rootLayout.getRootView().getHeight()
                                - rootLayout.getHeight();
                        // For example, a root of 1920 px with rootLayout at 1200 px gives a
                        // difference of 720 px, which is over 500, so the keyboard counts as shown
                        // and the privacy label wraps its content.
                        if (heightDiff > 500) {
                            isInput = true;
                            privacy_policy_layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            privacy_policy.setLayoutParams(privacy_policy_layoutParams);
                            changeScrollView();
                        } else {
                            // isInput limits the reset to the first pass after the keyboard
                            // closes. setLayoutParams requests another layout, which fires this
                            // listener again, so without the flag the reset would repeat on every
                            // pass.
                            if (isInput) {
                                // The 50 dp height is converted to pixels for the current screen
                                // density.
                                privacy_policy_layoutParams.height = ViewerHelper
                                        .dipToPx(UserAccountLogin.this, 50.0F);
                                privacy_policy.setLayoutParams(privacy_policy_layoutParams);
                                isInput = false;
                            }
                        }
                    }
                });
        email_getpwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button shows only while the recovery field holds non-blank text, so a
                // field holding only spaces keeps it hidden.
                if (ViewerUtils.isNotBlank(email_getpwd.getText()
                        .toString())) {
                    delete_email.setVisibility(View.VISIBLE);
                } else {
                    delete_email.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller created in onCreate.
        userHanle.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the activity is not closed by default. Confirming
        // calls application.exit, logs out and destroys the SDK manager, then kills the process,
        // and no code after killProcess runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String title = getResources().getString(R.string.alert_title);
            String message = getResources().getString(R.string.quite_app);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNegativeButton(R.string.cancel_btn,
                    new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });
            builder.setPositiveButton(
                    R.string.confirm_btn,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            application.exit(false);
                            ViewerSdkManager.getInstance(
                                    UserAccountLogin.this)
                                    .logoutAndDestroy();
                            Process.killProcess(Process.myPid());
                        }
                    });
            builder.show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
