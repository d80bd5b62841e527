/*
 * Turns a deeplink into a WebView dataset, and only the "fastaddbankcard" value of the action
 * query parameter is handled. That branch creates a binding and takes its form URL and post
 * parameters. It then adds a resolved string as the title. Every other path yields a failure with
 * a plain Exception.
 */
package app.webview

import dagger.Lazy
import javax.inject.Inject
import android.net.Uri
import app.payment2.AcquiringInfo
import app.res.StringIds
import app.result.Result
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import payment.AlfaCreateBindingUseCase
import webview.WebViewDataset

class WebViewGetDatasetFromDeeplinkUseCase @Inject constructor(
    stringManagerLazy: Lazy<StringManager>,
    alfaCreateBindingUseCaseLazy: Lazy<AlfaCreateBindingUseCase>
) {
    /**
     * These are resolved on first use, so the dependencies are only obtained when invoke reaches
     * them.
     */
    private val stringManager: StringManager by lazy { stringManagerLazy.get() }
    private val createBindingUseCase: AlfaCreateBindingUseCase by lazy { alfaCreateBindingUseCaseLazy.get() }

    suspend operator fun invoke(deeplinkString: String): Result<WebViewDataset> {
        val deeplink = Uri.parse(deeplinkString)
        // A missing action parameter gives null, which matches no branch and so fails.
        val action = deeplink.getQueryParameter("action")

        return when (action) {
            "fastaddbankcard" -> {
                (createBindingUseCase.createAlfaBinding() as? Result.Success<AcquiringInfo>)?.data?.let {
                    // The title falls back to empty for any other string result.
                    Result.Success(
                        WebViewDataset(
                            url = it.formUrl,
                            customTitle = when (val resolved = stringManager.resolve(StringRequest.ResourceId(StringIds.addBankCardText))) {
                                is StringResult.Resource -> resolved.value
                                is StringResult.Remote -> resolved.value.toString()
                                else -> ""
                            },
                            postParams = it.postParameter,
                        )
                    )
                }
                    ?: Result.Failure(Exception())
            }
            else -> {
                Result.Failure(Exception())
            }
        }
    }
}
