package com.priravik.priravik.struct

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A ticket message's time. A known time (ms) is shown as day, month and time in the zone that the
 * settings' offset (hours from GMT) gives; an unknown time (0) leaves the date text as it came.
 */
object TimeFormatter {

    fun format(dateText: String, timeMillis: Long, timeZoneOffset: Int): String {
        if (timeMillis <= 0L) return dateText
        val format = SimpleDateFormat("dd.MM HH:mm", Locale.getDefault())
        format.timeZone = TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", timeZoneOffset))
        return format.format(Date(timeMillis))
    }
}
