package com.priravik.analytics.data.entity

import android.location.Location
import android.os.Build
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.priravik.analytics.data.entity.data.GeoMobileCellData
import com.priravik.analytics.data.entity.data.GeoWiFiData

/**
 * One stored analytics event, a row of the "events" table (AnalyticsDatabase). The geo fields and
 * the status are kept as JSON and as a number by app.analytics.data.GeoDataJsonMapper.
 */
@Entity(tableName = "events")
data class AnalyticsEvent(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val timestamp: Long? = null,
    val sessionId: String? = null,
    val pseudoSessionId: String? = null,
    val idLogin: Int? = null,
    val idBase: Int? = null,
    val locale: String? = null,
    var offset: Int? = null,
    val name: String? = null,
    val jsonParams: String? = null,
    val geoData: GeoData? = null,
    val geoWifi: List<GeoWiFiData>? = null,
    val geoMobileCell: List<GeoMobileCellData>? = null,
    val status: Status = Status.ReadyForSend,
    val screenName: String? = null
) {

    /**
     * Where an event was sent from: ReadyForSend waits for the next batch, NoSessionId waits for a
     * session, Sended and Ignored are done and get deleted.
     */
    enum class Status(val value: Int) {
        ReadyForSend(0),
        NoSessionId(1),
        Sended(2),
        Ignored(3);

        companion object {
            /**
             * A missing or unknown number reads as Ignored, so such an event is never sent.
             */
            fun fromValue(value: Int?): Status = entries.firstOrNull { it.value == value } ?: Ignored
        }
    }

    /**
     * The device location an event was recorded at; a reading the location lacks stays null.
     */
    data class GeoData(
        val lat: Double? = null,
        val lon: Double? = null,
        val radius: Float? = null,
        val speed: Float? = null,
        val mls: Double? = null,
        val mlsAccuracy: Float? = null,
        val bearing: Float? = null,
        val bearingAccuracy: Float? = null,
        val speedAccuracy: Float? = null,
        val timestamp: Long? = null,
        val provider: String? = null
    ) {
        companion object {
            /**
             * Null without a location. The mean-sea-level altitude is read where the platform
             * gives it (API 34), the accuracies from API 26.
             */
            fun fromLocation(location: Location?): GeoData? {
                location ?: return null
                val hasMsl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && location.hasMslAltitude()
                val hasAccuracies = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                return GeoData(
                    lat = location.latitude,
                    lon = location.longitude,
                    radius = location.accuracy.takeIf { location.hasAccuracy() },
                    speed = location.speed.takeIf { location.hasSpeed() },
                    mls = if (hasMsl) location.mslAltitudeMeters else null,
                    mlsAccuracy = if (hasMsl && location.hasMslAltitudeAccuracy()) location.mslAltitudeAccuracyMeters else null,
                    bearing = location.bearing.takeIf { location.hasBearing() },
                    bearingAccuracy = if (hasAccuracies && location.hasBearingAccuracy()) location.bearingAccuracyDegrees else null,
                    speedAccuracy = if (hasAccuracies && location.hasSpeedAccuracy()) location.speedAccuracyMetersPerSecond else null,
                    timestamp = location.time,
                    provider = location.provider
                )
            }
        }
    }
}
