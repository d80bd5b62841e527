/*
 * Inflates one item from an XML-given layout into each entry of sections, setting label text and
 * color for the first two from attributes. Attributes are read first in init because inflation
 * needs the layout id they set. All items share one generated id and report clicks, with their
 * section index, to whatever listener is set when the click happens.
 */
package com.priravik.feature.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import app.ui.setOnDebouncedClickListener

open class TextAccentButton(context: Context, attrs: AttributeSet?): SectionedCardView(context, attrs) {
    private var callbacks: OnSectionClickListener? = null

    @LayoutRes private var itemLayoutRes: Int = 0
        @ColorInt private var firstTextColor: Int? = null
    @ColorInt private var secondTextColor: Int?  = null
        private var firstText: String? = null
    private var secondText: String? = null
        private var viewId: Int? = null

    init {
        readAttributes(context, attrs)
        // One id serves all items because every lookup searches only inside sections[idx], which
        // holds a single item.
        viewId = View.generateViewId()
        sections.forEachIndexed { idx, view ->
            runCatching {
                // If inflation throws, getOrNull turns it into null and that section gets no item,
                // so later text and click lookups for it find nothing.
                LayoutInflater.from(context).inflate(itemLayoutRes, this, false)
            }
                .getOrNull()
                ?.apply {
                    viewId?.let { id = it }
                    setOnDebouncedClickListener {
                        // callbacks is read at click time, so setCallbacks after construction
                        // still works and clearCallbacks makes clicks do nothing.
                        callbacks?.onSectionClick(idx)
                    }
                    findViewById<TextView>(android.R.id.text1)?.apply {
                        // the label must not take clicks meant for the section item
                        isFocusable = false
                        isClickable = false
                        // Only indices 0 and 1 have attribute text; any further section gets an
                        // empty label.
                        when (idx) {
                            0 -> {
                                text = firstText
                                firstTextColor?.let(::setTextColor)
                            }
                            1 -> {
                                text = secondText
                                secondTextColor?.let(::setTextColor)
                            }
                            else -> text = null
                        }
                    }
                }
                ?.let {
                    (view as? ViewGroup)?.addView(it)
                }
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.TextAccentButton, 0  ,0).parse {
            itemLayoutRes = getResourceId(R.styleable.TextAccentButton_sectionItemLayout, 0)
            firstText = getString(R.styleable.TextAccentButton_sectionFirstItemText)
            // With a Color.BLACK default both colors end up non-null, so labels are always
            // colored, black when the attribute is absent.
            firstTextColor = getColor(R.styleable.TextAccentButton_sectionFirstItemTextColor, Color.BLACK)
            secondText = getString(R.styleable.TextAccentButton_sectionSecondItemText)
            secondTextColor = getColor(R.styleable.TextAccentButton_sectionSecondItemTextColor, Color.BLACK)
        }
    }

    /**
     * An index outside sections yields null, which is not VISIBLE, so it reports false.
     */
    fun isSectionVisible(idx: Int) =
        sections.getOrNull(idx)?.visibility == View.VISIBLE

    open fun performSectionClick(idx: Int) {
        // Clicks the item by its shared id within that section, running the same listener as a
        // tap; an unknown index does nothing.
        runCatching { viewId?.let { id -> sections.getOrNull(idx)?.findViewById<View>(id)?.performClick() } }
    }

    fun clearCallbacks() {
        callbacks = null
    }

    fun setCallbacks(callbacks: OnSectionClickListener?) {
        this.callbacks = callbacks
    }

    fun setSectionText(idx: Int, text: CharSequence?) {
        runCatching { sections.getOrNull(idx)?.findViewById<TextView>(android.R.id.text1)?.setText(text) }
    }

    fun setSectionLabel(idx: Int, text: String?) {
        runCatching { sections.getOrNull(idx)?.findViewById<TextView>(android.R.id.text1)?.setText(text) }
    }

    fun setSectionVisible(idx: Int, isVisible: Boolean) {
        setSectionVisible(idx, isVisible, false)
    }

    fun interface OnSectionClickListener {
        fun onSectionClick(idx: Int)
    }
}
