/*
 * Decides whether to request a bank card, using a boolean system parameter unless the flag below
 * is set.
 */
package com.priravik.priravik.feature.trip

import app.parameters.BooleanParameterProvider

class BankCardSelectionPolicy(
    private val getBooleanSystemParameterProvider: BooleanParameterProvider,
) {
    /**
     * Only ever set to true; nothing here clears it.
     */
    private var suppressed = false

    fun suppress() {
        suppressed = true
    }

    fun shouldRequestBankCard(): Boolean =
        !suppressed && getBooleanSystemParameterProvider.getBoolean("REQUEST_SELECT_BANK_CARD_WHEN_SEARCHING_DRIVER", false)
}
