/*
 * Prepares the application process: startup runs in two phases, with initialization and activity
 * tracking in attachBaseContext and start in onCreate. It also hands WorkManager a fixed
 * configuration through Configuration.Provider.
 */
package app.application

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import startup.StartupInitializer
import tracking.ActivityTracker

@HiltAndroidApp(Application::class)
open class MainApplication : Hilt_MainApplication(), Configuration.Provider {

    private val workConfiguration = Configuration.Builder()
        .setMinimumLoggingLevel(Log.INFO)
        .setJobSchedulerJobIdRange(1000, 2000)
        .build()

    override val workManagerConfiguration: Configuration
        get() = workConfiguration

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        // This runs before onCreate, so anything StartupInitializer.start needs must be prepared
        // here.
        StartupInitializer.initialize(this)
        ActivityTracker.register(this)
    }

    override fun onCreate() {
        super.onCreate()
        StartupInitializer.start(this)
    }
}
