/*
 * Shows the Wi‑Fi settings screen for one camera by hosting WifiListFragment under a custom title
 * bar. The camera id arrives as the "cid" intent extra and is handed to the fragment as its
 * argument. The back area closes the screen, and the resource override pins the text scale. Window
 * setup has a fixed order: the custom title feature is requested, then the layout is set, then the
 * title layout is applied.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;

import java.util.List;

public class WifiListActivity extends FragmentActivity implements
		View.OnClickListener {
	Button but;
	List<ScanResult> list;
	String cidStr;
	String[] Flist = null;
	public static final int HIDDEN_NONE = 0;
	public static final int HIDDEN_BACK = 1;
	public static final int HIDDEN_OPT = 2;
	private WifiManager wifiManager;

	/**
	 * Fills the custom title bar and picks what shows from hBut: 1 hides the back area and sets
	 * the option text, 2 hides the option area, 3 hides both, and any other value shows both and
	 * sets the option text. It relies on setContentView having already run and on
	 * FEATURE_CUSTOM_TITLE having been requested before that, as onCreate does.
	 */
	public void customTitleBar(int layoutResId, int title, int backText,
			int optText, int hBut) {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, layoutResId);
		((TextView) findViewById(R.id.title)).setText(title);
		LinearLayout backLinlayout = (LinearLayout) findViewById(R.id.back_linlayout);
		LinearLayout optLinlayout = (LinearLayout) findViewById(R.id.opt_linlayout);
		TextView optViewX = (TextView) findViewById(R.id.opt);
		if (hBut == 1) {
			backLinlayout.setVisibility(View.INVISIBLE);
			optViewX.setText(optText);
		} else if (hBut == 2) {
			optLinlayout.setVisibility(View.INVISIBLE);
		} else if (hBut == 3) {
			backLinlayout.setVisibility(View.INVISIBLE);
			optLinlayout.setVisibility(View.INVISIBLE);
		} else {
			optViewX.setText(optText);
		}
		optLinlayout.setOnClickListener(this);
		backLinlayout.setOnClickListener(this);
	}

	/**
	 * 此重写是为了实现禁止应用中文字体与系统设置中字体大小联动
	 * 
	 * @see Activity#getResources()
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		if (res != null) {
			Configuration config = res.getConfiguration();
			// Every lookup rewrites the shared configuration. The scale is 1.0 when
			// AdUnitIds.adDisplayMode is 2 and 0.9 for any other mode, so the system font size
			// setting has no effect.
			if (AdUnitIds.adDisplayMode == 2) {
				config.fontScale = (float) 1;
			} else {
				config.fontScale = (float) 0.9;
			}
			res.updateConfiguration(config, res.getDisplayMetrics());
		}

		return res;
	}

	@Override
	public void onClick(View view) {
		// Only the back area does anything; a click on the option area falls through to default
		// and is ignored.
		switch (view.getId()) {

		case R.id.back_linlayout:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before super.onCreate and setContentView, because the
		// custom title can no longer be requested once the window content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifilist);
		// Passing HIDDEN_OPT (2) hides the option area, so the save text set here is never
		// visible.
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.setting_page_set_wifi, R.string.back_nav_item,
				R.string.save_btn, HIDDEN_OPT);

		// The cid is passed along as a string. The fragment later parses it to a long for every
		// message it sends.
		cidStr = getIntent().getStringExtra("cid");
		Fragment fragment = new WifiListFragment();
		FragmentManager fm = this.getSupportFragmentManager();
		Bundle bundle = new Bundle();
		bundle.putString("cid", cidStr);
		fragment.setArguments(bundle);
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragments, fragment);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
