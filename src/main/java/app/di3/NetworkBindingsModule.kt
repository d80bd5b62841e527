package app.di3

import android.content.Context
import apiclient.ApiClientImpl
import app.database.AppDatabaseProvider
import app.hostmanager.HostApi
import app.hostmanager.HostHolder
import app.hostmanager.HostHolderImpl
import app.hostmanager.HostManagerImpl
import app.hostmanager.HostService
import app.language.RequestExecutor
import app.location2.LocationCenter
import app.location2.LocationCenterImpl
import app.hostmanager.RCHostsReceiverImpl
import androidx.room.migration.Migration
import com.priravik.core.room.AppDatabase
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.Multibinds
import javax.inject.Singleton

/** The backend client, its hosts, the local database and the location centre: one of each. */
@Module
@InstallIn(SingletonComponent::class)
abstract class NetworkBindingsModule {

    @Binds
    @Singleton
    abstract fun bindApiClient(impl: ApiClientImpl): RequestExecutor

    @Binds
    @Singleton
    abstract fun bindHostManager(impl: HostManagerImpl): HostService

    @Binds
    @Singleton
    abstract fun bindAnalyticsHostManager(impl: HostHolderImpl): HostHolder

    @Binds
    abstract fun bindRemoteConfigHostsReceiver(impl: RCHostsReceiverImpl): HostApi

    @Binds
    @Singleton
    abstract fun bindLocationCenter(impl: LocationCenterImpl): LocationCenter

    // The database migrations; none is bound, so the set may be empty.
    @Multibinds
    abstract fun migrations(): Set<Migration>

    companion object {

        @Provides
        @Singleton
        fun provideDatabase(migrations: Set<@JvmSuppressWildcards Migration>, context: Context): AppDatabase =
            AppDatabaseProvider.buildDatabase(migrations, context)
    }
}
