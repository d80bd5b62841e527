/*
 * Base view target that shows drawables and runs Animatable ones only while the observed lifecycle
 * is started. The lifecycle onStart and onStop set a flag and reapply it. Each load callback stops
 * the old drawable, sets the new one through the subclass, and then starts or stops it according
 * to the flag.
 */
package target

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.state3.RouterTarget

abstract class DrawableTarget<T : View> : ViewTarget<T>, RouterTarget, DefaultLifecycleObserver {

    /**
     * The flag is false until a lifecycle onStart arrives, so drawables set before then stay
     * stopped.
     */
    private var isStarted = false

    override fun onStop(owner: LifecycleOwner) {
        isStarted = false
        updateAnimation()
    }

    override fun onStart(owner: LifecycleOwner) {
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
        if (previous is Animatable) {
            previous.stop()
        }
        setDrawable(drawable)
        updateAnimation()
    }

    abstract fun getDrawable(): Drawable?

    abstract fun setDrawable(drawable: Drawable?)
}
