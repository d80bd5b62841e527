/*
 * Turns a released back key into a click on the container, passing the container view to the
 * listener.
 */
package app.view;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class BackKeyHandler {
    private ViewGroup container;
    private View.OnClickListener listener;

    public BackKeyHandler(ViewGroup container, View.OnClickListener listener) {
        this.container = container;
        this.listener = listener;
    }

    /**
     * Returns true when the listener ran. Returns false for a back release with no listener.
     * Returns null for a null event or for any other key or action.
     */
    public Boolean handleBackKey(KeyEvent event) {
        if (event != null) {
            // Only ACTION_UP counts, so one back press fires the listener once rather than on both
            // down and up.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (listener != null) {
                    listener.onClick(container);
                    return true;
                } else {
                    return false;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
