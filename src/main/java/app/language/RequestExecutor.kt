package app.language

interface RequestExecutor {
  /**
   * retries defaults to 0 when the caller gives no count.
   */
  suspend fun call(request: Request, retries: Int = 0): Response
}
