package datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the settings for a delegate that gives a DataStore of Preferences for a Context.
 */
public class PreferenceDataStoreProperty(
    private val name: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<androidx.datastore.preferences.core.Preferences>?,
    private val produceMigrations: (Context) -> List<DataMigration<androidx.datastore.preferences.core.Preferences>>,
    private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<androidx.datastore.preferences.core.Preferences>> {

    private val lock = Any()

    @Volatile
    private var instance: DataStore<androidx.datastore.preferences.core.Preferences>? = null

    /**
     * The first access builds the store in the application context's "datastore/<name>.preferences_pb"
     * file; every later access, from any Context, gets that same store.
     */
    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<androidx.datastore.preferences.core.Preferences> {
        return instance ?: synchronized(lock) {
            instance ?: run {
                val applicationContext = thisRef.applicationContext
                PreferenceDataStoreFactory.create(
                    corruptionHandler = corruptionHandler,
                    migrations = produceMigrations(applicationContext),
                    scope = scope
                ) {
                    applicationContext.preferencesDataStoreFile(name)
                }.also { instance = it }
            }
        }
    }
}
