/*
 * Holds a status code, body and headers; empty() is the code-0 result used on failure.
 */
package nativehttp

data class NativeResponse(
    val code: Int,
    val body: String,
    val headers: Map<String, String>
) {

    companion object {
        fun empty() = NativeResponse(
            code = 0,
            body = "",
            headers = emptyMap()
        )
    }
}
