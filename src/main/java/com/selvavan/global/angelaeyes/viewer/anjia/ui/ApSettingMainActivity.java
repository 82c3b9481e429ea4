/*
 * First screen of the AP-mode network setup flow. It reads an audio_support flag from the
 * launching intent and forwards it unchanged to ApSettingTwoActivity when the next button is
 * tapped. The title-bar back item and the hardware back key both open AtHomeMain.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.selvavan.global.angelaeyes.viewer.AtHomeMain;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

/**
 * Ap模式配网说明页
 * */
public class ApSettingMainActivity extends BaseActivity {


    /**
     * Carried through every step of the AP setup flow so that the waiting page can record cameras
     * without audio support.
     */
    boolean audio_support;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // Passes the flag on so the second step receives the same value this screen was
                // started with.
                startActivity(new Intent(ApSettingMainActivity.this, ApSettingTwoActivity.class).putExtra("audio_support",audio_support));
                LogUtils.writeLog2("ApSettingMainActivity-onClick-audio_support: "+audio_support);
                break;
            case R.id.back_linlayout:
                startActivity(new Intent(ApSettingMainActivity.this, AtHomeMain.class));
                break;
        }
    }

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Android requires window features to be requested before content is added, so this call
    	// comes ahead of super.onCreate and setContentView.
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_setting_main);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.app_title,
                R.string.back_nav_item, 0,
                2);

        // Defaults to true when the caller sent no extra.
        audio_support = getIntent().getBooleanExtra("audio_support",true);
        LogUtils.writeLog2("ApSettingMainActivity-onCreate-audio_support: "+audio_support);

        findViewById(R.id.next).setOnClickListener(this);
    	isExit = false;
    	
    }

    
    
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After starting AtHomeMain, the key is still passed to super, so the default back
		// handling also runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(ApSettingMainActivity.this, AtHomeMain.class));
		}
		return super.onKeyDown(keyCode, event);
	}
}
