/*
 * Holds one pushMode int, seeded from the caller's "pushMode" extra (text mode when absent), and
 * mirrors it in two toggles. The back key, the title bar's back item and both rows all end in
 * backPressed, which returns the value.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.taltavik.rvs.viewer.constant.PushMode;

/**
 * Picker for the alarm push mode (text or GIF). Every way out returns the current value under the
 * "pushMode" extra with RESULT_OK.
 */
public class PushModeSetting extends BaseActivity {

	private int pushMode;
	private RelativeLayout push_txt_layout, push_gif_layout;
	private ToggleButton txt_toggle, gif_toggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_mode_setting_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.client_alarm_setting_push_mode_label,
				R.string.back_nav_item, 0, 2);
		// Only PUSH_GIF's value checks the GIF toggle; any other value, say 7, shows as text. That
		// value still goes back unchanged if the user just leaves.
		pushMode = getIntent().getIntExtra("pushMode", PushMode.PUSH_TXT.intValue());
		txt_toggle = (ToggleButton) findViewById(R.id.push_txt_toggle);
		gif_toggle = (ToggleButton) findViewById(R.id.push_gif_toggle);
		push_txt_layout = (RelativeLayout) findViewById(R.id.push_txt_layout);
		push_gif_layout = (RelativeLayout) findViewById(R.id.push_gif_layout);
		push_txt_layout.setOnClickListener(this);
		push_gif_layout.setOnClickListener(this);
		txt_toggle.setChecked(pushMode != PushMode.PUSH_GIF.intValue());
		gif_toggle.setChecked(pushMode == PushMode.PUSH_GIF.intValue());
	}

	/**
	 * Leaving without a choice also returns RESULT_OK with the starting value.
	 */
	private void backPressed() {
		Intent intent = new Intent();
		intent.putExtra("pushMode", pushMode);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_linlayout) {
			backPressed();
		} else if (id == R.id.push_txt_layout || id == R.id.push_gif_layout) {
			// Tapping a row selects it and closes the screen at once.
			pushMode = id == R.id.push_gif_layout ? PushMode.PUSH_GIF.intValue() : PushMode.PUSH_TXT.intValue();
			// Only one toggle ends up checked, matching the tapped row.
			txt_toggle.setChecked(id == R.id.push_txt_layout);
			gif_toggle.setChecked(id == R.id.push_gif_layout);
			backPressed();
		}
	}
}
