/*
 * Identifies a remote string by code, locale and prefix. EMPTY is the fallback with all fields
 * blank.
 */
package com.priravik.core.stringmanager.remote.impl

internal data class RemoteStringKey(
    val code: String,
    val locale: String,
    val prefix: String
) {
    companion object {
        val EMPTY = RemoteStringKey("", "", "")
    }
}
