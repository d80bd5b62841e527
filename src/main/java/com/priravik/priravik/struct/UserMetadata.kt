/*
 * Collects app, device, screen, CPU, OS, OpenGL and notification details into one
 * Gson-serializable record whose JSON keys are fixed by the SerializedName annotations. The create
 * factory queries the hardware, screen, CPU and system helpers once each and builds a JSON string
 * of notification settings. It then copies the gathered values into the constructor. Nullable
 * sources are turned into empty strings or zero, so every field ends up non-null. Every field also
 * has a default, so a record can be built from any subset of values.
 */
package com.priravik.priravik.struct

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.vendor.VendorInfo
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priravik.tools.DeviceInfo
import com.priravik.tools.OpenGL
import com.priravik.tools.device.CpuInfo
import com.priravik.tools.device.HardwareInfo
import com.priravik.tools.device.ScreenInfo
import com.priravik.tools.device.SystemInfo
import java.util.Locale

data class UserMetadata(
    @SerializedName("AppVersion") val appVersion: String = "",
    @SerializedName("AppVersionCode") val appVersionCode: Int = 0,
    @SerializedName("Pack") val packageName: String = "",

    @SerializedName("AndroidID") val androidId: String = "",
    @SerializedName("SerialNo") val serial: String = "",

    @SerializedName("HWManufacturer") val deviceManufacturer: String = "",
    @SerializedName("HWBrand") val deviceBrand: String = "",
    @SerializedName("HWModel") val deviceModel: String = "",
    @SerializedName("HWBoard") val deviceBoard: String = "",

    @SerializedName("Type") val screenType: String = "",
    @SerializedName("ScreenSize") val screenSize: String = "",
    @SerializedName("ScreenResolution") val screenResolution: Int = 0,

    @SerializedName("RAM") val totalMemory: Long = 0,

    @SerializedName("CPUHardware") val cpuHardware: String = "",
    @SerializedName("CPUModel") val cpuModel: String = "",
    @SerializedName("ABI") val cpuAbi: String = "",

    @SerializedName("OSVersion") val systemVersion: String = "",
    @SerializedName("OSVersionName") val systemVersionName: String = "",
    @SerializedName("ApiLevel") val systemApiLevel: Int = 0,
    @SerializedName("BuildID") val systemBuildId: String = "",
    @SerializedName("OSLocale") val systemLocale: String = "",

    @SerializedName("OpenGL") val openGlVersion: String = "",

    @SerializedName("Notifications") val notifications: String = ""
) {

    companion object {

        /**
         * Gathers fresh values from the given context on each call. appVersion, appVersionCode and
         * packageName take the vendor info's address, priority and language exactly as they stand.
         */
        fun create(context: Context, buildConfiguration: VendorInfo): UserMetadata {

            val hardwareInfo = HardwareInfo.create()
            val screenInfo = ScreenInfo.create(context)
            val cpuInfo = CpuInfo.create()
            val systemInfo = SystemInfo.create()

            // Any exception while reading notification settings yields an empty string instead of
            // failing the whole create call.
            val notificationsInfo = runCatching {
                val notificationManager = NotificationManagerCompat.from(context)
                val notifications = mutableMapOf<String, Any>().apply {
                    // Stored as 1 or 0, so together with the integer channel importances the map
                    // holds numbers only.
                    put("notificationsAll", if (notificationManager.areNotificationsEnabled()) 1 else 0)
                    // Each channel is keyed by its display name and maps to its importance.
                    // Channels sharing a name overwrite earlier entries, and a channel named
                    // notificationsAll would replace the global flag.
                    notificationManager.notificationChannels.forEach { put(it.name.toString(), it.importance) }
                }
                // Insertion order is kept, so for example enabled notifications plus one channel
                // named Chat with importance 4 give {"notificationsAll":1,"Chat":4}.
                Gson().toJson(notifications)
            }.getOrDefault("")

            // Nullable inputs collapse here: missing memory info gives totalMemory 0, null CPU
            // hardware or model gives empty strings, and a null system locale falls back to
            // English, giving "en".
            return UserMetadata(
                appVersion = buildConfiguration.address,
                appVersionCode = buildConfiguration.priority,
                packageName = buildConfiguration.language,
                androidId = DeviceInfo.getAndroidId(context),
                serial = DeviceInfo.getSerial(context),
                deviceManufacturer = hardwareInfo.manufacturer,
                deviceBrand = hardwareInfo.brand,
                deviceModel = hardwareInfo.model,
                deviceBoard = hardwareInfo.board,
                screenType = screenInfo.type?.toString().orEmpty(),
                screenSize = screenInfo.size?.toString().orEmpty(),
                screenResolution = screenInfo.resolution,
                totalMemory = DeviceInfo.getMemoryInfo(context)?.totalMem ?: 0,
                cpuHardware = cpuInfo.hardware.orEmpty(),
                cpuModel = cpuInfo.model.orEmpty(),
                cpuAbi = cpuInfo.abi,
                systemVersion = systemInfo.version,
                systemVersionName = systemInfo.name,
                systemApiLevel = systemInfo.apiLevel,
                systemBuildId = systemInfo.buildId,
                systemLocale = (systemInfo.locale ?: Locale.ENGLISH).language,
                openGlVersion = OpenGL.getOpenGlVersion(context),

                notifications = notificationsInfo
            )
        }
    }
}
