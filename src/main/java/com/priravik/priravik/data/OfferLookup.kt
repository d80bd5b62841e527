/*
 * Contract for finding the WaitDriverOffer that matches a PanelType, or null.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.WaitDriverOffer

interface OfferLookup {
    suspend fun offerForId(id: WaitDriverOffer.PanelType): WaitDriverOffer?
}
