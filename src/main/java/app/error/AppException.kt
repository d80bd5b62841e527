/*
 * Throwable subclass carrying a message and a cause, either of which may be null.
 */
package app.error

class AppException(message: String?, cause: Throwable?) : Throwable(message, cause)
