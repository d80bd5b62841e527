/*
 * Two screen outcomes, each carrying the activity result code it reports.
 */
package com.priravik.priravik.feature.trip.cancel.penalty

sealed class CancelResult(val code: Int) {
    object Confirmed : CancelResult(10)
    object Declined : CancelResult(20)
}
