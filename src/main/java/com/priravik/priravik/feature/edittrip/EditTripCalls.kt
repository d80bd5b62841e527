package com.priravik.priravik.feature.edittrip

import android.content.Context
import app.dto6.OrderStatus
import app.payment.PaymentIcons
import app.payment.PaymentMethodUI
import com.priravik.priravik.data.EventSource
import com.priravik.priravik.domain.interactor.ProfileInteractor
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.struct.TripTemplate
import core.stringmanager.StringManager
import googlepay.GooglePayManager
import payment.PaymentMethodResolver

/*
 * The trip, interactor, repository and payment calls under the names the edit-trip view model
 * uses for them.
 */

suspend fun ProfileInteractor.getTariffs(trip: TripBase) = getTripTariffs(trip)

/**
 * TextSource.EmptyTextSource means the edited trip passed every check.
 */
suspend fun ProfileInteractor.validate(oldTrip: TripBase?, newTrip: TripBase?) = getTextSource(oldTrip, newTrip)

/**
 * The keys of the options that may not be changed on this trip.
 */
suspend fun ProfileInteractor.getAvailableOptions(trip: TripBase) = getTripInfoLines(trip)

suspend fun ProfileInteractor.canCalculate(trip: TripBase) = isTripCompleted(trip)

suspend fun ProfileInteractor.getRouteOptions(trip: TripBase) = getTripRoutePoints(trip)

suspend fun EventSource.setTrip(trip: TripBase?) = emitEvent(trip)

suspend fun TripInteractor.getTripFromFavorite(favorite: TripTemplate?) = buildRoute(favorite)

/**
 * The method looked up by account id and payment type, see PaymentMethodResolver.getById.
 */
operator fun PaymentMethodResolver.get(paymentId: Int?, paymentType: String?) = getById(paymentId, paymentType)

suspend fun GooglePayManager.isReadyToPay2(context: Context) = isReadyToPay(context)

fun GooglePayManager.getAdditionalPaymentName() = getName()

/**
 * The trip's account id; 0 when none is set.
 */
val OrderStatus.paymentId: Int
    get() = accountOrZero

/**
 * The trip's payment type, the second key of a payment method lookup.
 */
val OrderStatus.cardId: String?
    get() = paymentTypeValue

var OrderStatus.otherPhone: String?
    get() = phone2
    set(value) {
        phone2 = value
    }

fun OrderStatus.getOrderOptions() = getVisibleServices()

/**
 * Merges the options into the trip's own, or replaces them when replace is true.
 */
fun OrderStatus.setOptions(options: List<Option>?, replace: Boolean = false) = mergeServicesEx(options, replace)

/**
 * The payment button's icon; without a method the general payment icon.
 */
fun paymentMethodIcon(method: PaymentMethodUI?) = PaymentIcons.iconFor(method ?: PaymentMethodUI())

/**
 * The payment button's text; without a method the plain "payment" label.
 */
fun paymentMethodTitle(method: PaymentMethodUI?, stringManager: StringManager) =
    PaymentIcons.title(method ?: PaymentMethodUI(), stringManager)
