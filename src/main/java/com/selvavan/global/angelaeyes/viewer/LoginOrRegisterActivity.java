/*
 * Entry screen that lets the user open the login or register screens or pick a third-party
 * platform, and reacts to account results that come back as message codes. onStart builds a fresh
 * AccountController and, with the message handler, wires it into the SharePlatformManager; onStop
 * releases it and clears the static reference. In handler, code 0 turns on auto-login and moves on
 * to AtHomeMain, and most other codes show a toast. AdUnitIds.adDisplayMode chooses which of two
 * third-party icon rows is shown, and it also sets the font scale.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.login.SharePlatformManager;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class LoginOrRegisterActivity extends BaseActivity {
	private Button mRegisterBtn;
	private Button mLoginBtn;
	private LinearLayout otherLogin_cn_layout;
	private LinearLayout otherLogin_en_layout;
	private LinearLayout third_title_layout;
	/**
	 * Public static; created in onStart and released and nulled in onStop, so onClick and the
	 * handler depend on being called between those two callbacks.
	 */
	public static AccountController userAccoutInfoHandler;
	private SharePlatformManager otherLoginHandler;
	private RelativeLayout.LayoutParams third_title_layout_params;
	public LoginOrRegisterActivity() {
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each result first closes any dialog held by BaseActivity, so code 2000, which has no
			// other action, still clears it.
			if (dialog != null) {
				dialog.dismiss();
			}

			switch (msg.what) {
			// Success path: the controller is released before leaving, and finish removes this
			// screen so Back from AtHomeMain does not return here.
			case 0:
				userAccoutInfoHandler.setAutoLogin(true);
				userAccoutInfoHandler.release();
				showToast(R.string.warnning_member_login_success);
				Intent intent = new Intent();
				intent.setClass(LoginOrRegisterActivity.this, AtHomeMain.class);
				startActivity(intent);
				LoginOrRegisterActivity.this.finish();
				break;

			case 1020:
				showToast(R.string.warnning_invalid_account);
				break;

			case 2000:
				break;

			case 1:
				showToast(R.string.warnning_request_failed);
				break;
			case 1022:
				showToast(R.string.warnning_login_failed_msg);
				break;

			case 1023:
				showToast(R.string.warnning_register_failed_msg);
				break;

			case 1006:
				showToast(R.string.warnning_member_account_already_exist);
				break;
			case 1003:
				showToast(R.string.warnning_request_time_out);
				break;
			case 1005:
				showToast(R.string.member_cid_status_wrong_password);
				break;
			case 1024:
				// Shows a loading dialog instead of a toast, skipped while finishing so no dialog
				// is attached to a closing window.
				if(!isFinishing())
					progressDialog(R.string.loading_label);
				break;
			case 1007:
				showToast(R.string.warnning_recommend_mail_result_sent);
				break;
			}
		}

	};

	private void initView() {
		mRegisterBtn = (Button) findViewById(R.id.athome_main_login);
		mLoginBtn = (Button) findViewById(R.id.athome_main_register);
		mRegisterBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		otherLogin_cn_layout = (LinearLayout) findViewById(R.id.otherLogin_cn_layout);
		otherLogin_en_layout = (LinearLayout) findViewById(R.id.otherLogin_en_layout);
		third_title_layout = (LinearLayout) findViewById(R.id.third_title_layout);
		third_title_layout_params = (RelativeLayout.LayoutParams) third_title_layout.getLayoutParams();
		// Clears any ABOVE rule from the XML before the right one is added: removeRule exists only
		// from API 17, and on older versions addRule with anchor 0 clears it instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			third_title_layout_params.removeRule(RelativeLayout.ABOVE);
		} else {
			third_title_layout_params.addRule(RelativeLayout.ABOVE,0);
		}
		// Mode 1 shows the cn row and any other mode shows the en row; the title row is anchored
		// above whichever row is visible.
		if (AdUnitIds.adDisplayMode == 1) {
			otherLogin_cn_layout.setVisibility(View.VISIBLE);
			otherLogin_en_layout.setVisibility(View.GONE);
			third_title_layout_params.addRule(RelativeLayout.ABOVE, R.id.otherLogin_cn_layout);
			third_title_layout.setLayoutParams(third_title_layout_params);
		} else {
			otherLogin_cn_layout.setVisibility(View.GONE);
			otherLogin_en_layout.setVisibility(View.VISIBLE);
			third_title_layout_params.addRule(RelativeLayout.ABOVE, R.id.otherLogin_en_layout);
			third_title_layout.setLayoutParams(third_title_layout_params);
		}

		// All five platform icons route to onClick, which passes a platform name string to
		// otherLoginHandler.
		findViewById(R.id.otherLogin_qq).setOnClickListener(this);
		findViewById(R.id.otherLogin_weixin).setOnClickListener(this);
		findViewById(R.id.otherLogin_sina).setOnClickListener(this);
		findViewById(R.id.otherLogin_facebook).setOnClickListener(this);
		findViewById(R.id.otherLogin_twitter).setOnClickListener(this);
	}

	@Override
	public Resources getResources() {
		// Runs on every resource lookup, so the scale is reapplied each time: 1.0 in mode 1, 0.9
		// otherwise, e.g. a 20sp label renders at 18sp outside mode 1.
		Resources res = super.getResources();
		if (res != null) {
			Configuration config = res.getConfiguration();
			if (AdUnitIds.adDisplayMode == 1) {
				config.fontScale = 1.0f;
			} else {
				config.fontScale = 0.9f;
			}
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.athome_main_login:
			// Releases the current controller before opening the next screen; onStart creates a
			// new one when this screen returns.
			userAccoutInfoHandler.release();
			startActivity(new Intent(LoginOrRegisterActivity.this, LoginMainActivity.class));
			break;

		case R.id.athome_main_register:
			userAccoutInfoHandler.release();
			startActivity(new Intent(LoginOrRegisterActivity.this, RegisterMainActivity.class));
			break;
		case R.id.otherLogin_qq: //手机qq登录
			otherLoginHandler.logout("QQ");
			break;

		case R.id.otherLogin_weixin: //微信登录
			otherLoginHandler.login("Wechat");
			break;

		case R.id.otherLogin_sina: //微博登录
			otherLoginHandler.logout("SinaWeibo");
			break;

		case R.id.otherLogin_facebook: //facebook
			otherLoginHandler.logout("Facebook");
			break;

		case R.id.otherLogin_twitter: //twitter
			otherLoginHandler.logout("Twitter");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// A recreated instance, one with saved state, finishes at once instead of rebuilding the
		// screen.
		if (savedInstanceState == null) {
			setContentView(R.layout.login_or_register_layout);
			initView();
		} else
			finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy: LoginOrRegisterActivity");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new controller on every start, paired with release in onStop; the shared platform
		// manager's callbacks are reset to it so third-party results reach this handler.
		userAccoutInfoHandler = new AccountController(handler, userInfo, this);
		otherLoginHandler = SharePlatformManager.getInstance(this);
		otherLoginHandler.setCallbacks(userAccoutInfoHandler, handler);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(userAccoutInfoHandler != null)
		{
			userAccoutInfoHandler.release();
			// Clearing the static reference keeps later code from reaching a released controller.
			userAccoutInfoHandler=null;
		}
	}
}
