package app.lifecycle

import android.content.res.Configuration
import app.pool.ValueListener

/**
 * Delivers Configuration updates to listeners; pair each add with a matching remove.
 */
interface ConfigChangeSource {
    fun addOnConfigurationChangedListener(listener: ValueListener<Configuration>)
    fun removeOnConfigurationChangedListener(listener: ValueListener<Configuration>)
}
