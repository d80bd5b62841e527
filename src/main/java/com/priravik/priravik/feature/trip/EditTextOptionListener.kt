/*
 * Handles the edit-text option panel. On selection it copies the chosen value into the tracked
 * option, reports route points and clears the map controller. It then hands the trip controller
 * the union of the trip's services and the dialog's options. On dismiss it only clears the map
 * controller.
 */
package com.priravik.priravik.feature.trip

import app.dto6.ServiceDialog
import com.priravik.priravik.feature.options.EditTextOptionPanel
import com.priravik.priravik.struct.Option
import com.priravik.priravik.utils.DisplayUtils

class EditTextOptionListener(private val option: Option,
                             private val activity: TripActivity,
                             private val serviceDialog: ServiceDialog) : EditTextOptionPanel.OptionListener {
    override fun onItemSelected(item: Option) {
        option.value = item.value;
        activity.tripAnalytics.showRoutePoints(activity, serviceDialog, activity.getTripController().trip.servicesEx, serviceDialog.options);

        activity.setMapController(null);
        // A null union becomes an empty list, so setServices always gets a list.
        activity.getTripController().setServices(DisplayUtils.unionServiceItems(activity.getTripController().trip.servicesEx, serviceDialog.options)
                ?: emptyList());
    }

    override fun onDismiss() {
        activity.setMapController(null);
    }
}
