/*
 * Immutable description of an HTTP request; everything except method and URL defaults to empty or
 * null.
 */
package app.language

data class Request2(
  val method: Method,
  val url: String,
  val queryParams: Map<String, String> = emptyMap(),
  val headers: Map<String, String> = emptyMap(),
  val body: Any? = null,
  val properties: Map<String, String> = emptyMap(),
) {
  /**
   * Closed set of supported verbs, where name holds the uppercase form.
   */
  sealed class Method(val name: String) {
    data object Get : Method("GET")
    data object Post : Method("POST")
    data object Delete : Method("DELETE")
    data object Patch : Method("PATCH")
  }
  companion object {
    /**
     * Getter builds a new GET request with an empty URL on every access; Response2.empty uses it.
     */
    val empty: Request2 get() = Request2(Method.Get, "")
  }
}
