/*
 * Feeds a RecyclerView with account movements. Each item fills a title, a subtitle for the amount
 * and a detail line for the bonus amount. The list is copied into the adapter's own list when it
 * is built and can later be appended to. Each amount line is hidden when its value is null or
 * empty. Otherwise its text style depends on the item's spending flag.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.R.color as ColorIds
import com.priravik.priravik.utils.DisplayUtils
import app.lifecycle.ContextColors
import app.payment2.AccountMovement
import res.R.layout as LayoutIds
import res.R.id as ViewIds
import res.R.style as StyleIds
import app.ui.ViewExtensions

class TextItemAdapter(
    private val context: Context,
    items: List<AccountMovement?>?
) : RecyclerView.Adapter<TextItemAdapter.ViewHolder>() {

    private val _items = ArrayList<AccountMovement?>()

    init {
        // A null list is treated as empty, so the adapter starts with no rows instead of failing.
        _items.addAll(items ?: ArrayList<AccountMovement?>())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.textItem, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = _items[position]

        holder.titleView?.text = item?.description
        // This also hides both amount lines for a null item, because the safe call gives null.
        if (item?.sum.isNullOrEmpty()) {
            holder.subtitleView?.text = ""
            ViewExtensions.setGone(holder.subtitleView)
        } else {
            holder.subtitleView?.text = item?.sum
            ViewExtensions.setVisible(holder.subtitleView)

            // A null spending flag counts as spending and gets the regular style. Only an explicit
            // false gets the highlight colour.
            if (item?.spending ?: true) {
                holder.subtitleView?.setTextAppearance(StyleIds.regularText)
            } else {
                holder.subtitleView?.setTextColor(
                    ContextColors.getColor(context, ColorIds.highlightText)
                )
            }
        }

        if (item?.bonusSum.isNullOrEmpty()) {
            holder.detailView?.text = ""
            ViewExtensions.setGone(holder.detailView)
        } else {
            // The bonus text is marked as spannable so that the icon span built by the formatter
            // is kept.
            holder.detailView?.setText(
                DisplayUtils.formatWithRubIconRes(
                    context,
                    item?.bonusSum ?: "",
                    24
                ), TextView.BufferType.SPANNABLE
            )
            ViewExtensions.setVisible(holder.detailView)

            if (item?.spending ?: true) {
                holder.detailView?.setTextAppearance(StyleIds.regularText)
            } else {
                holder.detailView?.setTextColor(
                    ContextColors.getColor(context, ColorIds.highlightText)
                )
            }
        }
    }

    /**
     * New items are appended after the existing ones. The full refresh runs even when the argument
     * is null.
     */
    fun addItems(items: List<AccountMovement?>?) {
        if (items != null) {
            _items.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return _items.size
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * The views are nullable because findViewById returns null when the layout lacks the id,
         * and every use goes through a safe call.
         */
        val titleView: TextView? = itemView.findViewById(ViewIds.textItemTitle)
        val subtitleView: TextView? = itemView.findViewById(ViewIds.textItemSubtitle)
        val detailView: TextView? = itemView.findViewById(ViewIds.textItemDetail)

    }
}
