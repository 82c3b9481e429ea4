/*
 * Shows whether the signed-in account has a bound phone number and lets the user bind or change
 * it. onCreate reads the account from the AccountManager singleton, and initView picks one of two
 * states from its phone number and zone. Tapping the bind row or the update button opens
 * BindPhoneNumberActivity with request code 8012. onActivityResult then switches the screen to the
 * bound state with the number that activity returns.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.taltavik.rvs.viewer.bean.AccountInfo;

import app.avs.cache.AccountManager;

public class UserInfoActivity extends BaseActivity {

	private RelativeLayout bind_phone_layout;
	private TextView bind_info_tv;
	private TextView phone_number_tv;
	private ImageView bind_info_arrow;
	private Button update_phone_number;

	private SharedPreferences userInfo;
	private AccountManager atHomeHttp;

	private AccountInfo accountInfo;

	private String mBindPhoneNumber;
	private String mBindZone;

	/**
	 * Requires accountInfo to be loaded first. If either the phone number or the zone is blank,
	 * the row shows the unbound label and an arrow and takes clicks, and the update button is
	 * hidden. Only when both are present does it show the number, drop the row's listener and show
	 * the update button.
	 */
	private void initView() {
		bind_phone_layout = (RelativeLayout) findViewById(R.id.bind_phone_layout);
		bind_info_tv = (TextView) findViewById(R.id.bind_info_tv);
		phone_number_tv = (TextView) findViewById(R.id.phone_number_tv);
		bind_info_arrow = (ImageView) findViewById(R.id.bind_info_arrow);
		update_phone_number = (Button) findViewById(R.id.update_phone_number);
		update_phone_number.setOnClickListener(this);
		mBindPhoneNumber = accountInfo.phoneNumber;
		mBindZone = accountInfo.zone;
		Log.e(TAG, "UserInfoActivity mBindPhoneNumber==" + mBindPhoneNumber + ",mBindZone==" + mBindZone);
		LogUtils.writeLog2("UserInfoActivity mBindPhoneNumber==" + mBindPhoneNumber + ",mBindZone==" + mBindZone);
		if (ViewerUtils.isBlank(mBindPhoneNumber) || ViewerUtils.isBlank(mBindZone)) {
			bind_info_tv.setText(R.string.client_bindmobile_unbound);
			bind_info_tv.setTextColor(getResources().getColorStateList(R.color.area_code_text_color_selector));
			phone_number_tv.setText(R.string.client_userinfo_phonenumber_label);
			bind_info_arrow.setVisibility(View.VISIBLE);
			bind_phone_layout.setClickable(true);
			bind_phone_layout.setOnClickListener(this);
			update_phone_number.setVisibility(View.GONE);
		} else {
			bind_info_tv.setText(R.string.client_bindmobile_bound);
			bind_info_tv.setTextColor(getResources().getColor(R.color.login_zone_code_color));
			phone_number_tv.setText(mBindPhoneNumber);
			bind_info_arrow.setVisibility(View.GONE);
			bind_phone_layout.setClickable(false);
			bind_phone_layout.setOnClickListener(null);
			update_phone_number.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for the 8012 request is handled. The number comes from the
		// "phone_number" extra, and the row is made unclickable while the update button appears.
		if (requestCode == 8012) {
			if (RESULT_OK == resultCode) {
				String bindPhoneNumber = data.getStringExtra("phone_number");
				bind_info_tv.setText(R.string.client_bindmobile_bound);
				bind_info_tv.setTextColor(getResources().getColor(R.color.login_zone_code_color));
				phone_number_tv.setText(bindPhoneNumber);
				bind_info_arrow.setVisibility(View.GONE);
				bind_phone_layout.setClickable(false);
				update_phone_number.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Both branches start the same activity and differ only in the boolean
		// "update_phone_number" extra. It is false when binding from the unbound row and true when
		// changing an existing number.
		Intent intent = new Intent(this, BindPhoneNumberActivity.class);
		switch (id) {
		// 绑定手机
		case R.id.bind_phone_layout:
			intent.putExtra("update_phone_number", false);
			startActivityForResult(intent, 8012);
			break;
		case R.id.update_phone_number:
			intent.putExtra("update_phone_number", true);
			startActivityForResult(intent, 8012);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		// When the activity is recreated with saved state, it finishes at once instead of
		// rebuilding the views.
		if (savedInstanceState == null) {
			setContentView(R.layout.user_info_layout);
			customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.client_userinfo_label, R.string.back_nav_item, 0,
					2);
			userInfo = getSharedPreferences("", Context.MODE_PRIVATE);
			atHomeHttp = AccountManager.getInstance();
			// The account must be fetched before initView, which reads its phoneNumber and zone.
			accountInfo = atHomeHttp.getAccountInfo();
			initView();
		} else {
			this.finish();
		}
	}
}
