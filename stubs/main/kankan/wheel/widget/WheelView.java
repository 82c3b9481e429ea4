// Stand-in for the kankan Android Wheel library's kankan.wheel.widget.WheelView: a vertical wheel that
// shows the items of its adapter around the current one. Dragging it up or down by an item's height moves
// the current item by one; every change of the current item is reported to the changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final int itemHeight;
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private float lastY;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    /** Selects the item at index (kept within the adapter's items) and notifies the listeners when it changes. */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // An index outside the items is clamped here, so 12 among 10 items selects item 9; the
        // library's WheelView instead ignores such an index unless the wheel is cyclic, where it
        // wraps around.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            View item = i >= 0 && i < count ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
            if (item == null) {
                item = new View(getContext());
            }
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            // Dragging here moves whole items only, with no fling or animation as in the library:
            // with 36 px items, a drag of -80 px gives steps -2, moves lastY by -72 and selects
            // two items further on.
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (Math.abs(dy) >= itemHeight) {
                    int steps = (int) (dy / itemHeight);
                    lastY += steps * itemHeight;
                    setCurrentItem(currentItem - steps);
                }
                return true;
            default:
                return true;
        }
    }
}
