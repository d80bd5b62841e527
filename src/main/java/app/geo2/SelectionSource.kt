/*
 * Exposes a selected tag as LiveData alongside refresh and clearSelection.
 */
package app.geo2

import androidx.lifecycle.LiveData

interface SelectionSource {

    val selectedTag: LiveData<String>

    fun refresh()

    fun clearSelection()
}
