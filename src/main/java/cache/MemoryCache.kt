/*
 * Declares a context-bound cache contract: load takes an action and id and delivers a string
 * result to an optional Callback, alongside availability, setup and teardown.
 */
package cache

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

interface MemoryCache {
    fun load(
        appCompatActivity: AppCompatActivity,
        cb: Callback?,
        action: String,
        id: String
    )

    fun isAvailable(context: Context?): Boolean
    fun initialize(context: Context?)
    fun destroy()

    interface Callback {
        fun onResult(result: String)
    }
}
