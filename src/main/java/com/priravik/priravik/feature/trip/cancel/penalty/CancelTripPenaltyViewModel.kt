/*
 * Drives the penalty screen for a trip cancellation. handleArguments reads a PenaltyInfo from the
 * intent and either publishes its texts and items or, when it is missing, goes straight to a
 * Confirmed screen state. actionButtonClick disables the button, shows progress and runs the
 * penalty use case in a coroutine, then publishes Confirmed or Declined. Every LiveData write
 * checks the current thread: it uses setValue on the main looper and postValue elsewhere.
 */
package com.priravik.priravik.feature.trip.cancel.penalty

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.trip.usecase.SetTripCancelPenaltyUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.tools.StringExtension
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.PenaltyInfo
import model.PenaltyInfo.PenaltyItem
import ui.widgets.ObservableLiveData

@HiltViewModel
class CancelTripPenaltyViewModel @Inject constructor(private val setTripPenaltyUseCase: SetTripCancelPenaltyUseCase) :
    BaseViewModel() {

    private val mutableLoadingFinished = ObservableLiveData<Boolean>()
    val loadingFinished: LiveData<Boolean> = mutableLoadingFinished

    private val mutableTitle = MutableLiveData<String>()
    val title: LiveData<String> = mutableTitle

    private val mutableDescription = MutableLiveData<CharSequence>()
    val description: LiveData<CharSequence> = mutableDescription

    private val mutableNote = MutableLiveData<CharSequence>()
    val note: LiveData<CharSequence> = mutableNote

    private val mutableConditions = MutableLiveData<CharSequence>()
    val conditions: LiveData<CharSequence> = mutableConditions

    private val mutablePenaltyItems = MutableLiveData<List<PenaltyItem>>()
    val penaltyItems: LiveData<List<PenaltyItem>> = mutablePenaltyItems

    private val mutableButtonEnabled = MutableLiveData<Boolean>()
    val buttonEnabled: LiveData<Boolean> = mutableButtonEnabled

    private val mutableProgressVisible = MutableLiveData<Boolean>()
    val progressVisible: LiveData<Boolean> = mutableProgressVisible

    private val mutableScreenState = ObservableLiveData<CancelResult>()
    val screenState: LiveData<CancelResult> = mutableScreenState

    /**
     * Holds the running submission so that a repeated click cancels the previous call before
     * starting a new one.
     */
    private var actionJob: Job? = null

    private fun loadInfo(info: PenaltyInfo) {
        val title = info.title
        // setValue may only run on the main thread. postValue delivers later on the main thread,
        // and several posts made before delivery can collapse into the last value.
        if (Looper.getMainLooper().isCurrentThread) {
            mutableTitle.value = title
        } else {
            mutableTitle.postValue(title)
        }


        // Description, note and conditions go through StringExtension.fromHtml, so observers
        // receive CharSequence, while the title is passed on as a plain String.
        val description = StringExtension.fromHtml(info.description)
        if (Looper.getMainLooper().isCurrentThread) {
            mutableDescription.value = description
        } else {
            mutableDescription.postValue(description)
        }

        val note = StringExtension.fromHtml(info.note)
        if (Looper.getMainLooper().isCurrentThread) {
            mutableNote.value = note
        } else {
            mutableNote.postValue(note)
        }

        val conditions = StringExtension.fromHtml(info.conditions)
        if (Looper.getMainLooper().isCurrentThread) {
            mutableConditions.value = conditions
        } else {
            mutableConditions.postValue(conditions)
        }

        val penaltyItems = info.items
        if (Looper.getMainLooper().isCurrentThread) {
            mutablePenaltyItems.value = penaltyItems
        } else {
            mutablePenaltyItems.postValue(penaltyItems)
        }
    }

    /**
     * The button is disabled and the progress shown before the job starts, so a tap during the
     * call is blocked at the UI level.
     */
    fun actionButtonClick(item: PenaltyItem) {
        if (Looper.getMainLooper().isCurrentThread) {
            mutableButtonEnabled.value = false
        } else {
            mutableButtonEnabled.postValue(false)
        }
        if (Looper.getMainLooper().isCurrentThread) {
            mutableProgressVisible.value = true
        } else {
            mutableProgressVisible.postValue(true)
        }

        // Cancelling first keeps only one use case call alive at a time.
        actionJob?.cancel()
        actionJob = launch {
            setTripPenaltyUseCase(item.id, item.code)
            // The result is picked only after the use case returns: isConfirm true gives
            // Confirmed, false gives Declined. If the call throws, no result is published from
            // this block.
            val result = if(item.isConfirm) CancelResult.Confirmed else CancelResult.Declined
            if (Looper.getMainLooper().isCurrentThread) {
                mutableScreenState.value = result
            } else {
                mutableScreenState.postValue(result)
            }
        }
    }

    /**
     * Publishes Declined without calling the use case.
     */
    fun showEmptyState() {
        if (Looper.getMainLooper().isCurrentThread) {
            mutableScreenState.value = CancelResult.Declined
        } else {
            mutableScreenState.postValue(CancelResult.Declined)
        }
    }

    /**
     * A null intent or a missing "extraPenaltyInfo" extra both lead to the Confirmed branch, and
     * no content is loaded.
     */
    fun handleArguments(intent: Intent?) {
        val penaltyInfo = intent?.getParcelableExtra<PenaltyInfo>("extraPenaltyInfo")
        if (penaltyInfo != null) {
            loadInfo(penaltyInfo)
            // loadingFinished is set to false only after all content LiveData values have been
            // written or posted.
            if (Looper.getMainLooper().isCurrentThread) {
                mutableLoadingFinished.value = false
            } else {
                mutableLoadingFinished.postValue(false)
            }
        } else {
            if (Looper.getMainLooper().isCurrentThread) {
                mutableScreenState.value = CancelResult.Confirmed
            } else {
                mutableScreenState.postValue(CancelResult.Confirmed)
            }
        }
    }

    /**
     * The base handling runs first, then the screen ends in Confirmed, the same state as a missing
     * argument.
     */
    override fun recordError(throwable: Throwable) {
        super.recordError(throwable)
        if (Looper.getMainLooper().isCurrentThread) {
            mutableScreenState.value = CancelResult.Confirmed
        } else {
            mutableScreenState.postValue(CancelResult.Confirmed)
        }
    }
}
