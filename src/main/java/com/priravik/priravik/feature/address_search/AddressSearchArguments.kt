/*
 * Builds the argument Bundle for the address search screen from the current route state, under
 * fixed string keys that the reading side must match. createArguments stores the source, tariff
 * ids, a POI category, the point count and index, the address at that index, its non-null
 * neighbours and a title resolved through StringManager.
 */
package com.priravik.priravik.feature.address_search

import android.os.Bundle
import android.os.Parcelable
import app.address.model.RouteAddress
import app.res.StringIds
import app.route.point.RoutePoint
import com.priravik.priravik.struct.Tariff
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import kotlinx.parcelize.Parcelize

object AddressSearchArguments {

    /**
     * Parcelable, so a TripSource carrying its id or the single OrderSource can be stored directly
     * in the Bundle.
     */
    sealed interface AddressSource : Parcelable {

        @Parcelize
        data class TripSource(val id: Long) : AddressSource

        @Parcelize
        data object OrderSource : AddressSource
    }

    fun createArguments(
        stringManager: StringManager,
        source: AddressSource,
        routePointIndex: Int,
        routePoint: RoutePoint?,
        allAddresses: List<RouteAddress?>,
        avaliableTariffs: List<Tariff>,
        query: String?,
        selectedAddressTitle: String? = null,
        isPointDeliveryAvailable: Boolean = false
    ) = Bundle().apply {
        putParcelable("extraSource", source)
        putIntArray("extraTariffIds", avaliableTariffs.map { it.classId }.toIntArray())
        // Taken from the first tariff's point at the same index; null when there are no tariffs or
        // that tariff has fewer points.
        putString(
            "extraPoiCategory",
            avaliableTariffs.firstOrNull()?.routeMeta?.points?.getOrNull(routePointIndex)?.poiCategory
        )
        putInt("extraNumberOfPoints", allAddresses.size)
        putInt("extraPointIndex", routePointIndex)

        val neighbourAddresses = mutableListOf<RouteAddress?>()
        // Written only when the index falls inside the list, so appending a new point at index
        // size stores no previous address.
        if (routePointIndex < allAddresses.size) {
            putParcelable("extraPreviousAddress", allAddresses[routePointIndex])
        }

        // Nearby drivers are shown only when there is no query text, e.g. null, "" or "  ".
        putBoolean("extraShowNearDrivers", query.isNullOrBlank())

        // Neighbours skip null slots: for index 1 in [A, null, C] both A and C are added, while
        // for index 0 only C would be checked.
        val previousPointIndex = routePointIndex.dec()
        if (previousPointIndex >= 0 && allAddresses[previousPointIndex] != null) {
            neighbourAddresses.add(allAddresses[previousPointIndex])
        }
        val nextPointIndex = routePointIndex.inc()
        if (nextPointIndex < allAddresses.size && allAddresses[nextPointIndex] != null) {
            neighbourAddresses.add(allAddresses[nextPointIndex])
        }

        // Falls back to the point's own title, then to a default title for the first or a later point
        val title = selectedAddressTitle ?: routePoint?.meta?.title ?: when (routePointIndex) {
            // Any result other than Resource or Remote gives an empty title.
            0 -> when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.firstPointTitle))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
            else -> when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.otherPointTitle))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        }
        putString("extraSelectedAddressTitle", title)
        // The key is absent, not false, when the point or its flag is null.
        routePoint?.meta?.addressesList?.let {
            putBoolean("extraAddressesListVisible", it)
        }

        putParcelableArrayList("extraNeighbourAddresses", ArrayList(neighbourAddresses))
        // Only the first point may offer a delivery time request.
        putBoolean("extraAllowRequestPointDeliveryTime", isPointDeliveryAvailable && routePointIndex == 0)
    }
}
