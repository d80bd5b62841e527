/*
 * Calls removeFavorite on the activity's trip view model; nothing else is touched here.
 */
package com.priravik.priravik.feature.edittrip

import kotlinx.coroutines.CoroutineScope

internal class OptionsItemSelectedCoroutine(private val activity: EditTripActivity) {

    suspend operator fun invoke(scope: CoroutineScope) {
        activity.tripViewModel.removeFavorite()
    }
}
