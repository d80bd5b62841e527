/*
 * Gson-serialized Wi-Fi access point record built by fromGeoWiFiDto from GeoWiFiData; bssid and
 * level are written under "mac" and "rssi", and a missing channel width is sent as 0.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName
import com.priravik.analytics.data.entity.data.GeoWiFiData

data class GeoWiFiDto(
   @SerializedName("mac")
   val bssid: String,
   @SerializedName("rssi")
   val level: Int,
   @SerializedName("frequency")
   val frequency: Int,
   @SerializedName("channel_width")
   val channelWidth: Int,
   @SerializedName("connection")
   val isConnected: Int
) {

   companion object {
      fun fromGeoWiFiDto(value: GeoWiFiData): GeoWiFiDto = GeoWiFiDto(
         bssid = value.bssid,
         level = value.level,
         frequency = value.frequency,
         channelWidth = value.channelWidth ?: 0,
         isConnected = value.isConnected
      )
   }
}
