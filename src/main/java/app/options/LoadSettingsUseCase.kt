/*
 * Prepares onboarding data and the app language, running all work on the IO dispatcher.
 * loadSettings first fills onboarding storage when it holds no state, then loads the config. When
 * no language is set yet, installLanguage tries to make the config's default language available
 * through Play split install. If there is no default or it cannot be made available, resolveLocale
 * matches the device locale against the available options instead.
 */
package app.options

import android.content.Context
import javax.inject.Inject
import app.language2.AppLanguage
import app.language2.LanguageManager
import app.onboarding.contract.OnboardingFlowProvider
import app.onboarding.contract.OnboardingStorage
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener

class LoadSettingsUseCase @Inject constructor(
    getSettingsUseCaseLazy: dagger.Lazy<ConfigLoader>,
    getLocalesUseCaseLazy: dagger.Lazy<OptionsSource>,
    remoteRepositoryLazy: dagger.Lazy<OnboardingFlowProvider>,
    localRepositoryLazy: dagger.Lazy<OnboardingStorage>,
    languageHandlerLazy: dagger.Lazy<LanguageManager>,
    private val context: Context,
) {
    /**
     * Each dagger.Lazy is wrapped in a Kotlin Lazy so the properties below can delegate with by;
     * the provider's get runs only on first access of that property.
     */
    private val settingsLazy: Lazy<ConfigLoader> = lazy { getSettingsUseCaseLazy.get() }
    private val localesLazy: Lazy<OptionsSource> = lazy { getLocalesUseCaseLazy.get() }
    /**
     * Inside this initializer the constructor parameter shadows the property of the same name, so
     * get is called on the dagger.Lazy, not on this Kotlin Lazy.
     */
    private val remoteRepositoryLazy: Lazy<OnboardingFlowProvider> = lazy {
        remoteRepositoryLazy.get()
    }
    private val localRepositoryLazy: Lazy<OnboardingStorage> = lazy { localRepositoryLazy.get() }
    private val languageHandlerLazy: Lazy<LanguageManager> = lazy { languageHandlerLazy.get() }

    private val settingsUseCase: ConfigLoader by settingsLazy
    private val localesUseCase: OptionsSource by localesLazy
    /**
     * this. is needed to reach the Kotlin Lazy property rather than the constructor parameter of
     * the same name.
     */
    private val remoteRepository: OnboardingFlowProvider by this.remoteRepositoryLazy
    private val localRepository: OnboardingStorage by this.localRepositoryLazy
    private val languageHandler: LanguageManager by this.languageHandlerLazy

    suspend fun loadSettings(isRemote: Boolean, isRefresh: Boolean, isForce: Boolean) {
        withContext(Dispatchers.IO) {
            // Onboarding data is fetched only when storage has no state; a null screen, as from a
            // remote flow that completes without emitting, is not saved.
            if (localRepository.getState() == null) {
                val screen = if (isRemote) {
                    remoteRepository.observe(isRefresh, isForce).firstOrNull()
                } else {
                    localRepository.load()
                }

                if (screen != null) {
                    localRepository.save(screen)
                }
            }

            // Loaded on every call, even when storage already had state; a null result leads to
            // resolveLocale(null).
            val settings = settingsUseCase.loadConfig()

            // The language is chosen only once; a language already set is left unchanged.
            if (languageHandler.getCurrentLanguage() == AppLanguage.EMPTY) {
                // Failures are ignored; only cancellation is propagated.
                runCatching {
                    val appLanguage = settings?.defaultLocale

                    if (appLanguage == null) {
                        languageHandler.setLanguage(resolveLocale(null))
                    } else {
                        // If the split is already present or installs successfully, the config
                        // language is applied; otherwise resolveLocale uses it only when no option
                        // matches the device language.
                        val isLoadedAndActivated = installLanguage(appLanguage)
                        if (isLoadedAndActivated) {
                            languageHandler.setLanguage(appLanguage)
                        } else {
                            languageHandler.setLanguage(resolveLocale(appLanguage))
                        }
                    }
                }.exceptionOrNull()?.let { error ->
                    if (error is CancellationException) {
                        // runCatching also catches cancellation thrown while installLanguage is
                        // suspended, so it must be rethrown here to stop the caller.
                        throw error
                    }
                }
            }
        }
    }

    // Requests the language split when it is not installed yet; resumes with whether it is available.
    private suspend fun installLanguage(appLanguage: AppLanguage): Boolean =
        suspendCancellableCoroutine { cont ->
            val splitManager = SplitInstallManagerFactory.create(context)
            // A language already installed, or RUSSIAN, resumes true at once without sending a
            // request.
            if (!splitManager.installedLanguages.contains(appLanguage.languageCode) &&
                appLanguage != AppLanguage.RUSSIAN
            ) {
                val langRequest = SplitInstallRequest
                    .newBuilder()
                    .addLanguage(Locale.forLanguageTag(appLanguage.languageCode))
                    .build()
                val listener = langListener(splitManager, cont)
                splitManager.registerListener(listener)
                // If the caller is cancelled while waiting, the listener is removed so it does not
                // outlive the coroutine.
                cont.invokeOnCancellation { splitManager.unregisterListener(listener) }
                splitManager
                    .startInstall(langRequest)
                    .addOnFailureListener {
                        // A failed install task ends the wait with false; the listener is removed
                        // first so a later state update cannot resume again.
                        splitManager.unregisterListener(listener)
                        // runCatching guards against a second resume, which throws if the listener
                        // already resumed the continuation.
                        runCatching { cont.resume(value = false) }
                    }
            } else {
                runCatching { cont.resume(value = true) }
            }
        }

    private fun langListener(
        splitManager: com.google.android.play.core.splitinstall.SplitInstallManager,
        continuation: CancellableContinuation<Boolean>,
    ): SplitInstallStateUpdatedListener {
        return object : SplitInstallStateUpdatedListener {
            override fun onStateUpdate(splitInstallSessionState: SplitInstallSessionState) {
                // Status 5 reports success, 6 and 7 report failure; other states are ignored.
                when (splitInstallSessionState.status()) {
                    5 -> {
                        // The listener unregisters itself on a final status so later updates are
                        // not delivered to it.
                        splitManager.unregisterListener(this)
                        runCatching { continuation.resume(true) }
                    }
                    6,
                    7,
                        -> {
                        splitManager.unregisterListener(this)
                        runCatching { continuation.resume(false) }
                    }
                    else -> return
                }
            }
        }
    }

    // Picks the option matching the device language, preferring one with the same country.
    private fun resolveLocale(
        language: AppLanguage?,
    ): AppLanguage {
        var options = AppLanguage.ENGLISH
        val languageCode = languageHandler.getLocale().language
        val countryCode = languageHandler.getLocale().country

        // Example: device locale pt-BR and options pt-PT then pt-BR. pt-PT is taken first because
        // nothing has matched yet, then pt-BR replaces it on the country match. With a blank
        // country only the first option with the same language code is kept.
        localesUseCase.options.forEach { option ->
            if (option.languageCode != languageCode) return@forEach

            if (!countryCode.isNullOrBlank() && option.countryCode == countryCode ||
                options == AppLanguage.ENGLISH
            ) {
                options = option
            }
        }

        // No option matched the device language, so the passed language is used, or ENGLISH when
        // it is null.
        if (options == AppLanguage.ENGLISH) {
            options = language ?: AppLanguage.ENGLISH
        }

        return options
    }
}
