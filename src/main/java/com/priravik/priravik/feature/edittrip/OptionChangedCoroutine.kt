/*
 * Passes the option fixed at construction to the trip view model's updateTripOption each time it
 * is invoked.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.struct.Option
import kotlinx.coroutines.CoroutineScope

internal class OptionChangedCoroutine(private val activity: EditTripActivity,
                                      private val option: Option) {

    suspend operator fun invoke(scope: CoroutineScope) {
        activity.tripViewModel.updateTripOption(option)
    }
}
