/*
 * Base for the app's fragments. It logs every lifecycle callback with this instance under one tag,
 * and its overridable hooks only log by default. It keeps at most one snackbar on screen through
 * showSnackbar and gets the image loader and string parameters from the app component. onStop
 * calls cancelBackgroundTasks first, so subclasses put their cancellation there, while the
 * snackbar field and rootView hold the state that showing and dismissing share.
 */
package com.priravik.priravik.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.analytics5.ScreenViewModel
import app.logging.logInfoWithTag
import app.parameters.StringParameterProvider
import coil.ImageLoader
import com.google.android.material.snackbar.Snackbar
import com.priravik.priravik.feature.core.BaseViewFragment
import di.AppComponentProvider
import snack.SnackDatasetBuilder
import snack.SnackHelper
import javax.inject.Inject

abstract class BaseFragment : BaseViewFragment() {
    // SnackHelpers
    @Inject
    lateinit var displaySnackHelper: SnackHelper
    /**
     * The last snackbar shown by showSnackbar, kept so that the next call or dismissSnackbar can
     * dismiss it. It is null when there is none.
     */
    private var snackBar: Snackbar? = null

    /**
     * Not injected here, so it must be assigned before its first read or the read throws.
     */
    lateinit var screenViewModel: ScreenViewModel

    /**
     * Called from [onStop].
     * All async tasks for this fragment should be cancelled here.
     */
    protected open fun cancelBackgroundTasks() {
        logInfoWithTag("com.priravik.priravik.fragments", "CANCEL BACKGROUND TASKS ${this}")
    }

    /**
     * You MUST make all view's visibility settings here.
     */
    protected open fun display() {
        logInfoWithTag("com.priravik.priravik.fragments", "DISPLAY ${this}")
    }

    /**
     * Dismisses the fragment found in the parent fragment manager under FRAGMENT_DIALOG_TAG, and
     * does nothing if no fragment has that tag or it is not a DialogFragment.
     */
    protected fun hideDialog() {
        logInfoWithTag("com.priravik.priravik.fragments", "HIDE DIALOG")
        (parentFragmentManager.findFragmentByTag(FRAGMENT_DIALOG_TAG) as? DialogFragment)?.dismiss()
    }

    protected fun dismissSnackbar() {
        snackBar?.dismiss()
        snackBar = null
    }

    /**
     * All view's initializations should be done here, e.g.:
     * setting appearance properties such as custom fonts.
     */
    protected open fun initViews() {
        logInfoWithTag("com.priravik.priravik.fragments", "INIT VIEWS ${this}")
    }

    /**
     * All views listeners should be set up here
     */
    protected open fun setViewsListeners() {
        logInfoWithTag("com.priravik.priravik.fragments", "SET VIEWS LISTENERS ${this}")
    }

    /**
     * Returns null without showing anything when rootView is null, isActive() is false or the
     * fragment has no view. Checking view as well matters when rootView is overridden to return
     * another view. Otherwise the previous snackbar is dismissed first, so two never stack, and
     * the new one is anchored on rootView.
     */
    open fun showSnackbar(block: SnackDatasetBuilder.() -> Unit): Snackbar? = rootView?.let { viewInSheet ->
        if (isActive() && view != null) {
            dismissSnackbar()
            snackBar = displaySnackHelper.show(
                context = requireContext(),
                view = viewInSheet,
                block = block
            )
            snackBar
        } else {
            null
        }
    }

    /**
     * The name the fragments call showSnackbar by.
     */
    fun showSnack(block: SnackDatasetBuilder.() -> Unit): Snackbar? = showSnackbar(block)

    /**
     * The app's shared coil image loader.
     */
    fun imageLoader(): ImageLoader = AppComponentProvider.get(requireContext()).imageLoader()

    /**
     * The system parameters the server hands out, looked up by key.
     */
    fun remoteConfig(): StringParameterProvider = AppComponentProvider.get(requireContext()).buildStringParameterProvider()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        logInfoWithTag("com.priravik.priravik.fragments", "ON ACTIVITY CREATED ${this}")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logInfoWithTag("com.priravik.priravik.fragments", "ON ATTACH FRAGMENT ${this}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logInfoWithTag("com.priravik.priravik.fragments", "ON CREATE FRAGMENT ${this}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base view is returned unchanged; only the log line is added.
        val res = super.onCreateView(inflater, container, savedInstanceState)
        logInfoWithTag("com.priravik.priravik.fragments", "ON CREATE VIEW FRAGMENT ${this}")
        return res
    }

    override fun onDestroy() {
        super.onDestroy()
        logInfoWithTag("com.priravik.priravik.fragments", "ON DESTROY FRAGMENT ${this}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logInfoWithTag("com.priravik.priravik.fragments", "ON DESTROY VIEW FRAGMENT ${this}")
    }

    override fun onPause() {
        super.onPause()
        logInfoWithTag("com.priravik.priravik.fragments", "ON PAUSE FRAGMENT ${this}")
    }

    override fun onResume() {
        super.onResume()
        logInfoWithTag("com.priravik.priravik.fragments", "ON RESUME FRAGMENT ${this}")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        logInfoWithTag("com.priravik.priravik.fragments", "ON SAVE INSTANCE STATE FRAGMENT ${this}")
    }

    override fun onStart() {
        super.onStart()
        logInfoWithTag("com.priravik.priravik.fragments", "ON START FRAGMENT ${this}")
    }

    override fun onStop() {
        // Runs before super.onStop() and before the stop is logged, so subclass cancellation comes
        // first.
        cancelBackgroundTasks()
        super.onStop()
        logInfoWithTag("com.priravik.priravik.fragments", "ON STOP FRAGMENT ${this}")
    }

    /**
     * Anchor view for snackbars. It defaults to the fragment's view, and subclasses may return
     * another view.
     */
    open val rootView: View?
        get() = view

    companion object {
        /**
         * The tag hideDialog looks up. A dialog must be added to the parent fragment manager under
         * this tag for hideDialog to dismiss it.
         */
        private const val FRAGMENT_DIALOG_TAG: String = "FRAGMENT_DIALOG_TAG"
    }
}
