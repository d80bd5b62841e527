/*
 * Declares remote calls to check whether a session id is valid and to stream driver offers for an
 * order.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.WaitDriverOffer
import kotlinx.coroutines.flow.Flow

interface AuthRemoteSource {
    suspend fun isSessionValid(id: Long?): Boolean

    fun observeOrder(orderId: Long, panelType: WaitDriverOffer.PanelType): Flow<WaitDriverOffer?>
}
