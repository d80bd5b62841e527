/*
 * Tints menu item icons one by one, skipping null menus, items or icons.
 */
package app.ui

import android.view.Menu
import android.view.MenuItem
import androidx.annotation.ColorInt
import androidx.core.view.iterator

fun tintMenuItemIcon(item: MenuItem?, @ColorInt color: Int) {
    // mutate keeps the tint off other users of the same drawable.
    val drawable = item?.icon?.mutate()
    drawable?.setTint(color)
    item?.icon = drawable
}

fun tintMenuIcons(menu: Menu?, @ColorInt color: Int) {
    menu ?: return
    val menuItems = menu.iterator()

    while (menuItems.hasNext()) {
        tintMenuItemIcon(menuItems.next(), color)
    }
}
