/*
 * Shows an editable list of route points: the first row is the start, the last row is the
 * destination, and an optional add row sits at the end. The adapter owns the mutable items list.
 * It edits that list in place on drag, removal and setItem, then notifies RecyclerView and the
 * listener. Dragging starts only from the drag handle's touch listener, which calls the
 * ItemTouchHelper. onMove swaps entries, while clearView reports the whole gesture once as a
 * from/to pair. The helper is attached and detached along with the RecyclerView in the attach
 * callbacks.
 */
package com.priravik.priravik.feature.route

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getColor
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.address.model.RouteAddress
import app.ui.dpToPixelsInt
import app.ui.expandTouchArea
import app.ui.resolveThemeAttribute
import com.priravik.priravik.R
import image.BitmapRenderer
import ui.binding2.RoutePointItemBinding

class RoutePointsAdapter(
    private val pointConfig: PointConfig?,
    private val items: MutableList<RouteAddress>,
    private val listener: OnPointActionListener?,
) : RecyclerView.Adapter<RoutePointsAdapter.PointViewHolder>() {

    // Инициализация ItemTouchHelper для перетаскивания точек маршрута
    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        // Переменные для отслеживания начальной и конечной позиций перетаскиваемого элемента
        private var dragFromPosition = -1
        private var dragToPosition = -1

        // Swaps the source and target entries rather than shifting a range, which equals a move
        // when they are adjacent. It then notifies the move and rebinds both rows so icons,
        // numbers and labels follow their new positions. Any exception, such as indexing with -1,
        // is caught and returns false, which rejects the move.
        override fun onMove(rv: RecyclerView, source: ViewHolder, target: ViewHolder): Boolean {
            return runCatching {
                val actualStartIndex = source.bindingAdapterPosition
                val actualEndIndex = target.bindingAdapterPosition

                val item = items[actualEndIndex]
                items[actualEndIndex] = items[actualStartIndex]
                items[actualStartIndex] = item

                rv.adapter?.notifyItemMoved(actualStartIndex, actualEndIndex)
                rv.adapter?.notifyItemChanged(actualStartIndex)
                rv.adapter?.notifyItemChanged(actualEndIndex)

                // Only the first step of a gesture sets the start, and later steps just advance
                // the end; dragging from 3 over 2 to 1 gives onMove(3,2) then onMove(2,1), leaving
                // from=3 and to=1.
                if (dragFromPosition == -1) {
                    dragFromPosition = actualStartIndex
                }
                dragToPosition = actualEndIndex

                true
            }.getOrDefault(false)
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return true
        }

        // Перетаскивание запускается только через кнопку bDrag
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun canDropOver(
            recyclerView: RecyclerView,
            current: ViewHolder,
            target: ViewHolder
        ): Boolean {
            // Row 0 and the add row at index items.size are never drop targets, so the start point
            // and the add row keep their places.
            return target.bindingAdapterPosition > 0
                    && target.bindingAdapterPosition < items.size
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: ViewHolder
        ): Int {
            // Rows 1 to items.size - 1 may move up or down, row 0 and the add row get no drag
            // flags, and the swipe flags are always 0.
            return makeMovementFlags(
                if (viewHolder.bindingAdapterPosition > 0 && viewHolder.bindingAdapterPosition < items.size) {
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
                } else {
                    0
                },
                0
            )
        }

        override fun onSwiped(
            viewHolder: ViewHolder,
            direction: Int
        ) {
            // do nothing
        }

        // Runs when the drag ends and restores the resting look that onChildDraw changed, with the
        // link lines back at 0.5 alpha. It calls onItemMoved only if the row ended at a different
        // index than it started, then clears the state for the next gesture.
        override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
            viewHolder.itemView.translationX = 0F
            viewHolder.itemView.translationY = 0F
            viewHolder.itemView.setBackgroundColor(0)
            ViewCompat.setElevation(viewHolder.itemView, 0f)
            (viewHolder as? PointViewHolder)?.let {
                it.binding.vLinkTop.alpha = 0.5f
                it.binding.vLinkBottom.alpha = 0.5f
            }
            if (dragFromPosition != -1 && dragToPosition != -1 && dragFromPosition != dragToPosition) {
                listener?.onItemMoved(dragFromPosition, dragToPosition)
            }

            dragFromPosition = -1
            dragToPosition = -1
        }

        // Applies the offsets directly instead of calling super. While the finger is down it
        // raises the row above its siblings, tints it and hides its link lines.
        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            viewHolder.itemView.translationX = dX
            viewHolder.itemView.translationY = dY

            if (isCurrentlyActive) {
                ViewCompat.setElevation(viewHolder.itemView, 9999F)
                viewHolder.itemView.setBackgroundColor(getColor(viewHolder.itemView.context, R.color.route_point_drag_background))
                (viewHolder as? PointViewHolder)?.let {
                    it.binding.vLinkTop.alpha = 0f
                    it.binding.vLinkBottom.alpha = 0f
                }
            }
        }
    })

    /**
     * onItemClicked gets -1 for the add row, onItemMoved gets the start and end index of a
     * finished drag, and onItemRemoved gets an index already removed from items.
     */
    interface OnPointActionListener {
        fun onItemClicked(pos: Int)
        fun onItemMoved(from: Int, to: Int)
        fun onItemRemoved(pos: Int)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Passing null detaches the helper from the RecyclerView it was attached to in
        // onAttachedToRecyclerView.
        touchHelper.attachToRecyclerView(null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: PointViewHolder, i: Int) {
        val binding = holder.binding

        // Index items.size exists only when getItemCount counts the add row; it is bound
        // separately and returns before any address logic.
        if (i == items.size) {
            bindAddRow(holder)
            return
        }

        val model = items.getOrNull(i) ?: return

        val context = holder.itemView.context

        // The click reads the holder's position at click time, so it stays correct after moves
        // that did not rebind this row.
        binding.root.setOnClickListener {
            onRowClick(holder, it)
        }

        // Views are recycled, so both branches set every link and tint property; the first row has
        // no line above it.
        if (i == 0) {
            binding.vLinkTop.visibility = View.GONE
            binding.vLinkBottom.visibility = View.VISIBLE
            binding.ivPointIcon.setColorFilter(getColor(context, R.color.route_point_first_tint))
        } else {
            binding.vLinkTop.visibility = View.VISIBLE
            binding.vLinkBottom.visibility = View.VISIBLE
            binding.ivPointIcon.clearColorFilter()
        }

        // Middle rows get resource 0 here, which clears the image until the numbered bitmap below
        // replaces it.
        binding.ivPointIcon.setImageResource(
            when (i) {
                0 -> R.drawable.ic_route_point_first
                items.lastIndex -> R.drawable.ic_route_point_last
                else -> 0
            }
        )

        // Middle stops show their index as a text avatar, and with 2 or fewer items there is no
        // middle row; with 4 items, rows 1 and 2 show 1 and 2, and row 3 keeps the last icon.
        if (items.size > 2 && i > 0 && i < items.lastIndex) {
            val time = getColor(context, R.color.route_point_accent)
            val image = BitmapRenderer.createTextAvatar(
                24, time, Color.WHITE, i.toString(), 14, false, context
            )
            binding.ivPointIcon.setImageBitmap(image)
        }

        // With a single item, index 0 is also lastIndex, but the first branch wins and the row is
        // labelled as the start.
        binding.tvDescription.visibility = if (i == 0) {
            binding.tvDescription.setText(R.string.route_point_from)
            View.VISIBLE
        } else if (i == items.lastIndex) {
            binding.tvDescription.setText(R.string.route_point_to)
            View.VISIBLE
        } else {
            binding.tvDescription.setText(R.string.route_point_stop)
            View.VISIBLE
        }

        binding.tvTitle.text = model.formatAddress(pointConfig?.pointId)
        binding.tvTitle.setTextColor(context.resolveThemeAttribute(R.attr.routePointTitleColor))
        binding.tvSubtitle.text = model.getSubtitleWithComment(true)
        // Hides the subtitle when it is null or blank, so an empty line takes no space.
        binding.tvSubtitle.visibility = if (binding.tvSubtitle.text.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Row 0 never shows a remove button; other rows ask allowRemovePoint, and a null config
        // hides the button.
        binding.bRemove.visibility = if (i > 0 && pointConfig?.allowRemovePoint?.invoke(i) == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.bRemove.expandTouchArea(binding.bDrag.context.dpToPixelsInt(32))
        // onRemoveClick uses the holder's current position rather than the bound i, so it removes
        // the right entry after moves.
        binding.bRemove.setOnClickListener {
            onRemoveClick(holder, i, it)
        }

        // Drag follows the same rule as remove: never on row 0, otherwise allowDragPoint decides,
        // and a null config hides the handle.
        binding.bDrag.visibility = if (i != 0 && pointConfig?.allowDragPoint?.invoke(i) == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.bDrag.expandTouchArea(binding.bDrag.context.dpToPixelsInt(32))
        // This touch listener, not a long press, starts dragging; see onDragTouch.
        binding.bDrag.setOnTouchListener { v, event ->
            onDragTouch(holder, v, event)
        }
    }

    /**
     * Counts one extra row for the add row only when pointConfig enables it; with no config the
     * list shows just the points.
     */
    override fun getItemCount(): Int {
        val addRowAdd = if (pointConfig?.addRowEnabled == true) {
            1
        } else 0
        return items.size + addRowAdd
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PointViewHolder {
        val binding = RoutePointItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PointViewHolder(binding)
    }

    /**
     * The two lambdas receive a row index and decide whether that row shows its drag handle and
     * its remove button; pointId is passed to formatAddress.
     */
    class PointConfig(
        val pointId: Int?,
        val addRowEnabled: Boolean,
        val allowDragPoint: (Int) -> Boolean,
        val allowRemovePoint: (Int) -> Boolean,
    )

    class PointViewHolder(val binding: RoutePointItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Replaces the entry at i, or appends when i is at or past the end. On append the previous
     * last row is rebound too, because its icon and label depend on being last. Any exception,
     * such as a negative i, is swallowed.
     */
    fun setItem(i: Int, item: RouteAddress) {
        runCatching {
            if (i < items.size) {
                items[i] = item
                notifyItemChanged(i)
            } else {
                items.add(item)
                notifyItemInserted(items.lastIndex)
                notifyItemChanged(items.lastIndex - 1)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        touchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Resets every view that a recycled address row may have set, so the add row never keeps a
     * previous point's buttons, description or tint.
     */
    private fun bindAddRow(holder: PointViewHolder) {
        val binding = holder.binding

        binding.vLinkTop.visibility = View.VISIBLE
        binding.vLinkBottom.visibility = View.GONE
        binding.ivPointIcon.clearColorFilter()
        binding.ivPointIcon.setImageResource(R.drawable.ic_route_point_add)
        binding.tvDescription.visibility = View.GONE
        binding.tvTitle.setText(R.string.route_point_add)
        binding.tvTitle.setTextColor(getColor(holder.itemView.context, R.color.route_point_accent))
        binding.tvSubtitle.text = null
        binding.tvSubtitle.visibility = View.GONE

        binding.bRemove.setOnClickListener(null)
        binding.bRemove.visibility = View.GONE

        binding.bDrag.setOnClickListener(null)
        binding.bDrag.visibility = View.GONE

        binding.root.setOnClickListener { onAddRowClick(it) }
    }

    private fun onAddRowClick(view: View) {
        listener?.onItemClicked(-1)
    }

    private fun onRowClick(holder: PointViewHolder, view: View) {
        // NO_POSITION means the row is being removed or is not laid out yet, so the click is
        // dropped.
        val pos = holder.bindingAdapterPosition
        if (pos != RecyclerView.NO_POSITION) {
            listener?.onItemClicked(pos)
        }
    }

    private fun onRemoveClick(holder: PointViewHolder, i: Int, view: View) {
        val pos = holder.bindingAdapterPosition
        if (pos != RecyclerView.NO_POSITION) {
            // Rebinds from the row before the removed one to the end, because numbers and the last
            // icon shift. With 4 items, removing 2 leaves 3, so the range starts at 1 with count 3
            // - 2 + 1 = 2. Row 0 has no visible remove button, so pos - 1 is at least 0 here.
            items.removeAt(pos)
            notifyItemRemoved(pos)
            notifyItemRangeChanged(pos - 1, items.size - pos + 1)
            listener?.onItemRemoved(pos)
        }
    }

    /**
     * Starts the drag on ACTION_DOWN and consumes only that event; every other event returns
     * false.
     */
    private fun onDragTouch(holder: PointViewHolder, view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            view.performHapticFeedback(25)
            touchHelper.startDrag(holder)
        }
        return event.action == MotionEvent.ACTION_DOWN
    }
}
