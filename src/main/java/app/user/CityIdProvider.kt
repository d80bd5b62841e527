/*
 * Gives the user's location id as text, so 12 becomes "12". A missing or negative id gives null.
 */
package app.user

import javax.inject.Inject

import app.profile.User

class CityIdProvider @Inject constructor() {
     fun getCityId(user: User): String? = user.location?.id?.takeIf { it >= 0 }?.toString()
}
