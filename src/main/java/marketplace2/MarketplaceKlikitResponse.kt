/*
 * Gson model for the KlikitWebShopUrl field, which stays null when the field is absent.
 */
package marketplace2

import com.google.gson.annotations.SerializedName

internal data class MarketplaceKlikitResponse(@SerializedName("KlikitWebShopUrl") var klikitWebShopUrl: String? = null)
