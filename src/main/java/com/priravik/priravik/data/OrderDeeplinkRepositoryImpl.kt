/*
 * Keeps the latest order deeplink in one state flow that starts at null; set publishes a value and
 * get exposes it read-only.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.OrderDeeplink
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
internal class OrderDeeplinkRepositoryImpl @Inject constructor(
    private val coroutineScope: CoroutineScope
) : OrderDeeplinkRepository {
    private val mutableDeeplinkFlow = MutableStateFlow<OrderDeeplink?>(null)
    override fun get(): StateFlow<OrderDeeplink?> = mutableDeeplinkFlow.asStateFlow()
    override suspend fun set(deeplink: OrderDeeplink?) {
        // A state flow ignores a value equal to the current one, so collectors see no repeat.
        mutableDeeplinkFlow.emit(deeplink)
    }
}
