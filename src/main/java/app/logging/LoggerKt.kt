/*
 * Extension helpers that log through java.util.logging, naming the logger either by an explicit
 * tag or by the receiver's runtime class simple name. Info maps to INFO, debug to FINE, error to
 * SEVERE and warning to WARNING. The receiver is used only for its class name.
 */
package app.logging

import java.util.logging.Level
import java.util.logging.Logger

fun Any.logInfoWithTag(tag: String, message: String) {
    Logger.getLogger(tag).log(Level.INFO, message)
}

fun Any.logInfoWithSimpleName(message: String) {
    Logger.getLogger(this.javaClass.simpleName).log(Level.INFO, message)
}

fun Any.logDebugWithTag(tag: String, message: String) {
    Logger.getLogger(tag).log(Level.FINE, message)
}

fun Any.logDebugWithSimpleName(message: String) {
    Logger.getLogger(this.javaClass.simpleName).log(Level.FINE, message)
}

fun Any.logErrorWithTag(tag: String, message: String) {
    Logger.getLogger(tag).log(Level.SEVERE, message)
}

fun Any.logErrorWithTagAndThrowable(tag: String, message: String, thrown: Throwable?) {
    Logger.getLogger(tag).log(Level.SEVERE, message, thrown)
}

fun Any.logErrorWithThrowable(thrown: Throwable?) {
    Logger.getLogger(this.javaClass.simpleName).log(Level.SEVERE, null, thrown)
}

/**
 * JvmName keeps this plain function from clashing on the JVM with the extension of the same name,
 * which also compiles to a static taking the receiver first.
 */
@JvmName("logErrorWithThrowableFor")
fun logErrorWithThrowable(source: Any, thrown: Throwable?) = source.logErrorWithThrowable(thrown)

@JvmName("logDebugWithSimpleNameFor")
fun logDebugWithSimpleName(source: Any, message: String) = source.logDebugWithSimpleName(message)

fun Any.logErrorWithSimpleName(message: String) {
    Logger.getLogger(this.javaClass.simpleName).log(Level.SEVERE, message)
}

fun Any.logErrorWithSimpleNameAndThrowable(message: String, thrown: Throwable?) {
    Logger.getLogger(this.javaClass.simpleName).log(Level.SEVERE, message, thrown)
}

/**
 * A null throwable logs an empty message with no stack trace.
 */
fun Any.logErrorWithSimpleNameAndThrowable(thrown: Throwable?) {
    logErrorWithSimpleNameAndThrowable(thrown?.message.orEmpty(), thrown)
}

fun Any.logWarningWithSimpleName(message: String) {
    val tag = this.javaClass.simpleName
    Logger.getLogger(tag).log(Level.WARNING, message)
}
