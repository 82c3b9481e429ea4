package com.selvavan.global.angelaeyes.viewer.viewtools;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selvavan.global.angelaeyes.viewer.PeekaViewApplication;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;

/** Base of the app's screens: registers with the application, custom title bar, progress dialog. */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TAG = "BaseActivity";
	public ProgressDialog dialog;
	public boolean isShowConnect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PeekaViewApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PeekaViewApplication.getInstance().removeAvtivity(this);
	}
}
