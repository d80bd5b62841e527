/*
 * Callbacks a screen reports: its opening, a possibly null incoming Intent, and a shown penalty
 * item.
 */
package app.analytics5

import android.content.Intent
import model.PenaltyInfo

interface ActivityTracker {

    fun onScreenOpened()
    fun onIntentReceived(intent: Intent?)
    fun onEventShown(item: PenaltyInfo.PenaltyItem)
}
