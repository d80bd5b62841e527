/*
 * Mutable Parcelable place record; every property has a default, so it can be built without
 * arguments.
 */
package com.priravik.priravik.feature.address_search

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PlaceDetails(
    var id: Int = -1,
    var name: String = "",
    var description: String = ""
) : Parcelable
