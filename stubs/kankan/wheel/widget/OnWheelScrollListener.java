// Stand-in for the kankan wheel picker's scroll listener: told when the user starts and ends turning the wheel.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
