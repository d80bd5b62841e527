/*
 * Shows input-field items as text rows in a RecyclerView, plus one switch row placed right after
 * the patronymic item when the list has one. submitItems stores the list and callbacks, works out
 * extraRowPosition, and refreshes the whole list. getItemCount, getItemViewType and getItem all
 * use that position to map adapter positions to list indexes. The withoutPatronymic flag is
 * shared: the switch row writes it, and the text rows read it when a tap happens.
 */
package com.priravik.priravik.feature.profile.required

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.binding2.SwitchRowBinding2
import ui.binding2.TextInputBinding
import app.ui.resolveThemeAttribute as resolveColor
import app.inputfield.InputFieldItem
import profile.RequiredProfileFieldUI.FieldCode
import res.R.attr as AttrRes

internal class RequiredItemsAdapter :
    RecyclerView.Adapter<RequiredItemsAdapter.BaseItemViewHolder>() {

    private var items = emptyList<InputFieldItem>()
    private var onItemClick: (InputFieldItem) -> Unit = {}
    private var onWithoutPatronymicChange: (Boolean) -> Unit = {}
    /**
     * -1 means there is no switch row. Otherwise it is the switch row's adapter position, which is
     * always at least 1 because it is the patronymic index plus one.
     */
    private var extraRowPosition = -1
    internal var withoutPatronymic = false

    // Positions after the extra switch row are shifted by one
    fun getItem(position: Int): InputFieldItem? {
        // Example: patronymic at index 2 gives extraRowPosition 3, so position 4 maps to item 3
        // while positions 0 to 2 map to themselves. When there is no switch row, the value -1
        // never falls in 1..position, so nothing is shifted.
        val itemPosition = if (extraRowPosition in 1..position) {
            position - 1
        } else {
            position
        }
        return items.getOrNull(itemPosition)
    }

    abstract class BaseItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class TextItemViewHolder(private val binding: TextInputBinding) :
        BaseItemViewHolder(binding.root) {

        fun bind(item: InputFieldItem) {
            binding.textLayout.hint = item.hint
            binding.textLayout.isErrorEnabled = item.errorText.isNotEmpty()
            binding.textLayout.error = item.errorText
            binding.textLayout.errorIconDrawable = null
            // A field is active if it was edited, is marked editable, or is still blank. Otherwise
            // it is shown disabled with the disabled text colour.
            val isEnabled = item.wasEdited || item.isEditable || item.value.isBlank()
            binding.textLayout.isEnabled = isEnabled
            binding.textEditor.setTextColor(
                itemView.context.resolveColor(if (isEnabled) AttrRes.colorEnabledText else AttrRes.colorDisabledText)
            )
            binding.textEditor.setText(item.value)
            // The keyboard is kept from opening on focus, because editing happens elsewhere
            // through onItemClick.
            binding.textEditor.showSoftInputOnFocus = false
            // Every touch event is consumed by returning true, so the editor never handles touches
            // itself. Only ACTION_UP reports a tap.
            binding.textEditor.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        // withoutPatronymic is read at tap time, so taps on the patronymic field
                        // are ignored whenever the switch is on, even without a rebind.
                        if (item.type != FieldCode.Patronymic || !withoutPatronymic) {
                            onItemClick(item)
                        }
                        true
                    }
                    else -> true
                }
            }
        }
    }

    private inner class CheckboxViewHolder(private val binding: SwitchRowBinding2) :
        BaseItemViewHolder(binding.root) {

        fun bind() {
            // If there is no patronymic item, both checks fail and the switch stays disabled.
            val item = items.firstOrNull { it.type == FieldCode.Patronymic }
            val isEnabled = item?.wasEdited == true || item?.isEditable == true
            // This shows the current flag, which updateWithoutPatronymic may have changed since
            // the last bind.
            binding.switchControl.isChecked = withoutPatronymic
            binding.switchControl.isEnabled = isEnabled
            binding.switchControl.setOnCheckedChangeListener { _, isChecked ->
                withoutPatronymic = isChecked
                onWithoutPatronymicChange(isChecked)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        return when (viewType) {
            // View type 0 is a text row and any other value is the switch row, matching
            // getItemViewType.
            0 -> {
                val binding = TextInputBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TextItemViewHolder(binding)
            }
            else -> {
                val binding = SwitchRowBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
                CheckboxViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
        when (holder) {
            is TextItemViewHolder -> getItem(position)?.let {
                holder.bind(it)
            }
            is CheckboxViewHolder -> holder.bind()
        }
    }

    /**
     * This only changes the flag and triggers no rebind. The switch shows the new value the next
     * time it is bound, for example after clearSelection.
     */
    fun updateWithoutPatronymic(value: Boolean) {
        withoutPatronymic = value
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == extraRowPosition) 1 else 0
    }

    /**
     * One extra row is counted only when a patronymic item produced a switch position.
     */
    override fun getItemCount() = if (extraRowPosition == -1) {
        items.size
    } else {
        items.size + 1
    }

    /**
     * Rebinds the rows, so none keeps the pressed state of the tap that opened an editor.
     */
    fun clearSelection() {
        notifyDataSetChanged()
    }

    fun submitItems(
        items: List<InputFieldItem>,
        onItemClick: (InputFieldItem) -> Unit,
        onWithoutPatronymicChange: (Boolean) -> Unit
    ) {
        this.items = items
        this.onItemClick = onItemClick
        this.onWithoutPatronymicChange = onWithoutPatronymicChange
        // The switch row goes right after the patronymic field
        extraRowPosition = items.indexOfFirst { it.type == FieldCode.Patronymic }
            .takeIf { it != -1 }
            ?.let { position ->
                position + 1
            } ?: -1
        // A full refresh is needed because the row count and every position after the switch may
        // change with each new list.
        notifyDataSetChanged()
    }
}
