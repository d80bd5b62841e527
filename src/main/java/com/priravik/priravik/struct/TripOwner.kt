package com.priravik.priravik.struct

/**
 * The account a cached trip was loaded for: the user, the client and the city. It is kept with the
 * trip only, never sent or parsed.
 */
data class TripOwner(
    val userId: Int?,
    val clientId: Int?,
    val cityId: Int
)
