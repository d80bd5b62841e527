/*
 * Runs application-wide setup when App Startup calls create. It enables vector drawables from
 * resources for AppCompat, then fetches the theme and language managers through a Hilt entry
 * point. Next it starts Firebase with Crashlytics collection switched on, and finally calls the
 * language manager's loadOverride and the theme manager's load. Each step runs inside its own
 * runCatching, so a throw is logged through logErrorWithThrowable and the remaining steps still
 * run.
 */
package com.priravik.feature.application.initializer

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.startup.Initializer
import app.language2.LanguageManager
import app.logging.logErrorWithThrowable
import app.theme.ThemeManager
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import entrypoint.EntryPointLookup

/**
 * initializes application-wide setup tasks
 */
@Suppress("unused")
internal class PriravikApplicationInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context) {
        initializeApplication(context)
    }

    fun initializeApplication(context: Context) {
        initializeAppCompat()
        // This lookup is not wrapped in runCatching, so a throw here leaves create and skips the
        // Crashlytics, language and theme steps.
        val dependencies = EntryPointLookup.get(context, PriravikApplicationDependencies::class.java)
        initializeCrashlytics(context)
        runWorkerSetup(dependencies.workerTask)
        runSetupTask(dependencies.setupTask)
    }

    private fun initializeAppCompat() {
        runCatching {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }.onFailure {
            this@PriravikApplicationInitializer.logErrorWithThrowable(it)
        }
    }

    private fun initializeCrashlytics(context: Context) {
        runCatching {
            // The FirebaseApp is set up first because FirebaseCrashlytics.getInstance needs it; if
            // initializeApp throws, the same runCatching block stops and collection is never
            // enabled.
            FirebaseApp.initializeApp(context)
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }.onFailure {
            this@PriravikApplicationInitializer.logErrorWithThrowable(it)
        }
    }

    private fun runWorkerSetup(workerTask: LanguageManager) {
        runCatching {
            workerTask.loadOverride()
        }.onFailure {
            this@PriravikApplicationInitializer.logErrorWithThrowable(it)
        }
    }

    private fun runSetupTask(setupTask: ThemeManager) {
        runCatching {
            setupTask.load()
        }.onFailure {
            this@PriravikApplicationInitializer.logErrorWithThrowable(it)
        }
    }

    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface PriravikApplicationDependencies {
        val setupTask: ThemeManager
        val workerTask: LanguageManager
    }
}
