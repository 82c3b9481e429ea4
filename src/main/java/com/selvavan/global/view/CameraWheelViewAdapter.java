/*
 * Feeds a list of CameraInfo to a wheel widget. getItemsCount gives the wheel its size, and
 * getItem fills one TextView per row with the camera's name, reusing a recycled view when the
 * wheel offers one.
 */
package com.selvavan.global.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Wheel adapter showing camera names
 */
public class CameraWheelViewAdapter implements WheelViewAdapter {

	// items
	private List<CameraInfo> items;
	private Context context;

	/**
	 * Constructor
	 *
	 * @param context the context
	 * @param infos the camera items
	 */
	public CameraWheelViewAdapter(Context context, List<CameraInfo> infos) {
		this.context = context;
		this.items = infos;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// index must lie in 0..getItemsCount()-1, because the list is read directly.
		CameraInfo cameraInfo = items.get(index);
		if (cachedView == null) {
			TextView textView = new TextView(context);
			cachedView = textView;
		}
		((TextView) cachedView).setText(cameraInfo.getName());

		return cachedView;
	}

	@Override
	public int getItemsCount() {
		// A null list counts as zero items, so the wheel requests no rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

}
