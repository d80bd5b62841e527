package app.address.model

/**
 * The possible source which can generate an address.
 */
enum class NavigationSource {
    /**
     * Renaming a constant changes what name() and valueOf() use.
     */
    Deeplink,

    Auto,

    Map,

    Map_Main,

    Search,

    Favorite,

    History,
}
