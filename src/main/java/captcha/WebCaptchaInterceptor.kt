/*
 * Retries a request that the server answered with a captcha demand, adding a captcha token until
 * the server stops asking. runWithRetry sends a request state to the shared AuthStateHolder,
 * carrying the phone number taken from the request. It then waits on CaptchaTokenFlow for the
 * first state that holds a token and resets the holder to Idle. A mutex keeps exchanges on that
 * holder one at a time.
 */
package captcha

import app.analytics.api.TransactionRunner
import javax.inject.Inject
import app.language.Request2
import app.language.Response2
import app.logging.logErrorWithTag
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import login.state2.AuthState
import login.state2.AuthStateHolder
import java.util.concurrent.CancellationException

class WebCaptchaInterceptor @Inject constructor(
    private val webCaptchaTokenRepository: AuthStateHolder
) : TransactionRunner {

    private val clsLock = Mutex()

    override fun priority(): Int = -1

    /**
     * A null response or a missing header gives false, which ends the retry loop.
     */
    private fun needsCaptcha(authType: Response2?) = authType?.getHeader("X-Captcha-Required").equals("true", true)

    /**
     * Query parameters win when non-blank, with the key matched in any case. Otherwise the
     * lowercased body is searched as a JSON field, then as phone=value. No match gives an empty
     * string.
     */
    private fun extractPhone(req: Request2?): String {
        val headerPhone = req?.queryParams?.let { params ->
            params.keys.firstOrNull { it.equals("phone", ignoreCase = true) }
                ?.let { params.getOrDefault(it, "") }
        }.orEmpty()

        val bodyPhone = req?.body?.toString()?.lowercase()?.let { s ->
            Regex("\"phone\":\"(\"|[^\"]*)\"").find(s)?.groupValues?.getOrNull(1)
                ?: Regex("phone=([^,]*)").find(s)?.groupValues?.getOrNull(1)
        }.orEmpty()

        if (headerPhone.isBlank()) return bodyPhone.ifBlank { "" }
        return headerPhone
    }

    override suspend fun runWithRetry(
        response: Response2,
        block: suspend (request: Request2) -> Response2
    ): Response2 {

        if (!needsCaptcha(response)) return response

        // Held through the retried calls too, so concurrent exchanges cannot overwrite each
        // other's holder state.
        clsLock.lock()
        try {
            var current: Response2? = null
            var req: Request2? = response.request
            do {
                val phone = extractPhone(req)
                val token: String? = try {
                    webCaptchaTokenRepository.setState(AuthState.Request(phone))

                    // The cast holds because CaptchaTokenFlow passes on only Response states.
                    val resp = CaptchaTokenFlow(webCaptchaTokenRepository.state).first() as AuthState.Response
                    resp.token
                } catch (e: Throwable) {
                    // Rethrown so the caller's coroutine is cancelled; other failures count as no
                    // token.
                    if (e is CancellationException) {
                        throw e
                    }
                    logErrorWithTag("WebCaptcha", "Exception: ${e.message}")
                    null
                } finally {
                    // Runs on every exit, so the holder never stays in the request state.
                    webCaptchaTokenRepository.setState(AuthState.Idle)
                }
                if (token.isNullOrBlank()) {
                    logErrorWithTag("WebCaptcha", "Captcha token is empty")
                    current = null
                    // With current left null, the method returns the original captcha response.
                    break
                }
                // The loop repeats while the retried response still asks for a captcha.
                req = req?.copy(headers = req.headers.toMutableMap().also { it["X-Captcha-Token"] = token })
                current = if (req != null) block(req) else null
            } while (needsCaptcha(current))
            return current ?: response
        } finally {
            clsLock.unlock()
        }
    }

    // Passes on only the states that carry a captcha token.
    private class CaptchaTokenFlow(
        private val source: Flow<AuthState>
    ) : Flow<AuthState> {
        private class TokenFilterCollector(
            private val delegate: FlowCollector<AuthState>
        ) : FlowCollector<AuthState> {
            override suspend fun emit(value: AuthState) {
                if (value is AuthState.Response) delegate.emit(value)
            }
        }
        override suspend fun collect(collector: FlowCollector<AuthState>) {
            source.collect(TokenFilterCollector(collector))
        }
    }
}
