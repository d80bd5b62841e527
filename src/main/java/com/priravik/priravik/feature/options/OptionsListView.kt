/*
 * Renders a vertical list of option views under an optional title and rebuilds them when the
 * option set, the blocked keys or their visibility for an OrderSummary change. setOptions stores
 * clones of the incoming options and keys. rebuildOptions then asks OptionViewFactory for one view
 * per option and decides whether each is shown. Value changes from those views come back through
 * optionCallback, which writes them into the stored Option and forwards them to the registered
 * OptionChangeListener. The updating flag, set by updateOptions around its rebuild, suppresses
 * that write-back while views are recreated.
 */
package com.priravik.priravik.feature.options

import androidx.core.view.ViewCompat
import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ids.StyleableIds
import res.R.color as ColorRes
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OptionVisibility
import com.priravik.priravik.struct.OrderSummary
import app.lifecycle.ContextColors
import dimens.DimensConverter
import app.ui.setGone
import app.ui.setVisible
import app.ui.setVisibleIf
import app.ui.spToPixelsInt
import res.R.layout as LayoutIds
import com.priravik.feature.widget.parse
import app.phone.AppUtils

class OptionsListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Clones of the last items given to setOptions; the factory builds views from these, so
     * callback writes change the copies rather than the caller's objects.
     */
    private val options: MutableList<Option> = arrayListOf()
    /**
     * Keys of options to hide unless their visibility is VISIBLE.
     */
    private val blockedOptions: MutableList<String> = arrayListOf()
    /**
     * Order used for the last build; setOptions compares new visibilities against ones computed
     * with it.
     */
    private var order: OrderSummary? = null

    private var titleTextSize: Int = context.spToPixelsInt(14)
    private var titleColor: Int = 0
    private var titleText: String? = null

    private var titleView: TextView? = null
    private var optionsContainer: LinearLayout? = null
    private var listener: OptionChangeListener? = null
    private var optionViewFactory: OptionViewFactory
    private var updating: Boolean = false
    
    private val optionCallback = object : OptionViewFactory.OptionCallback {
        // Selection is forwarded as is, without changing the option and without checking updating.
        override fun onOptionSelected(option: Option, selectedKey: String?) {
            listener?.onOptionValueChanged(option, selectedKey)
        }

        override fun onOptionValueChanged(option: Option, value: String?) {
            // Applies a change only outside a rebuild, when the new or old value is non-blank, and
            // when the new value is blank or differs. For example, "x" over "x" is ignored and ""
            // over null is ignored. null over "y" sets value and selectedKey to null, while ""
            // over "y" sets value to "" but keeps selectedKey.
            if (!updating &&
                    (!value.isNullOrBlank() || !option.value.isNullOrBlank()) &&
                    (value.isNullOrBlank() || value != option.value)) {
                option.value = value
                if (value == null) {
                    option.selectedKey = null
                }

                listener?.onOptionValueChanged(option, value)
                listener?.onOptionUpdated(option)
            }
        }

    }

    interface OptionChangeListener {
        fun onOptionUpdated(option: Option)
        /**
         * The default does nothing, so implementers need only onOptionUpdated.
         */
        fun onOptionValueChanged(option: Option, value: String?) {}
    }

    init {
        // Default color set before styling; readAttributes overwrites it with the styled color or
        // the same default.
        titleColor = ContextColors.getColor(context, ColorRes.defaultTitleColor)
        readAttributes(context, attrs, defStyle)

        isClickable = true
        isFocusable = true
        ViewCompat.setLayoutDirection(this, 3)

        val inflater = LayoutInflater.from(context)
        optionViewFactory = OptionViewFactory(context, inflater, optionCallback)
        // Views are built after readAttributes so the title uses the styled text, size and color.
        buildViews(context)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val a: TypedArray = context.theme.obtainStyledAttributes(attrs, StyleableIds.optionsListView, defStyle, 0)
        a.parse {
            // The fallback keeps the 14sp initial value whenever the attribute is absent.
            titleTextSize = DimensConverter.roundToPixels(getDimension(StyleableIds.optionsListViewTitleSize, titleTextSize.toFloat()))
            titleColor = getColor(StyleableIds.optionsListViewTitleColor, ContextColors.getColor(context, ColorRes.defaultTitleColor))
            titleText = getString(StyleableIds.optionsListViewTitle)
        }
    }

    private fun buildViews(context: Context) {
        orientation = LinearLayout.VERTICAL

        val title = TextView(context).also {
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.START
            it.layoutParams = layoutParams
            it.maxLines = 1
            it.ellipsize = TextUtils.TruncateAt.END
            it.textDirection = View.TEXT_DIRECTION_LOCALE
            it.text = titleText
            it.setTextColor(titleColor)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
            val padding = context.spToPixelsInt(16)
            it.setPadding(padding, padding, padding, padding)

            // Title visibility follows whether titleText has non-blank content.
            val hasTitle = !titleText.isNullOrBlank()
            it.setVisibleIf(hasTitle)
        }
        titleView = title
        addView(title)

        optionsContainer = LinearLayout(context).also {
            it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            it.orientation = LinearLayout.VERTICAL

            addView(it)
        }
    }

    /**
     * Replaces both lists wholesale, so options missing from items and keys missing from
     * blockedKeys are dropped; a null items leaves options empty.
     */
    private fun setOptionsData(items: List<Option>?, blockedKeys: List<String>) {
        options.clear()
        items?.forEach {
            options.add(it.clone())
        }
        blockedOptions.clear()
        blockedOptions.addAll(blockedKeys)
    }

    /**
     * Clears and re-creates every option view. An option is hidden when its visibility is DISABLED
     * or its key is blocked, but VISIBLE overrides the block: a blocked VISIBLE option goes to the
     * factory with hidden true, yet its view stays VISIBLE.
     */
    private fun rebuildOptions(order: OrderSummary?, animate: Boolean, showHeader: Boolean) {
        optionsContainer?.removeAllViews()

        if (showHeader) {
            val sectionHeaderView = LayoutInflater.from(context).inflate(LayoutIds.optionsHeader, this, false)
            optionsContainer?.addView(sectionHeaderView)
        }

        options.forEach { option ->
            val visibility = option.getVisibility(order)
            val hidden = visibility == OptionVisibility.DISABLED ||
                    blockedOptions.contains(option.key)
            val required = visibility == OptionVisibility.VISIBLE

            val optionView = optionViewFactory.createOptionView(this, option, hidden, true, animate, false)
            optionView.visibility = if (required || !hidden) View.VISIBLE else View.GONE
            optionsContainer?.addView(optionView)
        }

        // Re-shows the view after an earlier empty setOptions call made it gone.
        setVisible()
    }

    /**
     * Does nothing until setOptions has stored at least one option; while updating is true,
     * optionCallback ignores value changes raised during the rebuild.
     */
    fun updateOptions(order: OrderSummary, animate: Boolean, showHeader: Boolean) {
        if (options.isEmpty()) {
            return
        }

        this.order = order
        updating = true
        rebuildOptions(order, animate, showHeader)
        updating = false
    }

    fun setOptions(items: List<Option>?, blockedKeys: List<String>, order: OrderSummary, showHeader: Boolean) {
        // Old visibilities are computed with the previous order and new ones with the new order,
        // so a changed order alone triggers a rebuild only if it changes some option's visibility.
        if (AppUtils.listsEqual(items, options) && AppUtils.listsEqual(blockedKeys, blockedOptions) &&
                items?.map { it.getVisibility(order) } == options.map { it.getVisibility(this.order) }) {
            //пересоздавать только если изменился стейт либо появились доп опцые
            return
        }

        // Data and order are stored before the empty check, so after an empty call a later
        // updateOptions sees no options and returns early.
        setOptionsData(items, blockedKeys)
        this.order = order

        if (items.isNullOrEmpty()) {
            optionsContainer?.removeAllViews()
            setGone()
            return
        }

        // animate is always false here, so only updateOptions can request an animated rebuild.
        rebuildOptions(order, false, showHeader)
    }

    /**
     * Replaces any earlier listener, so only one receives callbacks.
     */
    fun setOptionChangedListener(_listener: OptionChangeListener) {
        listener = _listener
    }

}
