/*
 * Shows a selectable list of countries in a RecyclerView, built from two source types, `Country`
 * and `CountryInfo`. Both are wrapped in `CountryItem`, so one adapter can bind them and route
 * taps to the matching `CountryListener` callback. Each row gets a title with the current query
 * highlighted, an optional "+prefix" subtitle and a flag image read from assets. `selectedCode` is
 * captured once, from the first item with any content, and drives a background highlight on row 0.
 * The companion `filterCountries` orders a list by a query without touching adapter state.
 */
package adapters

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.geo.Country
import app.geo.CountryInfo
import app.R.layout as LayoutIds
import app.R.id as ViewIds
import app.lifecycle.ContextColors
import app.logging.logErrorWithThrowable
import app.phone.AppUtils
import app.R.color as ColorRes
import app.ui.setGone
import app.ui.setVisible
import java.io.InputStream

class CountryListAdapter(
    countries: List<CountryItem>,
    private var showFlags: Boolean,
    private val highlightCurrent: Boolean,
    private val callback: CountryListener
) :
    RecyclerView.Adapter<CountryListAdapter.CountryViewHolder>() {
    private var countries: List<CountryItem> = countries
    private var query: String? = null
    /**
     * `orEmpty` turns a null mcc or an empty list into "". `isNullOrBlank` treats that the same as
     * null, so the row 0 highlight stays off.
     */
    private var selectedCode: String? = countries.firstOrNull()?.mcc.orEmpty()
    fun updateItems(items: List<CountryItem>, query: String) {
        // Only the first non-empty list given to an adapter that started empty, with no code yet,
        // sets `selectedCode`. Later updates never move it.
        if (this.countries.isEmpty() && items.isNotEmpty() && selectedCode.isNullOrBlank()) {
            this.selectedCode = items.firstOrNull()?.mcc.orEmpty()
        }
        this.countries = items
        this.query = query
        // Every row is rebound because a new query changes the highlighted title even for rows
        // that stayed in the list.
        notifyDataSetChanged()
    }

    /**
     * `source` keeps the original object, and binding and clicks dispatch on its runtime type.
     * Equality covers all three fields, which is what lets the `LinkedHashSet` in
     * `filterCountries` drop repeats.
     */
    data class CountryItem(
        val source: Any,
        val title: String?,
        val mcc: String?
    ) {
        companion object CountryItemFactory {
            fun fromCountry(item: Country): CountryItem {
                return CountryItem(item, item.name, item.mcc)
            }

            fun fromRegion(item: CountryInfo): CountryItem {
                return CountryItem(item, item.name, item.mcc)
            }

            /**
             * A null input gives an empty list; otherwise order is kept one-to-one.
             */
            fun listFromCountries(list: List<Country>?): List<CountryItem> {
                val result: MutableList<CountryItem> = mutableListOf()
                list?.let {
                    it.forEach { c ->
                        result.add(c.let {
                            fromCountry(
                                it
                            )
                        })
                    }
                }
                return result
            }

            fun listFromRegions(list: List<CountryInfo>?): List<CountryItem> {
                val result: MutableList<CountryItem> = ArrayList()
                list?.let {
                    it.forEach { c ->
                        result.add(c.let {
                            fromRegion(
                                it
                            )
                        })
                    }
                }
                return result
            }
        }
    }

    override fun getItemCount(): Int {
        return countries.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return CountryViewHolder(inflater.inflate(LayoutIds.countryItem, parent, false))
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val item = countries[position]
        val context = holder.itemView.context
        // The listener is replaced on every bind, so a recycled holder reports the item it now
        // shows.
        holder.itemView.setOnClickListener { onItemClick(item) }
        holder.titleView?.text =
            AppUtils.highlightMatch(item.title, query)

        var resourceName: String? = null
        // The flag asset name comes from `countryCode` or `code`. Any other source type leaves it
        // null, which hides the flag below.
        when (item.source) {
            is Country -> {
                resourceName = item.source.countryCode
            }
            is CountryInfo -> {
                resourceName = item.source.code
            }
        }

        // Only position 0 can be highlighted, and only when `highlightCurrent` is set and its mcc
        // equals a non-blank `selectedCode`. For example, with `selectedCode` "250", a matching
        // item at row 0 gets the selected color, but the same item at row 2 after filtering stays
        // transparent.
        val backgroundColor = if ((position == 0 && highlightCurrent) && selectedCode.isNullOrBlank()
                .not() && item.mcc == selectedCode
        ) ContextColors.getColor(
            context,
            ColorRes.selectedCountryBackground
        ) else Color.TRANSPARENT
        // Transparent is set explicitly too, since a recycled row keeps its previous background.
        holder.itemView.setBackgroundColor(backgroundColor)

        // Subtitle visibility follows `showFlags`, not whether a flag image exists.
        holder.subtitleView?.setVisibility(if (showFlags) View.VISIBLE else View.GONE)
        when (item.source) {
            is Country -> holder.subtitleView?.let {
                // Uses the first phone format of type "international". A prefix "44" shows "+44";
                // a missing or blank prefix shows empty text.
                val item = item.source.info.phoneFormats.firstOrNull { it.type == "international" }
                it.setText(
                    if (item?.prefix.isNullOrBlank().not()) "+${item?.prefix}" else ""
                )
            }
            is CountryInfo -> holder.subtitleView?.let {
                holder.subtitleView?.setVisibility(if (showFlags) View.VISIBLE else View.GONE)
                val item = item.source.phoneFormats.firstOrNull { it.type == "international" }
                it.setText(
                    if (item?.prefix.isNullOrBlank().not()) "+${item?.prefix}" else ""
                )
            }
            else -> holder.subtitleView?.setVisibility(View.GONE)
        }

        // The flag is hidden whenever the image or its divider could not be shown
        resourceName?.takeIf { it.isNotEmpty() }?.let { code ->
            var inputStream: InputStream? = null
            try {
                // The code is lower-cased for the asset path, so "DE" opens "countries/de.png".
                inputStream = context.resources.assets.open("countries/${code.lowercase()}.png")
                val image = Drawable.createFromResourceStream(context.resources, TypedValue(), inputStream, null)
                image?.let {
                    holder.flagView?.setImageDrawable(it)
                    holder.flagView?.setVisible()
                    holder.divider?.setVisible()
                } ?: run {
                    holder.flagView?.setGone()
                    holder.divider?.setGone()
                }
            } catch (e: Throwable) {
                holder.flagView?.setGone()
                holder.divider?.setGone()
                logErrorWithThrowable(e)
            } finally {
                inputStream?.close()
            }
        } ?: run {
            holder.flagView?.setGone()
            holder.divider.setGone()
        }
    }

    /**
     * Sources of other types produce no callback.
     */
    private fun onItemClick(item: CountryItem) {
        if (item.source is Country) {
            callback.onFirstTypeSelected(item.source)
        } else if (item.source is CountryInfo) {
            callback.onSecondTypeSelected(item.source)
        }
    }

    interface CountryListener {
        fun onFirstTypeSelected(country: Country)
        fun onSecondTypeSelected(country: CountryInfo)
    }

    class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val flagView = itemView.findViewById<AppCompatImageView>(ViewIds.countryFlag)
        val divider = view.findViewById<View>(ViewIds.countryFlagDivider)
        val titleView = view.findViewById<TextView>(ViewIds.countryTitle)
        val subtitleView = view.findViewById<TextView>(ViewIds.countryPhoneCode)
    }

    companion object CountryFilter {
        fun filterCountries(
            countries: List<CountryItem>,
            query: String,
            currentCountry: String?
        ): List<CountryItem> {
            // A blank query or empty list returns the input list instance itself.
            if (query.isBlank() || countries.isEmpty()) return countries
            val result = LinkedHashSet<CountryItem>()
            // The current country goes first, but only if its title starts or ends with the query,
            // ignoring case.
            if (!currentCountry.isNullOrBlank()) {
                countries.firstOrNull {
                    it.mcc.equals(currentCountry) &&
                            (it.title?.startsWith(query, ignoreCase = true) == true

                                    || it.title?.endsWith(query, ignoreCase = true) == true

                                    )
                }?.let { result.add(it) }
            }
            // Then all titles starting with the query, then all ending with it. For the query
            // "in", [India, China, Benin] gives [India, Benin]. "China" has the query only in the
            // middle and is dropped, and an item matching both passes is added once. Items whose
            // mcc equals `currentCountry` are skipped in both passes.
            for (country in countries) {
                if (country.title?.startsWith(query, ignoreCase = true) == true &&
                    country.mcc.equals(currentCountry).not()
                ) {
                    result.add(country)
                }
            }
            for (country in countries) {
                if (country.title?.endsWith(query, ignoreCase = true) == true &&
                    country.mcc.equals(currentCountry).not()
                ) {
                    result.add(country)
                }
            }
            // A fresh list copy is returned in insertion order.
            return ArrayList(result)
        }
    }
}
