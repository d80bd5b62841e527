package app.mapper.model

import auth2.AuthCodeTypeDto
import authcode2.AuthCodeResult as DbAuthCodeResult
import authcode.AuthCodeResult

/**
 * Builds the DbAuthCodeResult, copying all nine fields one to one; the code type is matched by
 * its constant name.
 */
fun AuthCodeResult.toApiRoute() = DbAuthCodeResult(
    success = success,
    message = message,
    type = type?.let { AuthCodeTypeDto.AuthCodeType.valueOf(it.name) },
    length = length,
    authKey = authKey,
    resultCode = resultCode,
    nextTryInSeconds = nextTryInSeconds,
    suggestToCallForOrdering = suggestToCallForOrdering,
    receiveTime = receiveTime
)
