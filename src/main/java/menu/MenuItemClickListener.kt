package menu

/**
 * The host of the menu tab: MenuFragment hands each tapped entry to it by the entry's menu id.
 */
interface MenuItemClickListener {
    fun menuItemClick(itemId: Int)
}
