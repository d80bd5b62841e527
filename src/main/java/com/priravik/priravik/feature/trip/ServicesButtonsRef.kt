/*
 * Function object that passes each list of service dialogs to the activity's showServicesButtons.
 */
package com.priravik.priravik.feature.trip

import app.dto6.ServiceDialog

internal class ServicesButtonsRef(private val receiver: TripActivity) : Function1<List<ServiceDialog>, Unit> {

    override fun invoke(p1: List<ServiceDialog>) {
        receiver.showServicesButtons(p1)
    }
}
