/*
 * Groups optional tariff categories and point ids with a flag saying whether searching is allowed.
 */
package com.priravik.priravik.struct

class TripSearchFilter(val clientInfos: List<TariffCategory>? = null,
                       val pointIds: List<Int>? = null,
                       val serviceInfo: TariffCategory? = null,
                       val isSearchAllowed: Boolean = true)
