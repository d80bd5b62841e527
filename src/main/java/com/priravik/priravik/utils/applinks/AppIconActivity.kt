/*
 * Applies or resets the launcher icon from an incoming link, then closes without showing anything.
 * With a "code" query parameter it picks the available icon whose key matches ignoring case, sets
 * it and reports it; without one it restores the default icon and reports the reset.
 */
package com.priravik.priravik.utils.applinks

import dagger.hilt.android.AndroidEntryPoint

import app.analytics5.AppIconController
import android.os.Bundle
import com.priravik.priravik.feature.preferences.AppIconManager
import javax.inject.Inject

@AndroidEntryPoint(AppLinkBaseActivity::class)
class AppIconActivity : Hilt_AppIconActivity() {

    @Inject
    lateinit var appIconManager: AppIconManager

    @Inject
    lateinit var decorAnalytics: AppIconController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.data?.let { intentData ->
            if (intentData.queryParameterNames.contains("code")) {
                val iconCode = intentData.getQueryParameter("code")
                // A code that matches no available icon changes nothing and reports nothing.
                appIconManager.getAvailableIcons()
                    .find { iconInfo -> iconInfo.key.equals(other = iconCode, ignoreCase = true) }
                    ?.let { iconInfo ->
                        appIconManager.setIcon(this, iconInfo)
                        decorAnalytics.setAppIcon(iconInfo)
                    }
            } else {
                appIconManager.setIcon(this)
                decorAnalytics.resetAppIcon()
            }
        }
        finish()
    }
}
