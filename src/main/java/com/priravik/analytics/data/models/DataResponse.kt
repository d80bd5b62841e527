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
