/*
 * Holds Gson-mapped battery and volume thresholds, plus companion helpers that combine them with
 * an order status and a remaining time to produce user-facing text. The two alert helpers return
 * nothing for a null, completed, closed-cancelled or in-progress status. Otherwise they compare
 * live DeviceInfo levels against the thresholds. The three time helpers share one rounding rule:
 * milliseconds become whole seconds, then minutes, plus one when seconds are left over. The two
 * formatters show that number in Persian digits under a Persian locale.
 */
package com.priravik.priravik.struct

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.format.DateUtils
import app.dto6.OrderStatus
import app.language2.isPersianLocale
import app.language2.toPersianDigits
import app.res.StringIds
import com.google.gson.annotations.SerializedName
import com.priravik.tools.DeviceInfo
import kotlin.math.abs

data class AlertLevels (
        @SerializedName("LowBatteryLevel") val lowBatteryLevel: Int = 0,
        @SerializedName("LowVolumeLevel") val lowVolumeLevel: Int = 0
) {
        companion object {
                /**
                 * Returns the prompt text paired with the volume settings panel intent, or null
                 * when no prompt applies.
                 */
                fun getVolumePanelPrompt(context: Context, status: OrderStatus?, levels: AlertLevels): kotlin.Pair<String, Intent>? {
                        if (status == null || status.isCompleted || status.isClosedCancel()) {
                                return null
                        }
                        if (status.isInProgress()) {
                                return null
                        }
                        // Settings.Panel exists only from API 29, hence this version check before
                        // building the intent.
                        if (Build.VERSION.SDK_INT < 29) {
                                return null
                        }
                        // A volume exactly at the threshold still gets the prompt; only a higher
                        // level skips it.
                        if ( DeviceInfo.getVolumeLevel(context) > levels.lowVolumeLevel) {
                                return null
                        }
                        val intent = Intent(Settings.Panel.ACTION_VOLUME)
                        // Returns null instead of an intent that no activity on this device could
                        // handle.
                        if (intent.resolveActivity(context.packageManager) == null) {
                                return null
                        }
                        return kotlin.Pair(context.getString(StringIds.adjustVolume), intent)
                }

                fun getAlertMessage(context: Context, status: OrderStatus?, levels: AlertLevels): String {
                        if (status == null || status.isCompleted || status.isClosedCancel()) {
                                return ""
                        }
                        if (status.isInProgress()) {
                                return ""
                        }
                        // The combined case must come first because when takes the first true
                        // branch; an empty string means no alert.
                        return when {
                                DeviceInfo.getBatteryLevel(context) <= levels.lowBatteryLevel &&
                                        DeviceInfo.getVolumeLevel(context) <= levels.lowVolumeLevel -> context.getString(StringIds.lowBatteryAndVolume)
                                DeviceInfo.getBatteryLevel(context) <= levels.lowBatteryLevel -> context.getString(StringIds.lowBattery)
                                DeviceInfo.getVolumeLevel(context) <= levels.lowVolumeLevel -> context.getString(StringIds.lowVolume)
                                else -> ""
                        }
                }

                /**
                 * Returns the rounded-up minutes when they exceed i, else 0. Example: l=150000,
                 * i=2 gives 150 s, which is 2 min plus a 30 s remainder, so 3, and since 3 > 2 it
                 * returns 3.
                 */
                fun getMinutesAboveThreshold(l: Long, i: Int): Int
                {
                        // Sub-second remainders are dropped before rounding, so 60500 ms gives 1.
                        // Negative values round toward zero, so -61000 gives -1.
                        val minutesToDriverInPlace =
                                l / DateUtils.SECOND_IN_MILLIS / 60  + if (l / DateUtils.SECOND_IN_MILLIS % 60 > 0) 1 else 0
                        return if (minutesToDriverInPlace > i) minutesToDriverInPlace.toInt() else 0
                }

                fun formatDriverArrivalStatus(status: String, l: Long, i: Int): String {
                        // Expects "template|||fallback". Parts after the second are ignored, and
                        // with no separator the status is returned unchanged.
                        val statuses = status.split("|||")
                        if (statuses.size > 1)  {
                                val minutesToDriverInPlace =
                                        l / DateUtils.SECOND_IN_MILLIS / 60 + if (l / DateUtils.SECOND_IN_MILLIS % 60 > 0) 1 else 0
                                // Above i minutes the placeholder in the first part is filled in;
                                // at or below i the second part is shown as is.
                                if (minutesToDriverInPlace > i) {
                                        val minutesString = if (isPersianLocale()) minutesToDriverInPlace.toString().toPersianDigits().toString() else minutesToDriverInPlace.toString()
                                        return statuses[0].replace("#minutes_to_driver_in_place#", minutesString)
                                }
                                return statuses[1]
                        } else {
                                return status
                        }
                }

                fun formatArrivalTime(context: Context, l: Long): String {
                        val minutesToDriverInPlace = l / DateUtils.SECOND_IN_MILLIS / 60 + if (l / DateUtils.SECOND_IN_MILLIS % 60 > 0) 1 else 0
                        // Example: l=-90000 gives -90 s, then -1 min, so the late prefix with 1.
                        // Any l from -59999 to 999 gives 0 and the arriving-now text.
                        return when {
                                minutesToDriverInPlace > 0 -> "${context.getString(StringIds.arrivingPrefix)} ${context.getString(
                                        StringIds.minutesFormat,
                                        if (isPersianLocale()) abs(minutesToDriverInPlace).toString().toPersianDigits().toString() else abs(minutesToDriverInPlace).toString())}"
                                minutesToDriverInPlace < 0 -> "${context.getString(StringIds.latePrefix)} ${context.getString(
                                        StringIds.minutesFormat,
                                        if (isPersianLocale()) abs(minutesToDriverInPlace).toString().toPersianDigits().toString() else abs(minutesToDriverInPlace).toString())}"
                                else -> context.getString(StringIds.arrivingNow)
                        }
                }
        }
}
