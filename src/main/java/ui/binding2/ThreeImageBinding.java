/*
 * Holds the views of the three_image layout, a FrameLayout root with three ImageViews and a
 * caption TextView. inflate builds the tree and passes its root to bind. bind finds first_image,
 * second_image, third_image and caption_text in that order and builds the holder when all four
 * exist; otherwise it throws a NullPointerException for the first missing one.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ui.R;

public final class ThreeImageBinding {

    /**
     * Set in bind from the root cast to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final TextView captionText;

    private ThreeImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView firstImage,
                             @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
                             @NonNull TextView captionText) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.captionText = captionText;
    }

    @NonNull
    public static ThreeImageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
        // Layout params for the root come from parent when one is given. The root is added to
        // parent only when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.three_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThreeImageBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup. For example, with first_image and second_image
        // present but third_image absent, the message names third_image and caption_text is never
        // looked up.
        int id;
        missingId: {
            id = R.id.first_image;
            // Any ImageView subclass is accepted; a view with this id that is not an ImageView
            // throws ClassCastException here.
            ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
            if (firstImage != null) {
                id = R.id.second_image;
                ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
                if (secondImage != null) {
                    id = R.id.third_image;
                    ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
                    if (thirdImage != null) {
                        id = R.id.caption_text;
                        TextView captionText = ViewBindings.findChildViewById(rootView, id);
                        if (captionText != null) {
                            // The root must be a FrameLayout, or this cast throws
                            // ClassCastException after all four children were found.
                            return new ThreeImageBinding((FrameLayout) rootView, firstImage, secondImage,
                                thirdImage, captionText);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
