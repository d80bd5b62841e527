package com.priravik.priravik.ui.fragments

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.priravik.tools.AbsTextWatcher

/**
 * The bottom-sheet text editor: a title, an optional header line and one field. OK hands the text
 * to the callback and closes the sheet; with the "notEmpty" validation OK stays disabled while the
 * text is blank. The callback is kept in a field, not in the arguments, so a sheet the system
 * recreates reports nothing.
 */
class EditTextPanel : Hilt_EditTextPanel() {

    interface Callback {
        fun onValueConfirmed(value: String)

        fun onCancelled() {}

        fun onDismiss() {}
    }

    private var callback: Callback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val context = inflater.context
        val args = arguments ?: Bundle()
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val validations = args.getStringArrayList(EXTRA_VALIDATIONS).orEmpty()

        val title = TextView(context).apply {
            text = args.getString(EXTRA_TITLE)
            textSize = 18f
            setTypeface(typeface, Typeface.BOLD)
            visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        val header = TextView(context).apply {
            text = args.getString(EXTRA_HEADER)
            visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        val field = EditText(context).apply {
            hint = args.getString(EXTRA_HINT)
            inputType = args.getInt(EXTRA_INPUT_TYPE, InputType.TYPE_CLASS_TEXT)
            if (args.containsKey(EXTRA_MIN_LINES)) minLines = args.getInt(EXTRA_MIN_LINES)
            if (args.containsKey(EXTRA_MAX_LINES)) maxLines = args.getInt(EXTRA_MAX_LINES)
            if (args.containsKey(EXTRA_MAX_TEXT_COUNT)) filters = arrayOf(InputFilter.LengthFilter(args.getInt(EXTRA_MAX_TEXT_COUNT)))
            setText(args.getString(EXTRA_TEXT))
            setSelection(text?.length ?: 0)
        }
        val okButton = Button(context).apply {
            text = args.getString(EXTRA_OK_LABEL) ?: context.getString(android.R.string.ok)
            setOnClickListener { onConfirmed(field.text?.toString().orEmpty()) }
        }
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            if (args.getBoolean(EXTRA_SHOW_CANCEL_BUTTON)) {
                addView(Button(context).apply {
                    text = context.getString(android.R.string.cancel)
                    setOnClickListener { onCancelClicked() }
                })
            }
            addView(okButton)
        }

        fun updateOkButton(text: CharSequence?) {
            okButton.isEnabled = !("notEmpty" in validations && text.isNullOrBlank())
        }
        updateOkButton(field.text)
        field.addTextChangedListener(object : AbsTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                updateOkButton(s)
            }
        })

        if (args.getBoolean(EXTRA_SHOW_KEYBOARD)) {
            field.requestFocus()
            field.post {
                val inputManager = context.getSystemService(InputMethodManager::class.java)
                inputManager?.showSoftInput(field, args.getInt(EXTRA_KEYBOARD_MODE, InputMethodManager.SHOW_IMPLICIT))
            }
        }

        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(title)
            addView(header)
            addView(field)
            addView(buttons)
        }
    }

    private fun onConfirmed(value: String) {
        callback?.onValueConfirmed(value)
        dismissAllowingStateLoss()
    }

    private fun onCancelClicked() {
        callback?.onCancelled()
        dismissAllowingStateLoss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback?.onCancelled()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.onDismiss()
    }

    companion object {
        private const val EXTRA_TITLE = "extraTitle"
        private const val EXTRA_TEXT = "extraText"
        private const val EXTRA_HEADER = "extraHeader"
        private const val EXTRA_HINT = "extraHint"
        private const val EXTRA_KEYBOARD_MODE = "extraKeyboardMode"
        private const val EXTRA_VALIDATIONS = "extraValidations"
        private const val EXTRA_INPUT_TYPE = "extraInputType"
        private const val EXTRA_SHOW_KEYBOARD = "extraShowKeyboard"
        private const val EXTRA_OK_LABEL = "extraOkLabel"
        private const val EXTRA_MIN_LINES = "extraMinLines"
        private const val EXTRA_MAX_LINES = "extraMaxLines"
        private const val EXTRA_MAX_TEXT_COUNT = "extraMaxTextCount"
        private const val EXTRA_SHOW_CANCEL_BUTTON = "extraShowCancelButton"

        /**
         * The first ten parameters are in the order the profile field editor passes them;
         * keyboardMode is the InputMethodManager.SHOW_* flag used when showKeyboard is set.
         */
        fun newInstance(
            title: String? = null,
            text: String? = null,
            header: String? = null,
            hint: String? = null,
            keyboardMode: Int = InputMethodManager.SHOW_IMPLICIT,
            validations: List<String>? = null,
            inputType: Int? = null,
            showKeyboard: Boolean = false,
            okLabel: String? = null,
            callback: Callback? = null,
            minLines: Int? = null,
            maxLines: Int? = null,
            maxTextCount: Int? = null,
            showCancelButton: Boolean = false
        ): EditTextPanel = EditTextPanel().also { panel ->
            panel.callback = callback
            panel.arguments = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_TEXT, text)
                putString(EXTRA_HEADER, header)
                putString(EXTRA_HINT, hint)
                putInt(EXTRA_KEYBOARD_MODE, keyboardMode)
                validations?.let { putStringArrayList(EXTRA_VALIDATIONS, ArrayList(it)) }
                inputType?.let { putInt(EXTRA_INPUT_TYPE, it) }
                putBoolean(EXTRA_SHOW_KEYBOARD, showKeyboard)
                putString(EXTRA_OK_LABEL, okLabel)
                minLines?.let { putInt(EXTRA_MIN_LINES, it) }
                maxLines?.let { putInt(EXTRA_MAX_LINES, it) }
                maxTextCount?.let { putInt(EXTRA_MAX_TEXT_COUNT, it) }
                putBoolean(EXTRA_SHOW_CANCEL_BUTTON, showCancelButton)
            }
        }
    }
}
