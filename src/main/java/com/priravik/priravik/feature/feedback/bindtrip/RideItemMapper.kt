/*
 * Turns one TripBase into a SimpleRideItem row for SimpleRidesAdapter. OrderStatus and
 * ShortJointTrip each map their own fields into the common item. Every other subtype yields null,
 * which callers must filter out.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import android.content.Context
import com.priravik.priravik.struct.ShortJointTrip as JointTrip
import com.priravik.priravik.struct.TripBase
import app.mapping.EntityMapper
import app.dto6.OrderStatus

internal fun toRideItem(
    trip: TripBase,
    companyId: Int?,
    context: Context
): SimpleRidesAdapter.SimpleRideItem? {
    // OrderStatus routes drop null points and points whose formatted address is null. A joint-trip
    // point with placeName "Mall" and title "Gate 3" becomes "Mall, Gate 3", a blank placeName
    // leaves only the title, and a null points list gives a null route. In both branches the id is
    // endTimestamp, so two trips ending at the same timestamp get equal ids.
    return when (trip) {
        is OrderStatus -> SimpleRidesAdapter.SimpleRideItem(
            id = trip.endTimestamp,
            status = trip.buildPlateText(context, null),
            isClosed = trip.isCancelable,
            statusShort = trip.getStatusShortWithTimer(),
            date = trip.date,
            route = trip.routePoints.mapNotNull { it?.let { address -> EntityMapper.toEntity(address) }?.formatAddress(companyId) },
            payment = trip.run {
                // The subtitle is the first payment's description and is null when payment is null
                // or empty.
                SimpleRidesAdapter.SimpleRideItem.Payment(
                    priceTitle = priceString,
                    priceSubtitle = payment?.getOrNull(0)?.description,
                    orderPayments = payment
                )
            },
            review = when {
                // A positive review wins when both are set; isNullOrEmpty treats "" as absent, but
                // a string of spaces still counts as a review.
                trip.positiveReview.isNullOrEmpty().not() -> SimpleRidesAdapter.SimpleRideItem.Review.ReviewPositive
                trip.negativeReview.isNullOrEmpty().not() -> SimpleRidesAdapter.SimpleRideItem.Review.ReviewNegative
                else -> null
            },
        )
        is JointTrip -> SimpleRidesAdapter.SimpleRideItem(
            id = trip.endTimestamp,
            status = trip.buildSubtitle(context, null),
            isClosed = trip.isCancelable,
            statusShort = trip.statusShort,
            date = trip.date,
            route = trip.points?.mapNotNull { p -> p.placeName?.takeIf { t -> t.isNotBlank() } ?.let {"$it, ${p.title}"} ?: p.title },
            payment = SimpleRidesAdapter.SimpleRideItem.Payment(trip.priceDetails?.title, trip.priceDetails?.subtitle),
            review = null
        )
        else -> {
            // Unknown TripBase subtypes produce no row.
            null
        }
    }
}
