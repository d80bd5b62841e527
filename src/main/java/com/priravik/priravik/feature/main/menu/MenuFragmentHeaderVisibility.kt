/*
 * Shows or hides the menu header layout through the shared setVisible view extension.
 */
package com.priravik.priravik.feature.main.menu

import app.ui.setVisible

internal fun setHeaderVisibility(fragment: MenuFragment, visible: Boolean) {
    fragment.binding.headerLayout.setVisible(visible)
}
