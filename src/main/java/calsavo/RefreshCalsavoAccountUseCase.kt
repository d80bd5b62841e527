/*
 * Fetches the account remotely with fetchAccount(true), saves it locally and returns it as a
 * CalsavoAccount inside Result. When the fetch returns null, nothing is saved. Missing text fields
 * become empty strings, and missing flags become false.
 */
package calsavo

import dagger.Lazy
import kotlin.coroutines.cancellation.CancellationException
import javax.inject.Inject
import app.account.AccountRepository
import app.account.AuthRepository
import app.calsavo.CalsavoAccount
import app.result.Result

class RefreshCalsavoAccountUseCase @Inject constructor(
  calsavoRemoteRepositoryLazy: Lazy<AuthRepository>,
  calsavoLocalRepositoryLazy: Lazy<AccountRepository>
) {

  private val localRepository: AccountRepository by lazy { calsavoLocalRepositoryLazy.get() }
  private val remoteRepository: AuthRepository by lazy { calsavoRemoteRepositoryLazy.get() }

  /**
   * This throws only on cancellation. Any other exception from the fetch or the local save becomes Result.Error
   * carrying that exception.
   */
  suspend operator fun invoke(): Result<CalsavoAccount> {
    // runCatching also catches CancellationException, so the handler rethrows it to keep coroutine
    // cancellation working instead of turning it into a Failure.
    return runCatching {
        val accountDto = remoteRepository.fetchAccount(true)
        // A missing account is reported as an error without a cause
        if (accountDto == null) {
          Result.Failure(null)
        } else {
          // The save runs before the Success is built, so an exception here yields Failure and no
          // account is returned.
          localRepository.saveAccount(accountDto)

          Result.Success(
            CalsavoAccount(
              accountStatusText = accountDto.accountStatusText.orEmpty(),
              accountVersionText = accountDto.accountVersionText.orEmpty(),
              id = accountDto.id.orEmpty(),
              isActive = accountDto.isActive ?: false,
              isPremium = accountDto.isPremium ?: false,
              rawPromotion = accountDto.promotion.orEmpty(),
              saldo = accountDto.saldo.orEmpty(),
            )
          )
        }
      }
      .getOrElse { error ->
        if (error is CancellationException) throw error
        // Any other throwable, including one from saveAccount, is wrapped here.
        Result.Failure(error)
      }
  }
}
