/*
 * Shows a time picker dialog after showing notifications on the route screen. Cancelling hides the
 * search. A chosen time sets the route screen's date first, then stores start and date in the view
 * model.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.ui.fragments.TimePicker
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date

suspend fun OrderServiceFragment.showTimePicker() {
    routeScreen.showNotifications()
    orderViewModel.createTimePicker(
        object : TimePicker.TimeSelectionListener {
            override fun onCancelled() {
                routeScreen.hideSearch()
            }

            override fun onTimeSelected(start: Calendar, date: Date?) {
                routeScreen.setDate(date)
                launch {
                    orderViewModel.setOrderDate(start, date)
                }
            }
        }
    ).show(childFragmentManager, "FRAGMENT_DIALOG_TAG")
}
