/*
 * Feeds a list view with cloud device beans and sends the row button to a purchase screen. addData
 * appends beans to a lazily created list and re-sorts the whole list through
 * ViewerUtils.sortCloudAvsList. getView recycles rows through a ViewHolder kept as the view tag,
 * plus one BuyClickListener kept under the button's id as a keyed tag. Binding a row refreshes the
 * listener's cid. Pressing the button either shows a toast, when DeviceCapabilities reports a pic
 * type 3 camera for that cid, or starts CloudBuyActivity_ with the cid in the "cid" extra. Neither
 * addData nor clear calls notifyDataSetChanged, so the caller must.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.avs.cache.DeviceCapabilities;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cloud.bean.CloudAvsBean;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.view.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AvsListAdapter extends BaseAdapter
{
    
    private LayoutInflater mInflater;
    
    /**
     * Stays null until the first addData; getCount and getItem treat null as an empty list.
     */
    private List<CloudAvsBean> avsList;
    
    private Context context;
    
    public AvsListAdapter(Context ctx)
    {
        this.context = ctx;
        this.mInflater = LayoutInflater.from(ctx);
    }
    
    /**
     * Appends rather than replaces, so passing the same beans twice lists them twice; the sort
     * runs over old and new entries together. A null argument throws from addAll.
     */
    public void addData(List<CloudAvsBean> avsList)
    {
        if (this.avsList == null)
        {
            this.avsList = new ArrayList<CloudAvsBean>();
        }
        this.avsList.addAll(avsList);
        // 排序
        ViewerUtils.sortCloudAvsList(this.avsList);
    }
    
    /**
     * Empties the list but keeps the object, so a later addData reuses it.
     */
    public void clear()
    {
        if (avsList == null)
        {
            return;
        }
        avsList.clear();
    }
    
    @Override
    public int getCount()
    {
        if (avsList != null)
        {
            return avsList.size();
        }
        return 0;
    }
    
    @Override
    public Object getItem(int position)
    {
        if (avsList != null)
        {
            return avsList.get(position);
        }
        return null;
    }
    
    /**
     * Linear scan that returns the first bean whose cid matches. It returns null if nothing
     * matches or no data was added yet. The cid argument must be non-null, since equals is called
     * on it.
     */
    public Object getBean(String cid)
    {
        if (avsList != null)
        {
            for (int i = 0; i < avsList.size(); i++)
            {
                if (cid.equals(avsList.get(i).getCid()))
                {
                    return avsList.get(i);
                }
            }
        }
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        BuyClickListener btnClickListener;
        // A fresh row builds its holder and one listener. The listener is stored with setTag(key,
        // value), using the button's resource id as the key, which is the kind of key that
        // overload requires.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.cloud_avs_item_layout,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.cloud_avs_icon);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.cloud_avs_name);
            viewHolder.cidView = (TextView) convertView
                    .findViewById(R.id.cloud_avs_cid);
            viewHolder.buyButton = (Button) convertView
                    .findViewById(R.id.cloud_service_buy_btn);
            btnClickListener = new BuyClickListener();
            viewHolder.buyButton.setOnClickListener(btnClickListener);
            convertView.setTag(viewHolder);
            convertView.setTag(viewHolder.buyButton.getId(), btnClickListener);
        }
        else
        {
            // A recycled row gives back the same holder and listener, so no new listener is
            // allocated per bind.
            viewHolder = (ViewHolder) convertView.getTag();
            btnClickListener = (BuyClickListener) convertView
                    .getTag(viewHolder.buyButton.getId());
        }
        final CloudAvsBean bean = (CloudAvsBean) getItem(position);
        
        setItemView(bean, viewHolder);
        // Positions are zero-based, so the first row (position 0) gets avs_odd_bg, the second gets
        // avs_even_bg, and so on.
        if (position % 2 == 0)
        {
            convertView.setBackgroundResource(R.drawable.avs_odd_bg);
        }
        else
        {
            convertView.setBackgroundResource(R.drawable.avs_even_bg);
        }
        
        // Cloud flag 2 shows the extend label, 1 the renew label, and any other value (such as 0)
        // the purchase label. Text and background are set on every bind because a recycled button
        // still carries the previous row's look.
        if (bean.getCloudFlag() == 2)
        {
            viewHolder.buyButton
                    .setText(R.string.client_cloud_extend_service_btn);
            viewHolder.buyButton
                    .setBackgroundResource(R.drawable.userlogin_btn_selector);
        }
        else if (bean.getCloudFlag() == 1)
        {
            viewHolder.buyButton
                    .setText( R.string.cidlist_cloud_service_renew_btn);
            viewHolder.buyButton
                    .setBackgroundResource(R.drawable.btn_selector_blue);
        }
        else{
            viewHolder.buyButton
                    .setBackgroundResource(R.drawable.buynow_btn_selector);
            viewHolder.buyButton
                    .setText(R.string.cidlist_purchase_btn_title);
        }
        
        // Rebinding the cid is what makes a recycled row's button open the device now shown in
        // that row.
        btnClickListener.setCid(bean.getCid());
        return convertView;
    }
    
    /**
     * One instance per row view. Its cid changes with each bind and is null until getView first
     * sets it.
     */
    private class BuyClickListener implements View.OnClickListener
    {
        
        String cid;
        
        public void setCid(String cid)
        {
            this.cid = cid;
        }
        
        @Override
        public void onClick(View v)
        {
            // Devices with a pic type 3 camera get a toast instead of the purchase screen.
            if (DeviceCapabilities.hasPicType3Camera(cid))
            {
            
                ToastUtils.makeText(context, R.string.client_otg_not_support_cloud_server, Toast.LENGTH_SHORT);
            }
            else
            {
                Intent intent = new Intent().setClass(context, CloudBuyActivity_.class);
                intent.putExtra("cid", cid);
                context.startActivity(intent);
            }
           
        }
    }
    
    /**
     * A null bean returns early, so the views keep whatever a recycled row last showed.
     */
    private void setItemView(CloudAvsBean bean, ViewHolder viewHolder)
    {
        if (bean == null)
        {
            return;
        }
        String name = bean.getName();
        // A null or empty name falls back to the default device name string.
        if (TextUtils.isEmpty(name))
        {
            name = context.getString(R.string.default_new_device_name);
        }
        viewHolder.nameView.setText(name);
        viewHolder.cidView.setText("CID: " + bean.getCid());
        
        // Android and Android TV share one icon, iOS and macOS share another; Windows has its own,
        // Linux uses the camera icon, and any other type gets the default cloud icon.
        int osType = bean.getType();
        if (osType == DeviceStateConstants.androidOsType
                || osType == DeviceStateConstants.androidTvOsType)
        {
            viewHolder.iconView.setImageResource(R.drawable.avs_android);
        }
        else if (osType == DeviceStateConstants.iosOsType
                || osType == DeviceStateConstants.macOsType)
        {
            viewHolder.iconView.setImageResource(R.drawable.avs_ios);
        }
        else if (osType == DeviceStateConstants.windowsOsType)
        {
            viewHolder.iconView.setImageResource(R.drawable.avs_win);
        }
        else if (osType == DeviceStateConstants.linuxOsType)
        {
            viewHolder.iconView.setImageResource(R.drawable.avs_camera);
        }
        else
        {
            viewHolder.iconView
                    .setImageResource(R.drawable.avs_type_default_cloud);
        }
    }
    
    /**
     * Caches the four child views so a recycled row skips findViewById.
     */
    final class ViewHolder
    {
        public ImageView iconView;
        
        public TextView nameView;
        
        public TextView cidView;
        
        public Button buyButton;
    }
    
}
