/*
 * Shows a support ticket as a chat screen: a message list, a footer for typing and sending, an
 * optional bound-trip panel, and call or contact buttons. The view model is built from the
 * launching intent's extras, and its LiveData streams drive every screen change. onCreate inflates
 * the layout, calls initViews and setViewsListeners, and then subscribes to those streams. User
 * actions such as sending, rating, binding a trip or calling go back to the view model. The
 * activity only renders results, launches other screens and shows snackbars or dialogs.
 */
package com.priravik.priravik.feature.ticket

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import res.R.anim as AnimIds
import app.platform.DeeplinkLauncher
import app.res.StringIds
import app.result.KeyValue
import app.ticket.model.Conversation
import app.ui.applyWindowInsetsListener
import app.ui.setBottomMargin
import app.ui.setGone
import app.ui.ViewExtensions.setGone
import app.ui.setOnDebouncedClickListener
import app.ui.setNavigationIcon as setToolbarStyle
import app.ui.setVisible
import app.ui.ViewExtensions.setVisible
import app.ui.showDialogInActivity
import app.ui.widgets.DebouncedClickListener
import com.google.android.material.snackbar.Snackbar
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import com.priravik.priravik.struct.BoundTripInfo
import app.domain.CallContact
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import dialog.newConfirmDialog
import javax.inject.Inject
import ui.binding2.CoordinatorBinding2
import ui.binding2.ScreenListBinding

/**
 * Also acts as the listener for CallMethodsPanel, so a contact chosen in that panel comes back
 * through onMethodSelected.
 */
class TicketActivity : HiltTicketActivity(), CallMethodsPanel.PanelListener {

    /**
     * Must be injected before viewModel is first read, because the factory below calls it; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelFactory: TicketBundleMapper

    /**
     * The factory runs lazily, on first access of viewModel; a ViewModelStore that is kept across
     * recreate() reuses the same instance instead of building a new one.
     */
    private val viewModel by viewModels<TicketViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // With no intent extras, an empty Bundle is passed, so the mapper always gets a
                // non-null bundle.
                val extras = intent?.extras ?: Bundle()
                val vm = viewModelFactory.createFromBundle(extras)
                @Suppress("UNCHECKED_CAST")
                return vm as T
            }
        }
    }

    /**
     * Registered at construction, as the result API requires, before the activity reaches STARTED.
     */
    private val bindTripLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            // If the result carries no such extra, -1 is passed on to loadBoundTrip unchanged.
            val id = result.data!!.getLongExtra("bound_ride_id_extra", -1L)
            viewModel.loadBoundTrip(id)
        }
    }

    private lateinit var binding: CoordinatorBinding2
    private lateinit var chatBinding: ScreenListBinding
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var messagesAdapter: TicketMessagesAdapter
    /**
     * Set true after a successful send and false when a non-empty message batch arrives.
     */
    private var awaitingSendResult = false

    /** Resolves a string resource through the string manager, falling back to an empty string. */
    private fun resolveString(id: Int): String =
        when (val result = stringManager.resolve(StringRequest.ResourceId(id))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }

    /**
     * INVISIBLE, not GONE, keeps the loading bar and clear button in place, so the footer layout
     * does not jump while sending.
     */
    private fun showProgressSending(sending: Boolean) {
        chatBinding.loadingBar.visibility = if (sending) View.VISIBLE else View.INVISIBLE
        chatBinding.bindRideBtn.isEnabled = !sending
        chatBinding.searchInput.isEnabled = !sending
        chatBinding.clearButton.isEnabled = !sending
        chatBinding.clearButton.visibility = if (sending) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Closed and open tickets are handled apart; the closed branch returns early and never touches
     * the bound-trip button visibility at the end.
     */
    private fun onTicketFooterData(info: TicketFooterData) {
        if (info.isTicketClosed) {
            if (!info.canPostInClosedTicket) {
                // Posted so the keyboard is hidden after the current layout pass, once the footer
                // is being removed.
                chatBinding.chatFooter.post { hideSoftKeyboard() }
            }
            chatBinding.bindRideBtn.visibility = View.GONE
            // The footer stays only if the closed ticket still accepts posts; otherwise it and its
            // message area are hidden.
            chatBinding.chatFooter.visibility = if (info.canPostInClosedTicket) View.VISIBLE else View.GONE
            showFooterMessage(info)
            return
        }

        // An already visible footer only gets its message refreshed, so repeated updates do not
        // replay the slide-in.
        if (chatBinding.chatFooter.visibility == View.VISIBLE) {
            chatBinding.chatFooter.visibility = View.VISIBLE
            showFooterMessage(info)
        } else {
            // Starts the footer one full height below its place and slides it up over 250 ms. If
            // the height is 120 px, it moves from 120 to 0. If the view has not been measured yet,
            // the height is 0 and it simply appears.
            chatBinding.chatFooter.translationY =
                chatBinding.chatFooter.measuredHeight.toFloat()
            chatBinding.chatFooter.visibility = View.VISIBLE
            chatBinding.chatFooter.animate()
                .translationY(0f)
                .setDuration(250L)
                .withEndAction { showFooterMessage(info) }
                .start()
        }
        // Runs right away, not at the animation's end, so the button state does not wait for the
        // slide.
        chatBinding.bindRideBtn.visibility = if (info.allowBoundTrip) View.VISIBLE else View.GONE
    }

    /**
     * The message box shows when either title or text has content, and each part is toggled on its
     * own. With title "Closed" and null text, the box and title show and the text row is hidden.
     */
    private fun showFooterMessage(info: TicketFooterData) {
        val hasContent = !info.title.isNullOrBlank() || !info.text.isNullOrBlank()
        chatBinding.chatFooterMessage.visibility = if (hasContent) View.VISIBLE else View.GONE
        if (hasContent) {
            chatBinding.chatFooterMessageText.visibility = if (!info.text.isNullOrBlank()) View.VISIBLE else View.GONE
            chatBinding.chatFooterMessageText.text = info.text
            chatBinding.chatFooterMessageTitle.visibility = if (!info.title.isNullOrBlank()) View.VISIBLE else View.GONE
            chatBinding.chatFooterMessageTitle.text = info.title
        }
    }

    private fun showMessages(data: TicketMessagesData) {
        // Rating is applied before the empty check, so it updates even when no messages arrive.
        messagesAdapter.setRating(data.rateTicket, data.rateTicketText)

        // An empty batch leaves the adapter's current items alone; the empty view shows only if
        // the adapter has nothing at all.
        if (data.messages.isEmpty()) {
            chatBinding.emptyChat.visibility =
                if (messagesAdapter.itemCount <= 0) View.VISIBLE else View.GONE
            return
        }

        val countBefore = messagesAdapter.itemCount
        val hadRating = messagesAdapter.hasRatedMessage()
        messagesAdapter.setMessages(data.messages)

        // On the first fill, the layout manager is detached and reattached so the layout animation
        // set in initViews plays again for the new rows.
        if (countBefore == 0 && messagesAdapter.itemCount > 0) {
            chatBinding.itemList.layoutManager = null
            chatBinding.itemList.layoutManager = layoutManager
            messagesAdapter.notifyDataSetChanged()
            chatBinding.itemList.scheduleLayoutAnimation()
        } else {
            messagesAdapter.notifyDataSetChanged()
        }

        // Cleared once a non-empty message batch arrives. It is set back to true only after a
        // successful result in sendResults.
        awaitingSendResult = false

        // Scrolls to the end only when the row count changed or a rated message appeared or went
        // away. Going from 0 to 5 rows scrolls to index 4.
        if (countBefore != messagesAdapter.itemCount || hadRating != messagesAdapter.hasRatedMessage()) {
            // coerceAtLeast stops an index of -1 when the adapter is empty.
            chatBinding.itemList.scrollToPosition(
                (messagesAdapter.itemCount - 1).coerceAtLeast(0)
            )
        }

        chatBinding.emptyChat.visibility =
            if (messagesAdapter.itemCount <= 0) View.VISIBLE else View.GONE
    }

    /**
     * The bind button's visibility follows canRemove here, overriding what the footer logic set.
     */
    private fun showBoundTrip(info: BoundTripInfo, canRemove: Boolean) {
        setVisible(chatBinding.boundTrip)
        chatBinding.toolbarBinding.route.text = info.route
        chatBinding.toolbarBinding.status.text = info.status
        chatBinding.toolbarBinding.date.text = info.date
        chatBinding.toolbarBinding.remove.visibility = if (canRemove) View.VISIBLE else View.GONE
        chatBinding.bindRideBtn.visibility = if (canRemove) View.VISIBLE else View.GONE
        // The click listener is replaced on every call, so only the latest one is active.
        chatBinding.toolbarBinding.remove.setOnClickListener {
            viewModel.updateActionFlags()
        }
    }

    /**
     * Hiding the trip panel always brings the bind button back.
     */
    private fun hideBoundTrip() {
        setGone(chatBinding.boundTrip)
        setVisible(chatBinding.bindRideBtn)
    }

    /**
     * When neither action is allowed, the whole button container is hidden and no listeners are
     * set.
     */
    private fun updateFabs(canCall: Boolean, canWithContact: Boolean) {
        if (!canCall && !canWithContact) {
            setGone(chatBinding.emptyStateBinding.root)
            return
        }

        setVisible(chatBinding.emptyStateBinding.root)

        chatBinding.emptyStateBinding.fabCall.visibility =
            if (canCall) View.VISIBLE else View.GONE
        chatBinding.emptyStateBinding.fabCallTitle.visibility =
            if (canCall) View.VISIBLE else View.GONE
        // Each click checks isFinishing, so a closing activity shows a snackbar instead of
        // starting a new request; the debounced listener drops rapid repeat taps.
        chatBinding.emptyStateBinding.fabCall.setOnDebouncedClickListener {
            if (!isFinishing) {
                viewModel.requestCopyAttempt()
            } else {
                showSnackbar {
                    setMessage(resolveString(StringIds.callUnavailable))
                    duration = Snackbar.LENGTH_LONG
                }
            }
        }

        chatBinding.emptyStateBinding.fabChatToDriver.visibility =
            if (canWithContact) View.VISIBLE else View.GONE
        chatBinding.emptyStateBinding.fabChatTitle.visibility =
            if (canWithContact) View.VISIBLE else View.GONE
        chatBinding.emptyStateBinding.fabChatToDriver.setOnDebouncedClickListener {
            if (!isFinishing) {
                viewModel.addContactAttemptForTicket()
            } else {
                showSnackbar {
                    setMessage(resolveString(StringIds.chatUnavailable))
                    duration = Snackbar.LENGTH_LONG
                }
            }
        }
    }

    /**
     * Must run before the observers in onCreate, because they use messagesAdapter and
     * layoutManager, which are lateinit.
     */
    override fun initViews() {
        super.initViews()

        val toolbar = binding.statusPanel.toolbar
        toolbar.setNavigationContentDescription(StringIds.navigateBack)
        toolbar.setToolbarStyle(this)
        toolbar.setNavigationOnClickListener { finish() }
        setToolbar(toolbar)
        setSupportActionBar(toolbar)

        chatBinding.chatFooter.visibility = View.GONE
        TooltipCompat.setTooltipText(
            chatBinding.bindRideBtn,
            resolveString(StringIds.bindRide)
        )

        // stackFromEnd keeps short conversations anchored to the bottom, next to the footer.
        layoutManager = LinearLayoutManager(this).apply {
            stackFromEnd = true
        }
        chatBinding.itemList.layoutManager = layoutManager

        messagesAdapter = TicketMessagesAdapter(
            context = this,
            stringManager = stringManager,
            messages = emptyList(),
            listener = object : TicketMessagesAdapter.MessageActionListener {
                override fun onRate(rating: String) {
                    viewModel.rateTicket(rating)
                }

                override fun getMessageHtml(message: Conversation): String =
                    viewModel.formatMessageTime(message).orEmpty()
            }
        )
        chatBinding.itemList.adapter = messagesAdapter

        val anim = AnimationUtils.loadLayoutAnimation(
            applicationContext,
            AnimIds.messagesAppear
        )
        chatBinding.itemList.layoutAnimation = anim

        applyNavigationBarStyle()

        // Lifts the footer above the keyboard by the IME inset minus the navigation bar inset,
        // which the layout already covers. The insets are returned unconsumed so other views still
        // receive them.
        binding.chatContent.chatFooter.applyWindowInsetsListener { _, insets, _ ->
            val keyboardBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navigationBottom =
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Keyboard 800 and navigation bar 48 give a margin of 752. With the keyboard closed, 0
            // - 48 is negative and is clamped to 0.
            val bottomMargin =
                if (keyboardBottom - navigationBottom >= 0) keyboardBottom - navigationBottom
                else 0
            binding.chatContent.chatFooter.setBottomMargin(bottomMargin)
            insets
        }
    }

    override fun setViewsListeners() {
        super.setViewsListeners()

        chatBinding.bindRideBtn.setOnClickListener { viewModel.requestBindTrip() }
        // The clear button acts as the send button; SendClickListener debounces it to one second.
        chatBinding.clearButton.setOnClickListener(SendClickListener())
    }

    /**
     * Called by CallMethodsPanel, shown from the attemptResults observer, and passes the choice
     * straight to the view model.
     */
    override fun onMethodSelected(contact: CallContact, attemptId: Boolean) {
        viewModel.selectContact(contact, attemptId)
    }

    override fun onCancel2() {
        // no additional cleanup
    }

    override fun onDismissed() {
        // no additional cleanup
    }

    /**
     * The overlay offset is reset to 0 and then raised by each visible bottom view. A footer of
     * 100 px and a trip panel of 60 px give -160.
     */
    override fun getContentView(): View {
        binding.overlayView.translationY = 0f
        val chatFooter = chatBinding.chatFooter
        if (chatFooter.visibility == View.VISIBLE) {
            binding.overlayView.translationY -= chatFooter.measuredHeight
        }
        val boundTrip = chatBinding.boundTrip
        if (boundTrip.visibility == View.VISIBLE) {
            binding.overlayView.translationY -= boundTrip.measuredHeight
        }
        return binding.overlayView
    }

    /**
     * Base inset handling is turned off while the footer is visible, because the footer applies
     * its own insets in initViews.
     */
    override fun shouldApplyInsets(): Boolean =
        chatBinding.chatFooter.visibility != View.VISIBLE

    /**
     * No place is ever treated as known on this screen.
     */
    override fun isPlaceKnown(place: String?): Boolean = false

    /**
     * The keyboard is hidden before the base back handling runs.
     */
    override fun onBackPressed() {
        hideSoftKeyboard()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CoordinatorBinding2.inflate(layoutInflater)
        chatBinding = binding.chatContent

        // If the content view cannot be set, onCreate stops before initViews and the observers, so
        // the lateinit views and adapter stay unset.
        if (!setContentViewSafely(binding.root)) return

        initViews()
        setViewsListeners()

        viewModel.sendingState.observe(this) { showProgressSending(it) }
        viewModel.loadingState.observe(this) { loading ->
            if (loading) {
                chatBinding.progressBar.show(this, null, false)
            } else {
                chatBinding.progressBar.hide(this)
            }
        }
        // A null title falls back to the default ticket title string.
        viewModel.ticketTitle.observe(this) { title ->
            supportActionBar?.subtitle = title
                ?: resolveString(StringIds.ticketDefaultTitle)
        }
        viewModel.successState.observe(this) { state ->
            hideProgressBar()
            showMessages(state)
        }
        viewModel.footerData.observe(this) { info -> onTicketFooterData(info) }
        // Only failures are shown; a failure with no message uses the generic action-failed text.
        viewModel.ratingFlow.observe(this) { (success, msg) ->
            if (!success) {
                showSnackbar {
                    setMessage(msg ?: resolveString(StringIds.actionFailed))
                    duration = Snackbar.LENGTH_LONG
                }
            }
        }
        // On success, the input is cleared and action flags are reloaded. On failure, the view
        // model's message is shown as it is.
        viewModel.sendResults.observe(this) { (success, msg) ->
            if (success) {
                awaitingSendResult = true
                chatBinding.searchInput.text.clear()
                viewModel.updateActionFlags()
            } else {
                showSnackbar {
                    setMessage(msg)
                    duration = Snackbar.LENGTH_LONG
                }
            }
        }
        viewModel.callRequestedEvents.observe(this) {
            // Delays by 300 ms and then long-clicks the bind button, the view that got its tooltip
            // in initViews.
            chatBinding.bindRideBtn.postDelayed({ chatBinding.bindRideBtn.performLongClick() }, 300L)
        }
        viewModel.bindTripRequests.observe(this) {
            bindTripLauncher.launch(Intent(this@TicketActivity, BindTripActivity::class.java))
        }
        // A null trip hides the panel; a non-null one shows it with the given remove permission.
        viewModel.ticketWithFlagEvents.observe(this) { (info, canRemove) ->
            if (info != null) showBoundTrip(info, canRemove)
            else hideBoundTrip()
        }
        viewModel.actionFlags.observe(this) { (canCall, canWithContact) ->
            updateFabs(canCall, canWithContact)
        }

        viewModel.refreshSignals.observe(this) { refreshActivity() }
        // The panel gets this activity as its listener, so the chosen contact comes back through
        // onMethodSelected.
        viewModel.attemptResults.observe(this) { (attemptId, canCall) ->
            val dialog = CallMethodsPanel.create(attemptId, "feedback", this, canCall)
            showDialogSafely(supportFragmentManager, dialog, "call_methods")
        }
        // Null or blank confirmation text shows no dialog; accepting the dialog calls callTo.
        viewModel.confirmationState.observe(this) { confirmation ->
            if (!confirmation.isNullOrBlank()) {
                showDialogInActivity(newConfirmDialog(confirmation, { viewModel.callTo() }))
            }
        }
        // dialNumber returns a Result; only a failure gives feedback, as a snackbar with the
        // default duration.
        viewModel.copyTextState.observe(this) { text ->
            val error = DeeplinkLauncher.dialNumber(this, text).exceptionOrNull()
            if (error != null) {
                showSnackbar { setMessage(resolveString(StringIds.actionFailed)) }
            }
        }

        viewModel.lastAttempt.observe(this) { ChatActivity.start(this, it) }
        // Turns the call button back on, whatever state it was in, before showing the link text.
        viewModel.linkEvents.observe(this) { link ->
            chatBinding.emptyStateBinding.fabCall.isEnabled = true
            showSnackbar {
                setMessage(link)
                duration = Snackbar.LENGTH_LONG
            }
        }
    }

    // A failed send rebuilds the screen; the view model and the typed text survive recreate().
    private fun refreshActivity() = recreate()

    /**
     * Unregisters the launcher so its callback no longer holds this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        bindTripLauncher.unregister()
    }

    /**
     * Home goes through onBackPressed so the keyboard is hidden there too.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    /**
     * Clears the progress bar that a failed load would otherwise leave on screen.
     */
    override fun onError(error: Exception?) {
        super.onError(error)
        hideProgressBar()
        showSnackbar {
            setMessage(resolveString(StringIds.loadingError))
            duration = Snackbar.LENGTH_LONG
        }
    }

    private inner class SendClickListener : DebouncedClickListener(intervalMillis = 1_000) {
        override fun handleClick(v: View) {
            // Whitespace-only input such as "   " is not sent and shows a snackbar. Any other text
            // is sent exactly as typed, without trimming.
            if (!chatBinding.searchInput.text.isBlank()) {
                viewModel.sendMessage(chatBinding.searchInput.text.toString())
            } else {
                showSnackbar {
                    setMessage(resolveString(StringIds.emptyMessage))
                    duration = Snackbar.LENGTH_LONG
                }
            }
        }
    }

    companion object Launcher {

        /**
         * Opens an existing ticket in view mode.
         */
        fun start(context: Context, ticket: TicketData) {
            // new_ticket false tells the bundle mapper to open the given ticket instead of
            // starting a new one.
            val intent = Intent(context, TicketActivity::class.java).apply {
                putExtra("new_ticket", false)
                putExtra("ticket_extra", ticket)
            }
            context.startActivity(intent)
        }

        /**
         * Opens the create-ticket flow, optionally linking it to a bound trip.
         *
         * @param rideId bound ride id, if this ticket relates to a trip
         * @param type ticket topic type
         * @param fromTripDetails whether the ticket is opened from a trip
         */
        fun startNew(
            context: Context,
            rideId: Long?,
            type: KeyValue,
            fromTripDetails: Boolean
        ) {
            // The topic KeyValue is split into separate key and value extras. The ride id is
            // stored under the same key that bindTripLauncher reads from BindTripActivity's
            // result.
            val intent = Intent(context, TicketActivity::class.java).apply {
                putExtra("new_ticket", true)
                putExtra("from_trip_extra", fromTripDetails)
                putExtra("bound_ride_id_extra", rideId)
                putExtra("TICKET_TYPE_KEY_EXTRA", type.key)
                putExtra("TICKET_TYPE_VALUE_EXTRA", type.value)
            }
            context.startActivity(intent)
        }
    }
}
