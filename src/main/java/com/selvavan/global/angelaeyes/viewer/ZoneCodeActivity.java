/*
 * Lets the user choose a dialing zone code and returns it to the caller as RESULT_OK, with
 * "zone_code" and "zone_name" extras, before finishing. In display mode 2 it shows a scrolling
 * list built from two parallel string-array resources. Otherwise it shows four fixed rows whose
 * codes are written in the click handler. Leaving without a choice sends no data. Both selection
 * paths fill the same result Intent, which setData creates.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

public class ZoneCodeActivity extends BaseActivity
{
	
	private RelativeLayout chinese_mainland_layout, chinese_taiwan_layout, chinese_hongkong_layout, chinese_macao_layout;
	private LinearLayout ll_code_container;
	private ListView lv;
	
	private ZoneCodeAdapter adapter;
	/**
	 * Parallel arrays: entry i of zoneArr is the code for country i of countryArr, so both
	 * resources must list entries in the same order.
	 */
	private String[] zoneArr;
	private String[] countryArr;
	
	private Intent data;
	
	private void initView() {

		
		ll_code_container = (LinearLayout) findViewById(R.id.ll_code_container);
		lv = (ListView) findViewById(R.id.lv);
		chinese_mainland_layout = (RelativeLayout) findViewById(R.id.chinese_mainland_layout);
		chinese_taiwan_layout = (RelativeLayout) findViewById(R.id.chinese_taiwan_layout);
		chinese_hongkong_layout = (RelativeLayout) findViewById(R.id.chinese_hongkong_layout);
		chinese_macao_layout = (RelativeLayout) findViewById(R.id.chinese_macao_layout);

		chinese_mainland_layout.setOnClickListener(this);
		chinese_taiwan_layout.setOnClickListener(this);
		chinese_hongkong_layout.setOnClickListener(this);
		chinese_macao_layout.setOnClickListener(this);
	}
	
	private void setData() {
		// One result Intent is reused by the list path and by the fixed rows; it must exist before
		// any click is handled.
		data = new Intent();
		
		Resources res = getResources();

		zoneArr = res.getStringArray(R.array.zone_code);
		countryArr = res.getStringArray(R.array.country_name);
		
		adapter = new ZoneCodeAdapter();
		
		lv.setAdapter(adapter);
		
	}
	
	private void setListener() {
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				
				// The clicked position indexes both arrays; for position 0 the first code and the
				// first country name are returned together.
				String zoneCode = zoneArr[position];
				String country = countryArr[position];
				
				data.putExtra("zone_code", zoneCode);
				data.putExtra("zone_name", country);
				
				setResult(RESULT_OK, data);
				
				finish();
			}
		});
	}
	
	public class ZoneCodeAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			// The row count comes from countryArr alone, so zoneArr must be at least as long for
			// getView and clicks to stay in range.
			return countryArr.length;
		}

		@Override
		public Object getItem(int position) {
			return countryArr[position];
		}

		@Override
		public long getItemId(int pssition) {
			return pssition;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			ViewHolder holder;
			// Recycled rows reuse the holder stored in the view's tag, skipping findViewById; new
			// rows are inflated and tagged once.
			if (view == null) {
				view = LayoutInflater.from(ZoneCodeActivity.this).inflate(R.layout.item_zone_code, parent, false);
				
				holder = new ViewHolder();
				holder.countryTv = (TextView) view.findViewById(R.id.tv_country);
				holder.zoneCodeTv = (TextView) view.findViewById(R.id.tv_zone_code);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			
			
			holder.countryTv.setText(countryArr[position]);
			holder.zoneCodeTv.setText(zoneArr[position]);
			
			return view;
		}
		
		private class ViewHolder {
			private TextView countryTv, zoneCodeTv;
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chinese_mainland_layout:
			// Each fixed code keeps its leading "+", which the login screen checks for and strips.
			data.putExtra("zone_code", "+86");
			data.putExtra("zone_name", getResources().getString(R.string.client_register_country_zone_china));
			
			setResult(RESULT_OK, data);
			
			finish();
			break;
		case R.id.chinese_taiwan_layout:
			data.putExtra("zone_code", "+886");
			data.putExtra("zone_name", getResources().getString(R.string.client_register_country_zone_taiwan));
			
			setResult(RESULT_OK, data);
			
			finish();
			break;
		case R.id.chinese_hongkong_layout:
			data.putExtra("zone_code", "+852");
			data.putExtra("zone_name", getResources().getString(R.string.client_register_country_zone_hongkong));
			
			setResult(RESULT_OK, data);
			
			finish();
			break;
		case R.id.chinese_macao_layout:
			data.putExtra("zone_code", "+853");
			data.putExtra("zone_name", getResources().getString(R.string.client_register_country_zone_macao));
			
			setResult(RESULT_OK, data);
			
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is set, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zone_code_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.client_register_country_zone_title,
				R.string.back_nav_item, 0, 2);

		initView();
		
		// Only one chooser is visible: mode 2 shows the list, and other modes show the fixed rows.
		// The arrays are still loaded in both modes.
		int displayMode = AdUnitIds.adDisplayMode;
		if (displayMode == 2) {
			lv.setVisibility(View.VISIBLE);
			ll_code_container.setVisibility(View.GONE);
		} else {
			lv.setVisibility(View.GONE);
			ll_code_container.setVisibility(View.VISIBLE);
		}
		
		// setData needs lv from initView, and setListener relies on the arrays and Intent that
		// setData creates, so this order matters.
		setData();
		setListener();
	}
}
