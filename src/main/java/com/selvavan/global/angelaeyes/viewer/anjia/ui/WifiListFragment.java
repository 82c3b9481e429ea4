/*
 * Lets the user view a remote camera's network type and switch it between wired and a chosen Wi‑Fi
 * network, using JSON messages sent with Viewer.getViewer().getCommand().sendCustomData. Once the
 * view exists it sends GetNettypeReq. The reply sets the radio buttons and then triggers
 * ListWifiReq, and that reply fills the list. Choosing the wired radio sends SelectEthReq, and
 * confirming a password dialog sends SelectWifiReq. All replies arrive in onReceiveCustomData and
 * are told apart by substring. The view changes are posted to mHandler, and mCurrentEnet,
 * mCurrentWlan and the enable flags are updated from there. A loading overlay covers the screen
 * from each request until its reply arrives or the session leaves the connected state.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.GetNettypeRsp;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.WifiListGetBean;
import com.selvavan.global.angelaeyes.viewer.anjia.bean.WifiParamBean;
import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.modelBean.LightModeData;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.constant.RvsSessionState;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wifi设备WIFI设置界面fragment
 * 
 */
public class WifiListFragment extends Fragment implements
		CustomDataRecvCallback, AdapterView.OnItemClickListener {
	private RadioButton e_net_radio;
	private RadioButton wlan_net_radio;
	private RadioGroup mRadioGroup;
	private String TAG = WifiListFragment.class.getName();
	/** 相机cid */
	String mCid = "";
	private TextView network_status;
	private LayoutInflater mLayoutInflater;

	private ListView mWifiListview;
	private WifiDataAdpter mAdapter;
	private GetNettypeRsp mGetNettypeRspBean;
	private View mLoadingView;
	WifiListGetBean mWifiBean;
	/**
	 * Replaced wholesale by the parsed reply list. The adapter reads this field directly, so each
	 * refresh sees whichever list it holds at that moment.
	 */
	private ArrayList<WifiParamBean> mListWifiParam = new ArrayList<WifiParamBean>();
	private View mRadio_zone;
	private Dialog mAddCameraDlg;
	/**
	 * Set to true just before a programmatic radio change, so that the listener swallows the next
	 * change event and does not send a switch request.
	 */
	private boolean mNotTouch= false;
	private boolean isEnableEnet= false, isEnableWlan= false;
	/**
	 * mCurrentEnet is "0" while Wi‑Fi is active and anything else while wired is active.
	 * mCurrentWlan holds, as a string, the list index of the connected network.
	 */
	private String mCurrentEnet= "0", mCurrentWlan= "0";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The request goes out only after the views exist, because its reply handlers change the
		// radios and the list.
		sendGetNettypeReq();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wifilist_fragment, container,
				false);
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();

		mCid = bundle.getString("cid");
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// fragment.
		registerReceiver();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initView(View view) {
		mLayoutInflater = LayoutInflater.from(getActivity());
		mWifiListview = (ListView) view.findViewById(R.id.cameraList);
		mWifiListview.setOnItemClickListener(this);
		mAdapter = new WifiDataAdpter();
		mWifiListview.setAdapter(mAdapter);

		// Stays hidden until the Wi‑Fi list reply arrives or the Wi‑Fi radio is picked.
		mWifiListview.setVisibility(View.GONE);
		mLoadingView = view.findViewById(R.id.load_view);
		// This empty listener makes the overlay consume taps, so nothing underneath can be touched
		// while a request is pending.
		mLoadingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		mRadio_zone= view.findViewById(R.id.radio_zone);
		mRadio_zone.setVisibility(View.GONE);
		mRadioGroup= (RadioGroup) view.findViewById(R.id.radioGroup);
		e_net_radio= (RadioButton) view.findViewById(R.id.e_net_radio);
		wlan_net_radio= (RadioButton) view.findViewById(R.id.wlan_net_radio);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Drops exactly one event after the code has set the radios itself; only real user
				// choices go on to send a request.
				if (mNotTouch) {
					mNotTouch= false;
					return;
				}

				if (id == e_net_radio.getId()) {
					mWifiListview.setVisibility(View.GONE);
					Eth_set();
				} else if (id == wlan_net_radio.getId()) { // wifi
					mWifiListview.setVisibility(View.VISIBLE);
					// Picking the Wi‑Fi radio sends SelectWifiReq with an empty ssid, password and
					// mgmt.
					wifi_set("", "", "");
				}
			}
		});

		network_status= (TextView) view.findViewById(R.id.network_status);
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selvavan.global.angelaeyes.viewer.avs.session.state");
		filter.setPriority(1000);
		getActivity().registerReceiver(broadReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// The receiver is removed, the data callback is cleared and pending handler work is
		// dropped, so no late reply reaches a destroyed fragment.
		getActivity().unregisterReceiver(broadReceiver);
		Viewer.getViewer().getCommand().setCustomDataRecvCallback(null);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private final BroadcastReceiver broadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.selvavan.global.angelaeyes.viewer.avs.session.state")) {
				// Only broadcasts for this camera's cid count. A "connected" value other than
				// CONNECTED, including the default 0 when the extra is missing, hides the overlay
				// so it cannot stay up after the session drops.
				if (String.valueOf(mCid)
						.equals(intent.getStringExtra("cid"))) {
					int connectState = intent.getIntExtra("connected", 0);
					if (connectState != RvsSessionState.CONNECTED.intValue() ) {
						dismissLoading();
					}
				}
			}
		}
	};

	private void dismissLoading() {
		mLoadingView.setVisibility(View.GONE);
	}

	private void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
	}

	private void sendGetNettypeReq() {
		try {
			// The callback is set before sending so that the reply is delivered here; each sending
			// method sets it again.
			Viewer.getViewer().getCommand()
					.setCustomDataRecvCallback(WifiListFragment.this);

			// Builds {"msgname":"GetNettypeReq","requestid":"","param":{}}. An empty requestid
			// means replies can only be matched by their message name.
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append("\"msgname\":\"GetNettypeReq\",");
			builder.append("\"requestid\":\"\",");
			builder.append("\"param\":{}");
			builder.append("}");
			String strGetNettypemsg = builder.toString();
			Viewer.getViewer()
					.getCommand()
					.sendCustomData(Long.valueOf(mCid),
							strGetNettypemsg.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the overlay, then asks the camera to switch to wired. The SelectEthRsp reply hides the
	 * overlay again.
	 */
	private void Eth_set() {
		showLoading();
		try {
			Viewer.getViewer().getCommand()
					.setCustomDataRecvCallback(WifiListFragment.this);

			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append("\"msgname\":\"SelectEthReq\",");
			builder.append("\"requestid\":\"\",");
			builder.append("\"param\":{}");
			builder.append("}");
			String strGetNettypemsg = builder.toString();
			Viewer.getViewer()
					.getCommand()
					.sendCustomData(Long.valueOf(mCid),
							strGetNettypemsg.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Quotes and backslashes in the values are escaped for JSON. wifi_set("Home","pw","WPA") sends
	 * {"msgname":"SelectWifiReq","requestid":"","param":{"ssid":"Home","password":"pw","mgmt":"WPA"}}.
	 */
	private void wifi_set(String ssid, String password, String mgmt) {
		showLoading();
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append("\"msgname\":\"SelectWifiReq\",");
			builder.append("\"requestid\":\"\",");
			builder.append("\"param\":{");
			builder.append("\"ssid\":\"" + escapeJson(ssid) + "\",");
			builder.append("\"password\":\"" + escapeJson(password) + "\",");
			builder.append("\"mgmt\":\"" + escapeJson(mgmt) + "\"");
			builder.append("}");
			builder.append("}");
			String strGetNettypemsg = builder.toString();

			Viewer.getViewer().getCommand()
					.setCustomDataRecvCallback(WifiListFragment.this);
			Viewer.getViewer()
					.getCommand()
					.sendCustomData(Long.valueOf(mCid),
							strGetNettypemsg.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * null is returned unchanged, and the string concatenation in wifi_set then writes it as null.
	 * Backslashes are doubled first so the backslashes added for quotes are not doubled again:
	 * a"b\ becomes a\"b\\. Other control characters pass through unchanged.
	 */
	private static String escapeJson(String s) {
		if (s == null) {
			return s;
		}
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Sent only from the GetNettypeRsp branch, after the radios have been set.
	 */
	protected void SendWifiMsg() {
		try {
			Viewer.getViewer().getCommand()
					.setCustomDataRecvCallback(WifiListFragment.this);

			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append("\"msgname\":\"ListWifiReq\",");
			builder.append("\"requestid\":\"\",");
			builder.append("\"param\":{}");
			builder.append("}");
			String strWifimsg = builder.toString();
			Viewer.getViewer()
					.getCommand()
					.sendCustomData(Long.valueOf(mCid),
							strWifimsg.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static final int MSG_WIFILIST = 1000;

	/**
	 * The no‑argument Handler binds to the looper of the thread that creates the fragment, so
	 * runnables posted from the data callback run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_WIFILIST:
				if (mListWifiParam != null && mListWifiParam.size() > 0) {
					// Setting the same adapter again makes the ListView rebuild its rows from the
					// new mListWifiParam. With an empty list the old rows are kept.
					mWifiListview.setAdapter(mAdapter);
				}
				break;

			}
		}
	};

	protected void analyzeWifiData() {
		// Swaps in the reply's list; the adapter sees it once the posted message resets the
		// adapter.
		mListWifiParam = mWifiBean.getParam();

		Message msg = new Message();
		msg.what = MSG_WIFILIST;
		mHandler.sendMessage(msg);

	}

	@Override
	public void onCustomCommandListener(long lcid, int msgtype, String result) {

	}

	@Override
	public void onReceiveCustomData(final long lcid, byte[] data) {
		String result = "";
		try {
			result = new String(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Message types are recognised by substring rather than by parsing msgname, and each check
		// stands alone, so one payload could match several branches.
		if ((result != null) && (!result.isEmpty())) {
			if (result.contains("ListWifiRsp")) {
				if ((result != null) && (!result.isEmpty())) {
					if (result.contains("ListWifiRsp")) {
						mWifiBean = JsonSerializer.fromJson(result,
								WifiListGetBean.class);
						// Runs on the callback thread and records the index of the last entry
						// whose current is 1. For entries with current 0, 1, 0, mCurrentWlan
						// becomes "1".
						int i= 0;
						for (WifiParamBean tWifiParamBean : mWifiBean.getParam()) {
							if (tWifiParamBean.getCurrent() == 1)
								mCurrentWlan= i + "";
							i++;
						}
					} else {
						mWifiBean = null;
					}

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dismissLoading();
							mWifiListview.setVisibility(View.VISIBLE);

							if (mWifiBean != null
									&& mWifiBean.getParam().size() > 0) {
								analyzeWifiData();
							}

						}
					});
				}

			}

			if (result.contains("GetNettypeRsp")) {
				mGetNettypeRspBean = JsonSerializer.fromJson(result,
						GetNettypeRsp.class);
				if (mGetNettypeRspBean != null) {
					List<GetNettypeRsp.ParamBean> paramBeans = mGetNettypeRspBean.getParam();
					if (paramBeans != null
							&& paramBeans.size() == 2) {
						for (GetNettypeRsp.ParamBean tParamBean : paramBeans) {
							if (tParamBean.getName().equals("eth")) {
								isEnableEnet= tParamBean.getEnable() != 0 ? true : false;
								mCurrentEnet= tParamBean.getCurrent();
							}
							else if (tParamBean.getName().equals("wlan")) {
								isEnableWlan= tParamBean.getEnable() != 0 ? true : false;
							}
						}

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mRadio_zone.setVisibility(View.GONE);

								// With an eth current of "1", the wired radio is checked and the
								// wired label is shown; with "0", Wi‑Fi is checked. mNotTouch is
								// set first so the listener ignores the event this check raises.
								if (!mCurrentEnet.equals("0")) {
									mNotTouch= true;
									e_net_radio.setChecked(true);
									wlan_net_radio.setChecked(false);
									network_status
											.setText(R.string.client_switchwifi_nettype_wired_label);
								} else {
									mNotTouch= true;
									e_net_radio.setChecked(false);
									wlan_net_radio.setChecked(true);
									network_status
											.setText(R.string.client_switchwifi_nettype_wireless_label);
								}
								
							}
						});

						// Requested from the callback thread whichever network is active, so the
						// list is always fetched after a valid net type reply.
						SendWifiMsg();
					}
				}
			}

			// The reply is parsed as LightModeData only to read param.result. On success the state
			// is marked as Wi‑Fi active; on failure setWifiFail puts it back to wired.
			if (result.contains("SelectWifiRsp")) {
				// The reply's param result is "0" on success.
				if ("0".equals(JsonSerializer.fromJson(result, LightModeData.class).getParam().getResult())) { // success
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							dismissLoading();
							mCurrentEnet= "0";
							isEnableEnet= false;
							isEnableWlan= true;
							mAdapter.notifyDataSetChanged();
						}
					});
				} else {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							setWifiFail();
						}
					});
				}
			}
			if (result.contains("SelectEthRsp")) {

				// Mirrors the Wi‑Fi branch: success marks wired as active, and failure calls
				// setEnetFail, which falls back to Wi‑Fi.
				if ("0".equals(JsonSerializer.fromJson(result, LightModeData.class).getParam().getResult())) { // success
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							dismissLoading();
							mCurrentEnet= "1";
							isEnableEnet= true;
							isEnableWlan= false;
							mAdapter.notifyDataSetChanged();
						}
					});
				} else {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							dismissLoading();
							setEnetFail();
						}
					});
				}
			}
		}
	}

	/**
	 * Sets the same state as a successful Wi‑Fi switch and redraws the rows; the radio buttons are
	 * left as they are.
	 */
	private void setEnetFail() {
		dismissLoading();
		mCurrentEnet= "0";
		isEnableEnet= false;
		isEnableWlan= true;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets the same state as a successful wired switch and redraws the rows; the radio buttons are
	 * left as they are.
	 */
	private void setWifiFail() {
		dismissLoading();
		mCurrentEnet= "1";
		isEnableEnet= true;
		isEnableWlan= false;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads mListWifiParam at each call, so a null list counts as zero rows.
	 */
	public class WifiDataAdpter extends BaseAdapter {

		@Override
		public int getCount() {

			if (mListWifiParam == null) {
				return 0;
			} else {
				return mListWifiParam.size();
			}
		}

		@Override
		public Object getItem(int position) {

			return mListWifiParam.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.wifi_list_item,
						null);
				holder = new ViewHolder();
				holder.wifi_name_txt = (TextView) convertView
						.findViewById(R.id.wifi_name_txt);
				holder.signal_txt = (TextView) convertView
						.findViewById(R.id.signal_txt);
				holder.wifi_img = (ImageView) convertView
						.findViewById(R.id.wifi_img);
				holder.select_img = (ImageView) convertView
						.findViewById(R.id.select_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WifiParamBean mListData = mListWifiParam.get(position);
			String wifi_name = mListData.getSsid();

			// A name starting with a backslash is taken as escaped hex. Every \x pair is removed
			// and the remaining hex is decoded, so \x41\x42 becomes 4142 and then AB. The decoded
			// name is stored on the bean.
			if (wifi_name.startsWith("\\")) {
				wifi_name = wifi_name.replaceAll("\\\\x", "");
				mListData.setDeCode_ssid(WifiListFragment.hexStringToString(wifi_name));
				holder.wifi_name_txt.setText(mListData.getDeCode_ssid());
			} else
				holder.wifi_name_txt.setText(mListData.getSsid());

			// The check mark needs both the row index to equal mCurrentWlan and the bean's current
			// to be 1; mCurrentWlan is parsed again for each row.
			if (position == Integer.valueOf(mCurrentWlan) && mListData.getCurrent() == 1) { // current wifi
				holder.select_img.setVisibility(View.VISIBLE);
			} else {
				holder.select_img.setVisibility(View.INVISIBLE);
			}

			holder.signal_txt.setText(mListData.getSignal() + "");
			holder.wifi_img.setImageResource(getWifiRes(mListData.getSignal()));

			return convertView;
		}

		private int getWifiRes(int signal) {

			// Ranges are tested in order, so edge values go to the earlier icon: -50 gives
			// wifi_full_1, -65 and -70 give wifi_full_2, -80 gives wifi_full_3, -100 gives
			// wifi_full_4. Positive values and values below -100 give wifi_full_5.
			if (signal <= 0 && signal >= -50) {
				return R.drawable.wifi_full_1;
			} else if (signal <= -50 && signal >= -70) {
				return R.drawable.wifi_full_2;
			} else if (signal <= -70 && signal >= -80) {
				return R.drawable.wifi_full_3;
			} else if (signal <= -80 && signal >= -100) {
				return R.drawable.wifi_full_4;
			} else {
				return R.drawable.wifi_full_5;
			}
		}
	}

	/**
	 * Holds the four views looked up once per inflated row, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView wifi_name_txt, signal_txt;
		ImageView wifi_img, select_img;
	}

	/**
	 * Returns null for null or empty input. Spaces are removed and the text is read two hex digits
	 * at a time, so "4142" gives the bytes 0x41 0x42 and then "AB". An odd last digit is dropped,
	 * and a pair that fails to parse is logged and stays 0.
	 */
	public static String hexStringToString(String s) {
		if (s == null || s.equals("")) {
			return null;
		}

		s = s.replace(" ", "");
		byte[] baKeyword = new byte[s.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			try {
				baKeyword[i] = (byte) (0xff & Integer.parseInt(
						s.substring(i * 2, i * 2 + 2), 16));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			s = new String(baKeyword, "utf-8");
			new String();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return s;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Uses the raw ssid from the reply, not the decoded form, so the camera receives the name
		// as it reported it.
		String wifi_name = mListWifiParam.get(position).getSsid();
		String mgmt = mListWifiParam.get(position).getMgmt();

		showWifiSetDlg(wifi_name, mgmt, position);
	}

	@SuppressLint("InflateParams")
	public void showWifiSetDlg(final String ssid, final String mgmt, final int position) {
		// Closes any dialog still open, so mAddCameraDlg holds at most one dialog.
		if (mAddCameraDlg != null && mAddCameraDlg.isShowing()) {
			mAddCameraDlg.dismiss();
			mAddCameraDlg = null;
		}
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.wifi_choose_dialog, null);
		final EditText password = (EditText) view.findViewById(R.id.wifi_password);
		mAddCameraDlg = new AlertDialog.Builder(getActivity())
				.setView(view)
				.setTitle(R.string.wifi_set_controller_pswd_placeholer)
				.setPositiveButton(R.string.confirm_btn,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// After sending, the row is marked current locally without waiting
								// for the reply. Earlier rows keep current set to 1, but getView
								// shows the mark only at index mCurrentWlan.
								wifi_set(ssid, password.getText().toString(), mgmt);
								showLoading();
								mCurrentWlan= position + "";
								mListWifiParam.get(position).setCurrent(1);
								mAdapter.notifyDataSetChanged();
								
							}
						})
				.setNegativeButton(R.string.cancel_btn,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		mAddCameraDlg.show();
	}
}
