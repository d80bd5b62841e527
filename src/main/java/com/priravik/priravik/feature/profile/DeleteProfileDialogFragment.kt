/*
 * Shows a dialog asking for a four-character code and hands that code to a ConfirmListener.
 * newInstance stores two optional strings in the arguments. onCreateDialog builds the AlertDialog
 * from the inflated binding, and the adapter passed to DialogButtons checks the entered text. The
 * binding lives from onCreateDialog until onDestroyView, so every read goes through null-safe
 * calls.
 */
package com.priravik.priravik.feature.profile

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.priravik.priravik.ui.fragments.BaseDialogFragment
import com.priravik.priravik.utils.DialogButtons
import com.priravik.priravik.utils.DialogCallbacksAdapter
import ui.binding2.OtpVerificationBinding
import styling.DialogStyler
import app.ui.showKeyboard
import app.res.StringIds
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import res.R.style as StyleIds

class DeleteProfileDialogFragment : BaseDialogFragment() {

    private var binding: OtpVerificationBinding? = null
    /**
     * Set only through setListener; while null, a valid code still dismisses the dialog but
     * reaches nobody.
     */
    private var listener: ConfirmListener? = null

    fun setListener(listener: ConfirmListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = OtpVerificationBinding.inflate(LayoutInflater.from(requireActivity()))
        val dialog = AlertDialog.Builder(requireActivity(), StyleIds.alertDialogTheme)
            .setView(binding?.root)
            .create()
        val header = binding?.header?.root
        // Both labels resolve the same way: a resource result is used as is, a remote result goes
        // through toString, and any other result yields an empty label.
        val title = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.deleteProfileTitle))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        val ok = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.deleteProfileOk))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        DialogButtons.show(
            dialog = dialog,
            group = header,
            firstText = title,
            secondText = ok,
            callbacks = object : DialogCallbacksAdapter() {
                override fun onCancel(dialog: DialogInterface?) {
                    dialog?.dismiss()
                }

                override fun onDismiss(dialog: DialogInterface?) {
                    // Only exactly four characters count: "1234" calls onConfirm and then dismiss,
                    // while "123" or an empty field does neither; a missing binding or text
                    // becomes an empty string.
                    val code = binding?.otpView?.text?.toString().orEmpty()
                    if (code.length == 4) {
                        listener?.onConfirm(code)
                        dialog?.dismiss()
                    }
                }
            }
        )
        // The value passed as title to newInstance fills resendText, which is hidden when that
        // value is null or blank; the message value goes to titleText below.
        val message = arguments?.getString("title_extra")
        binding?.resendText?.let {
            it.visibility = if (message.isNullOrBlank()) View.GONE else View.VISIBLE
            it.text = message
        }
        binding?.titleText?.text = arguments?.getString("message_extra")
        DialogStyler.style(dialog)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Posting defers focus and the keyboard to a later main-thread message; the binding is
        // read again inside it, so nothing happens if it was cleared meanwhile.
        binding?.otpView?.post {
            binding?.otpView?.requestFocus()
            showKeyboard(binding?.otpView)
        }
    }

    companion object {
        fun newInstance(title: String?, message: String?): DeleteProfileDialogFragment {
            return DeleteProfileDialogFragment().apply {
                arguments = bundleOf(
                    "title_extra" to title,
                    "message_extra" to message
                )
            }
        }
    }

    interface ConfirmListener {
        fun onConfirm(code: String)
    }
}
