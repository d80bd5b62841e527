/*
 * Carries a trip's new and previous OrderStatus together with the change and display flags used
 * when handling it.
 */
package app.trip

import app.dto6.OrderStatus

data class HandleTripData(
    val trip: OrderStatus,
    val oldTrip: OrderStatus,
    val statusWasChanged: Boolean,
    val sosEnabled: Boolean,
    val email: String,
    val isCourier: Boolean,
    val isFavoriteExists: Boolean,
    val isNeedToShowSpeedUpTooltip: Boolean
)
