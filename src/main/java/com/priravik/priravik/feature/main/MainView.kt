/*
 * Contract the main screen implements for MainPresenterImpl: tab and activity navigation, loading,
 * notice and error display, update prompts, badge and trip counters, and the city loading state,
 * on top of LocalizedContext.
 */
package com.priravik.priravik.feature.main

import android.net.Uri
import android.os.Bundle
import com.priravik.priravik.feature.core.LocalizedContext

interface MainView : LocalizedContext {

    fun showLoading()
    fun resetState()
    fun dismissDialogs()

    fun openCitiesActivity(withMenu: Boolean = false)
    fun openMenuTab(uri: Uri? = null)
    fun openPromoTab(uri: Uri? = null)
    fun openOrderTab(action: (() -> Unit)? = null)
    fun openLoginActivity(loginText: String? = null)

    fun handleBundle(data: Bundle?)

    fun showUpdateDownloaded()
    fun showUpdateAvailable()

    /**
     * flags decides whether the badge is shown. The presenter can pass true with a count of 0.
     */
    fun setPendingTrips(flags: Boolean,count: Int)

    fun showActiveTripCount(count: Int)

    fun showNotice(isError: Boolean, text: String)
    fun showError(error: Throwable?)

    fun setCityLoading(isLoading: Boolean)

    fun openNotifications()
    fun openWalletCalsaVo(uri: Uri)
}
