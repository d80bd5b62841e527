/*
 * Trip kinds with integer codes; UNKNOWN, with -1, is the fallback TripBase uses.
 */
package com.priravik.priravik.struct

enum class TripType(val value: Int) {
    UNKNOWN(-1),
    COMMON_TRIP(0),
    SHORT_JOINT_TRIP(1)
}
