/*
 * Base for trips: Gson fills the Type, and subclasses supply the title, the completion and cancel
 * flags and the timestamps.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

abstract class TripBase(@SerializedName("Type") val type: TripType?) {

    /**
     * Falls back to UNKNOWN when no type was parsed.
     */
    val tripType: TripType
        get() = type ?: TripType.UNKNOWN

    abstract val title : String?

    abstract val isCompleted : Boolean

    abstract val isCancelable : Boolean

    abstract val startTimestamp: Long

    abstract val updateTimestamp: Long

    abstract val endTimestamp: Long

    abstract fun setTitle(title: String?)

}
