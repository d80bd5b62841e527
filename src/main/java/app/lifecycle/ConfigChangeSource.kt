/*
 * Contract for adding and removing Consumer callbacks that receive a Configuration on
 * configuration changes.
 */
package app.lifecycle

import android.content.res.Configuration
import androidx.core.util.Consumer

interface ConfigChangeSource {
    fun addOnConfigurationChangedListener(listener: Consumer<Configuration>)
    fun removeOnConfigurationChangedListener(listener: Consumer<Configuration>)
}
