/*
 * Exposes the current host as observable state with a setter.
 */
package app.hostmanager

import kotlinx.coroutines.flow.StateFlow

interface HostHolder {
    val host: StateFlow<String>
    fun setHost(value: String)
}
