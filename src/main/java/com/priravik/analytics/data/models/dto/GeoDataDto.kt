/*
 * Gson-serialized location payload: fromGeoData turns a nullable AnalyticsEvent.GeoData into this
 * all-non-null DTO, and the SerializedName keys fix the JSON field names.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName
import com.priravik.analytics.data.entity.AnalyticsEvent

data class GeoDataDto(
   @SerializedName("lat")
   val lat: Double,
   @SerializedName("lon")
   val lon: Double,
   @SerializedName("radius")
   val radius: Float,
   @SerializedName("speed")
   val speed: Float,
   @SerializedName("mls")
   val mls: Double,
   @SerializedName("mls_accuracy")
   val mlsAccuracy: Float,
   @SerializedName("bearing")
   val bearing: Float,
   @SerializedName("bearing_accuracy")
   val bearingAccuracy: Float,
   @SerializedName("speed_accuracy")
   val speedAccuracy: Float,
   @SerializedName("c_timestamp")
   val timestamp: String,
   @SerializedName("provider")
   val provider: String,
) {

   companion object {
      /**
       * Each nullable number falls back to zero and provider to an empty string, so every one of
       * the eleven JSON keys is always written; a timestamp of 1234 becomes the string "1234",
       * while null, 0 or -5 all become the fallback.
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
