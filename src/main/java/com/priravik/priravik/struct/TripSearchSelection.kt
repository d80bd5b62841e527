package com.priravik.priravik.struct

/**
 * Plain holder, not Parcelable; all fields optional, selection allowed by default.
 */
class TripSearchSelection(val orderInfos: List<TariffItem>? = null,
                          val seatInfo: TariffItem? = null,
                          val priceInfo: Carrier? = null,
                          val isSelectionAllowed: Boolean = true)
