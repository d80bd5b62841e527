package app.usecase2

import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.struct.PictureUrlOrResource
import javax.inject.Inject

/**
 * The order mascot: the picture the hello config names for a created order, with no fallback
 * resource (0). Null while the config names none.
 */
class AuthTokenProvider @Inject constructor(private val authInteractor: TripsInteractor) {

    fun getMascot(): PictureUrlOrResource? =
        authInteractor.getUserInfo()?.imageResources?.createOrderMascotUrl
            ?.takeIf { it.isNotBlank() }
            ?.let { PictureUrlOrResource(it, 0) }

    fun getAuthToken(): PictureUrlOrResource? = getMascot()
}
