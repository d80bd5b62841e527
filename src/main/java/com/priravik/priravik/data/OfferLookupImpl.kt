/*
 * Finds a WaitDriverOffer by panel type in a JSON list held in the "offerToWaitDriver" parameter.
 * Each lookup reads the parameter again and parses it again with Gson. Any exception or null parse
 * result gives an empty list, so offerForId then returns null.
 */
package com.priravik.priravik.data

import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.WaitDriverOffer
import config.value.valueOrEmpty
import app.parameters.ExtraParameterProvider

@Singleton
class OfferLookupImpl @Inject constructor(private val getObjectSystemParameterUseCase: ExtraParameterProvider): OfferLookup {
    override suspend fun offerForId(id: WaitDriverOffer.PanelType): WaitDriverOffer? {
        // When several offers share a panel type, the first one in the list wins.
        return loadOffers().find { it.getPanelType() == id }
    }

    private fun loadOffers(): List<WaitDriverOffer> {
        val gson = Gson()
        return runCatching {
            gson.fromJson<List<WaitDriverOffer>?>(getObjectSystemParameterUseCase.lookup("offerToWaitDriver").valueOrEmpty(), OfferListType().type)
        }.getOrNull() ?: emptyList()
    }
    /**
     * The TypeToken subclass carries the List<WaitDriverOffer> element type that Gson needs to
     * build typed items.
     */
    class OfferListType: TypeToken<List<WaitDriverOffer>>()
}
