/*
 * Shows the user's support tickets and drives every feedback flow by observing `LiveData` from
 * `FeedbackViewModel` and turning each emission into a screen, dialog or call. Creating a ticket
 * runs in a loop: the add button asks the view model to add a ticket, its event opens
 * `BindTripActivity` through the result launcher, and the returned ride id goes back through
 * `checkContactAttempt`. That can then show `CallMethodsPanel`, whose choice is passed to
 * `selectContact`. Tickets are observed only between `onStart` and `onStop`. The deep link in the
 * current intent is handled on every start and on each new intent. The bound ride id travels under
 * the `bound_ride_id_extra` key, with -1 used when it is absent.
 */
package com.priravik.priravik.feature.feedback

import app.analytics5.SupportTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import coil.request.ImageRequest
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.ticket.TicketData
import com.priravik.priravik.feature.tickettypes.TicketTypesFragment
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import com.priravik.priravik.ui.behavior.BottomAnchorSnackBarBehavior
import app.domain.CallContact
import databinding.FeedBackActivityBinding
import dialog.newConfirmDialog
import app.result.KeyValue
import app.ui.setActionBarNavigationIcon as setupActionBarInsets
import app.ui.showDialogInActivity
import app.config2.ImageResources
import javax.inject.Inject
import app.ticket.model.Ticket
import app.platform.DeeplinkLauncher
import app.res.StringIds
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

/**
 * Implements the three listener interfaces so the tickets adapter, the ticket types dialog and the
 * call methods panel call straight back into this activity.
 */
class FeedBackActivity : FeedBackActivityBase(),
    TicketsAdapter.TicketClickListener,
    TicketTypesFragment.TicketTypeListener,
    CallMethodsPanel.PanelListener {

    @Inject
    lateinit var feedBackActivityAnalytics: SupportTracker

    @Inject
    lateinit var viewModelFactory: TicketFactory

    private lateinit var binding: FeedBackActivityBinding

    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity can reach STARTED. Only `RESULT_OK` results are handled. If the result carries no
     * data, `bound` is null. If the data lacks the extra, `bound` is -1.
     */
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val bound = it.data?.getLongExtra("bound_ride_id_extra", -1L)
                viewModel.checkContactAttempt(bound)
            }
        }

    /**
     * The factory runs only when the `ViewModel` store has no instance yet. It takes the ride id
     * from the launching intent, so an intent later delivered through `onNewIntent` does not
     * change the id the view model was created with.
     */
    private val viewModel: FeedbackViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val bound = intent?.extras?.getLong("bound_ride_id_extra", -1L) ?: -1L
                return viewModelFactory.create(bound) as T
            }
        }
    }

    override fun initViews() {
        super.initViews()
        toolbar = binding.appBar.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setupActionBarInsets(this@FeedBackActivity)
            setTitle(StringIds.feedbackTitle)
            setSubtitle(StringIds.feedbackSubtitle)
        }

        binding.listView.layoutManager = LinearLayoutManager(this)
        binding.listView.adapter = TicketsAdapter(this, stringManager, emptyList(), this)

        // The FAB's behavior is touched only when it is a `BottomAnchorSnackBarBehavior`. After
        // snack bar handling is enabled, the behavior is assigned again and a layout is requested
        // so the coordinator applies it.
        val fabLayoutParams = binding.actionButton.layoutParams as? CoordinatorLayout.LayoutParams
        val snackBar = fabLayoutParams?.behavior as? BottomAnchorSnackBarBehavior
        if (snackBar != null) {
            snackBar.setSnackBarEnabled(true)
            val fabLayoutParams =
                binding.actionButton.layoutParams as? CoordinatorLayout.LayoutParams
            fabLayoutParams?.setBehavior(snackBar)
            binding.actionButton.requestLayout()
        }

        // The bottom block acts as the list's empty view, and the state block, filled with one
        // placeholder, acts as its loading view.
        binding.listView.setEmptyView(binding.bottomBlock.root, true)
        binding.bottomBlock.title.setText(StringIds.feedbackDescription)

        binding.stateBlock.root.inflatePlaceholders(
            1,
            container = binding.stateBlock.container
        )
        binding.listView.setLoadingView(binding.stateBlock.root)

        binding.footerBlock.title.setText(StringIds.feedbackDescription)
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        binding.actionButton.setOnClickListener { onAddTicketClick() }
    }

    override fun getContentView(): View = binding.actionButton

    /**
     * If the content view cannot be set, the method returns early, so no views are initialised and
     * none of the observers below are registered. Each observer uses the activity as its lifecycle
     * owner.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedBackActivityBinding.inflate(layoutInflater)
        if (!setContentViewSafely(binding.root)) return
        initViews()
        setViewsListeners()

        viewModel.userPhone.observe(this) { onUserStateChanged(it) }
        viewModel.refreshEvents.observe(this) { onRefresh() }
        viewModel.tickets.observe(this) { showTickets(it) }
        viewModel.ticketTypesPanel.observe(this) { showTicketTypesDialog() }
        viewModel.ticketType.observe(this) { openTicketType(it) }
        viewModel.selectedTicket.observe(this) { onTicketMethod(it) }
        viewModel.addTicketPanelEvent.observe(this) { addTicket() }
        viewModel.hasContactAttempt.observe(this) { showCallMethods(it) }
        viewModel.ticketPhone.observe(this) { onTicketPhone(it) }
        viewModel.callUri.observe(this) { callTo(it) }
        viewModel.orderId.observe(this) { openChat(it) }
    }

    /**
     * Drops the result callback once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        launcher.unregister()
    }

    /**
     * `setIntent` must come first, because `onStart` and `showTickets` read `intent`. Without it
     * they would keep seeing the old deep link.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        viewModel.handleDeepLink(intent)
        viewModel.observeTickets()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Ticket observation started here is paired with `cancelObserveTickets` in `onStop`, so
     * tickets update only while the screen is visible.
     */
    override fun onStart() {
        super.onStart()
        viewModel.loadUserPhone()
        viewModel.handleDeepLink(intent)
        viewModel.observeTickets()
    }

    override fun onStop() {
        super.onStop()
        viewModel.cancelObserveTickets()
    }

    /**
     * The error text is resolved from the string manager. A `Resource` result is used as is, a
     * `Remote` result is converted with `toString`, and any other result produces an empty
     * message. The FAB is shown again afterwards.
     */
    override fun onError(e: Exception?) {
        super.onError(e)
        showSnackbar {
            val text = stringManager.resolve(StringRequest.ResourceId(StringIds.errorMessage))
            setMessage(
                when (text) {
                    is StringResult.Resource -> text.value
                    is StringResult.Remote -> text.value.toString()
                    else -> ""
                }
            )
            duration = 0
        }
        showFab()
    }

    /**
     * Ignores `place`. It always asks the view model to open the ticket type keyed "6" with `true`
     * and no extra value, and always reports true.
     */
    override fun isPlaceKnown(place: String?): Boolean {
        viewModel.openTicketType("6", true, null)
        return true
    }

    /**
     * Dismisses the dialog found by the same tag that `showTicketTypesDialog` uses, then forwards
     * the selection.
     */
    override fun onTicketTypeSelected(item: KeyValue) {
        val fragment = supportFragmentManager.findFragmentByTag("ticket_types_dialog") as? DialogFragment
        fragment?.dismiss()
        viewModel.onTicketTypeSelected(item)
    }

    override fun onDismissed() {
        viewModel.onContactAdded()
    }

    override fun onCancel2() {
        viewModel.onTicketMethodClick()
    }

    companion object {
        /**
         * The default of -1 is written under the same key that the view model factory and the
         * launcher callback read.
         */
        fun start(activity: Context, boundRideId: Long = -1) {
            activity.startActivity(Intent(activity, FeedBackActivity::class.java)
                .apply { putExtra("bound_ride_id_extra", boundRideId) }
            )
        }
    }

    /**
     * When the flag is false, the unauthorized footer is shown and its login button tracks the
     * click and opens login. When it is true, the ticket list container is shown and the button's
     * callbacks are cleared. The flag also decides which image view receives the picture.
     */
    private fun onUserStateChanged(result: Pair<String?, Boolean>) {
        val (phone, unauth) = result
        binding.footerBlock.unauthorizedLayout.setVisibility(if (unauth) View.GONE else View.VISIBLE)
        binding.feedbackTickets.setVisibility(if (unauth) View.VISIBLE else View.GONE)
        if (!unauth) {
            binding.footerBlock.loginButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                override fun onSectionClick(sectionIndex: Int) {
                    feedBackActivityAnalytics.trackLoginClick()
                    startActivity(
                        LoginActivity.createIntent(
                            this@FeedBackActivity
                        )
                    )
                }
            })
        } else {
            binding.footerBlock.loginButton.clearCallbacks()
        }
        val ivPhoto =
            if (unauth) binding.bottomBlock.animation else binding.footerBlock.animation
        ivPhoto.visibility = View.VISIBLE
        // A non-blank `phone` string is passed to Coil as the request data and as both cache keys,
        // and is bound to the view's lifecycle. A null or blank value sets the standard image
        // directly.
        if (!phone.isNullOrBlank()) {
            val placeholder = ImageResources.mapTypeToResource(ImageResources.ImageResourcesMapper.ImageResourceTypeStandard)
            imageLoader.enqueue(
                ImageRequest.Builder(ivPhoto.context)
                    .data(phone)
                    .diskCacheKey(phone)
                    .memoryCacheKey(phone)
                    .lifecycle(ivPhoto.findViewTreeLifecycleOwner())
                    .target(ivPhoto)
                    .placeholder(placeholder)
                    .build()
            )
        } else {
            ivPhoto.setImageResource(
                ImageResources.mapTypeToResource(ImageResources.ImageResourcesMapper.ImageResourceTypeStandard)
            )
        }
    }

    private fun onRefresh() {
        hideProgressBar()
    }

    private fun showTicketTypesDialog() {
        val fragment = TicketTypesFragment.newInstance(this)
        showDialogFragment(supportFragmentManager, fragment, "ticket_types_dialog")
    }

    /**
     * The pair's `Long` is passed to `startNew` before its `KeyValue`, followed by a fixed
     * `false`.
     */
    private fun openTicketType(item: Pair<KeyValue, Long>) {
        TicketActivity.startNew(this, item.second, item.first, false)
    }

    /**
     * With no selected ticket, this falls back to the add-ticket flow in the view model.
     */
    private fun onTicketMethod(comment: Ticket?) {
        if (comment != null) {
            onTicketClick(comment)
        } else {
            viewModel.addTicket()
        }
    }

    /**
     * Launching through `launcher` sends the trip binding result back to the callback declared at
     * the top of the class.
     */
    private fun addTicket() {
        launcher.launch(Intent(this, BindTripActivity::class.java))
    }

    /**
     * The pair supplies the panel's id and flag, and "feedback" is passed as a fixed string
     * argument.
     */
    private fun showCallMethods(item: Pair<Long?, Boolean>) {
        val panel = CallMethodsPanel.create(
            item.first,
            "feedback",
            this,
            item.second
        )
        showDialogFragment(supportFragmentManager, panel, "call_methods")
    }

    /**
     * Null or blank numbers are ignored. Otherwise a confirm dialog is shown, and its positive
     * action calls `viewModel.callTo`.
     */
    private fun onTicketPhone(item: String?) {
        if (item.isNullOrBlank()) {
            return
        }
        val dialog = newConfirmDialog(item, onPositive = { addTicketWithoutTrip() })
        showDialogInActivity(dialog)
    }

    private fun addTicketWithoutTrip() {
        viewModel.callTo()
    }

    /**
     * `dialNumber` returns a `Result`, and any failure shows the error message as a snackbar.
     * Unlike `onError`, no duration is set here.
     */
    private fun callTo(uri: String) {
        val result = DeeplinkLauncher.dialNumber(this, uri)
        if (result.exceptionOrNull() != null) {
            showSnackbar {
                val text = stringManager.resolve(StringRequest.ResourceId(StringIds.errorMessage))
                setMessage(
                    when (text) {
                        is StringResult.Resource -> text.value
                        is StringResult.Remote -> text.value.toString()
                        else -> ""
                    }
                )
            }
        }
    }

    private fun openChat(orderId: Long) {
        ChatActivity.start(this, orderId)
    }

    private fun onAddTicketClick() {
        viewModel.addTicket()
    }

    /**
     * Returning early when the FAB is already visible keeps repeated calls from restarting the
     * animation. Otherwise the FAB starts one height below its place and fully transparent, then
     * slides up and fades in over 200 ms. For example, a measured height of 56 px starts it at
     * `translationY` 56 and animates it to 0.
     */
    private fun showFab() {
        val fab = binding.actionButton
        if (fab.visibility == View.VISIBLE) return
        val fabSize = fab.measuredHeight

        fab.translationY = fabSize.toFloat()
        fab.alpha = 0.0f
        fab.visibility = View.VISIBLE

        fab
            .animate()
            .translationY(0f)
            .alpha(1.0f)
            .setDuration(200)
            .start()
    }

    /**
     * The list is updated before the deep link is checked, so a missing or non-numeric `id` still
     * leaves the tickets shown. For example, `?id=42` with ticket 42 loaded opens it and finishes
     * this screen, while an id that matches no ticket keeps this screen open.
     */
    private fun showTickets(tickets: List<Ticket>) {
        showFab()
        (binding.listView.adapter as? TicketsAdapter)?.setTickets(tickets)
        // A deep link may point at one ticket by its id; open it and leave this screen
        val id = intent?.data?.getQueryParameter("id")?.toLongOrNull() ?: return
        val ticket = tickets.firstOrNull { it.id == id }
        if (ticket != null) {
            onTicketClick(ticket)
            finish()
        }
    }

    /**
     * Converts the entity with `TicketData.fromEntity` and opens the ticket screen. This is also
     * reached from `onTicketMethod` and the deep link path in `showTickets`.
     */
    override fun onTicketClick(item: Ticket) {
        TicketActivity.start(this, TicketData.fromEntity(item))
    }

    /**
     * Passes the chosen contact and the save flag from the call methods panel to the view model.
     */
    override fun onMethodSelected(methodContact: CallContact, save: Boolean) {
        viewModel.selectContact(methodContact, save)
    }
}
