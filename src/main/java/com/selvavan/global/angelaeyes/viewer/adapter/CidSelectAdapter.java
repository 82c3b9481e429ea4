/*
 * Lists devices that can be chosen as a transfer target and lets the user pick one. addData
 * rebuilds cid_list from the static CidListViewAdapter.avsList, keeping only devices that pass the
 * capability and service checks, and it must run before the list is shown because cid_list stays
 * null until then. The choice is the transferCid string; each bind checks the row whose cid equals
 * it, and getAvsBean returns the matching bean. Rows reuse the group_select_head layout with the
 * status area and edit button hidden.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.StreamerInfoCache;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.viewtools.BitmapLoader;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CidSelectAdapter extends BaseAdapter
{
	Context context;
	private LayoutInflater mInflater;
	/**
	 * Null until addData runs; getCount, getItem, getView and getAvsBean all read it.
	 */
	public List<AvsBean> cid_list;
	BitmapLoader bitmapCache;
	private String fromCid;
	/**
	 * The single selected cid; while null, every row with a cid is unchecked.
	 */
	String transferCid;

	public CidSelectAdapter(Context context)
	{
		this.context = context;
		mInflater = LayoutInflater.from(context);
		bitmapCache = BitmapLoader.getInstance();
	}

	private void setItemView(AvsBean bean, CidSelectViewHolder holder)
	{
		if (bean == null)
		{
			return;
		}

		String cid = bean.getCid();
		AvsInfoBean infoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
		String deviceName = "";
		int deviceType = 0;

		if (infoBean != null && infoBean.getBasicInfo() != null)
		{
			deviceName = infoBean.getBasicInfo().getDeviceName();
			deviceType = infoBean.getBasicInfo().getStreamerType();
		}
		if (TextUtils.isEmpty(deviceName))
		{
			deviceName = context.getString(R.string.default_new_device_name);
		}
		holder.nameText.setText(deviceName);
		// The cid is shown after a localized label prefix.
		holder.cidText.setText(context.getString(R.string.connecting_controller_server_cid_label) + cid);
		if (deviceType == DeviceStateConstants.androidOsType || deviceType == DeviceStateConstants.androidTvOsType)
		{
			holder.typeIcon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_android, context));
		}
		else if (deviceType == DeviceStateConstants.iosOsType || deviceType == DeviceStateConstants.macOsType)
		{
			holder.typeIcon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_ios, context));
		}
		else if (deviceType == DeviceStateConstants.windowsOsType)
		{
			holder.typeIcon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_win, context));
		}
		else if (deviceType == DeviceStateConstants.linuxOsType)
		{
			holder.typeIcon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_camera, context));
		}
		else
		{
			// Any other streamer type, including the default 0 used when no info is cached, gets
			// the generic camera icon.
			holder.typeIcon.setImageResource(R.drawable.avs_type_ipc_right);
		}

		// TextUtils.equals treats two nulls as equal and a single null as unequal, so this works
		// before any selection is made.
		if (TextUtils.equals(cid, transferCid))
			holder.selectBox.setChecked(true);
		else
			holder.selectBox.setChecked(false);
	}

	public void addData()
	{
		if (cid_list == null)
		{
			cid_list = new ArrayList<AvsBean>();
		}
		cid_list.clear();
		for (AvsBean bean : CidListViewAdapter.avsList)
		{
			// Devices for which hasPicType4Camera or hasPicType5Camera holds are excluded first.
			if(DeviceCapabilities.hasPicType4Camera(bean.getCid()) || DeviceCapabilities.hasPicType5Camera(bean.getCid()))
			{
				continue;
			}
			
			StreamerInfoCache.getInstance().getCachedAvsInfo(bean.getCid()); 
			// Cloud-service devices and those failing isMajorVersion3OrLater are excluded too;
			// every device left, in avsList order, becomes a row.
			if(ChargeInfoHelper.getInstance().isCloudService(bean.getCid()) || 
					!DeviceCapabilities.isMajorVersion3OrLater(bean.getCid()))
			{
				continue;
			}
			cid_list.add(bean);
		}
	}
	
	public AvsBean getAvsBean()
	{
		// Returns the first bean whose cid equals transferCid, or null when nothing is selected or
		// the selected device is not in the list.
		for (AvsBean avs_bean : cid_list)
		{
			if (avs_bean.getCid().equals(transferCid))
				return avs_bean;
		}
		return null;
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

	public String getTransferCid()
	{
		return transferCid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CidSelectViewHolder holder = null;

		if (convertView == null)
		{
			holder = new CidSelectViewHolder();
			convertView = mInflater.inflate(R.layout.group_select_head, null);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.avs_type_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.server_cell_server_name);
			holder.selectBox = (CheckBox) convertView.findViewById(R.id.select_avs_box);
			holder.cidText = (TextView) convertView.findViewById(R.id.server_cell_server_cid);
			// The shared header layout is trimmed once at inflation; recycled rows keep this
			// setup, so binding only fills in data.
			holder.cidText.setVisibility(View.VISIBLE);
			holder.lineImage = (ImageView) convertView.findViewById(R.id.line_image);

			// hide the status area and the edit button, show only the select box
			convertView.findViewById(R.id.server_cell_server_staus).setVisibility(View.GONE);
			convertView.findViewById(R.id.edit_avs_btn).setVisibility(View.GONE);
			holder.selectBox.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		}
		else
			holder = (CidSelectViewHolder) convertView.getTag();

		setItemView(cid_list.get(position), holder);
		// The divider is hidden on the last row only and made visible again on others, since a
		// recycled last row can reappear at another position.
		if (position == getCount() - 1)
		{
			holder.lineImage.setVisibility(View.GONE);
		}
		else
		{
			holder.lineImage.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public void setFromCid(String fromCid)
	{
		this.fromCid = fromCid;
	}

	/**
	 * Checked state is set only in getView, so the list must be refreshed after this for the
	 * checkboxes to change.
	 */
	public void setTransferCid(String cid)
	{
		transferCid = cid;
	}
	
	public class CidSelectViewHolder
	{
		ImageView typeIcon;
		TextView nameText;
		TextView cidText;
		ImageView lineImage;
		CheckBox selectBox;
	}
}
