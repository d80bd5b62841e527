/*
 * HTML content with its source; empty() sets both to empty strings.
 */
package app.push.model

data class HtmlContent(
    val content: String?,
    val source: String?,
) {
    companion object {
        fun empty() = HtmlContent(
            content = "",
            source = ""
        )
    }
}
