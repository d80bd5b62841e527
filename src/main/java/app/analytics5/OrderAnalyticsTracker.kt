/*
 * An injectable AddressHistory that holds an analytics listener and an order supplier but declares
 * no members.
 */
package app.analytics5

import app.events2.NavigationListener
import javax.inject.Inject
import app.usecase2.OrderTextSupplier

class OrderAnalyticsTracker @Inject constructor(
    private val analytics: NavigationListener,
    private val orderUidUseCase: OrderTextSupplier
) : AddressHistory {
}
