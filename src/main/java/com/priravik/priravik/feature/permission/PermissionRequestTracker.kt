/*
 * Records in the settings store that a permission has been checked. The key is the permission name
 * plus a fixed suffix, so each permission gets its own boolean flag.
 */
package com.priravik.priravik.feature.permission

import android.app.Activity
import prefs.SettingsStore

class PermissionRequestTracker(private val activity: Activity,
                               private val preferencesStore: SettingsStore,
                               private val requestCode: Int,
                               private val permission: String) {
    private val checkedKey: String
    init {
        val key = permission + "\\_permission_checked"
        checkedKey = key
    }

    fun markChecked() {
        preferencesStore.putBoolean(checkedKey, true)
    }

    companion object
}
