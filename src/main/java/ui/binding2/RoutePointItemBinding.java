package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.R;

/**
 * Binding for R.layout.route_point_item, one row of the edit-route list: the links above and
 * below the point's icon, its three texts and the remove and drag handles, all required.
 */
public final class RoutePointItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView bDrag;

    @NonNull
    public final ImageView bRemove;

    @NonNull
    public final ImageView ivPointIcon;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View vLinkBottom;

    @NonNull
    public final View vLinkTop;

    private RoutePointItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView bDrag,
            @NonNull ImageView bRemove, @NonNull ImageView ivPointIcon,
            @NonNull TextView tvDescription, @NonNull TextView tvSubtitle,
            @NonNull TextView tvTitle, @NonNull View vLinkBottom, @NonNull View vLinkTop) {
        this.rootView = rootView;
        this.bDrag = bDrag;
        this.bRemove = bRemove;
        this.ivPointIcon = ivPointIcon;
        this.tvDescription = tvDescription;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
        this.vLinkBottom = vLinkBottom;
        this.vLinkTop = vLinkTop;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RoutePointItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RoutePointItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.route_point_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoutePointItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.bDrag;
            ImageView bDrag = ViewBindings.findChildViewById(rootView, id);
            if (bDrag == null) {
                break missingId;
            }

            id = R.id.bRemove;
            ImageView bRemove = ViewBindings.findChildViewById(rootView, id);
            if (bRemove == null) {
                break missingId;
            }

            id = R.id.ivPointIcon;
            ImageView ivPointIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivPointIcon == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.vLinkBottom;
            View vLinkBottom = ViewBindings.findChildViewById(rootView, id);
            if (vLinkBottom == null) {
                break missingId;
            }

            id = R.id.vLinkTop;
            View vLinkTop = ViewBindings.findChildViewById(rootView, id);
            if (vLinkTop == null) {
                break missingId;
            }

            return new RoutePointItemBinding((LinearLayout) rootView, bDrag, bRemove, ivPointIcon,
                    tvDescription, tvSubtitle, tvTitle, vLinkBottom, vLinkTop);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
