package helpers

import javax.inject.Inject

/**
 * Injected into the cancel panels; it holds no state and the panels call none of its members.
 */
class CancelHelper @Inject constructor()
