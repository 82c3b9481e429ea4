/*
 * Fills a list of cloud-service transfer rows, one per device entry given through
 * setTransferListData. Each row shows the device's CID, a display name, the package label, an
 * expiry date formatted for the current language, and a button. The button opens the
 * transfer-select screen for that row's CID. getView keeps both a view holder and a click listener
 * on each row view, so recycled rows reuse them and only the listener's position changes. The
 * click handler casts the context to Activity, so the adapter must be built with an Activity.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.CloudServiceTransferSelect;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.http.bean.CidTransferInfo;
import com.selvavan.global.modelBean.AvsInfoBean;

import app.avs.cache.StreamerInfoCache;

import java.util.ArrayList;
import java.util.List;

public class CloudServiceTransferAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	Context context;
	String cidContentFormat;
	String deviceNameFormat;
	String cloudTimeFormat;
	String cloudPackageTypeFormat;
	String yearFormat;
	String monthFormat;
	String dayFormat;
	private String[] month_names;
	/**
	 * Starts as an empty list so getCount returns 0 and the list draws nothing before data
	 * arrives.
	 */
	private List<CidTransferInfo> cid_list = new ArrayList<CidTransferInfo>(0);
	StreamerInfoCache avsInfo;

	public CloudServiceTransferAdapter(Context context)
	{
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		month_names = context.getResources().getStringArray(R.array.month_array);
		cidContentFormat = context.getString(R.string.cloudservice_transfer_device_cid_label);
		deviceNameFormat = context.getString(R.string.cloudservice_transfer_current_device_label);
		cloudTimeFormat=context.getString(R.string.cidlist_cloud_service_leftdays_label);
		cloudPackageTypeFormat=context.getString(R.string.cloudservice_transfer_cloudpackage_label);
		yearFormat = context.getResources().getString(R.string.calender_y);
		monthFormat = context.getResources().getString(R.string.calender_m);
		dayFormat = context.getResources().getString(R.string.calender_sun);
		avsInfo = StreamerInfoCache.getInstance();
	}
	
	/**
	 * Splits the expiry string on "-" as year, month and day parts. Language codes 1 and 3 join
	 * the parts with the year, month and day suffix strings. Other codes use the month name, where
	 * a month part of "3" picks month_names[2]. A null string, fewer than three parts, a
	 * non-numeric month or a month outside the array all land in the catch, which formats 0
	 * instead.
	 */
	private void setData(String timeStr,CloudTransferViewHolder viewHolder)
    {
        String[] dateStr = null;
        try
        {
            dateStr = timeStr.split("-");
            int code = 0;
            code = ViewerUtils.getLanguageCode();
            if (code==1||code == 3)
            {
                viewHolder.leftDays.setText(String.format(cloudTimeFormat,dateStr[0]+yearFormat+dateStr[1]+monthFormat+dateStr[2]+dayFormat));
            }
            else
            {
                viewHolder.leftDays.setText(String.format(cloudTimeFormat,month_names[Integer.parseInt(dateStr[1])-1]+" "+ dateStr[2] + ", " + dateStr[0]));
            }
        }
        catch(Exception e)
        {
        	viewHolder.leftDays.setText(String.format(cloudTimeFormat,0));
        }
    }

	public class CloudTransferViewHolder
	{
		TextView transferPackage;
		TextView leftDays;
		TextView deviceName;
		TextView deviceCid;
		Button transferButton;
	}

	/**
	 * Keeps the caller's list by reference and does not call notifyDataSetChanged, so the caller
	 * must refresh the list view itself.
	 */
	public void setTransferListData(List<CidTransferInfo> cidList)
	{
		cid_list = cidList;
	}

	@Override
	public int getCount()
	{
		return cid_list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return cid_list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * A new row inflates the cell and stores the holder as the default tag. It stores the listener
	 * under the button's resource id as a keyed tag, which View.setTag(int, Object) requires to be
	 * a resource id. A recycled row reads both back from those same tags.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CloudTransferViewHolder viewHolder = null;
		CloudTransferClickListener listener = null;
		if (convertView == null)
		{
			viewHolder = new CloudTransferViewHolder();
			convertView = mInflater.inflate(R.layout.cloudservice_transfer_cell, null);
			viewHolder.leftDays = (TextView) convertView.findViewById(R.id.cidlist_cloud_service_leftdays);
			viewHolder.deviceCid = (TextView) convertView.findViewById(R.id.device_cid);
			viewHolder.deviceName = (TextView) convertView.findViewById(R.id.current_device_name);
			viewHolder.transferPackage = (TextView) convertView.findViewById(R.id.transfer_cloudpackage);
			viewHolder.transferButton = (Button) convertView.findViewById(R.id.cloudservice_transfer_btn);
			convertView.setTag(viewHolder);
			listener = new CloudTransferClickListener();
			viewHolder.transferButton.setOnClickListener(listener);
			convertView.setTag(viewHolder.transferButton.getId(), listener);
		}
		else
		{
			viewHolder = (CloudTransferViewHolder) convertView.getTag();
			listener = (CloudTransferClickListener) convertView.getTag(viewHolder.transferButton.getId());
		}
		String cid = cid_list.get(position).getCid();
		String deviceName = cid_list.get(position).getCidname();
		// The display name falls back in order: the entry's own name, then the cached device
		// info's basic name for that CID, then the default new-device string.
		if(ViewerUtils.isBlank(deviceName))
        {
			AvsInfoBean avsInfoBean = avsInfo.getCachedAvsInfo(cid);
            if (avsInfoBean != null && avsInfoBean.getBasicInfo() != null)
            {
                deviceName = avsInfoBean.getBasicInfo().getDeviceName();
            }
            if(ViewerUtils.isBlank(deviceName))
            {
            	deviceName = context.getString(R.string.default_new_device_name);
            }
        }
		viewHolder.deviceCid.setText(String.format(cidContentFormat, cid));
		viewHolder.deviceName.setText(String.format(deviceNameFormat, deviceName));
		viewHolder.transferPackage.setText(cloudPackageTypeFormat);
		setData(cid_list.get(position).getExpireday(), viewHolder);
		// A recycled row still carries the listener from its earlier position, so the position
		// must be reset on every bind or the button would act on the wrong entry.
		listener.setPosition(position);
		return convertView;
	}
	
	class CloudTransferClickListener implements View.OnClickListener
	{
		int position;

		public void setPosition(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// The CID is read from cid_list at click time, so a list replaced after binding gives
			// the entry now at that index. Request code 10 comes back to the hosting Activity's
			// onActivityResult.
			Intent intent = new Intent(context,CloudServiceTransferSelect.class);
			intent.putExtra("cid", cid_list.get(position).getCid());
			((Activity)context).startActivityForResult(intent,10);
		}
	}
}
