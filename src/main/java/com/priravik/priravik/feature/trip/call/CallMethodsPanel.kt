/*
 * Shows a bottom-sheet list of ways to call about a ride and reports the user's choice to a
 * PanelListener. On view creation it reads the ride id, place and two flags from saved state or
 * from the creation arguments. It then subscribes to three view-model streams and asks the view
 * model to load methods, passing the device's SIM count. Method lists arrive as Triples and are
 * bound into a MethodsAdapter, and each row click hides the sheet after calling the listener. When
 * there is nothing to show, a place text is shown instead or the sheet is hidden; the listener is
 * set in create and cleared in onDetach.
 */
package com.priravik.priravik.feature.trip.call

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.tools.device.SimManagerFactory
import app.domain.CallContact
import app.domain.CallMethod
import image.HeightAnimator
import app.res.StringIds
import app.ui.setGone as gone
import app.ui.setInvisible as invisible
import app.ui.setVisible as visible
import app.ui.setVisibleIf as visibleOrInvisible

class CallMethodsPanel : Hilt_CallMethodsPanel() {
    /**
     * -1 means no ride; create also stores -1 when it is given a null id.
     */
    private var rideId: Long = -1
    private var place: String? = null
    private var forFeedback = false
    private var addTicket = false
    private val viewModel by viewModels<CallMethodsViewModel>()
    private var heightAnimator: ValueAnimator? = null
    private var listener: PanelListener? = null

    /**
     * Saves the four values so that onViewCreated reads them back in place of the creation
     * arguments. The listener is not saved, so after recreation it stays null until setListener is
     * called again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_ARG_RIDE_ID, rideId)
        outState.putString(KEY_ARG_PLACE, place)
        outState.putBoolean(KEY_FOR_FEEDBACK, forFeedback)
        outState.putBoolean(KEY_ADD_TICKET, addTicket)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state takes precedence over arguments. The ?: fallbacks apply only when neither
        // bundle exists, because Bundle.getLong and getBoolean return 0 and false for a missing
        // key.
        val args = savedInstanceState ?: arguments
        rideId = args?.getLong(KEY_ARG_RIDE_ID) ?: -1
        place = args?.getString(KEY_ARG_PLACE)
        forFeedback = args?.getBoolean(KEY_FOR_FEEDBACK) ?: false
        addTicket = args?.getBoolean(KEY_ADD_TICKET) ?: false
        viewModel.bannerVisible().observe(viewLifecycleOwner) {
            setBannerVisible(it)
        }
        viewModel.place().observe(viewLifecycleOwner) {
            updatePlace(it)
        }
        viewModel.methodsState().observe(viewLifecycleOwner) {
            onMethodsState(it)
        }
        // Loading starts on every view creation, including after recreation.
        viewModel.loadMethods(rideId, SimManagerFactory.getInstance(requireContext()).simCount, place, forFeedback)
    }

    /**
     * Binds one contact: it picks the title, installs a new adapter over the contact's methods and
     * shows the list, optionally growing it from zero height. The adapter's close row follows the
     * panel's addTicket field, and its ticket row follows showTicketItem.
     */
    private fun bindMethods(animate: Boolean, contact: CallContact?, showTicketItem: Boolean) {
        val title = contact?.title
        // The generic title is used whenever the ticket row is shown or the contact has no usable
        // title, which includes a null contact.
        title().text =
            if (showTicketItem || title.isNullOrBlank()) getString(StringIds.call_methods_title) else title

        // A null contact gives an empty method list, so only the extra rows can appear.
        val methods = contact?.methods ?: emptyList()
        val callback = object : MethodsAdapter.AdapterCallback {
            // Each callback notifies the listener and then hides the sheet. The close row maps to
            // onDismissed, and the ticket row's onCancel maps to onCancel2.
            override fun onClose() {
                listener?.onDismissed()
                bottomSheetBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
            }

            override fun onCancel() {
                listener?.onCancel2()
                bottomSheetBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
            }

            override fun onMethodSelected(method: CallMethod) {
                // Reports a copy of the contact that holds only the chosen method. A null contact
                // has no method rows, so nothing can be reported for it.
                if (contact != null) {
                    listener?.onMethodSelected(
                        CallContact(contact.type, contact.title, listOf(method)),
                        showTicketItem
                    )
                    bottomSheetBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        }
        recyclerView().adapter = MethodsAdapter(methods, callback, showTicketItem, addTicket)
        if (animate) {
            progress().invisible()
            // Measuring with 0, 0 (unspecified specs) gives the list's natural height. That height
            // becomes the animation target before the list is forced to height 0.
            recyclerView().measure(0, 0)
            val toHeight = recyclerView().measuredHeight
            recyclerView().layoutParams.height = 0
            recyclerView().requestLayout()
            recyclerView().visible()
            // Cancels any animation left from an earlier bind, so that two animators do not write
            // the same height.
            heightAnimator?.cancel()
            heightAnimator = ValueAnimator.ofInt(0, toHeight).apply {
                interpolator = androidx.interpolator.view.animation.LinearOutSlowInInterpolator()
                duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
            }
            heightAnimator?.apply {
                heightAnimator = this
                addUpdateListener {
                    recyclerView().layoutParams.height = it.animatedValue as Int
                    recyclerView().requestLayout()
                }
                addListener(object : AnimatorListenerAdapter() {
                    // Restoring WRAP_CONTENT at the end lets the list resize normally after the
                    // fixed heights set during the animation.
                    override fun onAnimationEnd(animation: Animator) {
                        recyclerView().layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        recyclerView().requestLayout()
                    }
                })
                start()
            }
        } else {
            recyclerView().visible()
        }
    }

    /**
     * first is the contact list, second says whether to animate, and third says whether to show
     * the ticket row.
     */
    private fun onMethodsState(state: Triple<List<CallContact?>, Boolean, Boolean>) {
        showMethods(
            state.first,
            state.second,
            state.third
        )
    }

    /**
     * The addTicket parameter here is the state's third value, not the panel field. A non-empty
     * list binds each contact in turn. An empty list with the flag binds a null contact, so only
     * the extra rows appear. Otherwise the empty-methods message goes through updatePlace.
     */
    private fun showMethods(list: List<CallContact?>, show: Boolean, addTicket: Boolean) {
        if (list.isNotEmpty()) {
            recyclerView().adapter = null
            for (contact in list) {
                bindMethods(show, contact, addTicket)
            }
        } else if (addTicket) {
            recyclerView().adapter = null
            bindMethods(show, null, true)
        } else {
            updatePlace(getString(StringIds.call_methods_empty))
        }
    }

    fun setListener(listener: PanelListener?) {
        this.listener = listener
    }

    /**
     * Clearing the listener before detaching turns later callbacks into no-ops through the
     * null-safe calls.
     */
    override fun onDetach() {
        setListener(null)
        super.onDetach()
    }

    private fun setBannerVisible(visible: Boolean?) {
        // The progress view is hidden as INVISIBLE, so it keeps its layout space.
        progress().visibleOrInvisible(visible, hiddenValue = View.INVISIBLE)
    }

    private fun updatePlace(place: String?) {
        // With no listener the place counts as unknown. A known or blank place hides the sheet.
        // Any other text replaces the title and list during a 150 ms layout-height animation,
        // after which the height returns to WRAP_CONTENT.
        val isKnown = listener?.isPlaceKnown(place) ?: false
        if (isKnown || place.isNullOrBlank()) {
            bottomSheetBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            HeightAnimator.animateLayoutChange(
                linearLayout(),
                ANIM_SHOW_EMPTY_HEIGHT.toLong(),
                { bindPlace(place) },
                onEnd = { resetHeight() }
            ).start()
        }
    }

    private fun bindPlace(place: String?) {
        emptyItems().text = place
        emptyItems().visible()
        title().gone()
        recyclerView().gone()
    }

    private fun resetHeight() {
        linearLayout().layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        linearLayout().requestLayout()
    }

    interface PanelListener {
        fun onMethodSelected(contact: CallContact, writeTicket: Boolean)
        fun onDismissed()
        fun onCancel2()
        fun isPlaceKnown(place: String?): Boolean
    }

    companion object {
        private const val KEY_ARG_RIDE_ID = "ride_id"
        private const val KEY_ARG_PLACE = "call_methods_fragment_place"
        private const val KEY_FOR_FEEDBACK = "call_methods_fragment_for_feedback"
        private const val KEY_ADD_TICKET = "call_methods_fragment_add_ticket"
        private const val ANIM_SHOW_EMPTY_HEIGHT = 150

        /**
         * The listener is attached directly, and the other values go into arguments so that they
         * survive recreation. A null rideId is stored as -1.
         */
        fun create(
            rideId: Long?,
            place: String?,
            listener: PanelListener?,
            forFeedback: Boolean = false,
            addTicket: Boolean = false
        ): CallMethodsPanel {
            return CallMethodsPanel().apply {
                setListener(listener)
                arguments = Bundle().apply {
                    putLong(KEY_ARG_RIDE_ID, rideId ?: -1)
                    putString(KEY_ARG_PLACE, place)
                    putBoolean(KEY_FOR_FEEDBACK, forFeedback)
                    putBoolean(KEY_ADD_TICKET, addTicket)
                }
            }
        }
    }
}
