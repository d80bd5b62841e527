package com.priravik.priravik.domain.interactor

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.priravik.priravik.exceptions.RestartAppException
import app.geo.City
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.firstOrNull
import logging.logErrorWithThrowable
import app.profile.User
import result.Result
import app.config2.AppConfig

internal class AuthInteractorImpl {

    private suspend fun authProcessLambda(city: City) {
        resolveCity(city)
    }

    /**
     * A non-blank token is sent at once; otherwise one is fetched, so that a failed fetch is still
     * reported.
     */
    private suspend fun sendPushTokenLambda(token: String?) {
        if (token != null && token.isNotBlank()) {
            sendTokenOf(token)
            return
        }
        // Only the first emission is used. An empty flow gives null, which sends a null token with
        // no status and no reason.
        val result = getPushTokenUseCase.getPushToken().firstOrNull()
        // Status is "fail" only for Result.Failure, and reason then carries that exception's
        // message.
        sendTokenOf(
            (result as? Result.Success)?.data?.token,
            status = takeIf { result is Result.Failure }?.let { "fail" },
            reason = (result as? Result.Failure)?.exception?.message
        )
    }

    private suspend fun helloLambda() {
        countryInteractor.getCurrentCountry()
    }

    private suspend fun checkLoginLambda(host: String) {
        if (hostManager.isHostBlocked(host)) {
            resetAuth(source = "LoginHost")
        }
    }

    private suspend fun authStateLambda(args: Triple<Boolean, AppConfig?, User>) {
        val enabled = args.first
        val config = args.second
        val user = args.third
        val serviceUrl = config?.chatSettings?.chatServiceUrl
        val webSocketServiceUrl = config?.chatSettings?.chatWebSocketServiceUrl
        val authKey = user.authKey

        // Runs whether chat is enabled or not, so null URLs from a missing config are passed on
        // too.
        updateChatSettingsUseCase.updateSettings(enabled, serviceUrl, webSocketServiceUrl, authKey)

        if (enabled) {
            chatWebSocketManager.connect()
            shortMessagesManager.start()
        } else {
            chatWebSocketManager.disconnect()
            shortMessagesManager.stop()
        }
    }


    private class ImageLoadCallback(
        private val imageLoader: k1.g_2,
        private val fallbackImageLoader: k1.g_2,
    ) : w1.c_2 {
        override fun a(drawable: Drawable) {
            // The bitmap is not kept; conversion errors are ignored.
            runCatching { drawable.toBitmap() }
        }

        override fun c(drawable: Drawable?) = Unit

        override fun d(drawable: Drawable?) {
            runCatching { }
        }
    }

    /**
     * Every uncaught exception is replaced by RestartAppException, and the original throwable is
     * not passed on.
     */
    private class RestartAppExceptionHandler(private val listener: InteractorListener) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            listener.onError(RestartAppException())
        }
    }

    private inner class SafeErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            this@AuthInteractorImpl.logErrorWithThrowable(exception)
        }
    }

    private inner class LoggingErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            this@AuthInteractorImpl.logErrorWithThrowable(exception)
        }
    }

    /**
     * The exception is dropped: the auth result is handled with the stored user and config and a
     * null error.
     */
    private inner class AuthFailureHandler(
        private val user: User,
        private val config: AppConfig?,
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            handleAuthResultOf(user, config, null)
        }
    }

    private inner class AuthFallbackErrorHandler(
        private val user: User,
        private val config: AppConfig?,
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            handleAuthResultOf(user, config, null)
        }
    }

    /**
     * Unlike the handlers above, this one forwards the caught exception and passes no config.
     */
    private inner class AuthErrorHandler(
        private val user: User
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(coroutineContext: CoroutineContext, exception: Throwable) {
            handleAuthResultOf(user, null, exception)
        }
    }
}
