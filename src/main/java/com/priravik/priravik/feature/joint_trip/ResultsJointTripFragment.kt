/*
 * Shows joint trip search results in a list and turns taps on them into navigation or login steps.
 * The fragment observes ResultsJointTripViewModel: trips fill a SearchResultAdapter, trip info and
 * intents go to a JointTripNavigator, and work that needs a signed-in user is held in
 * pendingAction until LoginActivity returns RESULT_OK. Route points and a date reach the view
 * model through the arguments built by create. Results reload on every onStart and on swipe
 * refresh, while a placeholder footer stands in until the first list arrives.
 */
package com.priravik.priravik.feature.joint_trip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.SearchResultJointTrip
import ui.binding2.ListRefreshBinding
import app.ui.setInvisible
import app.ui.setVisible
import app.route.point.RoutePoint
import ui.callbacks.ControlPanel
import java.util.Date
import kotlinx.coroutines.launch
import javax.inject.Inject

class ResultsJointTripFragment : JointTripInfoFragmentBase(), FlagProvider,
    SearchResultAdapter.OnItemClickListener {

    companion object {
        /**
         * Stores the points and date in the arguments, with null points kept as null. The listener
         * is only a field on this instance, so a fragment that the system recreates from its
         * arguments has no listener until setListener is called again.
         */
        fun create(
            points: List<RoutePoint>?,
            dates: Date?,
            listener: JointTripNavigator?
        ): ResultsJointTripFragment {
            val fragment = ResultsJointTripFragment()
            fragment.arguments = Bundle().also { bundle ->
                bundle.putParcelableArrayList("extraPoints", points ?.let { ArrayList(it) })
                bundle.putSerializable("extraDate", dates)
            }
            fragment.setListener(listener)
            return fragment
        }
    }

    private val viewModel: ResultsJointTripViewModel by viewModels()
    private lateinit var binding: ListRefreshBinding
    @Inject
    lateinit var analytics: SearchTracker
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Holds the action to run after a successful login. It is reset to a no-op after every login
     * result, so it runs at most once.
     */
    private var pendingAction: () -> Unit = { /* NOP */ }
    private var listener: JointTripNavigator? = null
    private var adapter: SearchResultAdapter? = null

    fun setListener(listener: JointTripNavigator?) {
        this.listener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered during attach, so the launcher exists before the fragment is created, as the
        // Activity Result API requires. A cancelled login drops the pending action without running
        // it.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                pendingAction.invoke()
            }
            pendingAction = { /* NOP */ }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ListRefreshBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        viewModel.trips.observe(viewLifecycleOwner) { value: List<SearchResultJointTrip> -> showResults(value) }
        viewModel.tripInfo.observe(viewLifecycleOwner) { value: JointTripInfo -> forwardData(value) }
        viewModel.intent.observe(viewLifecycleOwner) { value -> forwardIntent(value) }
        // Work the view model can only do for a signed-in user is deferred to the login result
        // rather than run here.
        viewModel.runnable.observe(viewLifecycleOwner) { runnable -> showLogin { runnable.run() } }
        viewModel.tripId.observe(viewLifecycleOwner) { value: Long? -> setSelectedTime(value) }
        viewModel.empty.observe(viewLifecycleOwner) { value: Boolean -> setButtonVisible(value) }
        viewModel.error.observe(viewLifecycleOwner) { text ->
            showSnack {
                message = text
                duration = 0
            }
        }
        viewModel.loaded.observe(viewLifecycleOwner) { loading ->
            if (loading == true) {
                showProgress()
            } else {
                hideProgress()
            }
        }
        // Runs after every observer is registered, so values the view model posts while reading
        // the arguments reach the UI.
        viewModel.restoreState(arguments)
    }

    override fun onStart() {
        super.onStart()
        // Reloads on each start, so the list is refreshed when the user returns from another
        // screen.
        viewModel.updateResults()
    }

    override fun onDetach() {
        super.onDetach()
        resultLauncher?.unregister()
    }

    /**
     * Pushes the current points and date back to the navigator as a side effect, and always
     * answers false.
     */
    override fun isEnabled(): Boolean  {
        listener ?.updatePointsAndDate(viewModel.points.value, viewModel.date.value)
        return false
    }

    private fun forwardIntent(intent: Intent?) {
        // When isActive() is false, the intent is dropped rather than queued.
        if (isActive()) {
            listener ?.startIntent(intent)
        }
    }

    private fun forwardData(data: JointTripInfo) {
        if (isActive()) {
            listener ?.showTripInfo(data)
        }
    }

    override fun onItemSelected(position: Int, trip: SearchResultJointTrip?) {
        // Taps are ignored while the adapter already has a selection. With no adapter,
        // hasSelection yields null, which is not true, so the tap proceeds and selectedId falls
        // back to 0. A trip without an id is reported to analytics as 0.
        if (adapter ?.hasSelection() != true && trip != null) {
            val selectedId = adapter ?.selectedId ?: 0
            analytics.onItemClicked(position, selectedId.toInt(), trip.id ?: 0L)
            launch {
                viewModel.goToJointTripInfo(requireContext(), trip)
            }
        }
    }

    private fun showLogin(action: (() -> Unit)?) {
        // A null action is stored as a no-op, so the result callback can always invoke
        // pendingAction.
        pendingAction = action ?: { /* NOP */ }
        resultLauncher ?.launch(LoginActivity.createIntent(requireContext()))
    }

    private fun showProgress() {
        binding.header.progressBar.show(requireActivity())
    }

    private fun hideProgress() {
        binding.header.progressBar.hide(requireActivity())
    }

    private fun setButtonVisible(visible: Boolean) {
        // Nothing happens unless visibility would actually change, so repeated emissions of the
        // same value are ignored. Showing starts fully transparent and shifted down by the
        // button's height, then slides up over 250 ms.
        if (visible && binding.bCreateRegularOrder.visibility != View.VISIBLE) {
            binding.bCreateRegularOrder.alpha = 0f
            binding.bCreateRegularOrder.translationY = binding.bCreateRegularOrder.measuredHeight.toFloat()
            binding.bCreateRegularOrder.setVisible()

            // Cancelling stops a running hide, whose end action does not fire on cancel, so it
            // cannot make the button invisible after it is shown.
            binding.bCreateRegularOrder.animate().cancel()
            binding.bCreateRegularOrder.animate().alpha(1f)
                .translationY(0f).setDuration(250).start()
        } else if (!visible && binding.bCreateRegularOrder.visibility == View.VISIBLE) {
            binding.bCreateRegularOrder.animate().cancel()
            binding.bCreateRegularOrder.animate().alpha(0f)
                .translationY(binding.bCreateRegularOrder.measuredHeight.toFloat())
                .setDuration(250).withEndAction {
                    // Visibility is only changed once the slide-out ends, so the button stays
                    // visible while it animates away.
                    binding.bCreateRegularOrder.setInvisible()
                }.start()
        }
    }

    private fun setSelectedTime(tripId: Long?) {
        adapter?.setSelectedId(tripId)
    }

    private fun showResults(trips: List<SearchResultJointTrip>) {
        analytics.onResultsOpened(arguments, trips.size)
        binding.swipeRefresh.isRefreshing = false
        // Turns off the forced loading footer that initViews enabled.
        binding.listView.setForceShow(false)
        // Copied to a local so the null check smart-casts, because the field is a mutable var.
        val adapter = adapter
        if (adapter == null) {
            this.adapter = SearchResultAdapter(requireContext(), trips, this)
            binding.listView.adapter = this.adapter
        } else {
            // Reattaches the existing adapter if the list holds a different one, then swaps its
            // items instead of building a new adapter.
            if (binding.listView.adapter !== adapter) {
                binding.listView.adapter = adapter
            }
            adapter.setItems(trips)
        }
    }

    override val rootView: View get() {
        return binding.contentLayout
    }

    override fun initViews() {
        super.initViews()

        (activity as? ControlPanel)?.setProgress(1f)
        binding.swipeRefresh.setOnRefreshListener { viewModel.updateResults() }
        binding.listView.setEmptyView(binding.titleText, true)
        binding.listView.layoutManager = LinearLayoutManager(requireContext())
        binding.listView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Reports the last visible position on every scroll, or 0 when the layout manager
                // is not linear.
                analytics.onItemShown(
                    (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0,
                    adapter ?.items
                )
            }
        })
        // Six placeholder rows act as the loading view and are forced visible until showResults
        // delivers the first list.
        binding.footer.root.inflatePlaceholders(6, 6, binding.footer.container)
        binding.listView.setLoadingView(binding.footer.root)
        binding.listView.setForceShow(true)
        binding.bCreateRegularOrder.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                analytics.onCreateButtonClicked()
                viewModel.openOrder()
            }
        })
    }
}
