/*
 * Shows penalty items as buttons in a RecyclerView, where the first row uses the positive layout
 * and every later row the negative one. Each button is labelled with its item's title, and a tap
 * goes to the optional listener with the row position and the item.
 */
package com.priravik.priravik.feature.trip.cancel.penalty

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import res.R.layout as LayoutIds
import res.R.id as ViewIds
import model.PenaltyInfo

private class PenaltyItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val button: Button? = view.findViewById(ViewIds.button)
}

class CancelTripPenaltyAdapter(
    private val items: List<PenaltyInfo.PenaltyItem>,
    private val listener: OnItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface OnItemClickListener {
        fun onItemClick(position: Int, item: PenaltyInfo.PenaltyItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = when (viewType) {
            TYPE_POSITIVE -> layoutInflater.inflate(LayoutIds.penaltyItemPositive, parent, false)
            else -> layoutInflater.inflate(LayoutIds.penaltyItemNegative, parent, false)
        }
        return PenaltyItemViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Only position 0 is positive: with three items, rows 0, 1 and 2 get types 1, 2 and 2, and
     * onCreateViewHolder inflates the negative layout for any type other than TYPE_POSITIVE.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> TYPE_POSITIVE
        else -> TYPE_NEGATIVE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull skips binding when the position is past the end of the list instead of
        // throwing, and the as? cast skips any holder of another class.
        items.getOrNull(position)?.let { item ->
            (holder as? PenaltyItemViewHolder)?.apply {
                button?.text = item.title
                // The position is captured when the row is bound, and with a null listener a tap
                // does nothing.
                button?.setOnClickListener {
                    listener?.onItemClick(position, item)
                }
            }
        }
    }

    companion object {
        private const val TYPE_POSITIVE = 1
        private const val TYPE_NEGATIVE = 2
    }
}
