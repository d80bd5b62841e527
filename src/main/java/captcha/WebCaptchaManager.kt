/*
 * Runs a web captcha challenge each time the auth state holder emits a Request, and writes the
 * outcome back as a Response. An activity lifecycle callback keeps a weak reference to the last
 * started activity. solveChallenge uses that activity to show a full-screen PopupWindow holding a
 * WebView. The page is built from a remote HTML template or a bundled asset, and it reports back
 * through the RecaptchaJsBind bridge, whose postToken resumes the suspended call with the token.
 * Caller cancellation, a destroyed activity or a 15 second timeout before the captcha shows each
 * cancel the challenge and dismiss the popup.
 */
package captcha

import android.app.Activity
import javax.inject.Inject
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.PopupWindow
import databinding.CaptchaDialogBinding
import app.debug.DebugKey
import app.debug.FieldInspector
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.language2.LanguageManager
import app.logging.logDebugWithSimpleName
import app.logging.logErrorWithThrowable
import app.vendor.VendorInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import login.state2.AuthState
import login.state2.AuthStateHolder
import app.parameters.StringParameterProvider
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class WebCaptchaManager @Inject constructor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private val buildConfiguration: VendorInfo,
    private val debugManager: FieldInspector,
    private val appAnalytics: NavigationListener,
    private val webCaptchaTokenRepository: AuthStateHolder,
    private val getStringSystemParameterUseCase: StringParameterProvider,
    private val languageHandler: LanguageManager,
) {

    /**
     * Popup of the challenge in progress. It is set before showing and cleared by closePopup on
     * dismiss, so cancellation and postToken dismiss whichever popup is current.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Set by solveChallenge to cancel its continuation, and cleared on cancellation or token
     * delivery. The lifecycle callback invokes it when any activity is destroyed, not only the one
     * hosting the popup.
     */
    @Volatile
    private var onActivityDestroyed: (() -> Unit)? = null
    /**
     * Weak so that a destroyed activity can still be collected. It is replaced on each
     * onActivityStarted, so it points at the most recently started activity.
     */
    @Volatile
    private var activityRef: WeakReference<Activity>? = null

    init {
        try {
            // Callbacks are only registered when the injected context is the Application.
            // Otherwise activityRef stays null, each challenge is cancelled with no activity, and
            // the Request handler turns that into an empty token.
            if (context is Application) {
                context.registerActivityLifecycleCallbacks(object :
                    Application.ActivityLifecycleCallbacks {
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = (Unit)
                    override fun onActivityStarted(activity: Activity) {
                        activityRef = WeakReference(activity)
                    }

                    override fun onActivityResumed(activity: Activity) = (Unit)
                    override fun onActivityPaused(activity: Activity) = (Unit)
                    override fun onActivityStopped(activity: Activity) = (Unit)
                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) =
                        (Unit)

                    override fun onActivityDestroyed(activity: Activity) {
                        onActivityDestroyed?.invoke()

                    }
                })
            }
        } catch (t: Throwable) {
            logErrorWithThrowable(this, t)
        }

        // Each Request starts a separate challenge. A null result or a cancelled challenge is
        // reported as an empty token, so a Response always follows a finished solve.
        webCaptchaTokenRepository.state.onEach {
            if (it is AuthState.Request) {
                // The solve runs on the main dispatcher because it inflates views and shows a
                // popup.
                scope.launch(mainDispatcher) {
                    val token = try {
                        solveChallenge(it.phone)
                    } catch (t: Throwable) {
                        logErrorWithThrowable(this@WebCaptchaManager, t)
                        null
                    }
                    webCaptchaTokenRepository.setState(AuthState.Response(token = token ?: ""))
                }
            }
        }.launchIn(scope)
    }

    /**
     * Suspends until the page posts a token and returns it as given, which may be blank or null.
     * It returns null when no HTML could be built. It ends with a cancellation when there is no
     * activity, an activity is destroyed, the captcha does not show within the timeout, or the
     * caller is cancelled.
     */
    suspend fun solveChallenge(phone: String): String? {
        return suspendCancellableCoroutine { continuation ->
            logDebugWithSimpleName(
                this@WebCaptchaManager,
                "WebCaptchaChallenge continuation ${continuation.hashCode()} $phone"
            )
            // The dismiss is launched on the main dispatcher because cancellation can come from
            // other threads, such as the timeout runnable or the lifecycle callback.
            continuation.invokeOnCancellation {
                onActivityDestroyed = null
                scope.launch(mainDispatcher) {
                    popupWindow?.dismiss()
                }
            }
            // Installed before the activity check, so an activity destroyed while the page is
            // loading cancels this challenge.
            onActivityDestroyed = {
                if (continuation.isActive){
                    continuation.cancel(Exception("WebCaptchaChallenge cancelChallenge"))
                }
            }
            // The reference may be unset or already cleared. Cancelling here makes the Request
            // handler report an empty token.
            val activity = activityRef?.get()
            if (activity == null) {
                if (continuation.isActive){
                    continuation.cancel(Exception("WebCaptchaChallenge no activity"))
                }
                return@suspendCancellableCoroutine
            }

            val view = CaptchaDialogBinding.inflate(activity.layoutInflater)
            val webView = view.webView.apply {
                // A plain WebViewClient keeps page navigation inside this WebView rather than
                // handing URLs to another app.
                webViewClient = WebViewClient()
                settings.apply {
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    javaScriptEnabled = true
                    useWideViewPort = true
                    builtInZoomControls = true
                    loadWithOverviewMode = false
                    displayZoomControls = false
                }
            }

            // The user agent is replaced only when the debug flag returns exactly true; null or
            // false keep the default.
            if (debugManager.fetch(DebugKey.IsDebugManagerAvailable) == true) {
                webView.settings.userAgentString = "Googlebot/2.1"
            }

            // Any failure while reading the parameter, the language or the asset yields null,
            // which resumes the caller with null below.
            val html = try {
                val lang = languageHandler.getCurrentLanguage().serverCode
                val customHtml = getStringSystemParameterUseCase.getString("captchaHtmlTemplate")
                // A blank remote template falls back to the bundled recaptcha.html asset.
                val raw = customHtml.takeIf { it.isNotBlank() }
                    ?: context.assets.open("recaptcha.html")
                        .bufferedReader()
                        .use { it.readText() }
                // Every {lang} placeholder is replaced with the current language's server code.
                raw.replace("{lang}", lang)
            } catch (e: Throwable) {
                null
            }

            if (html.isNullOrEmpty()) {
                continuation.resume(null)
                return@suspendCancellableCoroutine
            }

            val window = PopupWindow(view.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // Called only from the dismiss listener, so every path that dismisses the popup also
            // blanks the page, detaches the bridge and clears popupWindow.
            fun closePopup() {
                webView.loadUrl("about:blank")
                webView.removeJavascriptInterface("RecaptchaJsBind")
                popupWindow = null
                logDebugWithSimpleName(window, "Dismissed reCaptcha pop-up")
            }

            window.setOnDismissListener {
                closePopup()
            }
            popupWindow = window
            // Cancelling here triggers the invokeOnCancellation handler, which dismisses the
            // popup. displayCaptcha removes this runnable once the captcha is shown.
            val timeout = Runnable {
                logDebugWithSimpleName(this@WebCaptchaManager, "reCaptcha cancelled by timeout")
                if (continuation.isActive) {
                    continuation.cancel()
                }
            }

            // The page calls these bridge methods on a WebView background thread, so any view work
            // inside them is launched on the main dispatcher.
            webView.addJavascriptInterface(object {
                @JavascriptInterface
                fun getSiteKey(): String {
                    // Hands buildConfiguration.email to the page as the site key.
                    return buildConfiguration.email
                }

                @JavascriptInterface
                fun postToken(token: String?) {
                    // Only a non-blank token counts as a success event, but blank and null tokens
                    // still resume the caller.
                    if (!token.isNullOrBlank()) {
                        appAnalytics.onEvent(NavigationRoute("sCaptchaSuccessPassed", isEnabled = true))
                    }
                    scope.launch(mainDispatcher) {
                        onActivityDestroyed = null
                        popupWindow?.dismiss()
                    }
                    // The isActive check ignores a later post, such as an error after a token, or
                    // a post after a timeout or cancellation.
                    if (continuation.isActive) {
                        continuation.resume(token)
                    }
                }

                @JavascriptInterface
                fun displayCaptcha() {
                    scope.launch(mainDispatcher) {
                        // Read before the change, so the shown event is sent only on the first
                        // switch to visible; a second displayCaptcha call sends nothing.
                        val wasVisible = view.root.visibility == View.VISIBLE
                        webView.removeCallbacks(timeout)
                        webView.settings.setSupportZoom(false)
                        view.root.visibility = View.VISIBLE
                        if (wasVisible.not()) {
                            appAnalytics.onEvent(NavigationRoute("wCaptchaShowed", mapOf("phone" to phone), true))
                        }
                    }
                }

                @JavascriptInterface
                fun onCaptchaError() {
                    appAnalytics.onEvent(NavigationRoute("wCaptchaShowedError", mapOf("phone" to phone, "error" to "unknown_error"), true))
                    // Errors end the challenge the same way as an empty post: the caller gets
                    // null, and the Request handler writes an empty token.
                    postToken(null)
                }

                @JavascriptInterface
                fun onCaptchaExpired() {
                    appAnalytics.onEvent(NavigationRoute("wCaptchaShowedError", mapOf("phone" to phone, "error" to "response_expired"), true))
                    postToken(null)
                }

                @JavascriptInterface
                fun onCaptchaReady() {
                    scope.launch(mainDispatcher) {
                        // Asks the page to run its execute function once the page reports that it
                        // is ready.
                        webView.evaluateJavascript("execute();", null)
                    }
                }
            }, "RecaptchaJsBind")

            // The popup is anchored to the activity's content view and centred over it at full
            // size.
            val decorView = activity.findViewById<View>(android.R.id.content)
            logDebugWithSimpleName(this@WebCaptchaManager, "Showing reCaptcha pop-up")
            popupWindow?.showAtLocation(decorView, Gravity.CENTER, 0, 0)
            view.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removed at once so the page loads only on the first layout, after the popup
                    // content has been attached and measured.
                    v.removeOnLayoutChangeListener(this)
                    logDebugWithSimpleName(this@WebCaptchaManager, "Loading reCaptcha JS")
                    // Cancel the challenge if the page does not show the captcha within 15 seconds
                    webView.postDelayed(timeout, TimeUnit.SECONDS.toMillis(15))
                    // The HTML is loaded with buildConfiguration.country as its base URL, which
                    // resolves relative URLs and serves as the page's origin.
                    webView.loadDataWithBaseURL(
                        buildConfiguration.country,
                        html,
                        "text/html",
                        "UTF-8",
                        null
                    )
                }
            })
        }
    }
}
