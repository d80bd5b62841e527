package app.mapper4

import auth2.AuthCodeResponseDto
import authcode.AuthCodeResult

/**
 * receiveTime takes the device clock at mapping time; a null type stays null.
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
    receiveTime = System.currentTimeMillis()
)
