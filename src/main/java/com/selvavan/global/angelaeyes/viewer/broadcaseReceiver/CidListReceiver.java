/*
 * Listens for network-change broadcasts and a set of app-internal actions, and turns each one into
 * an update of the camera list screen. Some actions repaint tagged row views or refresh the
 * CidListViewAdapter and CidGroupAdapter directly; others only post a numbered message to the
 * Handler supplied by the owning screen. Registration happens in the constructor on the given
 * Context, so the owner must later call unregister to remove it from that same Context. The
 * CameraCommandHandler singleton is initialised with the same Handler and is used when a camera
 * session reports that it is connected, to query that camera's alarm control.
 */
package com.selvavan.global.angelaeyes.viewer.broadcaseReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.adapter.CidGroupAdapter;
import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.utils.NetworkUtil;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.constant.RvsSessionState;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.GroupDatabase;
import app.avs.cache.StreamerInfoCache;

public class CidListReceiver {
	
	Context context;
	Handler handler;
	CidListViewAdapter cidListAdapter;
	CameraCommandHandler sessionManager;
	CidGroupAdapter cidGroupAdapter;
	PullToRefreshListView listView;
	/**
	 * Last result of NetworkUtil.getNetworkType; it stays -1 until the first connectivity
	 * broadcast, and -1 is also the value treated as no network.
	 */
	int networkType = -1;
	
	/**
	 * The adapters, list and handler are kept as given and used from onReceive, which runs on the
	 * main thread for a receiver registered without a handler, so they must stay valid while the
	 * receiver is registered.
	 */
	public CidListReceiver(Context context, Handler handler, CidListViewAdapter cidListAdapter, PullToRefreshListView listView, CidGroupAdapter cidGroupAdapter){
		this.context = context;
		this.handler = handler;
		this.cidListAdapter = cidListAdapter;
		this.cidGroupAdapter = cidGroupAdapter;
		this.listView = listView;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//更改网络连接状态
		intentFilter.addAction("com.selvavan.global.angelaeyes.viewer.login");//刷新CID列表中的连接状态
		intentFilter.addAction("com.selvavan.global.angelaeyes.viewer.update.avsnInfo");//刷新名称和布撤防模式
		intentFilter.addAction("com.selvavan.global.angelaeyes.viewer.cidstatus");//cid状态改变
		intentFilter.addAction("com.selvavan.global.angelaeyes.viewer.infogetsuccess");//信息获取成功后刷新界面
		intentFilter.addAction("com.selvavan.global.angelaeyes.viewer.update_alarm_status");//更新alarm状态
		intentFilter.addAction("com.selvavan.global.angelaeyes.viewer.update_cid_cloud_status");//更新CID列表中的云空间状态
		intentFilter.addAction("com.selvavan.global.angelaeyes.viewer.update_cid_group");//更新群组中cid列表
		intentFilter.addAction("com.selvavan.global.angelaeyes.viewer.update_cid_list_after_transfer");//CID绑定转移后更新cid列表
		intentFilter.addAction("com.selvavan.global.angelaeyes.viewer.democamera_status");//更新试用摄像机状态
		intentFilter.addAction("com.selvavan.global.angelaeyes.viewer.delete_bind_cid");//解除绑定后，更新群组和CID列表
		intentFilter.addAction("com.selvavan.global.angelaeyes.viewer.avs.session.state");
		// Priority only orders delivery among receivers of an ordered broadcast; 1000 places this
		// receiver near the top.
		intentFilter.setPriority(1000);
		// RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps away from this receiver, while
		// the app's own actions above and the system connectivity broadcast still arrive.
		ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		// Shares the screen's Handler with the command singleton, whose alarmEnableByCid map and
		// getAlarmCtrl are used by the session-state branch below.
		sessionManager = CameraCommandHandler.getInstance();
		sessionManager.init(handler);
	}
	
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String cid;
			TextView name, mode;
			ImageView state;
			// Each action is matched by exactly one branch, and an action that matches none has no
			// effect.
			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				networkType = NetworkUtil.getNetworkType(context);
				// With no network, the list status is reset through setStatus and 9001 is posted;
				// otherwise 9002 is posted with the network type in arg1, followed by 9007.
				if(networkType == -1){
					cidListAdapter.setStatus();
					handler.sendEmptyMessage(9001);
				}else{
					handler.sendMessage(handler.obtainMessage(9002, networkType, 0));
					handler.sendEmptyMessage(9007);
				}
			} else if(action.equals("com.selvavan.global.angelaeyes.viewer.login")){
				handler.sendEmptyMessage(9003);
			} else if(action.equals("com.selvavan.global.angelaeyes.viewer.update.avsnInfo")){
				try {
					cid = intent.getStringExtra("cid");
					intent.getBooleanExtra("setName", false);
					// Rows are found by a view tag built from a prefix plus the cid, so cid 123
					// gives name123, mode123 and alarm123; a row not currently on screen yields
					// null.
					name = (TextView)listView.findViewWithTag("name" + cid);
					mode = (TextView)listView.findViewWithTag("mode" + cid);
					state = (ImageView)listView.findViewWithTag("alarm" + cid);
					// Everything below, including message 9005, runs only when this cid's name
					// view is found in the list.
					if(name != null){
						String cameraName = StreamerInfoCache.getInstance().getCachedAvsInfo(cid).getBasicInfo().getDeviceName();
						// The old label is kept when the cached device name is blank.
						if(ViewerUtils.isNotBlank(cameraName)){
							name.setText(cameraName);
						}
                        // A zero detect-set flag means detection is not set and shows the not-set
                        // icon. Long.valueOf throws for a non-numeric cid, and that exception,
                        // like any other in this branch, is caught below and ends the update
                        // without effect.
                        if (NativeConfig.getInstance().getStreamerDetectSetFlag(Long.valueOf(cid)) == 0) {
                            if (state != null) {
                                state.setImageResource(R.drawable.deploy_notset);
                                cidListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (state != null) {
                                // Cameras for which hasPicType3Camera is true get the grey icon
                                // and dimmed mode text, and no mode-change broadcast is sent for
                                // them.
                                if (DeviceCapabilities.hasPicType3Camera(cid)) {
                                    state.setImageResource(R.drawable.deploy_notset_gray);
                                    mode.setTextColor(context.getResources().getColor(R.color.athome_public_cell_bg));
                                } else {
                                    mode.setTextColor(context.getResources().getColor(R.color.camera_txt));
                                    // Power-save is checked first, so a camera in power-save shows
                                    // that icon even when detection is armed.
                                    if (NativeConfig.getInstance().getPowerSaveFlag(Long.valueOf(cid)) == 1) {
                                        state.setImageResource(R.drawable.power_save_on);
                                    } else if (NativeConfig.getInstance().getStreamerDetectFlag(Long.valueOf(cid)) == 1) {//1=布防
                                        state.setImageResource(R.drawable.deploy_on);
                                    } else {
                                        state.setImageResource(R.drawable.deploy_notset);
                                    }
                                    cidListAdapter.notifyDataSetChanged();
                                    //关闭mode change 进度条
                                    context.sendBroadcast(new Intent("com.selvavan.global.angelaeyes.viewer.mode_change_status"));
                                }
                            }
                        }
                        // The handler receives the cid and the cached name joined by a pipe
                        // character in obj, for example 123|Door; a blank name is sent as it is.
                        handler.sendMessage(handler.obtainMessage(9005, cid + '|' + cameraName));
					}
				} catch (Exception e) {
				}
			}else if(action.equals("com.selvavan.global.angelaeyes.viewer.cidstatus")){
				cidListAdapter.setCidStatus();
			} else if(action.equals("com.selvavan.global.angelaeyes.viewer.infogetsuccess")){
				cidListAdapter.delayedNotify();
			} else if(action.equals("com.selvavan.global.angelaeyes.viewer.update_alarm_status")){
				// Only the alarm icon is repainted here; unlike the info-update branch, an unset
				// detection setting shows deploy_off. The cid must be numeric, because no catch
				// surrounds Long.valueOf in this branch.
				cid = intent.getStringExtra("cid");
				state = (ImageView)listView.findViewWithTag("alarm" + cid);
                if (state != null) {
                    if (NativeConfig.getInstance().getStreamerDetectSetFlag(Long.valueOf(cid)) == 0) {
                        state.setImageResource(R.drawable.deploy_off);
                    } else {
                        if (NativeConfig.getInstance().getStreamerDetectFlag(Long.valueOf(cid)) == 1) {//1=布防
                            state.setImageResource(R.drawable.deploy_on);
                        } else {
                            state.setImageResource(R.drawable.deploy_off);
                        }
                    }
                }
			} else if(action.equals("com.selvavan.global.angelaeyes.viewer.update_cid_cloud_status")){
				// The list is rebuilt before the cidlist_changed broadcast and message 7000 go
				// out, so whoever handles them sees the updated list.
				cidListAdapter.updateCidList();
				context.sendBroadcast(new Intent("cn.taltavik.action.cidlist_changed"));
				handler.sendEmptyMessage(7000);
			} else if(action.equals("com.selvavan.global.angelaeyes.viewer.update_cid_group")){
				cidGroupAdapter.updateGroupData();
				cidGroupAdapter.notifyDataSetChanged();
			} else if(action.equals("com.selvavan.global.angelaeyes.viewer.update_cid_list_after_transfer")){
				handler.sendEmptyMessage(9006);
			} else if(action.equals("com.selvavan.global.angelaeyes.viewer.democamera_status")){
				handler.sendEmptyMessage(9007);
			} else if(action.equals("com.selvavan.global.angelaeyes.viewer.delete_bind_cid")){
				// Removal runs in this order: the list adapter first, then the group database
				// entry under the stored account, then the group adapter reloads from that
				// database, and finally 9008 carries the removed cid in obj.
				String bindDeleteCID = intent.getStringExtra("bindDeleteCid");
				cidListAdapter.removeByCid(bindDeleteCID);
				GroupDatabase helper = GroupDatabase.getInstance(context);
				SharedPreferences settings = context.getSharedPreferences("", Context.MODE_PRIVATE);
				String useraccount = settings.getString("useraccount", "");
				helper.removeGroupItem(useraccount,bindDeleteCID);
				cidGroupAdapter.updateGroupData();
				cidGroupAdapter.notifyDataSetChanged();
				handler.sendMessage(handler.obtainMessage(9008, bindDeleteCID));
			} else if(action.equals("com.selvavan.global.angelaeyes.viewer.avs.session.state")){
			    String cidStr = intent.getStringExtra("cid");
			    // A missing connected extra reads as 0; only the CONNECTED state value leads to
			    // any work, and other states are ignored.
			    int connectedStatus = intent.getIntExtra("connected", 0);
			    if(connectedStatus == RvsSessionState.CONNECTED.intValue()) {
			        // Alarm control is queried only when getYgtAjFlag is 0 for this cid.
			        if(DeviceCapabilities.getYgtAjFlag(cidStr) == 0) {
			            // With no cached alarm entry for this camera, or with an entry that
			            // differs from the connected-state value, the camera is selected with
			            // setCameraId and getAlarmCtrl is requested; an equal entry skips the
			            // query.
			            Integer status = sessionManager.alarmEnableByCid.get(Long.valueOf(cidStr));
			            if(status != null) {
			                if(status != connectedStatus) {
			                    sessionManager.setCameraId(Long.valueOf(cidStr));
			                    sessionManager.getAlarmCtrl();
			                }
			            }else{
                            sessionManager.setCameraId(Long.valueOf(cidStr));
                            sessionManager.getAlarmCtrl();
                        }
			        }
			    }
			}
		}
	};
	/**
	 * Must be called by the owner when the screen goes away; unregisterReceiver throws
	 * IllegalArgumentException if the receiver is not registered, for example on a second call.
	 */
	public void unregister(){
		context.unregisterReceiver(receiver);
	}
	
}
