/*
 * Shows a list of promos: each row loads its photo through the shared Coil image loader and shows
 * its title. Clicks are wired once per view holder and pass through one debouncer that all rows
 * share. At click time the debouncer looks up the holder's current position and hands the promo
 * and its image view to the PromoClickListener. setItems replaces the whole list and rebinds every
 * row.
 */
package com.priravik.priravik.feature.premium

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.struct.Promo
import di.AppComponentProvider
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class PremiumAdapter(
    private val context: Context,
    private val callback: PremiumAdapter.PromoClickListener,
    premiumList: List<Promo> = ArrayList()
) : RecyclerView.Adapter<PremiumAdapter.PremiumViewHolder>() {

    private var items: List<Promo> = premiumList
    private val imageLoader: coil.ImageLoader = AppComponentProvider.get(context).imageLoader()

    /**
     * One debouncer serves all rows, so a click on any row is dropped if it comes within 1000 ms
     * of the last accepted click on any row.
     */
    private val clickDebouncer = object : ClickDebouncer(1_000L) {
        override fun onDebouncedClick(holder: PremiumViewHolder) {
            val position = holder.adapterPosition
            // NO_POSITION appears while the holder's item is being removed or the data is
            // changing; indexing items with it would throw.
            if (position == RecyclerView.NO_POSITION) return
            callback.onPromoClick(items[position], holder.image)
        }
    }

    override fun onBindViewHolder(holder: PremiumViewHolder, position: Int) {
        val item = items[position]

        val image = item.photo
        val imageView = holder.image
        val request = coil.request.ImageRequest.Builder(imageView.context)
        // The photo string is the request data and both cache keys, so rows with the same photo
        // hit the same cache entries.
        request.data(image)
        request.diskCacheKey(image)
        request.memoryCacheKey(image)
        imageLoader.enqueue(request.lifecycle(imageView.findViewTreeLifecycleOwner()).target(imageView).build())

        holder.title.text = item.title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PremiumViewHolder {
        return PremiumViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    LayoutIds.premiumItem,
                    parent,
                    false
                )
        ).also { viewHolder ->
            viewHolder.itemView.setOnClickListener { view ->
                onItemClick(viewHolder, view)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    fun setItems(premiumList: List<Promo>) {
        items = premiumList
        notifyDataSetChanged()
    }

    private fun onItemClick(holder: PremiumViewHolder, view: View) = clickDebouncer.dispatchClick(holder)

    fun interface PromoClickListener {

        fun onPromoClick(promo: Promo, view: View)
    }

    /** Ignores clicks that come within [intervalMillis] of the last accepted one. */
    abstract class ClickDebouncer(
        private val intervalMillis: Long
    ) {
        private var lastClickTime: Long? = null

        fun dispatchClick(holder: PremiumViewHolder) {
            val currentTime = SystemClock.uptimeMillis()
            val previousTime = lastClickTime
            // The check is inclusive: after a click accepted at 5000 ms, a click at 6000 ms is
            // dropped and one at 6001 ms is accepted. A null last time lets the first click
            // through.
            if (previousTime != null && currentTime - previousTime <= intervalMillis) {
                return
            }
            lastClickTime = currentTime
            onDebouncedClick(holder)
        }

        abstract fun onDebouncedClick(holder: PremiumViewHolder)
    }

    class PremiumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val image: ImageView = itemView.findViewById(ViewIds.premiumImage)

        val title: TextView = itemView.findViewById(ViewIds.premiumTitle)
    }
}
