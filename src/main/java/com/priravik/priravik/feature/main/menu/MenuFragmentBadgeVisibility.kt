/*
 * Toggles the add-card badge through updateBadge, passing 0 when it should show and null when it
 * should hide.
 */
package com.priravik.priravik.feature.main.menu

import android.widget.FrameLayout

internal fun setAddCardBadgeVisibility(fragment: MenuFragment, visible: Boolean) {
    val cnsDetailsBadge: FrameLayout = fragment.binding.badgeContainerAddCard
    fragment.updateBadge(cnsDetailsBadge, if (visible) 0 else null)
}
