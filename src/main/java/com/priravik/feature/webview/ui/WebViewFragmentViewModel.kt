/*
 * Turns an optional Bundle of launch arguments into a WebViewDataset for display, and turns
 * command URLs into UI events. The init block reads the bundle once. A URL containing
 * buildConfiguration.note is resolved through the deeplink use case in a coroutine; any other
 * non-blank URL has its placeholders filled at once. Either way, the result is published on
 * dataset. handleUrlMacros parses a URL with CommandParser and posts to one of the event streams
 * or starts a send action. Each public LiveData exposes a private mutable field, so only this
 * class writes to them.
 */
package com.priravik.feature.webview.ui

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.events.SingleLiveEvent
import app.result.Result
import app.vendor.VendorInfo
import app.webdata.CommandParser
import app.webdata.CommandParser.CommandType
import app.webdata.fromBundle
import app.webview.WebViewGetDatasetFromDeeplinkUseCase as WebViewDeeplinkUseCase
import app.webview.WebViewSendActionUseCase
import app.webview.WebViewUrlResolver
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import webview.WebViewDataset

/**
 * Dagger supplies initialArgs per instance through WebViewViewModelFactory.create; every other
 * dependency is injected.
 */
class WebViewFragmentViewModel @AssistedInject constructor(
        @Assisted private val initialArgs: Bundle?,
        private val buildConfiguration: VendorInfo,
        private val webViewGetDatasetFromDeeplinkUseCase: WebViewDeeplinkUseCase,
        private val webViewSendActionUseCase: WebViewSendActionUseCase,
        private val webViewPrepareUrlUseCase: WebViewUrlResolver,
) : ViewModel() {

    /**
     * Written only from init, so a null bundle or a blank URL leaves it without a value.
     */
    private val mutableDataset = MutableLiveData<WebViewDataset>()
    val dataset: LiveData<WebViewDataset>
        get() = mutableDataset

    private val mutableExternalUrl = SingleLiveEvent<String>()
    val externalUrl: LiveData<String>
        get() = mutableExternalUrl

    private val mutableToast = SingleLiveEvent<String>()
    val toast: LiveData<String>
        get() = mutableToast

    private val mutableCloseApp = SingleLiveEvent<Unit>()
    val closeApp: LiveData<Unit>
        get() = mutableCloseApp

    private val mutableShareIntent = SingleLiveEvent<Intent>()
    val shareIntent: LiveData<Intent>
        get() = mutableShareIntent

    private val mutableDialog = SingleLiveEvent<String>()
    val dialog: LiveData<String>
        get() = mutableDialog

    private val mutableSecondaryToast = SingleLiveEvent<String>()
    val secondaryToast: LiveData<String>
        get() = mutableSecondaryToast

    init {
        // A null bundle skips fromBundle and ends in the final else branch, which posts to toast
        // instead of a dataset.
        val dataset = initialArgs?.let { it.fromBundle() }
        if (dataset != null) {
            if (dataset.url.isBlank()) {
                mutableToast.value = ""
            } else {
                // Deeplink URLs are resolved into a dataset before being shown
                if (dataset.url.contains(buildConfiguration.note)) {
                    val errorHandler = ErrorHandler(mutableToast)
                    // Exceptions thrown by the use case reach ErrorHandler instead of escaping,
                    // and the handler posts to toast; postValue is used because the result arrives
                    // after init has returned.
                    viewModelScope.launch(errorHandler) {
                        val result = webViewGetDatasetFromDeeplinkUseCase(dataset.url)
                        // A non-Success result and a Success with null data both take the toast
                        // branch.
                        val newDataset = (result as? Result.Success)?.data
                        if (newDataset != null) {
                            mutableDataset.postValue(newDataset)
                        } else {
                            mutableToast.postValue("")
                        }
                    }
                } else {
                    // The copy keeps every other dataset field and replaces only url; setting
                    // value directly makes it available before any observer attaches.
                    mutableDataset.value = dataset.copy(
                            url = webViewPrepareUrlUseCase.fillUrlPlaceholders(dataset.url)
                    )
                }
            }
        } else {
            mutableToast.value = ""
        }
    }

    /**
     * Returns true for CLOSE_BROWSER, CLOSE_APP, EXTERNAL_URL and SHARE_INFO, even when their
     * parameter is unusable. Returns false for the dialog, toast and send branches and for any
     * other command type.
     */
    fun handleUrlMacros(url: String): Boolean {
        val (type, param) = CommandParser.parseCommand(url)
        return when(type) {
            CommandType.CLOSE_BROWSER -> {
                mutableToast.postValue("")
                true
            }
            CommandType.CLOSE_APP -> {
                mutableCloseApp.postValue(Unit)
                true
            }
            // A missing, non-String or blank param posts nothing, but the branch still returns
            // true.
            CommandType.EXTERNAL_URL -> {
                (param as? String)
                        ?.takeIf { it.isNotBlank() }
                        ?.also { mutableExternalUrl.postValue(it) }
                true
            }
            CommandType.SHOW_DIALOG -> {
                (param as? String)
                    ?.takeIf { it.isNotBlank() }
                    ?.also { mutableDialog.postValue(it) }
                false
            }
            CommandType.SHOW_TOAST -> {
                (param as? String)
                    ?.takeIf { it.isNotBlank() }
                    ?.also { mutableToast.postValue(it) }
                false
            }
            CommandType.SHOW_TOAST2 -> {
                (param as? String)
                    ?.takeIf { it.isNotBlank() }
                    ?.also { mutableSecondaryToast.postValue(it) }
                false
            }
            CommandType.SEND_INFO -> {
                (param as? String)
                    ?.takeIf { it.isNotBlank() }
                    ?.also {
                        // The action runs after this method has already returned false. Success
                        // data is posted to toast, and any other result posts an empty string.
                        viewModelScope.launch {
                            val result = webViewSendActionUseCase(it)
                            mutableToast.postValue((result as? Result.Success)?.data ?: "")
                        }
                    }
                false
            }
            CommandType.SHARE_INFO -> {
                // Expected parameters: chooser title and shared text
                val paramList = (param as? List<*>)
                // For example, param ["Share", "hello"] produces a chooser titled "Share" with the
                // text "hello". A single-item list or a blank entry builds no intent, and the
                // branch still returns true.
                val title =  paramList?.getOrNull(0) as? String
                val text =  paramList?.getOrNull(1) as? String
                if (paramList != null &&
                    paramList.size >= 2 &&
                    !title.isNullOrBlank() &&
                    !text.isNullOrBlank()) {
                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                            this.type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, text)
                        }
                        mutableShareIntent.postValue(Intent.createChooser(shareIntent, title))
                    }
                true
            }
            else -> false
        }
    }

    /**
     * Coroutine context element keyed as the exception handler, so an uncaught failure in the
     * launch it is passed to is posted to the given toast.
     */
    class ErrorHandler(
            private val toast: SingleLiveEvent<String>
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            toast.postValue("")
        }
    }
}
