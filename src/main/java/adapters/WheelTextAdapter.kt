/*
 * Feeds a wheel widget with text rows whose count is set separately from the string array. Every
 * row gets the same minimum width: the widest string's measured width or the view's own minimum,
 * whichever is larger, measured on the first getItem and then cached.
 */
package adapters

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter
import resources.R.layout as LayoutIds
import resources.R.id as ViewIds
import kotlin.math.ceil

class WheelTextAdapter(
    context: Context,
    private val items: Array<String>?,
    private var itemsCount: Int
) : AbstractWheelTextAdapter(context, LayoutIds.wheelTextItem) {

    private var cachedWidth = -1f

    /**
     * Returns the largest measured text width, or 0 when the array is null or empty.
     */
    private fun measureMaxWidth(ss: Array<String>?, paint: Paint): Float {
        var f = 0f
        items?.let {
            for (s in ss.orEmpty()) {
                val m = paint.measureText(s)
                if (f < m) {
                    f = m
                }
            }
        }
        return f
    }

    /**
     * Text is set directly in getItem, so an empty string is returned here.
     */
    protected override fun getItemText(index: Int): CharSequence {
        return ""
    }

    override fun getItemsCount(): Int {
        return itemsCount
    }

    /**
     * Changes the count without notifying; callers use the now public notifyDataInvalidatedEvent
     * to redraw.
     */
    fun setItemsCount(count: Int) {
        itemsCount = count
    }

    public override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, convertView, parent)
        val textView = view.findViewById<TextView>(ViewIds.wheelItemText)
        textView.text = items?.get(index)
        // -1 marks the width as unmeasured. Example: a widest string of 41.3 px rounds up to 42,
        // and with a minimumWidth of 60 the cache holds 60.
        val width: Float = if (cachedWidth == -1f) {
            val measuredWidth = ceil(measureMaxWidth(items, textView.paint)).toFloat()
            cachedWidth = if (measuredWidth < textView.minimumWidth) {
                textView.minimumWidth.toFloat()
            } else {
                measuredWidth
            }
            cachedWidth
        } else {
            cachedWidth
        }
        if (width > 0) {
            textView.minimumWidth = width.toInt()
        }
        return view
    }
}
