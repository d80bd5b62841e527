/*
 * Runs the Play in-app review flow in two asynchronous steps: launchReview creates the shared
 * ReviewManager if needed and requests a ReviewInfo, onReviewInfoReady launches the flow with it,
 * and onReviewFlowComplete reports the outcome. Every failure path calls onFailure with null as
 * the second argument. destroy clears the manager, so the next launchReview creates a new one.
 */
package app.review

import android.app.Activity
import javax.inject.Inject
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import interactor.PaymentInteractor
import services.isGoogleServicesAvailable

class PlayReviewHelper @Inject constructor(
    private val context: Context,
) : PaymentInteractor {

  /**
   * Set by launchReview and cleared by destroy; Volatile makes those writes visible to other
   * threads that read it later.
   */
  @Volatile
  private var client: ReviewManager? = null

  private fun onReviewInfoReady(
      activity: Activity,
      onSuccess: (Any?) -> Unit,
      onFailure: (Throwable?, Any?) -> Unit,
      request: Task<ReviewInfo>,
  ) {
    if (request.isSuccessful) {
      runCatching {
        // request.result is read only after isSuccessful is true, because Task.getResult throws
        // for a failed task; any exception from launching is caught by runCatching and passed to
        // onFailure.
        client?.launchReviewFlow(activity, request.result)
            ?.addOnCompleteListener { onReviewFlowComplete(onSuccess, onFailure, it) }
            ?: run {
              // Reached when destroy has cleared the client after the review request was made but
              // before it completed.
              onFailure(null, null)
            }
      }.onFailure { onFailure(it, null) }
    } else {
      onFailure(request.exception, null)
    }
  }

  private fun onReviewFlowComplete(
      onSuccess: (Any?) -> Unit,
      onFailure: (Throwable?, Any?) -> Unit,
      it: Task<Void>,
  ) {
    if (it.isSuccessful) {
      onSuccess(it.result)
    } else {
      onFailure(it.exception, null)
    }
  }

  override suspend fun isAvailable(): Boolean {
    return context.isGoogleServicesAvailable()
  }

  override suspend fun launchReview(
      context: Context,
      onSuccess: (Any?) -> Unit,
      onFailure: (Throwable?, Any?) -> Unit,
  ) {
    runCatching {
      if (client == null) {
        client = ReviewManagerFactory.create(context)
      }
      // The review flow needs an Activity, so a plain Context throws here. The runCatching reports
      // that through onFailure, after the manager has already been created.
      val activity = context as? Activity
          ?: throw IllegalArgumentException("Context must be Activity")
      client?.requestReviewFlow()
          ?.addOnCompleteListener { onReviewInfoReady(activity, onSuccess, onFailure, it) }
          ?: run {
            onFailure(null, null)
          }
    }.onFailure { onFailure(it, null) }
  }

  override fun destroy() {
    client = null
  }
}
