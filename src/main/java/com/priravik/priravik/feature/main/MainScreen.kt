package com.priravik.priravik.feature.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.address.model.RouteAddress
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option

interface MainScreen {

    fun isLoggedIn(): Boolean

    fun hasLocationAccess(): Boolean

    /**
     * Every parameter after status accepts null, so implementations must handle each absent value.
     */
    suspend fun applyOrderOptions(orderId: Long,
                                  status: Boolean,
                                  options: ArrayList<Option>?,
                                  appCarCallSign: String?,
                                  problemText: String?,
                                  deliveryInfo: DeliveryInfo?)

    fun setRouteAddress(routeAddress: RouteAddress?)

    fun restartApp()

    fun canHandleUri(stringUri: String, fullIntent: Uri): Boolean

    fun handleDeepLink(uri: Uri?, intent: Intent?)

    fun closeDrawer()

    fun selectOrder(orderId: Long)

    fun openSupport()

    fun showRatingDialog(activity: Activity)

    /**
     * Overrides cannot redeclare this default, so every implementation gets false when the caller
     * omits the argument.
     */
    fun startInAppUpdateChecking(activity: Activity, userInitiatedCheck: Boolean = false)

    fun startActivityFromIntent(intent: Intent?)

    fun refreshMenu()

    suspend fun ensureLocale(context: Context)

    fun showNoInternet()

    /**
     * force also defaults to false for every implementation, since overrides cannot change it.
     */
    fun updateCity(force: Boolean = false)

    fun requestLocationPermission(activity: Activity)

    fun dismissAll()

    fun hideLoader()

    fun isDrawerOpen(): Boolean

    fun showSplash()

    suspend fun checkPermissions()
}
