/*
 * Suspending executor that turns a Request2 into a Response2; invoking it directly means calling
 * call with zero retries.
 */
package app.language

interface RequestExecutor {
  suspend fun call(request: Request2, retries: Int = 0): Response2

  suspend operator fun invoke(request: Request2): Response2 = call(request)
}
