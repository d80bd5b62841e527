package com.priravik.analytics.data.models.dto

import T4.c_2
import com.priravik.analytics.data.entity.data.GeoMobileCellData

/**
 * Key names match the field names except isConnected, which is keyed "connect".
 */
internal data class GeoMobileCellDto(
   @c_2("mcc")
   val mcc: String,
   @c_2("mnc")
   val mnc: String,
   @c_2("area")
   val area: Int,
   @c_2("cell")
   val cell: Long,
   @c_2("unit")
   val unit: Int,
   @c_2("radio")
   val radio: String,
   @c_2("arfcn")
   val arfcn: Int,
   @c_2("rsrp")
   val rsrp: Int,
   @c_2("rsrq")
   val rsrq: Int,
   @c_2("rssnr")
   val rssnr: Int,
   @c_2("strength")
   val strength: Int,
   @c_2("bands")
   val bands: List<Int>,
   @c_2("connect")
   val isConnected: Int
) {

   companion object {
      /**
       * mcc, mnc, area, cell, radio and isConnected are copied as they are. The other optional
       * values fall back to 0, and bands to an empty list.
       */
      fun fromGeoMobileCellData(value: GeoMobileCellData): GeoMobileCellDto = GeoMobileCellDto(
         mcc = value.mcc,
         mnc = value.mnc,
         area = value.area,
         cell = value.cell,
         unit = value.unit ?: 0,
         radio = value.radio,
         arfcn = value.arfcn ?: 0,
         rsrp = value.rsrp ?: 0,
         rsrq = value.rsrq ?: 0,
         rssnr = value.rssnr ?: 0,
         strength = value.strength ?: 0,
         bands = value.bands ?: emptyList(),
         isConnected = value.isConnected
      )
   }
}
