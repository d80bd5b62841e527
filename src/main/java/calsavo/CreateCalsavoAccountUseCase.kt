package calsavo

import dagger.Lazy
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import app.account.AuthRepository
import app.calsavo.CalsavoAccount
import app.result.Result

class CreateCalsavoAccountUseCase @Inject constructor(
  calsavoRemoteRepositoryLazy: Lazy<AuthRepository>
) {

  private val remoteRepository: AuthRepository by lazy { calsavoRemoteRepositoryLazy.get() }

  /**
   * Opens the wallet account under the given name. This throws only when cancelled: no account
   * in the reply is a Failure without a cause, and any other exception is a Failure carrying it.
   * The caller stores the account.
   */
  suspend operator fun invoke(name: String, surname: String): Result<CalsavoAccount> {
    return runCatching {
        val dto = remoteRepository.createAccount(name, surname)
        if (dto == null) {
          Result.Failure(null)
        } else {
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
