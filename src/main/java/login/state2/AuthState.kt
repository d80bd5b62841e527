package login.state2

/**
 * States of the login flow; AuthStateHolder starts at Idle.
 */
sealed interface AuthState {

    data object Idle : AuthState

    data class Request2(val phone: String) : AuthState

    data class Response2(val token: String) : AuthState
}
