/*
 * Declares the suspend calls for the phone auth-code flow: fetching the available code types,
 * sending a code to a phone number, and confirming it. Each call returns a nullable response dto.
 * sendCode and confirmAuthKey both take the phone and an AuthCodeType; confirmAuthKey also takes
 * the entered code and a non-null udid.
 */
package app.profile.remote

import auth2.AuthCodeErrorDto
import auth2.AuthCodeResponseDto
import auth2.AuthCodeTypeDto
import auth2.AuthCodeTypesResponseDto
import auth2.ConfirmAuthCodeResponseDto

interface ProfileRemoteService {

    suspend fun getSendCodeTypes(
        params: Map<String, String>,
        isFbAvailable: Boolean,
        extraParams: Map<String, String>?,
    ): AuthCodeTypesResponseDto?


    suspend fun sendCode(
        phone: String,
        type: AuthCodeTypeDto.AuthCodeType,
        queryParams: Map<String, String>?,
        city: String?,
        authKey: String?,
        isResend: Boolean,
        token: String?,
        error: AuthCodeErrorDto?,
    ): AuthCodeResponseDto?


    suspend fun confirmAuthKey(
        phone: String,
        type: AuthCodeTypeDto.AuthCodeType,
        cityName: String?,
        authKey: String?,
        token: String?,
        code: String?,
        udid: String,
    ): ConfirmAuthCodeResponseDto?
}
