/*
 * Converts the platform's cell list into flat records for GSM, WCDMA, LTE and, from Android Q on,
 * NR cells. fromCellInfo walks the list once and picks a branch by the concrete CellInfo subtype.
 * Each branch fills the fields that subtype offers and leaves the rest null. Entries whose area or
 * cell id carry the unavailable marker are dropped, as are unhandled subtypes, so the result can
 * be shorter than the input.
 */
package com.priravik.analytics.data.entity.data

import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.CellIdentityNr
import android.telephony.CellSignalStrengthNr
import network.info.gsmArfcn
import network.info.lteBands
import network.info.lteRsrp
import network.info.lteRsrq
import network.info.lteRssnr
import network.info.nrBands
import network.info.nrSsRsrp
import network.info.nrSsRsrq
import network.info.wcdmaUarfcn

/**
 * One cell record: area holds LAC for GSM and WCDMA or TAC for LTE and NR, unit holds the PCI only
 * for LTE and NR, and isConnected is 1 for a registered cell and 0 otherwise.
 */
data class GeoMobileCellData(
    val mcc: String,
    val mnc: String,
    val area: Int,
    val cell: Long,
    val unit: Int?,
    val radio: String,
    val arfcn: Int?,
    val rsrp: Int?,
    val rsrq: Int?,
    val rssnr: Int?,
    val strength: Int?,
    val bands: List<Int>?,
    val isConnected: Int,
) {
    companion object {

        private const val RADIO_GSM = "GSM"
        private const val RADIO_WCDMA = "WCDMA"
        private const val RADIO_LTE = "LTE"
        private const val RADIO_5G = "5G"

        /**
         * Returns null for null input, otherwise a list filtered by mapNotNull; three inputs where
         * one is CDMA and one has lac equal to Int.MAX_VALUE yield one record.
         */
        fun fromCellInfo(cellInfoList: List<CellInfo>?): List<GeoMobileCellData>? {
            return cellInfoList?.mapNotNull { cellInfo ->
                val version = Build.VERSION.SDK_INT
                when {
                    cellInfo is CellInfoGsm -> {
                        cellInfo.cellIdentity.run {
                            val cell = cid
                            // The takeIf turns the record into null when lac or cid equals
                            // Int.MAX_VALUE, the value Android uses for an unavailable field, so
                            // mapNotNull discards it; strength comes from dbm while rsrp, rsrq,
                            // rssnr and bands stay null.
                            GeoMobileCellData(
                                mcc = mcc?.toString().orEmpty(),
                                mnc = mnc?.toString().orEmpty(),
                                area = lac,
                                cell = cell.toLong(),
                                unit = null,
                                radio = RADIO_GSM,
                                arfcn = gsmArfcn,
                                strength = cellInfo.cellSignalStrength.dbm,
                                rsrp = null,
                                rsrq = null,
                                rssnr = null,
                                bands = null,
                                isConnected = if (cellInfo.isRegistered) 1 else 0,
                            ).takeIf { it.area != Int.MAX_VALUE && cell != Int.MAX_VALUE }
                        }
                    }
                    // Same shape as the GSM branch, with wcdmaUarfcn in arfcn and the WCDMA label.
                    cellInfo is CellInfoWcdma -> {
                        cellInfo.cellIdentity.run {
                            val cell = cid
                            GeoMobileCellData(
                                mcc = mcc?.toString().orEmpty(),
                                mnc = mnc?.toString().orEmpty(),
                                area = lac,
                                cell = cell.toLong(),
                                unit = null,
                                radio = RADIO_WCDMA,
                                arfcn = wcdmaUarfcn,
                                strength = cellInfo.cellSignalStrength.dbm,
                                rsrp = null,
                                rsrq = null,
                                rssnr = null,
                                bands = null,
                                isConnected = if (cellInfo.isRegistered) 1 else 0,
                            ).takeIf { it.area != Int.MAX_VALUE && cell != Int.MAX_VALUE }
                        }
                    }
                    // LTE records carry PCI, rsrp, rsrq, rssnr and bands but no arfcn or dbm
                    // strength; ci is widened to Long, so the check compares with Int.MAX_VALUE
                    // converted to Long.
                    cellInfo is CellInfoLte -> {
                        cellInfo.run {
                            cellIdentity.run {
                                val signalStrength = cellSignalStrength
                                val cell = ci.toLong()
                                GeoMobileCellData(
                                    mcc = mcc?.toString().orEmpty(),
                                    mnc = mnc?.toString().orEmpty(),
                                    area = tac,
                                    cell = cell,
                                    unit = pci,
                                    radio = RADIO_LTE,
                                    arfcn = null,
                                    strength = null,
                                    rsrp = signalStrength.lteRsrp,
                                    rsrq = signalStrength.lteRsrq,
                                    rssnr = signalStrength.lteRssnr,
                                    bands = lteBands,
                                    isConnected = if (isRegistered) 1 else 0,
                                ).takeIf { it.area != Int.MAX_VALUE && cell != Int.MAX_VALUE.toLong() }
                            }
                        }
                    }
                    // The SDK check comes first so the CellInfoNr type test, a class added in
                    // Android Q, is skipped by short-circuit on older devices.
                    version >= Build.VERSION_CODES.Q && cellInfo is CellInfoNr -> {
                        // Safe casts are used because cellIdentity and cellSignalStrength have
                        // base types here; if a cast yields null, mcc and mnc become empty, area
                        // and cell fall back to 0, and the other fields stay null.
                        val identity = cellInfo.cellIdentity as? CellIdentityNr
                        val signalStrength = cellInfo.cellSignalStrength as? CellSignalStrengthNr
                        val cell = identity?.nci
                        // nci is a Long, so the unavailable check uses Long.MAX_VALUE here.
                        GeoMobileCellData(
                            mcc = identity?.mccString.orEmpty(),
                            mnc = identity?.mncString.orEmpty(),
                            area = identity?.tac ?: 0,
                            cell = cell ?: 0L,
                            unit = identity?.pci,
                            radio = RADIO_5G,
                            arfcn = null,
                            strength = null,
                            rsrp = signalStrength?.nrSsRsrp,
                            rsrq = signalStrength?.nrSsRsrq,
                            rssnr = null,
                            bands = identity?.nrBands,
                            isConnected = if (cellInfo.isRegistered) 1 else 0,
                        ).takeIf { it.area != Int.MAX_VALUE && cell != Long.MAX_VALUE }
                    }
                    else -> null
                }
            }
        }
    }

}
