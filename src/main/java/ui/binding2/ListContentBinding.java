/*
 * Binds an inflated LayoutIds.listContent tree. inflate creates the tree, and bind finds the
 * button block, the list and the empty-text child, in that order. bind throws at the first child
 * that is missing, naming its id. The constructor only stores what bind found. The root is exposed
 * twice: once through getRoot and once as container.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

public final class ListContentBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ButtonPairBinding buttonBlock;

    /**
     * This is the same object as rootView, because bind passes the cast root both here and as the
     * root.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyText;

    private ListContentBinding(@NonNull LinearLayout rootView, @NonNull ButtonPairBinding buttonBlock,
            @NonNull LinearLayout container,
            @NonNull RecyclerView recyclerView, @NonNull TextView emptyText) {
        this.rootView = rootView;
        this.buttonBlock = buttonBlock;
        this.container = container;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListContentBinding bind(@NonNull View rootView) {
        // id is always assigned before its lookup, so the exception at the end names the first
        // child in this order that came back null.
        int id;
        id = ViewIds.buttonBlock;
        View buttonBlockView = ViewFinder.findChildViewById(rootView, id);
        if (buttonBlockView != null) {
            // The button block is wrapped in its own binding right away, before the list and the
            // empty text are checked.
            ButtonPairBinding buttonBlock = ButtonPairBinding.bind(buttonBlockView);
            // The root is cast before the remaining lookups. A root that is not a LinearLayout
            // therefore fails with ClassCastException before recyclerView and emptyText are looked
            // up.
            LinearLayout container = (LinearLayout) rootView;
            id = ViewIds.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = ViewIds.emptyText;
                TextView emptyText = (TextView) ViewFinder.findChildViewById(rootView, id);
                if (emptyText != null) {
                    return new ListContentBinding((LinearLayout) rootView, buttonBlock,
                            container, recyclerView, emptyText);
                }
            }
        }
        // This line is reached only after a null lookup. getResourceName gives the failing id's
        // package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    @NonNull
    public static ListContentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup levis, boolean minClass) {
        // levis only supplies layout params here. The root is added to levis only when minClass is
        // true, which requires a non-null levis, and the add happens before bind runs.
        View rootView = inflater.inflate(LayoutIds.listContent, levis, false);
        if (minClass) {
            levis.addView(rootView);
        }
        return ListContentBinding.bind(rootView);
    }

}
