package com.priravik.tools

import android.app.AppOpsManager
import android.content.Context
import android.os.Process

/**
 * Recognises Xiaomi's MIUI and Huawei's EMUI by their system properties, and checks MIUI's own
 * app-op permissions (e.g. 10021 start from background, 10020 show over the lock screen).
 */
object MiUiHelper {

    fun isMiUi(): Boolean = !systemProperty("ro.miui.ui.version.name").isNullOrEmpty()

    fun isEmUi(): Boolean = !systemProperty("ro.build.version.emui").isNullOrEmpty()

    /**
     * When the system can't be asked, the permission counts as granted, so nothing is blocked on
     * a guess.
     */
    fun isCustomPermissionGranted(op: Int, context: Context): Boolean = runCatching {
        val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val check = AppOpsManager::class.java.getMethod(
            "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
        )
        check.invoke(manager, op, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
    }.getOrDefault(true)

    private fun systemProperty(name: String): String? = runCatching {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, name) as? String
    }.getOrNull()
}
