/*
 * Opens the order-time picker dialog and logs when it opens, is cancelled or gets a selection. The
 * chosen start and optional date are saved through the view model inside a coroutine, because
 * setOrderTime suspends.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.ui.fragments.TimePicker
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date

internal class OrderPanelTimePickerAction(private val fragment: OrderPanelFragment) {
    suspend fun run() {
        fragment.analytics.timePickerOpened()
        fragment.fragmentViewModel.createTimePicker(object : TimePicker.TimeSelectionListener {
            override fun onCancelled() { fragment.analytics.timePickerCancelled() }
            override fun onTimeSelected(start: Calendar, date: Date?) {
                fragment.analytics.timeSelected(date)
                fragment.launch {
                    fragment.fragmentViewModel.setOrderTime(start, date)
                }
            }
        }).showDialog(fragment.childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

}
