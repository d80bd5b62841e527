package com.priravik.priravik.struct

import android.location.Location
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * @param type тип сообщения (reply, client_coords и т.п.)
 * @param data полезные данные для сообщения (например координаты)
 * @param event событие сообщения (например set)
 * @param guid идентификатор, передаваемый в ответное сообщение
 */
class WebSocketMessageContract(
    @SerializedName("type") val type: String? = null,
    @SerializedName("data") var data: String? = null,
    @SerializedName("event") val event: String? = null,
    @SerializedName("guid") val guid: String? = null
) {

    /**
     * Трансформация сообщения в обратное сообщение
     */
    fun toReply() : WebSocketMessageContract = WebSocketMessageContract(
        type = "reply",
        event = "set",
        guid = guid
    )

    /**
     * Парсинг контента в объект, проблема дженериков гсона требует такой способ парсинга
     */
    fun <T : Any> parseData(token: TypeToken<*>) : T? = runCatching {
        // Malformed JSON or a type mismatch yields null instead of throwing; null data also gives
        // null.
        Gson().fromJson<T>(data, token.type)
    }.getOrNull()

    /**
     * Парсинг контента в объект
     */
    fun <T : Any> parseDataAs(clazz: Class<T>) : T? = runCatching {
        Gson().fromJson(data, clazz)
    }.getOrNull()

    /**
     * Hash and equality cover all four fields, so messages with identical content compare equal.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (event?.hashCode() ?: 0)
        result = 31 * result + (guid?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebSocketMessageContract) return false
        if (type != other.type) return false
        if (data != other.data) return false
        if (event != other.event) return false
        if (guid != other.guid) return false
        return true
    }

    override fun toString(): String = "WebSocketMessageContract(" +
            "type=$type, " +
            "data=$data, " +
            "event=$event, " +
            "guid=$guid" +
            ")"

    companion object {
        /**
         * Метод создания сообщения по локации
         */
        fun fromLocation(location: Location) : WebSocketMessageContract = WebSocketMessageContract(
            type = "client_coords",
            event = "set"
        ).apply {
            // If the location cannot be converted, data stays null and the message carries no
            // coordinates.
            val coord = ClientCoordinate.fromLocation(location)
            if (coord != null) {
                data = coord.toJson()
            }
        }

        /**
         * Messages built here have no guid, and a serialization failure leaves data null instead
         * of throwing.
         */
        fun <T : Any?> create(type: String, event: String, data: T) : WebSocketMessageContract {
            return WebSocketMessageContract (
                type = type,
                data = data.toJson(),
                event = event
            )
        }

        /**
         * Метод-расширение безопасного маппинга данных
         */
        fun Any?.toJson() : String? = runCatching {
            // A null receiver serializes to the text "null", not to a null result.
            Gson().toJson(this@toJson)
        }.getOrNull()

    }

}
