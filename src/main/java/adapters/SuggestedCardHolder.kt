/*
 * Binds one suggested card as a radio-option row, where a tap on either the row or its radio
 * button hands the card to the given callback. setSelected can also be called on its own to change
 * the shown selection without rebinding the row.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.ContextColors
import design.R.drawable as DrawableIds
import ui.binding2.RadioOptionBinding

class SuggestedCardHolder(
    private val binding: RadioOptionBinding,
): RecyclerView.ViewHolder(binding.root) {

    fun bind(data: SuggestedCardItem, onItemSelected: (SuggestedCardItem) -> Unit) {
        binding.labelText.text = data.title
        setSelected(data.isActive)

        binding.root.setOnClickListener {
            onItemSelected(data)
        }
        binding.radioButton.setOnClickListener {
            onItemSelected(data)
        }
    }

    fun setSelected(isSelected: Boolean) {
        binding.radioButton.isChecked = isSelected
        binding.root.background = if (isSelected) ContextColors.getDrawable(binding.root.context, DrawableIds.selectedOptionBackground) else null
    }
}
