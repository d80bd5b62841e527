/*
 * Contract for wish tracking; trackWishOpen supplies the intent that the other calls use for uid
 * lookup.
 */
package app.analytics5

import android.content.Intent
import com.priravik.priravik.struct.Option

interface WishTracker {
    fun trackOptionChange(option: Option?)
    fun trackWishClose()
    fun trackWishOpen(intent: Intent, screen: String)
    fun trackWishInput(text: String)
}
