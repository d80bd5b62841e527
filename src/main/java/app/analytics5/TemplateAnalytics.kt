/*
 * Reports template and favourite-address events, most of them tagged with the current order uid
 * from OrderTextSupplier. The class keeps the last confirmed address point between calls. This
 * lets trackWhenceOk skip repeated points and report how far a new point lies from the previous
 * one. Several methods pick the event name from a screen code or a flag, and screen code 2 selects
 * the history variant.
 */
package app.analytics5

import android.location.Location
import app.address.model.RouteAddress
import app.address.model.isSameAddress as isSameAs
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.order.helpers.RideParamsHelper
import app.route.point.toLocation
import app.usecase2.OrderTextSupplier
import orderui.letBoth
import java.util.Locale
import kotlin.math.ceil

class TemplateAnalytics(
    private val analytics: NavigationListener,
    private val getOrderUidUseCase: OrderTextSupplier
) : TemplateTracker {
    /**
     * Null until the first trackWhenceOk call that passes the duplicate check; replaced by each
     * point that is reported.
     */
    private var lastPoint: RouteAddress? = null
    /**
     * Sent only with sReadyBrariTix; sWhenceOk uses its own screen values.
     */
    private val screenName = "AddOrEditTemplateActivity"

    /**
     * Location.distanceTo gives metres as a Float, which is rounded up: 12.2 m yields "13" and 0.0
     * m yields "0".
     */
    private fun distanceMeters(lastLoc: Location, newLoc: Location): String {
        return ceil(lastLoc.distanceTo(newLoc)).toInt().toString()
    }

    override fun trackColourClick() {
        analytics.onEvent(NavigationRoute("cColour"))
    }

    override fun trackBasketDelete() {
        analytics.onEvent(NavigationRoute("bBasketDelTemplates"))
    }

    /**
     * Sends nothing unless screen is 2; any other code is ignored.
     */
    override fun trackAddTemplateHistory(screen: Int) {
        if (screen == 2) {
            analytics.onEvent(
                NavigationRoute("bAddTemplateHistory", mapOf("uid" to getOrderUidUseCase()))
            )
        }
    }

    /**
     * Screen 2 sends "bTemplateHistory"; any other value, such as 1, sends "cTemplate".
     */
    override fun trackTemplateClick(screen: Int) {
        analytics.onEvent(
            NavigationRoute(
                if (2 == screen) "bTemplateHistory" else "cTemplate",
                mapOf("uid" to getOrderUidUseCase())
            )
        )
    }

    override fun trackAddTemplateAddress(isRoute: Boolean) {
        analytics.onEvent(
            NavigationRoute(
                if (isRoute) "bAddTemplateRout" else "bAddTemplateAddress",
                mapOf("uid" to getOrderUidUseCase())
            )
        )
    }

    override fun trackAddTemplateReady() {
        analytics.onEvent(NavigationRoute("sAddTemplateReady"))
    }

    override fun trackDeleteTemplates(tpValue: String) {
        analytics.onEvent(NavigationRoute("sDeleteTemplates", mapOf("tp" to tpValue)))
    }

    override fun trackDeleteAllAddresses() {
        analytics.onEvent(NavigationRoute("sDelAllTAddress", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun trackWhenceOk(point: RouteAddress, isEditing: Boolean) {
        // A repeated point sends no event and leaves lastPoint unchanged.
        if (point.isSameAs(lastPoint)) {
            return
        }
        // Must run before lastPoint is replaced, so the distance is measured from the previous
        // point. On the first call lastPoint is null, so letBoth gets a null first location. A
        // null result is sent as an empty "dict".
        val dict = letBoth(lastPoint?.toLocation(), point.toLocation()) { lastLoc, newLoc ->
            distanceMeters(lastLoc, newLoc)
        }
        lastPoint = point
        // type_filling lowercases the source name with Locale.ROOT, so the text does not depend on
        // the device locale. accuracy is always sent empty.
        analytics.onEvent(
            NavigationRoute(
                "sWhenceOk", mapOf(
                    "dict" to (dict ?: ""),
                    "accuracy" to "",
                    "zoom" to "${point.localZoom}",
                    "screen" to if (isEditing) "EditTripFavorites" else "CreateTripFavorites",
                    "meeting_point" to (point.comment ?: ""),
                    "request_id" to (point.traceResponse ?: ""),
                    "uid" to getOrderUidUseCase(),
                    "address_structure" to RideParamsHelper.toAddressJson(point),
                    "type_filling" to (point.localSource?.name?.lowercase(Locale.ROOT) ?: "")
                )
            )
        )
        // A non-blank meeting point comment also reports sReadyBrariTix, always after sWhenceOk.
        if (!point.comment.isNullOrBlank()) {
            analytics.onEvent(
                NavigationRoute(
                    "sReadyBrariTix", mapOf(
                        "type" to "auto",
                        "screen" to screenName,
                        "uid" to getOrderUidUseCase()
                    )
                )
            )
        }
    }

    override fun trackCreatedIconsTemplate() {
        analytics.onEvent(
            NavigationRoute("sCreatedIconsTemplate", mapOf("uid" to getOrderUidUseCase()))
        )
    }

    override fun trackAddTemplateClick() {
        analytics.onEvent(NavigationRoute("bAddTemplate", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun trackDeleteAllClick() {
        analytics.onEvent(NavigationRoute("bDelAllTAddress", mapOf("uid" to getOrderUidUseCase())))
    }
}
