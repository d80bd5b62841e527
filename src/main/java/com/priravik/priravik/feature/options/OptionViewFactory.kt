/*
 * Builds one row view for each Option and sends every value the row picks to an OptionCallback.
 * The row kind comes from option.type: a boolean switch row, a row with a horizontal list of
 * choices, or a row with a text button. Rows also report their starting value through
 * onOptionValueChanged while they are being built, so the callback learns the initial state before
 * any user action. In the list row, the main switch, the embedded RecyclerView and an optional
 * urgency switch stay in step: switching on shows the list and picks the first item, and switching
 * off hides it and reports null. OptionListAdapter holds the selected index and repaints the old
 * and new item on each change, and hideDividers works on a container after its rows have been
 * added.
 */
package com.priravik.priravik.feature.options

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import res.R.attr as AttrRes
import ui.binding2.ItemTextBinding
import com.priravik.priravik.struct.Option
import com.priravik.tools.ui.PaddingItemDecoration
import app.lifecycle.ContextColors
import app.convert.LatLngConverter
import res.R.layout as LayoutIds
import res.R.id as ViewIds
import image.BitmapRenderer
import image.HeightAnimator
import res.R.color as ColorRes
import app.result.KeyValue
import app.res.StringIds
import app.ui.dpToPixelsInt
import app.ui.getFragmentActivity
import app.ui.resolveThemeAttribute
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.setVisible
import app.ui.setVisibleIf
import app.decoration.SpacingItemDecoration

/**
 * The inflater builds every row and callBack receives every value change; context supplies the
 * strings and colors used by list and text rows.
 */
class OptionViewFactory(
    private val context: Context,
    private val inflater: LayoutInflater,
    private val callBack: OptionCallback
) {

    /**
     * The switch is on when either value or selectedKey equals "1". A tap on the row reports "1"
     * for on and null for off, so off is never sent as "0".
     */
    private fun createBooleanOption(
        vOptionsContainer: ViewGroup,
        option: Option,
        isDisabled: Boolean,
        showDivider: Boolean
    ): View {
        // Passing the container with attachToRoot false resolves the row's layout params, and the
        // caller still adds the row itself.
        val optionView = inflater.inflate(LayoutIds.optionBoolean, vOptionsContainer, false)
        val vTitle = optionView.findViewById<TextView>(ViewIds.title)
        val vDescription = optionView.findViewById<TextView>(ViewIds.description)
        val vValue = optionView.findViewById<TextView>(ViewIds.value)
        val vSwitch = optionView.findViewById<SwitchCompat>(ViewIds.booleanSwitch)
        val vDivider = optionView.findViewById<View>(ViewIds.divider)

        vTitle.text = option.name
        vSwitch.contentDescription = option.name

        vDescription.text = option.remark
        vDescription.isVisible = !option.remark.isNullOrBlank()
        vValue.text = option.priceText

        // A disabled row reports null at once, yet the switch below still shows the stored value.
        if (isDisabled) {
            callBack.onOptionValueChanged(option, null)
        }

        vSwitch.isChecked = option.value == "1" || option.selectedKey == "1"
        vSwitch.isEnabled = !isDisabled
        vDivider.visibility = if (showDivider) View.VISIBLE else View.INVISIBLE

        if (!isDisabled) {
            optionView.setOnClickListener { view ->
                vSwitch.toggle()
                callBack.onOptionValueChanged(
                    option,
                    if (vSwitch.isChecked) "1" else null
                )
            }
        } else {
            // Disabled rows lose their click handler. A non-blank disableDescription replaces the
            // remark and forces the description visible even when the remark was blank.
            optionView.setOnClickListener(null)
            option.visibleParams?.disableDescription
                ?.takeIf(String::isNotBlank)
                ?.let { description ->
                    vDescription.text = description
                    vDescription.isVisible = true
                }
        }
        return optionView
    }

    /**
     * Enabled rows get a horizontal list of choices behind a switch. Disabled rows show only a
     * text label for the current choice, and useOffset changes which item that label comes from.
     */
    private fun createListOption(
        vOptionsContainer: ViewGroup,
        option: Option,
        isDisabled: Boolean,
        useOffset: Boolean,
        showDivider: Boolean
    ): View {
        val optionView = inflater.inflate(LayoutIds.optionList, vOptionsContainer, false)
        val vTitle = optionView.findViewById<TextView>(ViewIds.title)
        val vDescription = optionView.findViewById<TextView>(ViewIds.description)
        val vValue = optionView.findViewById<TextView>(ViewIds.value)
        val vValueStub = optionView.findViewById<TextView>(ViewIds.valueStub)
        val vEmbeddedOptions = optionView.findViewById<RecyclerView>(ViewIds.embeddedOptions)
        val vSwitch = optionView.findViewById<SwitchCompat>(ViewIds.listSwitch)
        val vDivider = optionView.findViewById<View>(ViewIds.divider)
        val vUrgencySwitchContainer = optionView.findViewById<View>(ViewIds.urgencyContainer)
        val vUrgencySwitch = optionView.findViewById<SwitchCompat>(ViewIds.urgencySwitch)
        val vUrgencySwitchText = optionView.findViewById<View>(ViewIds.urgencyText)
        val vUrgencySwitchTextIcon = optionView.findViewById<View>(ViewIds.urgencyIcon)

        vTitle.text = option.name
        vEmbeddedOptions.contentDescription = option.name
        vSwitch.contentDescription = option.name
        vValue.text = option.priceText
        vValueStub.contentDescription = option.name

        // The label forwards taps to the switch only while the switch is visible. In a disabled
        // row that has an active value the switch is gone, so taps do nothing.
        vValueStub.setOnClickListener { view ->
            if (vSwitch.visibility == View.VISIBLE) {
                vSwitch.toggle()
            }
        }

        // This one-shot listener removes itself first so it runs only after the first layout. It
        // then fixes the title's line count as its minimum height, so later layouts cannot shrink
        // the title below it.
        vTitle.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    vTitle.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    vTitle.minLines = vTitle.lineCount
                }
            }
        )

        if (!option.remark.isNullOrBlank()) {
            vDescription.setVisible()
            vDescription.text = option.remark
        } else {
            vDescription.setGone()
        }

        if (showDivider) {
            vDivider.setVisible()
        } else {
            vDivider.setInvisible()
        }

        vSwitch.isEnabled = !isDisabled

        // option.value takes precedence over selectedKey in both the enabled and the disabled
        // branch.
        val activeValue = option.value

        if (!isDisabled) {
            // Each item goes through LatLngConverter.toLatLng into the KeyValue list the adapter
            // shows. When items is null the list is empty.
            val keyValueList = option
                .items
                ?.map { LatLngConverter.toLatLng(it) }
                ?: mutableListOf()

            val optionListAdapter = OptionListAdapter(keyValueList)

            optionListAdapter.setItemClickListener(
                object : OptionListAdapter.OnItemClickListener {
                    // A tap moves the highlight and reports the item's key but leaves the switch
                    // as it is.
                    override fun onItemSelected(position: Int, item: KeyValue) {
                        optionListAdapter.setSelectedPosition(position)
                        callBack.onOptionValueChanged(option, item.key)
                    }
                }
            )

            vEmbeddedOptions.layoutManager = LinearLayoutManager(
                vEmbeddedOptions.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )

            vEmbeddedOptions.addItemDecoration(
                PaddingItemDecoration(
                    1,
                    vEmbeddedOptions.context.dpToPixelsInt(16),
                    vEmbeddedOptions.context.dpToPixelsInt(16)
                )
            )

            vEmbeddedOptions.addItemDecoration(
                SpacingItemDecoration(
                    vEmbeddedOptions.context.dpToPixelsInt(16),
                    Gravity.END
                )
            )

            vEmbeddedOptions.adapter = optionListAdapter

            // The switch listener is attached further down, so setting isChecked here starts no
            // list action. Example: with value "B" and keys A, B, C, the loop stops at i=1,
            // highlights that item, scrolls it 16 dp from the start edge and reports "B". If no
            // key matches, the switch is on and the list shows, but nothing is highlighted or
            // reported.
            if (!activeValue.isNullOrBlank()) {
                vSwitch.isChecked = true
                for (i in keyValueList.indices) {
                    val currentKey = keyValueList[i].key

                    if (currentKey == activeValue) {
                        optionListAdapter.setSelectedPosition(i)
                        (vEmbeddedOptions.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                            i,
                            vEmbeddedOptions.context?.dpToPixelsInt(16) ?: 0
                        )
                        callBack.onOptionValueChanged(option, keyValueList[i].key)
                        break
                    }
                }
                vSwitch.setVisible()
                vEmbeddedOptions.setVisible()
            } else {
                // Without a value, selectedKey chooses the item. A blank or unmatched selectedKey
                // leaves the switch off and the list gone, and reports null.
                val selectedKey = option.selectedKey
                val selectedItem = if (selectedKey.isNullOrBlank()) {
                    null
                } else {
                    keyValueList.firstOrNull { it.key == selectedKey }
                }

                if (selectedItem != null) {
                    vSwitch.isChecked = true
                    val selectedIndex = keyValueList.indexOf(selectedItem)
                    optionListAdapter.setSelectedPosition(selectedIndex)
                    (vEmbeddedOptions.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        selectedIndex,
                        vEmbeddedOptions.context?.dpToPixelsInt(16) ?: 0
                    )
                    callBack.onOptionValueChanged(option, selectedItem.key)
                    vEmbeddedOptions.setVisible()
                } else {
                    vSwitch.isChecked = false
                    optionListAdapter.setSelectedPosition(-1)
                    vEmbeddedOptions.scrollToPosition(0)
                    callBack.onOptionValueChanged(option, null)
                    vEmbeddedOptions.setGone()
                }
            }
        } else {
            // Disabled rows use option.items directly, without conversion, and show only a label.
            val keyValueList = option.items ?: emptyList()

            // When a value is active, the switch and the list are hidden and the label shows the
            // choice.
            if (!activeValue.isNullOrBlank()) {
                vSwitch.isChecked = false
                vSwitch.setGone()
                vEmbeddedOptions.setGone()
                vValueStub.setVisible()

                val textIndex = keyValueList.indexOfFirst { keyValuePair ->
                    keyValuePair.key == activeValue
                }

                // textIndex is the position of the matching key. Example: keys "0","1","2", value
                // "2": with useOffset textIndex 2 gives item 1's text, and without it item 2's
                // text. An index of 0 or a missing key (-1) falls back to the first item, and an
                // empty list gives null text.
                vValueStub.text = if (textIndex > 0) {
                    keyValueList.getOrNull(textIndex - if (useOffset) 1 else 0)?.value
                } else {
                    keyValueList.getOrNull(0)?.value
                }
            } else {
                // The switch shows, unchecked, while the list and the label stay gone. The label
                // text is still prepared here.
                val selectedKey = option.selectedKey
                vSwitch.isChecked = false

                vSwitch.setVisible()
                vEmbeddedOptions.setGone()
                vValueStub.setGone()
                // With useOffset, a selectedKey of "0" counts as no choice, the same as a blank
                // key.
                if (selectedKey.isNullOrBlank() || (useOffset && selectedKey == "0")) {
                    vValueStub.text = context.getString(StringIds.noneSelected)
                } else {
                    val textIndex = keyValueList.indexOfFirst { keyValuePair ->
                        selectedKey == keyValuePair.key
                    }
                    vValueStub.text = if (textIndex > 0) {
                        keyValueList.getOrNull(textIndex - if (useOffset) 1 else 0)?.value
                    } else {
                        keyValueList.getOrNull(0)?.value
                    }
                }
            }
        }

        // This listener stores the urgency state in option.remember and reports it through
        // onOptionSelected. It sends option.value when on and an empty string, not null, when off.
        val urgencyListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            option.remember = isChecked
            callBack.onOptionSelected(option, if (isChecked) option.value else "")
        }

        // Only an option with key "SROCHNOST" and a non-null remember gets the urgency switch. It
        // is enabled only while the main switch is on, and when disabled it is shown with its text
        // and icon at 0.6 alpha. The container's visibility later tells the main switch listener
        // whether this row has one.
        if (option.key == "SROCHNOST" && option.remember != null) {
            vUrgencySwitchContainer.visibility = View.VISIBLE
            vUrgencySwitch.isEnabled = vSwitch.isChecked
            vUrgencySwitch.isChecked = option.remember == true
            // The listener is attached after isChecked is set, so the starting state does not call
            // onOptionSelected.
            vUrgencySwitch.setOnCheckedChangeListener(urgencyListener)
            vUrgencySwitch.alpha = if (vUrgencySwitch.isEnabled) 1f else 0.6f
            vUrgencySwitchText.alpha = vUrgencySwitch.alpha
            vUrgencySwitchTextIcon.alpha = vUrgencySwitch.alpha
        }
        // Changes made while the view is being set up are applied without animation
        var skipAnimation = true
        // Turning on always picks the first item (index 0 and the first key of option.items) and
        // replaces any earlier choice. Turning off hides the list, clears remember, reports null
        // and quietly unchecks the urgency switch.
        vSwitch.setOnCheckedChangeListener { _, isChecked ->
            val action = { withAnimation: Boolean ->
                if (isChecked) {
                    if (withAnimation) {
                        // The list fades and slides in only when it was not already visible. It
                        // starts transparent, shifted right by a third of the row's measured
                        // height, then moves to full alpha and its place over 250 ms after a 250
                        // ms delay.
                        if (vEmbeddedOptions.visibility != View.VISIBLE) {
                            vEmbeddedOptions.alpha = 0f
                            vEmbeddedOptions.translationX = optionView.measuredHeight / 3f
                            vEmbeddedOptions.animate().cancel()
                            vEmbeddedOptions.animate()
                                .alpha(1f)
                                .translationX(0f)
                                .setStartDelay(250)
                                .setDuration(250)
                                .withStartAction {
                                    // When the fade begins, clearing the pool and
                                    // notifyDataSetChanged make every item be created and bound
                                    // again.
                                    vEmbeddedOptions.recycledViewPool.clear()
                                    vEmbeddedOptions.adapter?.notifyDataSetChanged()
                                }
                                .start()
                        }
                    }
                    vEmbeddedOptions.setVisible()
                    (vEmbeddedOptions.adapter as? OptionListAdapter)?.setSelectedPosition(0)
                    val selectedItem = option.items?.firstOrNull()
                    callBack.onOptionValueChanged(
                        option,
                        selectedItem?.key
                    )
                } else {
                    vEmbeddedOptions.setGone()
                    option.remember = false
                    callBack.onOptionValueChanged(option, null)
                    if (vUrgencySwitchContainer.visibility == View.VISIBLE) {
                        // The listener is detached while unchecking, so this reset does not call
                        // onOptionSelected; remember was already set to false above.
                        vUrgencySwitch.setOnCheckedChangeListener(null)
                        vUrgencySwitch.isChecked = false
                        vUrgencySwitch.setOnCheckedChangeListener(urgencyListener)
                    }
                }

                if (vUrgencySwitchContainer.visibility == View.VISIBLE) {
                    // The urgency switch follows the main switch both ways, keeping the 1 versus
                    // 0.6 alpha rule.
                    vUrgencySwitch.isEnabled = isChecked
                    vUrgencySwitch.alpha = if (vUrgencySwitch.isEnabled) 1f else 0.6f
                    vUrgencySwitchText.alpha = vUrgencySwitch.alpha
                    vUrgencySwitchTextIcon.alpha = vUrgencySwitch.alpha
                }
            }

            if (skipAnimation) {
                action(false)
            } else {
                // The list change runs between two measurements of the row, whose height then
                // animates from the old to the new one over 250 ms.
                HeightAnimator.animateLayoutChange(
                    view = optionView, duration = 250, doLayoutChanges = { action(true) }
                ).start()
            }
        }
        // After this point every change of the main switch goes through HeightAnimator.
        skipAnimation = false
        return optionView
    }

    /**
     * The button shows the option's value, or a hint when the value is empty. A tap opens
     * EditTextOptionPanel with option.clone(), and the row changes only when the panel hands back
     * an item.
     */
    private fun createTextOption(
        vOptionsContainer: ViewGroup,
        option: Option,
        isDisabled: Boolean,
        allowChangeButtonColor: Boolean,
        showDivider: Boolean
    ): View {
        val optionView = inflater.inflate(LayoutIds.optionText, vOptionsContainer, false)
        val vTitle = optionView.findViewById<TextView>(ViewIds.title)
        val vDescription = optionView.findViewById<TextView>(ViewIds.description)
        val vValue = optionView.findViewById<TextView>(ViewIds.value)
        val vValueButton = optionView.findViewById<Button>(ViewIds.valueButton)
        val vDivider = optionView.findViewById<View>(ViewIds.divider)

        vTitle.text = option.name

        if (!option.remark.isNullOrBlank()) {
            vDescription.setVisible()
            vDescription.text = option.remark
        } else {
            vDescription.setGone()
        }
        val activeValue = option.value
        // A null or empty value shows the hint. A whitespace-only value is shown as it is.
        vValueButton.text = activeValue.takeUnless { it.isNullOrEmpty() } ?: vOptionsContainer.context.getString(StringIds.valueHint)
        vValueButton.isEnabled = !isDisabled
        vValueButton.isClickable = !isDisabled
        vValue.text = option.priceText
        if (showDivider) {
            vDivider.setVisible()
        } else {
            vDivider.setInvisible()
        }

        // An empty value takes the emptyValueText color, and any other value takes the theme's
        // valueTextColor. The same rule runs again after each edit.
        if (allowChangeButtonColor) {
            val newTextColor = if (activeValue.isNullOrEmpty()) {
                ContextColors.getColor(context, ColorRes.emptyValueText)
            } else {
                resolveThemeAttribute(context, attr = AttrRes.valueTextColor)
            }
            vValueButton.setTextColor(newTextColor)
        }

        if (!isDisabled) {
            // The panel opens only when the view can reach a FragmentActivity; otherwise the tap
            // does nothing. It is shown under the tag "EditTextOptionPanel".
            vValueButton.setOnDebouncedClickListener { view ->
                view?.getFragmentActivity()?.supportFragmentManager?.let { supportFragmentManager ->
                    val editTextOptionPanel = EditTextOptionPanel.factory.createInstance(option.clone(), allowChangeButtonColor, object : EditTextOptionPanel.OptionListener {
                        // The returned value, which may be null or empty, recolors and relabels
                        // the button and is reported as the option's new value.
                        override fun onItemSelected(item: Option) {
                            if (allowChangeButtonColor) {
                                val newTextColor = if (item.value.isNullOrEmpty()) {
                                    ContextColors.getColor(context, ColorRes.emptyValueText)
                                } else {
                                    resolveThemeAttribute(context, attr = AttrRes.valueTextColor)
                                }
                                vValueButton.setTextColor(newTextColor)
                            }
                            vValueButton.text = item.value.takeUnless { it.isNullOrEmpty() } ?: vOptionsContainer.context.getString(StringIds.valueHint)
                            callBack.onOptionValueChanged(
                                option,
                                item.value
                            )
                        }

                        override fun onDismiss() {
                            super.onDismiss()
                        }
                    })
                    editTextOptionPanel.show(
                        supportFragmentManager,
                        "EditTextOptionPanel"
                    )
                }
            }
        } else {
            // Here only the text changes. If the remark was blank the description stays gone, so
            // the disable text does not appear.
            option.visibleParams?.disableDescription
                ?.takeIf(String::isNotBlank)
                ?.let { description ->
                    vDescription.text = description
                }
        }
        return optionView
    }

    /**
     * Any type other than "boolean" or "list", including null, produces a text row. useOffset
     * reaches only list rows and allowChangeButtonColor only text rows.
     */
    fun createOptionView(
        vOptionsContainer: ViewGroup,
        option: Option,
        isDisabled: Boolean,
        useOffset: Boolean,
        allowChangeButtonColor: Boolean = false,
        showDivider: Boolean = true
    ): View {
        return when (option.type) {
            "boolean" -> {
                createBooleanOption(vOptionsContainer, option, isDisabled, showDivider)
            }
            "list" -> {
                createListOption(vOptionsContainer, option, isDisabled, useOffset, showDivider)
            }
            else -> {
                createTextOption(vOptionsContainer, option, isDisabled, allowChangeButtonColor, showDivider)
            }
        }
    }

    /**
     * onOptionSelected does nothing by default and is called only by the urgency switch.
     * onOptionValueChanged must be implemented and is called during building as well as on user
     * changes.
     */
    interface OptionCallback {
        fun onOptionSelected(option: Option, newValue: String?) = Unit
        fun onOptionValueChanged(option: Option, newValue: String?)
    }

    companion object {
        // Hides the divider of the last visible option, walking the children from the end
        fun hideDividers(parentContainer: ViewGroup?) {
            if (parentContainer == null) {
                return
            }
            var viewsVisible = false
            // Children that are gone or invisible are skipped. Example: rows A, B, C with C gone
            // hides B's divider, and A keeps its own.
            for (i in 0..parentContainer.childCount) {
                val optionContainer: View? = parentContainer.getChildAt(parentContainer.childCount - 1 - i)

                if (optionContainer?.visibility == View.VISIBLE) {
                    optionContainer.findViewById<View>(ViewIds.divider).setVisibleIf(false)
                    viewsVisible = true
                }

                if (viewsVisible) {
                    return
                }
            }
        }
    }

    /**
     * The item list is fixed at construction, and a selectedPosition of -1 means nothing is
     * selected.
     */
    class OptionListAdapter(
        private val items: List<KeyValue>,
        private var selectedPosition: Int = -1
    ) : RecyclerView.Adapter<OptionListAdapter.ViewHolder>() {

        private var itemClickListener: OnItemClickListener? = null

        /**
         * getOrNull returns null for -1 or any out-of-range index.
         */
        fun getSelectedItem(): KeyValue? {
            return items.getOrNull(selectedPosition)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolder(binding)
        }

        /**
         * The click listener keeps the position and item given at bind time.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.setOnClickListener { view ->
                itemClickListener?.onItemSelected(position, item)
            }
            holder.binding.text.text = item.value

            val newColor = if (position == selectedPosition) {
                ContextColors.getColor(holder.binding.text.context, ColorRes.itemSelected)
            } else {
                ContextColors.getColor(holder.binding.text.context, ColorRes.itemDefault)
            }
            (holder.binding.text.background as? GradientDrawable)?.setColor(newColor)
            holder.binding.text.setTextColor(Color.parseColor(BitmapRenderer.toHexColor(newColor)))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ViewHolder(val binding: ItemTextBinding) : RecyclerView.ViewHolder(binding.root)

        fun setItemClickListener(callbacks: OnItemClickListener) {
            itemClickListener = callbacks
        }

        /**
         * Example: moving from 2 to 0 notifies items 2 and 0. Rebinding happens on a later layout
         * pass, so the new index is stored by then, and from -1 (NO_POSITION) only the new item is
         * notified.
         */
        fun setSelectedPosition(position: Int) {
            if (selectedPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(selectedPosition)
            }
            notifyItemChanged(position)
            selectedPosition = position
        }

        interface OnItemClickListener {
            fun onItemSelected(position: Int, item: KeyValue)
        }
    }
}
