package entrypoint

import android.content.Context
import dagger.hilt.EntryPoints

/**
 * Looks up a Hilt entry point of the application component. During Application.attachBaseContext the
 * application context is not set yet, so the context passed (the application itself) is used.
 */
object EntryPointLookup {

    fun <T : Any> get(context: Context, entryPoint: Class<T>): T =
        EntryPoints.get(context.applicationContext ?: context, entryPoint)

    fun <T : Any> lookup(context: Context, entryPoint: Class<T>): T = get(context, entryPoint)

    fun <T : Any> fromApplication(context: Context, entryPoint: Class<T>): T = get(context, entryPoint)
}
