package com.priravik.priravik.feature.address_search

import app.geo2.MapLocation as MapPoint

/** Centres the map on the last known location, if the view model has a non-zero one. */
internal suspend fun AddressSearchActivity.centerOnLastLocation() {
    val location = viewModel.loadLastLocation()
    if (location != null) {
        // Both coordinates must be non-zero, so a point lying exactly on the equator or prime
        // meridian is skipped.
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            val point = MapPoint(location.latitude, location.longitude)
            mapController?.moveCamera(point, duration = 300L)
            hideKeyboard()
            binding.mapMarker.lift()
        }
    }
}
