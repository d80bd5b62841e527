/*
 * Supplies labels for a date wheel covering `itemCount` consecutive days from a private copy of
 * `minDate`. Index 0 is the localized "today" string, and index n is `minDate` plus n days,
 * formatted by a pattern chosen from the default locale's language. The formatter and label are
 * built once in `init`, after `minDate` is copied. `getItem` reuses a holder stored in the view's
 * tag and attaches a one-shot layout listener. That listener asks the wheel set through
 * `setWheelView` to lay out again when the shown text is out of date.
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.language2.toLatinDigits
import app.R.layout as LayoutIds
import app.R.id as ViewIds
import app.res.StringIds
import app.R.attr as AttrRes
import com.priravik.priravik.utils.DayMonthDateFormat
import com.priravik.priravik.utils.ZeroPaddedDayDateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kankan.wheel.widget.WheelView
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter

class DateWheelAdapter(
    context: Context?,
    minDate: Calendar,
    itemCount: Int,
    private val showWeekday: Boolean,
    private val fullMonthName: Boolean,
    ) :
    AbstractWheelTextAdapter(context, LayoutIds.wheelDateItem) {
    /**
     * Stays null until `setWheelView` is called; while null, the listener's relayout request does
     * nothing.
     */
    private var wheelView: WheelView? = null
    private var todayLabel: String? = null
    private var itemCount: Int
    private var dateFormat: SimpleDateFormat? = null
    private var minDate: Calendar
    fun setWheelView(wheelView: WheelView?) {
        this.wheelView = wheelView
    }

    /**
     * The holder is cached under `AttrRes.viewHolderTag`, so a reused view skips `findViewById`.
     */
    override fun getItem(index: Int, cachedView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, cachedView, parent)
        val holder: MonthDayHolder
        if (view.getTag(AttrRes.viewHolderTag) is MonthDayHolder) {
            holder = view.getTag(AttrRes.viewHolderTag) as MonthDayHolder
        } else {
            val monthDay = view.findViewById<TextView>(ViewIds.monthDay)
            holder = MonthDayHolder(monthDay)
            view.setTag(AttrRes.viewHolderTag, holder)
        }
        holder.monthDayView.text = getItemText(index)
        // A new listener is attached on every bind; each removes itself after its first layout
        // change.
        holder.monthDayView.addOnLayoutChangeListener(
            MonthDayLayoutListener(
                holder,
                this
            )
        )
        return view
    }

    public override fun getItemText(index: Int): CharSequence {
        // Index 0 is always the today label, never a formatted date.
        if (index == 0) {
            return todayLabel ?: ""
        }
        val weekdayCal: Calendar = getMinDateCopy()
        // Works on a copy, so `minDate` is unchanged. With `minDate` 10 March, index 3 gives 13
        // March, and `Calendar.add` rolls over month and year ends.
        weekdayCal.add(Calendar.DAY_OF_YEAR, index)
        val weekday: Date = weekdayCal.time
        val isArabic: Boolean = Locale.getDefault().language == "ar"
        var monthText: String
        monthText = dateFormat?.format(weekday) ?: ""
        // Under an Arabic locale, digits are converted with `toLatinDigits`.
        if (isArabic) monthText = monthText.toLatinDigits().toString()
        // Capitalizes a lower-case weekday, so a French "lun., 3 mars" becomes "Lun., 3 mars".
        if (showWeekday && monthText.isNotEmpty()) {
            monthText = monthText[0].toString().uppercase() +
                    monthText.substring(1)
        }
        return monthText
    }

    /**
     * Returns a clone so callers cannot shift the adapter's start date.
     */
    fun getMinDateCopy(): Calendar {
        return minDate.clone() as Calendar
    }

    override fun getItemsCount(): Int {
        return itemCount
    }

    /**
     * Only widens the superclass notification to public; it adds no behaviour.
     */
    public override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }

    /**
     * Each branch copies `minDate`'s time zone, so labels name the same days `getItemText`
     * computes. English and Mongolian put the month first ("Mon, Mar 3"), Arabic puts the weekday
     * last, and the default is "EE, d MMM".
     */
    private fun initDateFormat() {
        todayLabel = context.getString(StringIds.today)
        
        val locale = Locale.getDefault()
        dateFormat = when (locale.language) {
            "en", "mn" -> SimpleDateFormat(
                // MMMM - full month, MMM - short month
                ((if (showWeekday) "EE, " else "") +
                        (if (fullMonthName) "MMMM" else "MMM") +
                        " d"),
                locale
            ).apply {
                this.timeZone = minDate.timeZone
            }

            "zh" -> SimpleDateFormat("MMMd日", locale).apply {
                this.timeZone = minDate.timeZone
            }

            "fa" -> ZeroPaddedDayDateFormat(getMinDateCopy(), context)
                .apply {
                    timeZone = minDate.timeZone
                }
            "bn", "ka","vi", "tg" -> DayMonthDateFormat(getMinDateCopy(), context)
                .apply {
                    timeZone = minDate.timeZone
                }
            "ar" -> SimpleDateFormat(
                ("d " +
                (if (fullMonthName) "MMMM" else "MMM") +
                (if (showWeekday) ", EE" else "")),
                locale
            ).apply {
                this.timeZone = minDate.timeZone
            }
            else -> SimpleDateFormat(
                ((if (showWeekday) "EE, " else "") +
                        "d " +
                        (if (fullMonthName) "MMMM" else "MMM")),
                locale
            ).apply {
                this.timeZone = minDate.timeZone
            }
        }
    }

    init {
        // Cloned so later changes to the caller's Calendar do not move the labels.
        this.minDate = (minDate.clone() as Calendar)
        this.itemCount = itemCount
        // Must follow the `minDate` assignment, because every branch of `initDateFormat` reads
        // `minDate.timeZone`.
        initDateFormat()
    }

    inner class MonthDayHolder(monthDay: TextView) {
        val monthDayView: TextView

        init {
            monthDayView = monthDay
        }
    }

    class MonthDayLayoutListener(holder: MonthDayHolder, adapter: DateWheelAdapter) :
        View.OnLayoutChangeListener {
        private val monthDayHolder: MonthDayHolder
        private val adapter: DateWheelAdapter
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removing itself first makes the check run once per attachment.
            view.removeOnLayoutChangeListener(this)
            val measuredText: CharSequence = monthDayHolder.monthDayView.getText()
            val layoutText: CharSequence? = monthDayHolder.monthDayView.layout?.text
            // When the laid-out text differs from the current text, the wheel is asked to relayout
            // and remeasure. When no layout exists yet, nothing is requested.
            if (measuredText != layoutText && layoutText != null) {
                adapter.wheelView?.requestLayout()
            }
        }

        init {
            monthDayHolder = holder
            this.adapter = adapter
        }
    }
}
