package com.priravik.priravik.feature.order

import com.priravik.priravik.feature.joint_trip.JointTripActivity

internal suspend fun orderPanelFragmentOpenJointTrips(fragment: OrderPanelFragment) {
    fragment.analytics.hideKeyboard()

    val launcher = JointTripActivity.launcher
    // The context for starting the activity is taken before the intent is built
    val launchContext = fragment.requireContext()
    // count and useRequest are read from jointTripsButton when this runs, so later
    // view changes do not reach this intent.
    val intent = fragment.jointTripsViewModel.getSearchJointTripsIntent(
        context = fragment.requireContext(),
        count = fragment.binding.jointTripsButton.tripsCount,
        useRequest = fragment.binding.jointTripsButton.isChecked()
    )
    launcher.start(
        context = launchContext,
        intent = intent
    )
}
