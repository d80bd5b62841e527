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
import res.R

/**
 * A bottom sheet to pick the sex of the profile: one radio row a sex, the current one checked.
 * Picking a row reports its code (the profile's "sex", as Edit sends it) and its name, then closes
 * the sheet. The callback is kept in a field, not in the arguments, so a sheet the system
 * recreates reports nothing.
 */
class GenderPanel : Hilt_GenderPanel() {

    interface Callback {
        fun onGenderSelected(sex: String, sexName: String)
    }

    private var callback: Callback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val context = inflater.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val selected = arguments?.getString(EXTRA_SEX)

        val title = TextView(context).apply {
            setText(R.string.profileFieldSex)
            textSize = 18f
            setTypeface(typeface, Typeface.BOLD)
            setPadding(padding, padding, padding, padding / 2)
        }
        val group = RadioGroup(context).apply {
            setPadding(padding, 0, padding, padding)
        }
        SEXES.forEach { (sex, nameId) ->
            val name = getString(nameId)
            group.addView(RadioButton(context).apply {
                id = View.generateViewId()
                text = name
                isChecked = sex == selected
                setOnClickListener { onSexPicked(sex, name) }
            })
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(group)
        }
    }

    private fun onSexPicked(sex: String, sexName: String) {
        callback?.onGenderSelected(sex, sexName)
        dismissAllowingStateLoss()
    }

    companion object {
        private const val EXTRA_SEX = "extraSex"

        /** The sex codes and their names, in the order shown. */
        private val SEXES = listOf("M" to R.string.genderMale, "F" to R.string.genderFemale)

        fun newInstance(sex: String?, callback: Callback): GenderPanel = GenderPanel().also { panel ->
            panel.callback = callback
            panel.arguments = Bundle().apply { putString(EXTRA_SEX, sex) }
        }
    }
}
