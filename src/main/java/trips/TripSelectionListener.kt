/*
 * Callback for trip selection changes by id and checked changes by tripType.
 */
package trips

interface TripSelectionListener {

    fun onTripSelectionChanged(tripId: Long, selected: Boolean)

    fun onTripChecked(tripType: Long, checked: Boolean)
}
