/*
 * Iterates a Menu's items by index. remove deletes the item just returned by its id and steps the
 * index back, so no item is skipped.
 */
package view.tree

import android.view.Menu
import android.view.MenuItem

fun Menu.menuItemIterator(): Iterator<MenuItem> = object : MutableIterator<MenuItem> {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < this@menuItemIterator.size()
    }

    override fun next(): MenuItem = getItem(index++) ?: throw IndexOutOfBoundsException()

    override fun remove() {
        getItem(--index)?.let{
            removeItem(it.itemId)
        } ?: throw IndexOutOfBoundsException()
    }
}
