/*
 * Load callbacks with empty defaults; only onStart requires a non-null drawable.
 */
package target

import android.graphics.drawable.Drawable

interface TargetCallbacks {

    fun onStart(drawable: Drawable) {}

    fun onError(drawable: Drawable?) {}

    fun onSuccess(drawable: Drawable?) {}

}
