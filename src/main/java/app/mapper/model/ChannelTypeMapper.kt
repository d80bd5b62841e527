/*
 * Maps authentication code channel types between the authcode2 and authcode enums, in both
 * directions and constant by constant, and builds an authcode2 type result from an authcode one.
 */
package app.mapper.model

import authcode2.AuthCodeTypeResult as DbAuthCodeTypeResult
import authcode2.AuthCodeTypeResult.AuthCodeType as DbAuthCodeType
import authcode.AuthCodeTypeResult
import authcode.AuthCodeTypeResult.AuthCodeType

/**
 * The when is used as an expression with no else branch, so it must cover every constant. A
 * constant added to the source type fails compilation until it gets a mapping here.
 */
fun DbAuthCodeType.toApiChannelType() = when (this) {
    DbAuthCodeType.Sms -> AuthCodeType.Sms
    DbAuthCodeType.VoiceCall -> AuthCodeType.VoiceCall
    DbAuthCodeType.DroppedCall -> AuthCodeType.DroppedCall
    DbAuthCodeType.Firebase -> AuthCodeType.Firebase
    DbAuthCodeType.WhatsApp -> AuthCodeType.WhatsApp
}

fun AuthCodeType.toDbChannelType() = when (this) {
    AuthCodeType.Sms -> DbAuthCodeType.Sms
    AuthCodeType.VoiceCall -> DbAuthCodeType.VoiceCall
    AuthCodeType.DroppedCall -> DbAuthCodeType.DroppedCall
    AuthCodeType.Firebase -> DbAuthCodeType.Firebase
    AuthCodeType.WhatsApp -> DbAuthCodeType.WhatsApp
}

/**
 * A null type stays null and is never defaulted. The isDefault, isVisible and name values are
 * copied unchanged.
 */
fun AuthCodeTypeResult.toDbAuthCodeTypeResult() = DbAuthCodeTypeResult(
    isDefault = isDefault,
    isVisible = isVisible,
    type = type?.toDbChannelType(),
    name = name
)
