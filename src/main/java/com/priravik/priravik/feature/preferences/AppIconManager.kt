/*
 * Decides which launcher icons are offered and switches between them. The allowed keys come from
 * the APP_ICONS extra parameter as a JSON string array. getAvailableIcons keeps MainIcon plus each
 * icon whose key appears in that list, ignoring case. getCurrentIcon reports the first available
 * icon whose component is enabled. setIcon writes a state for every icon's component, enabling the
 * one whose key matches.
 */
package com.priravik.priravik.feature.preferences

import android.content.Context
import javax.inject.Inject
import android.content.pm.PackageManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import config.value.valueOrEmpty
import app.parameters.ExtraParameterProvider

class AppIconManager @Inject constructor(private val getObjectSystemParameterUseCase: ExtraParameterProvider) {
    /**
     * The parameter is read on first use and cached for this manager's lifetime, so later changes
     * to APP_ICONS are not seen.
     */
    private val allowedKeys: List<String> by lazy {
        loadAllowedKeys()
    }

    fun setIcon(context: Context, icon: AppIcon = AppIcon.MainIcon) {
        // Every entry is written, not just the available ones, so an icon enabled earlier but
        // since dropped from the list is disabled too.
        AppIcon.entries.forEach { appIcon ->
            val componentState = if (icon.key == appIcon.key)
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            else
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED

            context.packageManager.setComponentEnabledSetting(
                appIcon.getComponentName(context),
                componentState,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    fun getCurrentIcon(context: Context): AppIcon {
        // If the enabled icon is no longer available, for example Rocket is enabled but APP_ICONS
        // lacks "rocket", the result falls back to MainIcon.
        return getAvailableIcons().firstOrNull { it.isEnabled(context) } ?: AppIcon.MainIcon
    }

    fun getAvailableIcons(): List<AppIcon> {
        // With APP_ICONS ["rocket","MASK"] the result is MainIcon, AppIcon2 and AppIcon6, in enum
        // order.
        return AppIcon.entries.filter { icon ->
            icon == AppIcon.MainIcon ||
                    allowedKeys.map { it.lowercase() }.contains(icon.key.lowercase())
        }
    }
    private fun loadAllowedKeys(): List<String> {
        val gson = Gson()
        // A thrown exception or a null parse gives an empty list, which leaves only MainIcon
        // available, and null or empty entries are dropped.
        return runCatching {
            val jsonStr = getObjectSystemParameterUseCase.lookup("APP_ICONS").valueOrEmpty()
            val listType = object : TypeToken<List<String>>() {}.type
            gson.fromJson<List<String>>(jsonStr, listType)
        }.getOrNull()?.filterNotNull()?.filter { it.isNotEmpty() } ?: emptyList()
    }

}
