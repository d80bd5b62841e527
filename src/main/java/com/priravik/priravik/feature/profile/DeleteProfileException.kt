/*
 * Exception type for profile deletion, optionally carrying a message.
 */
package com.priravik.priravik.feature.profile

class DeleteProfileException(message: String? = null) : Exception(message)
