/*
 * Turns favorite trip templates into launcher shortcuts for an optional city.
 */
package favorites

import com.priravik.priravik.struct.TripTemplate

interface ShortcutPublisher {
    fun publish(favorites: List<TripTemplate>, cityId: Int?)
}
