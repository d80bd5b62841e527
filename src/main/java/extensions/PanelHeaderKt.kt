package extensions

import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetDragHandleView

/**
 * Sets up the header of a bottom-sheet panel: it holds the sheet's drag handle, by which the
 * sheet is dragged (and, with accessibility services on, expanded or collapsed on a click).
 */
fun FrameLayout.setup() {
    if (childCount == 0) {
        addView(BottomSheetDragHandleView(context))
    }
}
