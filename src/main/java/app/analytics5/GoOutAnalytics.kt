/*
 * Sends go-out analytics events tagged with an order id read from an intent extra. readOrderId has
 * to run first to fill orderId; until then both events send an empty "id" and pass null to the
 * lookup. trackGoOutIfFirst sends at most once for each instance, while trackGoOut sends on every
 * call.
 */
package app.analytics5

import android.content.Intent
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.usecase2.TripTitleLookup

internal class GoOutAnalytics(
    private val analytics: NavigationListener,
    private val getTripUidUseCase: TripTitleLookup,
) : GoOutTracker {

    private var orderId: String? = null
    /**
     * Cleared before the send and never set back, so only the first trackGoOutIfFirst call sends.
     */
    private var canTrack = true

    override fun trackGoOutIfFirst() {
        if (canTrack) {
            canTrack = false
            analytics.onEvent(
                NavigationRoute(
                    "wGoOut",
                    mapOf(
                        "id" to (orderId ?: ""),
                        "uid" to getTripUidUseCase(orderId?.toLongOrNull()),
                    ),
                )
            )
        }
    }

    /**
     * A non-numeric id such as "A1" is still sent as "id", but toLongOrNull turns it into null for
     * the uid lookup.
     */
    override fun trackGoOut() {
        analytics.onEvent(
            NavigationRoute(
                "bGoOut",
                mapOf(
                    "id" to (orderId ?: ""),
                    "uid" to getTripUidUseCase(orderId?.toLongOrNull()),
                ),
            )
        )
    }

    override fun readOrderId(data: Intent?) {
        orderId = data?.getStringExtra("extraOrderId")
    }
}
