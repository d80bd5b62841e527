/*
 * Builds the descriptors for the runtime permissions this feature asks for. Each method returns a
 * new PermissionItem.RuntimePermission that pairs an Android permission string with a Preview of
 * one drawable id and four string ids, and all three mark the permission as not required.
 */
package com.priravik.priravik.feature.permission

import android.Manifest.permission
import res.R.drawable as DrawableRes
import app.res.StringIds

class PermissionFactory {

    /**
     * The Preview arguments are positional, so they must stay in the order icon, title,
     * description, deniedDescription, doubleDeniedDescription to match the Preview constructor.
     */
    fun locationPermission(): PermissionItem.RuntimePermission =
        PermissionItem.RuntimePermission(
            permission.ACCESS_FINE_LOCATION,
            PermissionItem.Preview(
                DrawableRes.ic_permission_location,
                StringIds.location_permission_title,
                StringIds.location_permission_description,
                StringIds.location_permission_denied_description,
                StringIds.location_permission_double_denied_description
            ),
            false
        )

    fun phoneStatePermission(): PermissionItem.RuntimePermission =
        PermissionItem.RuntimePermission(
            permission.READ_PHONE_STATE,
            PermissionItem.Preview(
                DrawableRes.ic_permission_phone_state,
                StringIds.phone_state_permission_title,
                StringIds.phone_state_permission_description,
                StringIds.phone_state_permission_denied_description,
                StringIds.phone_state_permission_double_denied_description
            ),
            false
        )

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13, and no API level check is
     * made here.
     */
    fun notificationPermission(): PermissionItem.RuntimePermission =
        PermissionItem.RuntimePermission(
            permission.POST_NOTIFICATIONS,
            PermissionItem.Preview(
                DrawableRes.ic_permission_notification,
                StringIds.notification_permission_title,
                StringIds.notification_permission_description,
                StringIds.notification_permission_denied_description,
                StringIds.notification_permission_double_denied_description
            ),
            false
        )
}
