package com.priravik.priravik.feature.order

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.ui.dpToPixelsInt
import com.google.android.material.button.MaterialButton
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment
import res.R.string as StringIds

/**
 * Bottom sheet shown when ordering is denied in the current region: it shows the "extraMessage"
 * text and, when a phone is known, a button that hands it to the DialCallback.
 */
class DeniedCreateOrderPanel : BaseBottomSheetDialogFragment() {

    fun interface Callbacks {
        fun onResult(phone: String?)
    }

    fun interface DialCallback : Callbacks

    private var callbacks: Callbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (callbacks == null) {
            callbacks = parentFragment as? Callbacks ?: context as? Callbacks
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = context.dpToPixelsInt(16)
        val phone = arguments?.getString("extraPhone")
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = arguments?.getString("extraMessage") })
            if (!phone.isNullOrBlank()) {
                addView(MaterialButton(context).apply {
                    setText(StringIds.callOperator)
                    setOnClickListener {
                        callbacks?.onResult(phone)
                        dismissAllowingStateLoss()
                    }
                })
            }
        }
    }

    fun showPanel(manager: FragmentManager, tag: String?) = showDialog(manager, tag)

    companion object {
        fun newInstance(message: String?, callback: Callbacks?, phone: String? = null): DeniedCreateOrderPanel =
            DeniedCreateOrderPanel().apply {
                arguments = Bundle().apply {
                    putString("extraMessage", message)
                    putString("extraPhone", phone)
                }
                callbacks = callback
            }
    }
}
