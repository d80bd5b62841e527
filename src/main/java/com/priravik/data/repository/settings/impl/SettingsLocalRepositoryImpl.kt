/*
 * Keeps settings as a database row behind OnboardingStorage and holds an in-memory copy of them.
 * save runs on the IO dispatcher in one transaction: it deletes all settings first, then inserts
 * the new settings unless they are null. load returns the in-memory copy when one is set;
 * otherwise it reads the row through SettingsMapper.
 */
package com.priravik.data.repository.settings.impl

import app.domain.onboarding.SettingsDto
import javax.inject.Inject
import app.onboarding.contract.OnboardingStorage
import com.priravik.core.room.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.room.withTransaction
import javax.inject.Provider

class SettingsLocalRepositoryImpl @Inject constructor(
    private val databaseLazy: Provider<AppDatabase>
) : OnboardingStorage {

    /**
     * The provider is asked for the database only on first use, not at construction.
     */
    private val database: AppDatabase by lazy {
        databaseLazy.get()
    }

    /**
     * Each save sets this, a null save clearing it; load does not fill it, so load reads the
     * database until then.
     */
    private var cachedSettings: SettingsDto? = null

    override fun getState(): SettingsDto? = cachedSettings

    override suspend fun save(settings: SettingsDto?) {
        withContext(Dispatchers.IO) {
            database.withTransaction {
                database.logDao().deleteAllSettings()
                if (settings != null) {
                    database.logDao().insertSettings(SettingsMapper.toJson(settings))
                }
                cachedSettings = settings
            }
        }
    }

    override suspend fun load(): SettingsDto? =
        withContext(Dispatchers.IO) {
            getState() ?: SettingsMapper.fromJson(database.logDao().getSettings())
        }
}
