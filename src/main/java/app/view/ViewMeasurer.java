package app.view;

import android.view.View;

import com.google.firebase.inappmessaging.display.internal.Logging;

// Integer.MIN_VALUE is MeasureSpec.AT_MOST, 1073741824 is MeasureSpec.EXACTLY
public class ViewMeasurer {
    /**
     * Logs the measured size before and after measuring, so the two lines show what the spec
     * changed.
     */
    private static void measureView(View view, int width, int height, int widthMode, int heightMode) {
        Logging.logdPair("\tdesired (w,h)", view.getMeasuredWidth(), view.getMeasuredHeight());
        // Visibility 8 is View.GONE; such a view is measured at 0 x 0 whatever size was asked for.
        if (view.getVisibility() == 8) {
            height = 0;
            width = 0;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode), View.MeasureSpec.makeMeasureSpec(height, heightMode));
        Logging.logdPair("\tactual (w,h)", view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public static void measureAtMost(View view, int width, int height) {
        measureView(view, width, height, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static void measureAtMostWidthExactHeight(View view, int width, int height) {
        measureView(view, width, height, Integer.MIN_VALUE, 1073741824);
    }

    public static void measureExactWidthAtMostHeight(View view, int width, int height) {
        measureView(view, width, height, 1073741824, Integer.MIN_VALUE);
    }
}
