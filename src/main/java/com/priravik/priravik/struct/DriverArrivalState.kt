/*
 * A sealed set of states for a driver-arrival view: three singleton states, a state carrying a
 * visibility flag, and an active state carrying order data. ActiveState checks its order reference
 * to decide whether a plate title exists. That decision drives both the title it builds and the
 * delay it returns.
 */
package com.priravik.priravik.struct

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import app.dto6.OrderStatus
import app.res.StringIds

sealed class DriverArrivalState {

    object UnknownState  : DriverArrivalState()

    class VisibleState(val visible: Boolean = true) : DriverArrivalState()

    object HiddenState : DriverArrivalState()

    object EmptyState : DriverArrivalState()

    class ActiveState(
        val trip: Order? = null,
        val orderRef: TripBase? = null,
        val meta: PictureUrlOrResource? = null
    ) : DriverArrivalState() {

        /** No delay without an order id or when the point at the found index passes the check; longer when a title text exists. */
        fun getDelayMillis(): Long {
            val firstEmptyPointIndex = trip?.findFirstEmptyPointIndex() ?: -1
            val orderId = trip?.orderId ?: -1L
            val canDelay = if (firstEmptyPointIndex < 0 || trip == null) true else !trip.isRoutePointEmpty(firstEmptyPointIndex)
            // Example: orderId 42 with no empty point found gives 4000 ms when a title exists,
            // 1500 ms otherwise.
            if (orderId == -1L || !canDelay) return 0L
            return if (hasTitleText()) 4000L else 1500L
        }

        /**
         * Takes the plate-text branch only when hasTitleText is true, so the cast to OrderStatus
         * has already succeeded there. Otherwise it uses the fixed arrival title string.
         */
        fun buildTitle(context: Context, bitmap: Bitmap?): SpannableString? =
            if (hasTitleText()) {
                orderRef?.let { runCatching { it as? OrderStatus }.getOrNull() }
                    ?.buildPlateText(
                        context, bitmap)
            } else {
                SpannableString(context.getString(StringIds.driverArrivalTitle))
            }

        /**
         * True only when the reference is an OrderStatus whose driver is set or whose phone2 is
         * non-blank. Any other reference, or null, gives false.
         */
        fun hasTitleText(): Boolean =
            orderRef?.let { runCatching { it as? OrderStatus }.getOrNull() }?.let {
                it.isDriverSet() || it.phone2?.isNotBlank() == true
            } ?: false
    }
}
