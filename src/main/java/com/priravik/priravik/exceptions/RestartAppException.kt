package com.priravik.priravik.exceptions

/**
 * Reported when the session can't go on from where it is; the screens that receive it relaunch
 * the application from its start.
 */
open class RestartAppException : Exception()
