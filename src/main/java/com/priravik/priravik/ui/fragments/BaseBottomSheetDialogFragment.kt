/*
 * Bottom sheet dialog base that gives subclasses a coroutine scope tied to the fragment's life,
 * helpers to show itself, a snackbar and the soft keyboard, and lifecycle logging. onCreate makes
 * the job, coroutineContext joins it with the main dispatcher and an exception handler, and
 * onDestroy cancels it, so coroutines started here stop with the fragment. Failures in those
 * coroutines go through handleException to the subclass's onError. isActive and findDecorView
 * together decide whether showSnackbar may still touch the UI.
 */
package com.priravik.priravik.ui.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.feature.core.LocalizedContext
import kotlinx.coroutines.Job as CoroutineJob
import coroutines.Dispatchers2
import coroutines.JobFactory
import app.error.AppException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import coil.ImageLoader
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.language2.LanguageManager
import app.logging.logErrorWithThrowable
import app.logging.logInfoWithTag
import snack.SnackDatasetBuilder
import snack.SnackHelper
import core.stringmanager.StringManager
import tracking.ActivityTracker

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment(),
    LocalizedContext {


    /**
     * Set in onCreate. Reading coroutineContext before then throws, because the lateinit job is
     * unset.
     */
    private lateinit var job: CoroutineJob
    /**
     * Lets onDestroy cancel only a job that exists, since reading an unset lateinit throws.
     */
    private var jobCreated: Boolean = false

    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var displaySnackHelper: SnackHelper
    @Inject
    lateinit var stringManager: StringManager
    @Inject
    lateinit var languageHandler: LanguageManager

    /**
     * Routes uncaught coroutine failures into the private handleException below.
     */
    private val coroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            handleException(exception)
        }
    }

    /**
     * Logs first, and cancellation never reaches onError. Other throwables do reach onError, but
     * an Error arrives there as null because of the safe cast. Anything thrown inside the try,
     * including from onError, is wrapped in an AppException carrying this class name and recorded
     * in Crashlytics. If that call fails too, the failure is only logged, so nothing leaves this
     * method.
     */
    private fun handleException(e: Throwable) {
        try {
            logErrorWithThrowable(e)
            if (e is CancellationException) throw e
            onError(e as? Exception)
        } catch (t: Throwable) {
            val appException = AppException(javaClass.name, t)
            try {
                FirebaseCrashlytics.getInstance().recordException(appException)
            } catch (t: Throwable) {
                logErrorWithThrowable(t)
            }
        }
    }

    /**
     * Empty by default. Subclasses override it to react to coroutine failures.
     */
    open fun onError(e: Exception?) {}

    /**
     * commit schedules the add rather than running it at once, and it throws if the manager's
     * state has already been saved.
     */
    open fun showDialog(manager: FragmentManager, tag: String?) {
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commit()
    }

    /**
     * Returns null and shows nothing when there is no dialog window yet or the fragment is not
     * active. Once isActive passes, the fragment is added, so requireContext has a context.
     */
    open fun showSnackbar(block: SnackDatasetBuilder.() -> Unit) : Snackbar? {
        val view: View? = findDecorView()
        return if (view != null && isActive()) displaySnackHelper.show(requireContext(), view, block) else null
    }

    /**
     * Does nothing without a view or a host activity.
     */
    protected fun showKeyboard(view: View?) {
        if (view == null || activity == null) {
            return
        }
        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Returns null before the dialog exists or when the dialog has no window.
     */
    open fun findDecorView(): View? {
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val window: Window? = dialog.window
            if (window != null) {
                return window.decorView
            }
        }
        return null
    }

    /**
     * Returns false when detached, when the activity is finishing, or while the fragment is being
     * removed.
     */
    override fun isActive(): Boolean {
        val activity = activity ?: return false
        return !activity.isFinishing && isAdded && !isRemoving
    }

    /**
     * Returns null while the fragment is not attached.
     */
    override fun getHostContext(): Context? {
        return context
    }

    /**
     * Rebuilt on each read from the job, the main dispatcher and the handler above.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers2.main() + coroutineExceptionHandler

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logInfoWithTag(TAG_FRAGMENTS_BOTTOM_SHEET, "ON ATTACH FRAGMENT $this")
        ActivityTracker.track(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = JobFactory.create()
        jobCreated = true
        logInfoWithTag(TAG_FRAGMENTS_BOTTOM_SHEET, "ON CREATE FRAGMENT $this")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            logInfoWithTag(TAG_FRAGMENTS_BOTTOM_SHEET, "ON CREATE VIEW FRAGMENT $this")
        }
    }

    /**
     * Cancelling the job cancels every coroutine launched in this scope.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (jobCreated) {
            job.cancel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        logInfoWithTag(TAG_FRAGMENTS_BOTTOM_SHEET, "ON SAVE INSTANCE STATE FRAGMENT $this")
    }

    override fun onStop() {
        super.onStop()
        logInfoWithTag(TAG_FRAGMENTS_BOTTOM_SHEET, "ON STOP FRAGMENT $this")
    }

    companion object {
        private const val TAG_FRAGMENTS_BOTTOM_SHEET = "com.priravik.priravik.fragments.bottom_sheet"
    }
}
