/*
 * Builds the marketplace page address from the market host and appends user, address, position,
 * city, host and locale as query parameters. The JvmName lets Java call it on MarketPlaceUrls.
 */
@file:JvmName("MarketPlaceUrls")

package com.priravik.priravik.struct

import android.location.Location
import android.net.Uri

fun buildMarketPlaceUrl(
    marketPlaceMeta: MarketPlaceMeta?,
    userId: Long?,
    userName: String?,
    addressName: String?,
    location: Location?,
    city: String?,
    locale: String?
): String? {
    val baseUrl = marketPlaceMeta?.getMarketHost()
    // With no metadata, or with a null or blank market host, the function returns null instead of
    // a URL.
    if (marketPlaceMeta == null || baseUrl.isNullOrBlank()) return null
    val builder = Uri.parse(marketPlaceMeta.getMarketHost()).buildUpon()
    // A null userId becomes the text null through toString, and so does a null location in lat and
    // lon.
    builder.appendQueryParameter("userId", userId.toString())
    builder.appendQueryParameter("userName", userName)
    builder.appendQueryParameter("addressName", addressName)
    builder.appendQueryParameter("lat", location?.latitude.toString())
    builder.appendQueryParameter("lon", location?.longitude.toString())
    builder.appendQueryParameter("city", city)
    builder.appendQueryParameter("host", marketPlaceMeta.getHost())

    builder.appendQueryParameter("locale", locale)
    return builder.build().toString()
}
