package com.priravik.priravik.feature.address_search

import app.res.StringIds
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

/** Moves the map to the cached user location, or reports that none is known and asks for location access. */
internal suspend fun AddressSearchActivity.moveToUserLocation() {
    if (locationCenter.getCachedLocation() != null) {
        clearFocus()
        hideAddressList()
        hideKeyboard()
        switchToMap(true, true)
        // The marker is lifted here and lowered again 300 ms later by the posted drop.
        binding.mapMarker.lift()
        // lower the marker again after a short delay
        handler.postDelayed({ binding.mapMarker.drop() }, 300L)
        return
    }
    // Reached only with no cached location; any result that is neither Resource nor Remote gives
    // empty text.
    showSnackbar {
        val result = stringManager.resolve(StringRequest.ResourceId(StringIds.locationUnavailable))
        message = (
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        )
    }
    // Enabling is requested only when location is off; otherwise only the snackbar shows.
    if (!locationCenter.isLocationEnabled()) {
        locationCenter.requestLocationEnabling()
    }
}
