/*
 * Holds a snapshot of a tracked order as Gson reads it: driver coordinates and bearing, a list of
 * driver positions, route points, the CalcRoad strings, status and tariff category. Most fields
 * are private and read through getters, while setters let callers change the road, bearing and
 * order ID after parsing. The category code decides what the bearing getter returns and which
 * marker icon TariffCategory gives. equals, hashCode and toString cover all twelve fields.
 */
package com.priravik.priravik.struct

import android.content.Context
import com.google.gson.annotations.SerializedName
import driverposition.DriverPositionResponseDto

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. A bearing of
 * 0.0 and the category CAR stand in for any values not given.
 */
class TrackOrder constructor(
    private var orderId: Long? = null,
    @SerializedName(value = "OrderUpdateDateTimeStamp")
    private val orderUpdateDateTimeStamp: Long? = null,
    @SerializedName(value = "DateCoord")
    private var dateCoord : String? = null,
    @SerializedName(value = "DriverLat")
    private var driverLat : Double? = null,
    @SerializedName(value = "DriverLon")
    private var driverLon : Double? = null,
    @SerializedName(value = "DriverBearing")
    private var driverBearing : Double? = 0.0,
    @SerializedName(value = "DriversPositions")
    private var driversPositions : List<DriverPositionResponseDto>? = null,
    @SerializedName(value = "CalcRoadToStart")
    private var calcRoadToStart : String? = null,
    @SerializedName(value = "CalcRoad")
    private var calcRoad: String? = null,
    @SerializedName(value = "Route")
    private var route : List<Point>? = null,
    @SerializedName(value = "StatusCode")
    private var statusCode: String? = null,
    @SerializedName(value = "CategoryCode")
    private var categoryCode: String? = "CAR"
) {

    fun getOrderId() = orderId

    fun getCalcRoadToStart() = calcRoadToStart

    fun getCategoryCode() = categoryCode

    // Bearing is only reported for categories that support it
    fun getDriverBearing(): Double? = if (isCategoryKnown()) driverBearing else 0.0

    fun getDriverLat() = driverLat

    fun getDriverLon() = driverLon

    fun getDriversPositions() = driversPositions

    /**
     * Returns the result of TariffCategory.getCategoryMarkerIcon for this category, chosen by the
     * active flag.
     */
    fun getCategoryTitleRes(context: Context, active: Boolean) =
        TariffCategory.getCategoryMarkerIcon(context, categoryCode, active)

    fun getOrderUpdateDateTimeStamp() = orderUpdateDateTimeStamp

    fun getRoute() = route

    fun getStatusCode() = statusCode

    fun getCalcRoad() = calcRoad

    /**
     * A null category is checked as the empty string. When the check is false, getDriverBearing
     * returns 0.0 instead of the stored bearing.
     */
    fun isCategoryKnown() = TariffCategory.isKnownCategory(categoryCode ?: "")

    fun setCalcRoad(value: String?) {
        calcRoad = value
    }

    /**
     * The parameter is non-null, so this setter cannot set the bearing back to null.
     */
    fun setDriverBearing(value: Double) {
        driverBearing = value
    }

    fun setOrderId(value: Long?) {
        orderId = value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TrackOrder) return false

        if (orderId != other.orderId) return false
        if (orderUpdateDateTimeStamp != other.orderUpdateDateTimeStamp) return false
        if (dateCoord != other.dateCoord) return false
        // Casting to Any? makes == use Double.equals instead of IEEE comparison, so NaN matches
        // NaN and 0.0 differs from -0.0, in line with the Double hash codes used in hashCode.
        if ((driverLat as Any?) != other.driverLat) return false
        if ((driverLon as Any?) != other.driverLon) return false
        if ((driverBearing as Any?) != other.driverBearing) return false
    if (driversPositions != other.driversPositions) return false
        if (calcRoadToStart != other.calcRoadToStart) return false
        if (calcRoad != other.calcRoad) return false
        if (route != other.route) return false
        if (statusCode != other.statusCode) return false
        if (categoryCode != other.categoryCode ) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each field in equals order with factor 31 and counts nulls as 0.
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + (orderUpdateDateTimeStamp?.hashCode() ?: 0)
        result = 31 * result + (dateCoord?.hashCode() ?: 0)
        result = 31 * result + (driverLat?.hashCode() ?: 0)
        result = 31 * result + (driverLon?.hashCode() ?: 0)
        result = 31 * result + (driverBearing?.hashCode() ?: 0)
        result = 31 * result + (driversPositions?.hashCode() ?: 0)
        result = 31 * result + (calcRoadToStart?.hashCode() ?: 0)
        result = 31 * result + (calcRoad?.hashCode() ?: 0)
        result = 31 * result + (route?.hashCode() ?: 0)
        result = 31 * result + (statusCode?.hashCode() ?: 0)
        result = 31 * result + (categoryCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TrackOrder(orderId=$orderId, orderUpdateDateTimeStamp=$orderUpdateDateTimeStamp, dateCoord=$dateCoord, driverLat=$driverLat, driverLon=$driverLon, driverBearing=$driverBearing, driversPositions=$driversPositions, calcRoadToStart=$calcRoadToStart, calcRoad=$calcRoad, route=$route, statusCode=$statusCode, categoryCode=$categoryCode)"
    }

}
