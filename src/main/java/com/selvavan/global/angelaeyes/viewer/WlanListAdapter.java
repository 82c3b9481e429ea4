/*
 * Adapter that lists devices found on the local network; each row shows a name (a default when
 * blank), the cid and an icon chosen by OS type. addData must be called before the list asks for
 * its count, since getCount reads cidList directly. Each row's Config button carries one reusable
 * ConfigClickListener stored on the row view, and getView updates its position on every bind. A
 * click either shows a login prompt, based on the session id and the stored device list, or opens
 * WlanAddActivity for that row's cid and expects a result.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BitmapLoader;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.WlanSearchBean;

import app.avs.cache.AvsDatabase;

import java.util.ArrayList;
import java.util.List;

public class WlanListAdapter extends BaseAdapter {
    String sessionid;
    AvsDatabase cIdOperation;
    private Context context;
    public List<WlanSearchBean> cidList;
    /**
     * Replaced on each Config click by the full device list read from AvsDatabase.
     */
    public List<AvsBean> mData = new ArrayList<AvsBean>(0);
    private LayoutInflater mInflater;
    BitmapLoader bitmapCache;

    public WlanListAdapter(Activity mcontext, AvsDatabase cIdoperation) {
        this.context = mcontext;
        this.cIdOperation = cIdoperation;
        bitmapCache = BitmapLoader.getInstance();
        mInflater = LayoutInflater.from(context);
    }

    public void addData(List<WlanSearchBean> searchBean) {
        this.cidList = searchBean;
    }

    @Override
    public int getCount() {
        return cidList.size();
    }

    /**
     * Returns the position itself rather than the bean; the row data is reached through cidList.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ConfigClickListener listener = null;
        // New rows store the holder as the default tag and the listener keyed by the button's id,
        // so a recycled row can recover both.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.find_wlan_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.find_wlan_camera);
            holder.nameView = (TextView) convertView.findViewById(R.id.cloud_avs_name);
            holder.cidView = (TextView) convertView.findViewById(R.id.cloud_avs_cid);
            holder.configButton = (Button) convertView.findViewById(R.id.config_btn);
            convertView.setTag(holder);
            listener = new ConfigClickListener();
            holder.configButton.setOnClickListener(listener);
            convertView.setTag(holder.configButton.getId(), listener);
        } else {
            holder = (ViewHolder) convertView.getTag();
            listener = (ConfigClickListener) convertView.getTag(holder.configButton.getId());
        }

        WlanSearchBean avsBean = cidList.get(position);
        String name = avsBean.getName();
        if (ViewerUtils.isBlank(name)) {
            name = context.getResources().getString(R.string.default_new_device_name);
        }

        holder.nameView.setText(name);
        holder.cidView.setText(context.getResources().getString(R.string.connecting_controller_server_cid_label) + cidList.get(position).getCid());
        int servicetype = avsBean.getServicetype();
        // A service type of -1 leaves the icon as it is. Android TV reuses the Android icon, Linux
        // shows the IPC icon, and any other value shows the unknown icon.
        if (-1 != servicetype) {
            if (servicetype == DeviceStateConstants.windowsOsType) {
                holder.icon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_type_windows, context));
            } else if (servicetype == DeviceStateConstants.iosOsType) {
                holder.icon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_type_ios, context));
            } else if (servicetype == DeviceStateConstants.macOsType) {
                holder.icon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_type_mac, context));
            } else if (servicetype == DeviceStateConstants.androidOsType) {
                holder.icon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_type_android, context));
            } else if (servicetype == DeviceStateConstants.androidTvOsType) {
                holder.icon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_type_android, context));
            } else if (servicetype == DeviceStateConstants.linuxOsType) {
                holder.icon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_type_ipc, context));
            } else {
                holder.icon.setImageBitmap(bitmapCache.getBitmap(R.drawable.avs_type_unknow, context));
            }
        }

        // Recycled rows keep their listener, so the position must be reset here; otherwise a click
        // would open the cid of a row bound earlier.
        listener.setPosition(position);
        return convertView;
    }

    final class ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView cidView;
        public Button configButton;
    }

    class ConfigClickListener implements View.OnClickListener {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.config_btn) {
                mData = cIdOperation.loadAllAvs();
                // The login prompt is taken when sessionid is not non-blank and, in addition, it
                // is either not blank or at least one device is stored. If isNotBlank is exactly
                // the opposite of isBlank, that means a blank session with one or more stored
                // devices.
                if (!ViewerUtils.isNotBlank(sessionid) && (!ViewerUtils.isBlank(sessionid) || mData.size() != 0)) {
                    ViewerHelper.showLoginPromptIfRestricted(sessionid, (Activity) context);
                    return;
                } else {
                    ((Activity) context).overridePendingTransition(R.anim.push_bottom_in, 0);
                    Intent intent = new Intent(context, WlanAddActivity.class);
                    intent.putExtra("cid", cidList.get(position).getCid());
                    ((Activity) context).startActivityForResult(intent, 0);
                }

            }
        }

    }

    /**
     * Must be set before a click so the login check sees the current session.
     */
    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

}
