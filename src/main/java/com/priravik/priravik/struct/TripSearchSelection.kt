/*
 * Groups optional tariffs and a carrier with a flag saying whether searching is allowed.
 */
package com.priravik.priravik.struct

class TripSearchSelection(val orderInfos: List<Tariff>? = null,
                          val seatInfo: Tariff? = null,
                          val carrier: Carrier? = null,
                          val isSearchAllowed: Boolean = true)
