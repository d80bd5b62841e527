package com.priravik.priravik.feature.services.tracking

import android.content.Intent

/**
 * Действие, выполняемое при запуске сервиса
 */
internal fun TrackingService.runStartCommand(intent: Intent) {
    // Only forwards the start intent. All handling lives in handleIntent.
    handleIntent(intent)
}
