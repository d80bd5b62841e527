/*
 * Adds a fixed gap on one side of every RecyclerView item except the last. The side comes from a
 * Gravity value. START and END are turned into left or right by the default locale's text
 * direction.
 */
package app.decoration

import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

class SpacingItemDecoration(
    private val spacing: Int,
    private val gravity: Int
) : RecyclerView.ItemDecoration() {
    
    /**
     * This is read once when the decoration is built, from the default locale and not from the
     * RecyclerView's layout direction. A later locale change is not picked up.
     */
    private val isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL
    
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The last item gets no spacing; without an adapter position 0 counts as last
        when(parent.getChildAdapterPosition(view)) {
            (parent.adapter?.itemCount?.minus(1) ?: 0) -> Unit
            else -> when(gravity) {
                // Any gravity other than these four leaves outRect unchanged.
                Gravity.TOP -> outRect.top = spacing
                Gravity.BOTTOM -> outRect.bottom = spacing
                Gravity.START -> when {
                    isRtl -> outRect.right = spacing
                    else -> outRect.left = spacing
                }
                Gravity.END -> when {
                    isRtl -> outRect.left = spacing
                    else -> outRect.right = spacing
                }
            }
        }
    }
}
