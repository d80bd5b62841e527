/*
 * Holds the current order deeplink as observable state; null means none.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.OrderDeeplink
import kotlinx.coroutines.flow.StateFlow

interface OrderDeeplinkRepository {
    fun get(): StateFlow<OrderDeeplink?>

    suspend fun set(deeplink: OrderDeeplink?)
}
