package datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CoroutineScope

/**
 * Each call builds a new delegate, so the delegate's lock and settings are never shared between
 * properties.
 */
public fun dataStore(
    name: String,
    corruptionHandler: ReplaceFileCorruptionHandler<g0.f_2>?,
    produceMigrations: (Context) -> List<DataMigration<g0.f_2>>,
    scope: CoroutineScope
): ReadOnlyProperty<Context, DataStore<g0.f_2>> {
    return PreferenceDataStoreProperty(
        name = name,
        corruptionHandler = corruptionHandler,
        produceMigrations = produceMigrations,
        scope = scope
    )
}
