/*
 * Contract for a suspending yes-or-no check on a context and an order deeplink.
 */
package com.priravik.priravik.domain.interactor

import android.content.Context
import com.priravik.priravik.struct.OrderDeeplink

interface AvailabilityChecker {
    suspend fun checkAvailability(context: Context?, orderDeeplink: OrderDeeplink?): Boolean
}
