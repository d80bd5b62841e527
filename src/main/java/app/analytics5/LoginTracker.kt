/*
 * Declares the code-entry login callbacks, including a setter for the expected code type that
 * later code-entry checks compare against.
 */
package app.analytics5

import android.os.Bundle
import authcode2.AuthCodeTypeResult.AuthCodeType

interface LoginTracker {
    fun trackCodeScreenOpened(bundle: Bundle?)
    fun trackUnableLogin()
    fun trackCodeResend(type: AuthCodeType?)
    fun trackOkCallOperator()
    fun trackCodeEntered(code: String?, type: Int)
    fun trackLoginBlocked()
    fun setExpectedCodeType(type: Int)
    fun trackUnableLoginNo()
    fun trackLoginFailed(reason: String?)
    fun trackLoginReady(type: AuthCodeType?)
}
