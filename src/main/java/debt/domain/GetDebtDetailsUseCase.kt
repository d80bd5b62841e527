package debt.domain

import app.debt.DebtDetailsItem
import app.mapper5.SectionMapper
import app.result.Result
import app.state2.StateProvider
import inject.Lazy

class GetDebtDetailsUseCase(
    debtRepositoryLazy: Lazy<StateProvider>
) {

    private val debtRepository by lazy { debtRepositoryLazy.get() }

    suspend fun getDebtDetails(): Result<List<DebtDetailsItem>> {
        val response2 = debtRepository.loadStatus()
        // A null success flag counts as failure, the same as false.
        return if (response2.success == true)
            Result.Success(
                response2.orders?.mapNotNull { eachItem ->
                    eachItem?.let { orderItem ->
                        SectionMapper.toSection(orderItem)
                    }
                } ?: listOf()
            )
        else
            Result.Failure(null)
    }
}
