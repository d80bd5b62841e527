/*
 * Supplies DeepIterator with a view's children, or null for a view that is not a group.
 */
package view.tree

import android.view.View
import android.view.ViewGroup

internal object ViewTreeWalker : (View) -> Iterator<View>? {
    override fun invoke(view: View): Iterator<View>? {
        return (view as? ViewGroup)?.childrenSequence()?.iterator()
    }
}
