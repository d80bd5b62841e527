/*
 * Login states: idle, requested for a phone, answered with a token.
 */
package login.state2

sealed interface AuthState {

    data object Idle : AuthState

    data class Request(val phone: String) : AuthState

    data class Response(val token: String) : AuthState
}
