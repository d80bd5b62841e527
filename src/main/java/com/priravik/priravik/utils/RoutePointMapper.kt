/*
 * Turns an ordered list of route addresses into TripSearchParams for a trip search. The first
 * point fills the start fields and the last point fills the end fields. Any points in between are
 * serialised into a points XML string, which is stored as additionalPoints.
 */
package com.priravik.priravik.utils

import com.priravik.lib.Lib
import com.priravik.priravik.struct.TripSearchParams
import dto.route.RouteAddressDto as SimpleRoutePoint

class RoutePointMapper {

    companion object {
        /**
         * Writes one point as a fixed sequence of child elements, with null text fields written as
         * empty. Street holds id, quick holds addressId and place holds cityId. House, addressName
         * and comment are passed through Lib.htmlSpecialChars.
         */
        private fun SimpleRoutePoint.toPointXml(): String {
            val builder = StringBuilder()

            builder.apply {
                append("<point>")
                append("<street>")
                append(id ?: "")
                append("</street>")
                append("<house>")
                append(Lib.htmlSpecialChars( house ?: "" ))
                append("</house>")
                append("<quick>")
                append(addressId ?: "")
                append("</quick>")
                append("<addressName>")
                append(Lib.htmlSpecialChars(addressName ?: ""))
                append("</addressName>")
                append("<place>")
                append(cityId ?: "")
                append("</place>")
                append("<latitude>")
                append(latitude)
                append("</latitude>")
                append("<longitude>")
                append(longitude ?: "")
                append("</longitude>")
                append("<rem>")
                append(Lib.htmlSpecialChars(comment ?: ""))
                append("</rem>")
                append("</point>")
            }
            return builder.toString()
        }

        /**
         * Wraps the points in a single points element, in list order. An empty list gives just the
         * open and close tags.
         */
        private fun List<SimpleRoutePoint>.toPointsXml(): String {
            val builder = StringBuilder()
            builder.append("<points>")
            for (point in this) {
                builder.append(point.toPointXml())
            }
            builder.append("</points>")
            return builder.toString()
        }

        fun toRouteInfo(routePoints: List<SimpleRoutePoint?>): TripSearchParams {
            // Removes only a trailing null, while nulls elsewhere stay. For example, [A, null, B,
            // null] becomes [A, null, B].
            val points = routePoints.filterIndexed { index, item ->
                index != routePoints.lastIndex || item != null
            }

            // An empty list, or a single null, returns params with every field at its default.
            if (points.isEmpty()) {
                return TripSearchParams()
            }

            val startPoint = points.firstOrNull()
            val endPoint = points.lastOrNull()

            // With a single point, only start fields are set and the end fields stay at their
            // defaults.
            if (points.size <= 1) {
                return TripSearchParams(
                    startQuick = startPoint?.addressId,
                    startAddressName = startPoint?.addressName,
                    startStreet = startPoint?.id,
                    startHouse = startPoint?.house,
                    startLatitude = startPoint?.latitude,
                    startLongitude = startPoint?.longitude,
                    startRem = startPoint?.comment,
                    startPlaceId = startPoint?.cityId
                )
            }

            // Intermediate points are everything between the first and the last, with nulls
            // dropped. For [A, null, B, C], this gives [B], while start is A and end is C.
            val intermediatePoints = if (points.size > 2) points.drop(1).dropLast(1).filterNotNull() else emptyList()
            val routeInfo = TripSearchParams(
                startQuick = startPoint?.addressId,
                startAddressName = startPoint?.addressName,
                startStreet = startPoint?.id,
                startHouse = startPoint?.house,
                startLatitude = startPoint?.latitude,
                startLongitude = startPoint?.longitude,
                startRem = startPoint?.comment,

                endQuick = endPoint?.addressId,
                endAddressName = endPoint?.addressName,
                endStreet = endPoint?.id,
                endHouse = endPoint?.house,
                endLatitude = endPoint?.latitude,
                endLongitude = endPoint?.longitude,
                endRem = endPoint?.comment,

                additionalPoints = if (points.size <= 2) null else intermediatePoints.toPointsXml(),
                startPlaceId = startPoint?.cityId,
                endPlaceId = endPoint?.cityId,
            )

            return routeInfo
        }
    }
}
