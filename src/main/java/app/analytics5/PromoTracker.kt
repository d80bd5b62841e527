/*
 * Contract for promo tracking; trackPromoShare and trackPromotionsClick accept nullable inputs,
 * which the implementation reports as empty ids.
 */
package app.analytics5

import com.priravik.priravik.struct.Promo

interface PromoTracker {
    fun trackPromoScreen()
    fun trackLogin()
    fun trackPromoCodeScreen(screen: String)
    fun trackPromoCodeError(screen: String)
    fun trackPromoShare(promo: Promo?)
    fun trackPromotionsClick(id: Int?)
    fun trackPromoCodeActive(promoCode: String)
    fun trackBirthdayPromoClick()
    fun trackPromoCodeOk(screen: String)
}
