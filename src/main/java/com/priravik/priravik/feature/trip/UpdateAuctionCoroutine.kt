package com.priravik.priravik.feature.trip

import app.dto6.ServiceDialog

/**
 * Coroutine helper for TripActivity.updateAuction.
 */
internal suspend fun updateAuctionCoroutine(receiver: TripActivity, obj: ServiceDialog) {
    // Both flags are cleared before awaitChipDetails, so it receives the dialog already deselected
    // and disabled.
    obj.isSelected = false
    obj.isEnabled = false
    receiver.awaitChipDetails(obj)
}
