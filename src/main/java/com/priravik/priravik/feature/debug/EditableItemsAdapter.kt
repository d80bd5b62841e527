/*
 * Shows a mutable list of DebugField entries as editable text fields and writes each edit straight
 * back into that list. addItems appends entries and redraws every row, and getItemsCopy returns a
 * snapshot of the list. Each view holder keeps the watcher it was last given, so a rebind can
 * detach it before calling setText.
 */
package com.priravik.priravik.feature.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.debug.DebugField
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.priravik.tools.AbsTextWatcher
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class EditableItemsAdapter(
    private val items: MutableList<DebugField>
) : RecyclerView.Adapter<EditableItemsAdapter.EditableItemViewHolder>() {

    fun addItems(list: List<DebugField>) {
        items += list
        notifyDataSetChanged()
    }

    /**
     * Returns a new List, so later adds do not change a snapshot already taken, but the DebugField
     * objects inside are the same instances.
     */
    fun getItemsCopy() : List<DebugField> = items.toList()

    class EditableItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Both lookups are nullable, so if the inflated layout lacks these ids, binding skips the
        // hint and text steps instead of crashing.
        val layout: TextInputLayout? = itemView.findViewById(ViewIds.textInputLayout)
        val editText: TextInputEditText? = itemView.findViewById(ViewIds.editText)
        var textWatcher: AbsTextWatcher? = null
    }

    override fun onBindViewHolder(holder: EditableItemViewHolder, position: Int) {
        val item = items[position]
        // For name "port" and a null valueType, the hint reads "port (null)".
        holder.layout?.hint = "${item.name} (${item.valueType})"
        // Detach the watcher of the previously bound item so setText doesn't overwrite that item
        holder.textWatcher?.let { holder.editText?.removeTextChangedListener(it) }
        holder.editText?.setText(item.value)
        // The watcher replaces the value of the DebugField at the position captured when this row
        // was bound, so the list always holds the latest typed text.
        val watcher = object : AbsTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                items[position].value = s.toString()
            }
        }
        holder.textWatcher = watcher
        holder.editText?.addTextChangedListener(watcher)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditableItemViewHolder =
        EditableItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutIds.itemDebugField, parent, false)
        )

    override fun getItemCount(): Int = items.size
}
