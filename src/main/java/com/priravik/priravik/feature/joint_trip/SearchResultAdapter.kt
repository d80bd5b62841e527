/*
 * Binds joint-trip search results to RecyclerView rows, each showing a vertical list of route
 * points, a price title, a free-seats chip, a date line and a selection overlay. Items live in the
 * adapter's own list, which setItems replaces wholesale. Selection is tracked by item id rather
 * than by position, and setSelectedId refreshes only the rows whose state changed. Clicks are
 * resolved to the current adapter position at click time and forwarded to the optional listener.
 */
package com.priravik.priravik.feature.joint_trip

import androidx.core.graphics.ColorUtils
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.R.attr as AttrRes
import res.R.color as ColorRes
import com.google.android.material.chip.Chip
import com.priravik.priravik.struct.SearchResultJointTrip
import com.priravik.tools.StringExtension
import app.lifecycle.ContextColors
import res.R.drawable as DrawableRes
import image.BitmapRenderer
import app.language2.isPersianLocale
import app.language2.toPersianDigits
import res.R.layout as LayoutIds
import res.R.id as ViewIds
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.setPaddingBottom
import app.ui.setVisible
import app.ui.setVisibleIf
import app.ui.resolveThemeAttribute
import app.phone.AppUtils

class SearchResultAdapter(
    private val context: Context,
    list: List<SearchResultJointTrip>?,
    private val listener: OnItemClickListener?
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemSelected(position: Int, drive: SearchResultJointTrip?)
    }

    /**
     * The setter gets another JVM name because its default, setSelectedId(Long?), would clash with
     * the setSelectedId method below; assigning the property directly refreshes no row.
     */
    @set:JvmName("assignSelectedId")
    var selectedId: Long? = null
    val items: MutableList<SearchResultJointTrip> = ArrayList()

    /**
     * Returns a new ArrayList snapshot, so callers cannot change items through it.
     */
    val searchResults: List<SearchResultJointTrip>
        get() = ArrayList(items)

    fun hasSelection(): Boolean {
        return selectedId != null
    }

    /**
     * Copies the initial list; null leaves the adapter empty.
     */
    init {
        list?.let { items.addAll(it) }
    }

    fun setItems(list: List<SearchResultJointTrip>?) {
        items.clear()
        if (list != null) { items.addAll(list) }

        notifyDataSetChanged()
    }

    fun setSelectedId(id: Long?) {
        var lastSelectedIndex: Int? = null
        var currentSelectedIndex: Int? = null

        // Finds the rows of the old and the new id before selectedId is overwritten; an index
        // stays null when no item matches, and with duplicate ids the last match wins.
        items.forEachIndexed { index, item ->
            if (selectedId == item.id) { lastSelectedIndex = index }
            if (item.id == id) { currentSelectedIndex = index }
        }

        selectedId = id

        // Rebinds just the old row, to hide its overlay, and the new row, to show it; passing the
        // current id refreshes the same row twice, and passing null only clears the old one.
        lastSelectedIndex?.let { notifyItemChanged(it) }
        currentSelectedIndex?.let { notifyItemChanged(it) }
    }

    inner class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val rootView: View
        val progressBar: ProgressBar
        val pointsContainer: LinearLayout
        val titleView: TextView
        val subtitleView: TextView
        val chip: Chip
        val infoView: TextView

        init {
            // onBindViewHolder toggles this view as the selection overlay.
            rootView = itemView.findViewById(ViewIds.selectedOverlay)
            progressBar = itemView.findViewById(ViewIds.progressBar)
            pointsContainer = itemView.findViewById(ViewIds.pointsContainer)
            titleView = itemView.findViewById(ViewIds.priceTitle)
            subtitleView = itemView.findViewById(ViewIds.priceSubtitle)
            chip = itemView.findViewById(ViewIds.seatsChip)
            infoView = itemView.findViewById(ViewIds.infoText)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * There is only one row type, so onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(LayoutIds.searchResultItem, parent, false)
        val viewHolder = SearchResultViewHolder(view)

        // Set once per holder; the position is read at click time because a recycled holder is
        // later bound to other positions.
        view.setOnClickListener { onItemClicked(viewHolder, this, it) }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as? SearchResultViewHolder ?: return
        val item = items.getOrNull(position)

        // A recycled holder still contains the previous item's point rows, so they are cleared
        // before new ones are added.
        viewHolder.pointsContainer.removeAllViews()

        for (i in 0 until (item?.points?.size ?: 0)) {
            val routePoint = item?.points?.getOrNull(i) ?: continue
            val inflatedPoint = View.inflate(context, LayoutIds.routePointItem, null)

            val pointIcon = inflatedPoint.findViewById<ImageView>(ViewIds.pointIcon)
            val topLine = inflatedPoint.findViewById<View>(ViewIds.topLine)
            val bottomLine = inflatedPoint.findViewById<View>(ViewIds.bottomLine)
            val title = inflatedPoint.findViewById<TextView>(ViewIds.pointTitle)
            val subtitle = inflatedPoint.findViewById<TextView>(ViewIds.pointSubtitle)

            // when takes the first match, so a single point (index 0 is also the last) gets the
            // start styling with neither line; with 3 points, index 0 shows only its bottom line,
            // 1 shows both, and 2 only its top.
            when (i) {
                0 -> {
                    topLine.visibility = View.GONE
                    bottomLine.visibility = if ((item?.points?.size ?: 0) > 1) View.VISIBLE else View.GONE

                    pointIcon.setColorFilter(ContextColors.getColor(context, ColorRes.startPointTint))
                }
                (item?.points?.size ?: 0) - 1 ->  {
                    topLine.visibility = View.VISIBLE
                    bottomLine.visibility = View.GONE
                    pointIcon.colorFilter = null
                }
                else -> {
                    topLine.visibility = View.VISIBLE
                    bottomLine.visibility = View.VISIBLE
                    pointIcon.colorFilter = null
                }
            }

            // Intermediate points get no drawable here (resource 0) and receive a numbered bitmap
            // below.
            when (i) {
                0 -> pointIcon.setImageResource(DrawableRes.startPointIcon)
                (item?.points?.size ?: 0) - 1 -> pointIcon.setImageResource(DrawableRes.endPointIcon)
                else -> pointIcon.setImageResource(0)
            }

            // Intermediate points show their ordinal number
            if (((item?.points?.size ?: 0) > 2) && (i > 0) && (i < ((item?.points?.size ?: 0) - 1))) {
                // Draws the point's index as text; with 4 points, indices 1 and 2 show "1" and
                // "2".
                val bitmap = BitmapRenderer.createTextAvatar(12, ContextColors.getColor(context, ColorRes.pointNumberBackground),
                    Color.WHITE, i.toString(), 9, false, context)

                pointIcon.setImageBitmap(bitmap)
            }

            // The theme colour is resolved for each point, with black passed as the fallback.
            title.setTextColor(AppUtils.resolveThemeInt(context, AttrRes.pointTextColor, Color.BLACK))
            subtitle.setTextColor(AppUtils.resolveThemeInt(context, AttrRes.pointTextColor, Color.BLACK))

            title.text = routePoint.title

            subtitle.text = routePoint.subtitle
            if (!subtitle.text.isNullOrEmpty()) {
                subtitle.setVisible()
            } else {
                subtitle.setGone()
            }

            viewHolder.pointsContainer.addView(inflatedPoint)
        }

        val priceDetails = item?.priceDetails
        // Title and subtitle are parsed as HTML, and a null subtitle becomes empty text; with no
        // title, both views are hidden with setInvisible rather than setGone.
        priceDetails?.title
            ?.let { title ->
                viewHolder.titleView.text = StringExtension.fromHtml(title)
                viewHolder.subtitleView.text = StringExtension.fromHtml(priceDetails.subtitle ?: "")

                viewHolder.titleView.setVisible()
                viewHolder.subtitleView.setVisible()
            }
            ?: run {
                viewHolder.titleView.setInvisible()
                viewHolder.subtitleView.setInvisible()
            }

        // An alpha of 26 out of 255 gives the theme colour about 10% opacity for the chip
        // background.
        viewHolder.chip.chipBackgroundColor =
            ColorStateList.valueOf(ColorUtils.setAlphaComponent(context.resolveThemeAttribute(AttrRes.seatsChipColor), 26))

        // In a Persian locale the seat count is shown with Persian digits, or as empty text when
        // missing; otherwise a missing count leaves the chip text null.
        if (isPersianLocale()) {
            viewHolder.chip.text = item?.freeSeats?.toString()?.toPersianDigits() ?: ""
        } else {
            viewHolder.chip.text = item?.freeSeats?.toString()
        }

        if (!item?.dateString.isNullOrEmpty()) {
            viewHolder.infoView.text = item?.dateString
            viewHolder.infoView.setVisible()
        } else {
            viewHolder.infoView.setGone()
        }

        // The selected item shows its overlay and progress
        if ((selectedId == null) || (item?.id != selectedId)) {
            viewHolder.rootView.setGone()
            viewHolder.progressBar.setGone()
        } else {
            viewHolder.rootView.setVisible()
            viewHolder.progressBar.setVisible()
        }
    }

    private fun onItemClicked(viewHolder: SearchResultViewHolder, adapter: SearchResultAdapter, item: View?) {
        // NO_POSITION is returned while the holder has no current position, for instance after its
        // item was removed and before the next layout pass; such clicks are dropped.
        val position = viewHolder.adapterPosition

        if (position != RecyclerView.NO_POSITION) {
            // getOrNull hands the listener null if the position lies past the end of items.
            listener?.onItemSelected(position, adapter.items.getOrNull(position))
        }
    }
}
