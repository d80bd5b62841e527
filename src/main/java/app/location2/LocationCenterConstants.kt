/*
 * Singleton holding one constant string, TAG, read as LocationCenterConstants.TAG.
 */
package app.location2

object LocationCenterConstants {
    val TAG: String = "LocationCenterImpl"
}
