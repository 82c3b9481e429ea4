/*
 * Fetches a JSON list of app versions on a background timer and stores each app id's version in a
 * shared static map. The first fetch runs at once and then repeats every four minutes. Once a
 * fetch returns code 1000 and fills the map, the timer is cancelled. The enabled flag is cleared
 * while a fetch runs, and the task skips fetching while it is clear.
 */
package com.selvavan.global.angelaeyes.viewer.cameracontrol;

import com.selvavan.global.http.AppHttpSender;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.http.bean.AvsVersion;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AvsVersionChecker {

	/**
	 * Wrapped with Collections.synchronizedMap so puts from the timer thread and reads from other
	 * threads go through one lock; an app id seen again overwrites its version.
	 */
	public static Map<String,String> appVersions = Collections.synchronizedMap(new HashMap<String,String>());
	
	Timer timer;
	TimerTask timerTask;
	boolean enabled = true;
	
	public AvsVersionChecker(){
		
	}
	
	private void fetchVersions() {
		try{
			enabled = false;
			String json = AppHttpSender.getInstance().fetchDefault();
			AvsVersion avsVersion = JsonSerializer.fromJson(json, AvsVersion.class);
			// Any code other than 1000 leaves the map unchanged and keeps the timer running, so
			// the next tick tries again.
			if(avsVersion.getCode() != 1000){
				return;
			}
			for(int i=0; i < avsVersion.getValues().size(); i++){
				appVersions.put(avsVersion.getValues().get(i).getAppid(), avsVersion.getValues().get(i).getVersion());
			}
			
			// Only reached after a 1000 response, so polling stops after the first successful
			// fetch.
			cancelTimer();
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			enabled = true;
		}
	}
	
	private void cancelTimer(){
		if(timerTask!=null){
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null){
			timer.cancel();
			timer=null;
		}
	}
	
	public void startPolling(){
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
                if(enabled) {
                    fetchVersions();
                }
			}

		};
		// A delay of 0 runs the first fetch immediately; the period is 4 × 60 × 1000 = 240000 ms,
		// which is four minutes.
		timer.scheduleAtFixedRate(timerTask, 0, 4 * 60 * 1000);
	}
}
