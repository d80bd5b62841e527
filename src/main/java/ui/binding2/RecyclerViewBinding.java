/*
 * Wraps a view that is itself a RecyclerView. bind rejects null with a NullPointerException naming
 * rootView, then casts the view and stores it as both root and recyclerView.
 */
package ui.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewBinding {
    @NonNull
    private final RecyclerView root;

    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerViewBinding(@NonNull RecyclerView rootView,
            @NonNull RecyclerView recyclerView) {
        this.root = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static RecyclerViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the view is not a RecyclerView.
        RecyclerView recyclerView = (RecyclerView) rootView;

        return new RecyclerViewBinding((RecyclerView) rootView, recyclerView);
    }
}
