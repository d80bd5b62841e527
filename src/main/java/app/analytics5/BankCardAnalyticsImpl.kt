/*
 * Sends each bank-card callback as one event through NavigationListener. Every event carries the
 * trip uid, and each method adds only its own count or id parameter.
 */
package app.analytics5

import app.events2.NavigationListener
import javax.inject.Inject
import app.events2.NavigationRoute

class BankCardAnalyticsImpl @Inject constructor(private val analytics: NavigationListener) : BankCardAnalytics {
    override fun trackSelectCardWithCount(tripUid: String, count: Int) {
        // The count is sent as decimal text, so 3 becomes "3".
        analytics.onEvent(NavigationRoute("wSelectBankCardWhenSearching", mapOf("uid" to tripUid, "count" to count.toString())))
    }

    override fun trackSelectBankCard(tripUid: String, id: Long?) {
        // String interpolation turns a null id into the text "null" rather than an empty value.
        analytics.onEvent(NavigationRoute("bSelectBankCardWhenSearching", mapOf("uid" to tripUid, "id" to "$id")))
    }

    override fun trackSelectBankCardConfirmed(tripUid: String, id: Long?) {
        analytics.onEvent(NavigationRoute("cSelectBankCardWhenSearching", mapOf("uid" to tripUid, "id" to "$id")))
    }

    override fun trackSelectBankCardClosed(tripUid: String) {
        analytics.onEvent(NavigationRoute("wSelectBankCardWhenSearchingClosed", mapOf("uid" to tripUid)))
    }
}
