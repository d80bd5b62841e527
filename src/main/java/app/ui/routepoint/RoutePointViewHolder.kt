/*
 * Fills one RecyclerView row with a RoutePointView for a route point. bind wires the view's click
 * callbacks to the adapter's ItemListener, then shows or collapses the row. Points without
 * pointData go to bindPointType, which sets a title chosen from meta or the position. All other
 * points go to bindDefaultType, which sets the comment, enabled state and end icons. Comment text
 * comes from resolveTitle. Animators are stored per payload string, so one can be cancelled alone,
 * or all can be cancelled or ended together.
 */
package app.ui.routepoint

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.ContextColors
import app.res.StringIds
import app.route.point.RoutePoint
import app.ui.dpToPixelsInt
import app.ui.resolveThemeAttribute
import app.ui.setGone
import app.ui.setVisible
import app.ui.setViewTopMargin
import app.R.attr as AttrRes
import app.R.color as ColorRes
import app.R.drawable as DrawableRes
import app.R.layout as LayoutIds
import app.R.id as ViewIds
import app.ui.widgets.DebouncedClickListener
import com.priravik.feature.widget.RoutePointView
import com.priravik.priravik.struct.DeliveryInfo as PointDeliveryInfo
import com.priravik.tools.StringExtension
import route.adapter.RouteAdapter
import route.adapter.RouteAdapterItem
import route.adapter.RouteAdapterOptions

class RoutePointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    /**
     * The view is looked up once, at construction, and every bind writes into this same view.
     */
    private val routePointView: RoutePointView = itemView.findViewById(ViewIds.routePointView)
    /**
     * Keys are payload strings. cancelAnimation leaves its key mapped to null, while
     * cancelAllAnimations empties the map.
     */
    private val animators = mutableMapOf<String, Animator?>()

    fun bind(
        context: Context,
        newDesign: Boolean,
        options: RouteAdapterOptions,
        item: RouteAdapterItem,
        listener: RouteAdapter.ItemListener?
    ) {
        routePointView.setNewDesign(newDesign)

        // Listeners are replaced on every bind so they capture the current item. A
        // bindingAdapterPosition of -1 (RecyclerView.NO_POSITION) means the holder has no adapter
        // position, and the tap is then dropped.
        routePointView.setPointClickListener { _, _ ->
            if (bindingAdapterPosition != -1) {
                listener?.onItemSelected(bindingAdapterPosition, item)
            }
        }

        // If item.canDeletePoint is true, a tap on the first end icon goes to onItemAdded;
        // otherwise it goes to onItemSelected.
        routePointView.setButtonEndFirstIconClickListener(object : DebouncedClickListener(1000L) {
            override fun handleClick(view: View) {
                if (bindingAdapterPosition == -1) return
                if (item.canDeletePoint) {
                    listener?.onItemAdded(bindingAdapterPosition, item)
                } else {
                    listener?.onItemSelected(bindingAdapterPosition, item)
                }
            }
        })

        // If item.canAddNextPoint is true, a tap on the second end icon goes to onItemMoved;
        // otherwise it goes to onItemSelected.
        routePointView.setButtonEndSecondIconClickListener(object : DebouncedClickListener(1000L) {
            override fun handleClick(view: View) {
                if (bindingAdapterPosition == -1) return
                if (item.canAddNextPoint) {
                    listener?.onItemMoved(bindingAdapterPosition, item)
                } else {
                    listener?.onItemSelected(bindingAdapterPosition, item)
                }
            }
        })

        // A tap on the comment body goes to onItemRemoved, and a tap on its close icon goes to
        // onItemEdited.
        routePointView.setCommentClickListeners(
            listener = object : DebouncedClickListener(1000L) {
                override fun handleClick(view: View) {
                    if (bindingAdapterPosition != -1) {
                        listener?.onItemRemoved(bindingAdapterPosition, item)
                    }
                }
            },
            closeIconClickListener = object : DebouncedClickListener(1000L) {
                override fun handleClick(view: View) {
                    if (bindingAdapterPosition != -1) {
                        listener?.onItemEdited(bindingAdapterPosition, item)
                    }
                }
            }
        )

        // Both values are read once and passed to the fill methods. A holder with no adapter gives
        // itemCount 0 and position -1, and in bindPointType that position picks nextPointTitle.
        val itemCount = bindingAdapter?.itemCount ?: 0
        val position = bindingAdapterPosition

        routePointView.setAddressLoading(item.isLoaderActive)

        // Visible rows get WRAP_CONTENT height and an 8 dp top margin. Hidden rows get a zero
        // margin, GONE and a height of 0, so they take no space. requestLayout runs only when the
        // visibility actually changes.
        if (item.isVisible) {
            if (itemView.visibility != View.VISIBLE) {
                itemView.setVisible()
                itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                itemView.requestLayout()
            }
            val itemContext = itemView.context
            itemView.setViewTopMargin(itemContext.dpToPixelsInt(8))
            if (item.routePoint.pointData == null) {
                bindPointType(context, position, itemCount, options, item)
            } else {
                bindDefaultType(context, position, itemCount, options, item)
            }
        } else {
            itemView.setViewTopMargin(0)
            if (itemView.visibility == View.VISIBLE) {
                itemView.setGone()
                itemView.layoutParams.height = 0
                itemView.requestLayout()
            }
        }
    }

    /**
     * An unknown payload cancels nothing, but the payload is still added to the map with a null
     * value.
     */
    fun cancelAnimation(payload: String) {
        val animator = animators[payload]
        animator?.cancel()
        animators[payload] = null
    }

    fun cancelAllAnimations() {
        animators.values.forEach { it?.cancel() }
        animators.clear()
    }

    /**
     * Unlike cancelAllAnimations, this jumps each animator to its end state and keeps the map
     * entries.
     */
    fun endAllAnimations() {
        animators.values.forEach { it?.end() }
    }

    fun isContentVisible(): Boolean {
        return routePointView.clickVisibleComment()
    }

    /**
     * Any earlier animator under the same payload is replaced without being cancelled.
     */
    fun startAnimation(payload: String, animator: Animator) {
        animators[payload] = animator
        animator.start()
    }

    private fun bindPointType(
        context: Context,
        position: Int,
        itemCount: Int,
        options: RouteAdapterOptions,
        item: RouteAdapterItem
    ) {
        val routePoint = item.routePoint
        val meta = routePoint.meta

        // A meta type of "point" tints the default icon by position: colorRouteFirst for position
        // 0 and colorRouteOther for the rest. Any other type, or null meta, uses the theme icon
        // tint and meta's iconResId, falling back to the default icon.
        if (meta?.type == "point") {
            routePointView.setAddressIconTint(if (position == 0) {
                ContextColors.colorOf(context, ColorRes.colorRouteFirst)
            } else {
                ContextColors.colorOf(context, ColorRes.colorRouteOther)
            })
            routePointView.setAddressIcon(ContextColors.drawableOf(context, DrawableRes.iconAddressDefault))
            
            // Passes Int.MAX_VALUE when alwaysShowPointCity is set, and options.placeId otherwise.
            // A null label falls back by position. For example, position 0 with itemCount 1 gives
            // firstPointSingleTitle, position 0 with 3 items gives firstPointTitle, and position 2
            // gives nextPointTitle.
            var title = routePoint.getLabelForIndex(
                if (options.alwaysShowPointCity) Int.MAX_VALUE else options.placeId
            )
            if (title == null) {
                title = if (position == 0) {
                    context.getString(if (itemCount == 1) StringIds.firstPointSingleTitle else StringIds.firstPointTitle)
                } else {
                    context.getString(StringIds.nextPointTitle)
                }
            }
            routePointView.setButtonTitle(title)
            routePointView.setButtonSubtitle(routePoint.getLabel())
        } else {
            routePointView.setAddressIconTint(context.resolveThemeAttribute(AttrRes.ai_colorIconTint))
            val icon = meta?.iconResId ?: DrawableRes.iconAddressDefault
            routePointView.setAddressIcon(ContextColors.drawableOf(context, icon))
            routePointView.setButtonTitle(routePoint.displayName)
            routePointView.setButtonSubtitle(routePoint.getLabel())
        }

        // A null or empty meta value colours the title with the icon tint. Any other value uses
        // the regular title colour.
        val value = meta?.value
        if (value.isNullOrEmpty()) {
            routePointView.setButtonTitleColor(context.resolveThemeAttribute(AttrRes.ai_colorIconTint))
        } else {
            routePointView.setButtonTitleColor(context.resolveThemeAttribute(AttrRes.ai_colorTitle))
        }

        // Rows without pointData always show the first end icon with its default image and never
        // show the second.
        routePointView.setButtonEndFirstIconVisible(true)
        routePointView.setButtonEndFirstIconResource(DrawableRes.iconEndFirstDefault)
        routePointView.setButtonEndSecondIconVisible(false)
    }

    private fun bindDefaultType(
        context: Context,
        position: Int,
        itemCount: Int,
        options: RouteAdapterOptions,
        item: RouteAdapterItem
    ) {
        val routePoint = item.routePoint
        // Here the tint depends on position alone, whatever meta's type is.
        routePointView.setAddressIconTint(if (position == 0) {
            ContextColors.colorOf(context, ColorRes.colorRouteFirst)
        } else {
            ContextColors.colorOf(context, ColorRes.colorRouteOther)
        })
        routePointView.setAddressIcon(ContextColors.drawableOf(context, DrawableRes.iconAddressDefault))
        // Unlike bindPointType, there is no fallback title: the label from getLabelForIndex is
        // passed on as returned.
        routePointView.setButtonTitle(
            routePoint.getLabelForIndex(
                if (options.alwaysShowPointCity) Int.MAX_VALUE else options.placeId
            )
        )
        routePointView.setButtonTitleColor(context.resolveThemeAttribute(AttrRes.ai_colorTitle))
        routePointView.setButtonSubtitle(routePoint.getLabel(false))
        if (routePoint.pointData != null) {
            val meta = routePoint.meta
            // With meta present, the comment shows only if meta.hasMeetHint is true. Without meta,
            // it shows only at position 0 and only when enableCommentByDefault is set.
            val commentEnabled = if (meta != null) {
                meta.hasMeetHint
            } else {
                position == 0 && options.enableCommentByDefault
            }
            // The resolved comment is shown as real text only if it is non-empty and differs from
            // the default. Otherwise the default is shown in placeholder style. For example, when
            // resolveTitle falls back to the same meetHint, the placeholder style is used.
            val defaultComment = routePoint.meta?.meetHint ?: context.getString(StringIds.commentHint)
            val actualComment = resolveTitle(context, position, options, routePoint)

            if (actualComment.isNotEmpty() && actualComment != defaultComment) {
                routePointView.setComment(actualComment)
            } else {
                routePointView.setComment(defaultComment, commentIsPlaceholder = true)
            }

            routePointView.setCommentVisible(commentEnabled)

            // With no allowedChangesResponse, every row is enabled. With one, position 0 follows
            // canChangeFirstPoint and later positions follow canChangeOtherPoints. A null flag, or
            // position -1, disables the row.
            val allowedChanges = options.allowedChangesResponse
            if (allowedChanges != null) {
                routePointView.setButtonEnabled(when {
                    position == 0 -> allowedChanges.canChangeFirstPoint == true
                    position > 0 -> allowedChanges.canChangeOtherPoints == true
                    else -> false
                })
            } else {
                routePointView.setButtonEnabled(true)
            }

            if (item.canDeletePoint) {
                routePointView.setButtonEndFirstIconVisible(true)
                routePointView.setButtonEndFirstIconResource(DrawableRes.iconEndFirstDelete)
            } else {
                routePointView.setButtonEndFirstIconVisible(false)
            }

            // In both branches, the first icon is visible exactly when canDeletePoint is true. The
            // second icon shows the add image only when canAddNextPoint is true.
            if (item.canAddNextPoint) {
                routePointView.setButtonEndFirstIconVisible(item.canDeletePoint)
                routePointView.setButtonEndSecondIconVisible(true)
                routePointView.setButtonEndSecondIconResource(DrawableRes.iconEndSecondAdd)
            } else {
                routePointView.setButtonEndSecondIconVisible(false)
            }
        }
    }

    // Point comment, joined with the delivery contacts for the first two points;
    // falls back to the meet hint and then to the default hint text.
    private fun resolveTitle(
        context: Context,
        position: Int,
        options: RouteAdapterOptions,
        routePoint: RoutePoint
    ): String {
        // With no deliveryInfo, or at positions from 2 on, the point's own comment is used alone.
        // Positions 0 and 1 join their parts through joinIgnoreIfEmpty with ", " as the separator.
        var result: String? = null

        val deliveryInfo: PointDeliveryInfo? = options.deliveryInfo
        if (deliveryInfo != null) {
            result = when (position) {
                0 -> {
                    StringExtension.joinIgnoreIfEmpty(
                        ", ",
                        routePoint.pointData?.comment,
                        deliveryInfo.senderName,
                        deliveryInfo.senderPhone
                    )
                }

                1 -> {
                    StringExtension.joinIgnoreIfEmpty(
                        ", ",
                        routePoint.pointData?.comment,
                        deliveryInfo.recipientName,
                        deliveryInfo.recipientPhone
                    )
                }

                else -> {
                    routePoint.pointData?.comment
                }
            }
        } else {
            result = routePoint.pointData?.comment
        }

        // A blank result, such as spaces only, also falls back, not just null or empty. For
        // example, "  " becomes meetHint, and if meetHint is null the result becomes commentHint.
        if (result.isNullOrBlank()) {
            result = routePoint.meta?.meetHint
        }

        return result ?: context.getString(StringIds.commentHint)
    }

    companion object {
        /**
         * Exposes the row layout's resource id under the name viewType.
         */
        val viewType = LayoutIds.layoutRoutePoint
    }
}
