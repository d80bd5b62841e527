/*
 * Repeats an alert until its scope is cancelled: the first round comes only after a 5 s wait, and
 * a cancellation during either delay ends the function through delay's CancellationException.
 */
package com.priravik.priravik.feature.services.tracking

import android.content.Context
import android.os.Vibrator
import app.logging.logErrorWithThrowable
import app.platform.SystemUtils
import sound.SoundType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Каждые 5 секунд вибрирует (если не включён режим "не беспокоить") и проигрывает звук, пока корутина активна
 */
internal suspend fun CoroutineScope.runVibrationAlert(
    vibrate: Boolean,
    service: TrackingService,
    soundType: SoundType?,
) {
    if (!isActive) {
        return
    }
    delay(5000)
    while (true) {
        if (vibrate) {
            if (!SystemUtils.isDoNotDisturbOn(service.applicationContext)) {
                try {
                    val vibrator =
                        service.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                    // Pattern is off/on in ms: 0 off, 300 on, 300 off, 300 on, 300 off, so two
                    // pulses; -1 means play once.
                    vibrator?.vibrate(longArrayOf(0, 300, 300, 300, 300), -1)
                } catch (throwable: Throwable) {
                    // Logged, not rethrown, so the sound and the loop go on.
                    logErrorWithThrowable(this, throwable)
                }
            }
        }

        if (soundType != null) {
            service.callNotifier.play(soundType)
        }

        if (!isActive) {
            return
        }
        delay(5000)
    }
}
