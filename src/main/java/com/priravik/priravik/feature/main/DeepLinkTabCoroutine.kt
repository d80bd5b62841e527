/*
 * Reads the "id" query parameter from a URI and maps it to one main-view call; a missing or
 * unmatched value does nothing.
 */
package com.priravik.priravik.feature.main

import android.net.Uri

internal class DeepLinkTabCoroutine(
    private val uri: Uri,
) {
    suspend fun invoke(view: MainView) {
        view.apply {
            val tab = uri.getQueryParameter("id")
            tab?.let {
                // Matching is exact and case-sensitive, so "Order" matches nothing.
                when(it) {
                    "order" ->
                        openOrderTab()
                    "trips" ->
                        showLoading()
                    "favorites" ->
                        dismissDialogs()
                    "menu" ->
                        openMenuTab()
                }
            }
        }
    }
}
