/*
 * Lists icon previews in a RecyclerView and frames the row whose icon equals currentIcon with the
 * selected background. A tap replaces currentIcon, reports the icon to the IconSelectListener and
 * rebinds every row so the frame moves. The adapter keeps its own copy of the selection and never
 * reads it back from the system.
 */
package com.priravik.priravik.feature.preferences

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.priravik.tools.ViewExtension
import app.lifecycle.ContextColors as Drawables
import databinding.ItemAppIconBinding
import app.R as AppR
import design.R as DesignR

/**
 * currentIcon is set by the caller at creation and changes afterwards only through selectIcon.
 */
class AppIconAdapter(
    private val icons: List<AppIcon>,
    private var currentIcon: AppIcon,
    private val callback: IconSelectListener
) : RecyclerView.Adapter<AppIconAdapter.IconViewHolder>() {

    interface IconSelectListener {
        fun onIconSelected(icon: AppIcon)
    }

    inner class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemAppIconBinding.bind(itemView)
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val icon = icons[position]
        // The preview is drawn as the image's background from the enum's resId, which may be a
        // mipmap or a drawable.
        holder.binding.image.setBackgroundResource(icon.resId)
        with(holder.itemView) {
            ViewExtension.setBackground(
                this,
                Drawables.getDrawable(
                    context,
                    if (currentIcon == icon) {
                        DesignR.drawable.ic_app_icon_background_selected
                    } else DesignR.drawable.ic_app_icon_background
                )
            )
            // The listener is set again on every bind because rows are recycled and must capture
            // the icon for this position.
            setOnClickListener { view -> selectIcon(icon, view) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches each row itself.
        val view = inflater.inflate(AppR.layout.item_app_icon, parent, false)
        return IconViewHolder(view)
    }

    override fun getItemCount() = icons.size

    private fun selectIcon(icon: AppIcon, view: View) {
        currentIcon = icon
        callback.onIconSelected(icon)
        // Every row is rebound because both the old and the new selected row change background.
        notifyDataSetChanged()
    }
}
