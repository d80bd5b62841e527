/*
 * Adds nullable accessors over Android cell identity, signal-strength and Wi-Fi scan fields. The
 * bands accessors check for API 30 (R), and the NR SS-RSRP and SS-RSRQ accessors check for API 29
 * (Q). Below those levels they return null. The other accessors read the platform property
 * directly. The bands arrays are converted into Lists.
 */
package network.info

import android.net.wifi.ScanResult
import android.os.Build
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityNr
import android.telephony.CellIdentityWcdma
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthNr

internal val CellIdentityGsm.gsmArfcn: Int?
    get() = arfcn

/**
 * On older devices this gives null rather than an empty list, so callers can tell "unsupported"
 * from "no bands".
 */
internal val CellIdentityLte.lteBands: List<Int>?
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) bands.toList() else null

internal val CellIdentityNr.nrBands: List<Int>?
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) bands.toList() else null

internal val ScanResult.scanChannelWidth: Int?
    get() = channelWidth

internal val CellSignalStrengthLte.lteRsrp: Int?
    get() = rsrp

internal val CellSignalStrengthNr.nrSsRsrp: Int?
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ssRsrp else null

internal val CellSignalStrengthLte.lteRsrq: Int?
    get() = rsrq

internal val CellSignalStrengthNr.nrSsRsrq: Int?
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ssRsrq else null

internal val CellSignalStrengthLte.lteRssnr: Int?
    get() = rssnr

internal val CellIdentityWcdma.wcdmaUarfcn: Int?
    get() = uarfcn
