/*
 * Shows an order error snackbar from the panel fragment, skipping it when the fragment is inactive
 * or its route start view is already showing.
 */
package com.priravik.priravik.feature.order

import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds
import snack.SnackDatasetBuilder

@Suppress("ClassName")
internal class ErrorDialogCoroutine(private val _this: OrderPanelFragment) : suspend () -> Unit {

    override suspend fun invoke() {
        val fragment = this._this
        if (fragment.isActive().not()) return

        val routeStart = fragment.binding.routeStart
        if (routeStart.isShowing()) return

        fragment.showSnackbar {
            reportErrorMessage(fragment, this)
        }
    }

    private fun reportErrorMessage(
        fragment: OrderPanelFragment,
        builder: SnackDatasetBuilder,
    ) {
        // The message resolves the error string through the string manager; resource and remote
        // results become text, and any other result gives an empty message.
        builder.setMessage(
            fragment.stringManager.resolve(
                StringRequest.ResourceId(StringIds.orderErrorMessage)
            ).let {
                when (it) {
                    is StringResult.Resource -> it.value
                    is StringResult.Remote -> it.value.toString()
                    else -> ""
                }
            }
        )
        builder.setDuration(0)
    }
}
