/*
 * Base SimpleDateFormat holding a Calendar and a Context for subclasses. The calendarValue getter
 * name avoids clashing with DateFormat.getCalendar().
 */
package com.priravik.priravik.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar

open class ContextDateFormat(
    @get:JvmName("calendarValue")
    protected val calendar: Calendar,
    protected val context: Context
) : SimpleDateFormat()
