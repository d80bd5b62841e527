/*
 * Turns a mutable list of RoutePoint items into RecyclerView rows, with drag-to-reorder, per-row
 * remove buttons and an editable meet-hint chip. Ordinary points bind a PointViewHolder through
 * bindPointContent and bindChip. Points whose meta type is "delivery" or "marketplace" bind a
 * SpacerViewHolder that shows only an icon and text. An ItemTouchHelper built in init mutates the
 * shared points list in place through movePoints and reorderPoints, and reports the whole order
 * once a drag goes idle. The optional rules object, when set, limits which positions may move,
 * which rows are removable and which hints are editable; user actions reach the
 * PointActionListener with the holder's current adapter position.
 */
package adapters

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.address.model.RouteAddress
import app.analytics5.BrariTixTracker
import di.AppComponentProvider
import app.R.drawable as DrawableRes
import app.dto6.AllowedChangesResponse
import app.R.layout as LayoutIds
import app.R.id as ViewIds
import app.phone.AppUtils
import app.res.StringIds
import app.route.point.RoutePoint
import app.R.attr as AttrRes
import app.R.color as ColorRes
import app.ui.dpToPixelsInt
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.setVisible
import app.ui.setVisibleIf
import app.user.DebugUserProvider
import com.google.android.material.chip.Chip
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.tools.StringExtension
import com.priravik.tools.ViewExtension
import image.HeightAnimator

/**
 * The points list is the adapter's only data and is reordered in place by drags, so a caller
 * holding the same list sees the new order. The constructor flags switch the hidden-row check, the
 * touch helper, free reordering, the first-row hint and the Int.MAX_VALUE label index.
 */
open class PointsAdapter(
    private val context: Context,
    private var points: MutableList<RoutePoint>,
    val mCallbacks: PointActionListener,
    private val useHiddenCheck: Boolean = false,
    private val attachTouchHelper: Boolean = true,
    private val canReorder: Boolean = false,
    private val showFirstHint: Boolean = true,
    private val useMaxValue: Boolean = false
) : RecyclerView.Adapter<PointsAdapter.BaseViewHolder>() {

    /**
     * Receives every user action from the rows; each position argument is read from the holder
     * when the event fires, not when the row was bound.
     */
    interface PointActionListener {
        fun onPointRemove(position: Int)
        fun onMarketplaceClick()
        fun onPointUpdated(position: Int, title: String?, value: String?, fareTariffId: String?)
        fun onPointsChanged(points: List<RouteAddress?>)
        fun onPointHintSelected(position: Int, text: String, removable: Boolean?)
        fun onMeetHintClick(position: Int, meetHint: String, view: View)
        fun onDeliveryClick(position: Int, point: RoutePoint?)
    }

    /**
     * A do-nothing implementation of every callback, so a subclass can override only the ones it
     * needs.
     */
    open class EmptyPointActionListener : PointActionListener {
        override fun onPointRemove(position: Int) {}
        override fun onMarketplaceClick() {}
        override fun onPointUpdated(
            position: Int,
            title: String?,
            value: String?,
            fareTariffId: String?
        ) {}
        override fun onPointsChanged(points: List<RouteAddress?>) {}
        override fun onPointHintSelected(position: Int, text: String, removable: Boolean?) {}
        override fun onMeetHintClick(position: Int, meetHint: String, view: View) {}
        override fun onDeliveryClick(position: Int, point: RoutePoint?) {}
    }

    /**
     * Read on each bind through applyDebugOverrides to get the location whose placeId goes into
     * address labels.
     */
    private val paramsHolder: DebugUserProvider
    private var recyclerView: RecyclerView? = null
    /**
     * Only ever receives trackScreenOpen and trackClearBrariTix calls from the chip listeners.
     */
    private val undoController: BrariTixTracker
    private val itemTouchHelper: ItemTouchHelper
    /**
     * When null, buildAddressText shows only the point's comment, without sender or recipient
     * details.
     */
    private var addressInfo: DeliveryInfo? = null
    /**
     * When null, every permission check falls back to the point's own meta flags, or to the
     * default noted at each use.
     */
    private var rules: AllowedChangesResponse? = null

    /**
     * The component is read once, so both injected fields and the touch helper are fixed for the
     * adapter's lifetime.
     */
    init {
        val component = AppComponentProvider.get(context)
        paramsHolder = component.debugUserProvider()
        undoController = component.brariTixTracker()
        itemTouchHelper =
            ItemTouchHelper(object : ItemTouchHelper.Callback() {

                // Swiping is off and dragging starts on long press, so onSwiped is never driven.
                override fun isItemViewSwipeEnabled(): Boolean = false

                override fun isLongPressDragEnabled(): Boolean = true

                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    // Rows that isMovableItem rejects get no movement flags at all, so a long
                    // press on them starts no drag.
                    return if (isMovableItem(viewHolder.adapterPosition)) {
                        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
                    } else {
                        makeMovementFlags(0, 0)
                    }

                }

                override fun onSelectedChanged(
                    viewHolder: RecyclerView.ViewHolder?,
                    actionState: Int
                ) {
                    super.onSelectedChanged(viewHolder, actionState)
                    when (actionState) {
                        // Tints the dragged row; clearView and onBindViewHolder reset it to
                        // transparent, so a recycled view never keeps the tint.
                        ItemTouchHelper.ACTION_STATE_DRAG -> {
                            if (viewHolder != null) {
                                val itemView = viewHolder.itemView
                                itemView.setBackgroundColor(
                                    ContextCompat.getColor(context, ColorRes.dragBackground)
                                )
                            }
                        }

                        // Reports the full current order, as the list of pointData values, once
                        // the drag settles back to idle.
                        ItemTouchHelper.ACTION_STATE_IDLE -> {
                            val listener = mCallbacks
                            listener.onPointsChanged(points.map(RoutePoint::pointData).toMutableList())
                        }
                    }
                }

                override fun canDropOver(
                    recyclerView: RecyclerView,
                    current: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Without canReorder, a drop needs more than two points and a target that is
                    // not the last row, since && binds tighter than ||. For example, with 4 points
                    // targets 0 to 2 are accepted and target 3 is refused; with 2 points every
                    // target is refused.
                    return canReorder || points.size > 2 && target.adapterPosition >= 0 && target.adapterPosition <= points.size - 2
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                }

                // Undoes the drag tint set in onSelectedChanged once the row is released.
                override fun clearView(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ) {
                    super.clearView(recyclerView, viewHolder)
                    viewHolder.itemView.setBackgroundColor(
                        ContextCompat.getColor(context, android.R.color.transparent)
                    )
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Returns true to the helper even when movePoints leaves the list unchanged.
                    movePoints(
                        viewHolder.adapterPosition,
                        target.adapterPosition
                    )
                    return true
                }
            })
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        // View type 0 gets the full point layout; every other type, delivery and marketplace
        // alike, gets the service layout in a SpacerViewHolder.
        return if (viewType == ITEM_VIEW_TYPE) PointViewHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutIds.pointItem,
                parent,
                false
            )
        ) else SpacerViewHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutIds.servicePointItem,
                parent,
                false
            )
        )
    }

    /**
     * Mirrors onAttachedToRecyclerView: the helper is detached only if it was attached, and the
     * stored view is dropped.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (attachTouchHelper) {
            itemTouchHelper.attachToRecyclerView(null)
        }
        this.recyclerView = null
    }

    /**
     * Ends every animator so none keeps resizing a view now bound to another row, then forgets
     * them.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        if (holder is PointViewHolder) {
            holder.endAnimators()
            holder.clearAnimators()
        }
    }

    override fun getItemCount(): Int = points.size

    /**
     * Maps meta type "delivery" to 1 and "marketplace" to 3; a missing meta or any other type
     * gives the plain item type 0.
     */
    override fun getItemViewType(position: Int): Int {
        val routePoint = points[position]
        return when (routePoint.meta?.type) {
            "delivery" -> DELIVERY_VIEW_TYPE
            "marketplace" -> MARKETPLACE_VIEW_TYPE
            else -> ITEM_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        // Clears any drag tint a recycled view may still carry.
        holder.itemView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                android.R.color.transparent
            )
        )

        // The index comes from bindingAdapterPosition at click time, not from the bound position, because rows move
        // during drags. NO_POSITION is ignored.
        holder.itemView.setOnDebouncedClickListener {
            val clickedPosition = holder.bindingAdapterPosition
            if (clickedPosition != RecyclerView.NO_POSITION) {
                val point = points[clickedPosition]
                val type = point.meta?.type
                when {
                    type == "delivery" -> mCallbacks.onDeliveryClick(clickedPosition, point)
                    type == "marketplace" -> mCallbacks.onMarketplaceClick()
                    else -> mCallbacks.onPointHintSelected(
                        clickedPosition,
                        (it?.tag as? String).orEmpty(),
                        point.meta?.isDeletable
                    )
                }
            }
        }

        // Content is bound from the position passed in, while clicks resolve their position later,
        // so both paths index the same points list.
        val point = points[position]
        bindPointContent(point, position, holder)
        // With useHiddenCheck, rows whose meta marks them hidden for create are collapsed; a
        // missing meta or flag counts as not hidden. Without it, every row is shown.
        val flag = if (useHiddenCheck) {
            !(point.meta?.isHiddenForCreate ?: false)
        } else {
            true
        }
        setItemExpanded(holder, flag)
    }

    /**
     * The touch helper is bound here so that drags work only while the adapter is attached to a
     * view.
     */
    override fun onAttachedToRecyclerView(
        recyclerView: RecyclerView
    ) {
        super.onAttachedToRecyclerView(recyclerView)

        this.recyclerView = recyclerView
        if (attachTouchHelper) {
            itemTouchHelper.attachToRecyclerView(recyclerView)
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is read, and it animates only when it names this very position
        // and the holder is a full point row; any other case falls through to a plain full bind.
        val payload = payloads.getOrNull(0)
        if (payload is PositionPayload && payload.position == position && holder is PointViewHolder) {
            // Rebind with the old height fixed, then animate to the newly measured height
            holder.container.layoutParams.height = holder.container.measuredHeight
            onBindViewHolder(
                holder,
                position
            )
            // Measures at the current exact width with unbounded height, so measuredHeight becomes
            // the height the new content wants while layoutParams.height still holds the old one.
            holder.container.measure(
                View.MeasureSpec.makeMeasureSpec(
                    holder.container.measuredWidth,
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
            )
            val titleParams = holder.title.layoutParams
            // A row that is growing pins its text block to the top with bias 0; a row that is
            // shrinking or unchanged centres it with 0.5. For example, old height 120 px and new
            // height 180 px give bias 0.
            val bias =
                if (holder.container.layoutParams.height < holder.container.measuredHeight) {
                    0f
                } else {
                    0.5f
                }

            // The constraint change is animated over 100 ms only when the bias really changes, so
            // a repeated payload does not restart a transition.
            if (titleParams is ConstraintLayout.LayoutParams && titleParams.verticalBias != bias) {
                val constraintSet =
                    ConstraintSet().apply {
                        clone(holder.container)
                        setVerticalBias(ViewIds.textBlock, bias)
                    }
                val transition: Transition =
                    AutoTransition().apply {
                        setDuration(100L)
                    }
                TransitionManager.beginDelayedTransition(
                    holder.container,
                    transition
                )
                constraintSet.applyTo(holder.container)
            }

            // Animates over 350 ms from the fixed old height to the measured new one, and stores
            // the animator under the payload key so that recycling can end it.
            holder.startAnimator(
                payload.key,
                HeightAnimator.animateHeight(
                    holder.container,
                    holder.container.layoutParams.height,
                    holder.container.measuredHeight,
                    350L,
                    null,
                    {
                        // Once the animation ends, the row goes back to wrapping its content, so
                        // later text changes resize it without another animation.
                        holder.container.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        holder.container.requestLayout()
                    }
                )
            )

            return
        }

        onBindViewHolder(holder, position)
    }

    /**
     * Every inflated layout must contain the icon, title and subtitle ids, because these lookups
     * run for both holder kinds.
     */
    open inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(ViewIds.pointIcon)
        var title: TextView = itemView.findViewById(ViewIds.pointTitle)
        var subtitle: TextView = itemView.findViewById(ViewIds.pointSubtitle)
    }

    /**
     * The subtitle is hidden when null or blank, so a row with no subtitle collapses to its title
     * line.
     */
    private fun bindText(
        holder: BaseViewHolder,
        title: String?,
        subtitle: String?
    ) {
        holder.title.text = title
        holder.subtitle.text = subtitle.orEmpty()
        holder.subtitle.setVisibleIf(!subtitle.isNullOrBlank())
    }

    /**
     * Visibility and height change only when the current state differs. A shown row gets
     * WRAP_CONTENT, and a hidden row is made GONE with height 0.
     */
    private fun setItemExpanded(
        holder: BaseViewHolder,
        expanded: Boolean
    ) {
        if (expanded) {
            val itemView = holder.itemView
            if (itemView.visibility != View.VISIBLE) {
                holder.itemView.setVisible()
                holder.itemView.layoutParams.height =
                    ViewGroup.LayoutParams.WRAP_CONTENT
                return
            }
            return
        }
        val itemView = holder.itemView
        if (itemView.visibility == View.VISIBLE) {
            holder.itemView.setGone()
            holder.itemView.layoutParams.height = 0
        }
    }

    /**
     * The last row is judged only by whether it has point data, before rules are checked, so rules
     * never pin it. For example, with 3 points and rules that forbid changing other points, row 1
     * cannot move but row 2 can if its data is present.
     */
    private fun isMovableItem(position: Int): Boolean {
        if (position == points.size - 1) {
            return !points[position].isPointDataMissing
        }
        // A rules flag that is null counts as forbidden, because each check tests != true.
        rules?.let { r ->
            if (r.canChangeFirstPoint != true && position == 0) return false
            if (r.canChangeOtherPoints != true && position in 1 until points.size) return false
        }
        // Without a rules veto, every row moves except a first row that has no point data.
        return !(position == 0 && points[0].isPointDataMissing)
    }

    private fun bindPointContent(
        point: RoutePoint,
        position: Int,
        holder: BaseViewHolder
    ) {
        // When useMaxValue is set, Int.MAX_VALUE is passed to the label functions in place of the
        // debug location's placeId.
        val maxIndex = Int.MAX_VALUE
        val address = point.pointData
        val location = paramsHolder.applyDebugOverrides().location
        val placeId = location?.placeId

        when (getItemViewType(position)) {
            ITEM_VIEW_TYPE -> {
                if (holder !is PointViewHolder) return
                // A point with no address yet shows a placeholder title; its itemView tag carries
                // the text later passed to onPointHintSelected.
                if (address == null) {
                    when (position) {
                        0 -> {
                            // If the point offers no label, a lone point uses the single-point
                            // title and the first of several uses the pickup title.
                            val title =
                                point.getLabelForIndex(if (!useMaxValue) placeId else maxIndex)
                                    ?: context.getString(
                                        if (getItemCount() == 1) StringIds.singlePointTitle else StringIds.pickupTitle
                                    )
                            val subtitle =
                                point.getLabel()

                            bindText(holder, title, subtitle)
                            holder.itemView.tag = point.meta?.title ?: context.getString(StringIds.pickupTitle)
                            holder.icon.setImageResource(DrawableRes.pointMarker)
                            holder.icon.setColorFilter(ContextCompat.getColor(context, ColorRes.pickupPointColor))
                        }

                        1 -> {
                            val title =
                                point.getLabelForIndex(if (!useMaxValue) placeId else maxIndex)
                                    ?: context.getString(StringIds.destinationTitle)
                            val subtitle = point.getLabel()

                            bindText(holder, title, subtitle)
                            holder.itemView.tag = point.meta?.title ?: context.getString(StringIds.destinationTitle)
                            holder.icon.setImageResource(DrawableRes.pointMarker)
                            holder.icon.setColorFilter(ContextCompat.getColor(context, ColorRes.pointColor))
                        }

                        else -> {
                            // The tag names the point as a destination when it is among the last
                            // two rows, and as an intermediate point otherwise.
                            val tag =
                                point.meta?.title ?:
                                context.getString(
                                    if (position == getItemCount() - 1 || position == getItemCount() - 2)
                                        StringIds.destinationTitle
                                    else StringIds.intermediatePointTitle
                                )
                            holder.title.text = point.meta?.title ?: context.getString(StringIds.emptyPointTitle)
                            ViewExtension.setVisibility(holder.subtitle, View.GONE)
                            holder.itemView.tag = tag

                            holder.icon.setImageDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    DrawableRes.addPointIcon
                                )
                            )
                            // The add icon is tinted with the title's own text colour, so it
                            // follows whatever colour the title resolves to.
                            holder.icon.setColorFilter(holder.title.currentTextColor)
                        }
                    }
                    // Passing false means an empty point never gets a remove button; bindChip also
                    // hides its chip because there is no address.
                    bindChip(holder, position, point, false)
                    return
                }

                // The next point exists but has no address yet
                val hasEmptyNext =
                    if (rules != null && rules?.canAddPoint != true) {
                        // When rules exist but do not allow adding a point, an empty next point is
                        // ignored.
                        false
                    } else {
                        points.size > position + 1 && points[position + 1].pointData == null
                    }
                val fullAddress =
                    address.formatAddress(if (!useMaxValue) placeId else maxIndex)
                val senderMeta = address.getSubtitleWithComment(false)

                bindText(holder, fullAddress, senderMeta)

                // An empty meta title counts as missing. The fallback is pickup for row 0,
                // destination for the last two rows and intermediate otherwise. For example, with
                // 5 rows, row 2 becomes intermediate and rows 3 and 4 become destination.
                val tag = point.meta?.title?.takeIf {
                    it.isNotEmpty()
                } ?: if (position == 0) context.getString(
                    StringIds.pickupTitle
                ) else if (position == getItemCount() - 1 || position == getItemCount() - 2) context.getString(
                        StringIds.destinationTitle
                    ) else context.getString(
                    StringIds.intermediatePointTitle
                )
                holder.itemView.tag = tag

                when (position) {
                    0 -> {
                        holder.icon.setImageResource(DrawableRes.pointMarker)
                        holder.icon.setColorFilter(
                            ContextCompat.getColor(
                                context,
                                ColorRes.pickupPointColor
                            )
                        )
                        // The first row is removable only if rules or meta say so; with neither,
                        // it defaults to false, unlike the other rows.
                        bindChip(
                            holder,
                            position,
                            point,
                            rules?.canChangeFirstPoint ?: point.meta?.isDeletable ?: false
                        )
                    }

                    1 -> {
                        holder.icon.setImageResource(DrawableRes.pointMarker)
                        holder.icon.setColorFilter(
                            ContextCompat.getColor(
                                context,
                                ColorRes.pointColor
                            )
                        )
                        bindChip(
                            holder,
                            position,
                            point,
                            if (position == points.size - 1 && !hasEmptyNext) {
                                // Here row 1 is the last row, as with exactly 2 points, and
                                // canChangeDestination takes precedence. With a third point, the
                                // else branch uses canChangeOtherPoints. Either chain defaults to
                                // true when nothing is set.
                                rules?.canChangeDestination ?: rules?.canChangeOtherPoints ?: point.meta?.isDeletable ?: true
                            } else {
                                rules?.canChangeOtherPoints ?: point.meta?.isDeletable ?: true
                            }
                        )
                    }

                    else -> {
                        holder.icon.setImageResource(DrawableRes.pointMarker)
                        holder.icon.setColorFilter(
                            ContextCompat.getColor(
                                context,
                                ColorRes.pointColor
                            )
                        )
                        // Rows after the first two use the same chain as a non-final row 1,
                        // defaulting to removable.
                        bindChip(
                            holder,
                            position,
                            point,
                            rules?.canChangeOtherPoints ?: point.meta?.isDeletable ?: true
                        )
                    }
                }
            }

            else -> if (holder is SpacerViewHolder) {
                // A meta icon is drawn with a transparent colour filter; without one, the generic
                // marker gets the pickup colour.
                point.meta?.iconResId?.let { icon ->
                    holder.icon.setImageResource(icon)
                    holder.icon.setColorFilter(Color.TRANSPARENT)
                } ?: run {
                    holder.icon.setImageResource(DrawableRes.pointMarker)
                    holder.icon.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            ColorRes.pickupPointColor
                        )
                    )
                }
                bindText(holder, point.displayName, point.getLabel())
            }
        }
    }

    /**
     * With addressInfo, row 0 joins the comment with the sender's name and phone, and row 1 joins
     * it with the recipient's, using ", ". Other rows, or a null addressInfo, use the comment
     * alone.
     */
    private fun buildAddressText(
        point: RoutePoint,
        position: Int
    ): String {
        val info = addressInfo
        val text = if (info != null) {
            when (position) {
                0 -> {
                    StringExtension.joinIgnoreIfEmpty(
                        ", ",
                        point.pointData?.comment,
                        info.senderName,
                        info.senderPhone
                    )
                }

                1 -> {
                    StringExtension.joinIgnoreIfEmpty(
                        ", ",
                        point.pointData?.comment,
                        info.recipientName,
                        info.recipientPhone
                    )
                }

                else -> {
                    point.pointData?.comment
                }
            }
        } else {
            point.pointData?.comment
        }

        // Blank text falls back to the meta meet hint, then to the default hint string.
        return text.takeIf {
            !(it.isNullOrBlank())
        } ?: point.meta?.meetHint ?: context.getString(
            StringIds.defaultMeetHint
        )
    }

    /**
     * Sets up the hint chip, the remove button, the label and the divider for one point row. The
     * flag decides only whether the remove button is shown.
     */
    private fun bindChip(
        holder: PointViewHolder,
        position: Int,
        point: RoutePoint,
        flag: Boolean
    ) {
        val address = point.pointData
        val showHint: Boolean
        if (address != null) {
            val meta = point.meta
            // With a meta, its hasMeetHint decides. Without one, only row 0 shows a hint, and only
            // when showFirstHint is set.
            showHint = if (meta != null) meta.hasMeetHint else position == 0 && showFirstHint
            val tag =
                point.meta?.meetHint ?: context.getString(
                    StringIds.defaultMeetHint
                )
            // The chip shows the built address text, while tag holds the plain hint; styleChip
            // compares the two to decide whether the chip looks changed.
            val justText = buildAddressText(point, position)

            holder.chipGroup.setVisibleIf(showHint)
            holder.chip.setVisibleIf(showHint)
            holder.chip.text = justText

            if (showHint) {
                holder.chip.setOnClickListener {
                    // A non-null view tag makes one click skip trackScreenOpen and clears itself,
                    // so only the next click is tracked again.
                    if (it.tag == null) {
                        undoController.trackScreenOpen()
                    } else {
                        it.tag = null
                    }
                    val currentPosition = holder.bindingAdapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        mCallbacks.onMeetHintClick(currentPosition, tag, it)
                    }
                }
                // Pressing the close icon on an unchanged chip, whose text is blank or equals the
                // hint, opens the hint like a click. On a changed chip it resets the text to the
                // hint, restyles it and reports an update with an empty title and null value and
                // tariff.
                holder.chip.setOnCloseIconClickListener {
                    val currentPosition = holder.bindingAdapterPosition
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return@setOnCloseIconClickListener
                    }
                    if (holder.chip.text.isNullOrBlank() || tag == holder.chip.text.toString()) {
                        undoController.trackScreenOpen()
                        mCallbacks.onMeetHintClick(currentPosition, tag, it)
                        return@setOnCloseIconClickListener
                    }

                    undoController.trackClearBrariTix()
                    holder.chip.text = tag
                    styleChip(
                        holder.chip,
                        tag
                    )

                    mCallbacks.onPointUpdated(
                        position = currentPosition,
                        title = "",
                        value = null,
                        fareTariffId = null
                    )
                }
                styleChip(
                    holder.chip,
                    tag
                )

                // Runs after styleChip, so the close icon's visibility here overrides what
                // styleChip set. Row 0 needs canEditFirstHint and later rows need
                // canEditOtherHints; with no rules, the chip is fully enabled.
                rules?.let {
                    val hasChange = when {
                        (position == 0) -> it.canEditFirstHint == true
                        (position > 0) -> rules?.canEditOtherHints == true
                        else -> false
                    }

                    holder.chip.isEnabled = hasChange
                    holder.chip.isChipIconVisible = hasChange
                    holder.chip.isCheckedIconVisible = hasChange
                    holder.chip.isCloseIconVisible = hasChange
                } ?: run {
                    holder.chip.isEnabled = true
                    holder.chip.isChipIconVisible = true
                    holder.chip.isCheckedIconVisible = true
                    holder.chip.isCloseIconVisible = true
                }
            }

            ViewExtension.setVisibility(holder.anchor, if (flag) View.VISIBLE else View.GONE)

            // The touch area is enlarged in a post to the parent, so that getHitRect reads the
            // anchor's laid-out bounds rather than empty ones.
            if (flag) {
                (holder.anchor.parent as? View)?.post {
                    expandTouchArea(holder)
                }
                holder.anchor.contentDescription =
                    holder.anchor.context.getString(
                        StringIds.removePointDescription
                    )
                holder.anchor.setOnClickListener {
                    // The position is read at click time, and a row that is no longer in the
                    // adapter reports nothing.
                    val holderPosition = holder.adapterPosition
                    if (holderPosition != RecyclerView.NO_POSITION) {
                        mCallbacks.onPointRemove(holderPosition)
                    }
                }
            }
        } else {
            // A row without an address gets neither a remove button nor a click handler, even when
            // flag is true.
            holder.anchor.setGone()
            holder.anchor.setOnClickListener(null)
            showHint = false
        }

        holder.icon.setVisible()
        holder.label.setGone()
        // Chip visibility is set again here, so rows without an address always end with the chip
        // hidden.
        holder.chip.setVisibleIf(address != null && showHint)
        holder.chipGroup.setVisibleIf(address != null && showHint)

        // The last row hides its divider but keeps its space, since it is made INVISIBLE rather
        // than GONE.
        if (position == getItemCount() - 1) {
            holder.divider.setInvisible()
        } else {
            holder.divider.setVisible()
        }
    }

    /**
     * Moving onto the same position is a no-op, and returns false.
     */
    private fun movePoints(from: Int, to: Int): Boolean {
        if (from == to) {
            return false
        }

        val moved = points[from]
        reorderPoints(from, to)
        // reorderPoints may refuse the move, so the item is checked by identity at the target;
        // only a real move notifies the view.
        if (points[to] !== moved) {
            return false
        }
        notifyItemMoved(from, to)
        return true
    }

    /**
     * With rules, a drop on row 0 needs canChangeFirstPoint, and a drop on any later row needs
     * canChangeOtherPoints; otherwise the list is left unchanged.
     */
    private fun reorderPoints(from: Int, to: Int) {
        rules?.let { r ->
            if (r.canChangeFirstPoint != true && to == 0) return
            if (r.canChangeOtherPoints != true && to in 1 until points.size) return
        }
        val point = points[from]
        val point2 = points[to]

        // The move removes and then reinserts, which shifts the rows in between. For example, [A,
        // B, C] moved from 0 to 2 becomes [B, C, A].
        when {
            canReorder -> {
                points.removeAt(from)
                points.add(to, point)
            }

            // Without canReorder, dropping onto a point that has no data leaves the list
            // unchanged.
            point2.isPointDataMissing -> {
                // an empty target point keeps its place
            }

            else -> {
                points.removeAt(from)
                points.add(to, point)
            }
        }
    }

    /**
     * The key can be read from outside but set only here; it names the animator slot in
     * PointViewHolder.
     */
    abstract inner class KeyedPayload(key: String) {
        var key: String = key
            private set
    }

    /**
     * A partial-bind payload that animates a height change, but only when its position matches the
     * row being bound.
     */
    inner class PositionPayload(key: String, position: Int) : KeyedPayload(key) {
        var position: Int = position
            private set
    }

    inner class SpacerViewHolder(itemView: View) : BaseViewHolder(itemView)

    /**
     * Adds the expandable container, the hint chip, the remove anchor, the label and the divider
     * that exist only in the full point layout.
     */
    inner class PointViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val container: ConstraintLayout = itemView.findViewById(ViewIds.pointContainer)

        val chipGroup: ViewGroup = itemView.findViewById(ViewIds.meetHintGroup)

        val chip: Chip = itemView.findViewById(ViewIds.meetHintChip)

        val label: TextView = itemView.findViewById(ViewIds.pointLabel)

        val anchor: View = itemView.findViewById(ViewIds.removeButton)

        val divider: View = itemView.findViewById(ViewIds.pointDivider)

        /**
         * Keyed by payload key, in insertion order, so endAnimators ends them in the order they
         * started.
         */
        private val animators: MutableMap<String, Animator> = LinkedHashMap()

        /**
         * A new animator with an existing key takes that key's slot in the map.
         */
        fun startAnimator(
            payload: String,
            animator: Animator
        ) {
            animators[payload] = animator
            animator.start()
        }

        /**
         * Ends each stored animator but keeps the map; clearAnimators empties it.
         */
        fun endAnimators() {
            val iterator: Iterator<Animator?> = animators.values.iterator()
            while (iterator.hasNext()) {
                val animator = iterator.next()
                animator?.end()
            }
        }

        fun clearAnimators() {
            animators.clear()
        }
    }

    /**
     * Only type 0 gets the full point layout; the other two share the service layout.
     */
    companion object {
        private const val ITEM_VIEW_TYPE = 0
        private const val DELIVERY_VIEW_TYPE = 1
        private const val MARKETPLACE_VIEW_TYPE = 3

        /**
         * Grows the remove button's hit rect by 24 dp on every side and sets it as the parent's
         * touch delegate. Because a view holds one delegate, this replaces any earlier delegate on
         * that parent.
         */
        private fun expandTouchArea(holder: PointViewHolder) {
            val parent = holder.anchor.parent as? View
            if (parent != null) {
                val rect = Rect()
                // For example, at a density of 2, 24 dp is 48 px, so a hit rect of (100, 20, 140,
                // 60) becomes (52, -28, 188, 108).
                val touchSlop = holder.anchor.context.dpToPixelsInt(24)
                holder.anchor.getHitRect(rect)
                rect.top -= touchSlop
                rect.left -= touchSlop
                rect.right += touchSlop
                rect.bottom += touchSlop
                parent.touchDelegate = TouchDelegate(
                    rect, holder.anchor
                )
            }
        }
    }

    /**
     * Styles the chip by comparing its text with the given hint text.
     */
    private fun styleChip(chip: Chip, text: String?) {
        // Unchanged text gets no close icon, the default colour and 12 dp end padding. Changed
        // text gets the reset icon, the changed colour and a smaller 8 dp padding that leaves room
        // for the icon.
        if (chip.text.isNullOrBlank() || text == chip.text.toString()) {
            chip.closeIcon = null
            chip.isCloseIconVisible = false
            chip.setTextColor(
                AppUtils.resolveThemeInt(
                    chip.context,
                    AttrRes.chipDefaultTextColor,
                    ContextCompat.getColor(chip.context, ColorRes.chipDefaultText)
                )
            )
            chip.setTextEndPadding(
                chip.context.dpToPixelsInt(12).toFloat()
            )
        } else {
            chip.setCloseIconResource(DrawableRes.chipResetIcon)
            chip.isCloseIconVisible = true
            chip.setTextColor(
                AppUtils.resolveThemeInt(
                    chip.context,
                    AttrRes.chipChangedTextColor,
                    ContextCompat.getColor(chip.context, ColorRes.chipChangedText)
                )
            )
            chip.setTextEndPadding(
                chip.context.dpToPixelsInt(8).toFloat()
            )
        }
    }
}
