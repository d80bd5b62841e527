/*
 * Holds a signed-in user's phone, auth key and PIN settings, plus an optional location with
 * coordinates.
 */
package app.profile

data class User(
    val phone: String,
    val idPhone: Long,
    val authKey: String,
    val callCentre: String,
    val location: UserLocation?,
    val pin: String,
    val skipPin: Boolean,
    val useBiometrics: Boolean
) {
    data class UserLocation(
        val datacenterGuid: String,
        val id: Int,
        val placeId: Int,
        val name: String,
        val lat: Double,
        val lon: Double
    )
}
