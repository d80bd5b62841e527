/*
 * Clears the dialog's selected and enabled flags, then awaits its chip details through the
 * activity.
 */
package com.priravik.priravik.feature.trip

import app.dto6.ServiceDialog

/**
 * Coroutine helper for TripActivity.updateAuction.
 */
internal suspend fun updateAuctionCoroutine(receiver: TripActivity, dialog: ServiceDialog) {
    dialog.isSelected = false
    dialog.isEnabled = false
    receiver.awaitChipDetails(dialog)
}
