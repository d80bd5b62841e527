package app.di3

import app.debug.FieldInspector
import app.parameters2.RemoteParameterSource
import app.remoteconfig.RemoteConfigProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet
import remoteconfig.RemoteConfigSource
import source.Source

/** The sources that the system-parameter providers read, in the set they take. */
@Module
@InstallIn(SingletonComponent::class)
abstract class ParameterSourcesModule {

    @Binds
    @IntoSet
    abstract fun bindRemoteParameterSource(impl: RemoteParameterSource): Source

    @Binds
    @IntoSet
    abstract fun bindRemoteConfigSource(impl: RemoteConfigSource): Source

    companion object {

        @Provides
        fun provideFirebaseRemoteConfig(debugManager: FieldInspector): FirebaseRemoteConfig =
            RemoteConfigProvider.createRemoteConfig(debugManager)
    }
}
