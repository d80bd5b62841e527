package ui.snack

import android.view.View
import com.google.android.material.snackbar.Snackbar
import snack.SnackDatasetBuilder

/**
 * A screen that shows snackbars over its own root view.
 */
interface SnackHost {

    val rootView: View?

    fun showSnackbar(block: SnackDatasetBuilder.() -> Unit): Snackbar?
}
