package interactor

import android.content.Context

/**
 * The in-app review flow: whether it can run on this device, launching it, and releasing it.
 */
interface PaymentInteractor {
    suspend fun isAvailable(): Boolean

    suspend fun launchReview(
        context: Context,
        onSuccess: (Any?) -> Unit,
        onFailure: (Throwable?, Any?) -> Unit,
    )

    fun destroy()
}
