/*
 * Wraps a single view that is itself the custom progress bar: bind checks for null, casts it, and
 * stores it as both root and progressBar.
 */
package ui.binding2;

import android.view.View;

import androidx.annotation.NonNull;

import com.priravik.feature.widget.PriravikProgressBar;

public final class ProgressBarBinding {
    @NonNull
    public final PriravikProgressBar progressBar;
    @NonNull private final PriravikProgressBar rootView;

    private ProgressBarBinding(@NonNull PriravikProgressBar rootView, @NonNull PriravikProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @NonNull
    public static ProgressBarBinding bind(@NonNull View rootView) {

        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup is done; a view of any other type throws ClassCastException here.
        PriravikProgressBar progressBar = (PriravikProgressBar) rootView;

        return new ProgressBarBinding(progressBar, progressBar);
    }
}
