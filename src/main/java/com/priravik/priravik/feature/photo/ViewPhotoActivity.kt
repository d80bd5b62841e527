/*
 * A full-screen image viewer, started with a URL and an optional title, optionally with a
 * shared-element transition from the caller's view. onCreate tints the toolbar and loads the image
 * with Coil into the photo view, swapping it with the loading panel. It also wires a
 * drag-to-dismiss gesture on the container. Drag start hides the toolbar, each move fades the
 * background by the distance dragged, and release either finishes with the return transition or
 * lets the photo settle back and shows the toolbar again. The locals startTop and shouldDismiss
 * carry state across these three listener callbacks.
 */
package com.priravik.priravik.feature.photo

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.transition.TransitionInflater
import android.util.Pair
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.transition.TransitionManager
import coil.request.ImageRequest
import coil.target.Target
import res.R.color as ColorRes
import ui.binding2.PhotoPreviewBinding
import res.R.drawable as DrawableRes
import app.edge.Edge2EdgeCompat
import app.ui.awaitStatusBarHeight
import app.res.StringIds

class ViewPhotoActivity : Hilt_ViewPhotoActivity() {

    private lateinit var binding: PhotoPreviewBinding

    companion object {

        private const val TRANSITION_PHOTO_NAME = "view_photo_view_transition"
        private const val EXTRA_PHOTO_SOURCE_URL = "extra_photo_source_url"
        private const val EXTRA_TITLE = "extra_title"

        /**
         * A null activity returns without starting anything. A non-null viewToTransition gets the
         * same transition name the photo view receives in setupSharedElementTransition, so the two
         * can be paired. Without it, options stays null and the activity starts with no scene
         * transition.
         */
        fun start(activity: Activity?, url: String, title: String?, viewToTransition: View?) {
            if (activity == null) return
            val intent = Intent(activity, ViewPhotoActivity::class.java).apply {
                putExtra(EXTRA_PHOTO_SOURCE_URL, url)
                putExtra(EXTRA_TITLE, title)
            }

            val options: ActivityOptions? = viewToTransition?.let {
                ViewCompat.setTransitionName(it, TRANSITION_PHOTO_NAME)
                ActivityOptions.makeSceneTransitionAnimation(
                    activity,
                    Pair.create(it, TRANSITION_PHOTO_NAME)
                )
            }

            activity?.startActivity(intent, options?.toBundle())
        }
    }

    private var photoSourceUrl: String? = null

    override val edgeCompat: Edge2EdgeCompat = Edge2EdgeCompat(topMargin = false)

    private fun finishWithTransition() {
        // Runs the shared-element return transition set in setupSharedElementTransition before the
        // activity finishes.
        finishAfterTransition()
    }

    /**
     * 350 ms move transition for the return and enter, limited to the given view.
     */
    private fun setupSharedElementTransition(view: View) {
        // The name always goes on binding.photo, whatever view is passed, and it matches the name
        // start gives the caller's view.
        ViewCompat.setTransitionName(binding.photo, TRANSITION_PHOTO_NAME)
        TransitionInflater
            .from(this)
            .inflateTransition(android.R.transition.move)
            .apply {
                duration = 350L
                setInterpolator(FastOutSlowInInterpolator())
                addTarget(view)

                // One transition object serves as both the return and the enter transition.
                window.sharedElementReturnTransition = this
                window.sharedElementEnterTransition = this
            }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PhotoPreviewBinding.inflate(layoutInflater)
        // When setContentViewSafely returns false, onCreate stops before any of the binding's
        // views are used.
        if (!setContentViewSafely(binding.root)) return

        setSupportActionBar(binding.toolBar)

        val intent = intent

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            val indicator = ContextCompat.getDrawable(this@ViewPhotoActivity, DrawableRes.homeAsUpIndicator)
            // SRC_IN keeps the icon's shape and fills it with the tint color.
            indicator?.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    ContextCompat.getColor(this@ViewPhotoActivity, ColorRes.homeAsUpIndicatorTint),
                    BlendModeCompat.SRC_IN
                )
            )
            setHomeAsUpIndicator(indicator)
            setHomeActionContentDescription(StringIds.homeActionContentDescription)
            // The title display is switched on only when the extra exists; otherwise the title is
            // set to an empty string.
            val title = intent?.getStringExtra(EXTRA_TITLE)
            if (title != null) {
                setDisplayShowTitleEnabled(true)
            }
            setTitle(title ?: "")
        }

        val progress = binding.loadingPanel
        progress.visibility = View.VISIBLE

        // Both locals are captured by the listener below: startTop is set when a drag starts and
        // shouldDismiss on every move.
        var startTop = 0
        var shouldDismiss = false

        binding.container.run {
            setViewDragListener(object : DraggableCoordinatorLayout.ViewDragListener {

                override fun onViewReleased(view: View, xvel: Float, yvel: Float) {
                    // shouldDismiss holds the result of the last position update before release.
                    if (shouldDismiss) {
                        finishWithTransition()
                    } else {
                        binding.container.run {
                            // Relayout puts the dragged photo back; the delayed transition animates it
                            TransitionManager.beginDelayedTransition(this)
                            // Keeps the current RGB but restores full opacity, falling back to
                            // black when the background is not a ColorDrawable.
                            val color = (background as? ColorDrawable)?.color ?: Color.BLACK
                            setBackgroundColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)))
                            requestLayout()

                            val animationDuration = 200L

                            val toolbar = binding.toolBar
                            toolbar.run {
                                animate().cancel()
                                // The toolbar slides back down and fades in over 200 ms, after a
                                // 150 ms delay (200 × 0.75).
                                animate()
                                    .translationY(0f)
                                    .alpha(1f)
                                    .setDuration(animationDuration)
                                    .setInterpolator(LinearOutSlowInInterpolator())
                                    .setStartDelay(animationDuration.times(0.75).toLong())
                                    .start()
                            }
                        }
                    }
                }

                override fun onViewPositionChanged(view: View, left: Int, top: Int, dx: Int, dy: Int) {
                    // Dismissal needs a drag of more than a quarter of the view's height, using
                    // integer division. For example, with a height of 800 the threshold is 200, so
                    // a 250 px drag sets this to true.
                    shouldDismiss = view.height / 4 < Math.abs(startTop - top)
                    // Fades the background linearly with distance. A 250 px drag on an 800 px view
                    // gives 1 − 0.3125 = 0.6875, and the argb alpha below becomes (0.6875 × 255 +
                    // 0.5).toInt() = 175.
                    val alpha = 1f - Math.abs(startTop - top).toFloat() / view.height.toFloat()
                    val color = (binding.container.background as? ColorDrawable)?.color ?: Color.BLACK
                    binding.container.setBackgroundColor(
                        Color.argb(
                            (alpha * 0xFF + 0.5f).toInt(),
                            Color.red(color),
                            Color.green(color),
                            Color.blue(color)
                        )
                    )
                }

                override fun onViewDragStarted(view: View, pointerId: Int) {
                    // Records the view's top at capture so later moves measure their distance from
                    // it.
                    startTop = view.top
                    shouldDismiss = false
                    val animationDuration = 200L

                    val toolbar = binding.toolBar
                    toolbar.run {
                        animate().cancel()
                        // Moves the toolbar up by its own height and fades it out over 200 ms,
                        // after a 150 ms delay.
                        animate()
                            .translationY(-1f * height)
                            .alpha(0f)
                            .setDuration(animationDuration)
                            .setInterpolator(FastOutLinearInInterpolator())
                            .setStartDelay(animationDuration.times(0.75).toLong())
                            .start()
                    }
                }
            })
        }

        val view = binding.photo

        // Registering the photo makes it the only child the container lets the user drag.
        binding.container.registerDraggableChild(view)

        photoSourceUrl = intent?.getStringExtra(EXTRA_PHOTO_SOURCE_URL)
        val path = photoSourceUrl

        val loader = imageLoader

        // path may be null. The disk and memory caches are both keyed by the same URL string.
        val request = ImageRequest.Builder(view.context)
            .data(path)
            .diskCacheKey(path?.toString())
            .memoryCacheKey(path?.toString())
            .lifecycle(view.findViewTreeLifecycleOwner())
            .target(view)
            .target(object : Target {

                override fun onStart(placeholder: Drawable?) {
                    view.visibility = View.GONE
                    progress.visibility = View.VISIBLE
                }

                override fun onSuccess(result: Drawable) {
                    view.setImageDrawable(result)
                    view.visibility = View.VISIBLE
                    progress.visibility = View.GONE
                }

                override fun onError(error: Drawable?) {
                    progress.visibility = View.GONE
                    // On error both views are hidden, so only the container background remains.
                    view.visibility = View.GONE
                }
            })
            .build()

        loader.enqueue(request)

        setupSharedElementTransition(view)

        // Passing the same value as both flags and mask turns on both translucent flags.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        // updateToolbarTopMargin receives the height that awaitStatusBarHeight reports for the
        // toolbar.
        awaitStatusBarHeight(binding.toolBar, ::updateToolbarTopMargin)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up finishes with the return transition, and the item still falls through to super.
            android.R.id.home -> finishWithTransition()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateToolbarTopMargin(topMargin: Int) {
        binding.toolBar.run {
            // Assumes MarginLayoutParams and throws ClassCastException otherwise. Assigning
            // layoutParams back makes the new margin take effect.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.topMargin = topMargin
            }
        }
    }
}
