package app.usecase2

import app.language2.LanguageManager
import app.mapping.EntityMapper
import app.result.Result
import app.user.DebugUserProvider
import com.priravik.priravik.data.NewLocalDataSource
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.utils.DisplayUtils
import javax.inject.Inject
import marketplace.MarketplaceJwtTokenUseCase
import webview.WebViewDataset

/**
 * The marketplace page of a tariff category: the shop of its marketplace tariff, opened for the
 * user (phone id and name), the city and the order's route, in the app's language, signed in with
 * the token that MarketplaceAuth gives. Null when the category has no marketplace tariff or the
 * tariff names no shop; a failure when no token is given.
 */
class MarketplaceDatasetProvider @Inject constructor(
    private val getUserUseCase: DebugUserProvider,
    private val authInteractor: TripsInteractor,
    private val orderRepository: NewLocalDataSource,
    private val languageHandler: LanguageManager,
    private val jwtTokenUseCase: MarketplaceJwtTokenUseCase,
) {

    suspend fun getDataset(category: TariffCategory): Result<WebViewDataset>? {
        val tariff = category.klikitTariff ?: category.newTariff ?: return null
        val user = getUserUseCase.applyDebugOverrides()
        val route = orderRepository.observeCurrentCity().value.routeList.map { it?.let(EntityMapper::toEntity) }
        val url = DisplayUtils.buildRouteDescription(
            tariff,
            user.idPhone,
            authInteractor.getUserInfo()?.name,
            user.location?.name,
            route,
            languageHandler.getCurrentLanguage().serverCode
        ) ?: return null
        val token = when (val result = jwtTokenUseCase.getJwtToken()) {
            is Result.Success -> result.data
            is Result.Failure -> return result
            else -> return null
        }
        return Result.Success(WebViewDataset(url, customTitle = category.name.orEmpty(), headers = mapOf("Authorization" to "Bearer $token")))
    }
}
