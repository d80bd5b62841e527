/*
 * ViewModel that hands each incoming intent, with a flag for whether it is bound for the splash
 * screen, to the analytics intent tracker.
 */
package com.priravik.priravik.utils.applinks

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Intent
import com.priravik.priravik.feature.core.BaseViewModel
import app.analytics4.AnalyticsIntentTracker

@HiltViewModel
class DeepLinkSaver @Inject constructor(private val saveDeepLinkUseCase: AnalyticsIntentTracker) : BaseViewModel() {

    fun saveDeepLink(intent: Intent?, isSplash: Boolean) {
        saveDeepLinkUseCase.trackIntent(intent, isSplash)
    }
}
