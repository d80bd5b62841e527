/*
 * A bottom-sheet dialog fragment that collects a first name, surname and patronymic.
 * Factory.create packs the field states and options into the arguments bundle, and onCreate
 * inflates the binding and fills each field from those arguments. setupDialog then installs that
 * binding as the dialog content, so it depends on onCreate having run first. Fields that arrive
 * prefilled but not editable are locked, and tapping their overlay divider opens a dialog that
 * offers a support ticket. Submit passes the three texts and the without-patronymic flag to the
 * Listener and dismisses, while cancel, detach and hiding the sheet drive the other Listener
 * callbacks.
 */
package com.priravik.priravik.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.struct.FieldState
import app.res.StringIds
import app.result.KeyValue
import res.R.attr as AttrRes
import app.ui.resolveThemeAttribute
import app.ui.showDialogInFragment
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import dialog2.AlertDialogBuilder
import dialog2.DialogButtonsBuilder
import dialog2.defaultDialog
import res.R.style as StyleIds
import ui.binding2.FormScrollBinding

class FioPanel : Hilt_FioPanel() {

    companion object Factory {
        /**
         * Stores each option under the extra key that onCreate reads back. A null cancelable is
         * stored as true, and a null field state makes bindNameField hide that field.
         */
        fun create(
            message: String? = null,
            name: FieldState? = null,
            surname: FieldState? = null,
            patronymic: FieldState? = null,
            withoutPatronymic: Boolean = false,
            cancelable: Boolean? = null,
            actionButton: String? = null,
            listener: Listener? = null
        ): FioPanel = FioPanel().also { popup ->
            popup.setListener(listener)

            val args = Bundle()
            args.putString("extraMessage", message)
            args.putParcelable("extraName", name?.copy())
            args.putParcelable("extraSurname", surname?.copy())
            args.putParcelable("extraPatronymic", patronymic?.copy())
            args.putBoolean("extraWithoutPatronymic", withoutPatronymic)
            args.putBoolean("extraCancelable", cancelable ?: true)
            args.putString("extraActionButton", actionButton)
            popup.arguments = args
        }
    }

    /**
     * Inflated in onCreate and attached to the dialog in setupDialog.
     */
    private lateinit var binding: FormScrollBinding
    /**
     * Mirrors the switch: it is seeded from the arguments in onCreate, updated by
     * onWithoutPatronymicChanged and sent with onSubmit.
     */
    private var withoutPatronymic: Boolean = false
    private var listener: Listener? = null
    /**
     * Set in setupDialog only when the sheet's parent carries a BottomSheetBehavior. While it is
     * null, onDialogShown does nothing.
     */
    private var behavior: BottomSheetBehavior<*>? = null

    fun setListener(value: Listener?) {
        listener = value
    }

    /**
     * Turning the switch on clears any typed patronymic, so submit sends an empty third value.
     * Turning it off re-enables the layout but does not bring the old text back.
     */
    private fun onWithoutPatronymicChanged(view: CompoundButton, withoutPatronymic: Boolean) {
        this.withoutPatronymic = withoutPatronymic
        if (withoutPatronymic) {
            binding.thirdInput.text = null
        }
        binding.thirdInputLayout.isEnabled = !withoutPatronymic
    }

    private fun onDialogShown(di: DialogInterface) {
        // Opens the sheet fully as soon as the dialog shows, which matches skipCollapsed being set
        // in setupDialog.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * hasValue decides locking: when it is true and the state is not editable, the inputs are
     * disabled and the divider overlay is shown so taps reach onDisabledFieldClick. A null state
     * hides the layout and adds no listeners at all.
     */
    private fun bindNameField(
        textLayout: TextInputLayout,
        textInput: TextInputEditText,
        divider: View,
        state: FieldState?,
        hasValue: Boolean
    ) {
        if (state == null) {
            textLayout.visibility = View.GONE
            return
        }

        textInput.setSingleLine()
        // The watcher is added before setText, so the initial text clears any error; the state's
        // error is applied again at the end for this reason.
        textInput.addTextChangedListener(ErrorClearingWatcher(textLayout))
        textInput.setText(state.text)

        // A prefilled value that may not be edited is locked behind the click interceptor
        if (hasValue && !state.isEditable) {
            divider.visibility = View.VISIBLE
            textLayout.isEnabled = false
            textInput.isEnabled = false
            textInput.setTextColor(requireContext().resolveThemeAttribute(AttrRes.textColor))
        }
        // Every divider gets this listener, but onDisabledFieldClick ignores taps while the input
        // is still enabled.
        divider.setOnClickListener { this.onDisabledFieldClick(textInput, it) }
        // Places the cursor after the prefilled text, for example at 5 for a five-character name.
        // Any exception from setSelection is swallowed.
        kotlin.runCatching {
            textInput.setSelection((textInput.text?.length ?: 0))
        }

        if (state.isRequired) {
            // Appends an asterisk to the existing hint, so a hint "Name" becomes "Name *".
            textLayout.hint = "${textLayout.hint} *"
        }
        textLayout.visibility = if (state.isVisible) View.VISIBLE else View.GONE

        textLayout.error = state.error
        // Removes the error icon so that only the error text is shown.
        textLayout.setErrorIconDrawable(null)
    }

    private fun onDisabledFieldClick(textInput: TextInputEditText, view: View) {
        if (textInput.isEnabled) return
        showDialogInFragment(defaultDialog {
            fillDefaultDialog(this)
        })
    }

    /**
     * Each string is resolved through stringManager. A Resource result is used as is, a Remote
     * result through toString, and any other result becomes an empty title or message.
     */
    private fun fillDefaultDialog(builder: AlertDialogBuilder) {
        val titleResult = stringManager.resolve(StringRequest.ResourceId(StringIds.lockedFieldTitle))
        builder.title = when (titleResult) {
            is StringResult.Resource -> titleResult.value
            is StringResult.Remote -> titleResult.value.toString()
            else -> ""
        }
        val messageResult = stringManager.resolve(StringRequest.ResourceId(StringIds.lockedFieldMessage))
        builder.message = when (messageResult) {
            is StringResult.Resource -> messageResult.value
            is StringResult.Remote -> messageResult.value.toString()
            else -> ""
        }
        builder.buttons {
            fillDialogButtons(this)
        }
    }

    /**
     * The close button is added without a callback; only the support button runs code, which opens
     * a ticket.
     */
    private fun fillDialogButtons(buttonsBuilder: DialogButtonsBuilder) {
        val closeResult = stringManager.resolve(StringRequest.ResourceId(StringIds.close))
        buttonsBuilder.addButton(
            text = when (closeResult) {
                is StringResult.Resource -> closeResult.value
                is StringResult.Remote -> closeResult.value.toString()
                else -> ""
            }
        )
        val supportResult = stringManager.resolve(StringRequest.ResourceId(StringIds.contactSupport))
        buttonsBuilder.addDefaultStyleButton(
            text = when (supportResult) {
                is StringResult.Resource -> supportResult.value
                is StringResult.Remote -> supportResult.value.toString()
                else -> ""
            }
        ) {
            openTicket()
        }
    }

    /**
     * Uses an empty subject when the string resolves to neither a Resource nor a Remote result.
     */
    private fun openTicket() {
        val context = requireContext()
        val subjectResult = stringManager.resolve(StringRequest.ResourceId(StringIds.ticketSubject))
        val subject = when (subjectResult) {
            is StringResult.Resource -> subjectResult.value
            is StringResult.Remote -> subjectResult.value.toString()
            else -> ""
        }
        TicketActivity.startNew(
            context,
            -1,
            KeyValue("1343", subject),
            false
        )
    }

    /**
     * Runs when the user cancels the dialog. Submitting goes through dismissAllowingStateLoss
     * instead, and the later onDismiss comes from onDetach.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.dialogStyle)
        // Inflated without a parent because setupDialog attaches the root as the dialog content
        // later.
        binding = FormScrollBinding.inflate(LayoutInflater.from(context), null, false)
        // Falls back to true when there are no arguments.
        isCancelable = arguments?.getBoolean("extraCancelable") ?: true

        binding.phoneInclude.tvHeader.text = arguments?.getString("extraMessage")
        // The header is hidden when the message is null or empty.
        binding.phoneInclude.tvHeader.setVisibility(if (binding.phoneInclude.tvHeader.text.isNullOrEmpty()) View.GONE else View.VISIBLE)

        val name = arguments?.getParcelable<FieldState?>("extraName")
        val nameValue = name?.text
        bindNameField(
            binding.firstInputLayout,
            binding.firstInput,
            binding.firstDivider,
            name,
            !nameValue.isNullOrBlank()
        )

        val surname = arguments?.getParcelable<FieldState?>("extraSurname")
        val surnameValue = surname?.text
        bindNameField(
            binding.secondInputLayout,
            binding.secondInput,
            binding.secondDivider,
            surname,
            !surnameValue.isNullOrBlank()
        )

        // Read before the patronymic is bound, so a without-patronymic request counts as having a
        // value and locks a non-editable field.
        withoutPatronymic = (arguments?.getBoolean("extraWithoutPatronymic") ?: false)

        val patronymic = arguments?.getParcelable<FieldState?>("extraPatronymic")
        val patronymicValue = patronymic?.text
        val hasPatronymicValue = !patronymicValue.isNullOrBlank() || withoutPatronymic
        bindNameField(
            binding.thirdInputLayout,
            binding.thirdInput,
            binding.thirdDivider,
            patronymic,
            hasPatronymicValue
        )
        // Runs after bindNameField and sets the layout's enabled state from the flag alone.
        binding.thirdInputLayout.isEnabled = !withoutPatronymic

        // The options row appears only when a patronymic state is present and visible.
        binding.optionsLayout.visibility = if (patronymic?.isVisible == true) View.VISIBLE else View.GONE
        binding.enableSwitch.isChecked = withoutPatronymic
        // The switch is locked only when a non-editable patronymic already has a value or the flag
        // is set. For example, with isEditable false, empty text and the flag false, it stays
        // enabled.
        binding.enableSwitch.isEnabled = patronymic?.isEditable == true || !hasPatronymicValue
        // Attached after isChecked is set, so setting the initial state does not call the handler.
        binding.enableSwitch.setOnCheckedChangeListener(this::onWithoutPatronymicChanged)

        // Uses the default action string when the caller passed no label.
        val actionButton = arguments?.getString("extraActionButton") ?: getString(StringIds.defaultAction)
        binding.submitButton.setSectionLabel(0, actionButton)
        binding.submitButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                // The texts are read at click time, together with the current withoutPatronymic
                // flag.
                listener?.onSubmit(
                    binding.firstInput.text.toString(),
                    binding.secondInput.text.toString(),
                    binding.thirdInput.text.toString(),
                    withoutPatronymic
                )
                // Uses the state-loss variant so that a click after the state is saved does not
                // throw.
                dismissAllowingStateLoss()
            }
        })

        // The description is hidden only when all three states are present and editable; a null
        // state counts as not editable.
        binding.phoneInclude.tvDescription.visibility = if (name?.isEditable == true
            && surname?.isEditable == true
            && patronymic?.isEditable == true
        ) View.GONE else View.VISIBLE
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dm = super.onCreateDialog(savedInstanceState)
        // Hooks the show event so the sheet can be expanded once the dialog appears.
        dm.setOnShowListener(this::onDialogShown)
        return dm
    }

    /**
     * Sends onDismiss and then drops the listener, so the fragment no longer holds it.
     */
    override fun onDetach() {
        super.onDetach()
        listener?.onDismiss()
        listener = null
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        try {
            dialog.setContentView(binding.root)
            // The content's parent is expected to be the sheet view inside a CoordinatorLayout.
            // Any failure in these casts dismisses the panel instead of letting the exception
            // escape.
            val parent = binding.root.parent as View
            val params: CoordinatorLayout.LayoutParams = parent.layoutParams as CoordinatorLayout.LayoutParams
            // Makes the sheet fit its content, skip the collapsed state and be hideable by swipe,
            // and registers the hide callback.
            this.behavior = (params.behavior as BottomSheetBehavior<*>?)?.also { behavior ->
                behavior.isFitToContents = true
                behavior.skipCollapsed = true
                behavior.isHideable = true
                behavior.addBottomSheetCallback(bottomSheetCallback)
            }
        } catch (ignored: Throwable) {
            dismissAllowingStateLoss()
            return
        }
    }

    /**
     * Hiding the sheet, such as by swiping it down, dismisses the dialog; the callback removes
     * itself first so it cannot fire again.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                behavior?.removeBottomSheetCallback(this)
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Every method has an empty default body, so implementers override only the callbacks they
     * need.
     */
    interface Listener {
        fun onSubmit(firstName: String, secondName: String, thirdName: String, withoutPatronymic: Boolean) {}

        fun onDismiss() {}

        fun onCancel() {}
    }
}
