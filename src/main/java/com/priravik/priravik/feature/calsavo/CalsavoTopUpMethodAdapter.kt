/*
 * Shows a fixed list of top-up methods in a RecyclerView, one row per item, and passes row taps to
 * an optional listener. onCreateViewHolder inflates the row layout, and the holder looks up the
 * container, icon and title views once. onBindViewHolder then fills those views for the item at
 * the given position. getItemCount returns the size of the list given at construction.
 */
package com.priravik.priravik.feature.calsavo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.R.drawable as DrawableIds
import res.R.layout as LayoutIds
import res.R.id as ViewIds
import app.calsavo.TopUpMethod

class CalsavoTopUpMethodAdapter(
    private val items: List<TopUpMethod>,
    private val listener: OnItemClickListener?
) : RecyclerView.Adapter<CalsavoTopUpMethodAdapter.CalsavoTopUpMethodViewHolder>() {


    /**
     * Receives the method whose row was tapped; with a null listener, taps do nothing.
     */
    interface OnItemClickListener {
        fun onItemClick(topUpMethod: TopUpMethod)
    }

    override fun onBindViewHolder(holder: CalsavoTopUpMethodViewHolder, position: Int) {
        // getOrNull makes an out-of-range position bind nothing instead of throwing, so the holder
        // keeps whatever it showed before.
        val topUpMethod = items.getOrNull(position)
        topUpMethod?.let { method ->
            holder.container.setOnClickListener { listener?.onItemClick(method) }
            holder.iconView.setImageResource(
                when (method.type) {
                    TopUpMethod.TopUpType.minimartType -> DrawableIds.topUpMinimart
                    TopUpMethod.TopUpType.mobileBankingType -> DrawableIds.topUpMobileBanking
                    TopUpMethod.TopUpType.internetBankingType -> DrawableIds.topUpInternetBanking
                    TopUpMethod.TopUpType.smsBankingType -> DrawableIds.topUpSmsBanking
                    TopUpMethod.TopUpType.atmType -> DrawableIds.topUpAtm
                    TopUpMethod.TopUpType.warungCalsavoType -> DrawableIds.topUpWarungCalsavo
                    else -> DrawableIds.topUpInternetBanking
                }
            )
            holder.titleView.text = method.name
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CalsavoTopUpMethodViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemCalsavoTopUpMethod, parent, false)
        return CalsavoTopUpMethodViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class CalsavoTopUpMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: View = itemView.findViewById(ViewIds.topUpMethodContainer)
        val iconView: ImageView = itemView.findViewById(ViewIds.topUpMethodIcon)
        val titleView: TextView = itemView.findViewById(ViewIds.topUpMethodTitle)
    }
}
