package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.R;
import ui.binding2.SearchFieldBinding;

/**
 * Binding for R.layout.fragment_address_text_search: the toolbar, the start and end search fields
 * (two included search_field layouts) and the suggestion list, all required.
 */
public final class Layouts implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolBar;

    @NonNull
    public final SearchFieldBinding startAddress;

    @NonNull
    public final SearchFieldBinding endAddress;

    @NonNull
    public final RecyclerView recyclerView;

    private Layouts(@NonNull LinearLayout rootView, @NonNull Toolbar toolBar,
            @NonNull SearchFieldBinding startAddress, @NonNull SearchFieldBinding endAddress,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.toolBar = toolBar;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Layouts inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Layouts inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_address_text_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Layouts bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.toolBar;
            Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            id = R.id.startAddress;
            View startAddressView = ViewBindings.findChildViewById(rootView, id);
            if (startAddressView == null) {
                break missingId;
            }
            SearchFieldBinding startAddress = SearchFieldBinding.bind(startAddressView);

            id = R.id.endAddress;
            View endAddressView = ViewBindings.findChildViewById(rootView, id);
            if (endAddressView == null) {
                break missingId;
            }
            SearchFieldBinding endAddress = SearchFieldBinding.bind(endAddressView);

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new Layouts((LinearLayout) rootView, toolBar, startAddress, endAddress,
                    recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
