/*
 * A RecyclerView adapter that lists config parameters, each with its name, its value and a
 * description built as HTML from the item's source JSON. Only rows whose parameter is redefined
 * show the item container, and the delete button's end margin depends on that container being
 * visible. Delete and row clicks go to an optional listener, which receives the bound Item.
 * updateItems replaces the contents of the list given to the constructor in place, then redraws
 * every row.
 */
package com.priravik.priravik.feature.debug

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.dpToPixelsInt
import app.ui.setViewMarginEnd
import app.ui.setVisibleIf as showIf
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.tools.StringExtension
import config.value.ConfigValue
import kotlinx.parcelize.Parcelize
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class DebugParamsAdapter(
    private val listener: ItemClickListener?,
    private val items: MutableList<Item>,
) :
    RecyclerView.Adapter<DebugParamsAdapter.ParamViewHolder>() {

    class ParamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView? = itemView.findViewById(ViewIds.paramName)
        val valueView: TextView? = itemView.findViewById(ViewIds.paramValue)
        val descriptionView: TextView? = itemView.findViewById(ViewIds.paramSource)
        val deleteButton: View? = itemView.findViewById(ViewIds.deleteButton)
        val itemContainer: View? = itemView.findViewById(ViewIds.itemContainer)
    }

    /**
     * Item is Parcelable, so items can be put into a Bundle or saved state.
     */
    @Parcelize
    data class Item(
        val name: String,
        val value: String,
        val source: String,
        val isRedefined: Boolean,
    ) : Parcelable

    interface ItemClickListener {
        fun onItemDelete(item: Item)

        fun onItemClick(item: Item)
    }

    /**
     * A single Gson instance is reused for every bind.
     */
    private val gson: Gson = Gson()

    override fun onBindViewHolder(holder: ParamViewHolder, position: Int) {
        // The holder's bindingAdapterPosition is used instead of the position argument; if it is
        // -1, getOrNull returns null and nothing is bound.
        items.getOrNull(holder.bindingAdapterPosition)?.let { item ->
            holder.nameView?.text = item.name
            holder.valueView?.text = item.value
            // The source JSON is parsed and turned into HTML again on every bind.
            holder.descriptionView?.text = StringExtension.fromHtml(formatDescription(item.source))

            holder.deleteButton?.setOnClickListener {
                onDeleteClicked(this, item, it)
            }
            holder.itemContainer?.setOnClickListener {
                onItemClicked(this, item, it)
            }

            // The container, which carries the row click listener, is visible only for redefined
            // items, so other rows cannot be clicked through it.
            holder.itemContainer?.showIf(item.isRedefined)

            // When the container is visible the delete button gets a 12 dp end margin, converted
            // to pixels; otherwise the margin is 0.
            holder.deleteButton.setViewMarginEnd(
                if (holder.itemContainer?.isVisible == true) {
                    holder.itemContainer?.context?.dpToPixelsInt(12) ?: 0
                } else {
                    0
                }
            )
        }
    }

    // The source is a JSON list of config values; unparsable input yields an empty text.
    private fun formatDescription(s: String): String {
        // A parse error is caught, and a null result becomes an empty list; two values give
        // "<b>a</b>: 1<br><br><b>b</b>: 2".
        return runCatching {
            gson.fromJson<List<ConfigValue.Value>>(s, object : TypeToken<List<ConfigValue.Value>>() {}.type)
        }.getOrNull().orEmpty()
            .joinToString("<br><br>") { formatParameter(it) }
    }

    private fun formatParameter(parameter: ConfigValue.Value): CharSequence {
        // The lines of the value are joined with no separator, so "x\ny" shows as "xy" after the
        // bold key.
        return "<b>${parameter.key}</b>: ${parameter.value.lines().joinToString("")}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParamViewHolder {
        return ParamViewHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutIds.debugParamItem,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = items.size

    /**
     * items is the list given to the constructor, so whoever passed it in sees the same changes.
     */
    fun updateItems(list: List<Item>) {
        this.items.clear()
        this.items.addAll(list)
        // Every row is redrawn because no per-item diff is computed.
        notifyDataSetChanged()
    }

    private fun onDeleteClicked(adapter: DebugParamsAdapter, item: Item, view: View) {
        adapter.listener?.onItemDelete(item)
    }

    private fun onItemClicked(adapter: DebugParamsAdapter, item: Item, view: View) {
        adapter.listener?.onItemClick(item)
    }

}
