/*
 * Formats a date as the JalaliDate day padded to two digits, a space, and the LayoutIds.layoutId
 * string-array entry for the JalaliDate month.
 */
package com.priravik.priravik.utils

import android.content.Context
import app.res.LayoutIds
import calendar.JalaliDate
import java.text.FieldPosition
import java.util.Calendar
import java.util.Date

class ZeroPaddedDayDateFormat(calendar: Calendar, context: Context) : ContextDateFormat(calendar, context) {

    override fun format(
            date: Date, toAppendTo: StringBuffer,
            fieldPosition: FieldPosition
    ): StringBuffer {
        calendar.time = date

        val jalaliDate = JalaliDate(calendar)

        val day = String.format("%02d", jalaliDate.day)
        toAppendTo.append(day)
        toAppendTo.append(' ')
        val months: Array<out String> = context.resources.getStringArray(LayoutIds.layoutId)

        // JalaliDate months are taken as 1-based here, so month 1 reads months[0]. A day of 7 was
        // written as "07".
        toAppendTo.append(months[jalaliDate.month - 1])

        return toAppendTo
    }

}
