/*
 * Reports promo code and promotion events to a NavigationListener. Events tied to a screen pass
 * the caller's screen string through unchanged. Optional ids become strings, and a null id is sent
 * as an empty string.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute
import com.priravik.priravik.struct.Promo

class PromoAnalytics(private val analytics: NavigationListener) : PromoTracker {
    override fun trackPromoScreen() {
        analytics.onEvent(NavigationRoute("pPromoCode"))
    }

    /**
     * Shares the "bLogin" event name with SupportAnalytics; the "source" value "promo" tells them
     * apart.
     */
    override fun trackLogin() {
        analytics.onEvent(NavigationRoute("bLogin", mapOf("source" to "promo")))
    }

    override fun trackPromoCodeScreen(screen: String) {
        analytics.onEvent(NavigationRoute("cPromoCode", mapOf("screen" to screen)))
    }

    override fun trackPromoCodeError(screen: String) {
        analytics.onEvent(NavigationRoute("sPromoCodeError", mapOf("screen" to screen)))
    }

    /**
     * The id is narrowed with toInt before formatting. A null promo or a null id sends an empty
     * "promoId".
     */
    override fun trackPromoShare(promo: Promo?) {
        analytics.onEvent(
            NavigationRoute(
                "bPromoCodeShare",
                mapOf("promoId" to (promo?.id?.toInt()?.toString() ?: ""))
            )
        )
    }

    /**
     * For example, id 7 sends "7" and null sends "".
     */
    override fun trackPromotionsClick(id: Int?) {
        analytics.onEvent(
            NavigationRoute("bPromoCodePromotions", mapOf("promoId" to (id?.toString() ?: "")))
        )
    }

    override fun trackPromoCodeActive(promoCode: String) {
        analytics.onEvent(NavigationRoute("bPromoCodeActive", mapOf("promo" to promoCode)))
    }

    override fun trackBirthdayPromoClick() {
        analytics.onEvent(NavigationRoute("bPromoBirthDay"))
    }

    override fun trackPromoCodeOk(screen: String) {
        analytics.onEvent(NavigationRoute("sPromoCodeOk", mapOf("screen" to screen)))
    }
}
