package com.priravik.analytics.data.models.dto

import T4.c_2
import com.priravik.analytics.data.entity.data.GeoWiFiData

/**
 * bssid is keyed as "mac" and level as "rssi".
 */
internal data class GeoWiFiDto(
   @c_2("mac")
   val bssid: String,
   @c_2("rssi")
   val level: Int,
   @c_2("frequency")
   val frequency: Int,
   @c_2("channel_width")
   val channelWidth: Int,
   @c_2("connection")
   val isConnected: Int
) {

   companion object {
      /**
       * Only channelWidth is optional; a missing width becomes 0.
       */
      fun fromGeoWiFiDto(value: GeoWiFiData): GeoWiFiDto = GeoWiFiDto(
         bssid = value.bssid,
         level = value.level,
         frequency = value.frequency,
         channelWidth = value.channelWidth ?: 0,
         isConnected = value.isConnected
      )
   }
}
