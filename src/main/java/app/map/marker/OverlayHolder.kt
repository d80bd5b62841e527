/*
 * Keeps at most one particle animator over a view group. Showing starts one only if none exists,
 * hiding stops and drops it, and each creation also registers a release on destroy.
 */
package app.map.marker

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.ui.runOnLifecycleEvent
import ui.widgets.ParticleAnimator

class OverlayHolder(private val context: Context, private val lifecycleOwner: LifecycleOwner) {

    private var overlay: ParticleAnimator? = null

    /**
     * Toggles overlay animator
     */
    fun toggleOverlay(visible: Boolean, viewGroup: ViewGroup) {
        // A visible call while an overlay already runs does nothing, so that call's viewGroup is
        // unused.
        if (visible && overlay == null) {
            overlay = ParticleAnimator(context, viewGroup).also { it.start() }
            lifecycleOwner.runOnLifecycleEvent(Lifecycle.Event.ON_DESTROY, true) {
                releaseOverlay(this)
            }
        } else if (!visible) {
            overlay?.stop()
            overlay = null
        }
    }

    private fun releaseOverlay(holder: OverlayHolder) {
        holder.overlay?.stop()
        holder.overlay = null
    }
}
