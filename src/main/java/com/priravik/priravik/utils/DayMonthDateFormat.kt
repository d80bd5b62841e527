/*
 * Formats a date as the unpadded day of month, a space, and the entry of the LayoutIds.layoutId
 * string array at the Calendar month index.
 */
package com.priravik.priravik.utils

import android.content.Context
import app.res.LayoutIds
import java.text.FieldPosition
import java.util.Calendar
import java.util.Date

class DayMonthDateFormat(calendar: Calendar, context: Context) : ContextDateFormat(calendar, context) {

    override fun format(
        date: Date, toAppendTo: StringBuffer,
        fieldPosition: FieldPosition
    ): StringBuffer {
        calendar.time = date

        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
        toAppendTo.append(day)
        toAppendTo.append(' ')
        val months: Array<out String> = context.resources.getStringArray(LayoutIds.layoutId)
        // Calendar.MONTH is zero-based: for 5 March it is 2, giving "5 " plus months[2].
        toAppendTo.append(months[calendar.get(Calendar.MONTH)])

        return toAppendTo
    }
}
