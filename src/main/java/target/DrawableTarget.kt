package target

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.j_2
import androidx.lifecycle.z_2
import app.state3.RouterTarget

abstract class DrawableTarget<T : View> : ViewTarget<T>, RouterTarget, j_2 {

    /**
     * Starts false, so an animatable drawable stays stopped until C1 runs.
     */
    private var isStarted = false

    override fun u0(owner: z_2) {
        isStarted = false
        updateAnimation()
    }

    override fun C1(owner: z_2) {
        isStarted = true
        updateAnimation()
    }

    override fun onStart(drawable: Drawable) {
        setDrawableAndUpdate(drawable)
    }

    override fun onError(drawable: Drawable?) {
        setDrawableAndUpdate(drawable)
    }

    override fun onSuccess(drawable: Drawable?) {
        setDrawableAndUpdate(drawable)
    }

    protected fun updateAnimation() {
        val d = getDrawable()
        if (d is Animatable) {
            if (isStarted) d.start() else d.stop()
        }
    }

    protected fun setDrawableAndUpdate(drawable: Drawable?) {
        val previous = getDrawable()
        // The old animatable is stopped before the swap so it does not keep running after it is
        // replaced.
        if (previous is Animatable) {
            previous.stop()
        }
        setDrawable(drawable)
        // The new drawable animates only if C1 ran more recently than u0.
        updateAnimation()
    }

    abstract fun getDrawable(): Drawable?

    abstract fun setDrawable(drawable: Drawable?)
}
