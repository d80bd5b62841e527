package braritix

import android.os.Bundle

/**
 * Creates the view model from screen arguments. A null bundle yields its defaults.
 */
interface MeetPointsViewModelFactory {
    fun create(arguments: Bundle?): MeetPointsViewModel
}
