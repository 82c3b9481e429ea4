/*
 * Lets the user pick one of three sensitivity levels and hands the choice back to the calling
 * screen. The starting value comes from the "sensitivity" intent extra, and the matching toggle is
 * checked. A row tap checks its toggle, stores that level and closes the screen at once. The back
 * button also closes the screen, and both paths return the current value through backPressed.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.taltavik.rvs.viewer.bean.SensitivityType;

public class SensitivitySetting extends BaseActivity {

	/**
	 * Holds the int value of a SensitivityType. It is seeded from the intent and overwritten by a
	 * row tap, and backPressed returns whatever it holds at that moment.
	 */
	private int sensitivity;
	private RelativeLayout sensitivity_low_layout, sensitivity_middle_layout,
			sensitivity_high_layout;
	private ToggleButton low_toggle, middle_toggle, high_toggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sensitivity_setting_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.alram_setting_controller_sensitivity_cell_label,
				R.string.back_nav_item, 0, 2);
		// When the caller passes no extra, the screen starts at low.
		sensitivity = getIntent().getIntExtra("sensitivity",
				SensitivityType.SENSITIVITY_LOW.intValue());
		initView();
	}

	/**
	 * Every exit path ends here, so the caller always gets RESULT_OK with a "sensitivity" extra,
	 * even when nothing changed. The caller must compare the value rather than treat RESULT_OK as
	 * meaning a change.
	 */
	private void backPressed() {
		Intent intent = new Intent();
		intent.putExtra("sensitivity", sensitivity);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initView() {
		low_toggle = (ToggleButton) findViewById(R.id.low_toggle);
		middle_toggle = (ToggleButton) findViewById(R.id.middle_toggle);
		high_toggle = (ToggleButton) findViewById(R.id.high_toggle);
		
		sensitivity_low_layout = (RelativeLayout) findViewById(R.id.sensitivity_low_layout);
		sensitivity_middle_layout = (RelativeLayout) findViewById(R.id.sensitivity_middle_layout);
		sensitivity_high_layout = (RelativeLayout) findViewById(R.id.sensitivity_high_layout);

		sensitivity_low_layout.setOnClickListener(this);
		sensitivity_middle_layout.setOnClickListener(this);
		sensitivity_high_layout.setOnClickListener(this);

		// Any value that is neither high nor middle shows low as checked, but the field keeps its
		// value. An unknown value such as 7 displays as low, yet backing out returns 7.
		if (sensitivity == SensitivityType.SENSITIVITY_HIGH.intValue()) {
			low_toggle.setChecked(false);
			middle_toggle.setChecked(false);
			high_toggle.setChecked(true);
		} else if (sensitivity == SensitivityType.SENSITIVITY_MIDDLE.intValue()) {
			low_toggle.setChecked(false);
			middle_toggle.setChecked(true);
			high_toggle.setChecked(false);
		} else {
			low_toggle.setChecked(true);
			middle_toggle.setChecked(false);
			high_toggle.setChecked(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Routing back through backPressed makes sure the result is set before the activity
		// finishes.
		backPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_linlayout:
			backPressed();
			break;
		// Choosing a row ends the screen right away, so the toggle updates are only briefly
		// visible.
		case R.id.sensitivity_low_layout:
			low_toggle.setChecked(true);
			middle_toggle.setChecked(false);
			high_toggle.setChecked(false);

			sensitivity = SensitivityType.SENSITIVITY_LOW.intValue();
			backPressed();
			break;
		case R.id.sensitivity_middle_layout:
			low_toggle.setChecked(false);
			middle_toggle.setChecked(true);
			high_toggle.setChecked(false);

			sensitivity = SensitivityType.SENSITIVITY_MIDDLE.intValue();
			backPressed();
			break;
		case R.id.sensitivity_high_layout:
			low_toggle.setChecked(false);
			middle_toggle.setChecked(false);
			high_toggle.setChecked(true);

			sensitivity = SensitivityType.SENSITIVITY_HIGH.intValue();
			backPressed();
			break;
		default:
			break;
		}

	}
}
