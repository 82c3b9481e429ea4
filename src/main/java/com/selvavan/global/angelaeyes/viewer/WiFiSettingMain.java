/*
 * First step of a Wi-Fi setup flow. When the incoming isAnjiaIPC flag is set, it plays a voice
 * prompt in the user's language. Otherwise it warns if the phone is not on Wi-Fi. Next forwards
 * the flag and every incoming extra to WiFiSettingToPwd, and back opens AtHomeMain.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.selvavan.global.angelaeyes.viewer.utils.NetworkUtil;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class WiFiSettingMain extends BaseActivity {

	boolean isAnjiaIPC;
    MediaPlayer  mediaPlayer;

    /**
     * Creates the player only while none exists, so repeated calls do not start a second prompt.
     * Language codes 1 and 3 pick cn_step1, and every other code picks en_step1.
     */
    private void playMusic() {
        AudioManager audio = (AudioManager)getSystemService( Context.AUDIO_SERVICE);
        if (mediaPlayer == null){

            if(ViewerUtils.getLanguageCode()==1
                ||ViewerUtils.getLanguageCode()==3){
                mediaPlayer = MediaPlayer
                        .create(WiFiSettingMain.this, R.raw.cn_step1);
            } else {
                mediaPlayer = MediaPlayer
                        .create(WiFiSettingMain.this, R.raw.en_step1);
            }




            mediaPlayer.start();
            }

    }
    private void stopMusic(){
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.next:

			Intent intent = new Intent(WiFiSettingMain.this,
					WiFiSettingToPwd.class);
			intent.putExtra("isAnjiaIPC", isAnjiaIPC);
			// Copies all extras this screen received, such as the cid that WiFiSettingToPwd uses
			// for routing, so later steps get them unchanged.
			intent.putExtras(getIntent().getExtras());
			startActivity(intent);

			break;

		case R.id.back_linlayout:

			startActivity(new Intent(WiFiSettingMain.this, AtHomeMain.class));

			break;


		default:
			break;
		}

	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		
		// A recreated instance finishes at once instead of rebuilding, so the flow only runs from
		// a fresh launch.
		if (savedInstanceState == null) {
			
			setContentView(R.layout.wifisettingmain);
			customTitleBar(R.layout.athome_camera_title_bar_with_button, "",
					R.string.back_nav_item, 0, 2);
			isAnjiaIPC = getIntent().getBooleanExtra("isAnjiaIPC", false);
			findViewById(R.id.next).setOnClickListener(this);
			isExit = false;
            // Only isAnjiaIPC devices get the audio prompt. The Wi-Fi check below shows a warning
            // but does not block Next.
            if(isAnjiaIPC){
                playMusic();
            } else {
                if(NetworkUtil.getNetworkType(this) != ConnectivityManager.TYPE_WIFI)
                    openDialogMessage(R.string.alert_title, this.getResources().getString(R.string.warnning_try_after_wifi_connect));
            }
		} else {
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


    @Override
    protected void onDestroy(){
        // Music is only started when isAnjiaIPC is set, so release is only attempted in that case.
        if(isAnjiaIPC)
            stopMusic();
        super.onDestroy();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opens AtHomeMain but still returns the default result, so the normal back handling also
		// runs after the launch.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(WiFiSettingMain.this, AtHomeMain.class));
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onStop() {
        if(isAnjiaIPC)
            stopMusic();
        super.onStop();
    }
}
