/*
 * Declares sending a named order event with an optional user, order id and role.
 */
package app.analytics5

import android.content.Context
import app.profile.User

interface OrderEventSender {
    fun clear()
    fun sendEvent(context: Context, user: User?, orderUid: Long?, sender: Boolean?, event: String?)
}
