/*
 * Declares the contact-screen callbacks, two of which take a Context for the permission request
 * and the settings screen.
 */
package app.analytics5

import android.content.Context
import app.dto6.OrderStatus

interface ContactsTracker {
    fun trackContactsOpened()
    fun requestContactsPermission(context: Context)
    fun trackContactsClosed()
    fun openContactsSettings(context: Context)
    fun trackContactsSelected(selected: List<OrderStatus>?)
    fun trackContactSelected(id: Long?)
    fun trackContactsCancelled()
    fun trackContactRemoved(id: Long?)
}
