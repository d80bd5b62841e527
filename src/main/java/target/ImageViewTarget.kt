/*
 * Binds the drawable target to an ImageView's drawable. Equality and hash use only the view, so
 * two targets for the same ImageView are equal.
 */
package target

import android.graphics.drawable.Drawable
import android.widget.ImageView

/** A base [ViewTarget] for [ImageView]s.  */
open class ImageViewTarget(override val view: ImageView) : DrawableTarget<ImageView>() {

    override fun getDrawable() = view.drawable

    override fun setDrawable(drawable: Drawable?) {
        view.setImageDrawable(drawable)
    }

    override fun equals(other: Any?) = this === other || other is ImageViewTarget && view == other.view

    override fun hashCode() = view.hashCode()
}
