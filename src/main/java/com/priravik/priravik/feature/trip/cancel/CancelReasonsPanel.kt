/*
 * A bottom-sheet fragment that shows trip cancellation reasons under an optional info card and
 * reports the user's choice to a Listener. The view model is built from the fragment arguments by
 * an injected factory. In onViewCreated, four LiveData streams feed the UI methods: loading state,
 * header card, reason list and error. Every way out, whether a picked reason, the card button, an
 * error string or onError, hides the sheet through bottomSheetBehavior. The listener lives only in
 * memory and is cleared in onDetach.
 */
package com.priravik.priravik.feature.trip.cancel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import coil.request.ImageRequest
import coil.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.R as WidgetR
import com.priravik.priravik.struct.CancelReasonsHeaderDataset
import com.priravik.priravik.struct.isEmpty
import adapters.ActionListAdapter
import app.analytics5.OrderItemListener
import javax.inject.Inject
import kotlinx.coroutines.launch
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import resources.R as ResR
import app.result.KeyValue
import app.trip.cancel.CancelFragmentFactory
import app.trip.cancel.TripWaitOption
import app.ui.setGone as gone
import app.ui.setInvisible as invisible
import app.ui.setVisible as visible
import app.ui.setVisibleIf as visibleIf
import views.R as ViewR

class CancelReasonsPanel : Hilt_CancelReasonsPanel() {

    /**
     * The view model is created lazily from arguments, so arguments must already hold extraTripId
     * when it is first accessed; newInstance sets them before the fragment is shown.
     */
    private val viewModel by viewModels<CancelReasonsViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return viewModelFactory.fromBundle(arguments) as T
            }
        }
    }

    @Inject
    lateinit var analytics: OrderItemListener

    @Inject
    lateinit var viewModelFactory: CancelFragmentFactory

    private var listener: Listener? = null
    /**
     * Kept so that a new list expansion can cancel one that is still running.
     */
    private var animator: ValueAnimator? = null

    // region Setup
    private fun assignListener(listener: Listener?) {
        this.listener = listener
    }

    // endregion

    // region Fragment callbacks
    override fun onDetach() {
        assignListener(null)
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Copies the launch arguments, such as extraTripId, into the saved state next to what the
        // superclass writes.
        arguments?.let(outState::putAll)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title.setText(ResR.string.order_cancel2)

        viewModel.loading.observe(viewLifecycleOwner, ::applyLoadingState)
        viewModel.headerContent.observe(viewLifecycleOwner, ::bindCancelInfo)
        viewModel.reasons.observe(viewLifecycleOwner, ::bindReasons)
        // Error values go through onReasonSelected, so the listener receives the error string via
        // onCustomReasonEntered and the sheet hides.
        viewModel.error.observe(viewLifecycleOwner, ::onReasonSelected)
    }
    // endregion

    // region Base Dialog callbacks
    override fun onError(error: Exception?) {
        super.onError(error)
        // The listener gets null here, unlike the string delivered by the error LiveData.
        listener?.onCustomReasonEntered(null)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }
    // endregion

    // region UI
    private fun applyLoadingState(loading: Boolean) {
        // The two views swap with INVISIBLE rather than GONE, so the header keeps its size while
        // loading.
        progress.visibleIf(loading, hiddenValue = View.INVISIBLE)
        title.visibleIf(!loading, hiddenValue = View.INVISIBLE)
    }

    private fun bindCancelInfo(header: CancelReasonsHeaderDataset?) {
        showInfoCard(header)
    }

    private fun bindReasons(result : List<KeyValue>?) {
        showReasons(result)
    }

    private fun onReasonSelected(reasonToOptions: String?) {
        listener?.onCustomReasonEntered(reasonToOptions)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun showReasons(result: List<KeyValue>?) {
        val reasons = mutableListOf<KeyValue>()
        if (result != null) {
            reasons.addAll(result)
        }
        // A "close" entry is always appended, even for a null or empty result, so the list never
        // has fewer than one row; updateReasonList checks this key to skip the listener.
        reasons += KeyValue("close", getString(ResR.string.close))
        // Animates when there is no adapter yet or it was empty. The first binding expands the
        // list, and a later rebinding over a filled list just shows it.
        updateReasonList(reasons, recyclerView.adapter?.let { it.itemCount == 0 } ?: true)
    }

    private fun showInfoCard(dataset: CancelReasonsHeaderDataset?) {
        // Cleared on every emission so repeated headers replace the card instead of stacking.
        customHeaderContainer.removeAllViews()

        if (dataset == null || dataset.isEmpty) {
            headerContainer.findViewById<View>(ViewR.id.null_message).visible()
            return
        }

        headerContainer.findViewById<View>(ViewR.id.null_message).gone()

        // With setAnimateParentHierarchy(false), the transition animates changes inside the card
        // only, such as the icon appearing, without also animating the sheet's ancestors.
        val infoCard = View.inflate(context, WidgetR.layout.item_cancel_info, null)
        val layoutTransition = LayoutTransition()
        layoutTransition.setAnimateParentHierarchy(false)
        (infoCard as? ViewGroup)?.layoutTransition = layoutTransition

        val icon = infoCard.findViewById<ImageView>(ViewR.id.icon)
        val title = infoCard.findViewById<TextView>(ViewR.id.title)
        val subtitle = infoCard.findViewById<TextView>(ViewR.id.subtitle)
        val button = infoCard.findViewById<Button>(ViewR.id.cancel_button)

        title?.text = dataset.title
        subtitle?.text = dataset.subtitle
        button?.text = dataset.button

        // The button is shown only when the dataset supplies text for it.
        if (!dataset.button.isNullOrEmpty()) {
            button.visible()
        } else {
            button.gone()
        }
        if (!dataset.iconUrl.isNullOrEmpty()) {
            // With Coil, the later target call replaces the earlier one. The icon is hidden while
            // loading and on failure and shown only once a drawable arrives. The URL string serves
            // as both cache keys, and the request is tied to the icon's view-tree lifecycle.
            val request: ImageRequest = ImageRequest.Builder(icon!!.context)
                .data(dataset.iconUrl)
                .memoryCacheKey(dataset.iconUrl?.toString())
                .diskCacheKey(dataset.iconUrl?.toString())
                .lifecycle(icon.findViewTreeLifecycleOwner())
                .target(icon)
                .target(object : Target {
                    override fun onStart(placeholder: Drawable?) {
                        icon.gone()
                    }

                    override fun onError(error: Drawable?) {
                        icon.gone()
                    }

                    override fun onSuccess(result: Drawable) {
                        icon.setImageDrawable(result)
                        icon.visible()
                    }
                })
                .build()

            imageLoader.enqueue(request)
        } else {
            icon.gone()
        }

        // The sheet is hidden before the listener receives the card's type and additionalData.
        button?.setOnClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            listener?.onCancelConfirmed(dataset.type, dataset.additionalData)
        }

        customHeaderContainer.addView(infoCard)
    }

    private fun updateReasonList(reasons: List<KeyValue>, doAnim: Boolean) {
        // Each click runs in a coroutine. Analytics are logged with the current trip first, then
        // only non-close items reach the listener, and every item hides the sheet.
        recyclerView.adapter = ActionListAdapter(reasons.toMutableList(), object : ActionListAdapter.ItemClickListener {
            override fun onItemClick(item: KeyValue) {
                launch {
                    analytics.onOrderItemClicked(item, viewModel.tripProvider.getTrip())
                    if ("close" != item.key) {
                        listener?.onReasonPicked(item)
                    }

                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        })

        if (doAnim) {
            progress.invisible()
            // Measuring with 0, 0 passes UNSPECIFIED specs and yields the list's natural height.
            // The height is then forced to 0 so the animation starts collapsed.
            recyclerView.measure(0, 0)
            val targetHeight = recyclerView.measuredHeight
            recyclerView.layoutParams.height = 0
            recyclerView.requestLayout()
            recyclerView.visible()
            animator?.cancel()
            // For example, a targetHeight of 480 makes the height run from 0 to 480 px over the
            // platform's long animation time.
            animator = ValueAnimator.ofInt(0, targetHeight)
            animator!!.interpolator = LinearOutSlowInInterpolator()
            animator!!.duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
            animator!!.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation -> onExpandAnimationUpdate(animation) })
            animator!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Restoring WRAP_CONTENT after the animation lets the list resize with later
                    // content instead of staying at the measured height.
                    recyclerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    recyclerView.requestLayout()
                }
            })
            animator!!.start()
        } else recyclerView.visible()
    }

    private fun onExpandAnimationUpdate(animation: ValueAnimator) {
        // Each frame writes the animated height and requests a new layout.
        recyclerView.layoutParams.height = animation.animatedValue as Int
        recyclerView.requestLayout()
    }

    // endregion

    interface Listener {
        /**
         * Called only for reasons other than the appended "close" entry.
         */
        fun onReasonPicked(data: KeyValue)
        /**
         * Receives either the error LiveData's string or null from onError.
         */
        fun onCustomReasonEntered(reason: String?)
        /**
         * Called from the info card's button with the header's type and extra data.
         */
        fun onCancelConfirmed(type: TripWaitOption?, data: Any?)
    }

    companion object {

        /**
         * A null tripId is stored as -1L, so extraTripId is always present in the arguments.
         */
        fun newInstance(tripId: Long?, listener: Listener?): CancelReasonsPanel = CancelReasonsPanel().also {
            it.assignListener(listener)

            val args = Bundle().apply {
                putLong("extraTripId", tripId ?: -1L)
            }

            it.arguments = args
        }
    }
}
