/*
 * Declares the suspending address lookups the domain layer uses. They are a text search within a
 * city, a bounded search around a point, and a reverse lookup of one address for a location. Each
 * one wraps its answer in Result.
 */
package com.priravik.priravik.domain.interactor

import app.address.model.RouteAddress as Address
import app.address.model.NavigationSource
import android.location.Location
import app.result.Result

interface AddressInteractor {
    suspend fun getTextAddresses(
        cityId: Int,
        query: String?,
        streetId: Int?,
        strict: Boolean,
        addressTypes: IntArray?,
        city: String?,
        comment: String?,
        point: Location?,
        extended: Boolean = false
    ): Result<List<Address>>

    suspend fun searchAddresses(
        cityId: Int,
        point: Location,
        minId: Long?,
        maxId: Long?,
        query: String?,
        street: String?,
        house: String?,
        streetId: Int?,
        addressTypes: IntArray?, city: String?,
        comment: String?,
        limit: Int,
        navigationSource: NavigationSource
    ): Result<List<Address>>

    /**
     * A null point is accepted here. It yields a single address rather than a list.
     */
    suspend fun getAddressByLocation(point: Location?): Result<Address>
}
