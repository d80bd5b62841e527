/*
 * Declares what the main screen offers to other code: login and location checks, creating an order
 * from a trip, city changes, deep-link handling, in-app update steps, and control of the menu,
 * drawer and loader. Only createOrderFromTrip, handlePostCreate and handleIntentExtras suspend, so
 * they must be called from a coroutine.
 */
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

    suspend fun createOrderFromTrip(orderId: Long,
                                  status: Boolean,
                                  options: ArrayList<Option>?,
                                  appCarCallSign: String?,
                                  problemText: String?,
                                  deliveryInfo: DeliveryInfo?)

    fun setFirstAddress(routeAddress: RouteAddress?)

    fun restartApp()

    fun handleDeepLinkAction(stringUri: String, fullIntent: Uri): Boolean

    fun handleDeepLink(uri: Uri?, intent: Intent?)

    fun changeCityFromPoint()

    fun selectOrder(orderId: Long)

    fun changeCityFromDialog()

    fun startInAppUpdateDownloading(activity: Activity)

    /**
     * Overriding functions cannot declare default values, so this false default is the value every
     * caller gets when userInitiatedCheck is omitted, whatever the implementation.
     */
    fun startInAppUpdateChecking(activity: Activity, userInitiatedCheck: Boolean = false)

    fun startActivityFromIntent(intent: Intent?)

    fun updateMenuState()

    suspend fun handlePostCreate(context: Context)

    fun startListenTripsChanges()

    fun updateCity(force: Boolean = false)

    fun startUpdate(activity: Activity)

    fun startListenMenuState()

    fun hideLoader()

    fun isDrawerOpen(): Boolean

    fun handeFirstAppLaunchDeeplink()

    suspend fun handleIntentExtras()
}
