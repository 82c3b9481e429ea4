// Stand-in for the Android-PullToRefresh library's com.handmark.pulltorefresh.library.PullToRefreshGridView:
// a pull-to-refresh wrapper around a real android.widget.GridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain GridView, where the library builds its own subclass of it.
        GridView view = new GridView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }
}
