// Stand-in for the kankan wheel picker's change listener: told of every change of the wheel's current item.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
