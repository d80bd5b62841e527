package navigation

/**
 * A screen that draws its own top bar (toolbar and status bar colour) instead of the host
 * activity's.
 */
interface TopBarOwner
