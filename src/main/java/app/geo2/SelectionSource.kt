package app.geo2

import androidx.lifecycle.H_2

interface SelectionSource {

    val selectedTag: H_2<String>

    fun refresh()

    fun clearSelection()
}
