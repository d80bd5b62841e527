package com.priravik.priravik.feature.splash

import Q.G0_2
import Q.e0_2
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Bitmap
import android.view.View
import app.ui.dpToPixelsInt
import app.ui.setGone
import app.ui.setInvisible
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.struct.CustomSplashSettings
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref
import n0.b_2

class SplashScreen {

    /**
     * Waits 10 seconds, then asks for a location only if still registered with locationCenter.
     */
    private suspend fun askLocation() {
        delay(10_000)

        if (locationCenter.isRegistered(this)) {
            onLocationUpdated(locationCenter.requestLocation())
        }
    }

    private suspend fun goToLoginScreen() {
        // Suspends until ready, so the login screen never opens earlier.
        getCallbacks().awaitReady()

        val request = intent?.data
        val session = authPresenter.session
        LoginActivity.launcher.start(
            context = this,
            intentToStart = LoginActivity.launcher.createIntent(
                context = this,
                pendingRequest = request,
                phone = session.phone,
                isFromSplash = true
            )
        )
    }

    /**
     * Clears the flag on cancel as well as on end, so a cancelled animation never leaves it set.
     */
    inner class FlagResetAnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) = setTextAnimating(false)
        override fun onAnimationCancel(animation: Animator) = setTextAnimating(false)
    }

    /**
     * The color is read from the ref when the animation ends, so the latest value written wins.
     * The right frame is hidden on end only, not on cancel.
     */
    inner class BackgroundFadeListener(private val colorInt: Ref.IntRef) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            binding.container.setBackgroundColor(colorInt.element)
            binding.rightFrame.setGone()
        }
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    inner class LayoutChangeListener(private val logoBitmapToSettings: Pair<Bitmap, CustomSplashSettings?>) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removes itself first, so later layout passes cannot start the animation again.
            v?.removeOnLayoutChangeListener(this)

            // Null settings or any other mode leave the layout as is and start nothing.
            when (logoBitmapToSettings.second?.splashMode) {
                CustomSplashSettings.SplashMode.SLIDE -> {
                    setLogoAnimationStarted(true)
                    val insets = e0_2.G(binding.rightIcon)
                    val bottomInset = insets
                        ?.f(G0_2.n_2.d())
                        ?.b
                        ?: 0

                    // Example: container 1920, icon 200, list 400, inset 48, 32dp = 96 px, so the
                    // height is 1176.
                    binding.leftFrame.layoutParams.height =  binding.container.measuredHeight -
                            binding.rightIcon.measuredHeight -
                            binding.listContainer.measuredHeight -
                            bottomInset -
                            this@SplashScreen.dpToPixelsInt(32)
                    binding.leftFrame.requestLayout()

                    // Example: top 800, 16dp = 48 px, inset 48, so adjust is -704. A positive
                    // value is replaced by 0, so the icon only moves up.
                    val adjust = -1f * (binding.rightIcon.top - this@SplashScreen.dpToPixelsInt(16) - bottomInset)
                    binding.rightIcon.animate()
                        .translationY(if (adjust < 0) adjust else 0f)
                        .setStartDelay(200L)
                        .setDuration(450L)
                        .setInterpolator(b_2())
                        .withEndAction {
                            binding.leftFrame.animate()
                                .alpha(1f)
                                .setDuration(350L)
                                .withEndAction {
                                    setLogoAnimationStarted(false)
                                    setPendingRideId(System.currentTimeMillis())
                                    // Runs a postponed exit action once, after the animation, then
                                    // clears it.
                                    exitAction()?.let {
                                        it.invoke()
                                        setPostponedExitAction(null)
                                    }
                                }.start()
                        }.start()
                }
                CustomSplashSettings.SplashMode.FADE -> {
                    setLogoAnimationStarted(true)
                    binding.rightIcon.animate()
                        .alpha(0f)
                        .setDuration(250L)
                        .withEndAction {
                            // Invisible rather than gone keeps the icon's space, so the layout
                            // does not shift.
                            binding.rightIcon.setInvisible()
                            binding.leftFrame.animate()
                                .alpha(1f)
                                .setDuration(250L)
                                .withEndAction {
                                    setLogoAnimationStarted(false)
                                    setPendingRideId(System.currentTimeMillis())
                                    exitAction()?.let {
                                        it.invoke()
                                        setPostponedExitAction(null)
                                    }
                                }.start()
                        }
                        .start()
                }
                else -> {}
            }
        }
    }
}
