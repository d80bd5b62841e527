package datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the settings for a delegate that gives a DataStore of androidx.datastore.preferences.core.Preferences for a Context.
 */
public class PreferenceDataStoreProperty(
    private val name: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<androidx.datastore.preferences.core.Preferences>?,
    private val produceMigrations: (Context) -> List<DataMigration<androidx.datastore.preferences.core.Preferences>>,
    private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<androidx.datastore.preferences.core.Preferences>> {

    private val lock = Any()

}
