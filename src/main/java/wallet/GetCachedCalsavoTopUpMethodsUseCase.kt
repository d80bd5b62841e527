package wallet

import dagger.Lazy
import javax.inject.Inject
import app.account.AccountRepository
import app.calsavo.CalsavoTopUpMethod
import app.calsavo.TopUpMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The top-up methods that calsavo.GetCalsavoTopUpMethodsUseCase last fetched and stored, mapped
 * the same way; null while nothing is stored.
 */
class GetCachedCalsavoTopUpMethodsUseCase @Inject constructor(
  calsavoLocalRepositoryLazy: Lazy<AccountRepository>
) {

  private val localRepository: AccountRepository by lazy { calsavoLocalRepositoryLazy.get() }

  fun getTopUpMethods(): Flow<List<TopUpMethod>?> =
    localRepository.observeAccounts().map { methods ->
      methods?.map { topUpMethodDto ->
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
