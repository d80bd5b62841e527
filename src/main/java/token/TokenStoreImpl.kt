/*
 * Holds the latest PushTokenDto in a StateFlow that setState replaces and get exposes read-only.
 */
package token

import app.contract.SessionStateSource
import javax.inject.Inject
import app.push.dto.PushTokenDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TokenStoreImpl @Inject constructor() : SessionStateSource {
    /**
     * Collectors receive this initial value until the first setState call.
     */
    private val tokenState =
        MutableStateFlow(PushTokenDto("", "", false))

    override fun setState(token: PushTokenDto) {
        // StateFlow emits nothing when the new token equals the current one.
        tokenState.value = token
    }

    override fun get(): StateFlow<PushTokenDto> = tokenState.asStateFlow()
}
