/*
 * Shows one payment method's details: balance, an optional bonus panel, a replenish link, a list
 * of bound bank cards and a debt panel. onViewCreated subscribes to the view model's LiveData,
 * restores its state from the saved bundle or the arguments, and then asks for fresh cards. Each
 * paymentInfo emission runs bindDebtInfo, which sets visibility and builds a new BankCardAdapter,
 * and bankCards emissions push new items into that adapter. Toggling a card locks the adapter. It
 * is unlocked by a card update, a load result without success, or onError. User actions go to the
 * PaymentMethodsListener passed to setListener or newInstance.
 */
package app.payments.ui

import adapters.BankCardAdapter
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics5.OrderScreenTracker
import app.network.BaseResponseDto
import app.payment.BankCardUI
import app.payment.PaymentMethodUI
import app.payment2.AcquiringInfo
import app.res.StringIds
import app.ui.setGone
import app.ui.setVisible
import app.ui.setVisibleIf
import app.ui.showDialogInFragment
import app.ui.tintMenuIcons
import com.priravik.priravik.struct.PaymentDetailsDataset
import com.priravik.priravik.utils.DisplayUtils
import com.priravik.tools.ViewExtension
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import dialog2.defaultDialog
import javax.inject.Inject
import listener.StatusListener
import resources.R.id as Ids
import resources.R.menu as Menus
import theme.R.color as ColorRes
import ui.binding2.SectionedListBinding
import ui.widgets.DividerItemDecoration

/**
 * Holds the UI for a single payment method and passes navigation and card actions to an external
 * listener.
 */
class PaymentMethodsFragment : PaymentMethodsBaseFragment() {
    /**
     * Keeps the loaded payment details, the card list and the delete and error results, and saves
     * and restores its own state through the fragment's Bundle.
     */
    private val viewModel by viewModels<PaymentDetailsViewModel>()

    /**
     * Set in onCreateView, so getContentView and every bind call work only after the view exists.
     */
    private lateinit var binding: SectionedListBinding

    /**
     * Every callback uses a safe call, so clicks do nothing while no listener is set.
     */
    private var listener: PaymentMethodsListener? = null
    /**
     * Stays null until a bind shows the cards panel, so updateCards, the lock calls and onError
     * are no-ops before then.
     */
    private var cardsAdapter: BankCardAdapter? = null

    @Inject
    lateinit var paymentsAnalytics: OrderScreenTracker

    @Inject
    lateinit var debtInfoAnalytics: StatusListener

    /**
     * Callbacks for the screen's actions. This fragment calls each of them from a menu item, a
     * panel click or the card adapter.
     */
    interface PaymentMethodsListener {
        fun onSave()
        fun onCardsOpen()
        fun onDebtOpen()
        fun onAddCard()
        fun onDeleteCard(id: Int)
        fun onCardsChanged()
    }

    /**
     * Lets the view model write its state next to the fragment's, so that restoreState in
     * onViewCreated can read it back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.saveState(outState)
    }

    /**
     * Hands the cards panel to the base fragment as its content view.
     */
    override fun getContentView(): View {
        return binding.cardsPanel
    }

    fun setListener(listener: PaymentMethodsListener?) {
        this.listener = listener
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(Menus.paymentMethods, menu)
        // Tints the inflated menu icons with the theme's menu icon colour.
        tintMenuIcons(menu, ContextCompat.getColor(requireContext(), ColorRes.menuIcon))
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        binding = SectionedListBinding.inflate(inflater, group, false)
        return binding.getRoot()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the save item has extra handling: it notifies paymentsAnalytics and the listener.
        // Every item still goes on to the superclass.
        if (item.getItemId() == Ids.save) {
            paymentsAnalytics.close()
            listener?.onSave()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only starts a refresh. The result arrives later through the bankCards and uiError observers.
     */
    fun loadData() {
        viewModel.refreshBankCards()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The options menu, and so the save item, is shown only when card binding is allowed.
        viewModel.cardBindingAllowed.observe(viewLifecycleOwner) {
            setHasOptionsMenu(it!!)
        }
        viewModel.paymentInfo.observe(viewLifecycleOwner) {
            bindDebtInfo(it)
        }
        viewModel.bankCards.observe(viewLifecycleOwner) {
            updateCards(it!!)
        }
        viewModel.deleteResult.observe(viewLifecycleOwner) {
            showPaymentResult(it.first, it.second)
        }
        viewModel.uiError.observe(viewLifecycleOwner) {
            handleLoadResult(it)
        }
        // A fresh fragment has no saved bundle, so it falls back to the arguments from
        // newInstance, which hold the method under "payment_method".
        viewModel.restoreState(if (bundle != null) bundle else getArguments())
        // The method handed in may be an old copy (the cached one); the server's shows once loaded.
        loadData()
    }

    /**
     * Runs on each paymentInfo emission, so it resets click listeners and visibility every time
     * and replaces any earlier adapter. A null dataset hides the bonus, cards and debt panels and
     * clears the balance text.
     */
    private fun bindDebtInfo(paymentDetailsDataset: PaymentDetailsDataset?) {
        val paymentMethodUI: PaymentMethodUI? = paymentDetailsDataset?.paymentMethod
        binding.bonusPanel.setOnClickListener(::onCardsClick)
        binding.balancePanel.setOnClickListener {
            paymentsAnalytics.hideKeyboard()
            // Clicking the balance panel passes the method's id to listener.onDeleteCard. Nothing
            // is sent when the method or its id is null.
            paymentMethodUI?.paymentMethodId?.let { id -> listener?.onDeleteCard(id) }
        }
        binding.replenishButton.setOnClickListener(::onAddCardClick)
        val recyclerView = binding.cardsList
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.getContext()))
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setHasFixedSize(true)
        // This method runs again on every emission. Without the count check, each run would add
        // one more divider decoration.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.getContext()))
        }
        binding.balanceText.setText(paymentMethodUI?.realBalanceString)
        if (paymentMethodUI != null && paymentMethodUI.personal && paymentDetailsDataset?.isEnabledPromo == true) {
            // The bonus panel shows only for a personal method with promo enabled.
            ViewExtension.setVisibility(binding.bonusPanel, View.VISIBLE)
            if (paymentMethodUI.bonusString.isNotBlank()) {
                binding.bonusText.setText(
                    DisplayUtils.formatWithRubIconRes(
                        requireContext(),
                        paymentMethodUI.bonusString,
                        24
                    ), TextView.BufferType.SPANNABLE
                )
                if (paymentMethodUI.bonusDescription.isNotBlank()) {
                    binding.bonusDescription.setText(
                        DisplayUtils.formatWithRubIconRes(
                            requireContext(),
                            // Line breaks become HTML breaks for the formatted text
                            paymentMethodUI.bonusDescription.replace("\r\n", "<br/>"),
                            16
                        ), TextView.BufferType.SPANNABLE
                    )
                    binding.bonusDescription.setVisible()
                } else {
                    // Clears the text before hiding it, so a later emission that shows the view
                    // again starts from no stale description.
                    binding.bonusDescription.setText("")
                    binding.bonusDescription.setGone()
                }
            } else {
                binding.bonusText.setText("")
            }
        } else {
            binding.bonusPanel.setGone()
        }
        val replenishButton: TextView = binding.replenishButton
        // The OR keeps the view's other paint flags, and doing it again on a later bind changes
        // nothing.
        replenishButton.setPaintFlags(replenishButton.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        // The replenish link needs all three: a non-null method, replenishment screen support and
        // a personal method.
        this.binding.replenishButton.setVisibleIf(paymentMethodUI != null && paymentMethodUI.replenishmentScreenSupported && paymentMethodUI.personal)
        if (paymentMethodUI != null && paymentMethodUI.owned && paymentMethodUI.personal) {
            // The cards panel stays hidden only when binding is not allowed and there are no cards
            val showCards: Boolean = !(paymentDetailsDataset?.isAllowedCardBinding != true && paymentMethodUI.cards.isEmpty())
            // For example, with binding not allowed and two cards the panel shows. With binding
            // unknown (null) and no cards it is hidden.
            binding.cardsPanel.setVisibleIf(showCards)
            if (showCards) {
                val cards: List<BankCardUI> = paymentMethodUI.cards
                val cardBindingAllowed: Boolean = paymentDetailsDataset?.isAllowedCardBinding == true
                val cardActionListener : BankCardAdapter.CardActionListener = object : BankCardAdapter.CardActionListener {
                    public override fun onToggled(cardId: Long, isChecked: Boolean) {
                        // Locks the adapter while the default-card request runs. updateCards, a
                        // load result without success or onError unlocks it.
                        cardsAdapter?.setLocked(true)
                        // Unchecking sends a null card id. A missing method id is sent as 0.
                        viewModel.setDefaultBankCard(paymentMethodUI.paymentMethodId ?: 0, if (isChecked) cardId else null)
                    }

                    public override fun onRemove(bankCard: BankCardUI) {
                        val dialog = defaultDialog {
                            val dialogBuilder = this
                            // Resource results are used directly and Remote results are used
                            // through toString. Any other result leaves an empty format, so the
                            // message comes out empty.
                            val messageResult: StringResult = stringManager.resolve(StringRequest.ResourceId(StringIds.deleteCardConfirmation))
                            var messageFormat: String
                            if (messageResult is StringResult.Resource) {
                                messageFormat = messageResult.value
                            } else {
                                if (messageResult is StringResult.Remote) {
                                    messageFormat = (messageResult.value).toString()
                                } else {
                                    messageFormat = ""
                                }
                            }

                            // The format gets the card's masked PAN as its argument.
                            dialogBuilder.setMessage(String.format(messageFormat, bankCard.formattedMaskedPan))
                            dialogBuilder.buttons {
                                val buttons = this
                                val cancelResult: StringResult = stringManager.resolve(StringRequest.ResourceId(StringIds.cancel))
                                var cancelText: String
                                if (cancelResult is StringResult.Resource) {
                                    cancelText = cancelResult.value
                                } else {
                                    if (cancelResult is StringResult.Remote) {
                                        cancelText = (cancelResult.value).toString()
                                    } else {
                                        cancelText = ""
                                    }
                                }

                                // The cancel button is added with no action of its own.
                                buttons.addButton(cancelText)
                                val deleteResult: StringResult = stringManager.resolve(StringRequest.ResourceId(StringIds.delete))
                                var deleteText: String
                                if (deleteResult is StringResult.Resource) {
                                    deleteText = deleteResult.value
                                } else {
                                    if (deleteResult is StringResult.Remote) {
                                        deleteText = (deleteResult.value).toString()
                                    } else {
                                        deleteText = ""
                                    }
                                }

                                buttons.addDefaultStyleButton(deleteText) {
                                    // Deletion uses the method id as it is and falls back to 0 for
                                    // a null bindingId. The outcome comes back through
                                    // deleteResult or uiError.
                                    viewModel.deleteBankCard(paymentMethodUI.paymentMethodId, bankCard.bindingId ?: 0L)
                                }
                            }
                        }
                        this@PaymentMethodsFragment.showDialogInFragment(dialog)
                    }

                    public override fun onAddCard() {
                        // Reads the card list captured when this adapter was built, not items that
                        // updateCards pushed in later.
                        paymentsAnalytics.setSearchEnabled(paymentMethodUI.cards.isNotEmpty())
                        listener?.onCardsChanged()
                    }
                }
                // A new adapter is built on each bind with the cards and the binding flag from
                // this emission. It is stored so later updates and lock calls reach it.
                cardsAdapter = BankCardAdapter(
                    requireContext(),
                    cards,
                    cardBindingAllowed,
                    cardActionListener
                )
                recyclerView.setAdapter(cardsAdapter)
            }
        } else {
            binding.cardsPanel.setGone()
        }
        // A null or blank debtor hides the debt panel.
        binding.debtPanel.setVisibility(if (paymentMethodUI?.debtor.isNullOrBlank()) View.GONE else View.VISIBLE)
        // The text is set even when the panel is hidden.
        binding.debtText.setText(paymentMethodUI?.debtor)
        binding.debtPanel.setOnClickListener(::onDebtPanelClick)
    }

    private fun onDebtPanelClick(view: View) {
        debtInfoAnalytics.onCleared()
        listener?.onDebtOpen()
    }

    private fun onCardsClick(view: View) {
        paymentsAnalytics.showEmpty()
        listener?.onCardsOpen()
    }

    private fun onAddCardClick(view: View) {
        listener?.onAddCard()
    }

    /**
     * Gives the adapter a mutable copy of the list and unlocks it, which ends the lock set by a
     * card toggle.
     */
    private fun updateCards(list: List<BankCardUI>) {
        cardsAdapter?.setLocked(false)
        cardsAdapter?.setItems(list.toMutableList())
    }

    /**
     * Does nothing when acquiringInfo is null. Otherwise it shows its error message, and notifies
     * paymentsAnalytics only when cardId is not -1.
     */
    private fun showPaymentResult(cardId: Long, acquiringInfo: AcquiringInfo?) {
        if (acquiringInfo != null) {
            showSnack {
                message = acquiringInfo.errorMessage
            }
            if (cardId != -1L) {
                paymentsAnalytics.refresh()
            }
        }
    }

    /**
     * Only success == true counts. In that case it shows the message and reloads, leaving the
     * unlock to the next card update. A null response or a false or null success unlocks the
     * adapter at once.
     */
    private fun handleLoadResult(baseResponseDto: BaseResponseDto?) {
        if (baseResponseDto != null && baseResponseDto.success == true) {
            showSnack {
                message = baseResponseDto.message
            }
            loadData()
            return
        }
        cardsAdapter?.setLocked(false)
    }

    /**
     * Unlocks the adapter on any error so the card toggles can be used again.
     */
    override fun onError(exc: Exception?) {
        super.onError(exc)
        cardsAdapter?.setLocked(false)
    }

    /**
     * Builds the fragment with the listener set directly and the method stored in the arguments.
     * bundleOf throws if PaymentMethodUI cannot go into a Bundle.
     */
    companion object PaymentMethodsFactory {
        fun newInstance(paymentMethodUI: PaymentMethodUI?, paymentsListener: PaymentMethodsListener?): PaymentMethodsFragment {
            val paymentMethodFragment = PaymentMethodsFragment()
            paymentMethodFragment.setListener(paymentsListener)
            paymentMethodFragment.setArguments(bundleOf("payment_method" to paymentMethodUI))
            return paymentMethodFragment
        }
    }
}
