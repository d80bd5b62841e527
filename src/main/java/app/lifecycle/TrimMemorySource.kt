/*
 * Contract for adding and removing Consumer<Int> listeners for trim-memory notifications.
 */
package app.lifecycle

import androidx.core.util.Consumer

interface TrimMemorySource {
    fun addOnTrimMemoryListener(listener: Consumer<Int>)
    fun removeOnTrimMemoryListener(listener: Consumer<Int>)
}
