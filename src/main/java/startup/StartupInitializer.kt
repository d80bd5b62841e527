package startup

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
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
 * Runs the app's start-up initializers once, from Application.attachBaseContext, each after the
 * initializers it depends on.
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

    fun initialize(application: Application) {
        // Called from attachBaseContext, before Android records the application as its own
        // application context: the initializers get a context that already answers with it.
        val context = object : ContextWrapper(application) {
            override fun getApplicationContext(): Context = application
        }
        // Once each per application (a test host makes a new one for each test).
        val done = mutableSetOf<Class<out Initializer<*>>>()
        initializers.forEach { run(context, it, done) }
    }

    private fun run(context: Context, type: Class<out Initializer<*>>, done: MutableSet<Class<out Initializer<*>>>) {
        if (!done.add(type)) return
        val initializer = type.getDeclaredConstructor().newInstance()
        initializer.dependencies().forEach { run(context, it, done) }
        initializer.create(context)
    }
}
