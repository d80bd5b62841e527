/*
 * Declares the callbacks an image target needs for Glide loading: reporting its size, storing its
 * request, and hearing about load start, success, failure and clear. It also inherits start, stop
 * and destroy events from LifecycleListener.
 */
package app.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;

import com.bumptech.glide.manager.LifecycleListener;

import com.bumptech.glide.request.transition.Transition;

public interface Target<R> extends LifecycleListener {
    Request getRequest();

    void removeCallback(@NonNull SizeReadyCallback cb);

    void onLoadFailed(Drawable errorDrawable);

    void onLoadStarted(Drawable placeholderDrawable);

    void onResourceReady(@NonNull R resource, Transition<? super R> transition);

    void getSize(@NonNull SizeReadyCallback cb);

    void setRequest(Request request);

    void onLoadCleared(Drawable placeholderDrawable);
}
