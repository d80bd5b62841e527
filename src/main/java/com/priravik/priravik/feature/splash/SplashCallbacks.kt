/*
 * Declares what a splash presenter offers the screen: launch, deep-link and permission checks,
 * logo loading, install-referrer handling, and suspend helpers for waiting and running work.
 */
package com.priravik.priravik.feature.splash

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.android.installreferrer.api.ReferrerDetails
import com.priravik.priravik.struct.CustomSplashSettings

interface SplashCallbacks {

    fun isFirstLaunch(): Boolean

    fun getLogoResource(): Int

    fun hasPendingDeepLinkData(): Boolean

    fun needBiometricLogin(): Boolean

    fun hasLocationPermission(): Boolean

    fun isDeepLink(intent: Intent?): Boolean

    fun handleIntent(intent: Intent?)

    fun onSplashFinished()

    suspend fun awaitReady()

    suspend fun loadSplashLogo(onLoaded: (Pair<Bitmap, CustomSplashSettings?>?) -> Unit)

    fun runSuspend(block: suspend () -> Unit)

    /**
     * Both parameters have defaults, so callers with no referrer result can call it bare, passing
     * -1 and null.
     */
    fun handleInstallReferrer(status: Int = -1, details: ReferrerDetails? = null)

    fun showMessage(context: Context, title: String, message: String)
}
