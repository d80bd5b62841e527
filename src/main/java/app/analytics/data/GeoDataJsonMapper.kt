/*
 * Converts analytics geo data, Wi-Fi lists and mobile-cell lists to and from JSON with Gson, and
 * event statuses to and from integers. Each JSON method builds its own Gson and wraps the call in
 * runCatching, so any serializing or parsing exception becomes a null result instead of
 * propagating. Null or blank text passed to a parse method returns null before Gson is reached.
 */
package app.analytics.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.analytics.data.entity.AnalyticsEvent
import com.priravik.analytics.data.entity.data.GeoMobileCellData
import com.priravik.analytics.data.entity.data.GeoWiFiData

/**
 * [AnalyticsEvent] fields <-> JSON via Gson.
 * Wraps serializing and parsing in [runCatching] — errors -> null.
 */
class GeoDataJsonMapper {

    fun toJson(data: AnalyticsEvent.GeoData?): String? {
        val gson = Gson()
        // Gson writes a null argument as the text null rather than returning null, so only an
        // exception yields a null result here.
        return runCatching { gson.toJson(data) }.getOrNull()
    }

    fun mobileCellsToJson(list: List<GeoMobileCellData>?): String? {
        val gson = Gson()
        return runCatching { gson.toJson(list) }.getOrNull()
    }

    fun wiFiToJson(list: List<GeoWiFiData>?): String? {
        val gson = Gson()
        return runCatching { gson.toJson(list) }.getOrNull()
    }

    fun statusFromValue(value: Int?): AnalyticsEvent.Status =
        AnalyticsEvent.Status.fromValue(value)

    /**
     * A null status maps to a null integer.
     */
    fun statusToValue(status: AnalyticsEvent.Status?): Int? = status?.value

    fun parseGeoData(s: String?): AnalyticsEvent.GeoData? {
        if (s.isNullOrBlank()) return null
        val gson = Gson()
        return runCatching {
            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the
            // declared class rather than a generic map.
            gson.fromJson<AnalyticsEvent.GeoData>(s, object : TypeToken<AnalyticsEvent.GeoData>() {}.type)
        }.getOrNull()
    }

    fun parseWiFiList(s: String?): List<GeoWiFiData>? {
        if (s.isNullOrBlank()) return null
        val gson = Gson()
        return runCatching {
            // Without the TypeToken's element type, Gson would fill the list with maps instead of
            // GeoWiFiData objects.
            gson.fromJson<List<GeoWiFiData>>(s, object : TypeToken<List<GeoWiFiData>>() {}.type)
        }.getOrNull()
    }

    fun parseMobileCellList(s: String?): List<GeoMobileCellData>? {
        if (s.isNullOrBlank()) return null
        val gson = Gson()
        return runCatching {
            gson.fromJson<List<GeoMobileCellData>>(s, object : TypeToken<List<GeoMobileCellData>>() {}.type)
        }.getOrNull()
    }
}
