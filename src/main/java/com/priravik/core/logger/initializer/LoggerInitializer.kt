/*
 * Startup initializer that switches on debug logging only when a debug flag, read through a Hilt
 * entry point, is true. create runs the setup, which fetches the flag from FieldInspector, plants
 * a Timber debug tree and routes java.util.logging's root logger to an Android handler. Any
 * exception inside, such as the Hilt component not being ready, is swallowed by runCatching and
 * leaves logging unconfigured.
 */
package com.priravik.core.logger.initializer

import dagger.hilt.android.EntryPointAccessors
import timber.log.Timber
import android.content.Context
import androidx.startup.Initializer
import app.debug.DebugKey
import app.debug.FieldInspector
import java.util.logging.Level
import java.util.logging.LogManager
import app.logging.AndroidLogHandler

class LoggerInitializer : Initializer<Unit> {
    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface LoggerSettingsProvider {
        fun getLoggerSettings(): FieldInspector
    }

    override fun create(context: Context) {
        initializeLogger(context)
    }

    fun initializeLogger(context: Context) {
        runCatching {
            val loggerSettings = EntryPointAccessors
                .fromApplication(context, LoggerSettingsProvider::class.java)
                .getLoggerSettings()
            // Comparing with == true counts null or any non-true result as disabled.
            val settingsEnabled = loggerSettings.fetch(DebugKey.IsDebugManagerAvailable) == true

            if (settingsEnabled) {
                Timber.Forest.plant(Timber.DebugTree())
            }

            // Default java.util.logging handlers are always removed; the Android handler is added only when enabled
            val rootLogger = LogManager.getLogManager().getLogger("")
            // getHandlers returns an array, so removing handlers inside the loop does not disturb
            // the iteration.
            rootLogger.handlers.forEach { rootLogger.removeHandler(it) }
            if (settingsEnabled) {
                rootLogger.addHandler(AndroidLogHandler())
                rootLogger.level = Level.FINER
            }
        }
    }

    /**
     * With no dependencies, App Startup can run this initializer without waiting on any other.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
