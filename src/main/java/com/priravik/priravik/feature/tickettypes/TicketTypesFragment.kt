/*
 * Shows a list of ticket types in a bottom sheet and reports the chosen one. The view model's
 * loading, ticketTypes and error streams drive the view: loading shows progress and hides the
 * list, items fill the list, and an error hides the sheet. A click passes the chosen KeyValue to
 * the listener and then hides the sheet. The listener comes from newInstance, or else from the
 * host in onAttach.
 */
package com.priravik.priravik.feature.tickettypes

import adapters.ActionListAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.res.StringIds
import app.result.KeyValue
import app.ui.setGone
import app.ui.setVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import adapters.ActionListAdapter as TicketTypesAdapter
import tickettypes2.TicketTypesViewModel

class TicketTypesFragment : Hilt_TicketTypesFragment(), ActionListAdapter.ItemClickListener {

    companion object {
        /**
         * The listener is kept only in the field, not in the fragment arguments.
         */
        fun newInstance(listener: TicketTypeListener?): TicketTypesFragment {
            return TicketTypesFragment().apply {
                this.listener = listener
            }
        }
    }

    interface TicketTypeListener {
        fun onTicketTypeSelected(value: KeyValue)
    }

    private var listener: TicketTypeListener? = null
    private val viewModel: TicketTypesViewModel by viewModels()
    /**
     * Kept so that a new expansion cancels one that is still running.
     */
    private var heightAnimator: ValueAnimator? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A sheet recreated by the system has no listener from newInstance; a host that listens
        // gets the selection.
        listener = listener ?: context as? TicketTypeListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title.setText(StringIds.ticketTypesTitle)

        viewModel.loading.observe(this, ::onLoadingChanged)
        viewModel.ticketTypes.observe(this, ::onItemsLoaded)
        viewModel.error.observe(this, ::onLoadFailed)
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        // INVISIBLE keeps the space the progress indicator takes in the layout.
        progress.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
        if (isLoading) {
            recyclerView.setGone()
        }
    }

    private fun onItemsLoaded(items: List<KeyValue>) {
        showTicketTypes(items)
    }

    private fun onLoadFailed(exception: Exception) {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun showTicketTypes(items: List<KeyValue>) {
        val existingAdapter = recyclerView.adapter

        // A missing or empty adapter means this is the first content, so the list animates open.
        // Otherwise the adapter is swapped with no animation, and that includes an empty list
        // replacing a filled one.
        if (existingAdapter == null || existingAdapter.itemCount == 0) {
            // First non-empty content: expand the list from zero to its measured height
            recyclerView.setGone()
            recyclerView.adapter = TicketTypesAdapter(ArrayList(items), this)
            // UNSPECIFIED lets the list report its full content height, for example 480 px,
            // without the parent's limits; the animation then runs from 0 to 480.
            recyclerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val fullHeight = recyclerView.measuredHeight
            // Height is set to 0 before the list is shown, so its full size never flashes on
            // screen.
            recyclerView.layoutParams.height = 0
            recyclerView.requestLayout()

            recyclerView.setVisible()

            heightAnimator?.cancel()
            heightAnimator = ValueAnimator.ofInt(0, fullHeight)
            heightAnimator?.run {
                interpolator = LinearOutSlowInInterpolator()
                duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
                addUpdateListener(::updateHeight)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Going back to WRAP_CONTENT lets later adapter swaps resize the list
                        // instead of staying at the animated pixel height.
                        recyclerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        recyclerView.requestLayout()
                    }
                })
                start()
            }
        } else {
            recyclerView.adapter = TicketTypesAdapter(ArrayList(items), this)
            recyclerView.setVisible()
        }
    }

    override fun onItemClick(item: KeyValue) {
        // With no listener, a click only hides the sheet.
        listener?.onTicketTypeSelected(item)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun updateHeight(animation: ValueAnimator) {
        // Each frame sets the list's height to the current animated value.
        recyclerView.layoutParams.height = animation.animatedValue as Int
        recyclerView.requestLayout()
    }
}
