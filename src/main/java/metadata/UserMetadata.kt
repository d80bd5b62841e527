/*
 * Gathers device and system details into a value that Gson serializes under the capitalized keys
 * given by the SerializedName annotations. collect reads screen, CPU, system, memory, OpenGL and
 * notification data from helper tools and swaps missing values for empty strings, zero or English,
 * so every field is non-null.
 */
package metadata

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.priravik.tools.DeviceInfo
import com.priravik.tools.OpenGL
import com.priravik.tools.device.CpuInfo
import com.priravik.tools.device.ScreenInfo
import com.priravik.tools.device.SystemInfo
import com.google.gson.annotations.SerializedName as JsonKey
import java.util.Locale

/**
 * The defaults let the class be built without arguments; JsonKey is Gson's SerializedName imported
 * under an alias.
 */
data class UserMetadata(
    @JsonKey("ScreenSize") val screenSize: String = "",
    @JsonKey("ScreenResolution") val screenResolution: Int = 0,
    @JsonKey("RAM") val totalMemory: Long = 0,
    @JsonKey("CPUHardware") val cpuHardware: String = "",
    @JsonKey("CPUModel") val cpuModel: String = "",
    @JsonKey("ABI") val cpuAbi: String = "",
    @JsonKey("OSVersion") val systemVersion: String = "",
    @JsonKey("OSLocale") val systemLocale: String = "",
    @JsonKey("OpenGL") val openGlVersion: String = "",
    @JsonKey("Notifications") val notifications: String = "",
) {
    companion object {
        fun collect(context: Context): UserMetadata {
            val screenInfo = ScreenInfo.create(context)
            val cpuInfo = CpuInfo.create()
            val systemInfo = SystemInfo.create()
            // Notification settings as JSON; empty when they cannot be read
            val notifications = runCatching {
                val notificationManager = NotificationManagerCompat.from(context)
                // The map holds notificationsAll as 1 or 0, plus one entry per channel name mapped
                // to its importance; a later put with the same name replaces the earlier one,
                // including a channel named notificationsAll.
                val notificationChannelsList = buildMap {
                    put("notificationsAll", if (notificationManager.areNotificationsEnabled()) 1 else 0)
                    notificationManager.notificationChannels.forEach {
                        put(it.name.toString(), it.importance)
                    }
                }
                Gson().toJson(notificationChannelsList)
            }.getOrDefault("")
            // Missing values become empty strings or 0L, and a null locale falls back to English;
            // only the language code, such as "en", is kept.
            return UserMetadata(
                screenSize = screenInfo.size?.toString() ?: "",
                screenResolution = screenInfo.resolution,
                totalMemory = DeviceInfo.getMemoryInfo(context)?.totalMem ?: 0L,
                cpuHardware = cpuInfo.hardware ?: "",
                cpuModel = cpuInfo.model ?: "",
                cpuAbi = cpuInfo.abi,
                systemVersion = systemInfo.version,
                systemLocale = systemInfo.locale?.language ?: Locale.ENGLISH.language,
                openGlVersion = OpenGL.getOpenGlVersion(context),
                notifications = notifications
            )
        }
    }
}
