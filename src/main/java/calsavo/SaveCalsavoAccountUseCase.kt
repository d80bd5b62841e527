/*
 * Turns a CalsavoAccount back into a DTO and stores it locally, with no remote call. Exceptions
 * from the save reach the caller.
 */
package calsavo

import dagger.Lazy
import javax.inject.Inject
import app.account.AccountRepository
import app.calsavo.CalsavoAccount
import app.calsavo.dto.CalsavoAccountDto

class SaveCalsavoAccountUseCase @Inject constructor(
  calsavoLocalRepositoryLazy: Lazy<AccountRepository>
) {

  private val localRepository: AccountRepository by lazy { calsavoLocalRepositoryLazy.get() }

  suspend fun save(account: CalsavoAccount) {
    // Only accountStatusText is passed through orEmpty, and the other fields are copied as they
    // are.
    val dto = CalsavoAccountDto(
      accountStatusText = account.accountStatusText.orEmpty(),
      accountVersionText = account.accountVersionText,
      id = account.id,
      isActive = account.isActive,
      isPremium = account.isPremium,
      promotion = account.rawPromotion,
      saldo = account.saldo,
    )

    localRepository.saveAccount(dto)
  }
}
