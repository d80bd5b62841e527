package com.priravik.analytics.data.models.dto

import T4.c_2
import com.priravik.analytics.data.entity.AnalyticsEvent

/**
 * Every field is non-null; fromGeoData fills absent source values with defaults.
 */
internal data class GeoDataDto(
   @c_2("lat")
   val lat: Double,
   @c_2("lon")
   val lon: Double,
   @c_2("radius")
   val radius: Float,
   @c_2("speed")
   val speed: Float,
   @c_2("mls")
   val mls: Double,
   @c_2("mls_accuracy")
   val mlsAccuracy: Float,
   @c_2("bearing")
   val bearing: Float,
   @c_2("bearing_accuracy")
   val bearingAccuracy: Float,
   @c_2("speed_accuracy")
   val speedAccuracy: Float,
   @c_2("c_timestamp")
   val timestamp: String,
   @c_2("provider")
   val provider: String,
) {

   companion object {
      /**
       * Each absent GeoData value becomes 0 or an empty provider, so a missing reading and a real
       * zero give the same DTO.
       */
      fun fromGeoData(value: AnalyticsEvent.GeoData): GeoDataDto = with(value) {
         GeoDataDto(
            lat = lat ?: 0.0,
            lon = lon ?: 0.0,
            radius = radius ?: 0.0f,
            speed = speed ?: 0.0f,
            mls = mls ?: 0.0,
            mlsAccuracy = mlsAccuracy ?: 0.0f,
            bearing = bearing ?: 0.0f,
            bearingAccuracy = bearingAccuracy ?: 0.0f,
            speedAccuracy = speedAccuracy ?: 0.0f,
            // A missing or non-positive timestamp is sent as "00000"
            timestamp = timestamp?.takeIf { it > 0 }?.toString() ?: "00000",
            provider = provider ?: ""
         )
      }
   }
}
