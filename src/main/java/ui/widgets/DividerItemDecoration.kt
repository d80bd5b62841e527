package ui.widgets

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration as RecyclerDividerItemDecoration

/**
 * Draws the theme's list divider between the rows of a vertical list, the only kind its callers
 * build.
 */
class DividerItemDecoration(context: Context) : RecyclerDividerItemDecoration(context, VERTICAL)
