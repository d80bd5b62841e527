package di

import android.content.Context
import app.analytics5.BrariTixTracker
import app.parameters.StringParameterProvider
import app.user.DebugUserProvider
import coil.ImageLoader
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import entrypoint.EntryPointLookup

/**
 * Reaches the application's component from classes that Hilt does not inject (adapters, views):
 * the component's entry point, looked up through the application context.
 */
object AppComponentProvider {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppComponentEntryPoint {
        fun buildStringParameterProvider(): StringParameterProvider
        fun imageLoader(): ImageLoader
        fun debugUserProvider(): DebugUserProvider
        fun brariTixTracker(): BrariTixTracker
    }

    fun get(context: Context): AppComponentEntryPoint =
        EntryPointLookup.get(context, AppComponentEntryPoint::class.java)
}
