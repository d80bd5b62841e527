/*
 * Lets Dagger build MeetPointsViewModel from a caller-supplied, nullable Bundle.
 */
package braritix

import dagger.assisted.AssistedFactory
import android.os.Bundle

@AssistedFactory
interface MeetPointsViewModelFactory {
    fun create(arguments: Bundle?): MeetPointsViewModel
}
