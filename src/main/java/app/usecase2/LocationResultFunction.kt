package app.usecase2

import android.location.Location

/**
 * For an order id, the stored count of passed points and the last stored location.
 */
fun interface LocationResultFunction :
    suspend (Long) -> Pair<Int, Location>
