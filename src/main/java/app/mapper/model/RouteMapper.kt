package app.mapper.model

import app.db.model.DbAuthCodeResult
import authcode.AuthCodeResult

/**
 * Builds the DbAuthCodeResult, copying all nine fields one to one without conversion.
 */
fun AuthCodeResult.toApiRoute() = DbAuthCodeResult(
    success = success,
    message = message,
    type = type,
    length = length,
    authKey = authKey,
    resultCode = resultCode,
    nextTryInSeconds = nextTryInSeconds,
    suggestToCallForOrdering = suggestToCallForOrdering,
    receiveTime = receiveTime
)
