/*
 * Reports wish and option events, tagging each with a uid chosen from the intent saved by
 * trackWishOpen. trackWishOpen should be called first; until then resolveUid takes the trip branch
 * with a null ride id.
 */
package app.analytics5

import android.content.Intent
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.order.helpers.RideParamsHelper
import app.usecase2.OrderTextSupplier
import app.usecase2.TripTitleLookup
import com.priravik.priravik.struct.Option

class WishAnalytics(
    private val analytics: NavigationListener,
    private val getOrderUidUseCase: OrderTextSupplier,
    private val getTripUidUseCase: TripTitleLookup
) : WishTracker {

    /**
     * Set only by trackWishOpen and reused by every later call for uid lookup.
     */
    private var intent: Intent? = null
    private var typedText: String = ""

    // Order screens report the order uid, trip screens the uid of the ride passed in the intent
    private fun resolveUid(): String {
        // Without a true "order" extra, the trip branch runs. There, an intent lacking
        // "ride_id_extra" yields ride id 0, while a null intent passes null.
        return if (intent?.getBooleanExtra("order", false) == true) {
            getOrderUidUseCase()
        } else {
            getTripUidUseCase(intent?.getLongExtra("ride_id_extra", 0L))
        }
    }

    override fun trackOptionChange(option: Option?) {
        // A null option or a blank value gives "0", otherwise "1". The id goes through toString,
        // so a null option sends the text "null".
        val st = if (option?.value.isNullOrBlank()) "0" else "1"
        analytics.onEvent(
            NavigationRoute(
                "cChangeOption", mapOf(
                    "st" to st,
                    "id" to (option?.id).toString(),
                    "uid" to resolveUid()
                )
            )
        )
    }

    override fun trackWishClose() {
        analytics.onEvent(NavigationRoute("sWishClose", mapOf("uid" to resolveUid())))
    }

    override fun trackWishOpen(intent: Intent, screen: String) {
        this.intent = intent
        analytics.onEvent(
            NavigationRoute(
                "bWish", mapOf(
                    "screen" to (RideParamsHelper.lastSegment(screen) ?: ""),
                    "uid" to resolveUid()
                )
            )
        )
    }

    override fun trackWishInput(text: String) {
        // Only the first input that is exactly one character sends "cWish". After that typedText
        // is no longer empty, so later input sends nothing.
        if (typedText.isEmpty() && text.length == 1) {
            analytics.onEvent(NavigationRoute("cWish", mapOf("uid" to resolveUid())))
            typedText = text
        }
    }
}
