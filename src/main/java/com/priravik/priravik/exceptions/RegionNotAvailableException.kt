/*
 * Exception for an unavailable region that can carry a phone string alongside its message.
 */
package com.priravik.priravik.exceptions

open class RegionNotAvailableException(
        override val message: String? = null,
        val phone: String? = null
) : Exception(message)
