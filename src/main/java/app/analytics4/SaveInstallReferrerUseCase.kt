/*
 * Sends install-referrer data to LaunchBridge as one request, switching to the IO dispatcher
 * first.
 */
package app.analytics4

import app.launcher.LaunchBridge
import javax.inject.Inject
import dagger.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveInstallReferrerUseCase @Inject constructor(
    private val analyticsRepositoryLazy: Lazy<LaunchBridge>
) {

    private val analyticsRepository by lazy { analyticsRepositoryLazy.get() }

    /**
     * Suspends the caller until the check and the submission have finished; both timestamps are in
     * seconds and are passed on unchanged.
     */
    suspend operator fun invoke(
        utmSource: String?,
        utmMedium: String?,
        utmCampaign: String?,
        referrer: String,
        googlePlayInstantParam: Int,
        referrerClickTimestampSeconds: Long,
        installBeginTimestampSeconds: Long
    ) {
        // The first Lazy.get() happens inside this block, so the bridge is also created off the
        // caller's thread.
        withContext(Dispatchers.IO) {
            // If the bridge is already ready, nothing is submitted; this returns only from
            // withContext, so invoke ends with Unit.
            if (analyticsRepository.isReady()) return@withContext

            analyticsRepository.submitRequest(
                installReferrer = referrer,
                referrerClickTimestamp = referrerClickTimestampSeconds,
                installBeginTimestamp = installBeginTimestampSeconds,
                installReferrerResponse = googlePlayInstantParam,
                imei = utmSource,
                advertId = utmMedium,
                appsFlyerId = utmCampaign
            )
        }
    }
}
