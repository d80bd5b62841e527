/*
 * Implements ContactsTracker by sending analytics events through a NavigationListener. Most
 * methods send one fixed event, some with a uid looked up by order id through getTripUidUseCase.
 * trackContactsSelected is the stateful path: it matches each incoming order by id against the
 * earlier snapshot in orders, sends one event for each order whose statusCode changed, chosen by
 * its new status, then replaces the snapshot with the incoming list.
 */
package app.analytics5

import android.content.Context
import app.dto6.OrderStatus
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.usecase2.TripTitleLookup
import java.util.concurrent.CopyOnWriteArrayList

class TripNotificationTracker(
    private val analytics: NavigationListener,
    private val getTripUidUseCase: TripTitleLookup,
) : ContactsTracker {

    /**
     * Snapshot of the list from the previous trackContactsSelected call; empty until the first
     * call finishes.
     */
    private val orders = CopyOnWriteArrayList<OrderStatus>()

    override fun trackContactsOpened() {
        analytics.onEvent(NavigationRoute("bNotiAddTime"))
    }

    override fun requestContactsPermission(context: Context) {
    }

    override fun trackContactsClosed() {
        analytics.onEvent(NavigationRoute("wAlarm"))
    }

    override fun openContactsSettings(context: Context) {
    }

    override fun trackContactsSelected(oldOrders: List<OrderStatus>?) {
        // Any exception ends the block silently, skipping the remaining events and leaving the old
        // snapshot in place.
        runCatching {
            oldOrders?.forEach { order ->
                val old = orders.firstOrNull { order.id == it.id }

                // Orders missing from the snapshot, such as all of them on the first call, send
                // nothing.
                if (old != null && old.statusCode != order.statusCode) {
                    // The DRIVER_SET codes are checked before the status helpers, so each changed
                    // order sends at most one event.
                    if (order.statusCode == "DRIVER_SET" || order.statusCode == "DRIVER_SET_PRE") {
                        val timeStampInMillis = order.serverTime?.timeLeft ?: 0L
                        // Example: waitingDeadline 600 and timeLeft 450000 give 150000 ms, which
                        // is 2 minutes with 30 seconds left, so 2; a 45000 ms delay gives 0
                        // minutes plus 1. A zero timeLeft makes the delay zero.
                        val delayAfterAcceptInMillis = if (timeStampInMillis != 0L) {
                            (order.waitingDeadline * 1000) - timeStampInMillis
                        } else 0L
                        // Rounded to the nearest minute, at least one minute when any seconds are left
                        val delayAfterAcceptInMinutes = (delayAfterAcceptInMillis / 1000 / 60) +
                                if (delayAfterAcceptInMillis / 1000 % 60 > 30 ||
                                    delayAfterAcceptInMillis / 1000 / 60 == 0L && delayAfterAcceptInMillis / 1000 % 60 > 0
                                ) 1 else 0

                        val waitTimeLimit = order.serverTime?.minutesLimitForDriverSet ?: 0
                        // time_driver is filled only when the minutes exceed the server limit,
                        // which is 0 when absent; otherwise it is sent empty.
                        val shouldTrack = delayAfterAcceptInMinutes > waitTimeLimit

                        analytics.onEvent(
                            NavigationRoute(
                                "sDriverAssigned",
                                mapOf(
                                    "time_driver" to if (shouldTrack) "$delayAfterAcceptInMinutes" else "",
                                    "oid" to "${order.id}",
                                    "uid" to (order.uid ?: "")
                                )
                            )
                        )
                    } else if (order.isWaitingClient()) {
                        analytics.onEvent(
                            NavigationRoute(
                                "sDriverArrived",
                                mapOf(
                                    "oid" to "${order.id}",
                                    "uid" to (order.uid ?: "")
                                )
                            )
                        )
                    } else if (order.isInProgress()) {
                        analytics.onEvent(
                            NavigationRoute(
                                "sDriverOnWay",
                                mapOf(
                                    "oid" to "${order.id}",
                                    "uid" to (order.uid ?: "")
                                )
                            )
                        )
                    } else if (order.isCompleted2()) {
                        // marks is the count of the order's route points.
                        analytics.onEvent(
                            NavigationRoute(
                                "sOrder",
                                mapOf(
                                    "marks" to "${order.routePoints.size}",
                                    "oid" to "${order.id}",
                                    "uid" to (order.uid ?: "")
                                )
                            )
                        )
                    }
                }
            }
            // A null list also clears the snapshot, so the next call sends nothing for any order.
            orders.clear()
            orders.addAll(oldOrders.orEmpty())
        }
    }

    override fun trackContactSelected(orderId: Long?) {
        analytics.onEvent(
            NavigationRoute(
                "bNotiCancel",
                mapOf("uid" to getTripUidUseCase(orderId))
            )
        )
    }

    override fun trackContactsCancelled() {
        analytics.onEvent(NavigationRoute("bNotiNoNetOk"))
    }

    override fun trackContactRemoved(orderId: Long?) {
        analytics.onEvent(
            NavigationRoute(
                "bGoOutPush",
                mapOf("uid" to getTripUidUseCase(orderId))
            )
        )
    }
}
