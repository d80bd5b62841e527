/*
 * Holds a received HTTP response together with the request that produced it.
 */
package app.language

data class Response2(
  val code: Int,
  val body: String,
  val request: Request2,
  val headers: Map<String, String>,
) {
  /**
   * Matches header names ignoring case, returning the first hit, so map iteration order decides
   * between keys differing only in case.
   */
  fun getHeader(name: String): String? = headers.entries.firstOrNull {
    it.key.equals(name, ignoreCase = true)
  }?.value
  /**
   * True for 200 through 299; 300 is excluded.
   */
  val isSuccessful: Boolean get() = code in 200..<300
  companion object {
    /**
     * Placeholder with code 0, so isSuccessful is false.
     */
    val empty: Response2
      get() = Response2(
        code = 0,
        body = "",
        request = Request2.empty,
        headers = emptyMap(),
      )
  }
}
