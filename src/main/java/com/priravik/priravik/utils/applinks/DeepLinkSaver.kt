package com.priravik.priravik.utils.applinks

import android.content.Intent
import com.priravik.priravik.feature.core.BaseViewModel
import app.analytics4.AnalyticsIntentTracker

class DeepLinkSaver(private val saveDeepLinkUseCase: AnalyticsIntentTracker) : BaseViewModel() {

    fun saveDeepLink(intent: Intent?, isSplash: Boolean) {
        saveDeepLinkUseCase.trackIntent(intent, isSplash)
    }
}
