/*
 * Value holder pairing a trip UID with a list of suggested card items.
 */
package com.priravik.priravik.feature.trip

import adapters.SuggestedCardItem

data class SuggestPayByCardPanelData(
    val tripUid: String,
    val cards: List<SuggestedCardItem>,
)
