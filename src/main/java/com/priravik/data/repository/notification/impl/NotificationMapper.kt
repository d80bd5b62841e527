/*
 * Converts push messages to and from stored notification entities, keeping the whole message as
 * Gson JSON beside a few copied fields. toDto returns an empty entity on null input or any
 * failure. toModel parses the JSON back and restores uuid from the entity. toModels keeps only
 * entries for which toModel returns a message.
 */
package com.priravik.data.repository.notification.impl

import app.data.model.NotificationEntity
import app.logging.logErrorWithThrowable
import app.push.dto.PushMessageDto
import com.google.gson.Gson

object NotificationMapper {
    fun toDto(message: PushMessageDto?): NotificationEntity {
        return try {
            if (message == null) NotificationEntity()
            else NotificationEntity(
                uuid = message.uuid ?: "",
                messageId = message.messageId,
                deliveryTimestamp = message.deliveryTimestamp,
                json = Gson().toJson(message)
            )
        } catch (e: Throwable) {
            logErrorWithThrowable(NotificationMapper, e)
            NotificationEntity()
        }
    }

    fun toModel(
        entity: NotificationEntity?,
        gson: Gson = Gson()
    ): PushMessageDto? = if (entity != null && entity.json?.isNotEmpty() == true) {
        val message: PushMessageDto? = try {
            gson.fromJson<PushMessageDto>(entity.json, NotificationTypeToken().type)
        } catch (e: Throwable) {
            null
        }
        // The entity's uuid replaces whatever uuid the JSON held.
        message?.copy(uuid = entity.uuid)
    } else {
        null
    }

    fun toModels(
        list: List<NotificationEntity>?,
        gson: Gson = Gson()
    ): List<PushMessageDto> = list?.mapNotNull { toModel(it, gson) } ?: emptyList()
}
