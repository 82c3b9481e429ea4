/*
 * Lists the time zones returned by ViewerHelper.loadTimeZones and hands the tapped one back to the
 * caller. The adapter and the click handler index the same list, so a row position maps to the
 * same TimeZoneBean in both. A tap sets RESULT_OK with the zone's name, time, id and raw offset as
 * extras and finishes.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.TimeZoneBean;

import java.util.List;

public class TimeZoneList extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<TimeZoneBean> timeZonelist;

    ListView zoneListview;

    private void initView() {
        // Loaded before the adapter is attached, so getCount has data on the first layout pass.
        timeZonelist = ViewerHelper.loadTimeZones(this);
        zoneListview = (ListView) findViewById(R.id.zoneListview);
        zoneListview.setOnItemClickListener(this);
        TimeZoneAdapter adapter = new TimeZoneAdapter(this);
        zoneListview.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but still before setContentView, which window features
        // require.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.timezonelist);
        customTitleBar(R.layout.athome_camera_title_bar_with_button,
                R.string.time_zone_select_label,
                R.string.back_nav_item,
                R.string.save_btn,
                2);
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The caller reads the keys timezone_name, timezone_time, timezone_id and
        // timezone_rawoffset.
        Intent intent = new Intent();

        intent.putExtra("timezone_name", timeZonelist.get(position).getName());
        intent.putExtra("timezone_time", timeZonelist.get(position).getTime());
        intent.putExtra("timezone_id", timeZonelist.get(position).getId());
        intent.putExtra("timezone_rawoffset", timeZonelist.get(position).getRawoffset());

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Caches the two text views of a row so that recycled rows skip findViewById.
     */
    public class TimeZoneViewHolder {
        TextView nameView;
        TextView gmtView;
    }

    class TimeZoneAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public TimeZoneAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return timeZonelist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as an Integer rather than the bean; code that needs the bean
            // indexes timeZonelist directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimeZoneViewHolder holder;
            // A null convertView means a new row: it is inflated and given a holder; otherwise the
            // holder stored in its tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.timezone_item, null);
                holder = new TimeZoneViewHolder();
                holder.nameView = convertView.findViewById(R.id.timezone_name);
                holder.gmtView = convertView.findViewById(R.id.timezone_gmt);

                convertView.setTag(holder);
            } else {
                holder = (TimeZoneViewHolder) convertView.getTag();
            }

            // Rows are filled only while the list has entries; with an empty list getCount is 0
            // and this code is not reached.
            if(timeZonelist.size()>0){
                holder.nameView.setText(timeZonelist.get(position).getName());
                holder.gmtView.setText(timeZonelist.get(position).getTime());
            }

            return convertView;
        }

    }
}
