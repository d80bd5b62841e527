/*
 * Callbacks for the intro screen opening and its button click, each given a possibly null Intent.
 */
package app.analytics5

import android.content.Intent

interface IntroTracker {
    fun onIntroOpened(intent: Intent?)
    fun onIntroButtonClicked(intent: Intent?)
}
