package com.priravik.priravik.feature.order

import com.priravik.priravik.feature.joint_trip.JointTripActivity

internal suspend fun orderPanelFragmentOpenJointTrips(fragment: OrderPanelFragment) {
    fragment.analytics.hideKeyboard()

    val launcher = JointTripActivity.launcher
    // The context for starting the activity is taken before the intent is built
    val launchContext = fragment.requireContext()
    // maxTrips and isProcessingCommission are read from jointTripsView when this runs, so later
    // view changes do not reach this intent.
    val intent = fragment.paymentViewModel.getSearchJointTripsIntent(
        context = fragment.requireContext(),
        maxTrips = fragment.binding.jointTripsView.tripsCount,
        isProcessingCommission = fragment.binding.jointTripsView.isChecked()
    )
    launcher.start(
        context = launchContext,
        intent = intent
    )
}
