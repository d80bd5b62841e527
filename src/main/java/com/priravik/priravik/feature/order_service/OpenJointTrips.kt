/*
 * Shows the loader, then starts the joint trip screen. Its search intent is built from the bottom
 * panel's trip count and active-trip flag.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.feature.joint_trip.JointTripActivity

suspend fun OrderServiceFragment.openJointTrips() {
    routeScreen.showLoader()
    JointTripActivity.launcher.start(
        requireContext(), orderStatus.getSearchJointTripsIntent(
            requireContext(),
            binding.bottomPanel.jointTrips.tripsCount,
            binding.bottomPanel.jointTrips.hasActiveTrips()
        )
    )
}
