/*
 * Exposes a ViewGroup's direct children and its whole subtree as sequences, each iteration reading
 * the live child list by index.
 */
package view.tree

import android.view.View
import android.view.ViewGroup

fun ViewGroup.childrenSequence(): Sequence<View> = object : Sequence<View> {
    override fun iterator(): Iterator<View> = childIterator()
}

fun ViewGroup.descendantsSequence(): Sequence<View> = object : Sequence<View> {
    override fun iterator(): Iterator<View> = DeepIterator(childrenSequence().iterator(), ViewTreeWalker)
}

fun ViewGroup.childIterator(): Iterator<View> = object : MutableIterator<View> {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < this@childIterator.childCount
    }

    override fun next(): View = getChildAt(index++) ?: throw IndexOutOfBoundsException()

    override fun remove() {
        // Steps the index back, so the next call returns the child that moved into the removed
        // slot.
        removeViewAt(--index)
    }
}
