/*
 * Shows a list of instruction strings in a RecyclerView, one instructionItem row per string, each
 * prefixed with a number taken from its position and set on an accent-colored badge.
 */
package com.priravik.priravik.feature.calsavo

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.ContextColors
import res.R.color as ColorRes
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class InstructionAdapter(private val items: List<String>) :
    RecyclerView.Adapter<InstructionAdapter.ItemViewHolder>() {

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val numberView: TextView = itemView.findViewById(ViewIds.numberView)
        val textView: TextView = itemView.findViewById(ViewIds.textView)
    }

    override fun onBindViewHolder(
        holder: InstructionAdapter.ItemViewHolder,
        position: Int
    ) {
        // getOrNull leaves the row untouched for an out-of-range position instead of throwing.
        items.getOrNull(position)?.let { item ->
            val background = holder.numberView.background.current
            // current resolves a container drawable to the one being shown; only a
            // GradientDrawable is tinted with the accent color, and any other background keeps its
            // own look.
            if (background is GradientDrawable) {
                background.setColor(ContextColors.getColor(holder.numberView.context, ColorRes.accent))
            }
            // Numbers are 1-based, so position 0 shows 1.
            holder.numberView.text = (position + 1).toString()
            holder.textView.text = item
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.instructionItem, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
