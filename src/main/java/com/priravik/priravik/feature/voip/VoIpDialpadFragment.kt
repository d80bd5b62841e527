package com.priravik.priravik.feature.voip

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet with the twelve phone keys for tones during a call: each key pressed goes to the
 * host at once, and the keys pressed so far are shown above the pad.
 */
class VoIpDialpadFragment : BottomSheetDialogFragment() {

    interface DialpadListener {
        fun onDigitPressed(digits: String)
    }

    private var listener: DialpadListener? = null
    private var typed: TextView? = null

    companion object {
        private val KEYS = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#")

        fun newInstance(): VoIpDialpadFragment = VoIpDialpadFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement DialpadListener, otherwise the keys send no tones.
        listener = context as? DialpadListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val digits = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 28f
            text = savedInstanceState?.getString("digits").orEmpty()
        }
        typed = digits
        root.addView(digits)
        val pad = GridLayout(context).apply { columnCount = 3 }
        KEYS.forEach { key ->
            pad.addView(Button(context).apply {
                text = key
                setOnClickListener { onKeyPressed(key) }
            }, GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f)))
        }
        root.addView(pad)
        return root
    }

    private fun onKeyPressed(key: String) {
        typed?.append(key)
        listener?.onDigitPressed(key)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("digits", typed?.text?.toString())
    }

    override fun onDestroyView() {
        typed = null
        super.onDestroyView()
    }
}
