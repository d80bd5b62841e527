/*
 * Sends a "pScreenOpen" navigation event each time an activity or fragment starts, carrying the
 * simple class name of the screen. Calling register adds activity lifecycle callbacks to the
 * application, and nothing is registered if the context's application context is not an
 * Application. For each started FragmentActivity, one shared set of fragment callbacks is attached
 * to its fragment manager and detached again when the activity stops. Fragment events carry an
 * extra "fragment" parameter set to "1" so they can be told apart from activity events. Each call
 * to register adds another set of callbacks, so calling it twice reports every screen twice.
 */
package app.analytics.lifecycle

import android.app.Activity
import javax.inject.Inject
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.events2.NavigationListener
import app.events2.NavigationRoute

class ScreenAnalyticsTracker @Inject constructor(
    private val context: Context,
    private val analytics: NavigationListener
) {

    fun register() {
        // A single callbacks object serves every activity, so attaching and detaching it must stay
        // paired per activity.
        val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {

            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                analytics.onEvent(
                    NavigationRoute(
                        name = "pScreenOpen",
                        params = mapOf("screen" to f.javaClass.simpleName, "fragment" to "1")
                    )
                )
            }
        }

        val activityCallbacks = object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

            // Passing true also reports fragments nested inside other fragments, not only
            // top-level ones.
            override fun onActivityStarted(activity: Activity) {
                analytics.onEvent(
                    NavigationRoute(
                        name = "pScreenOpen",
                        params = mapOf(
                            "screen" to activity.javaClass.simpleName
                        )
                    )
                )
                (activity as? FragmentActivity)
                    ?.supportFragmentManager
                    ?.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            // Detaching on stop pairs with the attach on start, so an activity that is stopped and
            // started again does not end up with the callbacks registered twice.
            override fun onActivityStopped(activity: Activity) {
                (activity as? FragmentActivity)
                    ?.supportFragmentManager
                    ?.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) = Unit
        }

        (context.applicationContext as? Application)
            ?.registerActivityLifecycleCallbacks(activityCallbacks)
    }
}
