/*
 * Lets the user edit an email address, pre-filled from the "emailContent" extra. When OK is
 * pressed it returns the trimmed text to the caller as the "email" extra with RESULT_OK. Blank or
 * malformed input keeps the screen open: a blank field gets focus and the keyboard, and a bad
 * address shows a toast.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class AtHomeEmailAccountActivity extends BaseActivity {
	private EditText email;
	private Button okBtn;
	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature is requested before super.onCreate and setContentView, because
		// window features must come before any content is set.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.athome_camera_email_account);
		this.customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.select_mail_controller_title,
				R.string.back_nav_item, 0,
				2);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		email = (EditText) this.findViewById(R.id.email_account_email);
		// When the extra is absent, null is passed and the field simply starts empty.
		email.setText(getIntent().getStringExtra("emailContent"));

		okBtn = (Button) this.findViewById(R.id.delete_cid_server);
		okBtn.setOnClickListener(new View.OnClickListener() {//ok按钮的监听事件

			@Override
			public void onClick(View v) {
				String mail = email.getText().toString().trim();
				if (ViewerUtils.isBlank(mail)) {
					// Focus and the soft keyboard point the user at the empty field instead of
					// showing an error message.
					email.setFocusableInTouchMode(true);
					email.requestFocus();
					imm.showSoftInput(email, 0);
					return;
				} else if (!ViewerUtils.isEmail(mail)) {
					showToast(R.string.warnning_email_address_validation);
					return;
				}

				Intent resultIntent = new Intent();// 设置back的对象
				resultIntent.putExtra("email", mail);
				// The caller reads the "email" extra from the result intent; other exits leave the
				// activity without this result.
				AtHomeEmailAccountActivity.this.setResult(Activity.RESULT_OK, resultIntent);
				AtHomeEmailAccountActivity.this.finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
