package com.priravik.priravik.feature.order_service

import android.view.View
import androidx.lifecycle.LiveData
import kotlinx.coroutines.launch
import app.analytics5.OrderPanelTracker
import app.analytics5.RouteScreenView
import app.address.model.RouteAddress
import app.auth3.AuthManager
import app.config2.AppConfig
import app.debug.DebugKey
import app.debug.FieldInspector
import app.order.jointtrip.OrderTariffsViewModel
import app.route.point.RoutePoint
import com.priravik.priravik.feature.core.BaseActivity2
import com.priravik.priravik.feature.phones.PhoneEditText
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.DriverArrivalState
import com.priravik.priravik.struct.OrderServiceOptionsDataset
import com.priravik.priravik.struct.TariffCategory
import app.payment.PaymentMethodUI
import route.adapter.RouteAdapter
import res.R.id as ViewIds

// The order screen's names for members that stand in other classes under other names; the
// trackers' event names are in OrderServiceTrackerNames.kt.

/**
 * The route screen tracker with the route points' listener events, as the order screen reports
 * them (the order panel's listener reports the same events to the same trackers).
 */
internal class OrderRouteScreen(
    private val fragment: OrderServiceFragment,
    analytics: RouteScreenView,
) : RouteScreenView by analytics {

    fun onSearchRequested() = fragment.panelAnalytics.trackAddAddress(false)

    fun onEnabledChanged(enabled: Boolean) = fragment.panelAnalytics.trackMarksOpened()

    fun onClearRequested() = showLoader()

    fun onCommentClick(pointIndex: Int) = showCount(pointIndex)

    /** The edited route is reported with its service points. */
    fun onDone() = updateRoute(
        fragment.orderViewModel.createRouteDataSource().getPoints().map { it.pointData },
        fragment.orderViewModel.createRouteDataSource().getServicePoints(),
        "OrderServiceFragment"
    )

    /** The route as it stands before an edit, so that the edit counts as a change. */
    fun onBeforeChange(points: List<RouteAddress?>, currentIndex: Int, screen: String) =
        updateRoute(points, null, screen)
}

internal val OrderServiceFragment.routePointsScreen: OrderRouteScreen
    get() = routeScreen

internal val OrderServiceFragment.routePointTracker: OrderRouteScreen
    get() = routeScreen

/** A point of the route data source, as the route tracker's listener reads it. */
internal val RoutePoint.point: RouteAddress?
    get() = pointData

/** The tariffs block: the tariff chosen from the tariffs panel shows the block with it. */
internal fun RouteScreenView.trackTariffChanged() = hideProgress()

/** The meet points' panel opened for the point at this index. */
internal fun RouteScreenView.trackBrariTix(index: Int) = showCount(index)

/** The route as the calculation found it, reported when the price comes. */
internal fun RouteScreenView.onRouteChanged(points: List<RoutePoint>) =
    updateRoute(points.map { it.pointData }, null, "OrderServiceFragment")

/** A meet point picked in the meet points' panel, reported as the point's comment. */
internal fun RouteScreenView.logBrariTix(brariTix: String) = showMessage(brariTix)

internal val OrderServiceFragment.meetPointsAnalytics: RouteScreenView
    get() = analytics

/** The contacts picker was opened for the other person's phone. */
internal fun app.analytics5.OtherPhoneTracker.trackPickContact() = trackDirectoryOpened()

/** The main screen's toolbar, shown and faded by this screen's scroll (MainActivityV2). */
internal fun ui.callbacks.ControlPanel.setToolbarVisible(visible: Boolean) = setEnabled(visible)

internal fun ui.callbacks.ControlPanel.setToolbarAlpha(alpha: Float) = setProgress(alpha)

/** The Google Pay sheet, as the payment event names it. */
internal val OrderServiceFragment.googlePayHelper: googlepay.GooglePayManager
    get() = googlePayManager

// The model's state under the names the screen observes.

internal val OrderServiceViewModel.toolbarOverlay: LiveData<Boolean>
    get() = disableTime

internal val OrderServiceViewModel.snackMessage: LiveData<String>
    get() = premiumNotification

internal val OrderServiceViewModel.validationMessage: LiveData<String>
    get() = premiumNotification

internal val OrderServiceViewModel.routeLoading: LiveData<Boolean>
    get() = isOrderServiceVisible

internal val OrderServiceViewModel.options: LiveData<OrderServiceOptionsDataset>
    get() = meetPointsCount

internal val OrderServiceViewModel.summary: LiveData<OrderServiceOptionsDataset>
    get() = stopsCount

internal val OrderServiceViewModel.selectedPoint: LiveData<Int>
    get() = onBrariTixTryClick

internal val OrderServiceViewModel.routeCount: LiveData<Int>
    get() = optionsCount

internal val OrderServiceViewModel.currentPoint: LiveData<RouteAddress?>
    get() = showTariffs

internal val OrderServiceViewModel.summaryLoading: LiveData<Boolean>
    get() = onTimeChanged

internal val OrderServiceViewModel.routeInfo: LiveData<String>
    get() = pickupNotice

internal val OrderServiceViewModel.titleMessage: LiveData<Pair<String?, String?>>
    get() = orderStatusUrl

internal val OrderServiceViewModel.priceProgress: LiveData<Boolean>
    get() = calculateEnabled

internal val OrderServiceViewModel.priceDetails: LiveData<PaymentMethodUI?>
    get() = selectedPaymentMethod

internal val OrderServiceViewModel.routeDataLiveData: LiveData<com.priravik.priravik.struct.CalculateDataset?>
    get() = calculateDataset

internal val OrderServiceViewModel.canCreateOrderLiveData: LiveData<Boolean>
    get() = canCreateOrder

internal val OrderServiceViewModel.tariffsAvailable: LiveData<Boolean>
    get() = authorized

internal val OrderServiceViewModel.cardActionState: LiveData<String>
    get() = countryCodePrefix

internal fun OrderServiceViewModel.getCreatingLiveData(): LiveData<Boolean> = creatingLiveData

internal fun OrderServiceViewModel.getCreateOrderDeniedLiveData(): LiveData<Boolean> = createOrderDeniedLiveData

internal suspend fun OrderServiceViewModel.loadTariffs(context: android.content.Context?) = loadOrderForContext(context)

/** The other person's phone, kept with the order as the comment is. */
internal fun OrderServiceViewModel.setPromoCode(phone: String?) = setOtherPhone(phone)

/** The location came: the first point is filled from it (TryFirstAddressSuspend). */
internal fun OrderServiceViewModel.startLocationTracking(context: android.content.Context) {
    launch { TryFirstAddressSuspend(context, this@startLocationTracking)() }
}

/** The flag dialog's "proceed": the order is sent with the changed price accepted. */
internal fun OrderServiceViewModel.setAnotherFlag(value: Boolean) = setSmsNotifications(value)

/** The default dialog's confirm: the order is sent as paid in advance. */
internal fun OrderServiceViewModel.setSomeFlag(value: Boolean) = setRoundTrip(value)

internal suspend fun OrderServiceViewModel.applyOrderFlag() {
    setSomeFlag(true)
    refreshOrder()
}

// The screen's pieces, as the coroutine pieces name them.

internal val OrderServiceFragment.viewModel: OrderServiceViewModel
    get() = orderViewModel

internal val OrderServiceFragment.addressHelper: OrderServiceViewModel
    get() = orderViewModel

/** The joint trips' count, as the joint trips model hands it to the counter. */
internal val app.order.jointtrip.OrderJointTripsViewModel.addressState: LiveData<Pair<Int, Boolean>>
    get() = state

/** The tariffs model, as the tariff deep link reads it. */
internal suspend fun OrderTariffsViewModel.getTariff(uri: android.net.Uri?): TariffCategory? =
    getTariffCategoryFromDeeplink(uri)

internal val CategoriesAdapter.listener: CategoriesAdapter.OnCategorySelectedListener
    get() = callback

internal fun CategoriesAdapter.OnCategorySelectedListener.onTariffSelected(category: TariffCategory?) =
    onCategorySelected(category)

/** The point at [position] is selected; false when the list has no such point. */
internal fun RouteAdapter.selectItem(position: Int): Boolean {
    if (position !in 0 until itemCount) return false
    notifyItemSelected(position)
    return true
}

// The options dataset under the names the screen reads.

internal val OrderServiceOptionsDataset.selectedIds: List<String>?
    get() = blockedOptions

internal val OrderServiceOptionsDataset.optionsState: com.priravik.priravik.struct.OrderSummary
    get() = orderObject

/** The other person's phone block: shown only where the account may order for another phone. */
internal val OrderServiceOptionsDataset.otherPhone: OrderServiceOptionsDataset.OtherOptionsSettings?
    get() = otherOptions?.takeIf { it.isOtherPhoneAvailable }

// The block's title, the person's name and the note are not carried by the dataset: the title and
// the note stay hidden and the name field empty.
internal val OrderServiceOptionsDataset.OtherOptionsSettings.title: String?
    get() = null

internal val OrderServiceOptionsDataset.OtherOptionsSettings.name: String?
    get() = null

internal val OrderServiceOptionsDataset.OtherOptionsSettings.note: String?
    get() = null

internal val OrderServiceOptionsDataset.OtherOptionsSettings.country: com.priravik.priravik.feature.phones.PhoneFormatter?
    get() = phoneFormatter

internal fun PhoneEditText.setCountry(formatter: com.priravik.priravik.feature.phones.PhoneFormatter) = setFormatter(formatter)

internal fun PhoneEditText.getValue(): String = phone

internal fun com.priravik.priravik.feature.options.OptionsListView.setData(
    items: List<com.priravik.priravik.struct.Option>?,
    blockedKeys: List<String>,
    order: com.priravik.priravik.struct.OrderSummary,
    showHeader: Boolean,
) = setOptions(items, blockedKeys, order, showHeader)

// The debug switch of the contact picker button.

internal fun FieldInspector.getFlag(key: DebugKey<Boolean>): Boolean? = fetch(key)

// The signed-in account and the app, as the rent-car agreement link reads them.

internal val OrderServiceFragment.userRepository: AuthManager
    get() = authPresenter

internal val AuthManager.userProfile: AppConfig?
    get() = getUserProfile()

/** The agreement page the rent-car link opens. */
internal val AppConfig.login: String?
    get() = serviceRulesUrl

internal val OrderServiceFragment.settingsRepository: app.vendor.VendorInfo
    get() = buildConfiguration

/** The application id the agreement link opens in. */
internal val app.vendor.VendorInfo.languageCode: String
    get() = language

/** The main screen's bottom navigation, shown again when this screen closes. */
internal fun BaseActivity2.setBottomBarVisible(visible: Boolean) {
    findViewById<View>(ViewIds.bottom_navigation)?.visibility = if (visible) View.VISIBLE else View.GONE
}
