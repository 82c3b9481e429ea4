/*
 * Activity that lets the user pick alarm weekdays as a 7-bit mask, from Monday at 0x01 up to
 * Sunday at 0x40. The starting mask comes from the "weekFlag" intent extra. Tapping a day's row
 * flips its toggle and adds or subtracts that day's bit. The confirm control sends the mask back
 * with RESULT_OK, but only when at least one day is set. onCreate sets the layout before initView,
 * because initView looks up the toggles by id.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

/**
 * 报警日期设置  AlarmDateSetting.java
 *
 */
public class AlarmDateSetting extends BaseActivity {

	/**
	 * Day mask edited by setCheck; for example 0x7f means every day and 0x41 means Monday and
	 * Sunday.
	 */
	int weekFlag;
	ToggleButton sun_toggle, mon_toggle, tue_toggle, wed_toggle, thu_toggle, fri_toggle, sat_toggle;

	private void initView() {
		sun_toggle = (ToggleButton) findViewById(R.id.sun_toggle);
		mon_toggle = (ToggleButton) findViewById(R.id.mon_toggle);
		tue_toggle = (ToggleButton) findViewById(R.id.tue_toggle);
		wed_toggle = (ToggleButton) findViewById(R.id.wed_toggle);
		thu_toggle = (ToggleButton) findViewById(R.id.thu_toggle);
		fri_toggle = (ToggleButton) findViewById(R.id.fri_toggle);
		sat_toggle = (ToggleButton) findViewById(R.id.sat_toggle);
		findViewById(R.id.sun_layout).setOnClickListener(this);
		findViewById(R.id.mon_layout).setOnClickListener(this);
		findViewById(R.id.tue_layout).setOnClickListener(this);
		findViewById(R.id.wed_layout).setOnClickListener(this);
		findViewById(R.id.thu_layout).setOnClickListener(this);
		findViewById(R.id.fri_layout).setOnClickListener(this);
		findViewById(R.id.sat_layout).setOnClickListener(this);
		findViewById(R.id.opt_linlayout).setOnClickListener(this);
		
		checkContent(getIntent().getIntExtra("weekFlag", 0));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.opt_linlayout) {
			// A mask of zero means no day is chosen, so the activity shows a warning and stays
			// open instead of returning a result.
			if(weekFlag==0){
				showToast(R.string.no_weekly_flag_warning_tips);
			}else{
				Intent result = new Intent();
				result.putExtra("weekFlag", weekFlag);
				setResult(RESULT_OK, result);
				finish();
			}
		}
		if (id == R.id.mon_layout) {
			setCheck(mon_toggle, 1);
		}
		if (id == R.id.tue_layout) {
			setCheck(tue_toggle, 2);
		}
		if (id == R.id.wed_layout) {
			setCheck(wed_toggle, 4);
		}
		if (id == R.id.thu_layout) {
			setCheck(thu_toggle, 8);
		}
		if (id == R.id.fri_layout) {
			setCheck(fri_toggle, 16);
		}
		if (id == R.id.sat_layout) {
			setCheck(sat_toggle, 32);
		}
		if (id == R.id.sun_layout) {
			setCheck(sun_toggle, 64);
		}
	}

	/**
	 * Adds or subtracts the bit depending on the toggle's current state, so the mask matches the
	 * toggles only if both started in step. For example, with weekFlag 5 (Monday and Wednesday)
	 * and Wednesday checked, a tap gives 5 - 4 = 1.
	 */
	void setCheck(ToggleButton toggle, int bit) {
		if (toggle.isChecked()) {
			toggle.setChecked(false);
			this.weekFlag -= bit;
		} else {
			toggle.setChecked(true);
			this.weekFlag += bit;
		}
	}

	/**
	 * The field is set from the intent extra, and the parameter drives the tests. This method only
	 * unchecks toggles whose bit is clear; toggles whose bit is set keep whatever state the layout
	 * gave them. For 0x41, every toggle except Monday and Sunday is cleared.
	 */
	void checkContent(int weekFlag) {
		this.weekFlag = getIntent().getIntExtra("weekFlag", 0);
		if ((weekFlag & 0x01) == 0) {
			mon_toggle.setChecked(false);
		}
		if ((weekFlag & 0x02) == 0) {
			tue_toggle.setChecked(false);
		}
		if ((weekFlag & 0x04) == 0) {
			wed_toggle.setChecked(false);
		}
		if ((weekFlag & 0x08) == 0) {
			thu_toggle.setChecked(false);
		}
		if ((weekFlag & 0x10) == 0) {
			fri_toggle.setChecked(false);
		}
		if ((weekFlag & 0x20) == 0) {
			sat_toggle.setChecked(false);
		}
		if ((weekFlag & 0x40) == 0) {
			sun_toggle.setChecked(false);
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.alarmdatesetting);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.alarm_setting_cell_select_date,
				R.string.back_nav_item, R.string.ok_btn, 0);
		// Runs after setContentView so that findViewById can find the toggles and rows.
		initView();
	}

}
