// Stand-in for the kankan wheel picker's WheelView: a column of visibleItems item views centred on the current item, turned one item at a time by dragging, with lines around the current item and a right border.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {
    private static final int LINE_COLOR = 0x33000000;

    private int visibleItems = 5;
    private int currentItem;
    private AbstractWheelTextAdapter viewAdapter;
    private boolean disableRightBorder;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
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
    private float downY;
    private float lastY;
    private float dragged;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setDisableRightBorder(boolean disable) {
        disableRightBorder = disable;
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item, kept within the adapter's items, and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) return;
        int item = Math.max(0, Math.min(count - 1, index));
        if (item == currentItem) return;
        int old = currentItem;
        currentItem = item;
        rebuild();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, item);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
    }

    /** Lays out visibleItems views around the current item; places outside the items stay blank. */
    private void rebuild() {
        int count = itemsCount();
        if (count == 0 || visibleItems <= 0) {
            removeAllViews();
            return;
        }
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        int first = currentItem - visibleItems / 2;
        for (int slot = 0; slot < visibleItems; slot++) {
            int index = first + slot;
            boolean inRange = index >= 0 && index < count;
            View cached = slot < getChildCount() ? getChildAt(slot) : null;
            View item = viewAdapter.getItem(inRange ? index : 0, cached, this);
            item.setVisibility(inRange ? VISIBLE : INVISIBLE);
            if (item != cached) {
                if (cached != null) {
                    removeViewAt(slot);
                }
                addView(item, slot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        while (getChildCount() > visibleItems) {
            removeViewAt(getChildCount() - 1);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View center = getChildCount() > visibleItems / 2 ? getChildAt(visibleItems / 2) : null;
        if (center != null) {
            canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), linePaint);
            canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), linePaint);
        }
        if (!disableRightBorder) {
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), linePaint);
        }
    }

    private void startDrag(float y) {
        downY = y;
        lastY = y;
        dragged = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDrag(event.getY());
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE: {
                dragged += lastY - event.getY();
                lastY = event.getY();
                int itemHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
                if (itemHeight <= 0) return true;
                int steps = (int) (dragged / itemHeight);
                if (steps != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                            listener.onScrollingStarted(this);
                        }
                    }
                    dragged -= steps * itemHeight;
                    setCurrentItem(currentItem + steps);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
