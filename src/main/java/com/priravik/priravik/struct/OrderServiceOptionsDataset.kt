/*
 * Groups options, blocked option strings, comment and phone settings with a formatter, and the
 * order summary. The lists and settings may be null.
 */
package com.priravik.priravik.struct

import com.priravik.priravik.feature.phones.PhoneFormatter

data class OrderServiceOptionsDataset(
    val options: List<Option>?,
    val blockedOptions: List<String>?,
    val otherOptions: OtherOptionsSettings?,
    val orderObject: OrderSummary
) {
    data class OtherOptionsSettings(
        val isCommentAvailable: Boolean = false,
        val isOtherPhoneAvailable: Boolean = false,
        val phoneFormatter: PhoneFormatter? = null,
        val comment: String? = null,
        val phone: String? = null
    )
}
