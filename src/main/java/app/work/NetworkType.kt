/*
 * Six network conditions; their declaration order fixes each constant's ordinal.
 */
package app.work

enum class NetworkType {
    NOT_REQUIRED,
    CONNECTED,
    UNMETERED,
    NOT_ROAMING,
    METERED,
    TEMPORARILY_UNMETERED;

}
