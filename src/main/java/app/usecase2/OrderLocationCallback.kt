package app.usecase2

import android.location.Location

/**
 * orderId, the passed point count and newLocation are always given.
 */
fun interface OrderLocationCallback :
    suspend (Long, Int, Location) -> Unit
