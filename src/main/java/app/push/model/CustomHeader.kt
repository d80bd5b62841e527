/*
 * Holds optional header settings; empty() builds the all-empty-strings value that isEmpty()
 * compares against.
 */
package app.push.model

data class CustomHeader(
    val imgUrl: String?,
    val icoUrl: String?,
    val bgColor: String?,
    val text: String?,
) {
    companion object {
        fun empty() = CustomHeader(
            imgUrl = "",
            icoUrl = "",
            bgColor = "",
            text = ""
        )
    }
}
