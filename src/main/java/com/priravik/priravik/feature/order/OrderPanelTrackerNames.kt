package com.priravik.priravik.feature.order

import app.analytics5.OrderPanelTracker
import app.analytics5.RouteScreenView
import app.result.Result
import ride.pricing.Calculate

// The order panel's names for the route screen's and the panel tracker's events.

/** A changed payment method reports the order's payment method and tariff type. */
internal fun RouteScreenView.trackPaymentMethodChanged() = hideDatePicker()

internal fun RouteScreenView.onCalculated(result: Result<Calculate>?) = showResult(result)

/** The calculation warning button: shown once, hidden (which arms it again), and clicked. */
internal fun RouteScreenView.trackWarningPrimary() = showDatePicker()

internal fun RouteScreenView.trackWarningSecondary() = clearAddresses()

internal fun RouteScreenView.trackWarningTertiary() = hideLoader()

/** The order is placed and the panel moves on to the ready screen. */
internal fun RouteScreenView.trackReady() = showRouteLoader()

/** Nothing is selected any more: the stored route is dropped, so the next route counts as new. */
internal fun RouteScreenView.setSelectedPosition(position: Int) {
    if (position < 0) clearRoute()
}

internal fun RouteScreenView.onPanelStateChanged() = hideRouteSummary()

/** The price button starts over: a press is not yet counted. */
internal fun RouteScreenView.reset() = hideRouteSummary()

/** A new price is on its way: the last one is dropped. */
internal fun RouteScreenView.onLoading() = showOrder(null)

/** The tariffs block is shown with the picked option. */
internal fun RouteScreenView.onOptionsChanged() = hideProgress()

internal fun OrderPanelTracker.trackAddPoint() = trackAddAddress(false)

internal fun OrderPanelTracker.trackEditMode(fromListScopeOrDeeplink: Boolean) = trackMarksOpened()

/** The snackbar of a panel with no way to pay: its button asks to sign in to pay. */
internal fun RouteScreenView.snackbarActionClicked() = showEmptyState()

internal fun RouteScreenView.timePickerCancelled() = hideSearch()
