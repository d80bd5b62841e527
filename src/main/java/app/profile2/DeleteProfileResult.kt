/*
 * Holds the outcome of a profile deletion: a success flag, a message and an error code.
 */
package app.profile2

data class DeleteProfileResult(val isSuccess: Boolean, val message: String, val errorCode: String)
