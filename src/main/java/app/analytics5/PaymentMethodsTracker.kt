/*
 * Maps OrderScreenTracker callbacks on the payment methods screen to named analytics events sent
 * through the NavigationListener. restoreState should run first because it stores the trip id from
 * the screen arguments. resolveUid later uses that id for the opening event and for payment method
 * changes, and falls back to the order uid. The other callbacks send fixed event names, and some
 * add flags taken from the payment method.
 */
package app.analytics5

import android.os.Bundle
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.payment.PaymentMethodUI
import app.usecase2.OrderTextSupplier
import app.usecase2.TripTitleLookup

class PaymentMethodsTracker(
    private val analytics: NavigationListener,
    private val orderUidUseCase: OrderTextSupplier,
    private val tripUidUseCase: TripTitleLookup,
) : OrderScreenTracker {
    /**
     * Stays null until restoreState runs and is passed to the trip lookup unchanged.
     */
    private var tripId: Long? = null

    // Uses the trip's uid and falls back to the order's uid when it is blank.
    private fun resolveUid(): String {
        return (tripUidUseCase(tripId).takeIf { it.isNotBlank() }
            ?: orderUidUseCase())
    }

    override fun restoreState(arguments: Bundle?) {
        // Null arguments leave tripId null, while a Bundle without the key gives 0.
        tripId = arguments?.getLong("extraTripId", 0L)
        val uid = resolveUid()
        analytics.onEvent(
            NavigationRoute(
                "tPaymentMethodsOpen",
                mapOf("uid" to uid)
            )
        )
    }

    override fun clearPanel() {
        analytics.onEvent(
            NavigationRoute("sPayAdd")
        )
    }

    override fun showEmpty() {
        analytics.onEvent(
            NavigationRoute("bPremium")
        )
    }

    override fun hideKeyboard() {
        analytics.onEvent(
            NavigationRoute("bAccountHistory")
        )
    }

    override fun setSearchEnabled(isEnabled: Boolean) {
        // Each call sends one event: "bPayAdd" when disabled and "bPayAddAdd" when enabled.
        if (!isEnabled) {
            analytics.onEvent(
                NavigationRoute("bPayAdd")
            )
            return
        }
        analytics.onEvent(
            NavigationRoute("bPayAddAdd")
        )
    }

    override fun refresh() {
        analytics.onEvent(
            NavigationRoute("sPayDel")
        )
    }

    override fun showRoute(
        oldMethod: PaymentMethodUI?,
        newMethod: PaymentMethodUI?,
    ) {
        // A null new method sends no event, and a null old method is reported as an empty
        // "old_method".
        val updatedMethod = newMethod ?: return
        val paymentMethod = updatedMethod.type
        val oldPaymentMethod = oldMethod?.type ?: ""
        val uid = resolveUid()
        val params = mapOf(
            "aMethod" to paymentMethod,
            "old_method" to oldPaymentMethod,
            "uid" to uid
        )
        analytics.onEvent(
            NavigationRoute("sPayment", params)
        )
    }

    override fun showPoint(paymentMethod: PaymentMethodUI?) {
        val arrears = paymentMethod?.debtor
        // A null method or a null or blank debtor gives "0", and any non-blank debtor text gives
        // "1".
        val isArrears = if (arrears.isNullOrBlank()) "0" else "1"
        val params =
            mapOf("is_arrears" to isArrears)
        analytics.onEvent(
            NavigationRoute("pAccount", params)
        )
    }

    override fun showError() {
        analytics.onEvent(
            NavigationRoute("bReplenishAccount")
        )
    }

    override fun close() {
        analytics.onEvent(
            NavigationRoute("bPremInfo")
        )
    }
}
