/*
 * Shows trip templates in a RecyclerView grouped into sections. In the backing list, each null
 * entry is a section header and every other entry is a template row. The constructor and
 * submitTemplates both sort the list and insert the headers, and submitTemplates then diffs the
 * old and new lists to animate the change. An ItemTouchHelper lets rows be dragged only over rows
 * of the same type, and it records the positions and ids a drag touches in dragFrom and dragTo so
 * that Callbacks can be told when the drag ends. Binding wires row taps to Callbacks and a two-tap
 * gesture that pins a launcher shortcut for a template.
 */
package adapters

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.Icon
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.R
import di.AppComponentProvider
import app.mapping.toEntity
import app.phone.AppUtils
import app.platform.TextUtils2
import app.res.attrs.R as AttrsR
import app.res.colors.R as ColorsR
import app.res.drawables.R as DrawablesR
import app.res.strings.R as StringsR
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.showToastRes
import app.ui.setVisible
import app.user.DebugUserProvider
import com.priravik.priravik.struct.TripTemplate
import favorites.FavoritesDiffCallback
import image.BitmapRenderer

import java.util.Locale

/**
 * The templates argument is copied in init, so later changes to the caller's list are not seen by
 * the adapter.
 */
class FavoritesAdapter(
    private val context: Context,
    templates: List<TripTemplate?>,
    callbacks: Callbacks
) : RecyclerView.Adapter<FavoritesAdapter.BaseViewHolder>() {
    /**
     * onOrderChanged receives template ids, not adapter positions, and the click hooks receive the
     * template's id and type.
     */
    interface Callbacks {
        fun onShortcutRequested()
        fun onItemLongClick(templateId: Long, type: Int)
        fun onItemClick(templateId: Long, type: Int)
        fun onFooterClicked()
        fun onDragStarted()
        fun onDragFinished()
        fun onOrderChanged(from: Long, to: Long)
    }

    /**
     * Stores the last value passed to submitTemplates and is -1 until the first submission; the
     * adapter itself never reads it.
     */
    var mode: Int = -1
        private set
    /**
     * Holds the adapter position armed by the first tap on a row's badge, or -1 when nothing is
     * armed.
     */
    private var pendingShortcutPosition = -1
    private var templates: MutableList<TripTemplate?> = mutableListOf()
    private var dragEnabled = true
    /**
     * Holds the position and template id of the row when the current drag began, set in
     * onSelectedChanged.
     */
    private var dragFrom: Pair<Int, Long?> = (-1 to null)
    /**
     * Holds the target position of the latest onMove and the id of the row that sat there before
     * the swap; the id is null when source and target match or the target is a header.
     */
    private var dragTo: Pair<Int, Long?> = (-1 to null)
    /**
     * Resolved from the app component on the first read of database, which bindItem does when
     * formatting addresses.
     */
    private val lazyDatabase = lazy { AppComponentProvider.get(context).debugUserProvider() }
    val database: DebugUserProvider
        get() = lazyDatabase.value

    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Always reports the move as done, even when moveItem left a header untouched.
            moveItem(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun canDropOver(
            recyclerView: RecyclerView, current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return canDropAt(current.adapterPosition, target.adapterPosition)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Nothing
        }

        // A long press on a row never starts a drag here.
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        // Swipe is reported as enabled, but getMovementFlags gives no swipe directions, so
        // onSwiped is never reached.
        override fun isItemViewSwipeEnabled(): Boolean {
            return true
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Only vertical dragging is offered, and only for rows that canDragAt accepts; headers
            // and type 2 rows get 0 and cannot move.
            var dragFlags = 0
            if (canDragAt(viewHolder, viewHolder.getAdapterPosition())) {
                dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }
            val swipeFlags = 0
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            when (actionState) {
                // The drag has ended. The ids recorded at its start and at its last move are
                // compared, so a drag that returns to its start or last hovered over a header
                // gives no onOrderChanged. The records are kept for applyPendingMove.
                ItemTouchHelper.ACTION_STATE_IDLE -> {
                    callbacks.onDragFinished()
                    val from = dragFrom.second
                    val to = dragTo.second
                    if (from != null && to != null && from != to) {
                        callbacks.onOrderChanged(from, to)
                    }
                }
                ItemTouchHelper.ACTION_STATE_DRAG -> {
                    // A null holder gives -1, and getOrNull then yields a null id.
                    val position = viewHolder?.adapterPosition ?: -1
                    dragFrom = position to this@FavoritesAdapter.templates.getOrNull(position)?.templateId
                    callbacks.onDragStarted()
                }
            }
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // super is not called, so the row is translated directly by the finger offset.
            viewHolder.itemView.translationX = dX
            viewHolder.itemView.translationY = dY

            if (isCurrentlyActive) {
                highlightItem(viewHolder, true)
                // The very large elevation keeps the dragged row drawn above its neighbours.
                ViewCompat.setElevation(viewHolder.itemView, 9999F)
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            // Undoes every visual change made in onChildDraw once the row is released.
            viewHolder.itemView.translationX = 0F
            viewHolder.itemView.translationY = 0F
            ViewCompat.setElevation(viewHolder.itemView, 0F)
            highlightItem(viewHolder, false)
        }
    })

    private val callbacks: Callbacks? = callbacks

    init {
        // Grouping works on a private copy, so the caller's list is never sorted or given header
        // entries.
        val mutables = mutableListOf<TripTemplate?>()
        mutables.addAll(templates)
        this.templates = mutables
        groupTemplates(mutables)
    }

    /**
     * Returns a snapshot that includes the null header entries.
     */
    val templatesCopy: List<TripTemplate?>
        get() {
            val mutables = mutableListOf<TripTemplate?>()
            mutables.addAll(templates)
            return mutables.toList()
        }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The RecyclerView is kept so submitTemplates can reattach the helper after replacing the
        // list.
        touchHelper.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        touchHelper.attachToRecyclerView(null)
        this.recyclerView = null
    }

    fun setDragEnabled(dragEnabled: Boolean) {
        this.dragEnabled = dragEnabled
    }

    /**
     * The caller's list is grouped in place and then becomes the backing list itself. Drag records
     * and the armed shortcut refer to positions, so they are cleared before positions change.
     */
    fun submitTemplates(newTemplates: MutableList<TripTemplate?>, mode: Int) {
        this.mode = mode
        touchHelper.attachToRecyclerView(null)
        pendingShortcutPosition = -1
        dragFrom = -1 to null
        dragTo = -1 to null
        groupTemplates(newTemplates)
        val diffCallback = FavoritesDiffCallback(templates, newTemplates)
        // Move detection is off, so reordered rows animate as removals and insertions.
        val diffResult = DiffUtil.calculateDiff(diffCallback, false)
        // The new list is assigned before dispatching, because the notifications it sends can
        // trigger binding that reads templates.
        templates = newTemplates
        diffResult.dispatchUpdatesTo(this)
        // If the adapter is not attached, recyclerView is null and the helper stays detached.
        touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int {
        return templates.size
    }

    /**
     * Null becomes 2 (header), type 0 becomes 3, types 1 and 2 become 4, and any other type
     * becomes 1.
     */
    override fun getItemViewType(position: Int): Int {
        if (templates[position] == null) {
            return 2
        }
        return when (templates[position]?.type) {
            0 -> 3
            1, 2 -> 4
            else -> 1
        }
    }

    /**
     * Moves the row at the last drop position back to the drag's start position in the backing
     * list only, which reverses the drag's net move. Nothing is notified. Example: a drag from 2
     * to 4 leaves dragFrom.first 2 and dragTo.first 4, and the row now at 4 is put back at 2.
     * Clearing both records makes a second call do nothing.
     */
    fun applyPendingMove() {
        if (dragFrom.first == -1 || dragTo.first == -1 || dragFrom.first == dragTo.first) {
            return
        }
        reorderItem(dragTo.first, dragFrom.first)
        dragFrom = -1 to null
        dragTo = -1 to null
    }

    private fun moveItem(from: Int, to: Int) {
        // dragTo is recorded before any check, so even a no-op move updates the last target
        // position.
        dragTo = to to null
        if (from == to) {
            return
        }
        val fromItem = templates[from]
        val toItem = templates[to]
        dragTo = to to toItem?.templateId
        if (fromItem == null || toItem == null) {
            return
        }
        reorderItem(from, to)
        notifyItemMoved(from, to)
    }

    /**
     * The item is removed before it is inserted, so the target index refers to the shortened list,
     * matching notifyItemMoved. Example: [A,B,C] with from 0 and to 2 becomes [B,C,A].
     */
    private fun reorderItem(from: Int, to: Int) {
        val item = templates[from]
        templates.removeAt(from)
        templates.add(to, item)
    }

    private fun highlightItem(holder: RecyclerView.ViewHolder, highlighted: Boolean) {
        if (highlighted) {
            holder.itemView.setBackgroundColor(
                ContextCompat.getColor(context, ColorsR.color.TOPSilver)
            )

        } else {
            // Resolves the theme attribute with references followed; data holds the colour when
            // the attribute resolves to a colour.
            val typedValue = TypedValue()
            context.getTheme().resolveAttribute(AttrsR.attr.background_alpha70, typedValue, true)
            val color = typedValue.data
            holder.itemView.setBackgroundColor(color)
        }
    }

    private fun canDragAt(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        // The holder is unused, and a negative position such as -1 is rejected.
        if (!dragEnabled || position < 0 || templates.size <= position) {
            return false
        }
        val fromItem = templates[position]
        return fromItem != null && fromItem.type != 2
    }

    /**
     * Rows only cross rows of the same type, which keeps each row inside its own section and never
     * over a header.
     */
    private fun canDropAt(from: Int, to: Int): Boolean {
        if (templates.size <= from || templates.size <= to) {
            return false
        }
        val fromItem = templates.getOrNull(from)
        val toItem = templates.getOrNull(to)
        return toItem != null && fromItem != null && toItem.type == fromItem.type
    }

    private fun groupTemplates(dbTemplates: MutableList<TripTemplate?>) {
        // Puts nulls last, then sorts by type ascending and by position descending. Example: (type
        // 1), (type 0, pos 2), (type 0, pos 5) sorts to (0,5), (0,2), (1).
        val comparator = Comparator<TripTemplate?> { o1, o2 ->
            if (o1 == null && o2 == null) {
                return@Comparator 0
            }
            if (o1 == null) {
                return@Comparator 1
            }
            if (o2 == null) {
                return@Comparator -1
            }
            if (o1.type < o2.type) {
                return@Comparator -1
            }
            if (o1.type > o2.type) {
                return@Comparator 1
            }
            if (o1.position < o2.position) {
                return@Comparator 1
            }
            if (o1.position > o2.position) {
                return@Comparator -1
            }
            0
        }
        dbTemplates.sortWith(comparator)
        var separatorType = -1
        var addedSeparator = false
        var i = 0
        // Inserting a header at i and stepping back makes the next pass visit that header, which
        // sets addedSeparator. Example: (0,5), (0,2), (1) becomes null, (0,5), (0,2), null, (1).
        // Nulls already in the input were sorted to the end and stay there.
        while (i < dbTemplates.size) {
            val tripTemplate = dbTemplates[i]
            if (tripTemplate != null) {
                if (separatorType != tripTemplate.type) {
                    separatorType = tripTemplate.type
                    dbTemplates.add(i, null)
                    i-- // separator
                } else if (!addedSeparator) {
                    dbTemplates.add(i, null)
                    i-- // separator
                }
            } else {
                addedSeparator = true
            }
            i++
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        var holder: BaseViewHolder? = null
        // Types 4 and 5 get PlainItemViewHolder, type 3 gets TemplateViewHolder and type 2 gets a
        // section header.
        when (viewType) {
            5, 4 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_favorite, parent, false)
                holder = PlainItemViewHolder(view)
            }

            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_favorite, parent, false)
                holder = TemplateViewHolder(view)
            }

            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_favorite_section, parent, false)
                holder = FooterViewHolder(view)
                // The header button does not depend on position, so its listener is set once here
                // rather than on each bind.
                holder.actionButton?.setOnClickListener(View.OnClickListener { view ->
                    callbacks?.onFooterClicked()
                })
            }
        }
        return holder!!
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            3, 4, 5 -> bindItem(holder, position)
            // A header takes its caption from the row after it; a header at the end of the list is
            // left as it was. If the next entry is null or has another type, the caption is
            // unchanged.
            2 -> {
                val footer = holder as FooterViewHolder
                val nextPosition = position + 1
                if (nextPosition >= templates.size) {
                    return
                }
                when (templates[nextPosition]?.type) {
                    0 -> {
                        footer.caption?.setText(StringsR.string.section_favorites)
                        footer.actionButton.setGone()
                    }

                    1 -> {
                        footer.caption?.setText(StringsR.string.section_frequent)
                        footer.actionButton.setGone()
                    }

                    2 -> {
                        footer.caption?.setText(StringsR.string.section_home_work)
                        footer.actionButton.setVisible()
                    }
                }
                // The top header has no divider above it.
                if (position == 0) {
                    footer.divider.setGone()
                } else {
                    footer.divider.setVisible()
                }
            }
        }
    }

    private fun bindItem(holder: BaseViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder
        if (templates.size <= position) {
            return
        }
        val item = templates[position]
        if (item == null) {
            highlightItem(holder, false)
            return
        }
        // Each route stop is formatted with the place id from the debug overrides and joined with
        // arrows.
        var addressesDetail: CharSequence = AppUtils.joinWithArrows(
            item.route.map { route ->
                route?.toEntity()?.formatAddress(database.applyDebugOverrides().location?.placeId.let { it })
            })
        // Type 2 rows show their addresses as the main text and fall back to the name; other rows
        // show the name with addresses as a subtitle.
        if (item.type == 2) {
            if (addressesDetail.isNotEmpty()) {
                itemHolder.detail.text = addressesDetail
                itemHolder.subtitle.setGone()
            } else {
                itemHolder.detail.text = item.name
                itemHolder.subtitle.setGone()
            }
        } else {
            itemHolder.detail.text = item.name
            if (addressesDetail.isNotEmpty()) {
                itemHolder.subtitle.setVisible()
                itemHolder.subtitle.text = addressesDetail
            } else {
                itemHolder.subtitle.setGone()
            }
        }
        // The badge is tinted with markerColor and labelled with the uppercase first letter of the
        // main text, with "?" as the fallback. parseColor throws on a string it cannot parse.
        if (!item.markerColor.isNullOrEmpty()) {
            itemHolder.title.setVisible()
            val shortcutDrawable = itemHolder.title.background.current as GradientDrawable
            shortcutDrawable.setColor(Color.parseColor(item.markerColor))
            if (!itemHolder.detail.text.isNullOrEmpty()) {
                itemHolder.title.text =
                    TextUtils2.firstLetter(itemHolder.detail.text.toString(), "?").uppercase(
                        Locale.ROOT
                    )
                val contrastColor = BitmapRenderer.contrastingTextColor(item.markerColor ?: "")
                itemHolder.title.setTextColor(Color.parseColor(contrastColor))
            }
        } else {
            // Invisible rather than gone, so the row keeps the badge's space.
            itemHolder.title.setInvisible()
        }
        itemHolder.icon.contentDescription = context.getString(StringsR.string.template_action_description)
        // Listeners are replaced on every bind and capture this item; rows without a templateId
        // ignore taps.
        itemHolder.icon.setOnDebouncedClickListener { view ->
            val id = item.templateId
            if (id != null) {
                callbacks?.onItemClick(id, item.type)
            }
        }
        // A plain click on the whole row is reported through onItemLongClick.
        itemHolder.itemView.setOnDebouncedClickListener { view ->
            val id = item.templateId
            if (id != null) {
                callbacks?.onItemLongClick(id, item.type)
            }
        }
        itemHolder.title.contentDescription = context.getString(StringsR.string.shortcut_description)
        // The first tap only arms the shortcut, a second tap on the same item pins it
        itemHolder.title.setOnClickListener { view ->
            if (position == pendingShortcutPosition) {
                // Disarming first means a third tap arms the shortcut again. The position compared
                // is the one captured at bind time.
                pendingShortcutPosition = -1
                // Uses this app's own launch intent, which can be null when the package has no
                // launcher activity.
                val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                if (intent != null) {
                    // The shortcut opens the app in a fresh task, carrying the template id as an
                    // extra.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("template_id", item.templateId)
                    var iconBitmap: Bitmap?
                    try {
                        // A failure to parse the colour or draw the avatar leaves iconBitmap null,
                        // and the fallback drawable is used instead.
                        val markerColor = Color.parseColor(item.markerColor)
                        val iconText: String =
                            TextUtils2.firstLetter(itemHolder.detail.text.toString(), "?")
                                .uppercase(
                                    Locale.ROOT
                                )
                        iconBitmap = BitmapRenderer.createTextAvatar(
                            44,
                            markerColor,
                            Color.TRANSPARENT,
                            iconText,
                            18,
                            true,
                            context
                        )
                    } catch (throwable: Throwable) {
                        iconBitmap = null
                    }
                    val shortcutManager =
                        context.getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
                    // The shortcut id is the template id as text, so pinning the same template
                    // again reuses that id.
                    val builder = ShortcutInfo.Builder(context, item.templateId.toString())
                    if (iconBitmap != null) {
                        builder.setIcon(Icon.createWithBitmap(iconBitmap))
                    } else {
                        builder.setIcon(Icon.createWithResource(context, DrawablesR.drawable.ic_shortcut_fallback))
                    }
                    builder.setShortLabel(itemHolder.detail.text)
                    builder.setIntent(intent)
                    // The pin request's result is not checked, so onShortcutRequested fires
                    // whether or not the user accepts.
                    shortcutManager.requestPinShortcut(builder.build(), null)
                    callbacks?.onShortcutRequested()
                    iconBitmap?.recycle()
                }
            } else {
                // Tapping another row's badge moves the armed position to that row.
                pendingShortcutPosition = position
                context.showToastRes(StringsR.string.shortcut_confirm_hint, false)
            }
        }
        // Recycled holders may still carry the drag highlight, so the default background is
        // restored.
        highlightItem(holder, false)
    }

    private var recyclerView: RecyclerView? = null

    /**
     * Common base so onCreateViewHolder and onBindViewHolder can handle rows and headers through
     * one type.
     */
    abstract inner class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    abstract inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.text_shortcut)
        val detail: TextView = itemView.findViewById(R.id.text_addresses)
        val subtitle: TextView = itemView.findViewById(R.id.text_subroute)
        val icon: ImageView = itemView.findViewById(R.id.image_type)

        /**
         * The type icon is shown on every template row.
         */
        init {
            icon.setVisible()
        }
    }

    /**
     * This class and TemplateViewHolder share one layout and differ only by the view type they are
     * created for.
     */
    inner class PlainItemViewHolder(itemView: View) : ItemViewHolder(itemView)
    inner class TemplateViewHolder(itemView: View) : ItemViewHolder(itemView)
    inner class FooterViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Safe casts make each of these null when the layout lacks the view or it has another
         * type.
         */
        val caption: TextView? = itemView.findViewById<View>(R.id.text_caption) as? TextView
        val actionButton: Button? = itemView.findViewById<View>(R.id.button_action) as? Button
        val divider: View? = itemView.findViewById(R.id.divider)

    }


    companion object
}
