/*
 * Marks the item as selected and enabled if it is a ServiceDialog, then awaits its chip details.
 * For any other item, null is passed.
 */
package com.priravik.priravik.feature.trip

import app.dto6.ServiceDialog

/**
 * Coroutine helper for TripActivity.suggestionTypeSelected.
 */
internal suspend fun suggestionTypeSelectedCoroutine(activity: TripActivity, item: Any?) {
    val dialog = (item as? ServiceDialog)?.also {
        it.isSelected = true
        it.isEnabled = true
    }

    activity.awaitChipDetails(dialog)
}
