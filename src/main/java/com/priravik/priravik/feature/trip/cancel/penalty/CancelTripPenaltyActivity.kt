/*
 * Shows a trip-cancellation penalty screen whose content comes from CancelTripPenaltyViewModel
 * LiveData streams. onCreate inflates the binding and runs initViews only if the content view was
 * set. initViews wires the toolbar, registers one observer per stream, then passes the launching
 * intent to the view model. The observers render text, a Coil-loaded picture, progress bars and a
 * penalty list that slides in and out as a bottom panel. Item taps and back presses go to the view
 * model, and the activity closes when screenState emits, returning that CancelResult's code.
 */
package com.priravik.priravik.feature.trip.cancel.penalty

import app.analytics5.ActivityTracker
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import res.R.color as ColorRes
import com.priravik.tools.HandlerExtension
import com.priravik.tools.MiUiHelper
import ui.binding2.OrderDetailsBinding
import res.R.id as ViewIds
import javax.inject.Inject
import model.PenaltyInfo
import app.res.StringIds
import app.ui.setActionBarNavigationIcon
import app.ui.setInvisible
import app.ui.setPaddingBottom
import app.ui.setVisible
import app.ui.setVisibleIf

class CancelTripPenaltyActivity : Hilt_CancelTripPenaltyActivity() {

    @Inject
    lateinit var analytics: ActivityTracker

    /**
     * Created in onCreate before initViews runs, and every view access below goes through it.
     */
    private lateinit var binding: OrderDetailsBinding

    private val viewModel: CancelTripPenaltyViewModel by viewModels()

    override fun initViews() {
        super.initViews()

        initStyle()

        toolbar = binding.root.findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setActionBarNavigationIcon(this)
        supportActionBar?.setTitle(StringIds.cancelTripPenaltyTitle)

        // The close icon takes the same path as the system back button.
        binding.iconImage.setOnClickListener {
            onCloseClicked(it)
        }

        viewModel.loadingFinished.observe(this) { loadingFinished ->
            bindLoading(loadingFinished)
        }

        viewModel.title.observe(this) { title ->
            loadPicture(title)
        }

        viewModel.description.observe(this) { description ->
            setTitleText(description)
        }

        viewModel.note.observe(this) { note ->
            setSubtitleText(note)
        }

        viewModel.conditions.observe(this) { conditions ->
            setFooterText(conditions)
        }

        viewModel.penaltyItems.observe(this) { items ->
            bindPenaltyList(items)
        }

        viewModel.buttonEnabled.observe(this) { isEnabled ->
            animatePanel(isEnabled)
        }

        viewModel.progressVisible.observe(this) { visible ->
            setProgressVisible(visible)
        }

        // This is the only place in this activity that calls finish(). Each emitted CancelResult
        // becomes the result code, 10 for Confirmed and 20 for Declined.
        viewModel.screenState.observe(this) { state ->
            finishWithResult(state)
        }

        // This runs after every observer above is registered, so whatever the view model publishes
        // while reading the intent has a subscriber.
        viewModel.handleArguments(intent)

        analytics.onIntentReceived(intent)
    }

    override fun shouldApplyInsets(): Boolean {
        return false
    }

    /**
     * Super is not called, so back does not close the screen by itself. It only asks the view
     * model to change state, and this activity finishes only through finishWithResult.
     */
    override fun onBackPressed() {
        viewModel.showEmptyState()
        analytics.onScreenOpened()
    }

    private fun onCloseClicked(view: View) {
        onBackPressed()
    }

    private fun bindLoading(shouldShowProgress: Boolean?) {
        binding.secondProgressBar.setVisibleIf(shouldShowProgress)
    }

    private fun setTitleText(description: CharSequence?) {
        binding.titleText.text = description
    }

    private fun setSubtitleText(note: CharSequence?) {
        binding.subtitleText.text = note
    }

    private fun setFooterText(conditions: CharSequence?) {
        binding.footerText.text = conditions
    }

    private fun setProgressVisible(progressVisible: Boolean?) {
        binding.firstProgressBar.setVisibleIf(progressVisible)
    }

    private fun finishWithResult(state: CancelResult) {
        setResult(state.code)
        finish()
    }

    private fun initStyle() {
        val win = window

        // Clearing the translucent flag lets the statusBarColor set at the end of this method take
        // effect.
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // Dark status bar icons are requested only for a light theme, and only when MiUiHelper
        // reports neither EMUI nor MIUI.
        val needToApplyLightSystemBars =
            !themeHandler.isDarkActive() && !MiUiHelper.isEmUi() && !MiUiHelper.isMiUi()
        if (needToApplyLightSystemBars) {
            // The OR keeps any system UI flags that are already set.
            win.decorView.systemUiVisibility = win.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        win.statusBarColor = androidx.core.content.ContextCompat.getColor(this, ColorRes.statusBar)
    }

    private fun bindPenaltyList(items: List<PenaltyInfo.PenaltyItem>) {
        when {
            // With no items the panel is hidden, and no adapter or padding listener is attached.
            items.isEmpty() -> {
                binding.itemsRecyclerView.setInvisible()
            }

            else -> {
                binding.itemsRecyclerView.apply {
                    // The list itself never scrolls vertically, which leaves scrolling to the
                    // surrounding scrollView.
                    layoutManager = object : LinearLayoutManager(this@CancelTripPenaltyActivity) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    adapter =
                        CancelTripPenaltyAdapter(
                            items,
                            object : CancelTripPenaltyAdapter.OnItemClickListener {
                                // A tap hides the panel at once and shows it again after 5000 ms.
                                // Each tap schedules its own delayed show, and none of these is
                                // cancelled.
                                override fun onItemClick(position: Int, item: PenaltyInfo.PenaltyItem) {
                                    animatePanel(false)

                                    HandlerExtension.postDelayed({
                                        animatePanel(true)
                                    }, 5000L)

                                    // The tapped item is passed to the view model after the hide
                                    // animation has started.
                                    viewModel.actionButtonClick(item)

                                    analytics.onEventShown(item)
                                }
                            })
                }
                binding.itemsRecyclerView.setVisible()

                // Keep the list panel from covering the end of the scrolled content
                binding.scrollView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removing itself first makes this a one-shot adjustment on the next
                        // layout pass. Each bind of a non-empty list still adds a new listener.
                        v.removeOnLayoutChangeListener(this)
                        // Bottom padding grows to at least the list height. For example, 24 px
                        // padding with a 300 px list becomes 300, while 400 px padding stays 400.
                        binding.scrollView.setPaddingBottom(maxOf(binding.scrollView.paddingBottom, binding.itemsRecyclerView.measuredHeight))
                    }
                })
            }
        }
    }

    @Suppress("MagicNumber")
    private fun animatePanel(shouldShow: Boolean) {
        // Cancelling first stops a running hide before its end action fires, because withEndAction
        // runs only when an animation ends normally. Without it, a quick show could be followed by
        // the panel turning invisible.
        binding.itemsRecyclerView.animate().cancel()

        if (shouldShow) {
            // The view must be visible before it animates back to full opacity and its resting
            // position.
            binding.itemsRecyclerView.setVisible()
            binding.itemsRecyclerView.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(250)
                .setInterpolator(androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                .start()
        } else {
            // Hiding fades the list out and slides it down by its measured height over 250 ms.
            binding.itemsRecyclerView.animate()
                .alpha(0f)
                .translationY(binding.itemsRecyclerView.measuredHeight.toFloat())
                .setDuration(250)
                .setInterpolator(androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                .withEndAction {
                    // The panel is marked invisible only after it has fully faded and moved off
                    // position.
                    hidePanelAfterAnimation()
                }
                .start()
        }
    }

    private fun hidePanelAfterAnimation() {
        binding.itemsRecyclerView.setInvisible()
    }

    private fun loadPicture(url: String?) {
        // A null value hides the whole content block and skips loading.
        if (url != null) {
            binding.contentLayout.setVisible()
            val builder = coil.request.ImageRequest.Builder(binding.avatarImage.context)
            builder.data(url)
            // The same string serves as request data and as both the disk and memory cache key.
            builder.diskCacheKey(url.toString())
            builder.memoryCacheKey(url.toString())
            val request = builder
                .lifecycle(binding.avatarImage.findViewTreeLifecycleOwner())
                .target(binding.avatarImage)
            // This custom target replaces the view target set just above, so avatarImage is
            // changed only by the callbacks below.
            request.target(object : coil.target.Target {
                override fun onStart(drawable: Drawable?) {
                    binding.avatarImage.setVisible()
                    binding.thirdProgressBar.setVisible()
                    // A 150 ms delayed transition on detailsLayout animates the layout changes
                    // that follow, such as the spinner and avatar toggling.
                    val transition: androidx.transition.TransitionSet = androidx.transition.AutoTransition()
                    transition.setDuration(150L)
                    androidx.transition.TransitionManager.beginDelayedTransition(binding.detailsLayout, transition)
                }

                // On failure both the avatar and its spinner are removed from layout.
                override fun onError(drawable: Drawable?) {
                    binding.thirdProgressBar.isGone = true
                    binding.avatarImage.isGone = true
                }

                // The drawable is set explicitly here, because the replaced view target no longer
                // does it.
                override fun onSuccess(drawable: Drawable) {
                    binding.avatarImage.setImageDrawable(drawable)
                    binding.avatarImage.isVisible = true
                    binding.thirdProgressBar.isGone = true
                }
            })
            imageLoader.enqueue(request.build())
        } else {
            // The content block is hidden with no request made.
            binding.contentLayout.setInvisible()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OrderDetailsBinding.inflate(layoutInflater)
        // If the content view could not be set, initViews is skipped. No observers are registered
        // and the intent never reaches the view model.
        val isContentInflated = setContentViewSafely(binding.root)
        if (!isContentInflated) return

        initViews()
    }

    companion object {
        private const val EXTRA_PENALTY_INFO = "extraPenaltyInfo"

        /**
         * The penalty info, possibly null, travels in the intent that initViews later passes whole
         * to viewModel.handleArguments.
         */
        fun createIntent(context: Context, penaltyInfo: PenaltyInfo?): Intent {
            return Intent(context, CancelTripPenaltyActivity::class.java)
                .putExtra(EXTRA_PENALTY_INFO, penaltyInfo)
        }
    }

}
