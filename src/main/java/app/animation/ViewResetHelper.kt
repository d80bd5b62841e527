/*
 * Puts a view back to identity: opaque, unscaled, untranslated and unrotated, with its pivot at
 * its measured centre and its animator given no interpolator or start delay.
 */
package app.animation

import android.view.View

object ViewResetHelper {

    @JvmStatic
    fun reset(v: View) {
        v.setAlpha(1.0f)
        v.setScaleY(1.0f)
        v.setScaleX(1.0f)
        v.setTranslationY(0.0f)
        v.setTranslationX(0.0f)
        v.setRotation(0.0f)
        v.setRotationY(0.0f)
        v.setRotationX(0.0f)
        // An unmeasured view has a size of 0, which puts the pivot at the top-left corner.
        v.setPivotY(v.getMeasuredHeight() / 2.0f)
        v.setPivotX(v.getMeasuredWidth() / 2.0f)
        val animate = v.animate().setInterpolator(null)
        animate.startDelay = 0L
    }
}
