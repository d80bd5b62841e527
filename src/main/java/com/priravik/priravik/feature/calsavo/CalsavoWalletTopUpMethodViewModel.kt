/*
 * Finds a cached top-up method by its raw code, suspending until the cache flow's first emission.
 */
package com.priravik.priravik.feature.calsavo

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.flow.firstOrNull
import app.calsavo.TopUpMethod
import wallet.GetCachedCalsavoTopUpMethodsUseCase

@HiltViewModel
class CalsavoWalletTopUpMethodViewModel @Inject constructor(
    private val getCachedCalsavoTopUpMethodsUseCase: GetCachedCalsavoTopUpMethodsUseCase
) : BaseViewModel() {

    suspend fun getCalsavoTopUpMethod(rawCode: String?): TopUpMethod? {
        val topUpMethods = getCachedCalsavoTopUpMethodsUseCase.getTopUpMethods().firstOrNull()
        // Returns null if the flow ended without emitting or nothing matches; a null rawCode
        // matches an item whose rawCode is also null.
        return topUpMethods?.firstOrNull { it.rawCode == rawCode }
    }
}
