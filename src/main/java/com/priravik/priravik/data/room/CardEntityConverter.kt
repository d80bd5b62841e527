/*
 * Stores an AppConfig as Gson JSON inside a HelloEntity and restores it. Both directions swallow
 * errors: writing returns a no-argument HelloEntity, and reading returns null.
 */
package com.priravik.priravik.data.room

import app.data.model.HelloEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.config2.AppConfig

internal object CardEntityConverter {
    fun toRoomCard(data: AppConfig?) = try {
        if (data != null) HelloEntity(json = Gson().toJson(data)) else HelloEntity()
    } catch (t: Throwable) {
        HelloEntity()
    }

    /**
     * A null entity, empty JSON or unparsable JSON all give null.
     */
    fun toCard(entity: HelloEntity?) = entity?.json?.takeIf { it.isNotEmpty() }?.let {
        try {
            Gson().fromJson(it, CardTypeToken().type) as? AppConfig
        } catch (t: Throwable) {

            null
        }
    }

    private class CardTypeToken : TypeToken<AppConfig>()
}
