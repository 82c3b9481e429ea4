/*
 * Handles taps on one row of the cloud video list: the delete button, the delete cancel and
 * confirm buttons, and the more text. The adapter, holder, fragment and handler arrive through
 * bind, which must run before any click because onClick reads all of them. Delete mode is tracked
 * in the adapter's deleteMap and row selections in deleteVideoMap, and each change calls
 * notifyDataSetChanged to redraw. Deletion itself does not happen here: the chosen files become
 * CloudDeleteFile records that are sent to the handler in a message.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;

import java.util.ArrayList;
import java.util.List;

import app.avs.cache.DeviceCapabilities;

public class CloudVideoClickListener implements View.OnClickListener {
	CloudFileInfoList fileInfoList;
	AvsVideoListAdapter.VideoItemHolder holder;
	AvsVideoListAdapter adapter;
	CloudFragment fragment;
	Handler handler;
	int recordType;
	private int viewMode;
	/**
	 * Holds the files the confirm dialog will delete. setSelection either swaps in the adapter's
	 * list or refills this one with a single file.
	 */
	List<CloudFileInfo> selectedFiles = new ArrayList<CloudFileInfo>(0);

	public void bind(CloudFragment fragment, CloudFileInfoList fileInfoList,
			AvsVideoListAdapter.VideoItemHolder holder,  AvsVideoListAdapter adapter,
			Handler handler, int position, int recordType, int viewMode) {
		this.fileInfoList=fileInfoList;
		this.holder = holder;
		this.adapter = adapter;
		this.fragment = fragment;
		this.handler = handler;
		this.recordType = recordType;
		this.viewMode = viewMode;
	}

	@Override
	public void onClick(View view) {
		if (view == holder.deleteBtnLayout) {
			// With fewer than two files the row skips selection mode and asks at once to delete
			// the first file. Otherwise the row switches into selection mode.
			if (fileInfoList.getFileInfoNum() < 2) {
				setSelection(2, null, fileInfoList.getCloudinfo()[0]);
				showDeleteDialog();
			} else {
				// Marks this device and day as being in delete mode, and drops any old selection
				// stored under the cancel button's tag.
				adapter.deleteMap.put(adapter.avsCloudInfo.getCid()
						+ fileInfoList.getAucDay(), true);
				adapter.deleteVideoMap.remove(holder.deleteCancelButton.getTag());
				adapter.notifyDataSetChanged();
			}
		} else if (view == holder.deleteCancelButton) {
			// Cancel leaves delete mode and turns the confirm button off, making it unclickable
			// and changing its text colour.
			adapter.deleteMap.remove(adapter.avsCloudInfo.getCid()
					+ fileInfoList.getAucDay());
			adapter.deleteVideoMap.remove(holder.deleteCancelButton.getTag());
			holder.deleteOkButton.setClickable(false);
			holder.deleteOkButton.setTextColor(fragment.getResources().getColor(
					R.color.cloud_video_delete_btn_text_color));
			adapter.notifyDataSetChanged();
		} else if (view == holder.deleteOkButton) {
			// Confirms with the list the adapter keeps under the OK button's tag. If no list is
			// stored, the previous selectedFiles stays in place.
			setSelection(1, adapter.deleteVideoMap.get(holder.deleteOkButton.getTag()), null);
           showDeleteDialog();
		}else if (view==holder.moreText){
			// In the auth error state the handler gets message 99999 and no screen opens.
			if (viewMode == DeviceStateConstants.authErrorState) {// 鉴权失败
				handler.sendEmptyMessage(99999);
			} else {

				// Devices matching hasPicType5Camera or hasPicType4Camera open
				// CloudMoreVideoActivity_ with alarmType 1 added. All others open the horizontal
				// timeline with the same extras except alarmType.
				if(DeviceCapabilities.hasPicType5Camera(adapter.avsCloudInfo.getCid()) ||DeviceCapabilities.hasPicType4Camera(adapter.avsCloudInfo.getCid())) {
					Intent intent = new Intent(fragment.getActivity(),
							com.selvavan.global.angelaeyes.viewer.cloud.CloudMoreVideoActivity_.class);
					intent.putExtra("cid", adapter.avsCloudInfo.getCid());
					intent.putExtra("avsUser", adapter.avsCloudInfo.getUserName());
					intent.putExtra("avsPassword", adapter.avsCloudInfo.getPassword());
					intent.putExtra("type", adapter.avsCloudInfo.getType());
					intent.putExtra("date", fileInfoList.getAucDay());
					intent.putExtra("recordType", recordType);
					intent.putExtra("alarmType", 1);
					fragment.startActivity(intent);
				}else{
					Intent intent = new Intent(fragment.getActivity(),
							CloudTimeLineHorizontalActivity.class);
					intent.putExtra("cid", adapter.avsCloudInfo.getCid());
					intent.putExtra("avsUser", adapter.avsCloudInfo.getUserName());
					intent.putExtra("avsPassword", adapter.avsCloudInfo.getPassword());
					intent.putExtra("type", adapter.avsCloudInfo.getType());
					intent.putExtra("date", fileInfoList.getAucDay());
					intent.putExtra("recordType", recordType);
					fragment.startActivity(intent);
				}
			}
		}
	}

	private void setSelection(int type, List<CloudFileInfo> selection, CloudFileInfo file) {
		// Type 1 swaps in the given list by reference and ignores null. Any other type clears the
		// list and leaves only the given file in it.
		if(type == 1) {
			if(selection !=null)
				selectedFiles = selection;
		}else {
			selectedFiles.clear();
			selectedFiles.add(file);
		}
	}

	private void showDeleteDialog() {

		final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				fragment.getActivity());
		builder.setTitle(R.string.tips_title);
		builder.setMessage(R.string.delete_selected_cloud_videos_tips);
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						builder.create().dismiss();
					}
				});


		builder.setPositiveButton(R.string.ok_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {

					    // Builds one CloudDeleteFile per selected file, in list order. With an
					    // empty selection a zero-length array is still sent.
					    CloudDeleteFile[] deleteFiles = new CloudDeleteFile[selectedFiles.size()];
					    for(int i = 0; i < selectedFiles.size(); i++) {
							deleteFiles[i] = new CloudDeleteFile(selectedFiles.get(i).getRecordType(),
									selectedFiles.get(i).getCreateTime(),
									selectedFiles.get(i).getEid(),
									selectedFiles.get(i).getVersion());
						}

						// Message 1000001 carries recordType in arg1 and the array in obj for the
						// handler to act on.
						Message msg = handler.obtainMessage();
						msg.what = 1000001;
						msg.arg1 = recordType;
						msg.obj = deleteFiles;
						handler.sendMessage(msg);

						builder.create().dismiss();
					}
				});
		builder.show();
	}
}
