/*
 * Binds a list of title/url items to rows, each showing one text view as an HTML link built from a
 * resolved template. Every bind resolves the template and error strings through StringManager, so
 * a change in those strings appears on the next rebind. A row is hidden if its item is missing,
 * has an empty title or url, or throws while binding. The row count always equals the list size.
 */
package com.priravik.feature.about.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.priravik.tools.StringExtension
import databinding.ItemAboutBinding
import app.platform.SystemUtils
import app.res.StringIds
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.ui.widgets.ToastLinkMovementMethod

class AboutItemAdapter(
    private val objects: List<Item>,
    private val stringManager: StringManager
) : RecyclerView.Adapter<AboutItemAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // getOrNull turns an out-of-range position into null, which hides the row instead of
        // throwing.
        val item = objects.getOrNull(position)

        // Any exception during binding, such as a template whose placeholders do not match, is
        // caught and only hides the row.
        runCatching {

            val ctx = holder.binding.tvValue.context
            // Both fields are non-null Strings, so the isNullOrEmpty checks only reject empty
            // values.
            if (item != null && !item.title.isNullOrEmpty() && !item.url.isNullOrEmpty()) {

                // Visibility is set again here because a recycled holder may have been hidden by
                // an earlier bind.
                holder.binding.tvValue.visibility = View.VISIBLE
                if (SystemUtils.canHandleWebLinks(ctx)) {
                    holder.binding.tvValue.movementMethod = ToastLinkMovementMethod.getOrCreate(
                        when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.linkOpenError))) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                    )
                }

                // String.format fills the template with the url first, then the title. If the
                // template resolves to neither Resource nor Remote, the empty template gives empty
                // text.
                holder.binding.tvValue.text = StringExtension.fromHtml(
                    when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.linkTemplate))) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value.toString()
                        else -> ""
                    }.format(item.url, item.title)
                )

            } else {
                holder.binding.tvValue.visibility = View.GONE
            }
        }.onFailure {
            holder.binding.tvValue.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        return ItemViewHolder(
            binding = ItemAboutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return objects.size
    }

    inner class ItemViewHolder(
        val binding: ItemAboutBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * The title is the link's visible label and the url is its target, both inserted into the
     * template.
     */
    data class Item(
        val title: String,
        val url: String
    )

}
