/*
 * Maps a ConfirmAuthCodeResponseDto to a ConfirmAuthCodeResult, turning a null success or
 * resetTimer into false.
 */
package app.mapper4

import auth2.ConfirmAuthCodeResponseDto
import authcode.ConfirmAuthCodeResult

fun ConfirmAuthCodeResponseDto.toResult() = ConfirmAuthCodeResult(
    success = success ?: false,
    resetTimer = resetTimer ?: false,
    message = message
)
