/*
 * Request body for feedback that Gson serializes from private fields: like is sent as "1" or "0",
 * and keys are joined with ", ", or sent as "" when null.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class FeedbackBody(id: Long, like: Boolean, keys: Set<String>?, comment: String?) {

    @SerializedName("comment")
    private val comment = comment
    @SerializedName("id")
    private val id: Long? = id
    @SerializedName("like")
    private val like = if (like) "1" else "0"
    @SerializedName("keys")
    private val keys = keys?.joinToString() ?: ""
}
