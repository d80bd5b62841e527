package com.priravik.priravik.ui.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

/**
 * A bottom sheet of radio rows under a title (the app language, the theme). The checked row is
 * preselected; picking a row reports its index and label and closes the sheet. The callbacks are
 * kept in a field, not in the arguments, so a sheet the system recreates reports nothing.
 */
class RadioButtonListPanel : Hilt_RadioButtonListPanel() {

    interface RadioButtonListCallbacks {
        fun onItemSelected(index: Int, value: String)
    }

    private var callbacks: RadioButtonListCallbacks? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val context = inflater.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val labels = arguments?.getStringArrayList(EXTRA_LABELS).orEmpty()
        val checkedIndex = arguments?.getInt(EXTRA_CHECKED_INDEX, -1) ?: -1

        val title = TextView(context).apply {
            text = arguments?.getString(EXTRA_TITLE)
            textSize = 18f
            setTypeface(typeface, Typeface.BOLD)
            setPadding(padding, padding, padding, padding / 2)
        }
        val group = RadioGroup(context).apply {
            setPadding(padding, 0, padding, padding)
        }
        labels.forEachIndexed { index, label ->
            group.addView(RadioButton(context).apply {
                id = View.generateViewId()
                text = label
                isChecked = index == checkedIndex
                setOnClickListener { onItemPicked(index, label) }
            })
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(group)
        }
    }

    private fun onItemPicked(index: Int, label: String) {
        callbacks?.onItemSelected(index, label)
        dismissAllowingStateLoss()
    }

    companion object {
        private const val EXTRA_TITLE = "extraTitle"
        private const val EXTRA_LABELS = "extraLabels"
        private const val EXTRA_CHECKED_INDEX = "extraCheckedIndex"

        fun newInstance(
            title: String,
            labels: List<String>,
            checkedIndex: Int,
            callbacks: RadioButtonListCallbacks
        ): RadioButtonListPanel = RadioButtonListPanel().also { panel ->
            panel.callbacks = callbacks
            panel.arguments = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putStringArrayList(EXTRA_LABELS, ArrayList(labels))
                putInt(EXTRA_CHECKED_INDEX, checkedIndex)
            }
        }
    }
}
