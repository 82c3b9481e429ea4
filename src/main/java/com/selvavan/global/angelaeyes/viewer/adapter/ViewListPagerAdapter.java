/*
 * Pages a fixed list of prebuilt views, using each view as its own page key. Its
 * notifyDataSetChanged override makes the next getCount() getItemPosition calls return
 * POSITION_NONE, so every current page is destroyed and re-added instead of being kept.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    /**
     * Public and read live by getCount, so changing it must be followed by notifyDataSetChanged.
     */
    public List<View> views;
    /**
     * Number of upcoming getItemPosition calls that should still report POSITION_NONE.
     */
    private int pendingRefreshCount = 0;

    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }
    //获取当前窗体界面数
    @Override
    public int getCount() {
        return views.size();
    }
    //判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are the views themselves, so identity comparison is enough.
        return arg0 == arg1;
    }
    //初始化一个页面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is added at index 0 of the container, and that same view is returned as the
        // page key.
        container.addView(views.get(position),0);
        return views.get(position);
    }
    //移除一个页面

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // With 3 views, the next three getItemPosition calls return POSITION_NONE and later calls
        // use the default.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (0 < pendingRefreshCount) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }

        // The PagerAdapter default reports the page as unchanged.
        return super.getItemPosition(object);
    }
}
