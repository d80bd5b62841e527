/*
 * Measures a view against width and height limits, choosing AT_MOST or EXACTLY for each axis. It
 * logs the measured size before and after, and it forces a gone view to 0 x 0.
 */
package app.view;

import android.view.View;

import com.google.firebase.inappmessaging.display.internal.Logging;

public class ViewMeasurer {
    private static void measureView(View view, int width, int height, int widthMode, int heightMode) {
        // This reads the size left by the previous measure pass, so the two log lines show what
        // the new limits changed.
        Logging.logdPair("\tdesired (w,h)", view.getMeasuredWidth(), view.getMeasuredHeight());
        // A gone view is measured at 0 x 0 whatever size was asked for.
        if (view.getVisibility() == View.GONE) {
            height = 0;
            width = 0;
        }
        // makeMeasureSpec packs the size and mode together. With AT_MOST 300 the view may take up
        // to 300 pixels, and with EXACTLY 300 it gets exactly 300.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode), View.MeasureSpec.makeMeasureSpec(height, heightMode));
        Logging.logdPair("\tactual (w,h)", view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public static void measureAtMost(View view, int width, int height) {
        measureView(view, width, height, View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
    }

    public static void measureAtMostWidthExactHeight(View view, int width, int height) {
        measureView(view, width, height, View.MeasureSpec.AT_MOST, View.MeasureSpec.EXACTLY);
    }

    public static void measureExactWidthAtMostHeight(View view, int width, int height) {
        measureView(view, width, height, View.MeasureSpec.EXACTLY, View.MeasureSpec.AT_MOST);
    }
}
