package app.language

data class Response(
  val code: Int,
  val body: String,
  val request: Request,
  val headers: Map<String, String>,
) {
  /**
   * Matches names ignoring case; with duplicates, the first entry in map order wins.
   */
  fun getHeader(name: String): String? = headers.entries.firstOrNull {
    it.key.equals(name, ignoreCase = true)
  }?.value
  /**
   * Only 200 through 299 count as success.
   */
  val isSuccessful: Boolean get() = code in 200..<300
  companion object {
    val empty: Response
      get() = Response(
        code = 0,
        body = "",
        request = Request.name,
        headers = emptyMap(),
      )
  }
}
