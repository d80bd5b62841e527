package app.mapper4

import auth2.AuthCodeResponseDto
import authcode.AuthCodeResult

/**
 * createdAt takes the device clock at mapping time; a null type stays null.
 */
fun AuthCodeResponseDto.toRouteData() = AuthCodeResult(
    success = success,
    message = message,
    type = type?.toServiceType(),
    length = length,
    authKey = authKey,
    resultCode = resultCode,
    nextTryInSeconds = nextTryInSeconds,
    suggestToCallForOrdering = suggestToCallForOrdering,
    createdAt = System.currentTimeMillis()
)
