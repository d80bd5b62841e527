/*
 * Shows a fixed list of price lines in a RecyclerView. Each row inflates the order item layout and
 * renders the name and description from HTML. It passes the amount, with the amount view's text
 * size, to DisplayUtils.formatWithRubIcon. An empty name or description is hidden so that it takes
 * no space.
 */
package app.order2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R.layout as LayoutIds
import app.R.id as ViewIds
import app.ui.setGone
import app.ui.setVisible
import com.priravik.priravik.utils.DisplayUtils
import com.priravik.tools.StringExtension
import ride.pricing.StringResult

class OrderItemAdapter(private var items: List<StringResult>) : RecyclerView.Adapter<OrderItemAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused on every bind.
         */
        val nameView: TextView = itemView.findViewById(ViewIds.orderItemName)
        val descriptionView: TextView = itemView.findViewById(ViewIds.orderItemDescription)
        val amountView: TextView = itemView.findViewById(ViewIds.orderItemAmount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.orderItem, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context

        holder.nameView.text = StringExtension.fromHtml(item.name)
        holder.descriptionView.text = StringExtension.fromHtml(item.description)

        val amountText = item.amount
        val formattedAmount = DisplayUtils.formatWithRubIcon(context, amountText, holder.amountView.textSize)
        // The SPANNABLE buffer type keeps the spans of the formatted amount.
        holder.amountView.setText(formattedAmount, TextView.BufferType.SPANNABLE)

        // Visibility is set in both branches because a recycled holder keeps the state of its
        // previous row. The rendered text is checked, so a name whose HTML renders to nothing is
        // hidden too.
        if (holder.nameView.text.isNullOrEmpty()) {
            holder.nameView.setGone()
        } else {
            holder.nameView.setVisible()
        }

        if (holder.descriptionView.text.isNullOrEmpty()) {
            holder.descriptionView.setGone()
        } else {
            holder.descriptionView.setVisible()
        }
    }

    override fun getItemCount(): Int = items.size
}
