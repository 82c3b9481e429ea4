/*
 * Puts a 3 dp progress bar, scaled 0 to 100, inside the web view. The bar is moved on every scroll
 * so it stays at the visible top.
 */
package com.selvavan.global.angelaeyes.viewer.viewtools;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

/** A WebView with a thin horizontal progress bar along its top; owners drive progressbar. */
public class ProgressWebView extends WebView {
	public ProgressBar progressbar;

	public ProgressWebView(Context context) {
		this(context, null);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp in pixels, e.g. 9 px at density 3.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		// Full width and pinned at x 0, y 0 of the web view's content.
		progressbar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
		progressbar.setMax(100);
		addView(progressbar);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Children scroll with the page, so the bar is moved to the scroll offset to keep it at
		// the visible top.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
