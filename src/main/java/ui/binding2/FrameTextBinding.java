/*
 * Binds a FrameLayout root that holds a single message TextView. inflate builds the layout without
 * attaching it, adds it to parent if asked, then delegates to bind.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import views.ViewFinder;

public final class FrameTextBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView messageText;

    private FrameTextBinding(@NonNull FrameLayout rootView, @NonNull TextView messageText) {
        this.rootView = rootView;
        this.messageText = messageText;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameTextBinding bind(@NonNull View rootView) {
        int id;
        id = res.ViewIds.messageText;
        // A null result means the layout lacks messageText. The code then falls through to the
        // throw, which reports that id.
        TextView messageText = (TextView) ViewFinder.findView(rootView, id);
        if (messageText != null) {
            return new FrameTextBinding((FrameLayout) rootView, messageText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout parameters only. Calling with attachToParent true and a null
        // parent fails at addView.
        View root = inflater.inflate(res.LayoutIds.frameText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
