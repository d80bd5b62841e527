/*
 * Tracks the order-cancel forfeit screen, keyed by the id of the PenaltyInfo passed in its intent.
 * onIntentReceived stores that id in penaltyOrderId and sends "wOrderCancelForfeit". The other
 * callbacks send "bOrderCancelForfeit" with a type and reuse the stored id for the uid lookup. If
 * they run before onIntentReceived, or the intent lacks the extra, the lookup receives null.
 */
package app.analytics5

import android.content.Intent
import app.events2.NavigationListener
import app.events2.NavigationRoute
import model.PenaltyInfo
import app.usecase2.TripTitleLookup

internal class OrderCancelForfeitAnalytics(
    private val analytics: NavigationListener,
    private val getTripUidUseCase: TripTitleLookup,
) : ActivityTracker {

    /**
     * Stays null until onIntentReceived runs, and each later intent overwrites it, with null too
     * when the extra is absent.
     */
    private var penaltyOrderId: Long? = null

    override fun onScreenOpened() {
        analytics.onEvent(
            NavigationRoute(
                "bOrderCancelForfeit",
                mapOf(
                    "type" to "back",
                    "uid" to getTripUidUseCase(penaltyOrderId),
                )
            )
        )
    }

    override fun onIntentReceived(intent: Intent?) {
        penaltyOrderId = intent?.getParcelableExtra<PenaltyInfo>("extraPenaltyInfo")?.id
        analytics.onEvent(
            NavigationRoute(
                "wOrderCancelForfeit",
                mapOf(
                    "uid" to getTripUidUseCase(penaltyOrderId),
                ),
            )
        )
    }

    /**
     * isCancel chooses type "cancel" and anything else "return"; onScreenOpened sends the same
     * event name with type "back".
     */
    override fun onEventShown(item: PenaltyInfo.PenaltyItem) {
        if (item.isCancel) {
            analytics.onEvent(
                NavigationRoute(
                    "bOrderCancelForfeit",
                    mapOf(
                        "type" to "cancel",
                        "uid" to getTripUidUseCase(penaltyOrderId),
                    ),
                )
            )
        } else {
            analytics.onEvent(
                NavigationRoute(
                    "bOrderCancelForfeit",
                    mapOf(
                        "type" to "return",
                        "uid" to getTripUidUseCase(penaltyOrderId),
                    ),
                )
            )
        }
    }
}
