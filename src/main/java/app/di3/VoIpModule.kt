package app.di3

import com.priravik.priravik.feature.voip.VoIpConnection
import com.priravik.priravik.feature.voip.VoIpConnectionManager
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** The internet-call connection: one for the app, shared by the call screen, its service and the debug dialog. */
@Module
@InstallIn(SingletonComponent::class)
abstract class VoIpModule {

    @Binds
    @Singleton
    abstract fun bindVoIpConnection(impl: VoIpConnectionManager): VoIpConnection
}
