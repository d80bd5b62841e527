/*
 * Turns StatusListener callbacks into arrears analytics events sent through the
 * NavigationListener, one event per callback. When the arrears state changes, it also asks the
 * default payment method use case whether a card is on file and adds that as a flag.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute
import payment.GetDefaultPaymentMethodUseCase
import app.result.Result
import listener.StatusListener

class ArrearsTracker(
    private val analytics: NavigationListener,
    private val getOwnedCachedPaymentMethodUseCase: GetDefaultPaymentMethodUseCase,
) : StatusListener {
    override fun onMessage(value: String?) {
        // A null message is sent as an empty type value.
        analytics.onEvent(
            NavigationRoute(
                "bArrearsAction",
                mapOf("type" to (value ?: ""))
            )
        )
    }

    override fun onEnabledChanged(isEnabled: Boolean) {
        // The "is_card" flag is added only when arrears are on, so an off state sends just
        // "is_arrears" = "0".
        val params = mutableMapOf("is_arrears" to if (isEnabled) "1" else "0")
        if (isEnabled) {
            val result = getOwnedCachedPaymentMethodUseCase.execute()
            // A result that is not a Success leaves cards null, which reports "is_card" as "0".
            val cards = (result as? Result.Success)?.data?.cards

            params["is_card"] = if (cards.isNullOrEmpty()) "0" else "1"
        }
        analytics.onEvent(
            NavigationRoute("wArrears", params)
        )
    }

    override fun onCleared() {
        analytics.onEvent(
            NavigationRoute("bArrears")
        )
    }

    override fun onProgress(value: Int) {
        // The count is sent as its decimal text; for example, 3 becomes "3".
        analytics.onEvent(
            NavigationRoute(
                "wArrearsMore",
                mapOf("count" to value.toString())
            )
        )
    }
}
