package calsavo

import dagger.Lazy
import javax.inject.Inject
import app.account.AccountRepository

class ClearCalsavoCacheUseCase @Inject constructor(
  calsavoLocalRepositoryLazy: Lazy<AccountRepository>
) {

  private val localRepository: AccountRepository by lazy { calsavoLocalRepositoryLazy.get() }

  /**
   * Drops the stored Calsavo account and its top-up methods, as a logout needs. Only local storage
   * changes.
   */
  suspend operator fun invoke() {
    localRepository.saveAccount(null)
    localRepository.saveAccounts(null)
  }
}
