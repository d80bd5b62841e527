package com.priravik.priravik.feature.order

import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.struct.TariffCategory
import app.result.Result
import webview.isEmpty

/**
 * A category tap either opens a marketplace page or shows an error. If neither happens, the
 * category's tariffs panel opens.
 */
internal class CategoryClickCoroutine(
    private val fragment: OrderPanelFragment,
    private val category: TariffCategory,
) {

    suspend fun execute() {
        val viewModel = fragment.fragmentViewModel
        when (val result = viewModel.openMarketplace(category)) {
            is Result.Success -> {
                val dataset = result.data
                // A null or empty dataset counts as no page and falls through to selection.
                if (dataset != null && !dataset.isEmpty()) {
                    fragment.startActivity(
                        WebViewActivity.createIntent(
                            fragment.requireContext(),
                            dataset
                        )
                    )
                    // Returning here skips the tariffs panel once the page is opened.
                    return
                }
            }

            is Result.Failure -> {
                val error = result.exception?.message
                // A null or blank message is not shown, and the category's tariffs open instead.
                if (!error.isNullOrBlank()) {
                    fragment.showSnackbar { setMessage(error) }
                    return
                }
            }

            else -> {}
        }

        // No page to open and no error to show: the category's tariffs are picked in its tariffs
        // panel, as on the location-off panel (OrderServiceFragment.selectCategory).
        fragment.showTariffsPanel(category)
    }
}
