/*
 * Collects the running device's OS release, API level, build ID, first system locale and a release
 * name derived from the API level, all gathered at once through the companion's create().
 */
package com.priravik.tools.device

import android.content.res.Resources
import android.os.Build

import java.util.Locale

data class SystemInfo(
    val version: String,
    val name: String,
    val locale: Locale? = null,
    val apiLevel: Int,
    val buildId: String
)
{
    companion object {
        @JvmStatic
        fun create() = SystemInfo(
            version = Build.VERSION.RELEASE,
            name = getSystemName(),
            locale = getSystemLocale(),
            apiLevel = Build.VERSION.SDK_INT,
            buildId = Build.ID
        )

        private fun getSystemLocale() = Resources.getSystem().configuration.locales[0]

        private fun getSystemName(): String {
            var systemName = "Oreo"
            // API level 28 and above gives "Pie" and anything lower keeps "Oreo"; for example, API
            // 26 yields "Oreo".
            if (Build.VERSION.SDK_INT >= 28) systemName = "Pie"
            return systemName
        }
    }
}
