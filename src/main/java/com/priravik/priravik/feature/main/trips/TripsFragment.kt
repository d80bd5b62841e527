/*
 * Shows the signed-in user's trip list in a pull-to-refresh list, with a sign-in panel for guests
 * and a delete confirmation flow. onCreateView builds the view and registers lifecycle hooks:
 * trips are reloaded and refreshed on start and unsubscribed on stop. initViews wires three
 * view-model streams. Authorization toggles the list against the bottom panel. Loading drives the
 * status panel and spinner. Each trips result lazily creates the adapter and pushes data into it.
 * Adapter callbacks route taps to the activity, to analytics or to the confirmation dialog, whose
 * Yes button asks the view model about the trip and shows a snackbar.
 */
package com.priravik.priravik.feature.main.trips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.airbnb.lottie.LottieAnimationView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.feature.main.MainCallbacks
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.struct.TripType
import com.priravik.priravik.ui.adapters.TripsAdapter
import app.analytics5.OrderActionListener
import res.R.raw as Animations
import ui.callbacks.ControlPanel
import app.config2.ImageResources
import ui.binding2.RefreshListBinding
import app.platform.DeeplinkLauncher
import dialog2.AlertDialogBuilder
import dialog2.DialogButtonsBuilder
import dialog2.DialogOptionsBuilder
import dialog2.defaultDialog
import app.ui.awaitStatusBarHeight
import app.ui.runOnLifecycleEvent
import app.ui.setGone
import app.ui.setVisible
import app.ui.setVisibleIf
import app.ui.setViewTopMargin
import app.ui.showDialogInFragment
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.dto6.OrderStatus
import app.res.StringIds
import snack.SnackDatasetBuilder
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import res.R.color as ColorRes
import trips.TripSelectionListener
import trips.TripsViewModel
import app.vendor.isMainBrand as isMaxim

class TripsFragment : TripsFragmentBase(), FlagProvider {

    private lateinit var binding: RefreshListBinding
    private val viewModel: TripsViewModel by viewModels()

    @Inject
    lateinit var analytics: OrderActionListener

    override val rootView: View get() = binding.refreshLayout

    /**
     * Window insets and loading views are set up before the observers attach, so the first
     * emissions find them ready. distinctUntilChanged stops repeated equal authorization values
     * from re-running updateStateViews, which would otherwise restart the placeholder and
     * unsubscribe again.
     */
    override fun initViews() {
        super.initViews()
        setupWindowInsets()
        showLoading()
        viewModel.authorizedState.distinctUntilChanged().observe(viewLifecycleOwner) { isAuthorized ->
            updateStateViews(isAuthorized)
        }
        viewModel.loadingState.observe(viewLifecycleOwner) { isLoading ->
            onLoadingChanged(isLoading)
        }
        viewModel.tripsWithCount.observe(viewLifecycleOwner) { result ->
            onTripsLoaded(result)
        }
    }

    private fun showLoading() {
        val root = binding.statusPanel.root
        // Four placeholder rows are inflated into the status panel, but the panel stays hidden
        // until onLoadingChanged receives true.
        root.inflatePlaceholders(4, container = binding.statusPanel.container)
        binding.statusPanel.root.setVisibleIf(false)
        binding.header.title.setText(StringIds.button_deleteorders)
        binding.bottomPanel.messageText.setText(StringIds.button_deleteorders)
    }

    private fun setupWindowInsets() {
        (requireActivity() as? ControlPanel)?.let { panel ->
            panel.setEnabled(true)
            panel.setProgress(1f)
        }
        // The inset callback is skipped when the fragment has no context.
        val context = context ?: return
        context.awaitStatusBarHeight(binding.root) { statusBarHeight ->
            applyTopInset(statusBarHeight)
        }
    }

    private fun setupTripsList() {
        val recyclerView = binding.recyclerView
        // The adapter is created once per view; later results from onTripsLoaded reuse it.
        if (recyclerView.adapter != null) return
        binding.refreshLayout.setColorSchemeResources(ColorRes.LOADER)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setEmptyView(binding.header.root, true)
        (recyclerView.itemAnimator as? SimpleItemAnimator)
            ?.supportsChangeAnimations = false
        if (recyclerView.adapter == null) {
            // The adapter starts with an empty list and a closed count of -1, so the first
            // onTripsLoaded always sees previousCount 0 and takes the full-rebind path.
            recyclerView.adapter = TripsAdapter(
                stringManager = stringManager,
                listener = object : TripsAdapter.TripActionListener {
                    override fun onTripMenuAction(trip: TripBase, success: Boolean) {
                        // onTripMenuAction acts only while the fragment is active. If copyTrip
                        // returns null, no completion handler is attached and onDeleteFinished
                        // never runs.
                        if (isActive() && trip != null) {
                            viewModel.copyTrip(requireContext(), trip, success)?.invokeOnCompletion { error ->
                                onDeleteFinished(trip, success, error)
                            }
                        }
                    }

                    // getAddressFormat ignores the trip and always answers with the place id of
                    // the signed-in user's location, or null when there is none.
                    override fun getAddressFormat(trip: TripBase): Int? =
                        authPresenter.getAuthCredentials().location?.placeId

                    // onTripRepeat reports the event to analytics first, then opens the
                    // non-cancelable delete confirmation built by bindDefaultDialog.
                    override fun onTripRepeat(trip: TripBase) {
                        analytics.onOrderDismissed()
                        this@TripsFragment.showDialogInFragment(defaultDialog {
                            bindDefaultDialog(trip, this)
                        })
                    }

                    override fun onTripContextMenu(trip: TripBase) {
                        // Only common trips that are also OrderStatus instances reach analytics;
                        // other trips and types do nothing.
                        if (trip?.type == TripType.COMMON_TRIP) {
                            runCatching { trip as? OrderStatus }.getOrNull()?.let(analytics::onOrderCancelled)
                        }
                    }

                    override fun onTripClick(item: TripBase) {
                        // The selection is logged for every non-null item before dispatching on
                        // its type.
                        item?.let { viewModel.logTripSelected(it) }
                        when(item?.type) {
                            TripType.COMMON_TRIP -> {
                                runCatching { item as? OrderStatus }.getOrNull()?.let { status ->
                                    (requireActivity() as? TripSelectionListener)?.onTripChecked(status.endTimestamp, !status.isCancelable)
                                }
                            }
                            TripType.SHORT_JOINT_TRIP -> {
                                runCatching { item as? ShortJointTrip }.getOrNull()?.let { trip ->
                                    DeeplinkLauncher.sendDeeplinkAction(
                                        requireActivity(),
                                        "openintercityorder",
                                        buildConfiguration.note,
                                        mapOf("id" to trip.endTimestamp.toString())
                                    )
                                }
                            }
                            else -> Unit
                        }
                    }
                },
                context = requireContext(),
                list = ArrayList<TripBase>(),
                closedCount = -1
            )
        }
    }

    /**
     * For guests the trips subscription is dropped, so no list updates arrive while the list is
     * hidden.
     */
    private fun updateStateViews(isAuthorized: Boolean) {
        if (isAuthorized) {
            binding.refreshLayout.setVisible()
            binding.bottomPanel.root.setGone()
            showPlaceholder(binding.header.image)
        } else {
            binding.refreshLayout.setGone()
            binding.bottomPanel.root.setVisible()
            showPlaceholder(binding.bottomPanel.animationView)
            viewModel.unsubscribeTrips()
        }
    }

    private fun onLoadingChanged(loading: Boolean) {
        // The pull-to-refresh spinner is cleared only when loading ends; a true value leaves it as
        // it is.
        if (!loading) binding.refreshLayout.setRefreshing(false)
        binding.statusPanel.root.setVisibleIf(loading)
        // The header, which doubles as the empty view, is made fully transparent during loading so
        // it does not show behind the placeholders.
        binding.header.root.alpha = if (loading) 0f else 1f
    }

    /**
     * result.first holds the trips and result.second holds the count passed to the adapter
     * alongside them.
     */
    private fun onTripsLoaded(result: Pair<List<TripBase>, Int>) {
        setupTripsList()
        val adapter = binding.recyclerView.adapter as? TripsAdapter ?: return
        val trips = result.first
        // previousCount must be read before updateTrips runs, because the update changes the
        // adapter's item count.
        val previousCount = adapter.itemCount
        val deleted = trips.isEmpty() || previousCount == 0
        // Rebind without item animations when the update could not be applied or the list was/becomes empty
        if (!adapter.updateTrips(trips, result.second) || deleted) {
            val recyclerView = binding.recyclerView
            val animator = recyclerView.itemAnimator
            // The animator is detached for the full rebind and reattached on the next message-loop
            // pass, after the rebind's layout has been queued.
            recyclerView.itemAnimator = null
            adapter.notifyDataSetChanged()
            binding.recyclerView.post {
                restoreItemAnimator(animator)
            }
        }
        // If any trip is not cancelable, the list scrolls to the top after the update has been
        // applied.
        val canceledTripIndex = trips.indexOfFirst { trip -> !trip.isCancelable }
        if (canceledTripIndex != -1) {
            binding.recyclerView.post {
                scrollToTop()
            }
        }
    }

    private fun applyTopInset(statusBarHeight: Int) {
        // The status bar height is added to the current top margin, treated as 0 when the params
        // carry no margins. Example: a margin of 16 with a height of 24 gives 40.
        binding.contentLayout.setViewTopMargin(
            ((binding.contentLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                ?: 0) + statusBarHeight
        )
    }

    private fun showPlaceholder(view: LottieAnimationView) {
        // The main brand plays a bundled Lottie animation. Other brands load the empty-orders
        // image from the user profile through Coil.
        if (buildConfiguration.isMaxim) {
            view.setAnimation(Animations.trips_empty)
            view.setVisible()
            view.playAnimation()
        } else {
            view.setVisible()
            val url = authPresenter.getUserProfile()
                ?.imageResources
                ?.ordersEmptyUrl
            // The standard placeholder resource is shown until the remote image arrives.
            val placeholderRes = ImageResources.mapTypeToResource(ImageResources.ImageResourcesMapper.ImageResourceTypeStandard)
            imageLoader.enqueue(
                coil.request.ImageRequest.Builder(view.context)
                    .apply {
                        data(url)
                        // Both cache keys reuse the URL string, so the same URL is served from
                        // cache across screens.
                        diskCacheKey(url?.toString())
                        memoryCacheKey(url?.toString())
                    }
                    .lifecycle(view.findViewTreeLifecycleOwner())
                    .target(view)
                    .apply { placeholder(placeholderRes) }
                    .build()
            )
        }
    }

    /**
     * The exception is not inspected; every restart error shows the same generic snackbar.
     */
    override fun handleRestartException(ex: Exception?) {
        showSnack {
            showErrorSnack(this)
        }
    }

    private fun showErrorSnack(dialog: SnackDatasetBuilder) {
        // A resource string is used as is and a remote string through toString. Any other result
        // yields an empty message; the dialog and snackbar builders below resolve their strings
        // the same way.
        val message = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.text_error_occurred))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        dialog.setMessage(message)
        // Every snackbar built here is given a duration of 0.
        dialog.setDuration(0)
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        binding.refreshLayout.setOnRefreshListener {
            // A manual pull passes true to refreshTrips, while lifecycle and hideLoading refreshes
            // pass false.
            viewModel.refreshTrips(true)
        }
        binding.bottomPanel.actionButton.setCallbacks(object :
            TextAccentButton.OnSectionClickListener {
            // Every section of the action button sends the same "history" result; the index is
            // ignored.
            override fun onSectionClick(index: Int) {
                (activity as MainCallbacks).onResult("history")
            }
        })
    }

    override fun isEnabled(): Boolean = true

    override fun hideLoading() {
        super.hideLoading()
        // After the base class hides its loading state, a non-manual refresh is requested.
        viewModel.refreshTrips(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is assigned before initViews and setViewsListeners, which both read it.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = RefreshListBinding.inflate(inflater, container, false)
        initViews()
        setViewsListeners()

        // Each start reloads and refreshes the trips. Each stop unsubscribes, so updates flow only
        // while the fragment is started.
        runOnLifecycleEvent(Lifecycle.Event.ON_START) {
            viewModel.reloadTrips()
            viewModel.refreshTrips(false)
        }
        runOnLifecycleEvent(Lifecycle.Event.ON_STOP) { viewModel.unsubscribeTrips() }

        return binding.root
    }

    private fun bindDefaultDialog(trip: TripBase?, dialog: AlertDialogBuilder) {
        val message = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.button_delete))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        dialog.setMessage(message)
        dialog.options(::configureOptions)
        dialog.buttons { configureButtons(trip, this) }
    }

    private fun configureOptions(options: DialogOptionsBuilder) {
        // The dialog cannot be dismissed by back or an outside tap; only its buttons close it.
        options.setCancelable(false)
    }

    private fun configureButtons(trip: TripBase?, buttons: DialogButtonsBuilder) {
        val noMessage = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.txt_no))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        // The No button is added without an action.
        buttons.addButton(noMessage)
        val yesMessage = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.txt_yes))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        buttons.addDefaultStyleButton(yesMessage) { onDeleteConfirmed(trip) }
    }

    private fun onDeleteConfirmed(trip: TripBase?) {
        trip?.also {
            launch {
                // This runs in a coroutine because isTripFinished suspends. A true answer shows
                // the order-cancelled text, and anything else shows the generic error.
                val isCanceled = viewModel.isTripFinished(it)
                val message = if (isCanceled) StringIds.txt_ordercanceled else StringIds.text_error_occurred
                showSnack {
                    showDeleteResult(message, this)
                }
            }
        }
    }

    private fun showDeleteResult(textResId: Int, showSnackbar: SnackDatasetBuilder) {
        val message = when (val result = stringManager.resolve(StringRequest.ResourceId(textResId))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        showSnackbar.setMessage(message)
        showSnackbar.setDuration(0)
    }

    private fun onDeleteFinished(
        trip: TripBase?,
        success: Boolean,
        error: Throwable?
    ) {
        // A failed or late completion changes nothing. Only common trips notify the activity,
        // passing the trip's end timestamp and the success flag from the menu action.
        if (!isActive() || error != null) {
            return
        }
        trip?.takeIf { it.type == TripType.COMMON_TRIP }?.also {
            (requireActivity() as? TripSelectionListener)?.onTripSelectionChanged(it.endTimestamp, success)
        }
    }

    private fun restoreItemAnimator(animator: RecyclerView.ItemAnimator?) {
        binding.recyclerView.itemAnimator = animator
    }

    private fun scrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }
}
