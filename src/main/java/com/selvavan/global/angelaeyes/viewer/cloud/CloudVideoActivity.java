/*
 * Hosts the cloud video screen inside a fragment container. Every call to getResources forces the
 * font scale, so text size does not follow the system setting. On a fresh start, onCreate removes
 * the title bar, inflates the container layout and adds one CloudFragment_ built from the
 * launching intent's "cid" string and "connected" int. When the activity is recreated, the
 * fragment manager restores the fragment, so onCreate adds none.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;

public class CloudVideoActivity extends FragmentActivity {
	
	/**
	 * The returned Resources object has its configuration rewritten on each call. For example,
	 * adDisplayMode 2 gives fontScale 1, and any other value gives 0.9, so 16sp text renders as
	 * 14.4sp.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		if (res != null) {
			Configuration configuration = res.getConfiguration();
			if(AdUnitIds.adDisplayMode == 2){
				configuration.fontScale = 1;
			}else{
				configuration.fontScale = 0.9f;
			}
			res.updateConfiguration(configuration, res.getDisplayMetrics());
		}
		return res;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView installs the content, or the
		// call throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_video_main);
		// A non-null state means the fragment manager already re-added the earlier fragment, and
		// adding another would stack a duplicate in R.id.container.
		if (savedInstanceState != null) {
			return;
		}
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		Fragment fragment = new CloudFragment_();
		Bundle arguments = new Bundle();
		arguments.putString("cid",
				this.getIntent().getStringExtra("cid"));
		// A launching intent without a "connected" extra passes -1 to the fragment.
		arguments.putInt("connected", this.getIntent()
				.getIntExtra("connected", -1));
		fragment.setArguments(arguments);
		transaction.add(R.id.container, fragment);
		transaction.commit();
	}
}
