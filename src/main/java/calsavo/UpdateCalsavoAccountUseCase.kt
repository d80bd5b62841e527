package calsavo

import dagger.Lazy
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import app.account.AccountRepository
import app.account.AuthRepository
import app.calsavo.CalsavoAccount
import app.result.Result

class UpdateCalsavoAccountUseCase @Inject constructor(
  calsavoRemoteRepositoryLazy: Lazy<AuthRepository>,
  calsavoLocalRepositoryLazy: Lazy<AccountRepository>
) {

  private val remoteRepository: AuthRepository by lazy { calsavoRemoteRepositoryLazy.get() }
  private val localRepository: AccountRepository by lazy { calsavoLocalRepositoryLazy.get() }

  /**
   * This throws only when cancelled. Any other exception from the fetch or the local save becomes Result.Error
   * carrying that exception.
   */
  suspend operator fun invoke(): Result<CalsavoAccount> {
    return runCatching {
        // This follows the same flow as the refresh use case but passes false to fetchAccount.
        val dto = remoteRepository.fetchAccount(false)
        // A missing account is reported as an error without a cause
        if (dto == null) {
          Result.Failure(null)
        } else {
          // The account is stored before it is returned, so a save failure is reported as an
          // error.
          localRepository.saveAccount(dto)

          Result.Success(
            CalsavoAccount(
              accountStatusText = dto.accountStatusText.orEmpty(),
              accountVersionText = dto.accountVersionText.orEmpty(),
              id = dto.id.orEmpty(),
              isActive = dto.isActive ?: false,
              isPremium = dto.isPremium ?: false,
              rawPromotion = dto.promotion.orEmpty(),
              saldo = dto.saldo.orEmpty(),
            )
          )
        }
      }
      .getOrElse { error ->
        if (error is CancellationException) throw error
        Result.Failure(error)
      }
  }
}
