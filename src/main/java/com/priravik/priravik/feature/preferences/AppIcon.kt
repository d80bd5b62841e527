/*
 * Maps each selectable launcher icon to a preview resource and a key, and turns it into the
 * manifest component under the com.priravik.priravik package that carries that icon. isEnabled
 * reads that component's state from the package manager, and AppIconManager uses it to find the
 * active icon. MainIcon also counts as enabled while its state is still the default, so before any
 * icon is chosen it is the one reported.
 */
package com.priravik.priravik.feature.preferences

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import design.R

//Добавьте новую иконку в enum class AppIcon ниже и в манифесте
enum class AppIcon(val resId: Int, val key: String) {
    /**
     * MainIcon's key is the same as its component suffix, so it resolves to
     * com.priravik.priravik.ui.activities.SplashScreen.
     */
    MainIcon(R.mipmap.ic_default_app_icon, "ui.activities.SplashScreen"),
    /**
     * AppIconManager matches the keys of the other constants, ignoring case, against the remote
     * allow list.
     */
    AppIconGeoMarker(R.mipmap.ic_app_icon_geomarker, "Geomarker"),
    AppIcon1(R.mipmap.ic_app_icon_1, "Astronaut"),
    AppIcon2(R.mipmap.ic_app_icon_rocket, "Rocket"),
    AppIcon3(R.drawable.ic_app_icon_skuter, "Skuter"),
    AppIcon4(R.drawable.ic_app_icon_man_on_skuter, "ManOnSkuter"),
    AppIcon5(R.drawable.ic_app_icon_carnaval, "Carnaval"),
    AppIcon6(R.drawable.ic_app_icon_mask, "Mask"),
    AppIcon7(R.mipmap.ic_app_ic_new_year_2401, "NY241"),
    AppIcon8(R.mipmap.ic_app_ic_new_year_2402, "NY242");

    fun getComponentName(context: Context): ComponentName {
        // Apart from MainIcon, the enum constant name is used, not key. AppIcon2 needs a manifest
        // component com.priravik.priravik.AppIcon2.
        val iconKey = if (this == MainIcon) "ui.activities.SplashScreen" else this.name
        return ComponentName(
            context,
            "com.priravik.priravik.$iconKey"
        )
    }

    fun isEnabled(context: Context): Boolean {
        val state = context.packageManager.getComponentEnabledSetting(this.getComponentName(context))
        // For any icon other than MainIcon, only an explicit ENABLED state counts, so such an icon
        // left in the default state reads as not enabled.
        return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                || (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && this == MainIcon)
    }
}
