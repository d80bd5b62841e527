/*
 * Gathers device, telephony, network, battery, audio and display facts from Android system
 * services. Almost every accessor wraps its work in runCatching, so a failure yields a fixed
 * default such as "", 0, -1, false or null instead of an exception; getGSFId uses try/catch
 * instead. getDeviceId builds on getSerial and getAndroidId, filtering each value through
 * transformNonAsciiSymbols and testString. Operator codes flow from getMNC through isCdma,
 * getGsmMnc and getMnccdma, and getMCC takes the first three characters of that result. The object
 * keeps two pieces of shared state: a weakly held ActivityManager and a cached GPS-provider flag.
 */
package com.priravik.tools

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.location.LocationManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.WindowManager
import androidx.core.content.ContextCompat
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs

@SuppressLint("HardwareIds")
object DeviceInfo {
    /**
     * Filled lazily by getMemoryInfo. The weak reference lets the service be collected; after
     * that, the next call fetches it again from the given context.
     */
    private var activityManagerRef: WeakReference<android.app.ActivityManager>? = null

    // 0 = not checked yet, 1 = GPS provider present, -1 = absent
    private var hasGpsReceiver = 0

    /**
     * Any exception from the permission check counts as not granted. getImei, getSerial and
     * getSimSerial use this to pick their path.
     */
    private fun canReadPhoneState(context: Context) = runCatching {
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
    }.getOrDefault(false)

    @JvmStatic
    fun getAndroidId(context: Context) = runCatching {
        // A null setting and any exception both give the empty string.
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)?.lowercase(Locale.getDefault()) ?: ""
    }.getOrDefault("")

    @JvmStatic
    fun getBatteryLevel(context: Context) = runCatching {
        // Registering a null receiver for the sticky battery broadcast returns the last such
        // intent without subscribing to updates.
        val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // Example: level 45 with scale 50 gives 45/50*100 = 90. A missing intent or missing extras
        // leave both values at -1, so the ratio is 1 and the method reports 100.
        val level = batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = batteryIntent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1

        (level.toFloat() / scale.toFloat() * 100.0f).toInt()
    }.getOrDefault(0)

    /**
     * Prefers the CDMA home-operator property and falls back to the GSM path when that property is
     * missing or shorter than three characters.
     */
    private fun getCdmaMnc(manager: TelephonyManager) = getMnccdma() ?: getGsmMnc(manager)

    @JvmStatic
    fun getDeviceId(context: Context) = runCatching {
        // Uses the serial if, after non-ASCII mapping, it is non-blank, not one repeated character
        // and not "unknown" ignoring case. Otherwise the Android ID gets the same test against a
        // fixed rejected value, and if that fails too the result is "". Example: serial "0000"
        // fails the repeated-character check, so the Android ID is consulted.
        val serial = getSerial(context)
        val serialRetVal = when {
            (testString(transformNonAsciiSymbols(serial), "unknown")) -> transformNonAsciiSymbols(serial).lowercase(Locale.getDefault())
            else -> {
                val androidId = getAndroidId(context)
                when {
                    testString(transformNonAsciiSymbols(androidId), "9774d56d682e549c") -> transformNonAsciiSymbols(androidId).lowercase(Locale.getDefault())
                    else -> ""
                }
            }
        }
        serialRetVal
    }.getOrDefault("")

    @JvmStatic
    fun getGSFId(context: Context): String? {
        val uri = Uri.parse("content://com.google.android.gsf.gservices")
        val selection = "android_id"
        var cursor: Cursor? = null

        return try {
            // The key is passed as a selection argument. A null cursor, an empty result or fewer
            // than two columns gives "". Any throw, including a non-numeric value in toLong,
            // prints the stack trace and gives null. The finally block closes the cursor on every
            // path, early returns included.
            cursor = context.contentResolver.query(uri, null, null, arrayOf(selection), null) ?: return ""
            if (!cursor.moveToFirst() || cursor.columnCount < 2) {
                return ""
            }
            val bigStr = cursor.getString(1)
            val bigInt = bigStr.toLong()

            // Converts the decimal value from column 1 to uppercase hex; for example, 255 becomes
            // "FF".
            val r = java.lang.Long.toHexString(bigInt)
            r.uppercase().trim { it <= ' ' }
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        } finally {
            cursor?.close()
        }
    }

    /**
     * Returns the whole operator numeric string as reported. It tries the network operator first,
     * then the SIM operator, each needing at least three characters, and finally the
     * three-character CDMA prefix from getMcccdma.
     */
    private fun getGsmMnc(manager: TelephonyManager): String? {
        val operator = manager.networkOperator?.takeIf { it.length >= 3 }
        if (operator != null)
            return operator
        else {
            return manager.simOperator?.takeIf { it.length >= 3 } ?: getMcccdma()
        }
    }

    @JvmStatic
    fun getImei(context: Context) = runCatching {
        // Without READ_PHONE_STATE the telephony service is never queried and the result is "".
        // Null comes back only when the lookup throws.
        val manager = (if (canReadPhoneState(context)) context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager else null)
        manager?.imei ?: ""
    }.getOrNull()

    @JvmStatic
    fun getMCC(context: Context) = runCatching {
        val mnc = getMNC(context)
        // Takes the first three characters of the operator string from getMNC; for example,
        // "310260" gives "310".
        if (mnc.isNullOrBlank()) null else mnc.substring(0, 3)
    }.getOrNull()

    @JvmStatic
    fun getMNC(context: Context) = runCatching {
        val manager = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
        manager?.let {
            if (isCdma(it)) getCdmaMnc(it) else getGsmMnc(it)
        }
    }.getOrNull()

    @JvmStatic
    fun getMemoryInfo(context: Context) = runCatching {
        // Reuses the cached ActivityManager while it is still reachable; otherwise it fetches the
        // service and stores a new weak reference. A fresh MemoryInfo is filled on every call.
        val manager = activityManagerRef?.get() ?: (context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager)?.also {
            activityManagerRef = WeakReference(it)
        }
        manager?.let {
            val memoryInfo = android.app.ActivityManager.MemoryInfo()
            it.getMemoryInfo(memoryInfo)

            memoryInfo
        }
    }.getOrNull()

    @JvmStatic
    fun getRotation(context: Context) = runCatching {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.rotation
    }.getOrDefault(0)

    /**
     * With the permission granted it calls Build.getSerial; otherwise it reads the Build.SERIAL
     * field. The result is lowercased, and null or any exception gives "".
     */
    @JvmStatic
    fun getSerial(context: Context) = runCatching {
        (if (canReadPhoneState(context))
            Build.getSerial()
        else
            Build.SERIAL)?.lowercase(Locale.getDefault()) ?: ""
    }.getOrDefault("")

    @JvmStatic
    fun getSimSerial(context: Context) = runCatching {
        (if (canReadPhoneState(context))
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simSerialNumber
        else null)
            ?: ""
    }.getOrDefault("")

    @JvmStatic
    fun getSystemProperty(key: String) = runCatching {
        // Calls android.os.SystemProperties.get through reflection. A missing class or method, or
        // any other failure, gives "".
        val systemProperties = Class.forName("android.os.SystemProperties")
        val get = systemProperties.getMethod("get", String::class.java)
        get.invoke(null, key) as String
    }.getOrDefault("")

    @JvmStatic
    fun getVolumeLevel(context: Context) = runCatching {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (audio != null) {
            val streamType = AudioManager.STREAM_NOTIFICATION
            val currentLevel = audio.getStreamVolume(streamType)
            // Turns the level into a percentage with integer division; for example, 5 of 7 gives
            // 500/7 = 71. A zero level returns 0 before the division, and -1 means there is no
            // audio service or the call failed.
            val maxLevel = audio.getStreamMaxVolume(streamType)

            if (currentLevel == 0) 0 else currentLevel * 100 / maxLevel
        } else {
            -1
        }
    }.getOrDefault(-1)

    @JvmStatic
    fun getWifiBSSID(context: Context) = runCatching {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        wifiManager?.connectionInfo?.bssid
    }.getOrNull()

    @JvmStatic
    fun getWifiMacAddress(context: Context) = runCatching {
        // Scans each network interface for one named wlan0, ignoring case, and formats its
        // hardware address as colon-separated uppercase hex pairs.
        val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())

        for (ni in interfaces) {
            if (!ni.name.equals("wlan0", true)) continue

            // A matching interface with no hardware address ends the scan with "" instead of
            // checking later interfaces.
            val macBytes = ni.hardwareAddress ?: return@runCatching ""

            val res1 = StringBuilder()
            for (b in macBytes) {
                // %02X prints a byte as unsigned hex, so bytes 0x02 and 0xAB build "02:AB:".
                res1.append(String.format("%02X:", b))
            }

            if (res1.isNotEmpty()) {
                // Removes the trailing colon added after the last byte.
                res1.deleteCharAt(res1.length - 1)
            }

            return@runCatching res1.toString()
        }

        ""
    }.getOrDefault("")

    @JvmStatic
    fun getWifiSSID(context: Context, shouldClean: Boolean = true) = runCatching {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        // shouldClean strips at most one leading and one trailing quote. A missing Wi-Fi service
        // or connection info stays null.
        val wi = wifiManager?.connectionInfo?.ssid

        // The system reports the SSID wrapped in quotes
        if (shouldClean) wi?.removePrefix("\"")?.removeSuffix("\"") else wi
    }.getOrNull()

    @JvmStatic
    fun hasGpsReceiver(context: Context) = runCatching {
        // Delegates to the caching overload, so providers are inspected only until the flag is
        // set.
        hasGpsReceiver(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    }.getOrDefault(false)

    @JvmStatic
    fun hasNetworkConnection(context: Context) = runCatching {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Null when there is no connectivity service or no active network. False when a network
        // exists but is not connected.
        manager?.activeNetworkInfo?.isConnected
    }.getOrNull()

    private fun isCdma(manager: TelephonyManager) = runCatching {
        // Only NETWORK_TYPE_CDMA counts. Any exception is treated as non-CDMA.
        manager.networkType == TelephonyManager.NETWORK_TYPE_CDMA
    }.getOrDefault(false)

    @JvmStatic
    fun isHighScreen(context: Context, config: Int) = runCatching {
        context.resources.getBoolean(config)
    }.getOrDefault(false)

    @JvmStatic
    fun isInLandscapeMode(configuration: Configuration) = runCatching {
        configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }.getOrDefault(false)

    @JvmStatic
    fun isMiUi() = runCatching {
        var line: String
        // Runs getprop in a child process and treats a non-empty first output line as MIUI. If
        // there is no output line, readLine returns null and the assignment to the non-null var
        // throws, which runCatching turns into false.
        BufferedReader(InputStreamReader(Runtime.getRuntime().exec("getprop ro.miui.ui.version.name").inputStream), 1024).use {
            line = it.readLine()
        }
        line.isNotEmpty()
    }.getOrDefault(false)

    @JvmStatic
    fun isSDCardAvailable() = runCatching {
        val state = Environment.getExternalStorageState()
        // Storage mounted read-only also counts as available.
        Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
    }.getOrDefault(false)

    @JvmStatic
    fun isWideScreen(context: Context, config: Int) = runCatching {
        context.resources.getBoolean(config)
    }.getOrDefault(false)

    // True for a non-blank string that is not one repeated character and does not equal str2
    private fun testString(str: String, str2: String? = null) = runCatching {
        var z = str.isNotBlank()

        if (z) {
            // Pattern.quote makes regex metacharacters such as "." match literally. Example:
            // "aaaa" matches ^a+$ and fails, while "ab12" passes unless str2 equals it ignoring
            // case.
            val quote = Pattern.quote(str.substring(0, 1))
            z = !"^${quote}+$".toRegex().containsMatchIn(str)
            if (z && str2 != null) {
                z = !str2.equals(str, true)
            }
        }
        z
    }.getOrDefault(false)

    // Maps every character outside printable ASCII (33..126) onto that range
    private fun transformNonAsciiSymbols(str: String): String {
        val v = 33..126
        val first = v.first
        val last = v.last
        val sb = StringBuilder()

        for (c in str) {
            sb.append(
                when (c.code) {
                    in first..last -> c
                    else -> {
                        val absCode = abs(c.code)
                        // A code outside the range maps to 33 + (code*33 + 126) mod 94, which
                        // always falls within 33..126. For example, a space (32) gives 33 + 1182
                        // mod 94 = 87, which is 'W'. Different inputs can map to the same
                        // character.
                        val num = first + (absCode * first + last) % (last - first + 1)
                        require(num in 0x0..0xffff) { "Invalid Char code: $num" }
                        num.toChar()
                    }

                }
            )
        }

        return sb.toString()
    }

    /**
     * Returns the first three characters of the CDMA home operator, or null when that value is
     * missing.
     */
    fun getMcccdma() = runCatching {
        val mnccdma = getMnccdma()
        if (mnccdma.isNullOrBlank()) null else mnccdma.substring(0, 3)
    }.getOrNull()

    fun getMnccdma() = runCatching {
        val systemProperties = Class.forName("android.os.SystemProperties")
        val get = systemProperties.getMethod("get", String::class.java)
        // The receiver is ignored because get is static. Values shorter than three characters and
        // any failure give null.
        get.invoke(systemProperties, "ro.cdma.home.operator.numeric") as? String
    }.getOrNull()?.takeIf { it.length >= 3 }

    @JvmStatic
    fun hasGpsReceiver(manager: LocationManager?) = runCatching {
        // Providers are inspected only while the flag is 0. A null manager on that call fixes the
        // answer at false for the rest of the process. If allProviders is null, the !! throws
        // before the flag is set, so the call returns false and a later call tries again.
        if (hasGpsReceiver == 0)
            hasGpsReceiver = if (manager != null && manager.allProviders?.indexOf(LocationManager.GPS_PROVIDER)!! >= 0)
                1
            else
                -1
        hasGpsReceiver > 0
    }.getOrDefault(false)

    @JvmStatic
    fun isInLandscapeMode(context: Context) = runCatching {
        (context.resources.configuration).run {
            // Checks the configuration of the context's current resources through the
            // Configuration overload.
            isInLandscapeMode(this)
        }
    }.getOrDefault(false)
}
