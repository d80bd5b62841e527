/*
 * Holds a source phone number with an MCC string, its type, three Boolean flags that default to
 * false, and a result string that defaults to empty.
 */
package com.priravik.priravik.feature.phones

data class InternationalPhoneResult(
    val sourcePhone: String,
    val sourcePhoneMCC: String = "",
    val sourcePhoneType: PhoneType = PhoneType.International,
    val replaceStartZeroToInternationalPrefix: Boolean = false,
    val replaceLocalMaskWithInternationalMask: Boolean = false,
    val appliedRegularRulesForInternationalMask: Boolean = false,
    val resultPhone: String = ""
) {
    /**
     * Sealed with two singleton objects, so a when over PhoneType can cover both cases without an
     * else branch.
     */
    sealed interface PhoneType {
        data object International: PhoneType
        data object Local: PhoneType
    }
}
