/*
 * Describes one analytics event by name, parameters held as a single string, screen, locale and
 * offset, with optional geo data, Wi-Fi and mobile cell readings.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so an event can be built with only the values it has. Wi-Fi and
 * cell readings are lists, allowing several per event.
 */
data class EventDto(
    @SerializedName("id_login") val idLogin: Int? = null,
    @SerializedName("id_base") val idBase: Int? = null,
    @SerializedName("locale") val locale: String? = null,
    @SerializedName("event_offset") val eventOffset: Int? = null,
    @SerializedName("event_name") val eventName: String? = null,
    @SerializedName("event_params") val eventParams: String? = null,
    @SerializedName("geo_data") val geoData: GeoDataDto? = null,
    @SerializedName("geo_wifi") val geoWiFi: List<GeoWiFiDto>? = null,
    @SerializedName("geo_mobile_cell") val geoMobileCell: List<GeoMobileCellDto>? = null,
    @SerializedName("screen_name") val screenName: String? = null
)
