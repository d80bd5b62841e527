package marketplace2

import T4.c_2

/**
 * Defaults to null, so the class can be built with no arguments.
 */
internal data class MarketplaceKlikitResponse(@c_2("KlikitWebShopUrl") var klikitWebShopUrl: String? = null)
