/*
 * Shows order payments in a RecyclerView, one inflated row per payment with a price line and a
 * description line. updatePayments replaces the list by diffing old against new with DiffCallback,
 * and onBindViewHolder fills each PaymentViewHolder from the current list. A row is laid out
 * right-to-left when isArabicOrPersian is true at holder creation.
 */
package ui.payments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.language2.isArabicOrPersian
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setVisible
import com.priravik.priravik.struct.OrderPayment
import res.R.id as ViewIds

class PaymentsAdapter(
    payments: List<OrderPayment>,
    private val itemLayoutId: Int
) : RecyclerView.Adapter<PaymentsAdapter.PaymentViewHolder>() {
    private var payments: List<OrderPayment> = payments
    private var textColor: Int? = null

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        val payment = payments[position]
        // A price of zero or less hides the price line as gone, so it takes no space in the row.
        if (payment.price > 0) {
            holder.titleView.setVisible()
            holder.titleView.text = payment.priceString
        } else {
            holder.titleView.setGone()
        }

        if (!payment.description.isNullOrBlank()) {
            holder.subtitleView.text = payment.description
            holder.subtitleView.setVisible()
        } else {
            holder.subtitleView.text = ""
            // Invisible rather than gone keeps the subtitle's space in the layout even when there
            // is no description.
            holder.subtitleView.setInvisible()
        }

        textColor?.let{color ->
            holder.titleView.setTextColor(color)
            holder.subtitleView.setTextColor(color)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
        return PaymentViewHolder(view)
    }

    fun updatePayments(payments: List<OrderPayment>) {
        // Switching between an empty and a non-empty list needs a full refresh
        val invalidate = itemCount == 0 && payments.isNotEmpty() || itemCount != 0 && payments.isEmpty()
        // The diff is calculated before the field is replaced, because DiffCallback has to read
        // both the old and the new list.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(this.payments, payments))
        // toList copies the caller's list, so later changes to it do not alter the adapter's data.
        this.payments = payments.toList()
        diffResult.dispatchUpdatesTo(this)
        if (invalidate) {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return payments.size
    }

    class DiffCallback constructor(
        private val oldPayments: List<OrderPayment>,
        private val newPayments: List<OrderPayment>
    ) : DiffUtil.Callback() {

        /**
         * Both identity and contents use equals, so a payment whose fields change counts as
         * removed and reinserted rather than changed.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldPayments[oldItemPosition] == newPayments[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldPayments[oldItemPosition] == newPayments[newItemPosition]
        }

        override fun getOldListSize(): Int {
            return oldPayments.size
        }

        override fun getNewListSize(): Int {
            return newPayments.size
        }
    }

    class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(ViewIds.price)
        val subtitleView: TextView = itemView.findViewById(ViewIds.description)

        /**
         * The check runs once per holder, so a recycled holder keeps the direction chosen when it
         * was created.
         */
        init {
            if (isArabicOrPersian()) {
                itemView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
                titleView.setTextDirection(View.TEXT_DIRECTION_RTL)
                subtitleView.setTextDirection(View.TEXT_DIRECTION_RTL)
            }
        }
    }
}
