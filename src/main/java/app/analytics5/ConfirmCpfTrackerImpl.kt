/*
 * Turns each confirm-page callback into one NavigationRoute sent to the NavigationListener. Each
 * route has a fixed event name, and two of the calls also attach a map of string flags. Nothing is
 * stored between calls, so they may arrive in any order and each one sends exactly one event.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute

class ConfirmCpfTrackerImpl(private val analytics: NavigationListener) :
    ConfirmCpfTracker {

    /**
     * skip_btn is "1" when skipButton is true and "0" otherwise.
     */
    override fun onPageShown(skipButton: Boolean) {
        analytics.onEvent(
            NavigationRoute(
                "pConfirmCPF",
                mapOf("skip_btn" to if (skipButton) "1" else "0")
            )
        )
    }

    override fun onSucceeded() {
        analytics.onEvent(NavigationRoute("cConfirmCPFSucceed"))
    }

    override fun onFailed() {
        analytics.onEvent(NavigationRoute("cConfirmCPFFail"))
    }

    override fun onNumberClicked() {
        analytics.onEvent(NavigationRoute("cConfirmCPFNumber"))
    }

    override fun onBirthClicked() {
        analytics.onEvent(NavigationRoute("bConfirmCPFBirth"))
    }

    override fun onSkipClicked() {
        analytics.onEvent(NavigationRoute("bConfirmCPFSkip"))
    }

    override fun onButtonClicked() {
        analytics.onEvent(NavigationRoute("bConfirmCPFBtn"))
    }

    override fun onBackClicked() {
        analytics.onEvent(NavigationRoute("bConfirmCPFBack"))
    }

    /**
     * Each flag is "1" when its value is null or empty and "0" otherwise. For example, cpf "123"
     * with a null birth sends cpf "0" and birth "1".
     */
    override fun onFieldsEmpty(cpf: String?, birth: String?) {
        analytics.onEvent(
            NavigationRoute(
                "cConfirmCPFFieldEmpty", mapOf(
                    "cpf" to if (!cpf.isNullOrEmpty()) "0" else "1",
                    "birth" to if (!birth.isNullOrEmpty()) "0" else "1"
                )
            )
        )
    }
}
