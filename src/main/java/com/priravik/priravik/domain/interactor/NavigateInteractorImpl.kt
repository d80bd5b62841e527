/*
 * Opens app screens by string key and holds parameters per key, which the opened screen can read
 * through get. Only "LOGIN" and "MAIN" map to activities. openScreen stores the params, cancels
 * any pending start for that key and posts startActivity on the main dispatcher. register and
 * remove change only the stored params and do not navigate.
 */
package com.priravik.priravik.domain.interactor

import android.app.Activity
import javax.inject.Inject
import javax.inject.Singleton
import android.content.Context
import android.content.Intent
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Singleton
class NavigateInteractorImpl @Inject constructor(private val context: Context) : NavigateInteractor {

    private val screenParams = mutableMapOf<String, ScreenParams?>()
    private var screenJobs: MutableMap<String, Job> = ConcurrentHashMap()

    override fun remove(screen: String) {
        screenParams.remove(screen)
    }

    override fun open(screen: String, params: ScreenParams?) {
        openScreen(null, screen, params)
    }

    override fun register(screen: String, params: ScreenParams?) {
        // Passing null removes the entry, so get returns null either way.
        if (params == null) {
            remove(screen)
        } else {
            screenParams[screen] = params
        }
    }

    override fun get(screen: String): ScreenParams? {
        return screenParams[screen]
    }

    fun openScreen(activity: Activity?, screen: String, params: ScreenParams?) {
        // A start that is still queued for the same key is cancelled, so quick repeated opens of
        // one screen can collapse into the latest.
        screenJobs[screen]?.cancel()
        screenJobs.remove(screen)
        val intent: Intent? = when {
            screen == "LOGIN" -> {
                screenParams[screen] = params
                LoginActivity.createIntent(context, redirectToActivity = true)
            }
            screen == "MAIN" -> {
                screenParams[screen] = params
                Intent(context, MainActivityV2::class.java)
            }
            else -> {
                // An unknown key gets no intent, so its params are not stored and nothing starts.
                null
            }
        }
        intent?.apply {
            // NEW_TASK lets the start work from a non-Activity context. REORDER_TO_FRONT brings an
            // existing instance forward instead of stacking a new one.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            // Errors while starting the screen are ignored
            screenJobs[screen] = GlobalScope.launch(
                context = Dispatchers.Main + CoroutineExceptionHandler { _, _ -> }
            ) {
                context.startActivity(this@apply)
            }
        }
    }
}
