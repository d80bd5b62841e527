/*
 * Names the four marker kinds, one per DtmfMarker field that resolve selects.
 */
package app.phone

enum class MarkerType {
    NO_CONNECTION,
    MENU,
    REGION_BLOCKED,
    AUTHORIZATION_ERROR
}
