/*
 * Trampoline activity for incoming deep links: it records each link for analytics, forwards it and
 * closes. On the first link-driven start in a process, when this activity is the one reported
 * current, the link goes to the splash screen with its data, extras and allowed action. Otherwise
 * DeepLinkRouter picks the screen, falling back to the main screen.
 */
package com.priravik.priravik.utils.applinks

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.net.toUri
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.splash.SplashScreen
import app.config.AppConfig
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppLinkBaseActivity::class)
class AppLinkActivity : Hilt_AppLinkActivity() {

    private val viewModel: DeepLinkSaver by viewModels()

    private fun buildSplashIntent(): Intent = Intent(this, SplashScreen::class.java).apply {
        viewModel.saveDeepLink(intent, isSplash = true)
        data = intent.data
        // Only actions listed in the order-actions config are carried over; any other action is
        // dropped.
        if (AppConfig.OrderActions.getActions().contains(intent.action)) {
            action = intent.action
        }
        putExtras(intent)
    }

    // Links on the redirect host carry the actual deep link in the "deeplink" query parameter
    private fun parseDeepLink(data: Uri?): Uri? = when (data?.host) {
        "links.example" -> {
            val decodedUrl = data?.getQueryParameter("deeplink")
            // A missing or blank deeplink parameter keeps the redirect link itself.
            if (decodedUrl.isNullOrBlank()) {
                data
            } else {
                decodedUrl.toUri()
            }
        }
        else -> data
    }

    fun buildTargetIntent(): Intent {
        viewModel.saveDeepLink(intent, isSplash = false)
        val data = parseDeepLink(intent.data)
        if (data != null) {
            val targetIntent = DeepLinkRouter.resolveIntent(this, data)
            targetIntent?.let {
                targetIntent.data = data
                if (AppConfig.OrderActions.getActions().contains(intent.action)) {
                    targetIntent.action = intent.action
                }
                // The link's extras go under the route's own, so an outside extra can't replace them (the add-card page's address).
                targetIntent.replaceExtras(Bundle(intent.extras ?: Bundle()).apply { targetIntent.extras?.let { putAll(it) } })
                return targetIntent
            }
        }
        // Reached when there is no link, or the router matches neither its host, its scheme nor
        // its action.
        return Intent(this, MainActivityV2::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var createSplash = false
        appLaunchManager.currentActivityName.let {
            // launchHandled is shared by all instances in the process, so only the first creation
            // can take the splash path; later links go straight to their target.
            if (!launchHandled && it == localClassName) createSplash = true
        }
        launchHandled = true
        val intent: Intent = if (createSplash) buildSplashIntent() else buildTargetIntent()
        startActivity(intent)
        finish()
    }

    companion object {
        private var launchHandled = false
    }
}
