/*
 * HorizontalScrollView that reports every scroll change to one optional listener, passing itself
 * along with the new and old offsets.
 */
package com.selvavan.global.angelaeyes.viewer.viewtools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

    /**
     * Receives the view plus the new and old x and y scroll offsets.
     */
    public interface ScrollViewListener {

        void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldX, int oldY);

    }

    private ScrollViewListener scrollViewListener = null;

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier listener; null stops reporting.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // The superclass handles the scroll first, then the listener is told.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
