package app.di3

import app.analytics.api.DataLoader
import app.analytics.api.TransactionRunner
import app.analytics3.AnalyticsInterceptor
import app.http.LoggingInterceptor
import app.network.interceptor.DebugHeaderInterceptor
import app.network.interceptor.UserAgentInterceptor
import app.network5.NoOpLoggingInterceptor
import app.network6.MetricsInterceptor
import app.network6.RequestParamsInjector
import app.push3.PushResponseInterceptor
import captcha.WebCaptchaInterceptor
import com.priravik.core.network.interceptor.impl.request.SigInterceptor
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet
import okhttp3.Interceptor

/** The interceptors of the backend client's requests and responses, and of its OkHttp client. */
@Module
@InstallIn(SingletonComponent::class)
abstract class InterceptorsModule {

    @Binds
    @IntoSet
    abstract fun bindAnalyticsInterceptor(impl: AnalyticsInterceptor): DataLoader

    @Binds
    @IntoSet
    abstract fun bindRequestParamsInjector(impl: RequestParamsInjector): DataLoader

    @Binds
    @IntoSet
    abstract fun bindSigInterceptor(impl: SigInterceptor): DataLoader

    @Binds
    @IntoSet
    abstract fun bindPushResponseInterceptor(impl: PushResponseInterceptor): TransactionRunner

    @Binds
    @IntoSet
    abstract fun bindWebCaptchaInterceptor(impl: WebCaptchaInterceptor): TransactionRunner

    @Binds
    @IntoSet
    abstract fun bindDebugHeaderInterceptor(impl: DebugHeaderInterceptor): Interceptor

    @Binds
    @IntoSet
    abstract fun bindUserAgentInterceptor(impl: UserAgentInterceptor): Interceptor

    @Binds
    @IntoSet
    abstract fun bindMetricsInterceptor(impl: MetricsInterceptor): Interceptor

    @Binds
    abstract fun bindLoggingInterceptor(impl: NoOpLoggingInterceptor): LoggingInterceptor
}
