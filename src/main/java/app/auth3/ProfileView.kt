/*
 * Screen callbacks for order results, loading, the profile photo and auth errors, layered on
 * LocalizedContext.
 */
package app.auth3

import android.net.Uri
import app.geo.City
import com.priravik.priravik.feature.core.LocalizedContext

interface ProfileView : LocalizedContext {
    fun handleOrderResult(city: City, success: Boolean): Boolean

    fun hideLoading()
    fun setProfilePhoto(path: String, file: Uri?)

    fun onAuthError(e: Exception?)
}
