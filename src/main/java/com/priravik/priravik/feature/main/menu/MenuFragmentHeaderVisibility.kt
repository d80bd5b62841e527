package com.priravik.priravik.feature.main.menu

import extensions.setVisible

/**
 * Shows or hides the whole header layout of the fragment's binding.
 */
internal fun setHeaderVisibility(fragment: MenuFragment, visible: Boolean) {
    fragment.binding.headerLayout.setVisible(visible)
}
