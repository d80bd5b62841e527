/*
 * Lists cities to pick from, moves the selected city to the top with a visible mark, and builds
 * filtered result lists from a search query. Each time the constructor, setItems or setSelectedId
 * runs, the stored list is reordered by moveSelectedToTop. A click on a row passes its City to
 * OnCitySelectedListener. filterCountries, in the companion object, collects matches in several
 * passes into one insertion-ordered set. CityItem equality depends only on cityId, so a city found
 * by an earlier pass keeps its position and later passes add only new cities. Row texts come from
 * a CityItemFactory, and the adapter itself only applies match highlighting.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.geo.City
import app.geo.Country
import app.language2.isPersianLocale
import app.language2.isRtlLanguage
import app.language2.normalizeArabicLetters
import app.logging.logErrorWithThrowable
import app.platform.TextUtils2
import app.phone.AppUtils
import app.ui.setVisibleIf
import com.priravik.tools.StringExtension
import java.util.LinkedList
import res.R

class CityAdapter(
    items: List<CityItem>,
    private val callback: OnCitySelectedListener,
    private var selectedId: Int?
) : RecyclerView.Adapter<CityAdapter.CityViewHolder>() {

    /**
     * selectedId is declared before this line, so it is already set when the initial list is
     * reordered.
     */
    private var items: List<CityItem> = moveSelectedToTop(items.toMutableList())

    interface OnCitySelectedListener {
        fun onItemSelected(city: City)
    }

    init {
        notifyDataSetChanged()
    }


    private fun moveSelectedToTop(items: MutableList<CityItem>): List<CityItem> {
        // Nothing moves when selectedId is null. Otherwise the first matching item moves to index
        // 0 and the rest keep their order, for example [A, B, C] with C selected becomes [C, A,
        // B].
        items.firstOrNull { it.source.cityId == selectedId && selectedId != null }?.let {
            items.remove(it)
            items.add(0, it)
        }
        return items
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        val item = items[position]
        // The listener captures the item bound at this position, so a click reports that row's
        // City.
        holder.itemView.setOnClickListener { callback.onItemSelected(item.source) }
        holder.titleView?.text = AppUtils.highlightMatch(item.title, item.highlightedText)
        holder.subtitleView?.text = item.subtitle
        // This check matches the one in moveSelectedToTop, so the marked row is the row moved to
        // the top.
        holder.selectedMark.setVisibleIf(item.source.cityId == selectedId && selectedId != null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_city_filter, parent, false)
        return CityViewHolder(view)
    }

    fun setSelectedId(selectedId: Int?) {
        // If the id is unchanged and is either null or non-zero, the rows are only redrawn. An
        // unchanged id of 0, or any new id, falls through and reorders the list.
        if (this.selectedId == selectedId && (selectedId == null || selectedId != 0)) {
            notifyDataSetChanged()
            return
        }
        this.selectedId = selectedId
        // This reorders the current list so the newly selected city moves to the top.
        setItems(items)
    }

    fun setItems(list: List<CityItem>) {
        items = moveSelectedToTop(list.toMutableList())
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class CityItem(
        val source: City,
        val title: String?,
        val subtitle: String?,
        val highlightedText: String
    ) {

        /**
         * Two items are equal when their cities share a cityId, even if titles or highlight texts
         * differ. The filter set depends on this to drop duplicates.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CityItem

            return source.cityId == other.source.cityId
        }

        override fun hashCode(): Int {
            return source.cityId.hashCode()
        }

        override fun toString(): String {
            return "CityItem(source=$source, title=$title, subtitle=$subtitle, highlightedText=$highlightedText)"
        }
    }

    interface CityItemFactory {
        fun create(
            country: Country,
            city: City,
            query: String
        ): CityItem
    }

    class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.city_filter_item_title)
        val subtitleView = itemView.findViewById<TextView>(R.id.city_filter_item_subtitle)
        val selectedMark: TextView = itemView.findViewById(R.id.city_filter_item_already_selected)

        init {
            // The subtitle is forced visible even when the item's subtitle is null.
            subtitleView?.visibility = View.VISIBLE
        }
    }

    companion object {
        fun filterCountries(
            countries: List<Country>,
            text: String,
            factory: CityItemFactory?
        ): List<CityItem> {
            // With no countries or no factory, the result is an empty list.
            if (countries.isEmpty() || factory == null) return arrayListOf()
            // Only the query is lowercased here. The passes below lowercase each city name
            // themselves.
            val textLowerCase = text.lowercase()
            val resultSet: MutableSet<CityItem> = LinkedHashSet<CityItem>()
            // This first pass takes every name that contains the query anywhere. Because the set
            // keeps insertion order, these matches come first, in country and city order.
            for (country in countries) {
                for (city in country.cities) {
                    val target = city.name.lowercase()
                    if (target.contains(textLowerCase)) {
                        resultSet.add(
                            factory.create(
                                country,
                                city,
                                text
                            )
                        )
                    }
                }
            }
            // Only the city name is normalized, not the query, so this pass adds names that match
            // as a prefix only after normalization.
            if (isPersianLocale()) {
                for (country in countries) {
                    for (city in country.cities) {
                        val target = city.name.lowercase()
                        if (target.normalizeArabicLetters().startsWith(textLowerCase)) {
                            resultSet.add(
                                factory.create(
                                    country,
                                    city,
                                    text
                                )
                            )
                        }
                    }
                }
            } else {
                for (country in countries) {
                    for (city in country.cities) {
                        val target = city.name.lowercase()
                        if (TextUtils2.stripAccents(target).startsWith(textLowerCase)) {
                            resultSet.add(
                                factory.create(
                                    country,
                                    city,
                                    text
                                )
                            )
                        }
                    }
                }
            }
            // A raw prefix match is also a substring match, so any city found here is already in
            // the set from the first pass and keeps its earlier position.
            for (country in countries) {
                for (city in country.cities) {
                    val target = city.name.lowercase()
                    if (target.startsWith(textLowerCase)) {
                        resultSet.add(
                            factory.create(
                                country,
                                city,
                                text
                            )
                        )
                    }
                }
            }
            // Only for right-to-left languages, names within a small edit distance of the query
            // are also added.
            if (isRtlLanguage()) {
                // Fuzzy matches by edit distance to the query.
                val tempSet: MutableMap<CityItem, Int> = HashMap<CityItem, Int>()
                for (tariff in countries) {
                    for (country in tariff.cities) {
                        val target = country.name.lowercase()
                        try {
                            val countWrongChar = StringExtension.distance(textLowerCase, target)
                            // Integer division sets the limit. A 5-letter query allows distances 0
                            // and 1 (5 / 2 = 2), and a 1-letter query admits nothing.
                            if (countWrongChar < textLowerCase.length / 2) {
                                tempSet[factory.create(
                                    tariff,
                                    country,
                                    text
                                )] = countWrongChar
                            }
                        } catch (t: Throwable) {
                            // If the distance calculation fails for a city, the error is logged
                            // and only that city is skipped.
                            logErrorWithThrowable(this, t)
                        }
                    }
                }
                // The fuzzy matches are added in order of increasing distance. Cities already in
                // the set keep their earlier place.
                resultSet.addAll(sortKeysByValue(tempSet))
            }
            // The result is copied into a new list in set order.
            return ArrayList<CityItem>(resultSet)
        }

        /**
         * Returns the map's keys ordered by ascending value. The sort is stable, so ties keep the
         * map's iteration order, which for a HashMap is not defined.
         */
        private fun <K, V : Comparable<V>> sortKeysByValue(map: MutableMap<K, V>): MutableCollection<K> {
            val list = LinkedList<MutableMap.MutableEntry<K, V>>(map.entries)
            list.sortWith(Comparator { obj1, obj2 ->
                compareEntries(
                    obj1,
                    obj2
                )
            })
            val result = ArrayList<K>()
            for (entry in list) {
                result.add(entry.key)
            }
            return result
        }

        private fun <K, V : Comparable<V>> compareEntries(
            entry1: MutableMap.MutableEntry<K, V>,
            entry2: MutableMap.MutableEntry<K, V>
        ): Int {
            return entry1.value.compareTo(entry2.value)
        }

    }
}
