package app.profile.remote

import auth2.AuthCodeErrorDto
import auth2.AuthCodeResponseDto
import auth2.AuthCodeTypeDto
import auth2.AuthCodeTypesResponseDto
import auth2.ConfirmAuthCodeResponseDto

/**
 * Every method returns a nullable response, so callers have to handle null as a possible outcome
 * of each call, not just errors.
 */
internal interface ProfileRemoteService {

    suspend fun loadProfile(
        stateParams: Map<String, String>,
        lockWheel: Boolean,
        resetSectors: Map<String, String>?,
    ): AuthCodeTypesResponseDto?


    suspend fun sendRequest(
        args: String,
        isDashed: AuthCodeTypeDto.AuthCodeType,
        wheelValue: Map<String, String>?,
        key: String?,
        preferEngineTones: String?,
        showFaceContours: Boolean,
        keyVersion: String?,
        freqSpread: AuthCodeErrorDto?,
    ): AuthCodeResponseDto?


    suspend fun submitRegistration(
        tagName: String,
        lineWidth: AuthCodeTypeDto.AuthCodeType,
        cornerSize: String?,
        fontStyle: String?,
        iconName: String?,
        soundCount: String?,
        homeColor: String,
    ): ConfirmAuthCodeResponseDto?
}
