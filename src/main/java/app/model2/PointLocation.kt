package app.model2

import T4.c_2
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Either coordinate may be null. RoutePoint.fromDto creates one regardless.
 */
@Parcelize
data class PointLocation(
    @c_2("latitude")
    val latitude: Double?,
    @c_2("longitude")
    val longitude: Double?
) : Parcelable
