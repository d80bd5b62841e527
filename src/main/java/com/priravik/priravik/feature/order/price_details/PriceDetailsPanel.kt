/*
 * Shows an order's price breakdown in a bottom sheet dialog: a list of order items and a price
 * button, both fed by OrderViewModel's items and header live data. onCreate inflates the view and
 * wires observers before setupDialog puts that view into the dialog and attaches a
 * BottomSheetBehavior, which expands after a short delay and dismisses the fragment when hidden.
 * The listener is shared state: the button's primary action clears it before calling onCancel, so
 * onDestroy then skips onConfirm. Opening and closing are reported to analytics with the uid
 * argument.
 */
package com.priravik.priravik.feature.order.price_details

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.order2.OrderItemAdapter
import app.order2.OrderViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.R
import com.priravik.tools.StringExtension
import javax.inject.Inject

class PriceDetailsPanel : Hilt_PriceDetailsPanel() {

    companion object {
        private const val EXTRA_PRICE_BUTTON_NAME = "extraPriceButtonName"
        private const val EXTRA_UID = "extraUid"

        fun newInstance(
            listener: Callbacks?,
            priceButtonName: String? = null,
            uid: String? = null
        ): PriceDetailsPanel {
            // The listener is set on this object only, not stored in arguments.
            return PriceDetailsPanel().apply {
                setCallbacks(listener)
                arguments = Bundle().apply {
                    putString(EXTRA_PRICE_BUTTON_NAME, priceButtonName)
                    putString(EXTRA_UID, uid)
                }
            }
        }
    }

    interface Callbacks {
        fun onConfirm()
        fun onCancel()
    }

    @Inject
    lateinit var analytics: NavigationListener

    private var listener: Callbacks? = null

    private lateinit var contentView: View
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var recyclerView: RecyclerView? = null
    private var priceButton: PriceTextAccentButton? = null

    private var adapter: OrderItemAdapter? = null

    /**
     * Hiding the sheet, for example by dragging it down, dismisses the fragment; onDestroy removes
     * this callback.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN)
                dismissAllowingStateLoss()
        }
    }

    private val viewModel : OrderViewModel by viewModels()

    fun setCallbacks(listener: Callbacks?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate so the style is in place when the dialog is created afterwards.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)

        // Inflated here with no parent because setupDialog runs later and needs contentView to
        // exist already.
        contentView = View.inflate(context, R.layout.detailed_fare_dialog, null)

        recyclerView = contentView.findViewById(R.id.recycler_view)
        priceButton = contentView.findViewById(R.id.price_button)

        recyclerView?.layoutManager = LinearLayoutManager(requireContext())

        // With no label argument, the button keeps its own label.
        arguments?.getString(EXTRA_PRICE_BUTTON_NAME)?.let {
            priceButton?.setSectionLabel(1, it)
        }

        priceButton?.setCallbacks(object : PriceTextAccentButton.PriceActionCallbacks {
            override fun onPrimaryAction() {
                // Clearing the listener first means onDestroy finds null and does not also call
                // onConfirm.
                val callbacks = listener
                listener = null
                callbacks?.onCancel()
                dismissAllowingStateLoss()
            }
            override fun onAlternateAction() {
            }
        })

        // Each emission builds a new adapter from the full list instead of updating the current
        // one.
        viewModel.items.observe(this) {
            adapter = OrderItemAdapter(it)
            recyclerView?.adapter = adapter
        }

        // The header pair holds HTML strings: the first becomes the price title and the second the
        // subtitle.
        viewModel.header.observe(this) {
            updatePriceTexts(it)
        }

          // A missing uid is sent as an empty string.
          analytics.onEvent(NavigationRoute("wPriceDetailsPanelOpen", mapOf("uid" to (arguments?.getString(EXTRA_UID) ?: ""))))
    }

    override fun onDestroy() {
        super.onDestroy()
        analytics.onEvent(NavigationRoute("bPriceDetailsPanelClose", mapOf("uid" to (arguments?.getString(EXTRA_UID) ?: ""))))
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        // Unless the primary action already cleared the listener, any destruction reports
        // onConfirm.
        listener?.onConfirm()
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        try {
            dialog.setContentView(contentView)

            // The dialog wraps contentView in a container, which is what BottomSheetBehavior.from
            // needs. If there is no parent, the cast throws and the catch below handles it.
            val parent = contentView.parent as View
            bottomSheetBehavior = BottomSheetBehavior.from(parent).apply {
                setFitToContents(true)
                setSkipCollapsed(true)
                setHideable(true)
                addBottomSheetCallback(bottomSheetCallback)
            }

            // After 200 ms, expandSheet opens the sheet fully. It checks isAdded because the
            // fragment may be gone by then.
            contentView.postDelayed({ expandSheet() }, 200)
        } catch (e: Throwable) {
            // Any failure while setting up the sheet closes the panel rather than leaving a broken
            // dialog.
            dismissAllowingStateLoss()
        }
    }

    private fun updatePriceTexts(data: Pair<String, String>) {
        priceButton?.setPriceTitleText(StringExtension.fromHtml(data.first))
        priceButton?.setPriceSubtitleText(StringExtension.fromHtml(data.second))
    }

    private fun expandSheet() {
        if (isAdded) {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }
}
