package app.di3

import app.contract.RemoteResultSource
import app.contract.SessionStateSource
import app.pushmessage.impl.PushMessageRepositoryImpl
import app.pushmessage.impl.PushMessageStatusRepository
import app.remote.ItemRepository
import app.remote.ItemWriter
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import pushtoken.PushTokenRemoteRepositoryImpl
import token.TokenStoreImpl
import javax.inject.Singleton

/** The push messages' and the push token's repositories. */
@Module
@InstallIn(SingletonComponent::class)
abstract class PushBindingsModule {

    @Binds
    abstract fun bindPushMessageRepository(impl: PushMessageRepositoryImpl): ItemRepository

    @Binds
    abstract fun bindPushMessageStatusRepository(impl: PushMessageStatusRepository): ItemWriter

    @Binds
    @Singleton
    abstract fun bindPushTokenLocalRepository(impl: TokenStoreImpl): SessionStateSource

    @Binds
    abstract fun bindPushTokenRemoteRepository(impl: PushTokenRemoteRepositoryImpl): RemoteResultSource
}
