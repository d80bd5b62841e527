package com.priravik.priravik.domain.interactor

import android.net.Uri
import app.geo.City
import com.priravik.priravik.struct.DriverArrivalState

/**
 * Every callback defaults to a no-op, so implementers override only what they need.
 */
interface InteractorListener {

    fun onError(ex: Exception) {
    }

    fun onCompleted() {
    }

    fun onAction(action: String, data: Uri?) {
    }

    fun onClose() {
    }

    fun onCitySelected(city: City, byUser: Boolean) {
    }

    // The account's flags came anew with a successful hello
    fun onProfileChanged() {
    }

    // An order was created; state holds it and its trip
    fun onOrderCreated(state: DriverArrivalState.ActiveState) {
    }
}
