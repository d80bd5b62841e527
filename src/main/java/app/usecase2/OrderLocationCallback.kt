package app.usecase2

import android.location.Location

/**
 * addressId may be null; orderId and newLocation are always given.
 */
internal interface OrderLocationCallback :
    suspend (Long, Int?, Location) -> Unit
