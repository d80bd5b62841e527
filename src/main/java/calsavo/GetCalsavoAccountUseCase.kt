package calsavo

import dagger.Lazy
import javax.inject.Inject
import app.account.AccountRepository
import app.calsavo.CalsavoAccount
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetCalsavoAccountUseCase @Inject constructor(
  calsavoLocalRepositoryLazy: Lazy<AccountRepository>
) {

  private val localRepository: AccountRepository by lazy { calsavoLocalRepositoryLazy.get() }

  /**
   * Follows the stored Calsavo account; null while none is stored. Null fields default to empty
   * strings or false, as RefreshCalsavoAccountUseCase maps them.
   */
  fun observe(): Flow<CalsavoAccount?> {
    return localRepository.getAccount().map { accountDto ->
      accountDto?.let {
        CalsavoAccount(
          accountStatusText = it.accountStatusText.orEmpty(),
          accountVersionText = it.accountVersionText.orEmpty(),
          id = it.id.orEmpty(),
          isActive = it.isActive ?: false,
          isPremium = it.isPremium ?: false,
          rawPromotion = it.promotion.orEmpty(),
          saldo = it.saldo.orEmpty(),
        )
      }
    }
  }

  operator fun invoke(): Flow<CalsavoAccount?> = observe()
}
