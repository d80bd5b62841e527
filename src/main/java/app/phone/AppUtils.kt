/*
 * Utility singleton of stateless helpers for an Android app. It builds URLs and deep links,
 * formats and parses versions, dates and durations, and checks device state: running tasks,
 * foreground status, Play services, location, keyguard, VPN, permission, theme values and screen
 * density. The date helpers work as a chain. formatDateTime and formatDayLabel fix a calendar in
 * the requested zone and decide whether the date is today. Otherwise they defer to formatDayMonth,
 * which orders day and month by the default locale's language and takes month names from
 * monthName. Most system lookups fall back to false, -1, empty or null when a service is missing
 * or a call throws.
 */
package app.phone

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Typeface
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.SystemClock
import android.provider.ContactsContract
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.style.StyleSpan
import android.transition.Fade
import android.transition.Transition
import android.util.TypedValue

import androidx.core.content.ContextCompat

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.priravik.tools.ContextWrapperExtension

import app.config.AppConfig
import app.debug.DebugKey
import app.debug.FieldInspector
import app.logging.logErrorWithThrowable
import app.language2.getDefaultLocale
import app.language2.isArabicOrPersian
import app.language2.isPersianLocale
import app.language2.toPersianDigits
import app.platform.stripAccents
import app.res.LayoutIds
import app.res.StringIds
import calendar.JalaliDate

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object AppUtils {
    /**
     * Renders a map entry as key=value using each object's toString, with no percent-encoding.
     */
    private fun formatEntry(entry: Map.Entry<*, *>): CharSequence {
        val (key, value) = entry
        return "$key=$value"
    }

    fun buildUrl(url: String, params: Map<String, String>): String {
        val builder = Uri.parse(url).buildUpon()
        for ((key, value) in params) {
            builder.appendQueryParameter(key, value)
        }
        return builder.build().toString()
    }

    fun buildDeepLink(action: String, scheme: String, params: Map<String, String>? = null): String {
        var buffer = StringBuffer()
        buffer.append(scheme)
            .append("://app?action=")
            .append(action)

        if (params != null) {
            val joined = params.entries.joinToString("&") { formatEntry(it) }
            // An empty map joins to "", so no dangling & is added.
            if (joined.isNotEmpty()) {
                buffer.append("&").append(joined)
            }
        }

        return buffer.toString()
    }

    /**
     * Each part is padded to at least two digits, so (1, 2, 10) becomes "01.02.10".
     */
    fun formatVersion(major: Int, minor: Int, patch: Int): String {
        return "${twoDigits(major)}.${twoDigits(minor)}.${twoDigits(patch)}"
    }

    /**
     * Values of 10 or more are returned unchanged, so 123 stays "123".
     */
    private fun twoDigits(value: Int): String {
        return if (value < 10) "0$value" else value.toString()
    }

    fun parseVersion(version: String?): IntArray? {
        return runCatching {
            val parts = (version ?: "").split(Regex("\\."))
            intArrayOf(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
        }.getOrNull()
    }

    /**
     * Reads the top activity of the most recent task through the deprecated getRunningTasks. With
     * joined true it returns the fully qualified class name. Otherwise it returns the segment
     * after the last dot, so "a.b.MainActivity" gives "MainActivity". Every failure path returns
     * "".
     */
    fun getTopActivityClassName(context: Context?, joined: Boolean): String {
        val activityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        if (activityManager != null) {
            try {
                val tasks = activityManager.getRunningTasks(1)
                if (tasks != null && tasks.isNotEmpty()) {
                    val topActivity = tasks[0].topActivity
                    val className = topActivity?.className
                    return if (className != null) {
                        if (joined) {
                            className
                        } else {
                            className.split(Regex("[.]")).lastOrNull() ?: ""
                        }
                    } else {
                        ""
                    }
                }
            } catch (e: Throwable) {
                logErrorWithThrowable(this, e)
            }
        }

        return ""
    }

    /**
     * Compares the top activity's fully qualified name with activityClass.name, so a subclass or
     * an activity with the same simple name in another package does not match.
     */
    fun isTopActivity(context: Context?, activityClass: Class<*>): Boolean {
        val activityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        if (activityManager != null) {
            try {
                val tasks = activityManager.getRunningTasks(1)
                if (tasks != null && tasks.isNotEmpty()) {
                    val topActivity = tasks[0].topActivity
                    return topActivity?.className == activityClass.name
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        return false
    }

    /**
     * Scans running app processes for one with foreground importance whose package list includes
     * this app's package name. A missing service or a null process list gives false.
     */
    fun isAppInForeground(context: Context): Boolean {
        val activityManager = ContextCompat.getSystemService(context, ActivityManager::class.java) ?: return false

        val processes = activityManager.getRunningAppProcesses()

        if (processes != null) {
            for (process in processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (pkgName in process.pkgList) {
                        if (pkgName == context.packageName) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Short-name form of getTopActivityClassName, which drops the package prefix.
     */
    fun getTopActivitySimpleName(context: Context?): String {
        return getTopActivityClassName(context, false)
    }

    /**
     * Walks the string by code point, so surrogate pairs advance by two chars. It returns true on
     * the first code point from U+0600 through U+06E0.
     */
    fun containsArabic(s: String): Boolean {
        var i = 0
        while (i < s.length) {
            val codePoint = s.codePointAt(i)
            if (codePoint in 0x600 until 0x6E1) {
                return true
            }
            i += Character.charCount(codePoint)
        }
        return false
    }

    /**
     * Null-safe, order-sensitive comparison. Two nulls are equal, one null is not, and elements
     * are compared pairwise with ==, so null elements match only null.
     */
    fun <T> listsEqual(list1: List<T>?, list2: List<T>?): Boolean {
        if (list1 == null || list2 == null) {
            return list1 === list2
        }

        if (list1.size != list2.size) {
            return false
        }

        for (i in list1.indices) {
            val a = list1.getOrNull(i)
            val b = list2.getOrNull(i)

            if (a == null) {
                if (b == null) {
                    continue
                }
                return false
            } else if (a != b) {
                return false
            }
        }

        return true
    }

    /**
     * Passes minApkVersion to the two-argument overload when given. A null context or any thrown
     * exception gives false, and only ConnectionResult.SUCCESS counts as available.
     */
    fun isGooglePlayServicesAvailable(context: Context?, minApkVersion: Int? = null): Boolean {
        return runCatching {
            val googleApiAvailability = GoogleApiAvailability.getInstance()
            context?.let {
                val result = if (minApkVersion != null) {
                    googleApiAvailability.isGooglePlayServicesAvailable(it, minApkVersion)
                } else {
                    googleApiAvailability.isGooglePlayServicesAvailable(it)
                }
                result == ConnectionResult.SUCCESS
            } ?: false
        }.getOrDefault(false)
    }

    /**
     * The debug flag short-circuits to true before any system lookup. When Play services are
     * available both the GPS and network providers must be on; without them either one is enough.
     * A null context or a missing LocationManager gives false.
     */
    fun isLocationEnabled(context: Context?, debugSettings: FieldInspector?): Boolean {
        if (debugSettings?.fetch(DebugKey.IsSkipLocationAvailabilityCheckEnabled) == true) {
            return true
        }
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return locationManager?.let {
            val gpsEnabled = it.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkEnabled = it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (isGooglePlayServicesAvailable(context)) {
                gpsEnabled && networkEnabled
            } else {
                gpsEnabled || networkEnabled
            }
        } ?: false
    }

    /**
     * A null context counts as not granted.
     */
    fun hasFineLocationPermission(context: Context?): Boolean {
        return context?.let {
            ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        } ?: false
    }

    /**
     * Any exception or a missing KeyguardManager counts as unlocked.
     */
    fun isKeyguardLocked(context: Context): Boolean {
        return runCatching {
            ContextCompat.getSystemService(context, KeyguardManager::class.java)?.isKeyguardLocked ?: false
        }.getOrDefault(false)
    }

    /**
     * Looks only at the currently active network. If there is none, or it has no capabilities, the
     * result is false.
     */
    fun isVpnConnected(context: Context): Boolean {
        val manager = ContextCompat.getSystemService(context, ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    /**
     * Returns the original context when locale is null, when the wrapper returns null, or when
     * wrapping throws.
     */
    fun withLocale(context: Context, locale: Locale?): Context {
        return runCatching {
            locale?.let {
                ContextWrapperExtension.wrap(context, it) ?: context
            } ?: context
        }.getOrDefault(context)
    }

    /**
     * Null, empty or whitespace-only input gives null without touching the formatter.
     */
    fun parseDate(dateStr: String?, timeZone: String?): Date? {
        if (dateStr.isNullOrBlank()) {
            return null
        }

        return runCatching {
            // The zone is set on the DateFormat object returned by AppConfig.getDateFormat(), and
            // an unknown zone ID resolves to GMT through TimeZone.getTimeZone. Parse errors are
            // caught and give null.
            val format: java.text.DateFormat = AppConfig.getDateFormat()
            timeZone?.let {
                format.timeZone = TimeZone.getTimeZone(it)
            }

            val result = format.parse(dateStr)
            result
        }.getOrNull()
    }

    /**
     * Counts signed calendar days by stepping a clone one day at a time until day of year and year
     * both match. Time of day is ignored and the callers' calendars are untouched. For example, 31
     * Dec 2023 to 2 Jan 2024 gives 2, and the reverse gives -2. The loop runs once per day between
     * the dates.
     */
    fun daysBetween(_first: Calendar, _second: Calendar): Int {
        val fromCalendar = _first.clone() as Calendar
        val toCalendar = _second.clone() as Calendar
        
        var days = 0
        // Calendar is Comparable, so <= compares instants and picks the stepping direction.
        if (fromCalendar <= toCalendar) {
            while (fromCalendar.get(Calendar.DAY_OF_YEAR)!= toCalendar.get(Calendar.DAY_OF_YEAR) || fromCalendar.get(Calendar.YEAR) != toCalendar.get(Calendar.YEAR)) {
                days++
                fromCalendar.add(Calendar.DAY_OF_MONTH, 1)
            }
        } else {
            while (fromCalendar.get(Calendar.DAY_OF_YEAR) != toCalendar.get(Calendar.DAY_OF_YEAR) || fromCalendar.get(Calendar.YEAR) != toCalendar.get(Calendar.YEAR)) {
                days--
                fromCalendar.add(Calendar.DAY_OF_MONTH, -1)
            }
        }
        return days
    }

    /**
     * The status and navigation bar backgrounds are excluded so they stay visible while the window
     * content fades in and out.
     */
    fun setFadeTransition(activity: Activity) {
        val fade: Transition = Fade()
        fade.excludeTarget(android.R.id.statusBarBackground, true)
        fade.excludeTarget(android.R.id.navigationBarBackground, true)
        activity.window.enterTransition = fade
        activity.window.exitTransition = fade
    }

    /**
     * Formats a duration by treating it as an instant after the epoch in GMT, so no local offset
     * shifts the fields. The hour field appears only from one hour up. For example, 59 gives
     * "00:59" and 3725 gives "01:02:05".
     */
    fun formatDuration(durationSec: Int): String {
        val hours = durationSec / 60.0f / 60.0f
        val format = SimpleDateFormat(
            "${if (hours >= 25.0f) "DD:" else ""}${if (hours >= 1.0f) "kk:" else ""}mm:ss",
            Locale.US
        )
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format.format(Date(durationSec * 1000L))
    }

    /**
     * Returns the activity count of the most recent task, or -1 if the service is missing, the
     * task list is empty, or the call throws.
     */
    fun getActivityCount(context: Context): Int {
        val activityManager = ContextCompat.getSystemService(context, ActivityManager::class.java) ?: return -1
        try {
            val runningTasks = activityManager.getRunningTasks(1)
            if (runningTasks != null && runningTasks.isNotEmpty()) {
                return runningTasks[0].numActivities
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return -1
    }

    /**
     * The client call blocks and throws on the main thread. Any such failure is logged and gives
     * null.
     */
    fun getAdvertisingId(context: Context): String? {
        return runCatching {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        }.onFailure { logErrorWithThrowable(this, it) }
            .getOrNull()
    }

    /**
     * Accepts only color-typed values such as #AARRGGBB. A dimension, a string or an unresolved
     * attribute falls back to defValue. A null context leaves the TypedValue at TYPE_NULL, which
     * also gives defValue.
     */
    fun resolveThemeInt(context: Context?, attrResId: Int, defValue: Int): Int {
        return runCatching {
            val typedValue = TypedValue()
            context?.theme?.resolveAttribute(attrResId, typedValue, true)
            if (typedValue.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
                typedValue.data
            } else {
                defValue
            }
        }.getOrDefault(defValue)
    }

    /**
     * A null date gives a fixed string. Otherwise the method combines a day part (a fixed string
     * for today, else day and full month name) with a clock time through a format string.
     */
    fun formatDateTime(context: Context?, date: Date?, timeZone: String?): String {
        if (date == null) {
            return context?.getString(StringIds.stringLowerE6) ?: ""
        }

        // Before timeInMillis is overwritten, the calendar still holds the current time, so
        // currentDay is today's day of year in the requested zone.
        val calendar = Calendar.getInstance(Locale.US)
        timeZone?.let {
            calendar.timeZone = TimeZone.getTimeZone(it)
        }

        val currentDay = calendar.get(Calendar.DAY_OF_YEAR)
        calendar.timeInMillis = date.time

        // Only day of year is compared, with no year check.
        val dayString = if (calendar.get(Calendar.DAY_OF_YEAR) == currentDay) {
            context?.getString(StringIds.stringLowerJ3) ?: ""
        } else {
            formatDayMonth(context, calendar, true)
        }

        return context?.getString(StringIds.stringLowerD6, dayString, formatTime(calendar, context))
            ?: ""
    }

    /**
     * Picks "H:mm" (14:05) when the device uses 24-hour time, else "h:mm a" (2:05 PM in an English
     * locale). Both use the calendar's zone so the time matches the day computed from it.
     */
    private fun formatTime(calendar: Calendar, context: Context): String {
        val locale = getDefaultLocale()
        val dateFormat = SimpleDateFormat("H:mm", locale)
        val dateFormat24 = SimpleDateFormat("h:mm a", locale)

        return if (DateFormat.is24HourFormat(context)) {
            dateFormat.timeZone = calendar.timeZone
            dateFormat.format(calendar.timeInMillis)
        } else {
            dateFormat24.timeZone = calendar.timeZone
            dateFormat24.format(calendar.timeInMillis)
        }
    }

    /**
     * Orders day and month by the default locale's language. Persian converts to a Jalali date,
     * whose 1-based month is shifted to a 0-based index, and it uses Persian digits. Chinese puts
     * the month first with a 日 suffix. English, Arabic and Mongolian put the month first; every
     * other language puts the day first. Any failure is printed and gives "".
     */
    private fun formatDayMonth(context: Context?, calendar: Calendar, fullMonth: Boolean): String {
        return runCatching {
            when (Locale.getDefault().language) {
                "fa" -> {
                    val jalaliDate = JalaliDate(calendar)
                    String.format(
                        Locale.US,
                        "%s %s",
                        jalaliDate.getDay().toString().toPersianDigits(),
                        monthName(context, jalaliDate.getMonth() - 1, fullMonth)
                    )
                }
                "zh" -> {
                    String.format(
                        "%s%s日",
                        monthName(context, calendar.get(Calendar.MONTH), fullMonth),
                        calendar.get(Calendar.DAY_OF_MONTH)
                    )
                }
                "en", "ar", "mn" -> {
                    String.format(
                        "%s %s",
                        monthName(context, calendar.get(Calendar.MONTH), fullMonth),
                        calendar.get(Calendar.DAY_OF_MONTH)
                    )
                }
                else -> {
                    String.format(
                        "%s %s",
                        calendar.get(Calendar.DAY_OF_MONTH),
                        monthName(context, calendar.get(Calendar.MONTH), fullMonth)
                    )
                }
            }
        }.getOrElse {
            it.printStackTrace()
            ""
        }
    }

    /**
     * With fullMonth and an available array, the name comes from that string array. Otherwise the
     * 0-based index maps to twelve short-name string resources, and any other index gives
     * "Unknown". A null context gives null.
     */
    private fun monthName(context: Context?, month: Int, fullMonth: Boolean): String? {
        val longMonths = context?.resources?.getStringArray(LayoutIds.layoutId)
        return when {
            fullMonth && longMonths != null && month <= longMonths.size -> longMonths[month]
            else -> when (month) {
                0 -> context?.getString(StringIds.stringLowerS5)
                1 -> context?.getString(StringIds.stringLowerG5)
                2 -> context?.getString(StringIds.stringC5)
                3 -> context?.getString(StringIds.stringLowerK4)
                4 -> context?.getString(StringIds.stringD5)
                5 -> context?.getString(StringIds.stringLowerU5)
                6 -> context?.getString(StringIds.stringLowerT5)
                7 -> context?.getString(StringIds.stringLowerL4)
                8 -> context?.getString(StringIds.stringI6)
                9 -> context?.getString(StringIds.stringW5)
                10 -> context?.getString(StringIds.stringV5)
                11 -> context?.getString(StringIds.stringM4)
                else -> "Unknown"
            }
        }
    }

    /**
     * Snaps the system density to the nearest bucket at or above it. For example, 1.3 becomes 1.5,
     * 2.625 becomes 3.0, and anything above 3.0 becomes 4.0.
     */
    fun getDensityScale(): Double {
        val density = Resources.getSystem().displayMetrics.density
        return when {
            density <= 0.75f -> 0.75
            density <= 1.0f -> 1.0
            density <= 1.5f -> 1.5
            density <= 2.0f -> 2.0
            density <= 3.0f -> 3.0
            else -> 4.0
        }
    }

    /**
     * Bolds the first occurrence of [query] inside [text], comparing the
     * lower-cased, normalized forms of both. Only applied for Arabic/Persian
     * locales; otherwise the text is returned without markup.
     */
    fun highlightMatch(text: String?, query: String?): Spannable {
        if (text.isNullOrBlank() || query.isNullOrBlank() || !isArabicOrPersian()) {
            return SpannableString(text ?: "")
        }
        val foldedText = (
            text.lowercase(Locale.ROOT)
        ).stripAccents()
        val foldedQuery = (
            query.lowercase(Locale.ROOT)
        ).stripAccents()
        // The index is found in the folded text but applied to the original text.
        val start = foldedText.indexOf(foldedQuery)
        return if (start < 0) {
            SpannableString(text)
        } else {
            try {
                SpannableString(text).apply {
                    setSpan(StyleSpan(Typeface.BOLD), start, start + query.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            catch (e: Exception) {
                SpannableString(text)
            }
        }
    }

    /**
     * A null date and a date with today's day of year both give the same fixed string. Any other
     * date gives the capitalised short weekday plus day and short month, for example "Mon" with "3
     * Jun".
     */
    fun formatDayLabel(context: Context?, dateTime: Date?, timeZone: String?): String {
        if (dateTime == null) {
            return context?.getString(StringIds.stringLowerJ3) ?: ""
        }

        val calendar = Calendar.getInstance(Locale.US)
        timeZone?.let {
            calendar.timeZone = TimeZone.getTimeZone(it)
        }

        val currentDay = calendar.get(Calendar.DAY_OF_YEAR)

        calendar.timeInMillis = dateTime.time
        val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)

        return if (dayOfYear == currentDay) {
            context?.getString(StringIds.stringLowerJ3) ?: ""
        } else {
            context?.let {
                val shortWeekday: String =
                    SimpleDateFormat("EE", Locale.getDefault()).format(
                        dateTime
                    )
                // Upper-cases only the first character of the weekday abbreviation, so "mon"
                // becomes "Mon".
                val capWeekday =
                    if (shortWeekday.isNotEmpty()) shortWeekday.substring(
                        0,
                        1
                    ).uppercase(Locale.ROOT) +
                            shortWeekday.substring(1) else shortWeekday
                context.getString(
                    StringIds.stringM6,
                    capWeekday,
                    formatDayMonth(context, calendar, false)
                )
            } ?: ""
        }
    }

    /**
     * Queries the picked URI and reads the first row. It returns phone number first and display
     * name second, or null if there is no URI, the query returns null, or there are no rows. A
     * missing column makes getColumnIndexOrThrow throw out of this method. `use` closes the cursor
     * on every path.
     */
    fun readContact(context: Context, data: Intent): Pair<String, String>? {
        data.data?.let {
            context.contentResolver.query(it, null, null, null, null)?.use { cursor ->
                return if (!cursor.moveToFirst()) null else {
                    val name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
                    val phone = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    phone to name
                }
            }
        }

        return null
    }

    /**
     * Joins values with a non-breaking space, an arrow and a space, and null entries become "".
     * The arrow points left for Persian and right otherwise, with ASCII fallbacks if the glyph is
     * undefined. For example, ["A", null, "B"] in English gives "A ➞  ➞ B".
     */
    fun joinWithArrows(values: List<String?>?): String {
        if (values == null) {
            return ""
        } else {
            return values.foldIndexed("") { index, acc, value ->
                val separatorArrow = if (isPersianLocale()) {
                    if (Character.isDefined('\u2190')) "←" else "<-"
                }
                else {
                    if (Character.isDefined('\u279E')) "➞" else "->"
                }

                (if (index > 0) acc + "\u00A0" + separatorArrow + " " else acc) + (value ?: "")
            }
        }
    }

    /**
     * The activation time and the default "now" both use elapsedRealtime, so callers must supply
     * times in that clock. A non-positive duration or an activation later than now gives 0.
     */
    fun computeRemainingTime(activationElapsedMs: Long, durationSeconds: Long, now: Long? = null): Long {
        val nowMillis = now ?: SystemClock.elapsedRealtime()
        return if (durationSeconds <= 0 || activationElapsedMs > nowMillis) {
            0L
        } else {
            durationSeconds * 1000L + (nowMillis - activationElapsedMs)
        }
    }
}
