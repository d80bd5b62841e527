/*
 * Copies an AuthCodeError's type, code and description unchanged into an AuthCodeErrorDto.
 */
package app.mapper4

import auth2.AuthCodeErrorDto
import authcode.AuthCodeError

fun AuthCodeError.toPointContent() = AuthCodeErrorDto(
    type = type,
    code = code,
    description = description
)
