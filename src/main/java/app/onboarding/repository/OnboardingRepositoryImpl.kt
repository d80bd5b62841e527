/*
 * Reads and writes onboarding records in Room for the ParameterRepository contract, running all
 * work on the IO dispatcher. Errors are printed and returned as null from load or false from save
 * rather than thrown.
 */
package app.onboarding.repository

import dagger.Lazy
import javax.inject.Inject
import androidx.room.withTransaction
import app.onboarding.OnboardingDto
import app.repository.ParameterRepository
import com.priravik.core.room.AppDatabase
import com.priravik.data.repository.onboarding.impl.mappers.toDomain
import com.priravik.data.repository.onboarding.impl.mappers.toDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OnboardingRepositoryImpl @Inject constructor(
    dataBaseLazy: Lazy<AppDatabase>,
) : ParameterRepository {

    /**
     * The Lazy is resolved only on the first load or save, and the same database is reused after
     * that.
     */
    private val database by lazy {
        dataBaseLazy.get()
    }

    override suspend fun load(key: String): OnboardingDto? = withContext(Dispatchers.IO) {
        runCatching {
            val onboardingDao = database.hostDao()
            onboardingDao.getOnboarding(key)?.toDomain()
        }
        .onFailure {
            it.printStackTrace()
        }
        .getOrNull()
    }

    override suspend fun save(dto: OnboardingDto): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            // Delete and insert commit together, so if the insert fails the rollback restores the
            // deleted record.
            database.withTransaction {
                // Remove the previous record of the same type before inserting the new one
                val type = dto.type
                // A null type skips the delete and only performs the insert.
                if (type != null) {
                    database.hostDao().deleteOnboarding(type)
                }
                database.hostDao().insertOnboarding(dto.toDto())
            }
            true
        }
        .onFailure {
            it.printStackTrace()
        }
        .isSuccess
    }

}
