/*
 * Opens the trip view model's time picker as a dialog, logging open, cancel and date choice to
 * analytics.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.ui.fragments.TimePicker
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date

internal class ShowTimePickerCoroutine(
    private val activity: EditTripActivity,
) {
    fun run() {
        val binding = activity.binding
        // A disabled date button returns before anything is logged or shown.
        if (!binding.routeBinding.dateButton.isEnabled) return;

        activity.analytics.timePickerOpened()
        val tripViewModel = activity.tripViewModel
        val timePickerFragment =
            tripViewModel.getTimePicker(object : TimePicker.TimeSelectionListener {
                override fun onCancelled() {
                    activity.analytics.timePickerCancelled()
                }

                override fun onTimeSelected(start: Calendar, value: Date?) {
                    // The chosen date is logged, then passed with the start calendar to
                    // updateDate; a null value is forwarded as is.
                    activity.launch {
                        activity.analytics.dateSelected(value)
                        activity.tripViewModel
                            .updateDate(start, value)
                    }
                }
            })
        timePickerFragment.showDialog(
            activity.supportFragmentManager,
            "ACTIVITY_DIALOG_TAG"
        )
    }
}
