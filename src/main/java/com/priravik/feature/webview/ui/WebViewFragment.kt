/*
 * Shows web content described by a WebViewDataset inside a fragment, creating one WebView on
 * demand and letting the view model steer it. The view model publishes LiveData events such as
 * URLs to load, external links, dialogs, snackbars, share intents and close requests, and the
 * fragment turns each into a UI action. PageClient sends every navigation and finished page back
 * to the view model's URL-macro handling. ChromeClient handles full-screen video and geolocation
 * prompts. Closing is handed to the WebViewCallback given to newInstance.
 */
package com.priravik.feature.webview.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.priravik.tools.web.WebClientEx
import databinding.FragmentWebviewBinding
import app.logging.logErrorWithThrowable as logError
import app.logging.logInfoWithTag
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.vendor.VendorInfo
import core.stringmanager.StringManager
import app.res.StringIds
import res.R.drawable as DrawableRes
import res.R.color as ColorRes
import image.BitmapRenderer
import res.R.layout as ViewResources
import app.webdata.toBundle
import app.phone.AppUtils
import app.platform.DeeplinkLauncher.openLink
import dialog2.defaultDialog
import app.ui.showDialogInFragment
import webview.WebViewDataset
import javax.inject.Inject

class WebViewFragment : WebViewFragmentBase() {
    private lateinit var binding: FragmentWebviewBinding
    @Inject lateinit var buildConfiguration: VendorInfo
    @Inject lateinit var analytics: NavigationListener
    @Inject lateinit var webViewComponent: StringManager
    @Inject lateinit var viewModelFactory: WebViewViewModelFactory
    /**
     * Resolved lazily, so injection must be done before the first access. The provider passes the
     * fragment's arguments, which hold the dataset written by newInstance, to the injected
     * factory.
     */
    private val viewModel: WebViewFragmentViewModel by viewModels { ViewModelFactoryProvider(this) }

    /**
     * Set only by newInstance and never saved in the arguments, so a fragment recreated by the
     * system has null callbacks and every close request is silently dropped.
     */
    private var callbacks: WebViewCallback? = null
    /**
     * Stays null until the first dataset arrives through openUrl, and is reset to null in
     * onDestroyView so a new view builds a fresh WebView.
     */
    private var webView: WebView? = null

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is a process-wide static switch, so it affects every WebView in the app, not only
        // this one.
        WebView.setWebContentsDebuggingEnabled(buildConfiguration.isActive)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        analytics.onEvent(NavigationRoute("pWebView"))

        binding.toolbar.setTitle(StringIds.toolbarTitle)
        binding.toolbar.navigationIcon = BitmapRenderer.getTintedDrawable(requireContext(), DrawableRes.backArrow, ColorRes.toolbarIcon)
        binding.toolbar.setNavigationContentDescription(StringIds.navigationDescription)
        binding.toolbar.setNavigationOnClickListener(this::onBackClick)

        // The observers are bound to viewLifecycleOwner, so events stop after onDestroyView and
        // are delivered again to the next view.
        viewModel.dataset.observe(viewLifecycleOwner) { openUrl(it) }
        viewModel.externalUrl.observe(viewLifecycleOwner) { openExternalUrl(it) }
        // The toast event closes the screen; the text is passed to the callback rather than shown
        // here.
        viewModel.toast.observe(viewLifecycleOwner) { closeWebView(it) }
        viewModel.closeApp.observe(viewLifecycleOwner) { closeApp(it) }
        viewModel.shareIntent.observe(viewLifecycleOwner) { showActivity(it) }
        viewModel.dialog.observe(viewLifecycleOwner) { showDialog(it) }
        viewModel.secondaryToast.observe(viewLifecycleOwner) { showSnack(it) }
    }

    override fun onDestroyView() {
        // The view is detached from the container before destroy() so that the container never
        // holds a destroyed WebView.
        webView?.let {
            binding.webContainer.removeView(it)
            it.destroy()
        }
        webView = null
        super.onDestroyView()
    }
    // endregion

    // region WebView
    private fun createWebView(): Boolean {
        // An existing instance is reused, so later datasets load into the same WebView and keep
        // its back/forward history.
        if (webView != null)
            return true

        try {
            val webView = WebView(requireContext())
            webView.webViewClient = PageClient()
            webView.webChromeClient = ChromeClient()
            with(webView) {
                clearHistory()
                clearFormData()
                clearCache(true)
                setDownloadListener { url, _, _, _, _ -> openDownload(this, url) }

                with(settings) {
                    loadWithOverviewMode = true
                    useWideViewPort = true
                    javaScriptEnabled = true
                    builtInZoomControls = true
                    displayZoomControls = false
                    // Together with clearCache in onPageFinished, this stops pages from being
                    // served from or kept in the HTTP cache.
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    domStorageEnabled = true
                    // Whether a site really gets a location is decided per request in
                    // ChromeClient.onGeolocationPermissionsShowPrompt.
                    setGeolocationEnabled(true)
                }

                layoutParams = CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.MATCH_PARENT,
                    CoordinatorLayout.LayoutParams.MATCH_PARENT
                )
            }
            
            // Setup navigation button listeners
            setupNavigationListeners(webView)
            
            this@WebViewFragment.webView = webView
            // The back/forward/reload bar is shown only when buildConfiguration.isActive, the same
            // flag that turns on content debugging.
            binding.llControlLayout.isVisible = buildConfiguration.isActive
            // It is added at index 0 so that it is drawn beneath the container's other children.
            binding.webContainer.addView(this@WebViewFragment.webView, 0)

            return true

        } catch (error: Throwable){
            logError(error)
            binding.webContainer.removeView(webView)
            webView = null
        }
        return false
    }
    
    /**
     * The listeners capture this WebView instance and do nothing when there is no history in that
     * direction.
     */
    private fun setupNavigationListeners(webView: WebView) {
        binding.btnBack.setOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            }
        }
        
        binding.btnForward.setOnClickListener {
            if (webView.canGoForward()) {
                webView.goForward()
            }
        }
        
        binding.btnReload.setOnClickListener {
            webView.reload()
        }
    }
    
    /**
     * Called from onPageFinished, so the buttons reflect the history after each completed page.
     */
    private fun updateNavigationButtons(webView: WebView) {
        binding.btnBack.isEnabled = webView.canGoBack()
        binding.btnForward.isEnabled = webView.canGoForward()
        
        // Visual feedback for disabled buttons
        binding.btnBack.alpha = if (binding.btnBack.isEnabled) 1.0f else 0.5f
        binding.btnForward.alpha = if (binding.btnForward.isEnabled) 1.0f else 0.5f
    }

    private inner class PageClient: WebClientEx() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            logInfoWithTag("WebView", "WebClient.onPageFinished: $url")
            updateNavigationButtons(view)
            // Any exception in these UI steps is swallowed, so one failure also skips the steps
            // that follow it.
            runCatching {
                // Precedence: a non-blank customTitle, then the page title, then an empty string.
                // For example, a customTitle of " " becomes null through ifBlank, so the page's
                // own title is used.
                binding.toolbar.title = viewModel.dataset.value?.customTitle?.ifBlank { null } ?: view.title ?: ""
                binding.pbLoader.isVisible = false
                view.clearCache(true)
                // The finished URL is checked for macros again, for example after a redirect. The
                // Boolean result is ignored here.
                viewModel.handleUrlMacros(url)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Short-circuits: when the view model handles the URL, the base client is not asked
            // and returning true stops the WebView from loading it.
            val result = viewModel.handleUrlMacros(url) || super.shouldOverrideUrlLoading(view, url)
            logInfoWithTag("WebView", "WebClient.shouldOverrideUrlLoading: $result [$url]")
            return result
        }
    }

    private inner class ChromeClient: WebChromeClient() {

        private var customView: View? = null
        private var customViewCallback: CustomViewCallback? = null

        override fun getVideoLoadingProgressView(): View? {
            return LayoutInflater.from(context).inflate(ViewResources.videoLoadingProgress, null)
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            // The origin is allowed only if the app already holds fine-location permission. The
            // retain argument is false, so the choice is not remembered and the question comes
            // again on the next request.
            callback?.invoke(origin, AppUtils.hasFineLocationPermission(context), false)
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // Only one custom view can be shown at a time; a second request is refused at once
            // through its own callback.
            if (customView != null) {
                callback.onCustomViewHidden()
                return
            }

            val window: Window? = activity?.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Full-screen video forces landscape; onHideCustomView forces portrait rather than
            // restoring the previous orientation.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            customView = view

            binding.toolbar.isVisible = false

            binding.webContainer.isVisible = false

            binding.fullscreenContainer.isVisible = true
            view.setBackgroundColor(Color.BLACK)
            binding.fullscreenContainer.addView(view)

            customViewCallback = callback
        }

        override fun onHideCustomView() {
            super.onHideCustomView()

            // Without this guard, a hide request with nothing shown would change the flags and
            // orientation anyway.
            if (customView == null) {
                return
            }

            val window: Window? = activity?.window
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            binding.toolbar.isVisible = true

            binding.webContainer.isVisible = true

            customView?.isVisible = false
            binding.fullscreenContainer.isVisible = false
            binding.fullscreenContainer.removeView(customView)

            // This tells the WebView that the full-screen view is gone; it is called once, after
            // the layout has been restored.
            customViewCallback?.onCustomViewHidden()

            customView = null

        }
    }
    // endregion

    // region ViewModel
    private class ViewModelFactoryProvider(private val fragment: WebViewFragment): ViewModelProvider.Factory  {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored: the factory always builds its own view model and the cast is
            // unchecked.
            return fragment.viewModelFactory.create(initialArgs = fragment.arguments) as T
        }
    }

    private fun showDialog(event: String) {
        runCatching {
            logInfoWithTag("WebView", "EVENT showDialog: $event")
            val tag =  this::class.java.simpleName
            // When the fragment is detached, context is null and no dialog is built or shown.
            val dialog = context?.let { defaultDialog { setMessage(event) } }
            dialog?.let { showDialogInFragment(it, tag) }
        }
    }

    private fun showSnack(event: String) {
        logInfoWithTag("WebView", "EVENT showSnack: $event")
        // The snackbar is anchored to fullscreenContainer.
        Snackbar.make(binding.fullscreenContainer, event, Snackbar.LENGTH_LONG).show()
    }

    private fun openUrl(dataset: WebViewDataset) {
        logInfoWithTag("WebView", "EVENT openUrl: $dataset")
        if (createWebView()) {
            // A blank postParams means a GET with the dataset headers. Otherwise the params are
            // sent as the POST body; postUrl takes no headers, so dataset.headers is not used in
            // that branch.
            if (dataset.postParams.isBlank()) {
                logInfoWithTag("WebView", "- loadUrl: ${AppUtils.buildUrl(dataset.url, dataset.queryParams)}")
                logInfoWithTag("WebView", "- headers: ${dataset.headers}")
                webView?.loadUrl(AppUtils.buildUrl(dataset.url, dataset.queryParams), dataset.headers)
            } else {
                logInfoWithTag("WebView", "- postUrl: ${AppUtils.buildUrl(dataset.url, dataset.queryParams)}")
                logInfoWithTag("WebView", "- dataset.postParams: ${dataset.postParams}")
                webView?.postUrl(AppUtils.buildUrl(dataset.url, dataset.queryParams), dataset.postParams.toByteArray())
            }
        } else {
            logInfoWithTag("WebView", "- Init error, exit")
            // If the WebView cannot be created, the screen closes without any message.
            callbacks?.closeWebView()
        }
    }

    private fun openExternalUrl(url: String) {
        logInfoWithTag("WebView", "EVENT openExternalUrl: $url")
        openLink(requireContext(), url, buildConfiguration.language, false)
    }

    private fun closeWebView(toast: String) {
        logInfoWithTag("WebView", "EVENT closeWebView:")
        callbacks?.closeWebView(toast)
    }

    /**
     * The Unit parameter only matches the observer's type and is not read.
     */
    private fun closeApp(unit: Unit) {
        logInfoWithTag("WebView", "EVENT closeApp:")
        callbacks?.onClosed()
    }

    private fun showActivity(intent: Intent) {
        logInfoWithTag("WebView", "EVENT showActivity:")
        // A failure to start the activity, such as no app being able to handle the intent, is
        // swallowed.
        runCatching { startActivity(intent) }
    }
    // endregion

    private fun openDownload(webView: WebView, url: String?) {
        // Downloads are handed to another app as an ACTION_VIEW of the URL; any failure, including
        // a null URL, is only logged.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }) }.onFailure { webView.logError(it) }
    }

    private fun onBackClick(unused: View) {
        // The toolbar arrow closes the whole screen; going back in page history is done through
        // btnBack.
        callbacks?.closeWebView()
    }

    companion object {
        fun newInstance(dataset: WebViewDataset, callbacks: WebViewCallback): WebViewFragment {
            return WebViewFragment().apply {
                // The dataset is merged into any existing arguments so that the view model factory
                // can read it, while callbacks is held only in memory.
                arguments = dataset.toBundle(arguments ?: Bundle())
                this.callbacks = callbacks
            }
        }
    }
}
