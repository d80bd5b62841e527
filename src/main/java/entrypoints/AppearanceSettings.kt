package entrypoints

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The trips list's card styles. No setting of the app turns the accent titles on, so cards keep
 * the default title style.
 */
@Singleton
class AppearanceSettings @Inject constructor() {

    fun isAccentEnabled(): Boolean = false
}
