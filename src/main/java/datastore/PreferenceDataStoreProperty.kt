package datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the settings for a delegate that gives a DataStore of g0.f_2 for a Context.
 */
public class PreferenceDataStoreProperty(
    private val name: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<g0.f_2>?,
    private val produceMigrations: (Context) -> List<DataMigration<g0.f_2>>,
    private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<g0.f_2>> {

    private val lock = Any()

}
