/*
 * Fetches one push token at startup and saves it through PushChannelRegistry. create gets the
 * injected scope and use cases from a Hilt entry point and launches a coroutine, so startup
 * returns without waiting for the token.
 */
package com.priravik.feature.push.base.initializer

import android.content.Context
import androidx.startup.Initializer
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.push2.GetPushTokenUseCase
import app.push2.PushChannelRegistry
import app.result.Result

internal class PushTokenInitializer: Initializer<Unit> {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface PushTokenEntryPoint {
        val scope: CoroutineScope
        val fetchPushTokenUseCase: GetPushTokenUseCase
        val savePushTokenUseCase: PushChannelRegistry
    }


    override fun create(context: Context) = initialize(context)

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    fun initialize(context: Context) {
        val entryPoint = dagger.hilt.android.EntryPointAccessors.fromApplication(context, PushTokenEntryPoint::class.java)
        entryPoint.scope.launch {
            // first() takes only the first emitted result and ends collection, so later emissions
            // are ignored.
            val result = entryPoint.fetchPushTokenUseCase.getPushToken().first()
            // Only a successfully fetched, non-blank token is saved
            if (result is Result.Success && result.data?.token.isNullOrBlank().not()) {
                // The !! holds because a null data makes the check above false.
                entryPoint.savePushTokenUseCase.save(result.data!!)
            }
        }
    }
}
