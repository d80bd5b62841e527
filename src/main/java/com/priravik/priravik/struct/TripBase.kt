package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

abstract class TripBase(@SerializedName("Type") private val type: TripType?) {

    /**
     * Never null: a missing or null "Type" value reads as UNKNOWN.
     */
    val tripType: TripType
        get() = type ?: TripType.UNKNOWN

    abstract val title : String?

    abstract val isCompleted : Boolean

    abstract val isCancelable : Boolean

    abstract fun getStartTimestamp() : Long

    abstract fun getUpdateTimestamp() : Long

    abstract fun getEndTimestamp() : Long

    abstract fun setTitle(title: String?)

}
