/*
 * Kinds of data a caller can ask for; only the session pseudo UUID exists.
 */
package com.priravik.analytics.data.models

sealed interface DataRequest {
    object SessionPseudoUuid : DataRequest
}
