/*
 * Lazily yields a view and then, for a ViewGroup, all its descendants depth-first.
 */
package view.tree

import android.view.View
import android.view.ViewGroup

fun View.allViews(): Sequence<View> = sequence {
    yield(this@allViews)
    if (this@allViews is ViewGroup) {
        yieldAll(descendantsSequence())
    }
}
