/*
 * Pairs a view with an expanded flag and a stored size. measure sizes the view under at-most
 * limits through ViewMeasurer, and getContentHeight reads the resulting height.
 */
package app.view;

import android.view.View;
import android.widget.ScrollView;

public class MeasuredView {
    private boolean expanded;
    private int height;
    private View view;
    private int width;

    public MeasuredView(View view, boolean expanded) {
        this.view = view;
        this.expanded = expanded;
    }

    public int getContentHeight() {
        // Visibility 8 is View.GONE, so a gone view counts for 0 height.
        if (this.view.getVisibility() == 8) {
            return 0;
        }
        View view = this.view;
        // For a ScrollView, the height is its first child's measured height plus top and bottom
        // padding. For example, 400 + 8 + 8 = 416, which can exceed the scroll view's own measured
        // height.
        int measuredHeight = view instanceof ScrollView ? ((ScrollView) view).getPaddingBottom() + ((ScrollView) view).getPaddingTop() + ((ScrollView) view).getChildAt(0).getMeasuredHeight() : view.getMeasuredHeight();
        return measuredHeight;
    }

    public int getHeight() {
        return this.height;
    }

    public View getView() {
        return this.view;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void measure(int maxWidth, int maxHeight) {
        ViewMeasurer.measureAtMost(this.view, maxWidth, maxHeight);
    }

    /**
     * Stored separately from the view's measurement. getHeight returns this value, not the
     * measured height.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
