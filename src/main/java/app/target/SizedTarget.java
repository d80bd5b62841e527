/*
 * A Glide target base that answers size requests with a fixed width and height and holds the
 * Request that Glide assigns through setRequest. Failure, clear and lifecycle callbacks are no-ops
 * that subclasses may override. onLoadStarted and onResourceReady are left for subclasses to
 * implement. The no-argument constructor passes Integer.MIN_VALUE for both sides, which Glide
 * treats as the original-size value.
 */
package app.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;

import com.bumptech.glide.util.Util;

public abstract class SizedTarget<T> implements Target<T> {
    private final int width;
    private final int height;
    private Request request;

    public SizedTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final Request getRequest() {
        return request;
    }

    @Override
    public final void removeCallback(@NonNull SizeReadyCallback sizeCallback) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public final void getSize(@NonNull SizeReadyCallback sizeCallback) {
        sizeCallback.onSizeReady(width, height);
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public SizedTarget(int width, int height) {
        // Each side must be positive or the original-size value. For example, (100, 0) fails this
        // check and throws.
        if (Util.isValidDimensions(width, height)) {
            this.width = width;
            this.height = height;
            return;
        }
        throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height);
    }
}
