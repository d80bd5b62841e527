/*
 * Declares four callbacks, each taking a nullable Long id, for order uid, trip uid, cancel and
 * complete notifications.
 */
package app.analytics5

interface OrderUidListener {
    fun onOrderUid(uid: Long?)
    fun onTripUid(tripId: Long?)
    fun onCancelOrder(uid: Long?)
    fun onCompleteOrder(uid: Long?)
}
