/*
 * Builds an expandable list for picking cameras to add to a group: each header is a device from
 * the cached streamer info, and each child is one of its camera names. addData takes the device
 * list and the group being edited, drops devices with no cached info, and hides cameras already in
 * that group, removing a device once none of its cameras remain. Selection state lives in the
 * public listItem list, which callers fill; getGroupItem searches it by cid and camera id, and
 * both header and child checkboxes are set from that search on every bind. group_list and
 * child_list are parallel, indexed by group position.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.avs.cache.StreamerInfoCache;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.viewtools.BitmapLoader;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.modelBean.Group;
import com.selvavan.global.modelBean.GroupItem;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.bean.RvsCameraInfo;

import java.util.ArrayList;
import java.util.List;

public class CidGroupSelectAdapter extends BaseExpandableListAdapter
{
	Context context;
	List<AvsBean> group_list;
	/**
	 * Entry i holds the camera names shown under group_list entry i; a single-camera device gets
	 * an empty list, which makes its header show a checkbox instead of the edit button.
	 */
	public  List<List<String>> child_list = new ArrayList<List<String>>(0);
	private LayoutInflater mInflater;
	BitmapLoader bitmapCache;
	Group group;
	/**
	 * Only searched here, so checkbox states change when the caller edits this list and refreshes
	 * the view.
	 */
	public List<GroupItem> listItem = new ArrayList<GroupItem>();

	public CidGroupSelectAdapter(Context context)
	{
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		bitmapCache = BitmapLoader.getInstance();
	}

	/**
	 * True if the group being edited already holds this cid and camera id; with no group set, no
	 * camera counts as taken.
	 */
	private boolean checkCid(String cid, int id)
	{
		if (group == null)
			return false;
		for (int i = 0; i < group.getGroupList().size(); i++)
		{
			if (group.getGroupList().get(i).getGroupItemCid().equals(cid)
					&& group.getGroupList().get(i).getGroupItemCameraid() == (id))
			{
				return true;
			}
		}
		return false;
	}

	private void setItemView(AvsBean bean, SelectViewHolder holder)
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
		
		// Falls back to the default device name when the cache has no entry or the name is empty.
		if (TextUtils.isEmpty(deviceName))
		{
			deviceName = context.getString(R.string.default_new_device_name);
		}
		holder.groupNameText.setText(deviceName);

		// The streamer type picks the icon; a type matching none of the four branches leaves the
		// image view unchanged.
		if (deviceType == DeviceStateConstants.androidOsType
				|| deviceType == DeviceStateConstants.androidTvOsType)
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

		int status = bean.getStatus();
		if (status == DeviceStateConstants.onlineState)
		{
			// An online device in power-save mode shows the sleep status; parseLong needs a
			// numeric cid, otherwise it throws NumberFormatException.
			if (NativeConfig.getInstance().getPowerSaveFlag(Long.parseLong(bean.getCid())) == 1)
			{
				holder.statusText.setText(context.getString(R.string.mode_select_sleep_status));
				holder.statusIcon.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.avs_status_save_power));
			}
			else
			{
				holder.statusText.setText(context.getString(R.string.member_cid_status_isonline));
				holder.statusIcon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_status_connected, context));
			}
		}
		else if (status == DeviceStateConstants.offlineState)
		{
			holder.statusText.setText(context.getString(R.string.member_cid_status_isoffline));
			holder.statusIcon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_status_unknow, context));
		}
		else if (status == DeviceStateConstants.authErrorState)
		{
			holder.statusText.setText(context.getString(R.string.member_cid_status_wrong_password));
			holder.statusIcon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_status_pwderror, context));
		}
		else
		{
			holder.statusText.setText(context.getString(R.string.member_cid_no_status));
			holder.statusIcon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_status_unknow, context));
		}
		
		// The header checkbox tracks camera 0 of the device, the only camera id a device without
		// children can have.
		if (getGroupItem(bean.getCid(), 0) == null)
		{
			holder.groupSelectBox.setChecked(false);
		}
		else
		{
			holder.groupSelectBox.setChecked(true);
		}
	}

	public void addData(List<AvsBean> avsList, Group group)
	{
		// The group must be set before the loop because checkCid reads it.
		this.group = group;
		if (group_list == null)
		{
			group_list = new ArrayList<AvsBean>();
		}
		group_list.clear();
		child_list.clear();
		for (AvsBean bean : avsList)
		{
			AvsInfoBean infoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(bean.getCid());
			// Devices without cached basic info are skipped entirely, so they appear neither as
			// headers nor in child_list.
			if(infoBean == null || infoBean.getBasicInfo() == null)
			{
				continue;
			}
			group_list.add(bean);
			List<String> list = new ArrayList<String>();

			// A multi-camera device lists each camera not yet in the group, using the array index
			// as the camera id; e.g. with cameras 0, 1 and 2 and camera 1 already in the group,
			// the children are the names at 0 and 2.
			if (infoBean.getBasicInfo().getCamCount() > 1)
			{
				for (int i = 0; i < infoBean.getBasicInfo().getCameraInfo().length; i++)
				{
					if(!checkCid(bean.getCid(), i))
					{
						list.add(infoBean.getBasicInfo().getCameraInfo()[i].getCameraName());
					}
				}

				// A device whose cameras are all in the group is removed before anything is added
				// to child_list, which keeps both lists aligned.
				if(list.size() == 0)
				{
					group_list.remove(bean);
					continue;
				}
				child_list.add(list);
			}
			else
			{
				// A single-camera device stays, with an empty child list, only while camera 0 is
				// not yet in the group.
				if (!checkCid(bean.getCid(), 0))
				{
					child_list.add(list);
				}
				else
				{
					group_list.remove(bean);
				}
			}
		}
	}
	
	/**
	 * Maps a displayed camera name back to its camIndex by taking the first camera with exactly
	 * that name; returns 0 when info is missing, the name is null or nothing matches.
	 */
	public int getCameraId(String cid, String cameraName)
	{
		AvsInfoBean infoBean = StreamerInfoCache.getInstance().getCachedAvsInfo(cid);
		if(infoBean != null && infoBean.getBasicInfo() != null && cameraName != null)
		{
			RvsCameraInfo[] cams = infoBean.getBasicInfo().getCameraInfo();
			for (RvsCameraInfo rvsCameraInfo : cams) 
			{
				if(rvsCameraInfo.getCameraName().equals(cameraName))
				{
					return rvsCameraInfo.getCamIndex();
				}
			}
		}
		return 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return child_list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		SelectViewHolder holder = null;
		if (null == convertView)
		{
			holder = new SelectViewHolder();
			convertView = mInflater.inflate(R.layout.group_select_content, null);
			holder.cameraNameText = (TextView) convertView.findViewById(R.id.camera_name);
			holder.cameraSelectBox = (CheckBox) convertView.findViewById(R.id.select_avs_box_camera);
			convertView.setTag(holder);
		}
		else
		{
			holder = (SelectViewHolder) convertView.getTag();
		}
		
		// Children alternate backgrounds by even and odd position within their device.
		if (childPosition % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.add_cid_bg);
		} else {
			convertView.setBackgroundResource(R.drawable.add_cid_qr_bg);
		}
		
		String cid = group_list.get(groupPosition).getCid();
		String cameraName = child_list.get(groupPosition).get(childPosition);
		holder.cameraNameText.setText(cameraName);
		
		// The checkbox is derived from listItem on each bind rather than stored on the view, so a
		// recycled row always gets its check state set again.
		if (getGroupItem(cid, getCameraId(cid, cameraName)) == null)
		{
			holder.cameraSelectBox.setChecked(false);
		}
		else
		{
			holder.cameraSelectBox.setChecked(true);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return child_list.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return group_list.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return group_list.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	
	/**
	 * Linear search over listItem that returns the first item with an equal cid and the same
	 * camera id, or null.
	 */
	public GroupItem getGroupItem(String cid, int cameraId)
	{
		for (GroupItem cidGroup : listItem)
		{
			if (cidGroup.getGroupItemCid().equals(cid)
					&& cidGroup.getGroupItemCameraid() == cameraId)
			{
				return cidGroup;
			}

		}
		return null;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		SelectViewHolder holder = null;
		if (null == convertView)
		{
			holder = new SelectViewHolder();
			convertView = mInflater.inflate(R.layout.group_select_head, null);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.avs_type_icon);
			holder.groupNameText = (TextView) convertView.findViewById(R.id.server_cell_server_name);
			holder.statusText = (TextView) convertView.findViewById(R.id.avs_status_txt);
			holder.editButton = (ImageView) convertView.findViewById(R.id.edit_avs_btn);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.avs_status_icon);
			holder.groupSelectBox = (CheckBox) convertView.findViewById(R.id.select_avs_box);
			convertView.setTag(holder);
		}
		else
		{
			holder = (SelectViewHolder) convertView.getTag();
		}
		
		// Devices with at least one child get the edit button; devices with none get a checkbox
		// that selects the device as a whole.
		if(getChildrenCount(groupPosition) >= 1)
		{
			holder.editButton.setVisibility(View.VISIBLE);
			holder.groupSelectBox.setVisibility(View.GONE);
		}
		else
		{
			holder.editButton.setVisibility(View.GONE);
			holder.groupSelectBox.setVisibility(View.VISIBLE);
		}
		
		setItemView(group_list.get(groupPosition), holder);

		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	public class SelectViewHolder
	{
		ImageView typeIcon;
		TextView groupNameText;
		TextView statusText;
		TextView cameraNameText;
		ImageView statusIcon;
		ImageView editButton;
		CheckBox groupSelectBox;
		CheckBox cameraSelectBox;
	}
}
