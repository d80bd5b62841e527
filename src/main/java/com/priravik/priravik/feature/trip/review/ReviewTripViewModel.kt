/*
 * Backs a trip review screen. restoreState reads the trip id, like flag, chosen keys and comment
 * from a Bundle, then publishes a ReviewAdaptedDataset built from the user info's positive or
 * negative review items; with no trip id it emits reviewSent instead. setComment and
 * setSelectedKeys record edits, and saveState writes the four values back under the same keys.
 * sendReview submits them on the IO dispatcher and answers with reviewSent or errorMessage.
 */
package com.priravik.priravik.feature.trip.review

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import app.convert.toLatLng
import ui.widgets.ObservableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.parameters.IntParameterProvider

@HiltViewModel
class ReviewTripViewModel @Inject constructor(
    private val authInteractor: TripsInteractor,
    private val tripsInteractor: TripInteractor,
    private val getIntSystemParameterUseCase: IntParameterProvider
) : BaseViewModel() {

    private var tripId: Long? = null
    private var like: Boolean? = null
    private var selectedKeys: HashSet<String>? = null
    private var comment: String? = null

    /**
     * Emitted both after a successful submit and when restoreState ends without a trip id.
     */
    private val sendReviewEvent = ObservableLiveData<Unit>()
    val reviewSent: LiveData<Unit> get() = sendReviewEvent

    private val uiStateMutable = MutableLiveData<ReviewAdaptedDataset>()
    val uiState: LiveData<ReviewAdaptedDataset> get() = uiStateMutable

    private val errorMessageEvent = ObservableLiveData<String>()
    val errorMessage: LiveData<String> get() = errorMessageEvent

    fun restoreState(bundle: Bundle?) {
        bundle?.apply {
            // With a non-null Bundle a missing id becomes -1, so only a null Bundle leaves tripId
            // null and takes the reviewSent branch below.
            tripId = getLong(EXTRA_TRIP_ID, -1)
            like = getBoolean(EXTRA_LIKE, false)
            selectedKeys = getSerializable(EXTRA_SELECTED_KEYS) as? HashSet<String>
            comment = getString(EXTRA_COMMENT)
        }

        if (tripId == null) {
            sendReviewEvent.value = Unit
        } else {
            val userInfo = authInteractor.getUserInfo()
            // true picks reviewPositive, while false or null picks reviewNegative; a null user
            // info or list gives an empty ArrayList.
            val items = (if (like == true) userInfo?.reviewPositive else userInfo?.reviewNegative)
                ?.mapTo(ArrayList()) { it.toLatLng() } ?: ArrayList()

            uiStateMutable.value = ReviewAdaptedDataset(items, selectedKeys, comment, shouldShowComment())
        }
    }

    private fun shouldShowComment(): Boolean {
        // The comment input is shown only when this parameter is exactly 1.
        return getIntSystemParameterUseCase.getInt("needShowCommentInputForNegativeRateOrder", 0) == 1
    }

    fun saveState(outState: Bundle) {
        // Null id and like are skipped, while the keys and comment are written even when null.
        tripId?.let { outState.putLong(EXTRA_TRIP_ID, it) }
        like?.let { outState.putBoolean(EXTRA_LIKE, it) }
        outState.putSerializable(EXTRA_SELECTED_KEYS, selectedKeys)
        outState.putString(EXTRA_COMMENT, comment)
    }

    fun sendReview() {
        tripId?.let { id ->
            launch(Dispatchers.IO) {
                // like is coerced so that null counts as false.
                val response = tripsInteractor.reviewTrip(id, like == true, selectedKeys, comment)
                if (response?.success == true) {
                    // postValue, because this block runs on the IO dispatcher rather than the main
                    // thread.
                    sendReviewEvent.postValue(Unit)
                } else {
                    // A null response also lands here, posting a null message.
                    errorMessageEvent.postValue(response?.message)
                }
            }
        }
    }

    fun setComment(value: String?) {
        comment = value
    }

    fun setSelectedKeys(value: HashSet<String>) {
        selectedKeys = value
    }

    companion object {
        private const val EXTRA_TRIP_ID = "extraTripId"
        private const val EXTRA_LIKE = "extraLike"
        private const val EXTRA_SELECTED_KEYS = "extraSelectedKeys"
        private const val EXTRA_COMMENT = "extraComment"
    }
}
