/*
 * Converts push tokens between the nullable DTO and the domain model, replacing missing DTO fields
 * with empty strings and false.
 */
package app.mappers

import app.push.dto.PushTokenDto
import app.push.model.PushToken

fun PushTokenDto.toDomain() = PushToken(
    token = token ?: "",
    source = source ?: "",
    isNew = isNew ?: false
)

fun PushToken.toDto() = PushTokenDto(
    token = token,
    source = source,
    isNew = isNew
)
