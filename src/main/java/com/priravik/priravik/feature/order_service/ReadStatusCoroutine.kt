/*
 * Shows a snackbar with a resolved string while the fragment is active, unless the order sheet's
 * first item is loading.
 */
package com.priravik.priravik.feature.order_service

import app.res.StringIds
import snack.SnackDatasetBuilder
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

internal class ReadStatusCoroutine(private val fragment: OrderServiceFragment) {
    suspend fun run() {
        if (fragment.isActive) {
            // A null orderSheet also counts as not loading, because null != true holds.
            if (fragment.orderSheet?.isItemLoading(0) != true) {
                fragment.showSnackbar { sendErrorMessage(this) }
            }
        }
    }

    private fun sendErrorMessage(builder: SnackDatasetBuilder) {
        val result = fragment.getStringManager().resolve(StringRequest.ResourceId(StringIds.stringF5))
        // Resource results give their value directly, remote ones go through toString, and any
        // other result leaves the message empty.
        builder.setMessage(
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        )
        builder.setDuration(0)
    }
}
