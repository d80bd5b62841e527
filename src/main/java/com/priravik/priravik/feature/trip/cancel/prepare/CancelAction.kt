/*
 * Closed set of panel outcomes, each tagged with an integer code that is sent back as the fragment
 * result.
 */
package com.priravik.priravik.feature.trip.cancel.prepare

sealed class CancelAction(val code: Int) {
	data object BackAction: CancelAction(30)
	data object ShowCancelReasons : CancelAction(10)
	data object CancelTrip: CancelAction(20)
	data object EditTrip: CancelAction(40)
	data object CancelTestOrder: CancelAction(50)
}
