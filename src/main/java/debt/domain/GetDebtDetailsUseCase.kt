/*
 * Loads debt status and turns each order into a DebtDetailsItem section, wrapped in a Result.
 */
package debt.domain

import app.debt.DebtDetailsItem
import javax.inject.Inject
import app.mapper5.toSection
import app.result.Result
import app.state2.StateProvider
import dagger.Lazy

class GetDebtDetailsUseCase @Inject constructor(
    debtRepositoryLazy: Lazy<StateProvider>
) {

    private val debtRepository by lazy { debtRepositoryLazy.get() }

    suspend fun getDebtDetails(): Result<List<DebtDetailsItem>> {
        val response = debtRepository.loadStatus()
        // A null or false success flag gives Failure(null).
        return if (response.success == true)
            Result.Success(
                response.orders?.mapNotNull { eachItem ->
                    eachItem?.let { orderItem ->
                        orderItem.toSection()
                    }
                } ?: listOf()
            )
        else
            Result.Failure(null)
    }
}
