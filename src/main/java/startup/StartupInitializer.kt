package startup

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.priravik.core.logger.initializer.LoggerInitializer
import com.priravik.feature.analytics.appsflyer.AppsFlyerInitializer
import com.priravik.feature.analytics.other.openapplicationtracker.OpenApplicationTrackerInitializer
import com.priravik.feature.analytics.other.openscreentracker.OpenScreenTrackerInitializer
import com.priravik.feature.analytics.other.screenstatetracker.ScreenStateTrackerInitializer
import com.priravik.feature.application.initializer.PriravikApplicationInitializer
import com.priravik.feature.applaunch.initializer.AppLaunchInitializer
import com.priravik.feature.captcha.initializer.WebCaptchaInitializer
import com.priravik.feature.chat.initializer.ChatInitializer
import com.priravik.feature.map.maplibre.MapStartupInitializer
import com.priravik.feature.notification.initializer.NotificationChannelInitializer
import com.priravik.feature.notification.initializer.ScheduledNotificationInitializer
import com.priravik.feature.push.base.initializer.PushHandlerInitializer
import com.priravik.feature.push.base.initializer.PushTokenInitializer
import com.priravik.feature.wear.google.initializer.GoogleWearInitializer

/**
 * Runs the app's start-up initializers once, from Application.onCreate after attachBaseContext
 * named the application, each after the initializers it depends on.
 */
object StartupInitializer {

    private val initializers: List<Class<out Initializer<*>>> = listOf(
        PriravikApplicationInitializer::class.java,
        LoggerInitializer::class.java,
        AppLaunchInitializer::class.java,
        AppsFlyerInitializer::class.java,
        OpenApplicationTrackerInitializer::class.java,
        OpenScreenTrackerInitializer::class.java,
        ScreenStateTrackerInitializer::class.java,
        WebCaptchaInitializer::class.java,
        ChatInitializer::class.java,
        MapStartupInitializer::class.java,
        NotificationChannelInitializer::class.java,
        ScheduledNotificationInitializer::class.java,
        PushHandlerInitializer::class.java,
        PushTokenInitializer::class.java,
        GoogleWearInitializer::class.java,
    )

    private var application: Application? = null

    fun initialize(application: Application) {
        // Called from attachBaseContext, before Android records the application as its own
        // application context, which Hilt's Application and Crashlytics ask it for: the
        // initializers wait for the application's onCreate (start), where it is there.
        this.application = application
    }

    fun start(application: Application) {
        // Once each per application (a test host makes a new one for each test).
        if (this.application !== application) return
        this.application = null
        val done = mutableSetOf<Class<out Initializer<*>>>()
        initializers.forEach { run(application, it, done) }
    }

    private fun run(context: Context, type: Class<out Initializer<*>>, done: MutableSet<Class<out Initializer<*>>>) {
        if (!done.add(type)) return
        val initializer = type.getDeclaredConstructor().newInstance()
        initializer.dependencies().forEach { run(context, it, done) }
        initializer.create(context)
    }
}
