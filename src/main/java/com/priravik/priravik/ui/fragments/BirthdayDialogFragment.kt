/*
 * Shows a birthday picker dialog built from three wheels for year, month and day, keeps the chosen
 * date in the year, month and day fields, and reports it to a ScrollListener. onCreate restores or
 * defaults the date, converts it to the Jalali calendar when the default language is "fa",
 * inflates the layout and binds adapters and scroll listeners to the wheels in a
 * language-dependent order. onCreateDialog then positions the wheels and builds the dialog. A
 * finished year scroll re-limits the month wheel and then the day wheel, while a month scroll
 * re-limits only the day wheel.
 */
package com.priravik.priravik.ui.fragments

import adapters.UnitWheelAdapter
import adapters.WheelTextAdapter
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import calendar.JalaliDate
import ui.callbacks.ScrollListener
import com.priravik.priravik.utils.DialogButtons
import com.priravik.priravik.utils.DialogCallbacksAdapter
import kankan.wheel.widget.OnWheelScrollListener
import kankan.wheel.widget.WheelView
import app.phone.AppUtils as VersionParser
import res.R.array as ArrayIds
import app.res.StringIds
import res.R.style as StyleIds
import res.R.layout as LayoutIds
import res.R.id as ViewIds
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.math.min

class BirthdayDialogFragment : BaseDialogFragment() {
    private lateinit var yearView: WheelView
    private lateinit var monthView: WheelView
    private lateinit var dayView: WheelView
    /**
     * Inflated in onCreate and reused as the dialog's content in onCreateDialog, so onCreate must
     * run first.
     */
    private lateinit var threeWheelView: View
    private lateinit var yearAdapter: UnitWheelAdapter
    private lateinit var monthAdapter: WheelTextAdapter
    private lateinit var dayAdapter: UnitWheelAdapter
    /**
     * Captured once in onCreate, so every "today" limit below stays fixed while the dialog is
     * open.
     */
    private lateinit var curCalendar: Calendar
    private lateinit var locale: Locale
    private var listener: ScrollListener? = null

    /**
     * Selected date with month and day counted from 1. Under "fa" these hold Jalali values from
     * onCreate until the confirm callback converts them back.
     */
    private var day = 0
    private var month = 0
    private var year = 0
    private var visibleItems = 0
    /**
     * Year shown at wheel index 0: 1940 in Gregorian mode, 1318 in Jalali mode.
     */
    private var minYear = 0
    /**
     * Passed as the fallback to the PROFILE_MIN_AGE lookup in onCreate.
     */
    private val defaultMinAge = 16

    /**
     * Recomputes how many days the selected month has, clamps day to that count and moves the day
     * wheel to it. It depends on month already being final, so callers run updateMonthWheel first.
     */
    private fun updateDayWheel() {
        val isPersian = locale.language.equals("fa", ignoreCase = true)
        val days = when {
            isPersian -> {
                // position of the year in the 33-year cycle
                val d = (year % 33).toFloat()
                when {
                    // from 1st to 6th month - 31 days
                    month < 7 -> 31
                    // the last month has 30 days in the leap years of the cycle (1 5 9 13 17 22 26 30), else 29
                    month == 12 -> when (d.toDouble()) {
                        1.0, 5.0, 9.0, 13.0, 17.0, 22.0, 26.0, 30.0 -> 30
                        else -> 29
                    }
                    // other - 30 days
                    else -> 30
                }
            }
            else -> {
                val currentYear = curCalendar.get(Calendar.YEAR)
                val currentMonth = curCalendar.get(Calendar.MONTH) + 1
                // The day is set to 1 before year and month so that today's day cannot overflow a
                // shorter month; a 31st combined with February would roll into March and report
                // March's length.
                val cal = Calendar.getInstance().apply {
                    set(Calendar.DAY_OF_MONTH, 1)
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month - 1)
                }

                // For example, February of a leap year yields 29.
                var daysInYear = cal.getActualMaximum(Calendar.DAY_OF_MONTH)

                // in the current month the days end with today
                if (year == currentYear && month == currentMonth) {
                    // If today is the 14th, the day wheel offers only 1 to 14.
                    daysInYear = curCalendar.get(Calendar.DAY_OF_MONTH)
                }

                daysInYear
            }
        }
        // Clamping keeps a previous day inside the new month; day 31 followed by a switch to a
        // 30-day month becomes 30.
        day = min(days, day)
        dayAdapter.setRange(1, days)
        // Wheel indexes start at 0, while day starts at 1.
        dayView.currentItem = day - 1
        dayAdapter.notifyDataInvalidatedEvent()
    }

    /**
     * Limits the month wheel to months up to the current one when the selected year is the current
     * year, in whichever calendar is in use, and clamps month to that limit.
     */
    private fun updateMonthWheel() {
        var currentYear = curCalendar.get(Calendar.YEAR)
        var currentMonth = curCalendar.get(Calendar.MONTH) + 1
        if (locale.language.equals("fa", ignoreCase = true)) {
            val now = JalaliDate(curCalendar)
            currentYear = now.year
            currentMonth = now.month
        }
        // For any other year all 12 months are offered. If the current month is 5, the current
        // year offers months 1 to 5.
        val monthCount = if (currentYear != year) 12 else currentMonth
        month = min(monthCount, month)
        // Shrinking itemsCount hides later names from the months string array without changing the
        // array.
        monthAdapter.itemsCount = monthCount
        monthView.currentItem = month - 1
        monthAdapter.notifyDataInvalidatedEvent()
    }

    private val yearScrollListener = object : OnWheelScrollListener {
        override fun onScrollingStarted(wheel: WheelView) { }

        override fun onScrollingFinished(wheel: WheelView) {
            // Index 50 with minYear 1940 gives year 1990.
            year = minYear + wheel.currentItem
            // Month is settled before day because the day count depends on it.
            updateMonthWheel()
            updateDayWheel()
        }
    }

    private val monthScrollListener = object : OnWheelScrollListener {
        override fun onScrollingStarted(wheel: WheelView) { }

        override fun onScrollingFinished(wheel: WheelView) {
            month = wheel.currentItem + 1
            updateDayWheel()
        }
    }

    private val dayScrollListener = object : OnWheelScrollListener {
        override fun onScrollingStarted(wheel: WheelView) { }

        override fun onScrollingFinished(wheel: WheelView) {
            day = wheel.currentItem + 1
        }
    }

    /**
     * Gives the overlay the measured height of the wheels container; it is called from a post
     * because the height is 0 before layout.
     */
    private fun syncWheelHeight(view: View) {
        val height = threeWheelView.findViewById<View>(ViewIds.wheelsContainer).height
        view.layoutParams.height = height
        view.requestLayout()
    }

    /**
     * Runs when the dialog is cancelled through setCancelable, for example by the back key, and
     * reports no date.
     */
    private fun onPickerCancelled(di: DialogInterface?) {
        listener?.onScrollStart()
    }

    fun setListener(listener: ScrollListener?) {
        this.listener = listener
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        curCalendar = Calendar.getInstance(Locale.US)
        minYear = 1940

        var curYear: Int
        var curMonth: Int
        var curDay: Int
        var maxYear: Int

        // The default birthday is 1 January of the year 25 years before today.
        val calendarWithDefaultUserBirthday = Calendar.getInstance().apply {
            add(Calendar.YEAR, -25)
            set(Calendar.MONTH, Calendar.JANUARY)
            set(Calendar.DAY_OF_MONTH, 1)
        }
        curYear = calendarWithDefaultUserBirthday.get(Calendar.YEAR)
        curMonth = calendarWithDefaultUserBirthday.get(Calendar.MONTH) + 1
        curDay = calendarWithDefaultUserBirthday.get(Calendar.DAY_OF_MONTH)

        val minAge = getIntSystemParameterUseCase
                .getInt("PROFILE_MIN_AGE", defaultMinAge)
        // With minAge 16, the newest selectable year is 16 years before the current one.
        maxYear = curCalendar.get(Calendar.YEAR) - minAge

        // Saved state takes precedence over arguments, which take precedence over the defaults. A
        // missing "visible" key falls back to 9 wheel rows.
        if (bundle != null) {
            year = bundle.getInt("year", curYear)
            month = bundle.getInt("month", curMonth)
            day = bundle.getInt("day", curDay)
            visibleItems = bundle.getInt("visible", 9)
        } else if (arguments != null) {
            year = requireArguments().getInt("year", curYear)
            month = requireArguments().getInt("month", curMonth)
            day = requireArguments().getInt("day", curDay)
            visibleItems = requireArguments().getInt("visible", 9)
        } else {
            year = curYear
            month = curMonth
            day = curDay
            visibleItems = 9
        }

        locale = Locale.getDefault()
        // Values from arguments or defaults are Gregorian, while saved state already holds Jalali
        // values. From here on, year, month and day are Jalali, and the year range is replaced
        // with Jalali bounds.
        if (locale.language.equals("fa", ignoreCase = true)) {
            if (bundle == null) {
                // convert to Persian year and month
                val cal = JalaliDate(GregorianCalendar(year, month - 1, day))
                year = cal.year
                month = cal.month
                day = cal.day
            }

            // The year range switches to Jalali bounds so that the wheel index still equals year -
            // minYear.
            minYear = 1318
            maxYear = JalaliDate(curCalendar).year - minAge
        }
        // Inflated without a parent because AlertDialog attaches it later through setView.
        threeWheelView = LayoutInflater.from(ContextThemeWrapper(activity, StyleIds.dialogTheme))
                .inflate(LayoutIds.threeWheelDialog, null)
        // The notice appears only when newInstance stored a true flag; the safe call tolerates
        // layouts without this view.
        threeWheelView.findViewById<TextView>(ViewIds.editViaSupportNotice)?.visibility =
                if (arguments?.getBoolean("showEditViaSupportNotice", false) == true) View.VISIBLE
                else View.GONE
        val scrollingHost = threeWheelView.findViewById<View>(ViewIds.wheelsOverlay)
        threeWheelView.post {
            syncWheelHeight(scrollingHost)
        }

        // One wheel item per year from minYear to maxYear inclusive.
        yearAdapter = UnitWheelAdapter(minYear, maxYear, 1, requireContext())
        val monthArray = resources.getStringArray(ArrayIds.months)
        monthAdapter = WheelTextAdapter(requireContext(), monthArray, 12)
        // The range 1 to 30 is a placeholder; updateDayWheel calls setRange before the dialog is
        // shown.
        dayAdapter = UnitWheelAdapter(1, 30, 5, requireContext())
        val lang = Locale.getDefault().language
        // these languages show the year in the first wheel, the others show the day there
        when (lang) {
            "en", "ar", "mn", "zh" -> {
                yearView = threeWheelView.findViewById(ViewIds.firstWheel)
                yearView.visibleItems = visibleItems
                yearView.viewAdapter = yearAdapter
                yearView.addScrollingListener(yearScrollListener)
                monthView = threeWheelView.findViewById(ViewIds.middleWheel)
                monthView.visibleItems = visibleItems
                monthView.viewAdapter = monthAdapter
                monthView.addScrollingListener(monthScrollListener)
                dayView = threeWheelView.findViewById(ViewIds.lastWheel)
                dayView.visibleItems = visibleItems
                dayView.viewAdapter = dayAdapter
                dayView.addScrollingListener(dayScrollListener)
            }
            else -> {
                dayView = threeWheelView.findViewById(ViewIds.firstWheel)
                dayView.visibleItems = visibleItems
                dayView.viewAdapter = dayAdapter
                dayView.addScrollingListener(dayScrollListener)
                monthView = threeWheelView.findViewById(ViewIds.middleWheel)
                monthView.visibleItems = visibleItems
                monthView.viewAdapter = monthAdapter
                monthView.addScrollingListener(monthScrollListener)
                yearView = threeWheelView.findViewById(ViewIds.lastWheel)
                yearView.visibleItems = visibleItems
                yearView.viewAdapter = yearAdapter
                yearView.addScrollingListener(yearScrollListener)
            }
        }
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        // The year wheel is placed first, then month and day are limited in dependency order,
        // mirroring yearScrollListener.
        yearView.currentItem = year - minYear
        updateMonthWheel()
        updateDayWheel()

        val dialog = AlertDialog.Builder(requireActivity(), StyleIds.dialogTheme)
                .setView(threeWheelView)
                .setCancelable(true)
                .setOnCancelListener { di: DialogInterface ->
                    onPickerCancelled(
                            di
                    )
                }
                .setTitle(StringIds.birthdayTitle)
                .create()

        DialogButtons.show(
                dialog = dialog,
                group = threeWheelView.findViewById<ViewGroup>(ViewIds.buttonsContainer),
                firstText = getString(StringIds.confirm),
                secondText = getString(StringIds.cancel),
                thirdText = null,
                callbacks = object : DialogCallbacksAdapter() {
                    // Notifies onScrollStart and dismisses without reporting a date.
                    override fun onShow(di: DialogInterface?) {
                        listener?.onScrollStart()
                        di?.dismiss()
                    }

                    // Dismisses and reports the selected date, converting it from Jalali back to
                    // Gregorian under "fa".
                    override fun onCancel(di: DialogInterface?) {
                        di?.dismiss()
                        if (locale.language.equals("fa", ignoreCase = true)) {
                            // convert to Gregorian year and month
                            val jd = JalaliDate(year, month, day)
                            // Calendar months count from 0, so 1 is added to match the 1-based
                            // month used elsewhere.
                            val cal = jd.toGregorianCalendar()
                            year = cal[Calendar.YEAR]
                            month = cal[Calendar.MONTH] + 1
                            day = cal[Calendar.DAY_OF_MONTH]
                        }
                        // The listener receives Gregorian year, 1-based month and day in both
                        // locales.
                        listener?.onScrolled(year, month, day)
                    }

                    override fun onDismiss(di: DialogInterface?) {
                        listener?.onScrollStart()
                        di?.dismiss()
                    }
                }
        )
        return dialog
    }

    /**
     * Runs on every dismissal, including after a date is reported, so onScrollEnd follows the
     * other listener calls.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onScrollEnd()
    }

    /**
     * The values are stored in the calendar the wheels currently use, which is why onCreate skips
     * Jalali conversion when restoring them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putInt("year", year)
            putInt("month", month)
            putInt("day", day)
        }
    }

    companion object {
        @Suppress("unused")
        fun newInstance(date: String?, showEditViaSupportNotice: Boolean): BirthdayDialogFragment {
            val dialogFragment = BirthdayDialogFragment()

            val args = Bundle()
            // A null or blank date stores neither the notice flag nor date keys, so onCreate falls
            // back to the defaults.
            if (!date.isNullOrBlank()) {
                args.putBoolean("showEditViaSupportNotice", showEditViaSupportNotice)
                // When parsing returns null or fewer than three numbers, no date keys are stored
                // and the defaults apply.
                VersionParser.parseVersion(date)
                        ?.takeIf { it.size >= 3 }
                        ?.let { dateIntArray ->
                            args.putInt("day", dateIntArray[0])
                            args.putInt("month", dateIntArray[1])
                            args.putInt("year", dateIntArray[2])
                        }
            }
            // Arguments are always set, so onCreate without saved state reads the arguments
            // branch.
            dialogFragment.arguments = args

            return dialogFragment
        }
    }
}
