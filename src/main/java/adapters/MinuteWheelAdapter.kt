/*
 * Gives a wheel widget two-digit minute labels in fixed steps. Minute bounds are stored as step
 * indices, and each label is rebuilt by multiplying its index by the step. The range can be set
 * directly or from a calendar's current minute, and the public invalidation override lets callers
 * ask for a redraw after changing it.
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

class MinuteWheelAdapter : AbstractWheelTextAdapter {

    private var _minIndex: Int = 0
    private var _maxIndex: Int = 0
    private var _step: Int

    val minIndex: Int
        get() = _minIndex

    constructor(context: Context?,
                minValue: Int,
                maxValue: Int,
                step: Int
    ) : super(context, LayoutIds.wheelItem) {

        // The step must be assigned before setRange, because setRange divides by it; a zero step
        // makes that division throw.
        this._step = step
        setRange(minValue, maxValue)
    }

    // Converts minute values into step indices
    fun setRange(minValue: Int, maxValue: Int) {
        // Integer division rounds down, so with step 5 the bounds 7 and 55 become indices 1 and
        // 11, which gives 11 items labelled "05" to "55".
        this._minIndex = minValue / _step
        this._maxIndex = maxValue / _step
    }

    fun setMinuteFromCalendar(calendar: Calendar, maxMinutes: Int) {

        val min = calendar.get(Calendar.MINUTE)
        val max = maxMinutes

        setRange(min, max)
    }

    override fun getItem(index: Int, cachedView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, cachedView, parent)
        val textView = view.findViewById<TextView>(ViewIds.wheelItemText)
        textView.text = getItemText(index)
        return view
    }

    public override fun getItemText(index: Int): CharSequence {
        // Labels are always multiples of the step, even when the minute passed in was not one.
        return String.format(getDefaultLocale(), "%02d", (_minIndex + index) * _step)
    }

    override fun getItemsCount(): Int {
        return _maxIndex - _minIndex + 1
    }

    public override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }
}
