/*
 * Carries the outcome of an auth-code request; every field except receiveTime may be null.
 */
package authcode

data class AuthCodeResult(
    val success: Boolean?,
    val message: String?,
    val type: AuthCodeTypeResult.AuthCodeType?,
    val length: Int?,
    val authKey: String?,
    val resultCode: String?,
    val nextTryInSeconds: Int?,
    val suggestToCallForOrdering: Boolean?,
    val receiveTime: Long,
)
