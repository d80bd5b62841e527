/*
 * Fetches the top-up methods from the remote repository, stores them locally and maps them into
 * domain TopUpMethod values. The remote response is used only when its success flag is exactly
 * true. Otherwise the method list is empty, and that empty list is still saved. Every missing
 * nested field becomes an empty string or list.
 */
package calsavo

import dagger.Lazy
import javax.inject.Inject
import app.account.AccountRepository
import app.account.AuthRepository
import app.calsavo.CalsavoTopUpMethod
import app.calsavo.TopUpMethod

class GetCalsavoTopUpMethodsUseCase @Inject constructor(
  calsavoRemoteRepositoryLazy: Lazy<AuthRepository>,
  calsavoLocalRepositoryLazy: Lazy<AccountRepository>
) {

  /**
   * Both repositories are resolved on first use, not when the use case is constructed.
   */
  private val localRepository: AccountRepository by lazy { calsavoLocalRepositoryLazy.get() }
  private val remoteRepository: AuthRepository by lazy { calsavoRemoteRepositoryLazy.get() }

  suspend operator fun invoke(): List<TopUpMethod> {
    // Because of takeIf, a success value of null or false discards the whole response.
    val calsavoTopUpMethodsListDto = remoteRepository
      .fetchStatus()
      ?.takeIf { it.success == true }

    val calsavoTopUpMethodsDto = calsavoTopUpMethodsListDto
      ?.methods
      ?.filterNotNull()
      .orEmpty()

    // This runs before mapping and still runs when the list is empty.
    localRepository.saveAccounts(calsavoTopUpMethodsDto)

    return calsavoTopUpMethodsDto
      .map { topUpMethodDto ->
        val types = topUpMethodDto
          .types
          .orEmpty()
          .map { type ->
            val instruction = type
              .instruction
              .orEmpty()
              .map { instructionDto -> instructionDto?.description.orEmpty() }
              .filter(String::isNotBlank)

            CalsavoTopUpMethod(
              accountId = type.accountId.orEmpty(),
              footerText = type.footerText.orEmpty(),
              headerText = type.headerText.orEmpty(),
              instruction = instruction,
              name = type.name.orEmpty(),
            )
          }

        TopUpMethod(
          rawCode = topUpMethodDto.code.orEmpty(),
          name = topUpMethodDto.name.orEmpty(),
          types = types,
        )
      }
  }
}
