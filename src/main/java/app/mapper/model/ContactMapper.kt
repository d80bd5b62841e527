package app.mapper.model

import authcode2.AuthCodeError as DbAuthCodeError
import authcode.AuthCodeError

/**
 * Both layers name the fields alike, and each is copied as it is.
 */
fun DbAuthCodeError.toApiContact() = AuthCodeError(
    type = type,
    code = code,
    description = description,
)

fun AuthCodeError.toDbContact() = DbAuthCodeError(
    type = type,
    code = code,
    description = description,
)
