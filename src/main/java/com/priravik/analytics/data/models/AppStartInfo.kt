/*
 * Holds app install and version details and turns them into the start DTO, adding device facts
 * read from the platform when toDto is called.
 */
package com.priravik.analytics.data.models

import android.content.res.Resources
import android.os.Build
import com.priravik.analytics.data.models.dto.AppStartInfoDto

data class AppStartInfo(
    val packageName: String,
    val versionName: String,
    val versionCode: Int,
    val mcc: String,
    val firstInstallTimestamp: Long,
    val installSource: String,
    val trafficSource: String
) {

    fun toDto(): AppStartInfoDto {
        // Numbers are sent as decimal strings, so versionCode 42 becomes "42". Language is the
        // string form of the first system locale, such as en_US, and analyticsUrl is always left
        // null.
        return AppStartInfoDto(
            packageName = packageName,
            appVersion = versionName,
            appCodeVersion = versionCode.toString(),
            mobileBrandName = Build.MANUFACTURER,
            mobileModelName = Build.MODEL,
            osVersion = Build.VERSION.RELEASE,
            mcc = mcc,
            firstInstallTimestamp = firstInstallTimestamp.toString(),
            installSource = installSource,
            trafficSource = trafficSource,
            systemLanguage = Resources.getSystem().configuration.locales.get(0).toString(),
            analyticsUrl = null,
        )
    }
}
