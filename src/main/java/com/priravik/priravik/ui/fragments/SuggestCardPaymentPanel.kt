/*
 * Presents a list of suggested bank cards from the fragment arguments and lets the user pick one
 * to send back through the parent fragment manager. A card tap rebuilds the adapter list so that
 * only cards with the tapped bindingId are active. The action button is enabled while at least one
 * card is active. Pressing it posts the active card's binding and payment ids under
 * DEFAULT_BANK_CARD_KEY and closes the panel. Analytics events, each tagged with the trip uid, are
 * logged when the view is set up, on each tap, on selection and on cancel.
 */
package com.priravik.priravik.ui.fragments

import adapters.ItemSelectionAdapter
import adapters.SuggestedCardItemUI
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.os.bundleOf
import ui.binding2.ButtonListBinding
import app.decoration.SpacingItemDecoration
import image.dpToPx
import javax.inject.Inject
import app.res.StringIds
import res.R.style as StyleIds
import app.analytics5.BankCardAnalytics

class SuggestCardPaymentPanel: Hilt_SuggestCardPaymentPanel() {

    companion object {
        /**
         * The card list is wrapped in an ArrayList because putParcelableArrayList only takes that
         * type.
         */
        fun newInstance(tripUid: String, availableCards: List<SuggestedCardItemUI>): SuggestCardPaymentPanel {
            return SuggestCardPaymentPanel().apply {
                arguments = bundleOf(
                    "TRIP_UID" to tripUid,
                ).apply { putParcelableArrayList("AVAILABLE_CARDS", ArrayList(availableCards)) }
            }
        }
    }

    @Inject
    lateinit var analytics: BankCardAnalytics

    private lateinit var binding: ButtonListBinding
    private val cardAdapter = ItemSelectionAdapter(::onCardClick)

    /**
     * Read from arguments again on every access; it is null when no list was passed, and the
     * callers treat that as zero cards.
     */
    private val availableCards get() = arguments?.getParcelableArrayList<SuggestedCardItemUI>("AVAILABLE_CARDS")
    /**
     * Falls back to an empty string, so analytics calls always get a non-null uid.
     */
    private val tripUid get() = arguments?.getString("TRIP_UID").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.panelTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ButtonListBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.listView.apply {
            adapter = cardAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            addItemDecoration(SpacingItemDecoration(requireContext().dpToPx(16), 80))
        }
        cardAdapter.submitList(availableCards)
        binding.headerSection.tvHeader.apply {
            // Uses the plural header only for two or more cards; one card or none gets the
            // singular string.
            text = this@SuggestCardPaymentPanel.resources.getString(if ((availableCards?.size ?: 0) > 1) StringIds.suggestCardsHeader else StringIds.suggestCardHeader)
            isVisible = true
        }
        binding.headerSection.tvDescription.apply {
            text = this@SuggestCardPaymentPanel.resources.getString(StringIds.suggestCardDescription)
            isVisible = true
        }
        binding.actionButton.setOnClickListener {
            // Only the first active card is sent; with none active no result is posted, yet the
            // panel still closes below.
            cardAdapter.currentList.find { it.isActive }?.also {
                analytics.trackSelectBankCard(tripUid, it.bindingId)

                parentFragmentManager.setFragmentResult(
                    "DEFAULT_BANK_CARD_KEY",
                    bundleOf(
                        "BINDING_ID_VALUE" to it.bindingId,
                        "PAYMENT_ID_VALUE" to it.paymentId,
                    )
                )
            }
            // Dismissing here does not go through onCancel, so the closed event is not logged on
            // this path.
            dismissAllowingStateLoss()
        }
        // The starting state comes from the isActive flags in the arguments; later taps update it
        // in onCardClick.
        binding.actionButton.isEnabled = availableCards.orEmpty().any { it.isActive }

        analytics.trackSelectCardWithCount(tripUid, availableCards?.size ?: 0)
    }

    /**
     * Runs only when the dialog itself is cancelled, such as by the back key, not when the action
     * button dismisses it.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        analytics.trackSelectBankCardClosed(tripUid)
    }

    /**
     * Marks every card whose bindingId equals the tapped one as active and all others inactive;
     * for example, tapping B in [A active, B] gives [A inactive, B active].
     */
    private fun onCardClick(card: SuggestedCardItemUI) {
        val newItems = cardAdapter.currentList.map {
            it.copy(isActive = it.bindingId == card.bindingId)
        }
        // The button state is set in the commit callback so that it matches the list the adapter
        // actually shows.
        cardAdapter.submitList(newItems) {
            binding.actionButton.isEnabled = newItems.any { it.isActive }
        }
        analytics.trackSelectBankCardConfirmed(tripUid, card.bindingId)
    }
}
