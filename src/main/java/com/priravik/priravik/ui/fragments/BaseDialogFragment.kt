/*
 * Dialog fragment base that gives subclasses injected services, a way to add itself to a fragment
 * manager and a bold dialog title, and it logs each lifecycle callback. Its only own state is
 * typefaceApplied: onCreate clears it, and onStart calls applyBoldTitle, which bolds the title
 * once per created instance.
 */
package com.priravik.priravik.ui.fragments

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.priravik.priravik.domain.interactor.TripsInteractor
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import app.events2.NavigationListener
import androidx.appcompat.R as AppCompatR
import javax.inject.Inject
import coil.ImageLoader
import app.language2.LanguageManager
import app.logging.logErrorWithSimpleName
import app.parameters.IntParameterProvider
import core.stringmanager.StringManager
import tracking.ActivityTracker

open class BaseDialogFragment : Hilt_BaseDialogFragment() {

    @Inject
    lateinit var navigationListener: NavigationListener
    @Inject
    lateinit var tripsInteractor: TripsInteractor
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var fieldInspector: FieldInspector
    @Inject
    lateinit var deviceManager: ServiceInfo
    @Inject
    lateinit var getIntSystemParameterUseCase: IntParameterProvider
    @Inject
    lateinit var stringManager: StringManager
    @Inject
    lateinit var languageHandler: LanguageManager

    /**
     * Stops applyBoldTitle from applying BOLD again on every onStart.
     */
    private var typefaceApplied: Boolean = false

    /**
     * Bolds the text view with id alertTitle in the dialog. The flag is set whenever a dialog exists,
     * even if the view is missing, so there is no retry in that case. With no dialog the flag
     * stays false and the next onStart tries again.
     */
    private fun applyBoldTitle() {
        if (!typefaceApplied) {
            dialog?.let { currentDialog ->
                currentDialog.findViewById<TextView?>(AppCompatR.id.alertTitle)?.let { textView ->
                    val typeface = textView.typeface
                    textView.setTypeface(typeface, Typeface.BOLD)
                }
                typefaceApplied = true
            }
        }
    }

    /**
     * The add is committed asynchronously, and commit throws once the manager's state is saved.
     * This method is not open, so subclasses cannot override it.
     */
    fun showDialog(manager: FragmentManager, tag: String?) {
        manager
            .beginTransaction()
            .add(this, tag)
            .commit()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logErrorWithSimpleName("ON ATTACH FRAGMENT $this")
        ActivityTracker.track(context)
    }

    /**
     * A cancelled dialog is also dismissed, so onDismiss logs right after this.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        logErrorWithSimpleName("ON CANCEL $this")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared on each creation, so onStart applies the bold title again to the new dialog.
        typefaceApplied = false
        logErrorWithSimpleName("ON CREATE FRAGMENT $this")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            logErrorWithSimpleName("ON CREATE VIEW FRAGMENT $this")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        logErrorWithSimpleName("ON DESTROY FRAGMENT $this")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logErrorWithSimpleName("ON DESTROY VIEW FRAGMENT $this")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        logErrorWithSimpleName("ON DISMISS $this")
    }

    override fun onPause() {
        super.onPause()
        logErrorWithSimpleName("ON PAUSE FRAGMENT $this")
    }

    override fun onResume() {
        super.onResume()
        logErrorWithSimpleName("ON RESUME FRAGMENT $this")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        logErrorWithSimpleName("ON SAVE INSTANCE STATE FRAGMENT $this")
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart because DialogFragment shows its dialog there, so the title
        // view can be found.
        applyBoldTitle()
        logErrorWithSimpleName("ON START FRAGMENT $this")
    }

    override fun onStop() {
        super.onStop()
        logErrorWithSimpleName("ON STOP FRAGMENT $this")
    }
}
