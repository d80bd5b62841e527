/*
 * Exception holding optional user and config data; its message is apiError's message, or null when
 * apiError is absent.
 */
package com.priravik.priravik.exceptions

import app.config2.AppConfig
import app.profile.User

open class AuthException(
    val errorData: User? = null,
    val apiError: AppConfig? = null,
) : Exception(apiError?.message)
