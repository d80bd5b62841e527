/*
 * Static helpers that filter nullable trip lists, where every helper treats a null list as empty
 * and skips null entries. countActive, copyActiveTrips and copyNotDeleted keep only trips whose
 * isCancelable is false. filterByStatus and copyNotDeleted return the same instances they were
 * given, while copyActiveTrips adds clones.
 */
package app.trip.filter

import app.dto6.OrderStatus
import com.priravik.priravik.struct.TripBase

object TripFilters {

    /**
     * Counts the same trips copyNotDeleted keeps; for example, [A with isCancelable false, null, B
     * with isCancelable true] gives 1.
     */
    fun countActive(trips: List<TripBase?>?): Int {
        var count = 0
        if (trips != null) {
            for (trip in trips) {
                if (trip != null && !trip.isCancelable) {
                    count++
                }
            }
        }
        return count
    }

    fun copyActiveTrips(trips: List<OrderStatus?>?): List<OrderStatus> {
        val res = ArrayList<OrderStatus>()
        if (trips != null) {
            for (trip in trips) {
                if (trip != null && !trip.isCancelable) {
                    // Drops a trip only when dateEx is non-empty and statusCode is "ENTERED" or
                    // "DRIVER_SET_PRE". A null or empty dateEx always keeps it.
                    if (trip.dateEx.isNullOrEmpty() ||
                        ("ENTERED" != trip.statusCode && "DRIVER_SET_PRE" != trip.statusCode)
                    ) {
                        // Adds trip.clone() rather than trip itself, unlike the other filters in
                        // this object.
                        res.add(trip.clone())
                    }
                }
            }
        }
        return res
    }

    fun filterByStatus(
        trips: List<OrderStatus?>?,
        statuses: Array<String?>?,
        except: Boolean,
    ): List<OrderStatus> {
        val res = ArrayList<OrderStatus>()
        if (trips != null) {
            for (trip in trips) {
                if (trip != null) {
                    // If statuses is null, except = true keeps every non-null trip and except =
                    // false keeps none. A null statusCode matches only a null entry in statuses.
                    if (except) {
                        // contains compares with equals, so a status matches only on an exact,
                        // case-sensitive string.
                        val excluded = statuses?.contains(trip.statusCode) ?: false
                        if (!excluded) {
                            res.add(trip)
                        }
                    } else {
                        val included = statuses?.contains(trip.statusCode) ?: false
                        if (included) {
                            res.add(trip)
                        }
                    }
                }
            }
        }
        return res
    }

    fun copyNotDeleted(trips: List<OrderStatus?>?): List<OrderStatus> {
        val res = ArrayList<OrderStatus>()
        if (trips != null) {
            for (trip in trips) {
                if (trip != null && !trip.isCancelable) {
                    res.add(trip)
                }
            }
        }
        return res
    }

    /**
     * Returns the first non-null trip whose endTimestamp equals id, so with duplicates the earlier
     * one wins, and null when none match.
     */
    fun findById(trips: List<OrderStatus?>?, id: Long): OrderStatus? {
        if (trips != null) {
            for (trip in trips) {
                if (trip != null && trip.endTimestamp == id) {
                    return trip
                }
            }
        }
        return null
    }
}
