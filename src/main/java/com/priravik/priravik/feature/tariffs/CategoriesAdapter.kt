/*
 * Shows tariff categories as RecyclerView rows and reports taps to an OnCategorySelectedListener.
 * A click emits the row position into a shared flow. The adapter, acting as its own coroutine
 * scope, collects that flow once attached, throttles it and maps each position back to a category
 * for the listener. Selection state is pushed in from outside through setSelection, and each bind
 * compares category codes to paint the selected background and a badge counting the selected
 * tariffs. setEnabled, setSelection and setCategories each rebind every row.
 */
package com.priravik.priravik.feature.tariffs

import adapters.ScopedAdapter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.ContextColors
import app.platform.ignoreNextItemTimeout as throttle
import app.ui.animateHide
import app.ui.dpToPixelsInt
import app.ui.setInvisible
import app.ui.setVisible
import app.ui.showLabel
import com.priravik.priravik.struct.TariffCategory
import com.priravik.tools.ViewExtension
import res.R.drawable as DrawableRes
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class CategoriesAdapter(val callback: OnCategorySelectedListener, private val showDetails: Boolean, private val delayMillis: Long = 1_000L) : ScopedAdapter<CategoriesAdapter.CategoryViewHolder>() {

    /**
     * Created with no replay and no buffer, so emit suspends until the collector takes the value,
     * and a value emitted while nothing collects is dropped.
     */
    private val selectedIndexFlow: MutableSharedFlow<Int> = MutableSharedFlow()

    private var categories: List<TariffCategory> = emptyList()

    /**
     * Rows are matched against this by code, not by object identity, when binding; assigning it
     * directly skips the rebind that setSelection performs.
     */
    internal var selectedCategory: TariffCategory? = null

    /**
     * Class ids of the chosen tariffs, compared with getClassId of each tariff in the selected
     * category to size the badge.
     */
    private var selectedTariffs: List<Int> = emptyList()

    private var enabled: Boolean = true

    fun getSelectedTariffs(): List<Int> {
        return selectedTariffs
    }

    fun getSelectedCategory(): TariffCategory? {
        return selectedCategory
    }

    fun getSelectedCategoryIndex(): Int {
        // Falls back to 0 when nothing is selected; if the selected object is not in the current
        // list, indexOf yields -1.
        return selectedCategory?.let { categories.indexOf(it) } ?: 0
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // Rebinds every row so opacity and clickability follow the new flag.
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Clicked positions are throttled before the callback is notified
        selectedIndexFlow
            .filter { it != RecyclerView.NO_POSITION }
            .throttle(delayMillis)
            .onEach { index ->
                // A failing callback skips only this tap; later taps still reach the callback.
                try {
                    // The index is resolved against the list current at delivery time, and
                    // getOrNull turns a position past its end into a null category.
                    callback.onCategorySelected(categories.getOrNull(index))
                } catch (e: Exception) {
                }
            }
            .catch { }
            .launchIn(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.CATEGORY_ITEM, parent, false)
        return CategoryViewHolder(view).also {
            // Attached once per holder and reading the holder's position at tap time, so a
            // recycled row reports its current position.
            it.itemView.setOnClickListener { view -> onItemClick(it, view) }
        }
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        with(holder.itemView) {
            // A disabled row is dimmed to 40% opacity and, as a disabled View, does not fire its
            // click listener.
            if (enabled) {
                alpha = 1f
                isEnabled = true
            } else {
                alpha = 0.4f
                isEnabled = false
            }
        }
        holder.icon.setImageResource(TariffCategory.getCategoryIcon(holder.icon.context, category.code, showDetails))
        holder.title.text = category.name
        if (category.subtitle.isNullOrBlank().not()) {
            holder.subtitle.text = category.subtitle
            holder.subtitle.setVisible()
        } else {
            // Cleared as well as hidden so a recycled row does not keep the previous category's
            // subtitle.
            holder.subtitle.text = ""
            holder.subtitle.setInvisible()
        }

        if (category.code == selectedCategory?.code) {
            ViewExtension.setBackground(
                holder.itemView,
                ContextColors.getDrawable(holder.itemView.context, DrawableRes.SELECTED_BACKGROUND)
            )
            // Counts this category's tariffs whose class id is in selectedTariffs; null or empty
            // tariffs give 0. Example: class ids 3, 5 and 7 with selectedTariffs [5, 7] give 2.
            val tariffCount = category.tariffs?.takeIf { it.isNotEmpty() }
                ?.count { selectedTariffs.contains(it.getClassId()) } ?: 0
            // The badge appears only for two or more selected tariffs: a count of 2 shows the
            // label 2, while a count of 1 hides it.
            if (tariffCount > 1) {
                (holder.itemView as? ViewGroup)?.showLabel(DrawableRes.BADGE_BACKGROUND, "$tariffCount") {
                    createBadgeLayoutParams(holder, this)
                }
            } else {
                (holder.itemView as? ViewGroup)?.animateHide()
            }
        } else {
            (holder.itemView as? ViewGroup)?.animateHide()
            ViewExtension.setBackground(
                holder.itemView,
                ContextColors.getDrawable(holder.itemView.context, DrawableRes.DEFAULT_BACKGROUND)
            )
        }
    }

    override fun getItemCount() = categories.size

    /**
     * Every row uses the same layout, so one view type suffices.
     */
    override fun getItemViewType(position: Int) = 0

    /**
     * Hands the first category whose code equals name, ignoring case, straight to the callback,
     * bypassing the throttle and the enabled flag. It does not change selectedCategory, so the
     * highlight moves only if the listener calls setSelection. Returns false for a null, empty or
     * unmatched name.
     */
    fun selectCategoryByName(name: String?): Boolean {
        if (name.isNullOrEmpty()) return false
        val category =
            categories.firstOrNull { it.code.equals(name, ignoreCase = true) } ?: return false
        callback.onCategorySelected(category)
        return true
    }

    fun setSelection(selectedCategory: TariffCategory?, selectedTariffs: List<Int>) {
        this.selectedCategory = selectedCategory
        this.selectedTariffs = selectedTariffs
        notifyDataSetChanged()
    }

    /**
     * enabled defaults to true, so replacing the list without passing it re-enables the rows.
     */
    fun setCategories(categories: List<TariffCategory>, enabled: Boolean = true) {
        this.categories = categories
        this.enabled = enabled
        notifyDataSetChanged()
    }

    private fun onItemClick(holder: CategoryViewHolder, view: View) {
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            // Emitted inside a coroutine because emit suspends until the collector has taken the
            // value.
            launch { selectedIndexFlow.emit(holder.adapterPosition) }
        }
    }

    private fun createBadgeLayoutParams(
        holder: CategoryViewHolder,
        params: ViewGroup.LayoutParams
    ): ViewGroup.LayoutParams {
        // Builds a fresh 16dp square layout pinned to the top end corner of the row.
        val sizePx = holder.itemView.context.dpToPixelsInt(16)
        return FrameLayout.LayoutParams(sizePx, sizePx).apply {
            gravity = Gravity.TOP or Gravity.END
        }
    }

    class CategoryViewHolder : RecyclerView.ViewHolder {
        val icon: ImageView
        val title: TextView
        val subtitle: TextView

        /**
         * Looks up the three child views once so every bind reuses them.
         */
        constructor(itemView: View) : super(itemView) {
            icon = itemView.findViewById(ViewIds.CATEGORY_ICON)
            title = itemView.findViewById(ViewIds.CATEGORY_TITLE)
            subtitle = itemView.findViewById(ViewIds.CATEGORY_SUBTITLE)
        }
    }

    interface OnCategorySelectedListener {
        /**
         * Receives null when a throttled tap's index is past the end of the current list.
         */
        fun onCategorySelected(category: TariffCategory?)
    }
}
