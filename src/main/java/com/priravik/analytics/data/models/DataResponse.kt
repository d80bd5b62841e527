package com.priravik.analytics.data.models

/**
 * Any non-StringValue response maps to "", the same as an empty string value.
 */
internal fun DataResponse.asStringValue(): String {
    if (this is DataResponse.StringValue) {
        return value
    }
    return ""
}

/**
 * An answer to a DataRequest.
 */
sealed interface DataResponse {
    /**
     * A text answer, such as the session pseudo id.
     */
    data class StringValue(val value: String) : DataResponse
}
