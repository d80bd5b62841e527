/*
 * Loads the debt screen and maps it to DebtInfo, wrapped in a Result.
 */
package debt.domain

import app.debt.DebtInfo
import app.mapper5.toItemGroup
import app.result.Result
import app.state2.StateProvider
import dagger.Lazy
import javax.inject.Inject

class GetDebtInfoUseCase @Inject constructor(
    debtRepositoryLazy: Lazy<StateProvider>
) {
    private val debtRepository by lazy { debtRepositoryLazy.get() }

    suspend fun getDebtInfo(): Result<DebtInfo> {
        val response = debtRepository.loadScreen()
        return if (response.success == true)
            // Even when success is true, a null from toItemGroup returns Failure(null) early.
            Result.Success(response.toItemGroup() ?: return Result.Failure(null))
        else
            Result.Failure(null)
    }
}
