/*
 * Gives a wheel widget integer labels for an inclusive range, with a one-character suffix shown
 * only under a Chinese default locale for unit types 1 and 5. The label is built in getItem and
 * not in getItemText, which returns an empty string. Callers change the range with setRange and
 * can ask for a redraw through the public invalidation override.
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.language2.getDefaultLocale
import java.util.Locale
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class UnitWheelAdapter : AbstractWheelTextAdapter {

    private var _minValue: Int = 0
    private var _maxValue: Int = 0
    private val _unitType: Int

    constructor(minValue: Int,
                maxValue: Int,
                unitType: Int,
                context: Context
    ) : super(context, LayoutIds.wheelItem) {

        // The unit type is fixed at construction; only the range can change later.
        this._unitType = unitType
        this.setRange(minValue, maxValue)
    }

    // Unit suffix is only shown for Chinese
    private fun getUnitLabel(): String {
        // This checks the JVM default locale, while the number itself is formatted with the app's
        // getDefaultLocale, and the two can differ.
        if (Locale.getDefault().language == "zh") {
            when (_unitType) {
                1 -> return "年"
                5 -> return "日"
                else -> return ""
            }
        }
        else {
            return ""
        }
    }

    fun setRange(minValue: Int, maxValue: Int) {
        this._minValue = minValue
        this._maxValue = maxValue
    }

    override fun getItem(index: Int, cachedView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, cachedView, parent)
        val textView = view.findViewById<TextView>(ViewIds.wheelItemText)
        // With min 1 and index 4, the label is "5", followed by the suffix when one applies.
        textView.text = String.format(getDefaultLocale(), "%d%s", _minValue + index, getUnitLabel())
        return view
    }

    override fun getItemText(index: Int): CharSequence {
        // Item text is written straight into the view in getItem, so this gives the base class
        // nothing to show.
        return ""
    }

    override fun getItemsCount(): Int {
        // The count includes both ends, so min 1 and max 31 give 31 items.
        return _maxValue - _minValue + 1
    }

    public override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }

    private companion object
}
