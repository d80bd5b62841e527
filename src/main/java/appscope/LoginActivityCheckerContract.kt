package appscope

/**
 * Tells whether the login screen is the activity on top of the app's task.
 */
interface LoginActivityCheckerContract {
    fun isLoginActivityOpen(): Boolean
}
