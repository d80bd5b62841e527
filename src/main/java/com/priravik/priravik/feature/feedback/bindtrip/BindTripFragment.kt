/*
 * Lists trips from BindTripViewModel and passes the chosen ride id, or the fact that there is
 * none, to the host activity through BindTripCallbacks. The view model observes the view lifecycle
 * and publishes the rides together with a free-ride count. The fragment maps each ride to an
 * adapter item. The host must implement BindTripCallbacks, and this is checked on attach.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import androidx.lifecycle.ViewModelProvider
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.ui.fragments.BaseFragment
import ui.binding2.RecyclerOnlyBinding
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds

/**
 * Fragment for binding a trip.
 * Displays a list of trips that can be selected to bind.
 */
class BindTripFragment : BaseFragment(), SimpleRidesAdapter.OnRideIdSelectedListener {

    /**
     * Callbacks interface for communication with container activity.
     */
    interface BindTripCallbacks {
        /**
         * Called when a trip has been selected to bind.
         * @param rideId The ID of the selected ride
         */
        fun onTripBound(rideId: Long)

        /**
         * Called when there are no trips available to bind.
         */
        fun onNoTripsToBind()
    }

    private lateinit var binding: RecyclerOnlyBinding
    /**
     * Set in onAttach and cleared in onDetach; every call goes through ?. so nothing is sent while
     * the fragment is detached.
     */
    private var callbacks: BindTripCallbacks? = null

    private val viewModel: BindTripViewModel by viewModels()

    // BindTripViewModel is a Hilt view model: the fragment's component builds it.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Lazy because createAdapter needs requireContext, which works only once the fragment is
     * attached; the first use is in onViewCreated.
     */
    private val adapter by lazy { createAdapter() }

    override val rootView: View get() = binding.recyclerView

    override fun onRideIdSelected(rideId: Long) {
        callbacks?.onTripBound(rideId)
    }

    private fun createAdapter(): SimpleRidesAdapter = SimpleRidesAdapter(
        context = requireContext(),
        callback = this
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at once with a RuntimeException when the host does not implement
        // BindTripCallbacks.
        callbacks = context as? BindTripCallbacks
            ?: throw RuntimeException("Context must implement RidesFragment.Callbacks")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerOnlyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the addObserver from onViewCreated so the view model is not left on the lifecycle
        // of a destroyed view.
        viewLifecycleOwner.lifecycle.removeObserver(viewModel)
    }

    override fun onDetach() {
        super.onDetach()
        this.callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup RecyclerView
        binding.recyclerView.adapter = adapter

        // Setup ViewModel
        viewLifecycleOwner.lifecycle.addObserver(viewModel)

        // Bound to viewLifecycleOwner so updates stop when the view is destroyed; each emission is
        // destructured into the ride list and the free-ride count.
        viewModel.trips.observe(viewLifecycleOwner) { (rides, freeRides) ->
            onRidesLoaded(rides, freeRides)
        }
    }

    private fun onRidesLoaded(rides: List<TripBase>?, freeRides: Int?) {
        // A null or empty list makes the host finish with no ride; otherwise mapNotNull drops any
        // ride for which toRideItem returns null.
        if (rides.isNullOrEmpty())
            callbacks?.onNoTripsToBind()
        else
            adapter.setRides(rides.mapNotNull {
                toRideItem(it, freeRides, requireContext())
            })
    }

    /**
     * Any restart error shows the same resolved error message, or an empty one if StringManager
     * returns another result type.
     */
    override fun handleRestartException(e: Exception?) {
        showSnackbar {
            message = (
                when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.errorMessage))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            )
            duration = 0
        }
    }

}
