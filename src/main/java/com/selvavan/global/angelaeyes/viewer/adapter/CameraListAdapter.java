/*
 * Feeds a ListView with one row per camera from the list given to the constructor, reusing
 * inflated rows through a holder kept as the row's tag and filling each row with a name and an
 * alternating background.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.taltavik.rvs.viewer.bean.RvsCameraInfo;

import java.util.List;

public class CameraListAdapter extends BaseAdapter {

	Context context;
	List<RvsCameraInfo> cameraList;
	private LayoutInflater mInflater;

	public CameraListAdapter(Context context, List<RvsCameraInfo> cameraList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.cameraList = cameraList;
	}

	@Override
	public int getCount() {
		return cameraList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the list element; getView reads the camera from
		// cameraList by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CameraViewHolder holder = null;
		// A null convertView means no recycled row exists, so the layout is inflated once and its
		// views cached in a holder stored as the tag; later binds only read the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.camera, null);
			holder = new CameraViewHolder();
			holder.cameraNameText = (TextView) convertView.findViewById(R.id.camera_txt);
			holder.cameraLayout = (RelativeLayout) convertView.findViewById(R.id.relayout_camera);
			convertView.setTag(holder);
		} else {
			holder = (CameraViewHolder) convertView.getTag();
		}
		// Even and odd rows alternate backgrounds, e.g. position 3 is odd and gets add_cid_qr_bg.
		if (position % 2 == 0) {
			holder.cameraLayout.setBackgroundResource(R.drawable.add_cid_bg);
		} else {
			holder.cameraLayout.setBackgroundResource(R.drawable.add_cid_qr_bg);
		}

		String cameraName = cameraList.get(position).getCameraName();
		// A blank camera name falls back to a label built from the position, e.g. position 2 shows
		// Cam2.
		if (ViewerUtils.isBlank(cameraName)) {
			cameraName = "Cam" + position;
		}
		holder.cameraNameText.setText(cameraName);
		return convertView;
	}

	class CameraViewHolder {
		TextView cameraNameText;
		RelativeLayout cameraLayout;
	}

}
