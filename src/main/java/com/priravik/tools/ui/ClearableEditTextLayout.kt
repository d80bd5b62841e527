package com.priravik.tools.ui

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import com.priravik.tools.AbsTextWatcher
import com.priravik.tools.R

/**
 * Holds an EditText and shows a clear button at its end while it has text; the button empties
 * the field.
 */
class ClearableEditTextLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var editText: EditText? = null

    /**
     * False hides the clear button whatever the text; the search screens show it only on the
     * focused field.
     */
    private var clearButtonEnabled = true

    private val clearButton = ImageButton(context).apply {
        id = R.id.text_input_clear_text
        setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        background = null
        contentDescription = context.getString(android.R.string.cancel)
        visibility = View.GONE
        setOnClickListener { editText?.text?.clear() }
    }

    private val watcher = object : AbsTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            updateClearButton()
        }
    }

    init {
        addView(clearButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is EditText && editText == null) {
            editText = child
            child.addTextChangedListener(watcher)
            // The button stays drawn above the field it clears.
            clearButton.bringToFront()
            updateClearButton()
        }
    }

    fun toggleClearButton(show: Boolean) {
        clearButtonEnabled = show
        updateClearButton()
    }

    private fun updateClearButton() {
        clearButton.visibility = if (!clearButtonEnabled || editText?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
