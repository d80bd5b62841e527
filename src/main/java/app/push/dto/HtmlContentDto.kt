/*
 * Holds a content string and its source, both optional JSON fields.
 */
package app.push.dto

import com.google.gson.annotations.SerializedName

data class HtmlContentDto(
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("source")
    val source: String? = null
)
