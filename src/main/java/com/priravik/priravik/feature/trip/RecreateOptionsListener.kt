/*
 * Handles the recreate-options dialog. On confirmation it reports route points with the confirmed
 * options and clears the map controller. It then sets the trip's services to the union of the
 * current services and those options. On dismissal it reports order details and clears the map
 * controller.
 */
package com.priravik.priravik.feature.trip

import app.dto6.ServiceDialog
import com.priravik.priravik.feature.options.recreate.RecreateOptionsDialog
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.utils.DisplayUtils

class RecreateOptionsListener(private val activity: TripActivity,
                              private val serviceDialog: ServiceDialog?) : RecreateOptionsDialog.OptionsListener {
    override fun onOptionsConfirmed(options: ArrayList<Option>, mapBitmapPrefix: String?, routeBitmapPrefix: String?, deliveryInfo: DeliveryInfo?) {
        activity.tripAnalytics.showRoutePoints(activity, serviceDialog, activity.getTripController().trip.servicesEx, options);

        activity.setMapController(null);
        // A null union becomes an empty mutable list, so setServices always gets a list.
        activity.getTripController().setServices(DisplayUtils.unionServiceItems(activity.getTripController().trip.servicesEx, options)?.toMutableList()
                ?: mutableListOf());
    }

    override fun onDismiss() {
        activity.tripAnalytics.showOrderDetails(activity, serviceDialog);

        activity.setMapController(null);
    }
}
