/*
 * Pulls the WebCaptchaManager out of the Hilt singleton graph at app startup through the
 * WebCaptchaDependencies entry point; create only delegates to initializeWebCaptcha.
 */
package com.priravik.feature.captcha.initializer

import android.content.Context
import androidx.startup.Initializer
import captcha.WebCaptchaManager
import entrypoint.EntryPointLookup

/**
 * initializes the web captcha handler
 */
@Suppress("UNUSED_VARIABLE")
internal class WebCaptchaInitializer : Initializer<Unit> {
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        initializeWebCaptcha(context)
    }

    fun initializeWebCaptcha(context: Context) {
        val dependencies = EntryPointLookup.get(context, WebCaptchaDependencies::class.java)
        // Reading the property is what makes Hilt provide the manager; the value is not kept after
        // this method returns.
        val webCaptchaHandler = dependencies.webCaptchaHandler
    }

    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface WebCaptchaDependencies {
        val webCaptchaHandler: WebCaptchaManager
    }
}
