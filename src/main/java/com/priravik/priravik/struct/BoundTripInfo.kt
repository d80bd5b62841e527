/*
 * Holds a trip's id, status, route, date and driver chat and call permissions, all optional.
 */
package com.priravik.priravik.struct

data class BoundTripInfo(
    val id: Long? = null,
    val status: CharSequence? = null,
    val route: CharSequence? = null,
    val date: CharSequence? = null,
    val allowChatToDriver: Boolean? = null,
    val allowCallToDriver: Boolean? = null)
