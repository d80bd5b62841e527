package com.priravik.priravik.feature.order_service

import app.address.model.RouteAddress
import app.analytics5.OrderServiceTracker
import app.analytics5.RouteScreenView
import app.route.point.RoutePoint
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.ServiceRoutePoint

// The order screen's names for the route screen tracker's events; the order panel names the same
// events in feature/order/OrderPanelTrackerNames.kt.

internal fun RouteScreenView.onCaption(caption: Caption?) = showOrderInfo(caption)

internal fun RouteScreenView.onCreateOrder(pressed: Boolean) = trackCreateOrderAttempt(pressed)

/** The order button was pressed while signed out, so the login screen opens instead. */
internal fun RouteScreenView.onLoginRequested() = showSearch()

/** The calculation warning button: shown once, hidden (which arms it again), and clicked. */
internal fun RouteScreenView.onWarningPrimaryClick() = showDatePicker()

internal fun RouteScreenView.onWarningSecondaryClick() = clearAddresses()

internal fun RouteScreenView.onWarningTertiaryClick() = hideLoader()

/** A negative time means no driver is on the way: the stored route is dropped. */
internal fun RouteScreenView.setDriverArrivalTime(time: Int) {
    if (time < 0) clearRoute()
}

internal fun RouteScreenView.onDriverArrivalStateChanged() = hideRouteSummary()

internal fun RouteScreenView.resetState(working: Boolean, addInWork: Boolean) = setFlags(working, addInWork)

/** A changed payment method reports the order's payment method and tariff type. */
internal fun RouteScreenView.trackPaymentChanged() = hideDatePicker()

internal fun RouteScreenView.onAddressSelected(index: Int, address: RouteAddress?, screen: String) =
    showRouteStop(index, address, screen)

internal fun RouteScreenView.onRoutePointSelected(index: Int, point: ServiceRoutePoint?, screen: String) =
    showStop(index, point, screen)

internal fun OrderServiceTracker.onAddressChanged(index: Int, address: RouteAddress?, points: List<RoutePoint>?) =
    trackAddMarkOk(index, address, points)

// The route points' listener events, as the order panel's listener reports them.

internal fun RouteScreenView.onPointSelected(index: Int) = selectTab(index)

internal fun RouteScreenView.openEditPointScreen(points: List<RouteAddress>, index: Int, hint: String?) =
    showRouteOptions(points, index, hint)

internal fun RouteScreenView.onDismiss() = showAddress()

internal fun RouteScreenView.changePointComment(comment: String) = showMessage(comment)

/** The order button starts over: a press is not yet counted. */
internal fun RouteScreenView.onOrderClick() = hideRouteSummary()
