/*
 * Sends one fixed-name analytics event for each confirm-choose action through the
 * NavigationListener. The events carry no parameters, and the class keeps no state between calls.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute
import com.priravik.priravik.struct.IdentityRequirements

internal class ConfirmChooseAnalytics(
    private val analytics: NavigationListener,
) : ConfirmChooseTracker {

    override fun trackChoose() {
        analytics.onEvent(NavigationRoute("pConfirmChoose"))
    }

    override fun trackChooseClose() {
        analytics.onEvent(NavigationRoute("pConfirmChooseClose"))
    }

    override fun trackChooseCpfOrSkip(requirements: IdentityRequirements?) {
        // The elvis turns null requirements into false, so a null object, or allowSkipRequiredInfo
        // set to false, sends the CPF event. Only an explicit true sends the skip event.
        if (requirements?.allowSkipRequiredInfo ?: false) {
            analytics.onEvent(NavigationRoute("pConfirmChooseSkip"))
        } else {
            analytics.onEvent(NavigationRoute("bConfirmChooseCPF"))
        }
    }

    override fun trackProfileSuccess() {
        analytics.onEvent(NavigationRoute("cConfirmProfileSuccess"))
    }

    override fun trackChooseCard() {
        analytics.onEvent(NavigationRoute("bConfirmChooseCard"))
    }
}
