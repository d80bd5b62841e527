/*
 * Applies any pending trip options through the activity's trip view model when invoked.
 */
package com.priravik.priravik.feature.edittrip

import kotlinx.coroutines.CoroutineScope

internal class OnCreateCoroutine(private val activity: EditTripActivity) {

    suspend operator fun invoke(scope: CoroutineScope) {
        activity.tripViewModel.applyPendingOptions()
    }
}
