/*
 * Lists the camera groups saved for the logged-in account, each row showing the group name, up to
 * four camera thumbnails and an edit button. The groups come from GroupDatabase, looked up by the
 * account stored under useraccount in the shared preferences, and land in a static list shared by
 * every instance. Rows are recycled: the holder is the default tag and the edit button's listener
 * sits under a keyed tag, so each bind only retargets that listener to the row's group. Tapping
 * edit opens the group-name editor through the fragment, so its result returns there.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.avs.cache.GroupDatabase;

import com.selvavan.global.angelaeyes.viewer.CidListFragment;
import com.selvavan.global.angelaeyes.viewer.EditGroupNameSetting;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.ThumbnailLoader;
import com.selvavan.global.modelBean.Group;
import com.selvavan.global.modelBean.GroupItem;

import java.util.ArrayList;
import java.util.List;

public class CidGroupAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater mInflater;
	GroupDatabase cidGroupDAO;
	ThumbnailLoader mDownloader;
	/**
	 * Static, so every adapter instance and any other reader sees the list from the most recent
	 * updateGroupData call.
	 */
	public static List<Group> group_List = new ArrayList<Group>(0);
	CidListFragment fragment;
	SharedPreferences userInfo;

	public CidGroupAdapter(CidListFragment fragment, ListView listView, SharedPreferences userInfo) {
		context = fragment.getActivity();
		this.fragment = fragment;
		mInflater = LayoutInflater.from(context);
		mDownloader = ThumbnailLoader.getInstance(context, listView);
		this.userInfo = userInfo;

		cidGroupDAO = GroupDatabase.getInstance(context);
		// Loads the list at construction so getCount works before any explicit refresh; userInfo
		// must already be assigned because the query reads it.
		updateGroupData();
	}

	@Override
	public int getCount() {
		return group_List.size();
	}

	@Override
	public Object getItem(int position) {

		return group_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		GroupClickListener groupClickListener = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cidgrouplist_item, null);
			holder = new GroupViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.group_name);
			holder.cameraImage1 = (ImageView) convertView.findViewById(R.id.camera_item_image_1);//cid截图
			holder.cameraImage2 = (ImageView) convertView.findViewById(R.id.camera_item_image_2);
			holder.cameraImage3 = (ImageView) convertView.findViewById(R.id.camera_item_image_3);
			holder.cameraImage4 = (ImageView) convertView.findViewById(R.id.camera_item_image_4);
			holder.editButton = (ImageView) convertView.findViewById(R.id.edit_avs_btn);
			groupClickListener = new GroupClickListener();
			holder.editButton.setOnClickListener(groupClickListener);
			convertView.setTag(holder);
			// The listener is stored under the button's id as key, so a recycled row gets the same
			// instance back instead of creating and attaching a new one.
			convertView.setTag(holder.editButton.getId(), groupClickListener);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
			groupClickListener = (GroupClickListener) convertView.getTag(holder.editButton.getId());
		}
		Group group = group_List.get(position);
		holder.nameText.setText(group.getGroupName());
		// 设置组图片

		try {
			// All four images start hidden and each is shown only after its item is read; for a
			// group with two items, get(2) throws IndexOutOfBoundsException, the empty catch
			// absorbs it, and images 3 and 4 stay hidden.
			holder.cameraImage1.setVisibility(View.INVISIBLE);
			holder.cameraImage2.setVisibility(View.INVISIBLE);
			holder.cameraImage3.setVisibility(View.INVISIBLE);
			holder.cameraImage4.setVisibility(View.INVISIBLE);
			// The tag is the cid string followed by the camera id, e.g. cid 5000 with camera 1
			// gives 50001, and it is set before the load request for that image view.
			holder.cameraImage1.setTag(group.getGroupList().get(0).getGroupItemCid() + group.getGroupList().get(0).getGroupItemCameraid());
			mDownloader.loadThumbnail(group.getGroupList().get(0).getGroupItemCid(), group.getGroupList().get(0).getGroupItemCameraid(), holder.cameraImage1);
			holder.cameraImage1.setVisibility(View.VISIBLE);

			holder.cameraImage2.setTag(group.getGroupList().get(1).getGroupItemCid() + group.getGroupList().get(1).getGroupItemCameraid());
			mDownloader.loadThumbnail(group.getGroupList().get(1).getGroupItemCid(), group.getGroupList().get(1).getGroupItemCameraid(), holder.cameraImage2);
			holder.cameraImage2.setVisibility(View.VISIBLE);

			holder.cameraImage3.setTag(group.getGroupList().get(2).getGroupItemCid() + group.getGroupList().get(2).getGroupItemCameraid());
			mDownloader.loadThumbnail(group.getGroupList().get(2).getGroupItemCid(), group.getGroupList().get(2).getGroupItemCameraid(), holder.cameraImage3);
			holder.cameraImage3.setVisibility(View.VISIBLE);

			holder.cameraImage4.setTag(group.getGroupList().get(3).getGroupItemCid() + group.getGroupList().get(3).getGroupItemCameraid());
			mDownloader.loadThumbnail(group.getGroupList().get(3).getGroupItemCid(), group.getGroupList().get(3).getGroupItemCameraid(), holder.cameraImage4);
			holder.cameraImage4.setVisibility(View.VISIBLE);
		} catch (Exception exception) {
		}
		// Runs outside the try, so the edit button targets this row's group even when the
		// thumbnail block stopped early.
		groupClickListener.setGroupInfo(group.getGroupId(), group.getGroupName());
		return convertView;
	}

	public void updateGroupData() {
		// A missing account key makes the query run with an empty user name.
		group_List = cidGroupDAO.getGroupsByUsername(userInfo.getString("useraccount", ""));
	}

	private class GroupClickListener implements View.OnClickListener {
		int groupId;
		String groupName;

		public void setGroupInfo(int groupId, String groupName) {
			this.groupId = groupId;
			this.groupName = groupName;
		}

		@Override
		public void onClick(View v) {
			// Started from the fragment with request code 13 and edit_type 1, so the fragment's
			// onActivityResult receives the outcome; groupId and groupName are whatever the last
			// bind set.
			fragment.startActivityForResult(new Intent(context, EditGroupNameSetting.class).
					putExtra("groupName", groupName).putExtra("groupId", groupId).
					putExtra("edit_type", 1), 13);
		}
	}

	class GroupViewHolder {
		TextView nameText;//组名
		ImageView cameraImage1;//4个图标
		ImageView cameraImage2;
		ImageView cameraImage3;
		ImageView cameraImage4;
		ImageView editButton;//编辑
	}

}
