/*
 * Shows a dialog with day, hour and minute wheels for picking a time no earlier than a computed
 * minimum, and reports the result through TimeSelectionListener. onCreate reads the arguments
 * bundle and inflates the view. It then works out the minimum time, builds the three adapters from
 * it and places the wheels on a given date. onCreateDialog runs after it and wraps that view in an
 * AlertDialog with three buttons. The day and hour change listeners narrow the lower wheels to the
 * minimum while the first day (and first hour) is selected, and widen them to full ranges
 * otherwise; every wheel change also schedules an accessibility announcement.
 */
package com.priravik.priravik.ui.fragments

import adapters.DateWheelAdapter
import adapters.HourWheelAdapter
import adapters.MinuteWheelAdapter
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.priravik.priravik.utils.DialogButtons
import com.priravik.priravik.utils.DialogCallbacksAdapter
import styling.DialogStyler
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kankan.wheel.widget.OnWheelChangedListener
import kankan.wheel.widget.WheelView
import res.R.layout as LayoutIds
import res.R.id as ViewIds
import app.res.StringIds
import res.R.style as StyleIds
import app.ui.ViewExtensions
import app.phone.AppUtils

class TimePicker : BaseDialogFragment() {
    /**
     * Wheels and adapters are assigned in onCreate and stay null if a view isn't found, so every
     * use goes through safe calls.
     */
    private var dayWheel: WheelView? = null
    private var hourWheel: WheelView? = null
    private var minuteWheel: WheelView? = null
    private var minuteAdapter: MinuteWheelAdapter? = null
    private var hourAdapter: HourWheelAdapter? = null
    private var dayAdapter: DateWheelAdapter? = null
    /**
     * Held only in this field and never put in the bundle, so a fragment recreated from saved
     * state has no listener until setTimeSelectionListener is called again.
     */
    private var listener: TimeSelectionListener? = null
    /**
     * Inflated in onCreate before onCreateDialog reads it; it also runs the posted announcement
     * and height sync.
     */
    private var root: View? = null


    /**
     * Builds the text from the adapters' labels at each wheel's current item, so the spoken form
     * follows whatever the adapters display.
     */
    private val announceRunnable = Runnable {
        root?.let { root ->
            val day = dayAdapter?.getItemText(dayWheel?.currentItem ?: 0)
            val hour = hourAdapter?.getItemText(hourWheel?.currentItem ?: 0)
            val minute = minuteAdapter?.getItemText(minuteWheel?.currentItem ?: 0)
            root.announceForAccessibility("$day $hour:$minute")
        }
    }

    /**
     * Debounces announcements: each change cancels the pending one and reposts it, so a fling
     * across many items is spoken once, one second after the last change.
     */
    private fun scheduleAnnounce() {
        root?.let { root ->
            root.removeCallbacks(announceRunnable)
            root.postDelayed(announceRunnable, 1000)
        }
    }


    /**
     * Makes the overlay as tall as wheelsLayout; if that layout isn't found, the height becomes 0.
     */
    private val syncHeight: (View?) -> Unit = {
        it?.let { v ->
            v.layoutParams.height = root?.findViewById<View>(ViewIds.wheelsLayout)?.height ?: 0
            v.requestLayout()
        }
    }

    /**
     * Item 0 of the day wheel is the minimum date, so only there are hour and minute bounded below
     * by the minimum time; any other day offers every hour and every 5-minute step up to 55. Both
     * wheels return to their first item after each day change, because their old indexes referred
     * to ranges that may have shifted.
     */
    private val dayChangedListener = OnWheelChangedListener { _, _, newValue ->

        if (newValue == 0)
        {
            dayAdapter?.minDateCopy?.let { currentTime ->
                hourAdapter?.setHourFromCalendar(currentTime, 23)
                minuteAdapter?.setMinuteFromCalendar(currentTime, 55)
            }


        }
        else
        {
            hourAdapter?.setRange(0, 23)
            minuteAdapter?.setRange(0, 55)
        }

        hourWheel?.currentItem = 0
        minuteWheel?.currentItem = 0
        hourAdapter?.notifyDataInvalidatedEvent()
        minuteAdapter?.notifyDataInvalidatedEvent()
    }

    /**
     * Only on the first day does the hour affect the minute range: at hour item 0, the minimum
     * hour, minutes start at the minimum, and any later hour opens the full 0 to 55 range.
     */
    private val hourChangedListener = OnWheelChangedListener { _, _, newValue ->

        if (dayWheel?.currentItem == 0) {

            if (newValue == 0) {

                dayAdapter?.minDateCopy?.let { currentTime ->
                    minuteAdapter?.setMinuteFromCalendar(currentTime, 55)

                }

            } else {
                minuteAdapter?.setRange(0, 55)
            }
        }

        // Reset on every hour change, even on later days, so the minute index never points past a
        // range that was just shortened.
        minuteWheel?.currentItem = 0
        minuteAdapter?.notifyDataInvalidatedEvent()
    }

    fun setTimeSelectionListener(listener: TimeSelectionListener?) {
        this.listener = listener
    }

    /**
     * Uses root from onCreate, which DialogFragment calls before this method.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireActivity(), StyleIds.dialogTheme)
            .setView(root)
            .setView(root)
            .setTitle(arguments?.getString(extraTitle)?.takeIf { it.isNotEmpty() }
                ?: getString(StringIds.timePickerTitle)).create()

        DialogButtons.show(
            dialog = dialog,
            group = root?.findViewById<ViewGroup>(ViewIds.buttonsPanel),
            firstText = getString(StringIds.buttonDone),
            secondText = getString(StringIds.buttonCancel),
            thirdText = arguments?.getString(extraNowButtonText) ?: getString(StringIds.buttonNow),
            callbacks = object : DialogCallbacksAdapter() {
                // Closes the dialog and reports the minimum date with a null selection, without
                // reading the wheels.
                override fun onShow(dialog: DialogInterface?) {
                    dialog?.dismiss()

                    dayAdapter?.minDateCopy?.let { currentTime ->
                        listener?.onTimeSelected(currentTime, null)
                    }
                }

                override fun onCancel(dialog: DialogInterface?) {
                    dialog?.dismiss()

                    // Rebuilds the chosen time from wheel indexes: the day index is added as days,
                    // the hour is minValue plus the hour index, and minIndex plus the minute index
                    // counts 5-minute steps. On the first day with minValue 14, hour item 0,
                    // minIndex 3 and minute item 2 this gives 14 and (3+2)*5 = 25, so 14:25;
                    // seconds and milliseconds stay as in the minimum date.
                    dayAdapter?.minDateCopy?.let { currentTime ->
                        val dayValue = dayWheel?.currentItem ?: 0
                        val hourValue = (hourAdapter?.minValue ?: 0) + (hourWheel?.currentItem ?: 0)
                        val minuteValue = ((minuteAdapter?.minIndex ?: 0) + (minuteWheel?.currentItem
                            ?: 0)) * 5
                        currentTime.add(Calendar.DAY_OF_YEAR, dayValue)
                        currentTime.set(Calendar.HOUR_OF_DAY, hourValue)
                        currentTime.set(Calendar.MINUTE, minuteValue)

                        // A fresh minDateCopy read goes in as the first argument and the shifted
                        // calendar's time as the selection.
                        dayAdapter?.minDateCopy?.let { minDate ->
                            listener?.onTimeSelected(
                                minDate,
                                currentTime.time
                            )
                        }
                    }
                }

                // Closes the dialog and reports cancellation, the same result as the fragment's
                // own onCancel.
                override fun onDismiss(dialog: DialogInterface?) {
                    dialog?.dismiss()

                    listener?.onCancelled()
                }
            })

        DialogStyler.style(dialog)

        return dialog
    }

    /**
     * The first announcement waits two seconds, twice the delay used for wheel changes, and
     * replaces any still pending.
     */
    override fun onStart() {
        super.onStart()
        root?.let { root ->
            root.removeCallbacks(announceRunnable)
            root.postDelayed(announceRunnable, 2000)
        }
    }

    /**
     * Copies the arguments into the saved state so onCreate can merge them back and options
     * survive recreation; wheel positions are not written here.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        arguments?.let {
            outState.putAll(it)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Drops a pending announcement so none is spoken after the dialog closes.
        root?.removeCallbacks(announceRunnable)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Merges saved state over the arguments before any option below is read.
        if (savedInstanceState != null) {
            arguments?.putAll(savedInstanceState)
        }
        // True when there are no arguments at all; with arguments, a missing key reads as false
        // and makes the dialog not cancelable.
        isCancelable = arguments?.getBoolean(extraCancelable) != false

        val ctw = ContextThemeWrapper(requireActivity(), StyleIds.dialogTheme)
        val inflater = LayoutInflater.from(ctw)

        // Inflated without a parent because onCreateDialog sets it as the dialog's view later.
        root = inflater.inflate(LayoutIds.timePicker, null)

        // Added to all three wheels, so a change on any of them schedules an announcement.
        val minuteChangedListener = OnWheelChangedListener { _, _, _ -> scheduleAnnounce() }

        // Only Arabic as the default language switches the layout to right-to-left.
        val rtl = "ar" == Locale.getDefault().getLanguage()


        root?.let { root ->

            if (rtl) {
                root.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }

            dayWheel = root.findViewById(ViewIds.dayWheel)
            dayWheel?.let { dayWheel ->
                dayWheel.visibleItems = 9
                dayWheel.setDisableRightBorder(true)
                dayWheel.addChangingListener(dayChangedListener)
                dayWheel.addChangingListener(minuteChangedListener)
            }

            // Under right-to-left the hour and minute fields are bound to each other's view ids,
            // so the hour logic drives the view whose id is minutesWheel.
            hourWheel = root.findViewById(if (rtl) ViewIds.minutesWheel else ViewIds.hoursWheel)
            hourWheel?.let { hourWheel ->
                hourWheel.visibleItems = 9
                hourWheel.setDisableRightBorder(true)
                hourWheel.addChangingListener(hourChangedListener)
                hourWheel.addChangingListener(minuteChangedListener)
            }

            minuteWheel = root.findViewById(if (rtl) ViewIds.hoursWheel else ViewIds.minutesWheel)
            minuteWheel?.let { minuteWheel ->
                minuteWheel.visibleItems = 9
                minuteWheel.addChangingListener(minuteChangedListener)
            }

            val vs: View? = root.findViewById(ViewIds.wheelsOverlay)
            // Posted so the copy runs after the current message, when wheelsLayout can have a
            // measured height.
            root.post { syncHeight(vs) }

            // No argument gives the device zone; an unknown id gives GMT, as TimeZone.getTimeZone
            // does.
            val timeZone = arguments?.getString(extraTimeZone)?.let {
                TimeZone.getTimeZone(it)
            } ?: TimeZone.getDefault()

            // When the zone differs from the device's, the hint names the city and the calendar
            // runs in that zone; the same check later decides whether the hint is shown again.
            val currentTime: Calendar = if (TimeZone.getDefault() != timeZone) {
                root.findViewById<TextView>(ViewIds.timeZoneHint)?.apply {
                    text = getString(StringIds.timeInCity, arguments?.getString(extraCityName))
                    visibility = View.VISIBLE
                }
                Calendar.getInstance(timeZone, Locale.US)
            } else {
                Calendar.getInstance(Locale.US)
            }

            // getInt returns 0 for a missing key, so both an absent value and any value of 0 or
            // less fall back to 10 minutes.
            val minPreOrderTime = arguments?.getInt(extraMinPreOrderTime)?.takeIf { it > 0 } ?: 10

            // Move past the minimum pre-order time and onto the next 5-minute step
            currentTime.add(Calendar.MINUTE, minPreOrderTime + 1)
            // Worked example: 14:03 with the default 10 becomes 14:14, and since 14 % 5 is 4 it
            // then becomes 14:15.
            if (currentTime.get(Calendar.MINUTE) % 5 > 0) {
                // Rounding can cross hour and day: 23:55 with the default becomes 00:06 on the
                // next day, then 00:10.
                currentTime.add(Calendar.MINUTE, 5 - currentTime.get(Calendar.MINUTE) % 5)
            }

            val selected = arguments?.getSerializable(extraDate) as? Date

            // Missing or non-positive values give 6.
            val maxDays = arguments?.getInt(extraMaxDays)?.takeIf { it > 0 } ?: 6

            val showDayOfWeek = arguments?.getBoolean(extraShowDayOfWeek, false) ?: false
            val showFullMonthName = arguments?.getBoolean(extraShowFullMonthName, false) ?: false

            dayAdapter = DateWheelAdapter(
                ctw,
                currentTime,
                maxDays,
                showDayOfWeek,
                showFullMonthName
            )
            // The hour and minute adapters start bounded by the minimum time, matching the first
            // day being selected.
            hourAdapter = HourWheelAdapter(ctw, currentTime.get(Calendar.HOUR_OF_DAY), 23)
            minuteAdapter = MinuteWheelAdapter(
                ctw,
                currentTime.get(Calendar.MINUTE),
                55,
                5
            )

            // The day adapter is given its wheel before being attached to it.
            dayWheel?.let { v ->
                dayAdapter?.setWheelView(v)
                v.viewAdapter = dayAdapter
            }
            hourWheel?.viewAdapter = hourAdapter
            minuteWheel?.viewAdapter = minuteAdapter

            // A given date is used only when strictly after the minimum; otherwise all wheels
            // start at the minimum time.
            if (selected != null) {
                if (selected.compareTo(currentTime.time) > 0) {

                    val selectedTime = Calendar.getInstance(timeZone, Locale.US).apply {
                        time = selected
                    }

                    val daysBetween = AppUtils.daysBetween(currentTime, selectedTime)
                    val selectedHour = selectedTime.get(Calendar.HOUR_OF_DAY)
                    val currentHour = currentTime.get(Calendar.HOUR_OF_DAY)

                    // The day is set first because the day listener resets hour and minute on a
                    // day change; the hour and minute set below come after it.
                    dayWheel?.currentItem = daysBetween

                    // On the first day items are offsets from the minimum. With a minimum of
                    // 14:15, a selection of 16:42 gives hour item 2 and, after the minute range is
                    // widened, minute item 8, meaning 16:40; a selection of 14:37 gives hour item
                    // 0 and minute item 7 minus minIndex.
                    if (daysBetween == 0) {

                        hourWheel?.currentItem = selectedHour - currentHour
                        if (selectedHour == currentHour) {
                            minuteWheel?.let { v ->
                                val minute = selectedTime.get(Calendar.MINUTE) / 5
                                v.currentItem = minute - (minuteAdapter?.minIndex ?: 0)
                            }
                        } else {
                            minuteAdapter?.setRange(0, 55)
                            minuteWheel?.currentItem = selectedTime.get(Calendar.MINUTE) / 5
                        }
                    } else {
                        // On a later day the ranges are full, so the items equal the hour and the
                        // minute divided by 5, rounding minutes down to a 5-minute step.
                        hourAdapter?.setRange(0, 23)
                        minuteAdapter?.setRange(0, 55)
                        hourWheel?.currentItem = selectedTime.get(Calendar.HOUR_OF_DAY)
                        minuteWheel?.currentItem = selectedTime.get(Calendar.MINUTE) / 5
                    }
                } else {
                    hourWheel?.currentItem = 0
                    minuteWheel?.currentItem = 0
                    dayWheel?.currentItem = 0
                }
            } else {
                hourWheel?.currentItem = 0
                minuteWheel?.currentItem = 0
                dayWheel?.currentItem = 0
            }
            // Redraws all three wheels after the ranges changed above.
            hourAdapter?.notifyDataInvalidatedEvent()
            minuteAdapter?.notifyDataInvalidatedEvent()
            dayAdapter?.notifyDataInvalidatedEvent()

            val hideDays = arguments?.getBoolean(extraHideDays) ?: false
            // Hidden days stay invisible and take no width; showing them restores wrap-content
            // width first.
            if (hideDays) {
                ViewExtensions.setInvisible(dayWheel)
                dayWheel?.layoutParams?.width = 0
                dayWheel?.requestLayout()
            } else {
                dayWheel?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                dayWheel?.requestLayout()
                ViewExtensions.setVisible(dayWheel)
            }

            val hideTime = arguments?.getBoolean(extraHideTime) ?: false
            // Hiding the time also hides the zone hint; showing the time brings the hint back only
            // for a differing zone.
            if (hideTime) {
                hourWheel?.let { ViewExtensions.setGone(it) }
                ViewExtensions.setGone(root.findViewById<View>(ViewIds.timeSeparator))
                minuteWheel?.let { ViewExtensions.setGone(it) }
                ViewExtensions.setGone(root.findViewById<View>(ViewIds.timeZoneHint))
            } else {
                hourWheel?.let { ViewExtensions.setVisible(it) }
                ViewExtensions.setVisible(root.findViewById<View>(ViewIds.timeSeparator))
                minuteWheel?.let { ViewExtensions.setVisible(it) }
                if (TimeZone.getDefault() != timeZone) {
                    ViewExtensions.setVisible(root.findViewById<View>(ViewIds.timeZoneHint))
                }
            }
        }
    }

    /**
     * date is the minimum date; selected is the chosen time, or null when the dialog reports the
     * minimum without reading the wheels.
     */
    interface TimeSelectionListener {
        fun onTimeSelected(date: Calendar, selected: Date?)
        fun onCancelled()
    }

    companion object {
        /**
         * Keys of the arguments bundle that onCreate and onCreateDialog read.
         */
        const val extraTitle = "extraTitle"
        private const val extraDate = "extraDate"
        private const val extraCancelable = "extraCancelable"
        private const val extraTimeZone = "extraTimeZone"
        private const val extraCityName = "extraCityName"
        private const val extraMinPreOrderTime = "extraMinPreOrderTime"
        private const val extraMaxDays = "extraMaxDays"
        const val extraHideDays = "extraHideDays"
        const val extraHideTime = "extraHideTime"
        const val extraNowButtonText = "extraNowButtonText"
        const val extraShowDayOfWeek = "extraShowDayOfWeek"
        const val extraShowFullMonthName = "extraShowFullMonthName"

        /**
         * Only non-null minPreOrderTime and maxDays are written, so absent values take the
         * defaults in onCreate; a null showDayOfWeek or showFullMonthName is stored as false. The
         * listener is set on the instance, not put in the bundle.
         */
        fun newInstance(
            listener: TimeSelectionListener?,
            title: String?,
            date: Date?,
            cancelable: Boolean,
            timeZone: String?,
            cityName: String?,
            minPreOrderTime: Int?,
            maxDays: Int? = null,
            hideDays: Boolean = false,
            hideTime: Boolean = false,
            nowButtonText: String? = null,
            showDayOfWeek: Boolean? = null,
            showFullMonthName: Boolean? = null
        ): TimePicker {
            val b = Bundle()
            // Stored as serializable but read back with getString, which works for a String value.
            b.putSerializable(extraTitle, title)
            b.putSerializable(extraDate, date)
            b.putBoolean(extraCancelable, cancelable)
            b.putString(extraTimeZone, timeZone)
            b.putString(extraCityName, cityName)
            minPreOrderTime?.let {
                b.putInt(extraMinPreOrderTime, minPreOrderTime)
            }
            maxDays?.let {
                b.putInt(extraMaxDays, maxDays)
            }
            b.putBoolean(extraHideDays, hideDays)
            b.putBoolean(extraHideTime, hideTime)
            b.putString(extraNowButtonText, nowButtonText)
            b.putBoolean(extraShowDayOfWeek, showDayOfWeek ?: false)
            b.putBoolean(extraShowFullMonthName, showFullMonthName ?: false)
            val fragment = TimePicker()
            fragment.setTimeSelectionListener(listener)
            fragment.arguments = b
            return fragment
        }

        /**
         * The joint trip search's form of newInstance: the now button carries nowButtonTitle. The
         * picker always shows the now button and its own wheel steps, so showNowButton,
         * highlightNow and roundTime change nothing here.
         */
        fun create(
            listener: TimeSelectionListener?,
            title: String?,
            date: Date?,
            cancelable: Boolean,
            timeZone: String?,
            cityName: String?,
            minPreOrderTime: Int?,
            maxDays: Int?,
            showNowButton: Boolean,
            nowButtonTitle: String?,
            highlightNow: Boolean,
            roundTime: Boolean
        ): TimePicker = newInstance(
            listener, title, date, cancelable, timeZone, cityName, minPreOrderTime, maxDays,
            nowButtonText = nowButtonTitle
        )
    }
}

/**
 * Each read calls getMinDateCopy again instead of caching a result.
 */
private val DateWheelAdapter.minDateCopy: Calendar
    get() = getMinDateCopy()
