// Stand-in for the kankan Android Wheel library's kankan.wheel.widget.OnWheelChangedListener.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
