/*
 * Turns geocoder lookups into RouteAddress lists or single addresses wrapped in Result. Each
 * suspend method moves to Dispatchers.IO, calls one Geocoder method and maps each returned item
 * with EntityMapper.toEntity. It then stamps local fields through copy, so any values the mapper
 * gave those fields are overwritten. Missing or rejected geocoder data ends in Result.Failure
 * rather than in an exception raised here.
 */
package com.priravik.priravik.domain.interactor

import android.location.Location
import javax.inject.Inject
import javax.inject.Singleton
import app.address.model.NavigationSource
import app.address.model.RouteAddress
import app.geocoder.Geocoder
import app.mapping.EntityMapper
import app.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class AddressesInteractorImpl @Inject constructor(private val geocoder: Geocoder) : StateHolder(), AddressInteractor {

    override suspend fun getTextAddresses(
        type: Int,
        searchText: String?,
        cityId: Int?,
        me: Boolean,
        zones: IntArray?,
        street: String?,
        house: String?,
        location: Location?,
        tariff: Boolean
    ): Result<List<RouteAddress>> = withContext(Dispatchers.IO) {
        // A null reply and an empty list both end in Result.Failure(null), so callers cannot tell
        // a lookup with no matches from a failed one.
        geocoder.getTextAddresses(
            type,
            searchText,
            cityId,
            me,
            zones,
            street,
            house,
            location,
            tariff
        )?.takeIf { it.isNotEmpty() }?.let { addresses ->
            Result.Success(addresses.map {
                EntityMapper.toEntity(it).copy(
                    localSource = NavigationSource.Search
                )
            })
        } ?: Result.Failure(null)
    }

    override suspend fun searchAddresses(
        type: Int,
        location: Location,
        cityId: Long?,
        zoneId: Long?,
        searchText: String?,
        street: String?,
        house: String?,
        addsId: Int?,
        zones: IntArray?,
        extraQuery: String?,
        screenNumber: String?,
        zoom: Int,
        source: NavigationSource
    ): Result<List<RouteAddress>> = withContext(Dispatchers.IO) {
        val response = geocoder.getMapAddresses(
            type,
            location,
            cityId,
            zoneId,
            searchText,
            street,
            house,
            addsId,
            zones,
            extraQuery,
            screenNumber
        )
        // Success must be exactly true, so a null flag counts as failure. With success true and
        // addresses null, the result is Success(emptyList()); getTextAddresses, by contrast,
        // treats an empty result as a failure.
        if (response != null && response.success == true) {
            Result.Success(
                response.addresses?.map {
                    EntityMapper.toEntity(it).copy(
                        localSource = source,
                        localZoom = zoom
                    )
                } ?: emptyList()
            )
        } else {
            // When the response itself is null, the Throwable carries a null message.
            Result.Failure(Throwable(response?.message))
        }
    }

    override suspend fun getAddressByLocation(myLocation: Location?): Result<RouteAddress> = withContext(Dispatchers.IO) {
        geocoder.getMyLocation(myLocation?.latitude, myLocation?.longitude)?.let {
            // toInt truncates the float accuracy, so 12.9 becomes 12; with a null location, both
            // coordinates and the accuracy are passed on as null.
            Result.Success(EntityMapper
                    .toEntity(it)
                    .copy(
                        localSource = NavigationSource.Auto,
                        localLocationAccuracy = myLocation?.accuracy?.toInt()
                    )
            )
        } ?: Result.Failure(null)
    }
}
