/*
 * Packs the arguments for an address text search into a Bundle under fixed string keys, so whoever
 * reads them must use the same keys.
 */
package com.priravik.priravik.feature.address_text_search

import android.os.Bundle
import com.priravik.priravik.feature.address_search.AddressSearchArguments.AddressSource
import com.priravik.priravik.struct.Tariff
import app.address.model.RouteAddress

object AddressTextSearchArguments {

    fun createArguments(source: AddressSource,
                        pointIndex: Int,
                        points: List<RouteAddress?>,
                        tariffs: List<Tariff>): Bundle {
        return Bundle().apply {
            putParcelable("extraSource", source)
            putInt("extraPointIndex", pointIndex)
            val tariff = tariffs.firstOrNull()
            // The POI category comes from the first tariff's route metadata, taken at the point
            // with pointIndex. It is null when there are no tariffs, no route metadata or points,
            // or the index is out of range.
            putString("extraPoiCategory", tariff?.routeMeta?.let {
                it.points?.getOrNull(pointIndex)?.poiCategory
            })
            putInt("extraNumberOfPoints", points.size)
            // The list is copied into an ArrayList, as putParcelableArrayList requires. Null route
            // entries stay in place, so the positions still match pointIndex.
            putParcelableArrayList("extraRoute", ArrayList(points))
        }
    }
}
