/*
 * Logs a deeplink string and launches an ACTION_VIEW intent for it through the view's context,
 * skipping everything when there is no context.
 */
package com.priravik.priravik.feature.main

import android.content.Intent
import android.net.Uri
import app.logging.logInfoWithTag

internal class StartDeeplinkActivityCoroutine(
    private val deeplink: String,
) {
    suspend fun invoke(view: MainView) {
        view.getContext()?.let { c ->
            runCatching {
                c.logInfoWithTag("Deeplink", "String: $deeplink")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
                c.startActivity(intent)
            }
        }
    }
}
