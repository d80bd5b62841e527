/*
 * Converts auth-code types in both directions between the auth2 DTO enum and the authcode result
 * enum, and builds an AuthCodeTypeResult from an AuthCodeTypeDto.
 */
package app.mapper4

import auth2.AuthCodeTypeDto
import auth2.AuthCodeTypeDto.AuthCodeType
import authcode.AuthCodeTypeResult

/**
 * This when is an expression, so it must cover every AuthCodeType; a new constant needs a branch
 * here before the code compiles.
 */
fun AuthCodeType.toServiceType() = when (this) {
    AuthCodeType.Firebase -> AuthCodeTypeResult.AuthCodeType.Firebase
    AuthCodeType.Sms -> AuthCodeTypeResult.AuthCodeType.Sms
    AuthCodeType.VoiceCall -> AuthCodeTypeResult.AuthCodeType.VoiceCall
    AuthCodeType.DroppedCall -> AuthCodeTypeResult.AuthCodeType.DroppedCall
    AuthCodeType.WhatsApp -> AuthCodeTypeResult.AuthCodeType.WhatsApp
}

/**
 * Inverse of toServiceType, so mapping one way and then back gives the starting constant.
 */
fun AuthCodeTypeResult.AuthCodeType.toDataType() = when (this) {
    AuthCodeTypeResult.AuthCodeType.Firebase -> AuthCodeType.Firebase
    AuthCodeTypeResult.AuthCodeType.Sms -> AuthCodeType.Sms
    AuthCodeTypeResult.AuthCodeType.VoiceCall -> AuthCodeType.VoiceCall
    AuthCodeTypeResult.AuthCodeType.DroppedCall -> AuthCodeType.DroppedCall
    AuthCodeTypeResult.AuthCodeType.WhatsApp -> AuthCodeType.WhatsApp
}

/**
 * A null type stays null, while isDefault, isVisible and name are copied as they are.
 */
fun AuthCodeTypeDto.toDomainModel() = AuthCodeTypeResult(
    isDefault = isDefault,
    isVisible = isVisible,
    type = type?.toServiceType(),
    name = name
)
