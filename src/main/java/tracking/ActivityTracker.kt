package tracking

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import java.lang.ref.WeakReference

/** Keeps the activity that is in front, as screens and dialogs report themselves. */
object ActivityTracker : Application.ActivityLifecycleCallbacks {

    private var current = WeakReference<Activity>(null)

    val currentActivity: Activity? get() = current.get()

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun track(context: Context?) {
        var base = context
        while (base is ContextWrapper && base !is Activity) base = base.baseContext
        if (base is Activity) current = WeakReference(base)
    }

    override fun onActivityResumed(activity: Activity) = track(activity)

    override fun onActivityDestroyed(activity: Activity) {
        if (current.get() === activity) current = WeakReference(null)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
