/*
 * Shows a list of push log strings as single-line, end-ellipsized platform list rows and reports
 * which string was tapped. Rows are inflated from the platform simple_list_item_1 layout. The view
 * holder styles its text view once, when it is created. Binding then fills in the text and
 * attaches a click listener that passes the row's string to the constructor callback.
 */
package com.priravik.priravik.feature.debug.push_log

import androidx.core.content.ContextCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class PushLogAdapter(
    initialData: List<String>,
    private val onItemClick: (item: String) -> Unit
) : RecyclerView.Adapter<PushLogAdapter.ItemViewHolder>() {

    /**
     * This list is read by position in onBindViewHolder and replaced as a whole by setItems.
     */
    private var items: List<String> = initialData

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemText: TextView

        init {
            itemText = view.findViewById(android.R.id.text1)
            itemText.setSingleLine()
            itemText.ellipsize = TextUtils.TruncateAt.END
            val themedContext = itemView.context
            val resolvedAttributes = TypedValue()
            // Passing true resolves references, so resourceId holds the drawable that the theme's
            // selectableItemBackground points to. That drawable becomes each row's pressed-state
            // background.
            themedContext.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                resolvedAttributes,
                true
            )
            itemText.background = ContextCompat.getDrawable(themedContext, resolvedAttributes.resourceId)
        }

        fun getItemText(): TextView {
            return itemText
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            android.R.layout.simple_list_item_1,
            parent, false
        )
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.getItemText().text = item
        // A new listener is set on every bind, so a recycled row reports the string it shows now,
        // not the one it held before.
        holder.itemView.setOnClickListener {
            onItemClick.invoke(item)
        }
    }

    override fun getItemCount() = items.size

    fun setItems(items: List<String>) {
        this.items = items
        // Every row is refreshed, because no difference is worked out between the old list and the
        // new one.
        notifyDataSetChanged()
    }

}
