/*
 * Account screen that offers account deletion through a web page and a confirmed logout.
 * Confirming shows a non-cancelable progress dialog, raises AtHomeMain.isLogouting and calls
 * AccountController.logout. The controller was built with this activity's handler. On message 8000
 * that handler broadcasts the logout and wipes the stored account, the sound settings and the
 * cached device list, then opens LoginMainActivity and finishes. initData must run before the
 * click handlers and onDestroy, which use the controller it creates.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

import java.text.MessageFormat;

/** 退出用户登录*/
public class LoginOutActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout rl_login_destory_container;
	private AccountController userHandle;
	private ProgressDialog progerssDialog = null;
	private String sessionid;
	private Button logout_out_btn;
	private SharedPreferences soundInfo;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 8000:
				// Other screens are notified first and the signed-in flag is cleared.
				sendFinishBroadcast();
				AtHomeMain.isLogouting = false;
				// Read before the keys are removed below; after removal these would fall back to
				// their defaults.
				String userAccount = userInfo.getString("useraccount", "");
				boolean isLoginByThird = userInfo.getBoolean("isLoginByThird", false);
				//清空主界面用户信息
				userInfo.edit().remove("synccidts").remove("hasUserAccount").remove("pro_user").remove("useraccount").remove("isLoginByThird").remove("nickname").commit();
				//恢复设置到原始状态
				soundInfo.edit().clear().commit();
				//清空设备列表
				CidListViewAdapter.avsList.clear();
				
				Intent intent = new Intent();
				intent.setClass(LoginOutActivity.this, LoginMainActivity.class);
				// Only an account-based login pre-fills the login screen, with the stored account
				// decrypted; third-party logins start blank.
				if(!isLoginByThird){
					intent.putExtra("username", ViewerHelper.decrypt(userAccount));
				}
				startActivity(intent);
				// The progress dialog is dismissed before finish so it closes along with the
				// activity.
				if(progerssDialog != null){
					progerssDialog.dismiss();
				}
				LoginOutActivity.this.finish();
				break;
			}
		}
	};
	
	private void initData(){
		// Replaces the userInfo inherited from BaseActivity with this activity's private
		// preferences; both the handler and the AccountController read it.
		userInfo = getSharedPreferences("", MODE_PRIVATE);
		soundInfo = getSharedPreferences("SOUNDINFO", MODE_PRIVATE);
		sessionid = ChargeInfoHelper.getInstance().getUserAccount();
		// The controller posts its results to handler; onDestroy releases it.
		userHandle = new AccountController(handler, userInfo, LoginOutActivity.this);
	}
	
	private void initView(){
		rl_login_destory_container = (RelativeLayout) findViewById(R.id.rl_login_destory_container);
		logout_out_btn = (Button) findViewById(R.id.logout_out_btn);
	}
	
	private void sendFinishBroadcast(){
		// Stores the signed-out flag, then sends the login_out action to any registered receivers.
		getSharedPreferences("ISSIGN", MODE_PRIVATE).edit().putBoolean("isHasSign", false).commit();
		Intent in = new Intent("com.selvavan.global.angelaeyes.viewer.login_out");
		sendBroadcast(in);
	}
	
	private void setListener(){
		rl_login_destory_container.setOnClickListener(this);
		logout_out_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.rl_login_destory_container://用户注销
			Intent intent = new Intent(LoginOutActivity.this, ShowWebViewActivity.class);
			// MessageFormat puts the language code into the URL's placeholder; the title extra is
			// passed as a string resource id, not as text.
			intent.putExtra("url", MessageFormat.format(UrlConstants.ACCOUNT_DESTROY_URL, ViewerUtils.getLanguageCode()));
			intent.putExtra("title", R.string.user_login_destory);
			startActivity(intent);
			break;
			
		case R.id.logout_out_btn://用户注销
			final AlertDialog.Builder builder = new AlertDialog.Builder(LoginOutActivity.this);
			builder.setMessage(getString(R.string.user_login_out_btn)+"?");
			builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Non-cancelable so the user cannot back out while logout runs; the 8000
					// branch dismisses it.
					progerssDialog = ProgressDialog.show(LoginOutActivity.this, null, getString(R.string.loading_label), true, true);
					progerssDialog.setCancelable(false);
					builder.create().dismiss();
					// Raised before logout starts and cleared in the 8000 branch.
					AtHomeMain.isLogouting = true;
					userHandle.logout();
				}
			});
			builder.setNegativeButton(R.string.cancel_btn,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							builder.create().dismiss();
						}
					});
			builder.show();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_out_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.user_login_out, R.string.back_nav_item, 0, 2);
		
		initData();
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Relies on initData having created the controller in onCreate.
		userHandle.release();
	}
}
