/*
 * Binds a set of cross-module interfaces into the Hilt singleton graph by wrapping existing
 * interactors and use cases in small private adapter classes. Each @Provides method takes its
 * dependencies from the graph and returns a new adapter. None is scoped, so each injection site
 * gets its own instance. The adapters hold nothing beyond the injected references and forward
 * every call to those collaborators, sometimes reshaping input or output on the way: trimming an
 * id, dropping blank labels, or turning integer flags into booleans.
 */
package app.di3

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import android.content.Context
import app.city.usecase.CachedCountriesSource
import app.city.usecase.CityCacheWriter
import app.coroutines.CacheStorage
import app.di.LabelProvider
import app.geo.City
import app.geo.Country
import app.phone.AppUtils
import app.profile2.ProfileInfo
import app.text.transform.StringTransformer
import app.user.DebugUserProvider
import app.usecase2.IsUserAuthorizedUseCase
import app.usecase2.TripTitleLookup
import app.vendor.VendorInfo
import appscope.LoginActivityCheckerContract
import com.priravik.priravik.data.HelloResponseHandler
import com.priravik.priravik.domain.interactor.CountryInteractor
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.utils.applinks.HostsActivity
import converter.Converter

@Module
@InstallIn(SingletonComponent::class)
object LegacySingletonModule {

    @Provides
    fun createTripUidMapper(getTripUidUseCase: TripTitleLookup): StringTransformer = TripIdMapperImpl(
        getTripUidUseCase
    )

    @Provides
    fun createCountryListProvider(countryInteractor: CountryInteractor): CachedCountriesSource = CountryListProviderImpl(
        countryInteractor
    )

    @Provides
    fun createAuthTokenProvider(authInteractor: TripsInteractor): LabelProvider = AuthTokenProviderImpl(
        authInteractor
    )

    @Provides
    fun createLoginActivityChecker(@ApplicationContext context: Context): LoginActivityCheckerContract = LoginActivityChecker(
        context
    )

    /**
     * Both TripsInteractor and TripInteractor are injected. Token, auth and session calls go
     * through the first, and cached trip titles through the second.
     */
    @Provides
    fun provideLegacyPushHandlerProvider(@ApplicationContext context: Context,
                          config: VendorInfo,
                          authInteractor: TripsInteractor,
                          tripsInteractor: TripInteractor,
                          getUserUseCase: DebugUserProvider,
                          isUserAuthorizedUseCase: IsUserAuthorizedUseCase): CacheStorage = PushHandlerImpl(
        isUserAuthorizedUseCase,
        authInteractor,
        getUserUseCase,
        context,
        config,
        tripsInteractor
    )

    @Provides
    fun createRecordSaver(authInteractor: TripsInteractor): CityCacheWriter = RecordSaverImpl(
        authInteractor
    )

    @Provides
    fun createProfileInfoUpdater(authDataRepository: HelloResponseHandler): Converter = ProfileInfoUpdater(
        authDataRepository
    )

    private class TripIdMapperImpl(
        private val getTripUidUseCase: TripTitleLookup
    ): StringTransformer {

        override fun transform(tripId: String): String {
            // An id with surrounding whitespace such as " 42 " becomes 42L. An empty, non-numeric
            // or out-of-range string becomes null, and that null is still passed to the lookup
            // rather than stopped here.
            return getTripUidUseCase(tripId.trim().toLongOrNull())
        }
    }

    private class CountryListProviderImpl(
        private val countryInteractor: CountryInteractor
    ): CachedCountriesSource {

        override suspend fun getCachedCountries(): List<Country> {
            // The argument is always true, whatever the caller of getCachedCountries needs.
            return countryInteractor.getCountries(true)
        }
    }

    private class AuthTokenProviderImpl(
        private val authInteractor: TripsInteractor
    ): LabelProvider {

        override fun getLabel(): String? {
            val value = authInteractor.getUserInfo()?.interfaceSettings?.logoType
            // Missing user info, missing interface settings, an empty string and whitespace such
            // as "  " all come back as null, so callers see either null or a non-blank label.
            return if (value.isNullOrBlank()) null else value
        }
    }

    private class LoginActivityChecker(
        private val context: Context
    ): LoginActivityCheckerContract {

        override fun isLoginActivityOpen(): Boolean = AppUtils.isTopActivity(context, LoginActivity::class.java)
    }

    private class PushHandlerImpl(
        private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
        private val authInteractor: TripsInteractor,
        private val getUserUseCase: DebugUserProvider,
        private val context: Context,
        private val config: VendorInfo,
        private val tripsInteractor: TripInteractor) : CacheStorage {

        override suspend fun storeToken(token: String?) {
            authInteractor.sendMessage(token)
        }

        override fun hasSession(): Boolean = isUserAuthorizedUseCase()

        override fun removeKeys(list: List<String>) {
            // The last argument is true only when the app is not in the foreground. config.note
            // and the key list are passed through unchanged.
            HostsActivity.launch(context, config.note, list, !AppUtils.isAppInForeground(context))
        }

        override suspend fun loadValue(id: Long?): String? {
            // A null id returns null without touching the interactor. Otherwise the result is null
            // when no trip is cached for that id.
            id ?: return null
            return tripsInteractor.getCachedTrip(id)?.title
        }

        override fun clearCache() {
            // The user passed to saveAuth is whatever applyDebugOverrides returns, tagged with the
            // fixed source string "push".
            authInteractor.saveAuth(getUserUseCase.applyDebugOverrides(), "push")
        }

        // Starts the tracking service unless it is already running
        override fun reset() {
            if (!TrackingService.isRunning(context)) {
                TrackingService.start(context)
            }
        }
    }

    private class RecordSaverImpl(
        private val authInteractor: TripsInteractor
    ): CityCacheWriter {

        override suspend fun saveCity(city: City) {
            // priority is always true for saves made through this writer.
            authInteractor.suggestChangeCity(city, priority = true)
        }
    }

    private class ProfileInfoUpdater(
        private val authDataRepository: HelloResponseHandler
    ): Converter {

        override fun transform(profileInfo: ProfileInfo): ProfileInfo {
            val flags = authDataRepository.getUserInfo()?.flags
            // Only an exact 1 turns a flag on. 0, 2 or absent flags all give false.
            val hideSurname = flags?.hideSurname == 1
            val hidePatronymic = flags?.hidePatronymic == 1
            val isProfileDeletionAbility = flags?.isProfileDeletionAbility ?: false
            // copy returns a new ProfileInfo with just these three fields replaced and leaves the
            // input object as it was.
            return profileInfo.copy(hideSurname = hideSurname, hidePatronymic = hidePatronymic, showDeleteProfileButton = isProfileDeletionAbility)
        }
    }
}
