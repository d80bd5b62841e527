/*
 * Reports the wait flow as bWait, bWaitOk and tWait events. waitAccepted links the calls, so once
 * onOrderUid has reported an accepted wait, later onTripUid calls send nothing. Ids are sent as
 * text with null becoming empty, and the uid comes from the trip lookup.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.usecase2.TripTitleLookup

class WaitAnalytics(
    private val analytics: NavigationListener,
    private val tripUidUseCase: TripTitleLookup,
) : OrderUidListener {

    /**
     * Set by onOrderUid and never reset here, so the suppression lasts for the life of this
     * instance.
     */
    private var waitAccepted: Boolean = false

    override fun onOrderUid(orderUid: Long?) {
        waitAccepted = true

        analytics.onEvent(
            NavigationRoute(
                name = "bWait",
                params = mapOf(
                    "oid" to (orderUid?.toString() ?: ""),
                    "uid" to tripUidUseCase(orderUid),
                    "type" to "ok",
                )
            )
        )
    }

    override fun onTripUid(tripUid: Long?) {
        if (waitAccepted) return

        analytics.onEvent(
            NavigationRoute(
                name = "bWait",
                params = mapOf(
                    "oid" to (tripUid?.toString() ?: ""),
                    "uid" to tripUidUseCase(tripUid),
                    "type" to "else",
                )
            )
        )
    }

    /**
     * Only the order id is sent here, and no uid lookup is made.
     */
    override fun onCancelOrder(orderUid: Long?) {
        analytics.onEvent(
            NavigationRoute(
                name = "bWaitOk",
                params = mapOf("oid" to (orderUid?.toString() ?: "")),
            )
        )
    }

    override fun onCompleteOrder(orderUid: Long?) {
        analytics.onEvent(
            NavigationRoute(
                name = "tWait",
                params = mapOf(
                    "oid" to (orderUid?.toString() ?: ""),
                    "uid" to tripUidUseCase(orderUid),
                )
            )
        )
    }
}
