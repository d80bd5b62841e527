package app.mapper.model

import app.db.model.DbAuthCodeError
import authcode.AuthCodeError

/**
 * Field names differ between layers: code becomes responseCode and description becomes
 * responseError.
 */
fun DbAuthCodeError.toApiContact() = AuthCodeError(
    type = type,
    responseCode = code,
    responseError = description,
)

fun AuthCodeError.toDbContact() = DbAuthCodeError(
    type = type,
    code = responseCode,
    description = responseError,
)
