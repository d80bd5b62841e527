/*
 * Extends the section-based accent button so its first section holds a price block inflated from a
 * layout named in XML, while its second section acts as an alternate action with a label also read
 * from XML. Clicks on the price block and on the sections become primary or alternate calls on one
 * PriceActionCallbacks object. That object is read at click time, so it can be set after
 * construction. The title, struck-through subtitle, placeholder, holiday image and icon are looked
 * up once in init and then toggled by the setters. updatePriceLayout has to rerun whenever the
 * placeholder changes, which setPlaceholderState does.
 */
package com.priravik.feature.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import res.R.id as PriceContentIds
import app.ui.ids.StyleableIds
import app.ui.dpToPixelsInt
import app.ui.setGone
import app.ui.setVisible

open class PriceTextAccentButton constructor(
    context: Context,
    attrs: AttributeSet?
) : TextAccentButton(context, attrs) {

    /**
     * Primary is the price block or section 0; alternate is section 1 or any other section index.
     */
    interface PriceActionCallbacks {
        fun onPrimaryAction()
        fun onAlternateAction()
    }

    /**
     * Layout resource for the price block; when the attribute is missing it stays 0, inflation
     * fails inside runCatching and no block is added.
     */
    private var contentLayoutId: Int = 0
    private var sectionText: String? = null
    /**
     * The last value passed to updatePriceLayout, kept so setPlaceholderState can reapply the same
     * mode.
     */
    private var compact: Boolean = false

    private var priceActionCallbacks: PriceActionCallbacks? = null
    private var priceTitleView: TextView? = null
    private var priceSubtitleView: TextView? = null
    private var placeholderView: View? = null
    private var holidayImageView: ImageView? = null
    private var iconView: ImageView? = null

    init {
        readAttributes(context, attrs)

        val firstSection = sections.getOrNull(0)
        val secondSection = sections.getOrNull(1)

        // Both sections must exist; with fewer, nothing is wired and every price view field stays
        // null.
        if (firstSection != null && secondSection != null) {
            setSectionLabel(1, sectionText)
            // The object is an OnSectionClickListener, so this resolves to the inherited overload,
            // not the PriceActionCallbacks setter below; only section 1 is forwarded from here.
            setCallbacks(object : OnSectionClickListener {
                override fun onSectionClick(section: Int) {
                    if (section == 1) {
                        priceActionCallbacks?.onAlternateAction()
                    }
                }
            })

            // Views already in the first section are removed so the price block replaces them; if
            // the section is not a ViewGroup, the block is inflated but never added.
            val container = firstSection as? ViewGroup
            container?.removeAllViews()

            runCatching {
                // Passing this as parent with attachToRoot false builds the root's layout params
                // without adding it here; it is added to the section container below.
                LayoutInflater.from(context).inflate(contentLayoutId, this, false)
            }.getOrNull()?.let { root ->
                priceTitleView = root.findViewById(PriceContentIds.priceTitle)
                priceSubtitleView = root.findViewById<TextView?>(PriceContentIds.priceSubtitle)?.apply {
                    // The subtitle is always drawn struck through.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
                placeholderView = root.findViewById(PriceContentIds.placeholder)
                holidayImageView = root.findViewById(PriceContentIds.holidayImage)
                iconView = root.findViewById(PriceContentIds.icon)
                // The icon takes the title's current text color, multiplied with its own pixels,
                // so both share a color.
                priceTitleView?.let { title ->
                    iconView?.setColorFilter(title.currentTextColor, PorterDuff.Mode.MULTIPLY)
                }
                root.isClickable = true
                root.isFocusable = true
                // Taps anywhere on the price block map to the primary action.
                root.setOnClickListener {
                    priceActionCallbacks?.onPrimaryAction()
                }
                container?.addView(root)
            }
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.PriceTextAccentButton,
            0,
            0
        )
        typedArray.let { ta ->
            ta.parse {
                contentLayoutId = ta.getResourceId(StyleableIds.WalPriceAccentBtn_btn_content_ly, 0)
                // A null title is passed as is to setSectionLabel for section 1.
                sectionText = ta.getString(StyleableIds.WalPriceAccentBtn_btn_alt_action_title)
            }
        }
    }

    fun setPriceVisible(visible: Boolean) {
        setSectionVisible(0, visible, false)
    }

    fun updatePriceLayout(compact: Boolean) {
        this.compact = compact
        // Compact mode applies only while the price text is shown; if the placeholder is visible
        // or compact is false, the icon is hidden and the padding is reset to 0.
        if (!isPlaceholderVisible() && compact) {
            // 20 dp, converted to pixels for the current density, goes on the left and right of
            // both texts.
            val paddingForIcon = context.dpToPixelsInt(20)
            priceTitleView?.setPadding(paddingForIcon, 0, paddingForIcon, 0)
            priceSubtitleView?.setPadding(paddingForIcon, 0, paddingForIcon, 0)
            iconView?.apply {
                // The icon height follows the title's text size in pixels, truncated: a text size
                // of 42.7 px gives 42, and a missing title gives 0.
                layoutParams?.height = priceTitleView?.textSize?.toInt() ?: 0
            }
            iconView?.setVisible()
        } else {
            iconView?.setGone()

            priceTitleView?.setPadding(0, 0, 0, 0)
            priceSubtitleView?.setPadding(0, 0, 0, 0)
        }
    }

    fun setPlaceholderState(show: Boolean) {
        // Showing the placeholder hides both texts; hiding it always shows the title, even when it
        // is empty, but shows the subtitle only when it has text.
        if (show) {
            priceTitleView.setGone()
            priceSubtitleView.setGone()
            placeholderView.setVisible()
        } else {
            placeholderView.setGone()
            priceTitleView.setVisible()
            if (!priceSubtitleView?.text.isNullOrEmpty()) {
                priceSubtitleView.setVisible()
            }
        }
        // The placeholder's visibility feeds the check in updatePriceLayout, so the layout is
        // recomputed with the stored compact flag after each change.
        updatePriceLayout(compact)
    }

    var priceTitleText: CharSequence?
        get() = priceTitleView?.text
        /**
         * JvmName stops this setter's JVM name from clashing with the setPriceTitleText function
         * below, which has the same signature; null or empty text hides the title.
         */
        @JvmName("assignPriceTitleText") set(value) {
            priceTitleView?.text = value
            if (value.isNullOrEmpty()) {
                priceTitleView.setGone()
            } else {
                priceTitleView.setVisible()
            }
        }

    fun setPriceTitleText(text: CharSequence?) {
        priceTitleText = text
    }

    fun setPriceSubtitleText(text: CharSequence?) {
        priceSubtitleText = text
    }

    var priceSubtitleText: CharSequence?
        get() = priceSubtitleView?.text
        /**
         * Same JvmName reason as for priceTitleText; null or empty text hides the subtitle.
         */
        @JvmName("assignPriceSubtitleText") set(value) {
            priceSubtitleView?.text = value
            if (value.isNullOrEmpty()) {
                priceSubtitleView.setGone()
            } else {
                priceSubtitleView.setVisible()
            }
        }

    /**
     * Section 0 maps to the primary action and every other index to the alternate one; runCatching
     * stops an exception thrown by a callback from reaching the caller.
     */
    override fun performSectionClick(section: Int) {
        runCatching {
            when (section) {
                0 -> priceActionCallbacks?.onPrimaryAction()
                else -> priceActionCallbacks?.onAlternateAction()
            }
        }
    }

    fun setCallbacks(callbacks: PriceActionCallbacks?) {
        // Replaces any previous callbacks; with null, the price and section click handlers here do
        // nothing.
        priceActionCallbacks = callbacks
    }

    fun setHolidayImage(icon: BitmapDrawable?) {
        // A null image hides the holiday view; nothing happens if the layout has no such view.
        if (icon != null) {
            holidayImageView?.setImageDrawable(icon)
            holidayImageView?.setVisible()
        } else {
            holidayImageView?.setGone()
        }
    }

    /**
     * The order screens' names for the button's states: highlighted is the selected state,
     * active/available the enabled state, progress the price placeholder and the details the
     * alternate section (1).
     */
    fun setHighlighted(highlighted: Boolean) {
        isSelected = highlighted
    }

    fun setActive(active: Boolean) {
        isEnabled = active
    }

    fun setAvailable(available: Boolean) {
        // Same effect as setActive.
        setActive(available)
    }

    fun showProgress(show: Boolean) {
        setPlaceholderState(show)
    }

    fun setDetailsVisible(visible: Boolean) {
        setSectionVisible(1, visible)
    }

    /**
     * Shows the section with this 0-based index.
     */
    fun showPage(page: Int) {
        setSectionVisible(page, true)
    }

    /**
     * The click of the button's own card, outside the sections' items.
     */
    fun setButtonClickListener(listener: View.OnClickListener?) {
        setOnClickListener(listener)
    }

    /**
     * False when the layout has no placeholder view, so updatePriceLayout then treats the price as
     * shown.
     */
    fun isPlaceholderVisible(): Boolean = placeholderView?.isVisible == true
}
