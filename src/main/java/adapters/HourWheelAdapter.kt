/*
 * Gives a wheel widget two-digit hour labels for an inclusive integer range, filling the shared
 * wheel item layout. The range can come from the constructor, from setRange, or from a calendar's
 * current hour, and the public invalidation override lets callers ask for a redraw after changing
 * it.
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.language2.getDefaultLocale
import java.util.Calendar
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class HourWheelAdapter(
    context: Context?,
    minValue: Int,
    maxValue: Int
) : AbstractWheelTextAdapter(context, LayoutIds.wheelItem) {

    var minValue: Int = 0
        private set
    private var maxValue: Int = 0

    fun setRange(min: Int, max: Int) {
        minValue = min
        maxValue = max
    }

    fun setHourFromCalendar(calendar: Calendar, maxHours: Int) {

        // The current hour of day becomes the lower bound, so hours already past are left off the
        // wheel.
        val min = calendar.get(Calendar.HOUR_OF_DAY)
        val max = maxHours

        setRange(min, max)
    }

    override fun getItem(index: Int, cachedView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, cachedView, parent)
        val textView = view.findViewById<TextView>(ViewIds.wheelItemText)
        textView.text = getItemText(index)
        return view
    }

    public override fun getItemText(index: Int): CharSequence {
        return String.format(getDefaultLocale(), "%02d", minValue + index)
    }

    override fun getItemsCount(): Int {
        // The range is inclusive, so min 9 and max 23 give 15 items, from "09" at index 0 to "23"
        // at index 14.
        return maxValue - minValue + 1
    }

    public override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }

    /**
     * Here the names refer to the constructor parameters, and this block runs after the zero
     * initializers above, so the range that was passed in is the one kept.
     */
    init {
        setRange(minValue, maxValue)
    }
}
