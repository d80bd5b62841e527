/*
 * Models a permission as a parcelable sealed hierarchy. Every item carries a name, a Preview of UI
 * resource ids and an isRequired flag, and can report whether it is granted or permanently denied.
 * RuntimePermission answers these through shared helpers keyed by its permission name, while
 * IntentPermission subclasses provide an Intent to launch instead.
 */
package com.priravik.priravik.feature.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.priravik.priravik.utils.isPermanentlyDenied
import com.priravik.tools.extension.isPermissionGranted
import kotlinx.parcelize.Parcelize

sealed class PermissionItem(
    open val name: String,
    open val preview: Preview,
    open val isRequired: Boolean,

    ) : Parcelable {

    @Parcelize
    class RuntimePermission(
        override val name: String,
        override val preview: Preview,
        override val isRequired: Boolean) : PermissionItem(name, preview, isRequired) {
        override fun isGranted(context: Context): Boolean {
            return isPermissionGranted(context, name)
        }

        /**
         * Returns the same synchronous answer as isGranted and does no suspending work itself.
         */
        override suspend fun checkGranted(context: Context): Boolean {
            return isGranted(context)
        }

        override fun isPermanentlyDenied(activity: Activity): Boolean {
            // With two arguments, this resolves to the imported top-level helper, not to this
            // one-argument member, so it is not recursive.
            return isPermanentlyDenied(activity, name)
        }
    }

    abstract class IntentPermission : PermissionItem("", Preview(0, 0, 0, 0, 0), false) {
        abstract fun getLaunchIntent(context: Context): Intent
    }

    /**
     * Holds resource ids rather than resolved strings, so it can be parcelled and resolved later
     * against a Context. instructionUrl defaults to empty when it is not given.
     */
    @Parcelize
    data class Preview(
        val iconId: Int,
        val title: Int,
        val description: Int,
        val deniedDescription: Int,
        val doubleDeniedDescription: Int,
        val instructionUrl: String = "",
    ) : Parcelable

    abstract fun isGranted(context: Context): Boolean
    abstract suspend fun checkGranted(context: Context): Boolean
    abstract fun isPermanentlyDenied(activity: Activity): Boolean
}
