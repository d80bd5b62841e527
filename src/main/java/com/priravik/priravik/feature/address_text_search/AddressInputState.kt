/*
 * Holds the state of one address input: address and city text, plus flags for selecting the next
 * address and for an error.
 */
package com.priravik.priravik.feature.address_text_search

data class AddressInputState(
    val addressTitle: String,
    val cityTitle: String,
    val selectNextAddress: Boolean,
    val error: Boolean
)
