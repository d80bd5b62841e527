package com.priravik.priravik.feature.emergency

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.priravik.priravik.feature.phones.PhoneFormatter

/**
 * Name and phone form for one emergency contact. Save hands both values to the listener only
 * when neither is blank; the dialog itself changes nothing.
 */
class AddContactFragment : DialogFragment() {

    interface Listener {
        fun onCancel()
        fun onSave(name: String, phone: String)
        fun onDismiss()
    }

    companion object {
        private const val ARG_TITLE = "extraTitle"
        private const val ARG_NAME = "extraName"
        private const val ARG_PHONE = "extraPhone"
        private const val ARG_POSITIVE = "extraPositive"
        private const val ARG_NEGATIVE = "extraNegative"

        fun newInstance(
            title: String,
            name: String?,
            phone: String?,
            positiveText: String,
            negativeText: String
        ): AddContactFragment = AddContactFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_NAME, name)
                putString(ARG_PHONE, phone)
                putString(ARG_POSITIVE, positiveText)
                putString(ARG_NEGATIVE, negativeText)
            }
        }
    }

    // Held only in memory: a recreated dialog has no listener or formatter until they are set again.
    private var listener: Listener? = null
    private var phoneFormatter: PhoneFormatter? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setPhoneFormatter(phoneFormatter: PhoneFormatter?) {
        this.phoneFormatter = phoneFormatter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val context = requireContext()
        val nameInput = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            setText(args.getString(ARG_NAME).orEmpty())
        }
        val phoneInput = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_PHONE
            setText(args.getString(ARG_PHONE).orEmpty())
        }
        phoneInput.addTextChangedListener(PhoneFormatWatcher(phoneInput))

        val padding = (16 * resources.displayMetrics.density).toInt()
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
            addView(nameInput)
            addView(phoneInput)
        }

        val dialog = AlertDialog.Builder(context)
            .setTitle(args.getString(ARG_TITLE))
            .setView(form)
            .setPositiveButton(args.getString(ARG_POSITIVE), null)
            .setNegativeButton(args.getString(ARG_NEGATIVE)) { _, _ -> listener?.onCancel() }
            .create()

        // The positive button is wired after show so that a blank field keeps the dialog open.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val name = nameInput.text.toString().trim()
                val phone = phoneInput.text.toString().trim()
                if (name.isNotEmpty() && phone.isNotEmpty()) {
                    listener?.onSave(name, phone)
                    dismiss()
                }
            }
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }

    /**
     * Reformats the number with the country patterns as it is typed. The guard stops the
     * watcher from reacting to its own replacement.
     */
    private inner class PhoneFormatWatcher(private val input: EditText) : TextWatcher {
        private var formatting = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val formatter = phoneFormatter ?: return
            if (formatting || s == null) return
            val formatted = formatter.format(s.toString())
            if (formatted != s.toString()) {
                formatting = true
                input.setText(formatted)
                input.setSelection(formatted.length)
                formatting = false
            }
        }
    }
}
