/*
 * Exposes a factory for a property delegate that gives a Context a Preferences DataStore. It
 * passes the settings to PreferenceDataStoreProperty, which builds the store on first access.
 */
package datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CoroutineScope

/**
 * Each call returns a new delegate with its own cached store, so declaring it once keeps one store
 * per name.
 */
public fun dataStore(
    name: String,
    corruptionHandler: ReplaceFileCorruptionHandler<androidx.datastore.preferences.core.Preferences>?,
    produceMigrations: (Context) -> List<DataMigration<androidx.datastore.preferences.core.Preferences>>,
    scope: CoroutineScope
): ReadOnlyProperty<Context, DataStore<androidx.datastore.preferences.core.Preferences>> {
    return PreferenceDataStoreProperty(
        name = name,
        corruptionHandler = corruptionHandler,
        produceMigrations = produceMigrations,
        scope = scope
    )
}
